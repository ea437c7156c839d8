/*
 * Shows one auction share item and its comment thread: it first draws whatever ShareDetailService
 * has cached for the shareId, then asks the service for fresh detail and for page 1 of the
 * comments. The detail fills a list header, the comments fill the rows below it, and a footer view
 * loads further pages of 10. mHandler is the single dispatcher for messages from the comment
 * adapter, the send-message view, the popup menu and the retry view, so comment replies,
 * long-press menus, sending and menu picks all pass through it. mShareDetailBean and the comment
 * list hold the shared state, and onPause writes them back to the cache. Broadcasts carry the
 * detail to an auction request list and bring back apply updates from it.
 */
package com.sf.sfshare.auctionshare.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.activity.ReportActivity;
import com.sf.sfshare.auctionshare.model.LeftTimeUtil;
import com.sf.sfshare.bean.ConstantForCreditPointBean;
import com.sf.sfshare.bean.SectionLabelInfo;
import com.sf.sfshare.bean.ShareDetailBean;
import com.sf.sfshare.bean.ShareDetailCommentBean;
import com.sf.sfshare.bean.ShareDetailCommentsData;
import com.sf.sfshare.bean.ShareDetailCommentsInfo;
import com.sf.sfshare.bean.ShareDonatorInfo;
import com.sf.sfshare.bean.ShareInfo;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.bean.UploadImgBean;
import com.sf.sfshare.bean.UserDataBean;
import com.sf.sfshare.channel.adapter.ShareDetailCommentAdapter;
import com.sf.sfshare.channel.bean.ShareDetailCacheData;
import com.sf.sfshare.channel.service.ShareDetailService;
import com.sf.sfshare.community.activity.HisCommunityActivity;
import com.sf.sfshare.controls.CommentAnimHelper;
import com.sf.sfshare.controls.CountdownControl;
import com.sf.sfshare.controls.FileUploadDialog;
import com.sf.sfshare.controls.PopMenu;
import com.sf.sfshare.controls.PraiseHelper;
import com.sf.sfshare.controls.ShareDetail2FriendManager;
import com.sf.sfshare.controls.ShareDetailImageListControl;
import com.sf.sfshare.controls.sendmsg.MessageInfo;
import com.sf.sfshare.controls.sendmsg.SendMessageView;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.parse.ParseSubmitShare;
import com.sf.sfshare.parse.ShareDetailCommentParse;
import com.sf.sfshare.parse.ShareDetailParse;
import com.sf.sfshare.parse.UploadImgParse;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.FileUploadUtil;
import com.sf.sfshare.util.FunctionMenuDialog;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.Share2FriendManager;
import com.sf.sfshare.chat.bean.TimeStyleUtil;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/***
 * 分享详情
 * 
 * 
 */
public class AuctionShareDetailActivity extends BaseActivity {

	private static final String TAG = AuctionShareDetailActivity.class.getName();

	// 回复评论
	public static final int REPLY_COMMENT = 235;

	// 取消回复评论
	public static final int REPLY_COMMENT_CANCEL = 238;
	// 弹出式评论回复框
	public static final int PUP_COMMENT_ANSWER_DIALOG = 234;

	/**
	 * Static flag that is true while the send view is in reply mode. REPLY_COMMENT and the
	 * long-press reply item set it, while cancel, send, COMMENT_CONTROL_HIDE and onDestroy clear
	 * it. OnItemClickEvent reads it so it does not enter reply mode a second time. Being static,
	 * it is shared by every instance of this screen.
	 */
	public static boolean sendCommentViewSign = false;

	// listView底部隐藏
	public static final int COMMENT_CONTROL_HIDE = 110;
	/**
	 * Static handle that other code can post COMMENT_CONTROL_HIDE to. It is assigned in initView
	 * and set back to null in onDestroy, so it is null before this screen is created and after it
	 * is gone.
	 */
	public static DataUpdeteHandler mDataUpdeteHandler = null;

	/**
	 * Built with mHandler, the same dispatcher that handles reply and long-press messages. Rows
	 * reach it only through dataChange.
	 */
	private ShareDetailCommentAdapter mShareDetailAdapter;

	/**
	 * Cache entry for this shareId, taken from ShareDetailService or created empty. Each detail or
	 * comment load stores its result here, and onPause stamps it with the time and writes it back.
	 */
	private ShareDetailCacheData mShareDetailCacheData;
	/**
	 * Stays null until shareDetailLoad runs. The menu, praise, relation and broadcast handlers
	 * read it directly, so they rely on a load having finished; ll_more stays unclickable until
	 * then.
	 */
	private ShareDetailBean mShareDetailBean;

	private PopMenu popMenu;
	private LinearLayout ll_more;
	private SendMessageView send_msg;

	private ImageView iv_share_status;// 分享状态
	private ImageView iv_apply_status;// 申请状态
	private LinearLayout ll_apply_list;// 参与竞拍列表
	private TextView tv_apply_text;// 申请状态描述
	private TextView tv_apply_num;// 申请状态数量
	/**
	 * Hidden in initView and shown only at the end of a successful shareDetailLoad.
	 */
	private LinearLayout bottom_view;

	private ProgressBar progressLoadMore;

	private ListView lViShareDetail;

	/**
	 * Given the auction end time in shareDetailLoad. The same end time decides the text in
	 * tv_timeline_text and whether setMenu offers the join entry.
	 */
	private CountdownControl countdownControl;// 倒计时
	private TextView tv_timeline_text;

	private ImageView iv_praise_icon;

	/** 用户头像 */
	private ImageView imgUserIcon;
	/** 用户名 */
	private TextView tv_userName;
	/** 商品ID */
	private String shareId;
	/** 是否用户本人 */
	protected boolean mIsMyself;

	/** 商品图片展示 */
	private ShareDetailImageListControl imageListControl;
	/** 标签 */
	private TextView tv_share_label;
	/** 信用 */
	private TextView tv_star_num;
	/** 相关分享 */
	private TextView tv_relative_share_num;
	/** 拒发物品 */
	private TextView tv_deny_send_num;

	private TextView tv_praise_num;

	/** 分享者说的话 */
	private TextView txtStory;
	/** 捐赠得数量 */
	private TextView txtDonationCount;
	/**
	 * 标题
	 */
	private TextView txtShareTitle;

	private TextView txtCity;
	private TextView txtDegree;

	private TextView txtMore;

	/** 菜单项 */
	private List<SectionLabelInfo> menuInfo;
	/** 获取积分值 请求码 */
	protected final int REQUESTCODE_SHARE_SHATOTA = 10;
	/** 发起竞拍请求 */
	protected final int REQUESTCODE_SHARE_REQUEST = 12;
	/**
	 * Only shares of this type show the apply list and the donation info, and only they give
	 * non-owners the join-auction menu entry.
	 */
	private static final String SHARE_TYPE_GOODS = "GOODS";

	/**
	 * A new dialog is created for each long-press on a comment. OnItemClickEvent closes it after
	 * any pick.
	 */
	private FunctionMenuDialog mFunctionMenuDialog;

	private LinearLayout ll_DonationInfo;
	/** 上传成功的文件列表 */
	private ArrayList<String> mUploadedFileList;

