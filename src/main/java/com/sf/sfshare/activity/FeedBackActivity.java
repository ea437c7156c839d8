/*
 * Collects free-text feedback and posts it with the user id and ticket to the saveFeedback
 * service. On success it shows a toast and closes the screen. On failure the error goes to
 * ServiceUtil.doFail, unless ServiceUtil.containIllegalInfo returns true for the failure text.
 */
package com.sf.sfshare.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.parse.ParseSubmitShare;
import com.sf.sfshare.util.ServiceUtil;

import java.util.HashMap;

public class FeedBackActivity extends BaseActivity {
    private EditText feedbackContentEText;
    /**
     * Captured at click time and read later by getLoadCommentParams, so it must be set before
     * doFeedback runs.
     */
    private String mContent;
    private Button mSubmitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        initData();
        initViews();
    }

    private void initData() {
    }

    private void initViews() {
        initTitleStr();
        feedbackContentEText = (EditText) findViewById(R.id.feedbackContent_et);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContent = feedbackContentEText.getText().toString();
                // TextUtils.isEmpty rejects only an empty string, so whitespace-only feedback is
                // still submitted.
                if (TextUtils.isEmpty(mContent)) {
                    CommUtil.showToast(getApplicationContext(), getString(R.string.feedbackIsNull));
                } else {
                    doFeedback();
                }
            }
        });
    }

    /**
     * 提交反馈
     */
    private void doFeedback() {
        showLoadingDialog();
        RequestObject saveFeedbackRequest = new RequestObject(new ParseSubmitShare()) {
            @Override
            public void sucess(ResultData result) {
                // The loading dialog is dismissed first on both paths, before any toast or finish.
                dismissLoadingDialog();
                CommUtil.showToast(getApplicationContext(), getString(R.string.feedbackSuccess));
                finish();
            }

            @Override
            public void Fail(int failCode, String failInfo) {
                dismissLoadingDialog();
                // When containIllegalInfo returns true, doFail is skipped for this failure.
                if(!ServiceUtil.containIllegalInfo(getApplicationContext(),failInfo)) {
                    ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
                }
            }
        };

        // The header here comes from getHead(this, false); the request is a POST tagged
        // loadCommentRequest.
        DataRequestControl.getInstance().requestData(saveFeedbackRequest,
                "loadCommentRequest", "https://www.service-host.example/service/saveFeedback",
                DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
                getLoadCommentParams());
    }

    /**
     * Builds userId, ticket and the captured content as the POST fields.
     */
    protected HashMap<String, String> getLoadCommentParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(this));
        params.put("ticket", ServiceUtil.getTicket(this));
        params.put("content", mContent);
        return params;
    }

    @Override
    protected String getBaseTitleStr() {
        return getString(R.string.feedback);
    }

}
