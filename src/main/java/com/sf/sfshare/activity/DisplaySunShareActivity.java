/*
 * Shows a paged list of shared posts with pull-to-refresh, a load-more footer and inline reply
 * comments. onCreate wires the views, then getCacheData shows any cached list and calls
 * requestData when there is no cached data or it is stale. Each response goes through dataLoad,
 * which replaces or appends to dataList depending on type_load and writes the list back to the
 * cache. Reply requests reach mHandler from showSendContorl or from list rows. They open the
 * comment panel, and sending adds the comment locally before posting it. type_load and sPage must
 * be set before requestData, because getThemeParams and dataLoad read them.
 */
package com.sf.sfshare.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.view.CustomListView;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.DisplaySunShareAdapter;
import com.sf.sfshare.bean.CommentsData;
import com.sf.sfshare.bean.DisplayShaInfoBean;
import com.sf.sfshare.bean.DisplaySunShareListBean;
import com.sf.sfshare.bean.InsertCommentDataInfo;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.controls.DataCacheHandler.CacheDataInfo;
import com.sf.sfshare.parse.DisplaySunShareParse;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DisplaySunShareActivity extends BaseActivity {
	private static final String TAG = "DisplaySunShareActivity";

	private static final int TYPE_LOAD_REFRESH = 1;
	private static final int TYPE_LOAD_MORE = 2;

	/**
	 * Set before each request; dataLoad uses it to replace or append, and Fail uses it to undo a
	 * page step.
	 */
	private int type_load = TYPE_LOAD_REFRESH;

	private CustomListView lViSunShare;

	private String pageSize = "10";
	/**
	 * One-based page sent to the server; refresh resets it to 1, load-more increments it before
	 * requesting.
	 */
	private int sPage = 1;

	/**
	 * Null until the first non-empty load; the adapter shows this same list, and item indexes from
	 * replies index into it.
	 */
	private ArrayList<DisplayShaInfoBean> dataList;
	/**
	 * Replaced in dataLoad by the logged-in user's nickname; used as the author of local comments
	 * and to skip replies to oneself.
	 */
	private String ueserNike = "demo_user";

	private TextView loadMoreView;
	private ProgressBar moreProgressBar;
	private View moreView;
	private View mReloadItem;

	private DataCacheHandler dataCacheHandler;

	/**
	 * 回复输入框
	 */
	private EditText edtTxtComment;
	private Button btnSendComment;
	private Button btnCancelComment;
	private LinearLayout layoutSendComment;

	/**
	 * Pending reply target, replaced by the object carried in each MSG_REPLY message.
	 */
	private InsertCommentDataInfo insertDataInfo = new InsertCommentDataInfo();

	private DisplaySunShareAdapter sunShareDataAdapter = null;

	public static final int MSG_REPLY = 4112;
	/**
	 * Key for this screen's entry in DataCacheHandler.
	 */
	private static final int TAG_ID = 4112;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_sunshare_list_layout);
		initView();
		initData();
	}

	private void initView() {
		initTitle();
		lViSunShare = (CustomListView) findViewById(R.id.lViSunShare);
		layoutSendComment = (LinearLayout) findViewById(R.id.layoutSendComment);
		edtTxtComment = (EditText) findViewById(R.id.edtTxtComment);
		edtTxtComment.addTextChangedListener(new TextWatcher() {

			int commentMaxLen = 50;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// start is the offset where the change begins, not the text length, so inserting
				// at offset 51 disables sending while an edit at offset 10 enables it.
				if (TextUtils.isEmpty(s)) {
					btnSendComment.setEnabled(false);
				} else if (start > commentMaxLen) {
					btnSendComment.setEnabled(false);
				} else {
					btnSendComment.setEnabled(true);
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

		edtTxtComment.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Hides the keyboard whenever the input loses focus.
				if (!hasFocus) {
					ServiceUtil.hintSoftInput(
							DisplaySunShareActivity.this, edtTxtComment);
				}
			}
		});
		btnCancelComment = (Button) findViewById(R.id.btnCancelComment);
		btnCancelComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setCommentMode(false);
				insertDataInfo = null;
			}
		});
		btnSendComment = (Button) findViewById(R.id.btnSendComment);
		btnSendComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The false branch of setCommentMode does not clear the text, so the input still
				// holds the typed reply when it is read next.
				setCommentMode(false);
				insertDataInfo.setContent(edtTxtComment.getText().toString()
						.trim());
				// The comment is added to the list before the request is sent; the Fail callback
				// does not remove it.
				addComment(insertDataInfo.getItemIndex(), ueserNike,
						insertDataInfo.getContent());
				
				// The item's share id becomes the key parameter of the comment request.
				String keyid = dataList.get(insertDataInfo.getItemIndex()).getDisplayShaInfo().getDisShareId();
				
				sendComment(btnSendComment, insertDataInfo.getContent(), keyid);
			}
		});
		moreView = LayoutInflater.from(this).inflate(
				R.layout.listfooter_more, null);
		moreView.setVisibility(View.VISIBLE);
		moreProgressBar = (ProgressBar) moreView
				.findViewById(R.id.loadMore_progress);
		loadMoreView = (TextView) moreView.findViewById(R.id.load_more);
		// Tapping the footer requests the next page.
		moreView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onMoreLoad();
			}
		});
		lViSunShare.addFooterView(moreView);

		mReloadItem = findViewById(R.id.reloadItemLayout);
		mReloadItem.findViewById(R.id.clickReload_tv).setVisibility(
				View.VISIBLE);
		mReloadItem
				.findViewById(R.id.clickReload_tv)
				.setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Retries with the current type_load and sPage, then hides the
								// reload prompt until showNoResultHint decides again.
								WaitingManagerUtil
										.showWaitingView(DisplaySunShareActivity.this);
								requestData();
								mReloadItem.setVisibility(View.GONE);
							}
						});
		addRefreshListener();
		// Puts the list header into its finished state before any request runs.
		refreshFinish();
	}

	private void initTitle() {
		isNeedBack = false;
		View titleBarLayout = findViewById(R.id.titleBarLayout);
		titleBarLayout.setVisibility(View.VISIBLE);
		TextView titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.sunshare));
		Button menuBtn = (Button) findViewById(R.id.left_btn);
		ServiceUtil.setTextBold(menuBtn);
		menuBtn.setBackgroundResource(R.drawable.transpColor);
		menuBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu, 0,
				0, 0);
		menuBtn.setVisibility(View.VISIBLE);
		menuBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	private void initData() {
		// Cached data is treated as a refresh, so dataLoad replaces the list.
		type_load = TYPE_LOAD_REFRESH;
		getCacheData();
	}

	private void getCacheData() {
		dataCacheHandler = new DataCacheHandler(this);
		// Any exception in this block is only logged, and no request is issued in that case.
		CacheDataInfo cacheDataInfo = dataCacheHandler.getCacheData(TAG_ID);
		try {
			ResultData data = (ResultData) cacheDataInfo
					.getDataObj();

			if (data != null) {
				dataLoad(data);
				String tm = cacheDataInfo.getTm();
				// Stays 0 when the stored time can't be parsed, so the cache counts as fresh.
				long timeDiff = 0;
				try {
					long timeV = Long.parseLong(tm);
					Date dateNow = new Date();
					timeDiff = dateNow.getTime() - timeV;
				} catch (Exception e) {
					Log.v(TAG, ".......getCacheData() Exception=" + e);
				}

				// reload from the server when the cache is older than 2 minutes
				long Min = timeDiff / (1000 * 60);
				if (Min > 2) {
					requestData();
				}
			} else {
				requestData();
			}
		} catch (Exception e) {
			Log.v(TAG, ".......getCacheData() Exception=" + e);
		}
	}

	/**
	 * Wraps the current list in a bean and stores it under TAG_ID; this runs after every non-empty
	 * load and on pause.
	 */
	private void setCacheData() {
		if (dataList != null) {
			DisplaySunShareListBean data = new DisplaySunShareListBean();
			data.setDisplayShaInfoBean(dataList);
			dataCacheHandler.updateCacheData(TAG_ID, data);
		}
	}

	/**
	 * Also dismisses the waiting view and refreshes the nickname, even when the result is empty.
	 */
	private void dataLoad(ResultData result) {
		DisplaySunShareListBean data = (DisplaySunShareListBean) result;
		ueserNike = ServiceUtil.getUserInfo(this).getUserNikeName();
		WaitingManagerUtil.dismissWaitingView(this);
		// A null or empty result leaves dataList, the adapter and the cache unchanged.
		if (data != null && data.getDisplayShaInfoBean().size() > 0) {
			switch (type_load) {

			case TYPE_LOAD_REFRESH:
				dataList = data.getDisplayShaInfoBean();
				// The adapter is created once with mHandler so that rows can post reply messages
				// to this activity.
				if (sunShareDataAdapter == null) {
					sunShareDataAdapter = new DisplaySunShareAdapter(this,
							dataList, mHandler);
					lViSunShare.setAdapter(sunShareDataAdapter);
				} else {
					sunShareDataAdapter.dataChange(dataList);
				}
				break;
			case TYPE_LOAD_MORE:
				// Append mode expects dataList to have been filled by an earlier refresh.
				dataList.addAll(data.getDisplayShaInfoBean());
				sunShareDataAdapter.dataChange(dataList);
				break;
			}
			setCacheData();
		}
	}

	/**
	 * Ends the pull-to-refresh animation; runs at init and after every response.
	 */
	private void refreshFinish() {
		lViSunShare.setState(2);
		lViSunShare.changeHeaderViewByState();
		lViSunShare.onRefreshComplete();
	}

	private void addRefreshListener() {
		lViSunShare
				.setonRefreshListener(new CustomListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						sPage = 1;
						type_load = TYPE_LOAD_REFRESH;
						requestData();
					}
				});
	}

	private void onMoreLoad() {
		moreProgressBar.setVisibility(View.VISIBLE);
		loadMoreView.setText(getString(R.string.load_more));
		type_load = TYPE_LOAD_MORE;
		// Incremented before the request; requestData's Fail callback steps it back so a retry
		// asks for the same page.
		sPage++;
		requestData();
	}

	/**
	 * Returns the footer to its idle text once a response arrives.
	 */
	private void toMoreLoad() {
		moreProgressBar.setVisibility(View.GONE);
		loadMoreView.setText(getString(R.string.more_data));
	}

	/**
	 * 显示查询无结果提示
	 */
	private boolean showNoResultHint() {
		boolean result = false;
		WaitingManagerUtil.dismissWaitingView(this);
		if (dataList != null && dataList.size() != 0) {
			mReloadItem.setVisibility(View.GONE);
			lViSunShare.setVisibility(View.VISIBLE);
		} else {
			mReloadItem.setVisibility(View.VISIBLE);
			lViSunShare.setVisibility(View.GONE);
			result = true;
		}
		return result;
	}

	public void showSendContorl(int itemIndex, String userName) {
		// Replies to one's own name are ignored; otherwise a prefilled prefix is posted as
		// MSG_REPLY with location index 0.
		if (userName != null && !userName.equals(ueserNike)) {
			Message msg = mHandler.obtainMessage(MSG_REPLY);
			InsertCommentDataInfo insertDataInfo = new InsertCommentDataInfo();
			insertDataInfo.setContent("回复【 " + userName + " 】:");
			insertDataInfo.setItemIndex(itemIndex);
			insertDataInfo.setLocationIndex(0);
			msg.obj = insertDataInfo;
			mHandler.sendMessage(msg);
		}
	}

	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REPLY:
				// setCommentMode(true) clears the input, so it must run before the prefix is
				// written.
				setCommentMode(true);
				insertDataInfo = (InsertCommentDataInfo) msg.obj;
				if (insertDataInfo != null) {
					edtTxtComment.setText(insertDataInfo.getContent());
					Editable etext = edtTxtComment.getText();
					if (etext instanceof Spannable) {
						Spannable spanText = (Spannable) etext;
						// Moves the caret after the prefix so typing continues after it.
						Selection.setSelection(spanText, etext.length());
					}
				}
				break;
			case 123: // a comment row (CommentsControl): its content is 回复【 name 】:
				InsertCommentDataInfo row = (InsertCommentDataInfo) msg.obj;
				// For content "回复【 abc 】:", index 4 skips "回复【 " and length minus 3 drops " 】:",
				// leaving "abc".
				showSendContorl(row.getItemIndex(), row.getContent().substring(4, row.getContent().length() - 3));
				break;
			}
		}
	};

	/**
	 * True shows the panel, clears and focuses the input and opens the keyboard; false hides the
	 * panel and keyboard.
	 */
	private void setCommentMode(boolean result) {
		if (result) {
			layoutSendComment.setVisibility(View.VISIBLE);
			edtTxtComment.setFocusable(true);
			edtTxtComment.requestFocus();
			edtTxtComment.setText(null);
			ServiceUtil.showSoftInput(
					DisplaySunShareActivity.this, edtTxtComment);
		} else {
			layoutSendComment.setVisibility(View.GONE);
			ServiceUtil.hintSoftInput(
					DisplaySunShareActivity.this, edtTxtComment);
		}
	}
	
	/**
	 * Both callbacks re-enable the button and close the loading dialog; success shows the server's
	 * props message.
	 */
	protected void sendComment(final Button sendCommentBtn, String content,
			String keyId) {

		showLoadingDialog();
		RequestObject sendCommentRequest = new RequestObject(
				new ParseSubMsg()) {

			@Override
			public void sucess(ResultData result) {				
				SubMesgRes msgbean = (SubMesgRes) result;

				ActionPropsUtil.showProps(
						getApplicationContext(), msgbean);
				
				sendCommentBtn.setEnabled(true);
				dismissLoadingDialog();
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				sendCommentBtn.setEnabled(true);
				dismissLoadingDialog();
				
				// The generic failure handling runs only when containIllegalInfo returns false for
				// the message.
				if (!ServiceUtil.containIllegalInfo(getApplicationContext(),
						failInfo)) {
					ServiceUtil.doFail(failCode, failInfo,
							getApplicationContext());
				}
			}

		};
		DataRequestControl.getInstance().requestData(sendCommentRequest,
				"sendCommentRequest", "https://www.api-host.example/service/saveComment", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false),
				getSendCommentParams(content, keyId));
	}

	/**
	 * Builds the POST body: user id, ticket, the share id as key, the constant type "SAI" and the
	 * reply text.
	 */
	protected HashMap<String, String> getSendCommentParams(String content,
			String dataId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
		params.put("key", dataId);
		params.put("type", "SAI");
		params.put("content", content);
		return params;
	}
	/**
	 * Inserts at index 0 so the new comment is listed first, with the current nickname as its
	 * name.
	 */
	private void addComment(int itemIndex, String userName, String content) {
		ArrayList<CommentsData> commentsDataList = dataList.get(itemIndex)
				.getComments().getComments();

		CommentsData comment = new CommentsData();
		comment.setTrue_name(userName);
		comment.setContent(content);
		commentsDataList.add(0, comment);
		dataList.get(itemIndex).getComments().setComments(commentsDataList);

		sunShareDataAdapter.dataChange();
	}

	/**
	 * Loads the page given by sPage; on success dataLoad runs before showNoResultHint so the hint
	 * sees the updated list.
	 */
	private void requestData() {
		RequestObject request = new RequestObject(
				new DisplaySunShareParse()) {

			@Override
			public void sucess(ResultData result) {
				Log.v(TAG, ".......requestData() result=" + result);
				refreshFinish();
				toMoreLoad();
				dataLoad(result);
				showNoResultHint();
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				refreshFinish();
				toMoreLoad();
				showNoResultHint();
				// Only a failed load-more steps the page back; a failed refresh keeps sPage at 1.
				if (TYPE_LOAD_MORE == type_load) {
					sPage--;
				}
				ServiceUtil.doFail(failCode, failInfo,
						getApplicationContext());
			}

		};
		DataRequestControl.getInstance().requestData(request,
				"displaySunShare", "https://www.api-host.example/service/getDisplayShare",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
				getThemeParams());
	}

	/**
	 * Reads pageSize and sPage when the request is built, so they must already hold the target
	 * page.
	 */
	protected HashMap<String, String> getThemeParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("pageSize", pageSize);
		params.put("sPage", String.valueOf(sPage));
		params.put("state", "");
		return params;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the current list so the next launch can show it from the cache.
		setCacheData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
