/*
 * Shows a paged list of comments for one item, whose id comes from the launching Intent, and lets
 * the user post a new comment or a reply. onCreate wires the views, then loadCommentList posts the
 * id, page number and page size. Its callback either replaces the list (first page) or appends to
 * it, and setRefreshMode uses the returned count to decide whether the footer and further paging
 * stay active. Scrolling to the bottom advances mCommentPage, and pull-to-refresh resets it to
 * page 1. sendComment posts the text with a reply flag taken from commentState, then reloads page
 * 1.
 */
package com.sf.sfshare.found.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.ShowCommentAdapter;
import com.sf.sfshare.bean.CommListResultData;
import com.sf.sfshare.bean.CommentDataBean;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.parse.ParseUniversal;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class InfoCommentAcivity extends Activity implements
		OnClickListener, OnRefreshListener {
	/**
	 * What mHandler expects in msg.obj: text that goes after the answer prefix, so the input opens
	 * as "prefix + obj + :".
	 */
	public static final int MSG_REPLY = 4112;
	/**
	 * Page size sent to the server and the paging threshold: a page with fewer than 10 comments
	 * means there are no more pages.
	 */
	protected final int COMMENT_PAGE_COUNT = 10;
	private Button left_btn;
	private TextView tv_title;
	private Context context;
	private LinearLayout comment_total_lay;
	private SwipeRefreshLayout swipeLayout;
	private LinearLayout sendComment_layout;
	private EditText inputComment_et;
	private Button cancelComment_btn, sendComment_btn;
	/**
	 * True only after a full page arrived, so a bottom scroll may fetch the next page; only
	 * setRefreshMode writes it.
	 */
	private boolean moreSign;
	private View moreView;
	private TextView txtMore;
	protected ArrayList<CommentDataBean> mCommentDataList;
	/**
	 * 1-based page number, sent as sPage.
	 */
	protected int mCommentPage;
	protected ShowCommentAdapter mShowCommentAdapter;
	protected ListView mCommentLView;
	private ProgressBar progressLoadMore;
	/**
	 * Sent as "key" in both requests; read from the "INFOID" extra, so it is null when that extra
	 * is absent.
	 */
	private String infoid="";
	
	/**
	 * Must run after initShowCommentViews has looked up the panel, field and buttons, since it
	 * dereferences all of them.
	 */
	private void CommentInit() {
		sendComment_layout.setVisibility(View.GONE);
		cancelComment_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendComment_layout.setVisibility(View.GONE);
				ServiceUtil.hintSoftInput(InfoCommentAcivity.this, inputComment_et);
			}
		});
		sendComment_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The panel closes before validation, so rejected text stays in the field while
				// the panel is hidden.
				sendComment_layout.setVisibility(View.GONE);
				String content = inputComment_et.getText().toString().trim();
				// Checks the trimmed text, so input of only spaces becomes "" and shows the
				// comment_null toast without a request.
				if (content.equals("") || content == null) {
					CommUtil.showToast(context, context.getString(R.string.comment_null));
					return;
				} else if(content.length() > 500) {
					CommUtil.showToast(context, context.getString(R.string.comment_length));
					return;
				}
				ServiceUtil.hintSoftInput(InfoCommentAcivity.this, inputComment_et);
				sendComment(sendComment_btn,content);
			}
		});
	}
	
	/**
	 * 0 for a plain comment and 1 for a reply; onClick sets 0, MSG_REPLY sets 1, and
	 * getSendCommentParams turns it into isApplied.
	 */
	private int commentState = 0;
	protected Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_REPLY:
				commentState = 1;
				sendComment_layout.setVisibility(View.VISIBLE);
				inputComment_et.setFocusable(true);
				inputComment_et.requestFocus();
				String commentaryType = getResources().getString(
						R.string.answer);
				String content = commentaryType + msg.obj + ":";
				// After clearing, the selection can only be 0 or -1 (none), so the prefix either
				// goes in at the start or is appended.
				inputComment_et.setText("");
				int index = inputComment_et.getSelectionStart();
				Editable edit = inputComment_et.getText();
				if (index < 0 || index > edit.length()) {
					edit.append(content);
				} else {
					edit.insert(index, content);
				}
				ServiceUtil.showSoftInput(InfoCommentAcivity.this, inputComment_et);
				break;
			default:
				;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infocomment);
		context = this;
		infoid=getIntent().getStringExtra("INFOID");
		initView();
	}

	private void initView() {
		left_btn = (Button) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText("评论列表");
		comment_total_lay = (LinearLayout) findViewById(R.id.comment_total_lay);
		comment_total_lay.setOnClickListener(this);
		// The footer must be set up first because it also looks up mCommentLView, which
		// initShowCommentViews uses for the scroll listener, and setRefreshMode changes moreView.
		initListViewFooterView();
		initShowCommentViews();
		loadCommentList();
	}

	@Override
	public void onRefresh() {
		// After 500 ms, setRefreshMode with count 0 clears moreSign, so the page 1 response takes
		// the replacing branch in loadCommentList.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				swipeLayout.setRefreshing(false);
				mCommentPage = 1;
				setRefreshMode(COMMENT_PAGE_COUNT, 0);
				loadCommentList();
			}
		}, 500);
	}

	private void initShowCommentViews() {
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// The list starts disabled for pulling; onScroll enables it only while the first row is
		// visible, so pulling does not fight normal list scrolling.
		swipeLayout.setEnabled(false);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.holo_red_light1,
				R.color.holo_red_light2, R.color.holo_red_light3,
				R.color.holo_red_light4);
		sendComment_layout = (LinearLayout) findViewById(R.id.sendComment_layout);
		inputComment_et = (EditText) findViewById(R.id.inputComment_et);
		cancelComment_btn = (Button) findViewById(R.id.cancelComment_btn);
		sendComment_btn = (Button) findViewById(R.id.sendComment_btn);
		CommentInit();
		mCommentPage = 1;
		// moreSign starts false, so the first response replaces the list instead of appending to a
		// null list.
		setRefreshMode(COMMENT_PAGE_COUNT, 0);
		mCommentLView.setOnScrollListener(new OnScrollListener() {
			// Per-listener debounce: after one load-more, further bottom hits are ignored for 4000
			// ms.
			boolean sign = true;

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				switch (scrollState) {

				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// getCount includes the footer while it is attached, so this fires when the
					// footer, or the last row once the footer is removed, is visible.
					if (mCommentLView.getLastVisiblePosition() == (mCommentLView
							.getCount() - 1)) {
						if (moreSign && sign) {
							sign = false;
							mCommentPage++;
							// Passing the page size as the count keeps moreSign true, so the
							// response is appended.
							setRefreshMode(COMMENT_PAGE_COUNT,
									COMMENT_PAGE_COUNT);
							loadCommentList();
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									sign = true;
								}
							}, 4000);

						}
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem,
					int arg2, int arg3) {
				if (firstVisibleItem == 0) {
					swipeLayout.setEnabled(true);
				} else {
					swipeLayout.setEnabled(false);
				}
			}
		});
	}
	
	private void initListViewFooterView()
	{
		// The footer is inflated hidden and shown only when setRefreshMode sees a full page.
		moreView= LayoutInflater.from(context).inflate(R.layout.social_share_circle_bottom, null);
		moreView.setVisibility(View.GONE);
		moreView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		txtMore = (TextView) moreView.findViewById(R.id.txtMore);
		progressLoadMore = (ProgressBar) moreView
				.findViewById(R.id.progressLoadMore);
		mCommentLView=(ListView)findViewById(R.id.commentLView);
		mCommentLView.addFooterView(moreView);
	}

	/**
	 * true shows the waiting text with a spinner, false shows the failure text without one.
	 */
	private void setListViewBottomStyle(boolean status) {
		if (status) {
			txtMore.setText(R.string.waiting);
			progressLoadMore.setVisibility(View.VISIBLE);
		} else {
			txtMore.setText(R.string.loadFail);
			progressLoadMore.setVisibility(View.GONE);
		}
	}

	/**
	 * For example, (10, 10) shows the footer and sets moreSign; (10, 7) hides it and clears
	 * moreSign, and an exactly full page counts as more.
	 */
	private void setRefreshMode(int pageCount, int commentCount) {
		if (commentCount < pageCount) {
			moreView.setVisibility(View.GONE);
			moreSign = false;
		} else {
			moreView.setVisibility(View.VISIBLE);
			moreSign = true;
		}
	}

	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		} else if (v.getId() == R.id.comment_total_lay) {
			commentState = 0;
			sendComment_layout.setVisibility(View.VISIBLE);
			inputComment_et.setFocusable(true);
			inputComment_et.requestFocus();
			inputComment_et.setText(null);
			ServiceUtil.showSoftInput(InfoCommentAcivity.this, inputComment_et);
		}
	}

	protected void loadCommentList() {
		RequestObject loadCommentRequest = new RequestObject(
				new ParseUniversal(CommentDataBean.class)) {

			@Override
			public void sucess(ResultData result) {
				CommListResultData<CommentDataBean> resultData = (CommListResultData<CommentDataBean>) result;
				dimissWaitingLoadCommentViews();
				ArrayList<CommentDataBean> moreDataList=resultData.getDataList();
				 // An empty or missing page means the end of the list, so paging stops.
				 if(moreDataList==null||moreDataList.size()==0)
				 {
					 setRefreshMode(COMMENT_PAGE_COUNT,0);
				 }
				 // With moreSign false the request was a first page: the list is replaced, and
				 // with 7 comments moreSign stays false and the footer is detached.
				 if ((!moreSign) && moreDataList != null&& moreDataList.size()!=0) {
					 mCommentDataList = resultData.getDataList();
					 setRefreshMode(COMMENT_PAGE_COUNT, resultData.getDataList().size());
					 showCommentList();
					 
					 if (mCommentDataList.size() < COMMENT_PAGE_COUNT
								&& mCommentLView != null
								&& mCommentLView.getFooterViewsCount() != 0) {
							mCommentLView.removeFooterView(moreView);
					 }
					 
				 } else {
					 // Appending relies on mCommentDataList already set by a first-page response;
					 // page 2 with 10 rows gives 20 total and keeps paging on, while 3 rows stops
					 // it.
					 if (moreDataList != null) {
						 mCommentDataList.addAll(moreDataList);
						 setRefreshMode(COMMENT_PAGE_COUNT, resultData.getDataList().size());
						 showCommentList();
					 }
				 }
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				// The page counter rolls back so the next bottom scroll retries the same page;
				// page 1 is never decremented.
				dimissWaitingLoadCommentViews();
				setListViewBottomStyle(false);
				if (mCommentPage > 1) {
					mCommentPage--;
				}
				ServiceUtil.doFail(failCode, failInfo,getApplicationContext());
			}
		};
		DataRequestControl.getInstance().requestData(loadCommentRequest,
				"loadCommentRequest", "https://www.demo-service.example/service/getComments",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), getLoadCommentParams());
	}

	protected HashMap<String, String> getLoadCommentParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", infoid);
		params.put("type","INFO");
		// Numbers are sent as strings, for example page 2 becomes "2" and size "10".
		params.put("sPage", mCommentPage + "");
		params.put("pageSize", COMMENT_PAGE_COUNT + "");
		return params;
	}

	/**
	 * The first call creates the adapter with the list, the ListView and mHandler; later calls
	 * hand it the current list.
	 */
	protected void showCommentList() {
		if (mShowCommentAdapter == null) {
			mShowCommentAdapter = new ShowCommentAdapter(this,
					mCommentDataList, mCommentLView, mHandler);
			mCommentLView.setAdapter(mShowCommentAdapter);
		} else {
			mShowCommentAdapter.changeDataList(mCommentDataList);
		}
	}

	private void dimissWaitingLoadCommentViews() {
		findViewById(R.id.waitingLoadCommentLayout).setVisibility(View.GONE);
	}
	
	/**
	 * This method never disables the button; it only re-enables it on failure.
	 */
	protected void sendComment(final Button sendCommentBtn,final String content) {
		RequestObject sendCommentRequest = new RequestObject(new ParseSubMsg()) {

			@Override
			public void sucess(ResultData result) {
				SubMesgRes msgbean = (SubMesgRes) result;
				
				// When showProps returns true, the success toast is not shown.
				boolean propflag = ActionPropsUtil.showProps(InfoCommentAcivity.this, msgbean);
					inputComment_et.setText("");
				
				// Clearing the list lets the page 1 reload end up correct whether its callback
				// replaces or appends.
				mCommentPage = 1;
				if (mCommentDataList != null) {
					mCommentDataList.clear();
				}
				loadCommentList();
				if (!propflag) {
					CommUtil.showAnimationToast(getApplicationContext(), getString(R.string.commentSuccess));
				}
				
				// Broadcasts the bare "info_comment" action after each successful post.
				Intent intent = new Intent();
				intent.setAction("info_comment");
				context.sendBroadcast(intent);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				sendCommentBtn.setEnabled(true);
				// Generic failure handling is skipped when containIllegalInfo returns true for the
				// message.
				if (!ServiceUtil.containIllegalInfo(getApplicationContext(), failInfo)) {
					ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
				}
			}
		};
		DataRequestControl.getInstance().requestData(sendCommentRequest,
				"sendCommentRequest", "https://www.demo-service.example/service/saveComment",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), getSendCommentParams(content));
	}

	protected HashMap<String, String> getSendCommentParams(String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
		// The "" + prefix turns a null infoid into the text "null" here, unlike the load params.
		params.put("key", "" + infoid);
		params.put("type", "INFO");
		params.put("content", content);
		// isApplied is "0" for a new comment and "1" for a reply.
		if (commentState == 0) {
			params.put("isApplied", "0");
		} else {
			params.put("isApplied", "1");
		}
		return params;
	}
	
	/**
	 * Makes the title view visible and sets it from the comment_list string.
	 */
	private void initTitle() {
		TextView titileView = (TextView) findViewById(R.id.title_tv);
		titileView.setVisibility(View.VISIBLE);
		titileView.setText(getString(R.string.comment_list));
	}
}