	// 加载菜单项内容
	private static final String menu_item_req_Request = "参与竞拍";
	/**
	 * These labels are shown in the popup menu and are also the keys answerMenu matches on, so a
	 * label and its check always read the same constant.
	 */
	private static final String menu_item_req_ShareTo = "转发";
	private static final String menu_item_req_Relation = "收藏";
	private static final String menu_item_req_cancelShare = "取消分享";
	private static final String menu_item_req_endShare = "结束分享";
	private static final String menu_item_req_Report = "举报";
	private static final String menu_item_req_cancelRelation = "取消收藏";

	/** 评论 list View */
	private ArrayList<ShareDetailCommentsData> mShareDetailCommentsData = new ArrayList<ShareDetailCommentsData>();

	private LinearLayout ll_praise;

	/**
	 * True only when the last comment page came back full. It gates the load-more call made on
	 * scroll.
	 */
	private boolean refreshType = false;

	/**
	 * 下面的分页加载图标
	 */
	private View moreView;

	/**
	 * One-based comment page. Refresh and send reset it to 1, loadMoreData increments it, and a
	 * failed comment request steps it back. shareDetailCommentLoad replaces the list when it is 1
	 * and appends otherwise.
	 */
	private int mCommentPage = 1;

	private TextView tv_channel;

	/**
	 * The donor's user id. sendComment uses it as the recipient of a top-level comment, one that
	 * replies to no one.
	 */
	private String toUserId = "";
	private View headView;

	private SwipeRefreshLayout swipeLayout;

	public String PUBLISH_IMG_FLG = "publish_img_flg";
	/**
	 * Placeholder entry in a picture list. uploadPicture drops it so it is never uploaded.
	 */
	private String NoPhoto_Path = "default_photo";

	/**
	 * Created while the activity is being constructed, so it runs on the main thread and may touch
	 * views. msg.what selects the action, and msg.obj or msg.arg1 carries its data.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 回复评论
			case REPLY_COMMENT: {
				// msg.obj is the comment being answered. The send view is switched to reply mode
				// against that comment's author.
				ShareDetailCommentsInfo shareDetailCommentsInfo = (ShareDetailCommentsInfo) msg.obj;
				sendCommentViewSign = true;
				send_msg.setAnwserUserInfo(shareDetailCommentsInfo);
				send_msg.replyCancle();
				break;
			}
			// 取消回复评论
			case REPLY_COMMENT_CANCEL: {
				sendCommentViewSign = false;
				break;
			}
			case PUP_COMMENT_ANSWER_DIALOG:
				// Long-press on a comment opens a two-item dialog. OnItemClickEvent maps position
				// 0 to reply and position 1 to report, so the order of this array must match it.
				ShareDetailCommentsInfo shareDetailCommentsInfo = (ShareDetailCommentsInfo) msg.obj;
				// 长按评论
				mFunctionMenuDialog = new FunctionMenuDialog(
						AuctionShareDetailActivity.this,
						"",
						new String[] { "回复评论", "举报" },
						new OnItemClickEvent(shareDetailCommentsInfo));
				mFunctionMenuDialog.setup();
				break;
			case WaitingManagerUtil.AGAINS_LOAD_TYPE:
				// Posted by the retry view after a failed detail load, and reloads both the detail
				// and the comments.
				requestShareDetail(shareId);
				requestCommentList(shareId);
				break;
			case SendMessageView.START_TOSENDMSG:
				// With pictures, upload comes first and the comment is sent from the upload
				// callback; otherwise the text goes out at once. The flag is cleared and the
				// animation shown straight away, before the server replies.
				MessageInfo msginfo = (MessageInfo) msg.obj;
				// 发送文字和图片
				if (msginfo.getPicPathList() != null
						&& msginfo.getPicPathList().size() > 0) {
					uploadPicture(msginfo.getPicPathList(), msginfo);
				} else {
					sendComment(null, msginfo, null);
				}
				sendCommentViewSign = false;
				CommentAnimHelper.initAnimation(
						AuctionShareDetailActivity.this).show();
				break;
			case PopMenu.MSG_MENU_ITEM:
				// arg1 is the position of the chosen item and answerMenu uses it to index
				// menuInfo, so menuInfo must be the list the current popMenu was built from.
				int index = msg.arg1;
				answerMenu(index);
				break;
			case SendMessageView.FINISH_SENDMSG:// 发送图片完成
				// Posted from the upload dialog's click listener in uploadPicture.
				send_msg.finishSend();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView looks up views, and initView must run before
		// initData, because cached data is drawn into those views right away. The waiting view is
		// shown first and removed by the first shareDetailLoad.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_detail_main);
		WaitingManagerUtil.showWaitingView(this, mHandler);
		initView();
		initData();
		registBroadcast();
	}

	private void registBroadcast() {
		// 注册Broadcast
		IntentFilter filter = new IntentFilter();
		// Must match the action sent by the request side. The receiver is unregistered in
		// onDestroy.
		filter.addAction("sfshare.updateReq.cn");
		registerReceiver(updateReqReceiver, filter);
	}

	// 更新竞拍请求列表广播
	private BroadcastReceiver updateReqReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Each broadcast counts one more applicant and marks the current user as applied. For
			// example, applyNum 4 becomes 5 and applyState becomes 1, so the applied flag shows
			// and setMenu no longer offers the join entry, since that needs applyState 0.
			mShareDetailBean.setApplyNum(mShareDetailBean.getApplyNum() + 1);
			tv_apply_num.setText(String.valueOf(mShareDetailBean.getApplyNum()));
			mShareDetailBean.setApplyState(1);
			setApplyStatus(mShareDetailBean.getApplyState());
			setMenu();
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded first so the send view gets its own results, such as picked pictures. The
		// switch below has no cases, so nothing else reacts here.
		send_msg.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			default:
				break;
			}
		}

	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Pull-to-refresh reloads the detail and page 1 of the comments. The spinner is stopped
		// after a fixed 2000 ms, whether or not the responses have arrived.
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		swipeLayout.setColorScheme(R.color.holo_red_light1,
				R.color.holo_red_light2, R.color.holo_red_light3,
				R.color.holo_red_light4);
		swipeLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						requestShareDetail(shareId);
						// Resetting the page before the comment request makes the request ask for
						// page 1 and makes the load replace the list instead of appending to it.
						mCommentPage = 1;
						requestCommentList(shareId);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								swipeLayout.setRefreshing(false);
							}
						}, 2000);
					}
				});

		lViShareDetail = (ListView) findViewById(R.id.lViShareDetail);
		lViShareDetail.setOnScrollListener(mOnScrollListener);

		initListViewHeadView();
		initListViewBottomView();
		// Header and footer are added before setAdapter, which older platform versions require for
		// addHeaderView. Both views stay hidden until data arrives.
		lViShareDetail.addHeaderView(headView);
		lViShareDetail.addFooterView(moreView);// 底部分页
		// The adapter starts empty; cached or fetched comments reach it later through dataChange.
		ArrayList<ShareDetailCommentsData> mCommList = new ArrayList<ShareDetailCommentsData>();
		mShareDetailAdapter = new ShareDetailCommentAdapter(this, mCommList,
				mHandler);
		lViShareDetail.setAdapter(mShareDetailAdapter);
		setListViewBottomStyle(true);

		send_msg = (SendMessageView) findViewById(R.id.send_msg);
		send_msg.initview(this, mHandler);
		iv_share_status = (ImageView) findViewById(R.id.iv_share_status);
		iv_apply_status = (ImageView) findViewById(R.id.iv_apply_status);
		ll_apply_list = (LinearLayout) findViewById(R.id.ll_apply_list);
		tv_apply_text = (TextView) findViewById(R.id.tv_apply_text);
		tv_apply_num = (TextView) findViewById(R.id.tv_apply_num);

		bottom_view = (LinearLayout) findViewById(R.id.bottom_view);
		bottom_view.setVisibility(View.GONE);
		ll_praise = (LinearLayout) findViewById(R.id.ll_praise);
		ll_praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an item not yet praised reacts, so the call always passes true and hits the
				// praise endpoint. The animation plays before the server answers. Any exception,
				// for example with mShareDetailBean still null before the first load, is printed
				// and ignored.
				try {
					if (!mShareDetailBean.isPraise()) {
						doPraise(!mShareDetailBean.isPraise(), shareId);
						PraiseHelper.initAnimation(
								AuctionShareDetailActivity.this).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		ll_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// popMenu is built by setMenu. ll_more stays unclickable until shareDetailLoad has
				// called setMenu, so popMenu exists by the time this runs.
				popMenu.showAsDropDown(v);
			}
		});
		ll_more.setClickable(false);// 刚进来禁止弹出菜单显示
		// The whole content area stays hidden until the first detail load makes it visible.
		swipeLayout.setVisibility(View.GONE);
		mDataUpdeteHandler = new DataUpdeteHandler();
	}

	/**
	 * 设置 菜单选项
	 */
	private void setMenu() {
		// Rebuilds the menu from the current state: the favourite entry shows whichever of add or
		// remove fits isRelation, then forward and report always follow. Each item's code is its
		// position as text ("0", "1", ...), and that position comes back through
		// PopMenu.MSG_MENU_ITEM. It is called after every detail load, favourite change, state
		// change and apply broadcast.
		ArrayList<String> titleItemList = new ArrayList<String>();
		if (mShareDetailBean.isRelation()) {
			titleItemList.add(menu_item_req_cancelRelation);
		} else {
			titleItemList.add(menu_item_req_Relation);
		}
		titleItemList.add(menu_item_req_ShareTo);
		titleItemList.add(menu_item_req_Report);

		if (mIsMyself) {
			menuInfo = new ArrayList<SectionLabelInfo>();
			int i = 0;
			for (String str : titleItemList) {
				SectionLabelInfo mSectionLabelInfo = new SectionLabelInfo();
				mSectionLabelInfo.setName(str);
				mSectionLabelInfo.setCode(i++ + "");
				menuInfo.add(mSectionLabelInfo);
			}
			popMenu = new PopMenu(AuctionShareDetailActivity.this);
			popMenu.createView(menuInfo, mHandler);
		} else {
			// The join entry is offered only when all three tests pass. For example, a non-owner
			// with time left, applyState 0 and type GOODS gets four items, favourite, forward,
			// report and join, with codes 0 to 3. If the auction has ended, the list stops at
			// three.
			if (LeftTimeUtil.getLeftTime(mShareDetailBean.getAuctionEndTime()) > 0
					&& mShareDetailBean.getApplyState() == 0
					&& SHARE_TYPE_GOODS.equals(mShareDetailBean.getShareInfo()
							.getShareType())) {
				titleItemList.add(menu_item_req_Request);
			}
		}
		// This is the list and menu that remain in effect for both owners and non-owners.
		menuInfo = new ArrayList<SectionLabelInfo>();
		int i = 0;
		for (String str : titleItemList) {
			SectionLabelInfo mSectionLabelInfo = new SectionLabelInfo();
			mSectionLabelInfo.setName(str);
			mSectionLabelInfo.setCode(i++ + "");
			menuInfo.add(mSectionLabelInfo);
		}
		popMenu = new PopMenu(AuctionShareDetailActivity.this);
		popMenu.createView(menuInfo, mHandler);
	}

