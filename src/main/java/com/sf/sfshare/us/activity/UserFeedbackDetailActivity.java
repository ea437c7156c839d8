/*
 * Shows one feedback entry with its paged comment list and lets the user post comments on it or
 * replies to other comments. onCreate reads the feedback id from the intent and builds the views.
 * It then starts two separate POST requests: one for the feedback detail, which fills the list
 * header, and one for the first page of comments. Pull-to-refresh changes mCommentPage and reloads
 * the comments. mHandler links the comment adapter, SendMessageView and the request callbacks for
 * refresh completion, sending and choosing a reply target; a successful send reloads from page 1.
 */
package com.sf.sfshare.us.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.CommentDataBean;
import com.sf.sfshare.bean.CommentsListBean;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.controls.imagebrowsing.activity.ImageBrowsingDetailActivity;
import com.sf.sfshare.controls.sendmsg.MessageInfo;
import com.sf.sfshare.controls.sendmsg.SendMessageView;
import com.sf.sfshare.parse.CommentListParse;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.us.adapter.UserCommentAdapter;
import com.sf.sfshare.us.bean.UserFeedbackBean;
import com.sf.sfshare.us.bean.UserFeedbackDetailData;
import com.sf.sfshare.us.parse.FeedbackDetailParse;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class UserFeedbackDetailActivity extends Activity implements View.OnClickListener{
	/**
	 * Intent extra key; initData reads the feedback id from it, and every request uses that id as
	 * its key or id.
	 */
	public static final String FEEDBACK_ID = "feedback_id";
	public static final String FEEDBACK_DATA = "feedback_data";
	private Context context = null;
	/**
	 * Replaced by the intent extra in initData. If the extra is missing this becomes null, and the
	 * detail and send params concatenate it with "" to give the string "null".
	 */
	private String mFeedbackId = ""; 
	private Button left_btn;
	private TextView tv_title;
	private PullToRefreshListView prlv_user_feedback;
	private RelativeLayout root;
	private TextView feedbackTitle;
	private TextView feedbackName;
	private TextView feedbackDate;
	private TextView feedbackContent;
	private LinearLayout imageLayout;
	/**
	 * Screen width in pixels; each thumbnail is a square a fifth of this wide, so a 1080 px screen
	 * gives 216 px images.
	 */
	private int screenW;
	
	private LinearLayout toplayout;
	public SendMessageView send_msg;
	
	/**
	 * Id of the feedback author, set when the detail loads; it is the comment target when the
	 * reply type is 0.
	 */
	private String present_toUserId;
	/**
	 * Target of a reply, set by MSG_REPLY from the clicked comment; used when the reply type is 1.
	 */
	private String reply_toUserId;
	private String reply_toUserName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_feedback_detail);
		context = this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		initData();
		initView();
		doGetFeedbackDetailRequest();
		loadCommentList();
	}
	
	private void initData(){
		mFeedbackId = getIntent().getStringExtra(FEEDBACK_ID);
	}
	
	private void initView(){
		// Both the detail and comment callbacks dismiss this waiting view, so it closes when the
		// first of the two requests finishes.
		WaitingManagerUtil.showWaitingView(this);
		left_btn = (Button)findViewById(R.id.left_btn);
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setOnClickListener(this);
		tv_title = (TextView)findViewById(R.id.title_tv);
		tv_title.setText("用户反馈");
		
		prlv_user_feedback = (PullToRefreshListView)findViewById(R.id.prlv_user_feedback);
		View headView = LayoutInflater.from(context).inflate(R.layout.activity_user_feedback_headview, null);
		feedbackTitle = (TextView)headView.findViewById(R.id.feedbackTitle);
		feedbackName = (TextView)headView.findViewById(R.id.feedbackName);
		feedbackDate = (TextView)headView.findViewById(R.id.feedbackDate);
		feedbackContent = (TextView)headView.findViewById(R.id.feedbackContent);
		imageLayout = (LinearLayout)headView.findViewById(R.id.imageLayout);
		// The header is added here, before showCommentList first calls setAdapter; on older
		// platform versions a ListView rejects headers added after its adapter is set.
		prlv_user_feedback.getRefreshableView().addHeaderView(headView);
		prlv_user_feedback.setMode(PullToRefreshBase.Mode.BOTH);
		prlv_user_feedback.setVerticalScrollBarEnabled(false);
		// With an empty list, 0 < 10 selects PULL_FROM_START, which overrides the BOTH set just
		// above; pull-up stays off until comments arrive.
		setRefreshMode(prlv_user_feedback, COMMENT_PAGE_COUNT, 0);
		
		root = (RelativeLayout)findViewById(R.id.root);
		
		toplayout = (LinearLayout)findViewById(R.id.toplayout);
		// Stays hidden until the detail request succeeds with a feedback bean.
		toplayout.setVisibility(View.GONE);
		
		send_msg = (SendMessageView)findViewById(R.id.send_msg);
        // Passing mHandler lets the input view deliver its send events to this activity's handler.
        send_msg.initview(this, mHandler);
        send_msg.setFocus(root, true);
        send_msg.setShowModel(0);
		
		refreshlisten();
	}
	
	/**
	 * Fills the header: the type in corner brackets before the title, the author's nickname and
	 * the formatted creation time. It also records the author as the default comment target.
	 */
	private void showFeedBackDetailData(UserFeedbackBean userFeedbackbean){
		feedbackTitle.setText("【"+userFeedbackbean.getType()+"】"+userFeedbackbean.getTitle());
		feedbackName.setText(userFeedbackbean.getFeedbackUserBean().getNickName());
		String date = ServiceUtil.parseHomeTimeShowFormat(userFeedbackbean.getCreateTm());
		feedbackDate.setText(date);
		feedbackContent.setText(userFeedbackbean.getContent());
		
		present_toUserId = userFeedbackbean.getFeedbackUserBean().getUserId();
		
		// Clearing first keeps a repeat call from adding a second row of thumbnails.
		imageLayout.removeAllViews();
		final ArrayList<String> imagelist = userFeedbackbean.getImgList();
		if(imagelist != null && imagelist.size() >0 ){
			int imageSize = imagelist.size();
			// At most three thumbnails are drawn. With five images only three appear, but a click
			// still passes the full list of five to the browser.
			if(imageSize > 3){
				imageSize = 3;
			}
			for(int i=0;i<imageSize;i++){
				// A final copy of the loop index, so each click listener opens the browser at its
				// own image.
				final int index = i;
				final ImageView imageView = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						screenW/5,screenW/5);
				params.setMargins(20, 0, 0, 0);
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setBackgroundResource(R.drawable.icon_nomal);
				ServiceUtil.loadGoodsImage(imagelist.get(i), imageView);
				imageLayout.addView(imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, ImageBrowsingDetailActivity.class);
						intent.putExtra("images", imagelist);
						intent.putExtra("position", index);
						// Sends the thumbnail's on-screen position and size to the image browser.
						// overridePendingTransition(0, 0) then turns off the default window
						// animation.
						int[] location = new int[2];
						imageView.getLocationOnScreen(location);
						intent.putExtra("locationX", location[0]);
						intent.putExtra("locationY", location[1]);

						intent.putExtra("width", imageView.getWidth());
						intent.putExtra("height", imageView.getHeight());
						context.startActivity(intent);
						overridePendingTransition(0, 0);
					}
				});
			}
		}
	}
	
	/**
	 * Results return to GetFeedbackDetailRequest, which parses them with FeedbackDetailParse.
	 */
	private void doGetFeedbackDetailRequest() {
		DataRequestControl.getInstance().requestData(
				new GetFeedbackDetailRequest(new FeedbackDetailParse()),
				"getFeedbackDetail",
				"https://www.sharehost.example/service/feedbackDetail",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(getApplicationContext(), false),
				getFeedbackDetailRequestParams()
				);
	}

	
	
	/* 加载数据 */

	protected ArrayList<CommentDataBean> mCommentDataList;
	/**
	 * The 1-based page sent as sPage. Pull-down resets it to 1, pull-up raises it, a failed load
	 * lowers it again, and a successful send resets it to 1.
	 */
	private int mCommentPage = 1;
	protected final int COMMENT_PAGE_COUNT = 10;
	protected UserCommentAdapter mShowCommentAdapter;
	/**
	 * The first result creates the adapter. After that, page 1 replaces the data and later pages
	 * are appended. If the comments list is null, nothing changes, including the refresh mode. The
	 * mode is set from the total list size: 7 comments allow pull-down only, and 10 or more allow
	 * both directions.
	 */
	protected void showCommentList(CommentsListBean commentsListBean) {// 显示列表数据
		ArrayList<CommentDataBean> temp_datalist = commentsListBean.getComments();
		if (temp_datalist != null) {
			if (mShowCommentAdapter == null) {
				mCommentDataList = temp_datalist;
				mShowCommentAdapter = new UserCommentAdapter(context,
						mCommentDataList, mHandler);
				prlv_user_feedback.setAdapter(mShowCommentAdapter);
			} else {
				if (mCommentPage == 1) {
					mCommentDataList = temp_datalist;
					mShowCommentAdapter.changeDataList(mCommentDataList);
				} else {
					// Appends in place to the list already held by the adapter, then hands the
					// same list back to it.
					mCommentDataList.addAll(temp_datalist);
					mShowCommentAdapter.changeDataList(mCommentDataList);
				}
			}
			setRefreshMode(prlv_user_feedback, COMMENT_PAGE_COUNT,
					mCommentDataList.size());
		}
	}
	
	/**
	 * Casts the parsed result to UserFeedbackDetailData. The header is shown and filled only when
	 * both the result and its feedback bean are non-null.
	 */
	private class GetFeedbackDetailRequest extends RequestObject{

		public GetFeedbackDetailRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			WaitingManagerUtil.dismissWaitingView(UserFeedbackDetailActivity.this);
			UserFeedbackDetailData userFeedbackDetailData = (UserFeedbackDetailData)result;
			if(userFeedbackDetailData != null ){
				UserFeedbackBean userFeedbackbean =userFeedbackDetailData.getFeedbackBean();
				if(userFeedbackbean != null){
					toplayout.setVisibility(View.VISIBLE);
					showFeedBackDetailData(userFeedbackbean);
				}
			}
			
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			WaitingManagerUtil.dismissWaitingView(UserFeedbackDetailActivity.this);
			ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
		}
		
	}
	/**
	 * Requests the page in mCommentPage. Both callbacks send REFRESH so the pull indicator is
	 * cleared whatever the outcome.
	 */
	protected void loadCommentList() {
		RequestObject loadCommentRequest = new RequestObject(
				new CommentListParse()) {
			@Override
			public void sucess(ResultData result) {
				WaitingManagerUtil
						.dismissWaitingView(UserFeedbackDetailActivity.this);
				CommentsListBean commentsListBean = (CommentsListBean) result;
				if (commentsListBean != null) {
					showCommentList(commentsListBean);
				}
				mHandler.sendEmptyMessage(REFRESH);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				WaitingManagerUtil
						.dismissWaitingView(UserFeedbackDetailActivity.this);
				// Undoes the pull-up increment so the next pull-up asks for the same page again.
				// For example, a failed page 2 goes back to 1, and the next pull-up requests 2
				// again.
				if (mCommentPage > 1) {
					mCommentPage--;
				}
				ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
				mHandler.sendEmptyMessage(REFRESH);
			}
		};
		DataRequestControl.getInstance().requestData(loadCommentRequest,
				"loadCommentRequest", "https://www.sharehost.example/service/comments",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), getLoadCommentParams());
	}

	/**
	 * key plus type "FB" select the comments of this feedback; sPage and pageSize choose the
	 * slice, for example page 2 with size 10.
	 */
	private HashMap<String, String> getLoadCommentParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", mFeedbackId);
		params.put("type", "FB");
		params.put("sPage", "" + mCommentPage);
		params.put("pageSize", "" + COMMENT_PAGE_COUNT);
		return params;
	}
	
	private HashMap<String, String> getFeedbackDetailRequestParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", "" + mFeedbackId);
		return params;
	}
	
	/**
	 * Pull-up is allowed only when listSize is at least pageSize; a shorter list allows pull-down
	 * only.
	 */
	private void setRefreshMode(PullToRefreshListView pullToRefreshListView,
			int pageSize, int listSize) {
		if (listSize < pageSize) {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}
	
	private void refreshlisten() {
		// 刷新监听
		prlv_user_feedback
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down reloads page 1, and showCommentList then replaces the list.
						// Pull-up asks for the next page, which is appended.
						switch (refreshView.getCurrentMode()) {
						case PULL_FROM_START:
							mCommentPage = 1;
							loadCommentList();
							break;
						case PULL_FROM_END:
							mCommentPage++;
							loadCommentList();
							break;
						default:
							break;
						}
					}
				});
	}
	
	/**
	 * Message codes handled by mHandler; MSG_REPLY carries a CommentDataBean in msg.obj.
	 */
	public static final int REFRESH = 223;
	public static final int MSG_REPLY = 0x1010;
	/**
	 * Created with the no-argument constructor while the activity is built, so it runs on that
	 * thread's looper and may update views.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				// onRefreshComplete runs 10 ms later through a posted Runnable, not inside
				// handleMessage.
				this.postDelayed(new Runnable() {
					@Override
					public void run() {
						prlv_user_feedback.onRefreshComplete();
					}
				}, 10);
				break;
			case SendMessageView.START_TOSENDMSG:// 点击了send时的操作
				MessageInfo msginfo = (MessageInfo) msg.obj;
				String sendContent = "";

				// When the reply type is 1, the text gets the reply label and the target's name
				// before the message.
				if (send_msg.getReplyType() == 1) {// 当回复功能时，内容判断是否添加回复两个字
					sendContent = "回复" + reply_toUserName + ":"
							+ msginfo.getMessage();
				} else {
					sendContent = msginfo.getMessage();
				}

				Log.v("信息文本==" + sendContent);
				Log.v("图片数组==" + msginfo.getPicPathList().toString());

				// Empty text shows a toast and nothing is sent.
				if (TextUtils.isEmpty(sendContent)) {
					CommUtil.showAnimationToast(getApplicationContext(),
							getString(R.string.feedback_null));
				} else {
					sendComment(sendContent);
				}
				break;
			// Records who is being replied to, clears the input, sets a hint naming that user,
			// calls replyCancle and opens the soft keyboard.
			case MSG_REPLY:
				CommentDataBean conmentdatabean = (CommentDataBean) msg.obj;
				reply_toUserId = conmentdatabean.getUserId();
				reply_toUserName = conmentdatabean.getUserName();
				send_msg.getInput_et().setFocusable(true);
				send_msg.getInput_et().requestFocus();
				String hint = getResources().getString(R.string.answer)
						+ conmentdatabean.getUserName() + ":";

				send_msg.getInput_et().setText(null);
				send_msg.getInput_et().setHint(hint);

				send_msg.replyCancle();
				ServiceUtil.showSoftInput(UserFeedbackDetailActivity.this, send_msg.getInput_et());
				break;
			case SendMessageView.FINISH_SENDMSG:
				send_msg.finishSend();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * On success it tells the input view the send is done, shows any props returned, and reloads
	 * from page 1. The success toast appears only when showProps returns false. On failure, the
	 * usual error handling is skipped when containIllegalInfo recognises failInfo.
	 */
	protected void sendComment(String content) {
		RequestObject sendCommentRequest = new RequestObject(new ParseSubMsg()) {
			@Override
			public void sucess(ResultData result) {
				mHandler.sendEmptyMessage(SendMessageView.FINISH_SENDMSG);
				SubMesgRes msgbean = (SubMesgRes) result;
				boolean propflag = ActionPropsUtil.showProps(
						UserFeedbackDetailActivity.this, msgbean);
				mCommentPage = 1;
				loadCommentList();
				if (!propflag) {
					CommUtil.showAnimationToast(getApplicationContext(),
							getString(R.string.commentSuccess));
				}

			}

			@Override
			public void Fail(int failCode, String failInfo) {
				if (!ServiceUtil.containIllegalInfo(getApplicationContext(),
						failInfo)) {
					ServiceUtil
							.doFail(failCode, failInfo, getApplicationContext());
				}
			}
		};
		DataRequestControl.getInstance().requestData(sendCommentRequest,
				"sendCommentRequest", "https://www.sharehost.example/service/saveComment",

				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
				getSendCommentParams(content));
	}

	protected HashMap<String, String> getSendCommentParams(String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
		params.put("key", "" + mFeedbackId);
		// Reply type 0 targets the feedback author with isApplied "0", and type 1 targets
		// reply_toUserId with isApplied "1". Any other value adds neither key. If the detail has
		// not loaded yet, present_toUserId is null and goes out as "null".
		if (send_msg.getReplyType() == 0) {
			params.put("toUserId", "" + present_toUserId);
			params.put("isApplied", "0");
		} else if (send_msg.getReplyType() == 1) {
			params.put("toUserId", "" + reply_toUserId);
			params.put("isApplied", "1");
		}
		params.put("type", "FB");
		params.put("content", content);
		return params;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The send view gets the result first, before the base class handling.
		send_msg.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; it closes this screen.
		switch (v.getId()) {
		case R.id.left_btn:
			this.finish();
			break;
		}
	}
}
