/*
 * Shows notice details that the caller passes in as a serialized list of MarqueeBean under
 * MARQUEE_DATA, and hands that list to NoticeMessageAdapter inside a pull-to-refresh list.
 * onCreate reads the intent extra before building the views, because initView gives the list to
 * the adapter. A pull from either end sends a notice-message request through DataRequestControl
 * and also messages mHandler. mHandler ends the refresh animation one second later, whether or not
 * a network reply has arrived. Replies come back to GetNoticeMessageRequest, which is built with
 * NoticeMessageParse.
 */
package com.sf.sfshare.us.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.us.adapter.NoticeMessageAdapter;
import com.sf.sfshare.us.bean.MarqueeBean;
import com.sf.sfshare.us.bean.NoticeMessageData;
import com.sf.sfshare.us.parse.NoticeMessageParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能描述：公告详情页
 */
public class NoticeMessageActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Intent extra key under which callers put an ArrayList of MarqueeBean; initData reads it
	 * back.
	 */
	public static final String MARQUEE_DATA = "marquee_data";
	
	private Button bt_back;
	private TextView tv_title;
	private PullToRefreshListView prlv_notice_message;
	private NoticeMessageAdapter noticeMessageAdapter;
	
	private ArrayList<MarqueeBean> mMarqueeBeanList = new ArrayList<MarqueeBean>();
	
	/**
	 * Any message, whatever its content, schedules doOnRefreshComplete 1000 ms later on this same
	 * handler, so the pull indicator closes one second after a refresh starts.
	 */
	private Handler mHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            postDelayed(new Runnable() {
                public void run() {
                    doOnRefreshComplete();
                }
            }, 1000);
        }
	};
	
	/**
	 * Picks the pull modes from the size of the last page: with pageSize 10 and listSize 7 the
	 * list is shorter than a page, so only pull-from-start remains; with listSize 10 both ends can
	 * be pulled.
	 */
	private void setRefreshMode(PullToRefreshListView prlv, int pageSize,
			int listSize) {
		if (listSize < pageSize) {
			prlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			prlv.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}
	
    private void doOnRefreshComplete() {
    	prlv_notice_message.onRefreshComplete();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_message);
		initData();
        initView();
	}
	
	private void initData() {
		// If the extra is absent, this field becomes null in place of the empty list it was
		// initialised with.
		mMarqueeBeanList = (ArrayList<MarqueeBean>)getIntent().getSerializableExtra(MARQUEE_DATA);
		
	}

	private void initView() {
		bt_back = (Button) findViewById(R.id.left_btn);
		bt_back.setVisibility(View.VISIBLE);
		bt_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText("详情");
		
		prlv_notice_message = (PullToRefreshListView) findViewById(R.id.prlv_notice_message);
		// Pulling starts disabled, so onRefresh runs only after a mode that allows pulls is set.
		prlv_notice_message.setMode(PullToRefreshBase.Mode.DISABLED);
		
		noticeMessageAdapter = new NoticeMessageAdapter(NoticeMessageActivity.this);
		prlv_notice_message.setAdapter(noticeMessageAdapter);
		
		setOnRefreshListener();
		
		noticeMessageAdapter.setData(mMarqueeBeanList);
	}
	
	private void setOnRefreshListener() {
		prlv_notice_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both directions send the same request with no page offset and start the same
                // one-second close; any other mode does nothing.
                switch (refreshView.getCurrentMode()) {
                case PULL_FROM_START:
                        doGetNoticeMessageRequest();
                        mHandler.sendMessage(mHandler.obtainMessage());
                        break;
                    case PULL_FROM_END:
                    	doGetNoticeMessageRequest();
                        mHandler.sendMessage(mHandler.obtainMessage());
                        break;
                    default:
                        break;
                }


            }
        });
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			// The title bar's left button falls through to the normal back handling.
			NoticeMessageActivity.this.onBackPressed();
			break;
		}
	}
	
	//请求获取公告message列表
    private void doGetNoticeMessageRequest(){
        DataRequestControl.getInstance().requestData(new GetNoticeMessageRequest(
                new NoticeMessageParse()), "getNoticeMessage",
                "https://www.notice-host.example", DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(getApplicationContext(), false), getNoticeMessageRequestParams());
    }
    
    private HashMap<String, String> getNoticeMessageRequestParams(){
        // The only parameter sent is pageSize, as the string "10".
        HashMap<String, String> params=new HashMap<String, String>();
        params.put("pageSize", "10");
        return params;
    }
	
	private class GetNoticeMessageRequest extends RequestObject {
        public GetNoticeMessageRequest(BaseParse dataparse) {
            super(dataparse);
        }

        @Override
        public void sucess(ResultData result) {
            // The result is cast to NoticeMessageData, so this relies on NoticeMessageParse
            // producing that type.
            NoticeMessageData noticeMessageData = (NoticeMessageData) result;
        }

        @Override
        public void Fail(int failCode, String failInfo) {
        }
    }
}