	private void answerMenu(int index) {
		// Matches the chosen item by its label, not its position. The cancelShare and endShare
		// branches map to states 3 and 2 in cancelShare.
		SectionLabelInfo mSectionLabelInfo = menuInfo.get(index);
		if (menu_item_req_Request.equals(mSectionLabelInfo.getName())) {
			// 参与竞拍
			requestShare();
		} else if (menu_item_req_Relation.equals(mSectionLabelInfo.getName())
				|| menu_item_req_cancelRelation.equals(mSectionLabelInfo
						.getName())) {
			// --收藏
			if (mIsMyself) {
				// The owner cannot favourite their own share; they get a toast instead of a
				// request.
				CommUtil.showAnimationToast(getApplicationContext(),
						getString(R.string.noRelationSelf));
			} else {
				doRelation(!mShareDetailBean.isRelation());
			}
		} else if (menu_item_req_Report.equals(mSectionLabelInfo.getName())) {
			// --举报
			Intent intent = new Intent();
			// Reports the share itself, with type "SHA", the item id, its story and the donor id.
			// OnItemClickEvent reports a user instead.
			intent.setClass(getApplicationContext(), ReportActivity.class);
			intent.putExtra("key", mShareDetailBean.getShareInfo()
					.getId());
			String b_content = mShareDetailBean.getShareInfo().getStory();
			intent.putExtra("b_content", b_content);
			intent.putExtra("b_userId", mShareDetailBean
					.getDonatorInfo().getUserId());
			intent.putExtra("type", "SHA");
			intent.putExtra("userId", ServiceUtil.getUserId(this));
			startActivity(intent);
		} else if (menu_item_req_ShareTo.equals(mSectionLabelInfo.getName())) {
			// --转发
			showSahre2FriendDialog();
		} else if (menu_item_req_cancelShare.equals(mSectionLabelInfo.getName())) {
			// --取消分享 status=3
			this.doEndShare(3, getString(R.string.cancelShareHint));
		} else if (menu_item_req_endShare.equals(mSectionLabelInfo.getName())) {
			// --结束分享status=2
			this.doEndShare(2, getString(R.string.cancelShareHint));
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// shareId comes from the launching intent's "shareId" extra and is the key for the cache,
		// the detail request and the comment request.
		shareId = getIntent().getStringExtra("shareId");
		mShareDetailCacheData = ShareDetailService
				.getShareDetailCahceData(shareId);
		// 如果该对象不存在 新建一个对象
		if (null == mShareDetailCacheData) {
			mShareDetailCacheData = new ShareDetailCacheData();
			mShareDetailCacheData.setShareDetailId(shareId);
		}
		if (null != mShareDetailCacheData) {
			// This local variable shadows the field; shareDetailLoad assigns the field itself.
			ShareDetailBean mShareDetailBean = mShareDetailCacheData
					.getShareDetailBean();
			ArrayList<ShareDetailCommentsData> commentsData = mShareDetailCacheData
					.getShareDetailCommentsData();
			// 先显示缓存数据
			if (null != mShareDetailBean) {
				// Cached detail and comments are drawn before the network replies. mCommentPage is
				// still 1 here, so the cached comments replace the list.
				shareDetailLoad(mShareDetailBean);
			}
			if (null != commentsData) {
				ShareDetailCommentBean mShareDetailCommentBean = new ShareDetailCommentBean();
				mShareDetailCommentBean.setComments(commentsData);
				shareDetailCommentLoad(mShareDetailCommentBean);
			}
		}
		// Fresh data is always requested, even when the cache supplied everything, and its results
		// overwrite what the cache drew.
		requestShareDetail(shareId);
		requestCommentList(shareId);
	}

	/**
	 * 初始化listview head view
	 */
	private void initListViewHeadView() {
		// Inflated without a parent so it can be handed to addHeaderView. It stays GONE until
		// shareDetailLoad fills it.
		headView = LayoutInflater.from(this).inflate(
				R.layout.share_detail_title, null);
		txtShareTitle = (TextView) headView.findViewById(R.id.txtShareTitle);
		txtTime = (TextView) headView.findViewById(R.id.txtTime);
		tv_channel = (TextView) headView.findViewById(R.id.tv_channel);
		txtStory = (TextView) headView.findViewById(R.id.txtStory);
		txtDonationCount = (TextView) headView
				.findViewById(R.id.txtDonationCount);
		txtCity = (TextView) headView.findViewById(R.id.txtCity);
		txtDegree = (TextView) headView.findViewById(R.id.txtDegree);
		ll_DonationInfo = (LinearLayout) headView
				.findViewById(R.id.ll_DonationInfo);
		tv_userName = (TextView) headView.findViewById(R.id.tv_userName);
		tv_share_label = (TextView) headView.findViewById(R.id.tv_share_label);
		tv_star_num = (TextView) headView.findViewById(R.id.tv_star_num);
		tv_relative_share_num = (TextView) headView
				.findViewById(R.id.tv_relative_share_num);
		tv_deny_send_num = (TextView) headView
				.findViewById(R.id.tv_deny_send_num);
		ll_praise = (LinearLayout) headView.findViewById(R.id.ll_praise);
		iv_praise_icon = (ImageView) headView.findViewById(R.id.iv_praise_icon);
		tv_praise_num = (TextView) headView.findViewById(R.id.tv_praise_num);
		imgUserIcon = (ImageView) headView.findViewById(R.id.imgUserIcon);
		imageListControl = (ShareDetailImageListControl) headView
				.findViewById(R.id.imageListControl);

		// The divider and countdown are always shown on this auction screen.
		headView.findViewById(R.id.ll_deline).setVisibility(View.VISIBLE);

		tv_timeline_text = (TextView) headView
				.findViewById(R.id.tv_timeline_text);
		countdownControl = (CountdownControl) headView
				.findViewById(R.id.countdownControl);
		countdownControl.setVisibility(View.VISIBLE);

		headView.setVisibility(View.GONE);

	}

	/**
	 * 初始化listview下面的更多控件,显示加载更多,正在加载
	 */
	private void initListViewBottomView() {
		// Footer that shows loading or failure text. Tapping it calls loadMoreData, which also
		// serves as a retry after a failure. setRefreshMode shows it only after a full page.
		moreView = LayoutInflater.from(this).inflate(
				R.layout.social_share_circle_bottom, null);
		moreView.setVisibility(View.GONE);
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreData();
			}
		});
		txtMore = (TextView) moreView.findViewById(R.id.txtMore);
		progressLoadMore = (ProgressBar) moreView
				.findViewById(R.id.progressLoadMore);
	}

	/**
	 * 
	 * listview 的改变监听
	 */

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// getCount includes the header and footer, so this fires when the footer is the
				// last visible row and the list has stopped moving. refreshType keeps it from
				// paging after a short final page.
				if (lViShareDetail.getLastVisiblePosition() == (lViShareDetail
						.getCount() - 1) && refreshType) {
					// 当前状态为停止滑动
					// 分页处理
					loadMoreData();
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 滚动
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

	};
	private TextView txtTime;

	/**
	 * 获取更多数据
	 */
	private void loadMoreData() {
		// Switches the footer to loading text. The page number advances only when comments are
		// already shown, so with an empty list no request is made.
		setListViewBottomStyle(true);
		if (mShareDetailCommentsData != null
				&& mShareDetailCommentsData.size() > 0) {
			mCommentPage++;
			requestCommentList(shareId);
		}

	}

	/**
	 * 初始化 bottom 的样式
	 * 
	 * @param isLoadData
	 */
	private void setListViewBottomStyle(boolean isLoadData) {
		// 初始化 bottom 的样式
		if (isLoadData) {
			// Loading style: waiting text with spinner. The other style shows the failure text
			// without the spinner.
			txtMore.setText(R.string.waiting);
			progressLoadMore.setVisibility(View.VISIBLE);
		} else {
			txtMore.setText(R.string.loadFail);
			progressLoadMore.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据数据列表数量更新底部刷新 图标
	 * 
	 * @param pageSize
	 * @param itemSize
	 */
	private void setRefreshMode(int pageSize, int itemSize) {
		// Compares the size of the latest page with the page size. With pageSize 10, a page of 7
		// hides the footer and stops paging; a page of 10 shows it and allows another request.
		// When the last page holds exactly 10, one more request returns fewer and ends paging.
		if (itemSize < pageSize) {
			moreView.setVisibility(View.GONE);
			refreshType = false;
		} else {
			moreView.setVisibility(View.VISIBLE);
			refreshType = true;
		}
	}

	/**
	 * 请求商品详细信息web service
	 */
	private void requestShareDetail(String shareId) {
		// 初始化数据请求结果处理对象
		RequestObject request = new RequestObject(new ShareDetailParse()) {
			@Override
			public void sucess(ResultData result) {
				Log.v(TAG, ".......requestChannelInfo() result");
				// 更新界面
				shareDetailLoad(result);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				WaitingManagerUtil.againsWaitingView(
						AuctionShareDetailActivity.this, mHandler);
				ServiceUtil.doFail(failCode, failInfo,
						AuctionShareDetailActivity.this);
			}
		};
		// 初始化请求参数对象
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("id", shareId);
		paramMap.put("userId", ServiceUtil.getUserId(this));
		DataRequestControl.getInstance().requestData(request, "shareDetail",
				"https://www.app-portal.example/service/shareDetail",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
				paramMap);
	}

	/**
	 * 商品详情加载
	 * 
	 * @param result
	 */
	@SuppressWarnings("deprecation")
	private void shareDetailLoad(ResultData result) {
		// The whole body runs inside one try. If any step throws, such as a missing donator, the
		// views made visible at the end stay hidden and the menu stays disabled.
		try {
			WaitingManagerUtil.dismissWaitingView(this, null);
			// Stored in the cache too, so onPause saves the latest detail.
			mShareDetailBean = (ShareDetailBean) result;
			mShareDetailCacheData.setShareDetailBean(mShareDetailBean);
			String iconUrl = null;
			ShareDonatorInfo donatorInfo = null;
			ShareInfo shareInfo = null;
			if (mShareDetailBean != null) {
				donatorInfo = mShareDetailBean.getDonatorInfo();
				shareInfo = mShareDetailBean.getShareInfo();
				if (donatorInfo != null) {
					donatorInfo.getUserLevelDetail();
				}
				// 判断是否自己分享
				if (ServiceUtil.getUserId(this).equals(donatorInfo.getUserId())) {
					mIsMyself = true;
				}
				// 查看（或修改竞拍）我要竞拍请发送广播
				Intent intent = new Intent();
				intent.setAction("com.auction.requestlist.cn");
				intent.putExtra("mShareDetailBean", mShareDetailBean);
				intent.putExtra("mIsMyself", mIsMyself);
				sendBroadcast(intent);
			}
			toUserId = donatorInfo.getUserId();
			if (ServiceUtil.getUserId(this).equals(donatorInfo.getUserId())) {
				mIsMyself = true;
			}
			txtDonationCount.setText(getString(R.string.shareGoodsCount1,
					shareInfo.getDonationCount()));
			String degree = shareInfo.getDegree();
			// A null or blank degree hides its field, and other values are shown trimmed.
			if (degree == null || "".equals(degree.trim())) {
				txtDegree.setVisibility(View.GONE);
			} else {
				txtDegree.setVisibility(View.VISIBLE);
				txtDegree.setText(degree.trim());
			}
			// A null or blank city is shown as the fixed privacy text instead.
			String cityName = shareInfo.getCityName();
			if (cityName != null) {
				cityName = cityName.trim();
				if ("".equals(cityName)) {
					cityName = "保密";
				}
			} else {
				cityName = "保密";
			}

			txtCity.setText(cityName);
			txtStory.setText(shareInfo.getStory());
			tv_userName.setText(donatorInfo.getNickName());
			tv_share_label.setText(shareInfo.getSectionName());
			tv_star_num.setText(donatorInfo.getStars() + "");
			tv_relative_share_num.setText(mShareDetailBean.getParticipateNum()
					+ "");
			tv_deny_send_num.setText(mShareDetailBean
					.getRejectShipmentsCount() + "");
			tv_praise_num.setText(String.valueOf(mShareDetailBean
					.getPraiseNum()));
			if (mShareDetailBean.isPraise()) {
				iv_praise_icon.setImageResource(R.drawable.praise_icon_red);
			} else {
				iv_praise_icon.setImageResource(R.drawable.praise_icon_gray);
			}
			tv_apply_text.setText("出豆竞拍  ");
			tv_apply_num.setText(String.valueOf(mShareDetailBean.getApplyNum()));
			// Only GOODS shares show the apply list and donation info. A tap on the list
			// broadcasts a jump to the request list.
			if (SHARE_TYPE_GOODS.equals(shareInfo.getShareType())) {
				ll_apply_list.setVisibility(View.VISIBLE);
				ll_apply_list.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toRequestList();
					}
				});

				ll_DonationInfo.setVisibility(View.VISIBLE);
			} else {
				ll_apply_list.setVisibility(View.GONE);
				ll_DonationInfo.setVisibility(View.GONE);
			}
			// 用户头像
			iconUrl = donatorInfo.getImg();
			// A blank avatar URL falls back to the bundled default image.
			if (iconUrl != null && !"".equals(iconUrl.trim())) {
				ServiceUtil.loadUserIconRound(iconUrl, imgUserIcon);
			} else {
				imgUserIcon.setImageResource(R.drawable.avatar1);
			}
			// Reads the bean at click time, so it uses the latest load. The donor's community page
			// opens only when the donor is not the current user.
			imgUserIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShareDonatorInfo donatorInfo = mShareDetailBean
							.getDonatorInfo();
					if (!ServiceUtil.getUserId(getApplicationContext())
							.equals(donatorInfo.getUserId())) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),
								HisCommunityActivity.class);
						intent.putExtra("user_id", donatorInfo.getUserId());
						startActivity(intent);
					}
				}
			});
			imageListControl.createView(this, shareInfo.getImgs());
			txtShareTitle.setText(shareInfo.getTitle());
			setApplyStatus(mShareDetailBean.getApplyState());
			setShareState(shareInfo.getState());
			// The creation time is text in the pattern "yyyyMMddHHmmssSS" and is converted for
			// display; without it the time field is empty.
			String tiemData = shareInfo.getCreateTm();
			if (tiemData != null) {
				String showDate = null;
				showDate = TimeStyleUtil.getDateShowStyle(tiemData,
						"yyyyMMddHHmmssSS");
				txtTime.setText(showDate);
			} else {
				txtTime.setText("");
			}

			tv_channel.setText(mShareDetailBean.getChannelName());
			// 更新菜单
			setMenu();
			// 倒计时
			countdownControl.initView(mShareDetailBean.getAuctionEndTime(), 0);
			try {
				if (LeftTimeUtil.getLeftTime(mShareDetailBean
						.getAuctionEndTime()) > 0) {
					tv_timeline_text.setText("该物品将在");
				} else {
					tv_timeline_text.setText("该物品");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reveals the content and enables the more menu only after every field above has been
			// filled.
			headView.setVisibility(View.VISIBLE);
			swipeLayout.setVisibility(View.VISIBLE);
			bottom_view.setVisibility(View.VISIBLE);
			ll_more.setClickable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 状态——0：默认，1：申请
	private void setApplyStatus(int applystatus) {
		// Applied-state flag: visible only for state 1. State 0 and any other value hide it.
		iv_apply_status.setImageResource(R.drawable.applied_flag);
		switch (applystatus) {
		case 0:// 默认
			iv_apply_status.setVisibility(View.GONE);
			break;
		case 1:
			// 申请状态
			iv_apply_status.setVisibility(View.VISIBLE);
			break;
		default:
			iv_apply_status.setVisibility(View.GONE);
			break;
		}
	}

	// status=2--结束，3--、取消
	private void setShareState(int state) {
		// Share state badge: 2 and 10 show the end image and 3 the cancel image. For 9, the owner
		// sees no badge and others see the end image, which relies on mIsMyself being set first.
		// Any other state hides the badge.
		switch (state) {
		case 2:
			// 结束
			iv_share_status.setImageResource(R.drawable.status_end);
			iv_share_status.setVisibility(View.VISIBLE);
			break;
		case 3:
			// 取消
			iv_share_status.setImageResource(R.drawable.status_cancel);
			iv_share_status.setVisibility(View.VISIBLE);
			break;
		case 9:
			if (mIsMyself) {
				iv_share_status.setVisibility(View.GONE);
			} else {
				iv_share_status.setImageResource(R.drawable.status_end);
				iv_share_status.setVisibility(View.VISIBLE);
			}
			break;
		case 10:
			iv_share_status.setImageResource(R.drawable.status_end);
			iv_share_status.setVisibility(View.VISIBLE);
			break;
		default:
			iv_share_status.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 请求商品详细评论列表 web service
	 */
	private void requestCommentList(String key) {
		// 初始化数据请求结果处理对象
		RequestObject loadCommentRequest = new RequestObject(
				new ShareDetailCommentParse()) {
			@Override
			public void sucess(ResultData result) {
				Log.v(TAG, ".......requestCommentList() result");
				// 更新界面
				shareDetailCommentLoad(result);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				// Steps the page back after a failure so the next loadMoreData asks for the same
				// page again. For example, a failed page 3 leaves 2, and the next attempt asks for
				// 3 again. The footer then shows the failure text.
				mCommentPage -= 1;
				mCommentPage = mCommentPage < 0 ? 1 : mCommentPage;
				ServiceUtil.doFail(failCode, failInfo,
						AuctionShareDetailActivity.this);
				setListViewBottomStyle(false);
			}
		};
		// 初始化请求参数对象
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The comments are keyed by share id under type "SHA". The page size of 10 here must match
		// the 10 passed to setRefreshMode.
		paramMap.put("key", key);
		paramMap.put("type", "SHA");
		paramMap.put("sPage", String.valueOf(mCommentPage));
		paramMap.put("pageSize", String.valueOf(10));
		DataRequestControl.getInstance().requestData(loadCommentRequest,
				"requestCommentList",
				"https://www.app-portal.example/service/commentList",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
				paramMap);
	}

	/**
	 * 商品评论列表加载
	 * 
	 * @param result
	 */
	private void shareDetailCommentLoad(ResultData result) {
		try {
			// Page 1 swaps in the returned list itself; later pages append to the current list.
			// The adapter and the cache are then given that same list object.
			ShareDetailCommentBean mShareDetailCommentBean = (ShareDetailCommentBean) result;
			if (mCommentPage == 1) {
				// 刷新
				mShareDetailCommentsData = mShareDetailCommentBean.getComments();
			} else {
				// 分页加载
				mShareDetailCommentsData.addAll(mShareDetailCommentBean
						.getComments());
			}
			setRefreshMode(10, mShareDetailCommentBean
					.getComments().size());
			mShareDetailAdapter.dataChange(mShareDetailCommentsData);
			mShareDetailCacheData
					.setShareDetailCommentsData(mShareDetailCommentsData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传图片，并且上传用户的评论
	 * 
	 * @param arrayList
	 * @param msginfo
	 */
	private void uploadPicture(ArrayList<String> arrayList,
			final MessageInfo msginfo) {
		// The upload dialog sits at the bottom of the screen. Its click posts FINISH_SENDMSG so
		// the send view leaves sending mode.
		FileUploadDialog.showDialog(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = mHandler.obtainMessage();
				msg.what = SendMessageView.FINISH_SENDMSG;
				mHandler.sendMessage(msg);
			}
		}, Gravity.BOTTOM);
		// 删除无意义列表项
		ArrayList<String> picPathList = new ArrayList<String>();
		// Keeps only local files: the placeholder and any entry starting with "http" are dropped.
		// For example, [a.jpg, default_photo, http-prefixed path] leaves [a.jpg].
		for (String string : arrayList) {
			if (!string.equals(NoPhoto_Path) && !string.startsWith("http")) {
				picPathList.add(string);
			}
		}
		RequestObject sendCommentRequest = new RequestObject(
				new UploadImgParse()) {
			@Override
			public void sucess(ResultData result) {
				Log.v(TAG, ".......uploadPicture() result");
				UploadImgBean imgBean = (UploadImgBean) result;
				// 发送评论
				mCommentPage = 1;
				sendComment(null, msginfo, imgBean);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				ServiceUtil.doFail(failCode, failInfo,
						AuctionShareDetailActivity.this);
			}
		};

		// When the upload finishes, the uploaded names are stored, the page is reset, and the
		// comment is sent with no imgBean, since sendComment reads mUploadedFileList instead. If
		// the upload fails, the dialog is only dismissed and no comment is sent.
		FileUploadUtil fileUploadUtil = new FileUploadUtil(
				getApplicationContext());
		fileUploadUtil.setUploadFileList(picPathList);
		fileUploadUtil
				.setUploadFileCompleteListener(new FileUploadUtil.OnUploadFileCompleteListener() {

					@Override
					public void onUploadFileComplete(
							ArrayList<String> uploadedFileList,
							ArrayList<String> failedList) {
						mUploadedFileList = uploadedFileList;
						// 发送评论
						mCommentPage = 1;
						sendComment(null, msginfo, null);
						FileUploadDialog.dismissDialog();
					}

					@Override
					public void onUploadFileFailed(ArrayList<String> uploadFileList) {
						FileUploadDialog.dismissDialog();
					}
				});
		fileUploadUtil.doUploadFile();
	}

	/**
	 * 评论提交请求 web service
	 */
	protected void sendComment(Button sendCommentBtn, final MessageInfo msginfo,
			UploadImgBean imgBean) {
		// On success the new comment is not fetched again. A local entry is built from the
		// logged-in user's id, avatar, nickname and reputation, the reply target's name and the
		// current time, then put at the top of the list.
		RequestObject sendCommentRequest = new RequestObject(
				new ParseSubMsg()) {
			@Override
			public void sucess(ResultData result) {
				Log.v(TAG, ".......sendComment() result");
				SubMesgRes msgbean = (SubMesgRes) result;
				ActionPropsUtil.showProps(AuctionShareDetailActivity.this,
						msgbean);
				ShareDetailCommentsInfo nowCommentsData = new ShareDetailCommentsInfo();
				nowCommentsData.setContent(msginfo.getMessage());
				nowCommentsData.setUserid(ServiceUtil
						.getUserInfo(AuctionShareDetailActivity.this)
						.getUserId());
				nowCommentsData.setUsr_img(ServiceUtil
						.getUserInfo(AuctionShareDetailActivity.this)
						.getUsrImg());
				nowCommentsData.setId(shareId);
				nowCommentsData.setTrue_name(ServiceUtil
						.getUserInfo(AuctionShareDetailActivity.this)
						.getUserNikeName());
				UserDataBean mUserDataBean = ServiceUtil
						.getUserDataBean(AuctionShareDetailActivity.this);
				nowCommentsData.setReputation(mUserDataBean.getReputation()
						+ "");
				ShareDetailCommentsInfo anwserUserInfo = msginfo
						.getAnwserUserInfo();
				if (anwserUserInfo != null) {
					nowCommentsData
							.setToUserName(anwserUserInfo.getTrue_name());
				}

				// The creation time is the current time in milliseconds, stored as text.
				Calendar calendar = Calendar.getInstance();
				nowCommentsData.setCreateTm(calendar.getTimeInMillis() + "");
				if (mUploadedFileList != null && mUploadedFileList.size() > 0) {
					ArrayList<String> imgUrlList = new ArrayList<String>();
					for (int i = 0; i < mUploadedFileList.size(); i++) {
						// Each uploaded name becomes a full image URL by adding the fixed
						// image-server prefix.
						String imgUrl = "http://img-cdn.example/imgserver/"
								+ mUploadedFileList.get(i);
						imgUrlList.add(imgUrl);
					}
					nowCommentsData.setImgs(imgUrlList);
				}
				ShareDetailCommentsData mShareDetailCommentsData = new ShareDetailCommentsData();
				mShareDetailCommentsData.setCommentInfo(nowCommentsData);

				ArrayList<ShareDetailCommentsInfo> mShareDetailCommentsInfoArray = new ArrayList<ShareDetailCommentsInfo>();
				// Holds the reply target, or a single null entry for a top-level comment.
				mShareDetailCommentsInfoArray.add(msginfo.getAnwserUserInfo());

				mShareDetailCommentsData
						.setOriginComment(mShareDetailCommentsInfoArray);
				// The comment count is raised by one on the local bean only.
				mShareDetailBean.setCommetNum(mShareDetailBean.getCommetNum()+1);
				// Qualified with the outer class because the local variable of the same name
				// shadows the field. Adding at index 0 puts the new comment first, and
				// setSelection(0) scrolls to it.
				AuctionShareDetailActivity.this.mShareDetailCommentsData.add(0,
						mShareDetailCommentsData);
				mShareDetailAdapter.dataChange(AuctionShareDetailActivity.this.mShareDetailCommentsData);
				if (mUploadedFileList != null) {
					mUploadedFileList.clear();
				}
				send_msg.finishSend();
				lViShareDetail.setSelection(0);// 评论完成后，滚动评论到最新的一个
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				ServiceUtil.doFail(failCode, failInfo,
						AuctionShareDetailActivity.this);
			}
		};

		// Joins the uploaded names with commas and removes the trailing one. For example, [a, b]
		// gives "a,b", and no uploads give an empty string.
		StringBuffer imgUrls = new StringBuffer();
		if (mUploadedFileList != null && mUploadedFileList.size() > 0) {
			for (String path : mUploadedFileList) {
				imgUrls.append(path);
				imgUrls.append(",");
			}
			imgUrls.deleteCharAt(imgUrls.lastIndexOf(","));
		}

		// 初始化请求参数对象
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ServiceUtil.getUserId(this));
		paramMap.put("ticket", ServiceUtil.getTicket(this));
		paramMap.put("type", "SHA");
		paramMap.put("key", shareId);
		paramMap.put("content", msginfo.getMessage());
		paramMap.put("imgUrl", imgUrls.toString());

		// A reply is addressed to the target's user id and comment id with isApplied "1". A
		// top-level comment goes to the donor with isApplied "0" and no commentId.
		ShareDetailCommentsInfo anwserUserInfo = msginfo.getAnwserUserInfo();
		if (anwserUserInfo != null) {
			paramMap.put("toUserId", anwserUserInfo.getUserid());
			paramMap.put("commentId", anwserUserInfo.getId());
			paramMap.put("isApplied", "1");
		} else {
			paramMap.put("toUserId", toUserId);
			paramMap.put("isApplied", "0");
		}
		DataRequestControl.getInstance().requestData(sendCommentRequest,
				"sendCommentRequest",
				"https://www.app-portal.example/service/saveComment",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
				paramMap);
	}

	/**
	 * 添加赞(取消赞) web service
	 */
	protected void doPraise(final boolean isPraise, String key) {
		// The endpoint follows isPraise: praise or unpraise. On success the count moves by one,
		// for example 5 to 6 when praising, and the icon turns red or gray. Props are shown only
		// on praise.
		RequestObject praiseRequest = new RequestObject(new ParseSubMsg()) {
			@Override
			public void sucess(ResultData result) {
				Log.v(TAG, ".......doPraise() result");
				mShareDetailBean.setPraise(isPraise);
				if (isPraise) {
					int praiseNum = mShareDetailBean.getPraiseNum() + 1;
					mShareDetailBean.setPraiseNum(praiseNum);
					tv_praise_num.setText(praiseNum + "");
					iv_praise_icon.setImageResource(R.drawable.praise_icon_red);
					SubMesgRes msgbean = (SubMesgRes) result;
					ActionPropsUtil.showProps(AuctionShareDetailActivity.this,
							msgbean);
				} else {
					int praiseNum = mShareDetailBean.getPraiseNum() - 1;
					mShareDetailBean.setPraiseNum(praiseNum);
					tv_praise_num.setText(praiseNum + "");
					iv_praise_icon.setImageResource(R.drawable.praise_icon_gray);
				}
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				ServiceUtil.doFail(failCode, failInfo,
						AuctionShareDetailActivity.this);
			}
		};

		// 初始化请求参数对象
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ServiceUtil.getUserId(this));
		paramMap.put("ticket", ServiceUtil.getTicket(this));
		paramMap.put("key", key);
		paramMap.put("type", "SHA");

		String url = "https://www.app-portal.example/service/praise";
		if (!isPraise) {
			url = "https://www.app-portal.example/service/unpraise";
		}
		DataRequestControl.getInstance().requestData(praiseRequest,
				"praiseRequest", url, DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), paramMap);

	}

	/**
	 * 发起竞拍
	 */
	private void requestShare() {
		// Opens the auction request screen only when the credit-point constants are available. It
		// passes the title, id, images, end time and bean with REQUESTCODE_SHARE_REQUEST;
		// onActivityResult only forwards the result to send_msg.
		ConstantForCreditPointBean constantForCreditPointBean = ServiceUtil
				.getConstantForCreditPointBean(getApplicationContext());
		boolean isCanRequest = true;
		if (constantForCreditPointBean != null && isCanRequest) {
			// 跳转向 竞拍
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),
					AuctionRequestActivity.class);
			intent.putExtra("goodsName", mShareDetailBean.getShareInfo()
					.getTitle());// 标题
			intent.putExtra("goodsId", mShareDetailBean.getShareInfo().getId()
					+ "");// 商品id
			// 图片列表
			intent.putExtra("GOODS_IMGS", mShareDetailBean.getShareInfo()
					.getImgs());
			intent.putExtra("AUCTION_ENDTIME", mShareDetailBean.getAuctionEndTime());

			intent.putExtra("REQ_USERBEAN", mShareDetailBean.getBean());// 当前分享者
			startActivityForResult(intent, REQUESTCODE_SHARE_REQUEST);
		}
	}

	/**
	 * 【收藏】、【取消收藏】单击事件 web service
	 */

	protected void doRelation(final boolean isRelation) {
		// Chooses saveRelation or deleteRelation from the flag. On success the bean's flag is
		// updated and setMenu runs, so the menu label switches between favourite and unfavourite.
		RequestObject relationRequest = new RequestObject(
				new ParseSubmitShare()) {
			@Override
			public void sucess(ResultData result) {
				mShareDetailBean.setRelation(isRelation);
				setMenu();
				if (isRelation) {
					CommUtil.showAnimationToast(getApplicationContext(),
							"收藏成功");
				} else {
					CommUtil.showAnimationToast(getApplicationContext(),
							"已取消收藏");
				}
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				ServiceUtil.doFail(failCode, failInfo,
						getApplicationContext());
			}
		};
		String url = "https://www.app-portal.example/service/saveRelation";
		if (!isRelation) {
			url = "https://www.app-portal.example/service/deleteRelation";
		}
		// 初始化请求参数对象
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ServiceUtil.getUserId(this));
		paramMap.put("ticket", ServiceUtil.getTicket(this));
		paramMap.put("key", mShareDetailBean.getShareInfo().getId() + "");
		paramMap.put("type", "SHA");

		DataRequestControl.getInstance().requestData(relationRequest,
				"relationRequest", url, DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), paramMap);
	}

	/**
	 * 最后结束分享
	 * 
	 * @param doEndSharetype
	 * @param endShareHint
	 */
	private void doEndShare(final int doEndSharetype, String endShareHint) {
		// 显示对话框
		showAlertDialog(null, endShareHint, 0,
				getString(R.string.ok), getString(R.string.cancel),
				new BaseActivity.OnDialogClickListener() {
					// Only the confirm button sends the state change; cancel just closes the
					// dialog.
					@Override
					public void onPositiveButtonClick() {
						cancelShare(doEndSharetype);
					}

					@Override
					public void onNegativeButtonClick() {

					}
				}, true);
	}

	/**
	 * 分享取消 web service .//status=3--、取消2-结束
	 */
	protected void cancelShare(final int doEndSharetype) {
		// 显示 正在进行中 对话框
		showLoadingDialog(null, getString(R.string.waitMinit), null);
		// The loading dialog shown above is dismissed on both success and failure. On success the
		// new state is written into the bean, then the badge and menu are redrawn, with a toast
		// for state 2 or 3.
		RequestObject cancelShareRequest = new RequestObject(
				new ParseSubmitShare()) {

			@Override
			public void sucess(ResultData result) {
				mShareDetailBean.getShareInfo().setState(doEndSharetype);
				setShareState(mShareDetailBean.getShareInfo().getState());
				setMenu();
				dismissLoadingDialog();
				if (mShareDetailBean.getShareInfo().getState() == 2) {
					CommUtil.showToast(getApplicationContext(),
							getString(R.string.endShareSuccess));
				} else if (mShareDetailBean.getShareInfo().getState() == 3) {
					CommUtil.showToast(getApplicationContext(),
							getString(R.string.cancelSuccess));
				}

			}

			@Override
			public void Fail(int failCode, String failInfo) {
				dismissLoadingDialog();
				ServiceUtil.doFail(failCode, failInfo,
						getApplicationContext());

			}
		};
		// 初始化请求参数对象
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ServiceUtil.getUserId(this));
		paramMap.put("ticket", ServiceUtil.getTicket(this));
		paramMap.put("type", "SHA");
		// The target state, 2 to end or 3 to cancel, is sent with the share id to updateState.
		paramMap.put("state", String.valueOf(doEndSharetype));
		paramMap.put("id", String.valueOf(mShareDetailBean.getShareInfo()
				.getId()));

		DataRequestControl.getInstance().requestData(cancelShareRequest,
				"cancelShareRequest",
				"https://www.app-portal.example/service/updateState",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
				paramMap);
	}

	private ShareDetail2FriendManager share2FriendManager;

	/**
	 * 显示分享到好友对话框
	 */
	private void showSahre2FriendDialog() {
		// The excerpt is the story cut to 40 characters, with "..." only if the story was longer.
		// For example, a 50-character story gives 40 characters plus "...", while exactly 40 gives
		// no ellipsis. The first image, if any, is the icon, and the id goes through
		// Integer.valueOf, so it must be numeric text.
		share2FriendManager = new ShareDetail2FriendManager(this);
		String content = mShareDetailBean.getShareInfo().getStory();
		StringBuffer buf = new StringBuffer();
		int contentLen = 40;
		buf.append(content.substring(0, content.length() < contentLen ? content.length() : contentLen));
		if (content.length() > contentLen) {
			buf.append("...");
		}
		String iconUrl = null;
		if (mShareDetailBean.getShareInfo().getImgs() != null
				&& !mShareDetailBean.getShareInfo().getImgs().isEmpty()){
			iconUrl = mShareDetailBean.getShareInfo().getImgs().get(0);
		}
		share2FriendManager.initData(getWeiboContent(mShareDetailBean.getShareInfo().getTitle()+ buf.toString()), iconUrl, mShareDetailBean.getShareInfo().getTitle(), buf.toString(), 1, Integer.valueOf(mShareDetailBean.getShareInfo().getId()));
		share2FriendManager.setShare2FriendListener(new Share2FriendManager.Share2FriendListener() {

			@Override
			public void onShare2Friend(int share2FriendType) {
				// Marks the result OK once the item has been forwarded, for whichever screen
				// started this one.
				setResult(RESULT_OK);
			}
		});
		share2FriendManager.showShare2FriendDialog(getString(R.string.sendEventDonationSuccess));
	}

	/**
	 * 请发送分享的文字内容信息
	 * 
	 * @param info
	 * @return
	 */
	private String getWeiboContent(String info) {
		// Builds the shared text from the given info, then the theme text with the site address,
		// then the download text with a link that ends in the current user's id.
		String themeInfo = getString(R.string.weibo_share_detail)
				+ "http://www.app-portal.example";
		String download = getString(R.string.weibo_info_download)
				+ Share2FriendManager.download_url + ServiceUtil.getUserId(this);
		String content = info + themeInfo + download;
		return content;
	}

	/**
	 * 跳入竞拍请求列表
	 */
	private void toRequestList() {
		// Uses the same action as the detail broadcast in shareDetailLoad. The jump flag tells the
		// receiver to open the request list.
		Intent intent = new Intent();
		intent.setAction("com.auction.requestlist.cn");
		intent.putExtra("jumpto_requestlist", true);
		sendBroadcast(intent);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics agent can time this screen.
		MobclickAgent.onResume(this);
	}

	// 暂停
	@Override
	public void onPause() {
		// Each pause saves the current detail and comments with a timestamp, so the next visit to
		// this shareId draws them from the cache before the network replies.
		long currentTime = System.currentTimeMillis();
		mShareDetailCacheData.setTime(currentTime);
		ShareDetailService.addShareDetailCahceData(mShareDetailCacheData);
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Clears the static handler and flag so they do not outlive this screen, frees the image
		// list's resources, and unregisters the receiver registered in registBroadcast.
		mDataUpdeteHandler = null;
		sendCommentViewSign = false;
		if (imageListControl != null) {
			imageListControl.releaseSource();
		}
		unregisterReceiver(updateReqReceiver);
		super.onDestroy();
	}

	/**
	 * Handler behind the static mDataUpdeteHandler. COMMENT_CONTROL_HIDE takes the send view out
	 * of its current mode and clears the reply flag.
	 */
	@SuppressLint("HandlerLeak")
	public class DataUpdeteHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case COMMENT_CONTROL_HIDE:
				send_msg.cancelSendModel();
				sendCommentViewSign = false;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Holds the long-pressed comment for the dialog. Position 0 enters reply mode unless a reply
	 * is already in progress. Position 1 reports the comment's author as type "USER" with key "0".
	 * The dialog is closed after either pick.
	 */
	private class OnItemClickEvent implements AdapterView.OnItemClickListener {
		private ShareDetailCommentsInfo shareDetailCommentsInfo;

		public OnItemClickEvent(ShareDetailCommentsInfo shareDetailCommentsInfo) {
			this.shareDetailCommentsInfo = shareDetailCommentsInfo;

		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			if (position == 0) {
				if (!sendCommentViewSign) {
					sendCommentViewSign = true;
					send_msg.setAnwserUserInfo(shareDetailCommentsInfo);
					send_msg.replyCancle();
				}
			} else if (position == 1) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ReportActivity.class);
				String key = "0";
				String b_content = "举报昵称为" + "\""
						+ shareDetailCommentsInfo.getTrue_name() + "\"" + "的用户。";
				String type = "USER";
				String b_userId = shareDetailCommentsInfo.getUserid();
				String userId = ServiceUtil
						.getUserId(getApplicationContext());
				intent.putExtra("key", key);
				intent.putExtra("b_content", b_content);
				intent.putExtra("b_userId", b_userId);
				intent.putExtra("type", type);
				intent.putExtra("userId", userId);
				startActivity(intent);
			}
			mFunctionMenuDialog.close();
		}
	}
}
