/*
 * Shows the comments on one share, ten per page, and lets the user post a new one. onCreate reads
 * the share id, type and title from the Intent, builds the list and input views, then asks for
 * page 1. The list's load-more callback advances mCommentPage and calls loadDatas again; each
 * successful page is appended to mCommentDataList and pushed to the adapter by showCommentList. A
 * posted comment is added locally at the top of that same list instead of being refetched, and
 * mHandler receives messages from the adapter to prefill a reply.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.view.CustomListView;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.ShowCommentAdapter;
import com.sf.sfshare.bean.CommListResultData;
import com.sf.sfshare.bean.CommentDataBean;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.parse.ParseUniversal;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentListActivity extends BaseActivity {

	/**
	 * Intent extra key for the share id; the value is sent as the "key" parameter of both the load
	 * and the send request.
	 */
	public static final String FLAG_SHARE_ID = "shareId";

	public static final String FLAG_SHARE_TYPE = "shareType";

	/**
	 * Incremented once per comment posted from this screen, in refreshCommentList.
	 */
	private int mCommentNum;

	private com.sf.client.fmk.view.CustomListView mCommentLView;

	/**
	 * Page size sent to the server, and also the end-of-data test: a page with fewer items than
	 * this hides the load-more footer.
	 */
	private final int COMMENT_PAGE_COUNT = 10;

	/**
	 * 1-based page number read by getLoadCommentParams; set to 1 before the first load, raised by
	 * load-more and stepped back when a load-more fails.
	 */
	private int mCommentPage;

	/**
	 * Null until the first successful load or the first posted comment; it then holds every page
	 * loaded so far and is the list handed to the adapter.
	 */
	private ArrayList<CommentDataBean> mCommentDataList;

	private EditText mCommentEText;

	private String mShareId;

	private String mShareType;

	private String mTitle;

	private ShowCommentAdapter mShowCommentAdapter;

	/**
	 * initViews must run before loadDatas: it sets mCommentPage to 1 and finds mCommentLView,
	 * which the request and its callbacks use.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list_layout);

		initDatas();
		initViews();

		loadDatas();
	}

	private void initDatas() {
		Intent intent = getIntent();

		// Any extra not supplied stays null and is sent as-is in the request parameters.
		mTitle = intent.getStringExtra("flagTitle");
		mShareId = intent.getStringExtra(FLAG_SHARE_ID);
		mShareType = intent.getStringExtra(FLAG_SHARE_TYPE);
	}

	private void initViews() {
		initTitleStr();
		initCommentListViews();
		initSendCommentViews();
	}

	@Override
	protected String getBaseTitleStr() {
		return mTitle;
	}

	private void initCommentListViews() {
		mCommentPage = 1;
		mCommentLView = (CustomListView) findViewById(R.id.commentLView);
		mCommentLView.clearFocus();
		mCommentLView.setFocusable(false);
		mCommentLView.setFocusableInTouchMode(false);
		// The page is raised before loadDatas so getLoadCommentParams asks for the next page; the
		// Fail callback lowers it again.
		mCommentLView.setonLoadListener(new CustomListView.OnLoadListener() {

			@Override
			public void onLoad() {
				mCommentPage++;
				loadDatas();
			}
		});

	}

	private void initSendCommentViews() {
		// Final so the listeners below and sendComment can enable and disable this same button.
		final Button sendCommentBtn = (Button) findViewById(R.id.sendComment_btn);
		sendCommentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String commentTxt = mCommentEText.getText().toString();
				if (TextUtils.isEmpty(commentTxt)) {
					CommUtil.showToast(getApplicationContext(),
							getString(R.string.errorCommentNull));
				} else {
					// Disabled while the request runs so a second tap cannot post twice; both
					// callbacks of sendComment enable it again.
					sendCommentBtn.setEnabled(false);
					sendComment(sendCommentBtn, commentTxt);
				}
			}
		});

		mCommentEText = (EditText) findViewById(R.id.inputComment_et);
		mCommentEText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The button follows the text: enabled only while the input is non-empty.
				if (TextUtils.isEmpty(s)) {
					sendCommentBtn.setEnabled(false);
				} else {
					sendCommentBtn.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mCommentEText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.v("mCommentEText onFocusChange: " + hasFocus);
				// The soft keyboard is hidden whenever the input loses focus.
				if (!hasFocus) {
					ServiceUtil.hintSoftInput(CommentListActivity.this,
							mCommentEText);
				}
			}
		});
	}

	/**
	 * Requests page mCommentPage; success and failure both remove the waiting layout and end the
	 * list's loading state first.
	 */
	private void loadDatas() {
		RequestObject loadCommentRequest = new RequestObject(
				new ParseUniversal(CommentDataBean.class)) {

			@SuppressWarnings("unchecked")
			@Override
			public void sucess(ResultData result) {
				dimissWaitingLoadCommentViews();

				CommListResultData<CommentDataBean> resultData = (CommListResultData<CommentDataBean>) result;
				// A short page means nothing is left to fetch, e.g. 4 items against a page size of
				// 10 hides the footer; an empty page does the same.
				if (resultData.getDataCount() < COMMENT_PAGE_COUNT) {
					mCommentLView.setLoadViewVisibility(View.GONE);
				}

				// The first response adopts the returned list as-is, which may be null, and
				// showCommentList then hides the list; later pages are appended, and null pages
				// are skipped.
				if (mCommentDataList == null) {
					mCommentDataList = resultData.getDataList();
				} else {
					ArrayList<CommentDataBean> moreDataList = resultData
							.getDataList();
					if (moreDataList != null) {
						mCommentDataList.addAll(moreDataList);
					}
				}
				showCommentList();
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				// On failure the waiting views are dismissed and the loaded list is left unchanged;
				// a failed load-more steps the page back, so the next one asks for it again.
				dimissWaitingLoadCommentViews();
				if (mCommentPage > 1) {
					mCommentPage--;
				}
			}
		};
		DataRequestControl.getInstance().requestData(loadCommentRequest,
				"loadCommentRequest", "https://api.example/service/getComments",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
				getLoadCommentParams());
	}

	protected HashMap<String, String> getLoadCommentParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", mShareId);
		params.put("type", mShareType);
		params.put("sPage", String.valueOf(mCommentPage));
		params.put("pageSize", String.valueOf(COMMENT_PAGE_COUNT));
		return params;
	}

	/**
	 * With no comments the list view is hidden. The adapter is created once; later calls pass the
	 * same accumulated list to changeDataList.
	 */
	protected void showCommentList() {
		if (mCommentDataList == null || mCommentDataList.isEmpty()) {
			mCommentLView.setVisibility(View.GONE);
			return;
		}

		mCommentLView.setVisibility(View.VISIBLE);
		if (mShowCommentAdapter == null) {
			mShowCommentAdapter = new ShowCommentAdapter(this,
					mCommentDataList, mCommentLView, mHandler);
			mCommentLView.setAdapter(mShowCommentAdapter);
		} else {
			mShowCommentAdapter.changeDataList(mCommentDataList);
		}
	}

	/**
	 * Shows a loading dialog and posts the text. On success, ActionPropsUtil.showProps decides
	 * from the response whether it shows something itself; the success toast appears only when it
	 * returned false.
	 */
	protected void sendComment(final Button sendCommentBtn,
			final String content) {
		showLoadingDialog();
		RequestObject sendCommentRequest = new RequestObject(
				new ParseSubMsg()) {
			@Override
			public void sucess(ResultData result) {
				SubMesgRes msgbean = (SubMesgRes) result;
				boolean propflag = ActionPropsUtil.showProps(
						CommentListActivity.this, msgbean);
				sendCommentBtn.setEnabled(true);
				dismissLoadingDialog();
				ServiceUtil.hintSoftInput(CommentListActivity.this,
						mCommentEText);
				// Clearing the text fires the TextWatcher with empty text, so the button that was
				// just re-enabled ends up disabled until the user types again.
				mCommentEText.setText(null);
				// The new comment is inserted locally at the top rather than reloading the pages.
				refreshCommentList(content);
				if (!propflag) {
					CommUtil.showToast(getApplicationContext(),
							getString(R.string.commentSuccess));
				}
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				sendCommentBtn.setEnabled(true);
				dismissLoadingDialog();
				// The generic failure handling in doFail runs only when containIllegalInfo returns
				// false for the failure text.
				if (!ServiceUtil.containIllegalInfo(getApplicationContext(),
						failInfo))
					ServiceUtil.doFail(failCode, failInfo,
							getApplicationContext());
			}
		};
		DataRequestControl.getInstance().requestData(sendCommentRequest,
				"sendCommentRequest","https://api.example/service/saveComment",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
				getSendCommentParams(content));
	}

	/**
	 * Unlike the load parameters, posting also sends the stored user id and ticket.
	 */
	protected HashMap<String, String> getSendCommentParams(String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
		params.put("key", mShareId);
		params.put("type", mShareType);
		params.put("content", content);
		return params;
	}

	/**
	 * Builds the comment from the stored user id, nickname, avatar and the current time string. If
	 * nothing was loaded yet, the list starts from this entry and the load-more footer is hidden.
	 */
	private void refreshCommentList(String content) {
		mCommentNum++;
		CommentDataBean commentDataBean = new CommentDataBean();
		commentDataBean.setUserId(ServiceUtil.getUserId(this));
		commentDataBean.setContent(content);
		commentDataBean
				.setUserName(ServiceUtil.getUserInfo(this).getUserNikeName());
		commentDataBean.setUserImage(ServiceUtil.getUserInfo(this)
				.getUsrImg());
		commentDataBean.setCreateTm(ServiceUtil.getCurrentTimeStr());
		if (mCommentDataList == null) {
			mCommentDataList = new ArrayList<CommentDataBean>();
			mCommentLView.setLoadViewVisibility(View.GONE);
		}
		mCommentDataList.add(0, commentDataBean);
		showCommentList();
	}

	private void dimissWaitingLoadCommentViews() {
		findViewById(R.id.waitingLoadCommentLayout).setVisibility(View.GONE);
		if (mCommentLView != null) {
			mCommentLView.onLoadComplete();
		}
	}

	/**
	 * Passed to the adapter. Every message first dismisses the waiting view; only what 4112 is
	 * handled.
	 */
	protected Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			WaitingManagerUtil.dismissWaitingView(CommentListActivity.this);
			switch (msg.what) {
			// reply to a user: prefill the input with the addressed name
			case 4112:
				mCommentEText.setFocusable(true);
				mCommentEText.requestFocus();
				// msg.obj is formatted into the answerHint string.
				String atStr = getResources().getString(R.string.answerHint,
						msg.obj);
				// The input is cleared first, so the hint replaces any draft. If getSelectionStart
				// reports no cursor (-1), the hint is appended instead of inserted.
				mCommentEText.setText(null);
				int index = mCommentEText.getSelectionStart();
				Editable edit = mCommentEText.getText();
				if (index >= 0 && index <= edit.length()) {
					edit.insert(index, atStr);
				} else {
					edit.append(atStr);
				}
				ServiceUtil.showSoftInput(CommentListActivity.this,
						mCommentEText);
				break;
			default:
				break;
			}
		}
	};
}
