/*
 * Shows the detail page for one share: a header with the share's data, a paged comment list under
 * it, and a bottom bar for writing comments. On creation it reads shareId from the intent and
 * draws any cached detail and comments from ShareDetailService at once. It then requests both from
 * the server, and shareDetailLoad and shareDetailCommentLoad fill the header, rebuild the popup
 * menu, update the adapter and update mShareDetailCacheData, which is stored again on pause. User
 * actions (praise, collect, report, forward, end or cancel, apply, comment with pictures) each
 * post one request, and its success callback changes mShareDetailBean and the views in place.
 * mCommentPage and refreshType link the scroll listener, the footer and the comment request for
 * paging.
 */
package com.sf.sfshare.channel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.sf.sfshare.activity.ShareRequestActivity;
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
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.bean.UserLevelDetailBean;
import com.sf.sfshare.channel.adapter.ShareDetailCommentAdapter;
import com.sf.sfshare.channel.bean.ShareDetailCacheData;
import com.sf.sfshare.channel.service.ShareDetailService;
import com.sf.sfshare.chat.bean.TimeStyleUtil;
import com.sf.sfshare.controls.CommentAnimHelper;
import com.sf.sfshare.controls.FileUploadDialog;
import com.sf.sfshare.controls.PopMenu;
import com.sf.sfshare.controls.PraiseHelper;
import com.sf.sfshare.controls.RequestDialog;
import com.sf.sfshare.controls.ShareDetail2FriendManager;
import com.sf.sfshare.controls.ShareDetailImageListControl;
import com.sf.sfshare.controls.sendmsg.MessageInfo;
import com.sf.sfshare.controls.sendmsg.SendMessageView;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.parse.ParseSubmitShare;
import com.sf.sfshare.parse.ShareDetailCommentParse;
import com.sf.sfshare.parse.ShareDetailParse;
import com.sf.sfshare.parse.UploadImgParse;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.FileUploadUtil;
import com.sf.sfshare.util.FileUploadUtil.OnUploadFileCompleteListener;
import com.sf.sfshare.util.FunctionMenuDialog;
import com.sf.sfshare.util.LevelUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.Share2FriendManager;
import com.sf.sfshare.util.Share2FriendManager.Share2FriendListener;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ShareDetailActivity extends BaseActivity{

	private static final String TAG = ShareDetailActivity.class.getName();
	
	/**
	 * Compared with the share's type; only goods shares show the apply list, the donation info and
	 * the apply menu item.
	 */
	private static final String SHARE_TYPE_GOODS = "GOODS";
	/**
	 * answerMenu picks the action by matching the tapped item's name against these labels, so each
	 * text is both what the popup shows and the key for its action.
	 */
	private static final String menu_item_req_Relation = "收藏";
	private static final String menu_item_req_Report = "举报";
	private static final String menu_item_req_Request = "申请";
	private static final String menu_item_req_ShareTo = "转发";
	private static final String menu_item_req_cancelRelation = "取消收藏";
	private static final String menu_item_req_cancelShare = "取消分享";
	private static final String menu_item_req_endShare = "结束分享";
	
	private String shareId;//分享ID
	private ListView lViShareDetail;//评论列表
	private LinearLayout ll_more;//菜单按钮
	private PopMenu popMenu;//弹出菜单
	private  LinearLayout bottom_view;//底部布局
	
	/**
	 * COMMENT_CONTROL_HIDE is handled by DataUpdeteHandler; the other three codes are handled in
	 * mHandler's switch and must not equal any other code in that switch.
	 */
	public static final int COMMENT_CONTROL_HIDE = 110;
    public static final int PUP_COMMENT_ANSWER_DIALOG = 234;
	public static final int REPLY_COMMENT = 235;
	public static final int REPLY_COMMENT_CANCEL = 238;
	
	private ShareDetailBean mShareDetailBean;
	/**
	 * Holds the last detail bean and comment list for this share; initData fills it from the cache
	 * or creates it, every load updates it, and onPause stamps and stores it.
	 */
	private ShareDetailCacheData mShareDetailCacheData;
	private ProgressBar progressLoadMore;//等待刷新的图片
	/**
	 * Set true when the logged-in user id equals the donator id, and never set back to false here;
	 * setMenu and answerMenu use it to pick owner items and to block collecting one's own share.
	 */
	protected boolean mIsMyself;//是否是自己发布
	private FunctionMenuDialog mFunctionMenuDialog;

	private ImageView imgUserIcon;//发布者头像
	private TextView txtMore;//更多
	private TextView txtStatus;//状态图标
	private TextView txtApplyStatus;//申请图标
	
	private TextView txtShareTitle;//分享标题
	private TextView txtTime;//时间
	private TextView txtStory;//描述
	private TextView txtCity;//城市
	private TextView txtDegree;//新旧程度
	private TextView txtChannelName;//频道
	private TextView txtDonationCount;//赠送数量
	private TextView tv_userName;//用户昵称
	private TextView tv_reputation;//信任度
	private TextView tv_praise_num;//点赞数
	private LinearLayout ll_praise;//点赞的容器
	private ImageView iv_praise_icon;//点赞的图标
	private TextView tv_apply_num;//申请数量
	private LinearLayout ll_apply_list;//申请列表的容器
	private LinearLayout ll_DonationInfo;//赠送信息的容器
	private LinearLayout ll_level_icon_layout;//等级图标容器

	private ShareDetailImageListControl imageListControl;
	private View headView;
	private View moreView;
	private SendMessageView send_msg;//发送文字的控件

	private List<SectionLabelInfo> menuInfo;//菜单项

    private ShareDetailCommentAdapter mShareDetailAdapter;
    protected final int REQUESTCODE_SHARE_SHATOTA = 10;
    /**
     * Sent with the apply screen; a RESULT_OK reply increments the apply count and marks this
     * share as applied.
     */
    protected final int REQUESTCODE_SHARE_REQUEST = 12;//申请物品的请求码
    
    private SwipeRefreshLayout swipeLayout;
	
	/**
	 * 评论列表
	 */
	private ArrayList<ShareDetailCommentsData> mShareDetailCommentsData = new ArrayList<ShareDetailCommentsData>();
	/**
	 * 是否加载更多
	 */
	private boolean refreshType = false;
	/**
	 * 评论的页码
	 */
	private int mCommentPage = 1;
	/**
	 * 被评论者ID
	 */
	private String toUserId = "";
	/**
	 * Static, so it is shared by every instance; true while the send box is in reply mode. The
	 * dialog's reply item only opens reply mode when it is false, and sending,
	 * REPLY_COMMENT_CANCEL, COMMENT_CONTROL_HIDE and onDestroy set it back to false.
	 */
	public static boolean sendCommentViewSign = false;
	/**
	 * Assigned in initView and set to null in onDestroy, so code outside must check for null
	 * before posting to it.
	 */
	public static DataUpdeteHandler mDataUpdeteHandler = null;
	/**
	 * File names returned by the picture upload; sendComment joins them into the imgUrl parameter
	 * and the local preview, then clears the list after a successful send.
	 */
	private ArrayList<String> mUploadedFileList;
	public String PUBLISH_IMG_FLG = "publish_img_flg";
	/**
	 * Marker path that uploadPicture skips, so placeholder entries are never uploaded.
	 */
	private String NoPhoto_Path = "default_photo";
	/**
	 * 业务操作的handle
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Tapping the retry view reloads both the detail and the comments; mCommentPage is
			// left unchanged.
			case WaitingManagerUtil.AGAINS_LOAD_TYPE:
				/**
				 * 点击等待界面 重新加载
				 */
				requestShareDetail(shareId);
				requestCommentList(shareId);
				break;
			case PopMenu.MSG_MENU_ITEM:
				// arg1 is an index into menuInfo, which setMenu rebuilds together with the popup,
				// so it refers to the list currently shown.
				int index = msg.arg1;
				answerMenu(index);
				break;
			case REPLY_COMMENT:
            	// Enters reply mode for the comment in msg.obj without checking
            	// sendCommentViewSign, unlike the dialog path in OnItemClickEvent.
            	ShareDetailCommentsInfo shareDetailCommentsInfo = (ShareDetailCommentsInfo) msg.obj;
                sendCommentViewSign = true;
                send_msg.setAnwserUserInfo(shareDetailCommentsInfo);
                send_msg.replyCancle();
				break;
			case PUP_COMMENT_ANSWER_DIALOG:
				//评论对话框按钮操作事件
            	ShareDetailCommentsInfo anwserUerInfo = (ShareDetailCommentsInfo) msg.obj;
            	// The positions in this array (0 reply, 1 report) are what OnItemClickEvent
            	// checks, so reordering it needs the same change there.
            	mFunctionMenuDialog = new FunctionMenuDialog(ShareDetailActivity.this, "", new String[]{"回复评论", "举报"}, new OnItemClickEvent(anwserUerInfo));
            	mFunctionMenuDialog.setup();
                break;
			case SendMessageView.FINISH_SENDMSG:
				send_msg.finishSend();
				break;
			case REPLY_COMMENT_CANCEL:
				sendCommentViewSign = false;
				break;
			case SendMessageView.START_TOSENDMSG:
            	MessageInfo msginfo = (MessageInfo) msg.obj;
            	// With pictures, the comment is sent from the upload completion callback; without,
            	// it is sent now. The reply flag is cleared and the animation shown before the
            	// request returns.
            	if(msginfo.getPicPathList() != null && msginfo.getPicPathList().size() > 0){
            		uploadPicture(msginfo.getPicPathList(), msginfo);
            	}else{
            		sendComment(null, msginfo,null);
            	}
            	sendCommentViewSign = false;
            	CommentAnimHelper.initAnimation(ShareDetailActivity.this).show();
				break;
			default:
				break;
			}
		};
	};
	
    /**
     * 评论弹出菜单的监听事件
     */
    private class OnItemClickEvent implements OnItemClickListener {

    	/**
    	 * The comment this dialog was opened for; used as the reply target or as the user to
    	 * report.
    	 */
    	private ShareDetailCommentsInfo shareDetailCommentsInfo;

		public OnItemClickEvent(ShareDetailCommentsInfo shareDetailCommentsInfo) {
			
			this.shareDetailCommentsInfo = shareDetailCommentsInfo;
		}

		/**
		 * Position 0 enters reply mode only if it is not already active; position 1 opens the
		 * report screen. In both cases the dialog is closed through mFunctionMenuDialog, the one
		 * created for PUP_COMMENT_ANSWER_DIALOG.
		 */
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			
			if(position == 0){
            	if(!sendCommentViewSign){
            		sendCommentViewSign = true;
            		send_msg.setAnwserUserInfo(shareDetailCommentsInfo);
            		send_msg.replyCancle();
            	}
			}else if(position == 1){//举报

				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ReportActivity.class);
				// Reports the comment's author: key "0" and type "USER", where the share report in
				// answerMenu passes the share id and "SHA".
				String key = "0";
				String b_content = "举报昵称为" + "\"" + shareDetailCommentsInfo.getTrue_name() + "\"" + "的用户。";
				String type = "USER";
				String b_userId = shareDetailCommentsInfo.getUserid();
				String userId = ServiceUtil.getUserId(getApplicationContext());
				
				intent.putExtra("key", key);
				intent.putExtra("b_content", b_content);
				intent.putExtra("b_userId", b_userId);
				intent.putExtra("type", type);
				intent.putExtra("userId", userId);
				startActivity(intent);
			}
			mFunctionMenuDialog.close();
		}
    };
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_detail_main);
		// Shows the waiting view first, so the hidden header and list are covered, with mHandler
		// receiving the retry tap. initView must run before initData, because a cached load writes
		// to the views that initView finds.
		WaitingManagerUtil.showWaitingView(this, mHandler);
		initView();
		initData();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// 传递result到send_msg控件处理
		send_msg.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case REQUESTCODE_SHARE_REQUEST:
				/**
				 * 申请数量加1
				 */
				int applyNum = mShareDetailBean.getApplyNum() + 1;
				mShareDetailBean.setApplyNum(applyNum);
				mShareDetailBean.setApplyState(1);
				setApplyStatus(mShareDetailBean.getApplyState());//设置申请状态
				setMenu();//设置菜单
				break;

			default:
				break;
			}
		}
	}
	
	private void initView(){
		
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		
	    swipeLayout.setColorScheme(R.color.holo_red_light1, R.color.holo_red_light2, R.color.holo_red_light3, R.color.holo_red_light4);
	    // A pull resets mCommentPage to 1 so the comment load replaces the list instead of
	    // appending to it. The spinner is hidden after a fixed 2 seconds, whatever the requests
	    // return.
	    swipeLayout.setOnRefreshListener(new OnRefreshListener(){

			@Override
			public void onRefresh() {
				requestShareDetail(shareId);
            	mCommentPage = 1;
				requestCommentList(shareId);
				new Handler().postDelayed(new Runnable() {
	                @Override public void run() {
	                	swipeLayout.setRefreshing(false);
	                }
	            }, 2000);
			}
	    	
	    	
	    });
		
		lViShareDetail = (ListView) findViewById(R.id.lViShareDetail);
		lViShareDetail.setOnScrollListener(mOnScrollListener);
		headView = initListViewHeadView();
		moreView = initListViewBottomView();
		// Header and footer are added before setAdapter, which older Android versions require for
		// header views.
		lViShareDetail.addHeaderView(headView);
		//添加底部加载更多布局
		lViShareDetail.addFooterView(moreView);
		
		ArrayList<ShareDetailCommentsData> dataList = new ArrayList<ShareDetailCommentsData>();
		// The adapter starts empty; shareDetailCommentLoad later hands it the real list through
		// dataChange.
		mShareDetailAdapter = new ShareDetailCommentAdapter(this, dataList, mHandler);
		lViShareDetail.setAdapter(mShareDetailAdapter);
		//先显示等待，因为默认去网络加载数据
		setListViewBottomStyle(true);
		
		//评论的主界面
		send_msg = (SendMessageView) findViewById(R.id.send_msg);
		send_msg.initview(ShareDetailActivity.this,mHandler);
		
		txtStatus = (TextView) findViewById(R.id.txtStatus);
		txtApplyStatus = (TextView) findViewById(R.id.txtApplyStatus);
		ll_apply_list = (LinearLayout) findViewById(R.id.ll_apply_list);
		tv_apply_num = (TextView) findViewById(R.id.tv_apply_num);
		
		bottom_view = (LinearLayout) findViewById(R.id.bottom_view);
		bottom_view.setVisibility(View.GONE);
		ll_praise = (LinearLayout) findViewById(R.id.ll_praise);
		// Only sends a praise while the share is not praised, so this view never unpraises. The
		// try covers a tap before any detail is loaded, when mShareDetailBean is still null.
		ll_praise.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try {
					if(!mShareDetailBean.isPraise()){
						doPraise(!mShareDetailBean.isPraise(), shareId);
                        PraiseHelper.initAnimation(ShareDetailActivity.this).show();
						}
					} catch (Exception e) {
					e.printStackTrace();
					}
			}
		});
		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		ll_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// popMenu only exists after setMenu has run, which is why ll_more stays
				// unclickable until shareDetailLoad enables it.
				popMenu.showAsDropDown(v);
			}
		});
		ll_more.setClickable(false);
		// The list and the bottom bar stay hidden until the first successful detail load shows
		// them.
		swipeLayout.setVisibility(View.GONE);
		
        mDataUpdeteHandler = new DataUpdeteHandler();
	}
	
	
	
    /**
     * 弹出菜单项
     * 
     */
    private void setMenu() {
    
		// Always adds the collect toggle, forward and report. An owner whose share is in state 1
		// gets end share when the donation count is 0 or less, and cancel share otherwise. A
		// non-owner gets apply when the share is open, not yet applied, and of goods type. The
		// count is parsed with Integer.valueOf, which throws NumberFormatException on non-numeric
		// text.
		ArrayList<String> menuItem = new ArrayList<String>();
		if(mShareDetailBean.isRelation()){//判断是否收藏
			menuItem.add(menu_item_req_cancelRelation);
		}else{
			menuItem.add(menu_item_req_Relation);
		}
		menuItem.add(menu_item_req_ShareTo);
		menuItem.add(menu_item_req_Report);
		
		if(mIsMyself){//是否是自己
			int donationCount = Integer.valueOf(mShareDetailBean.getShareInfo().getDonationCount());
			if(1 == mShareDetailBean.getShareInfo().getState()){//状态
				if(donationCount <= 0){//判断赠送数量
					menuItem.add(menu_item_req_endShare);
				}else{
					menuItem.add(menu_item_req_cancelShare);
				}
			}
			
			menuInfo = new ArrayList<SectionLabelInfo>();
			int i = 0;
			for(String item : menuItem ){
				SectionLabelInfo mSectionLabelInfo = new SectionLabelInfo();
				mSectionLabelInfo.setName(item);
				mSectionLabelInfo.setCode("" + i++);
				menuInfo.add(mSectionLabelInfo);
			}
			popMenu = new PopMenu(this);
			popMenu.createView(menuInfo,mHandler);
		}else if(mShareDetailBean.getShareInfo().getState() == 1
				&& mShareDetailBean.getApplyState() == 0//未申请
				&& SHARE_TYPE_GOODS.equals(mShareDetailBean.getShareInfo().getShareType())){//类型为物品
			menuItem.add(menu_item_req_Request);
		}
		// Rebuilt on every call so popup positions match menuInfo; codes are positions as text.
		// Example: an uncollected, non-owned, open goods share gives Relation "0", ShareTo "1",
		// Report "2", Request "3".
		menuInfo = new ArrayList<SectionLabelInfo>();
		int i = 0;
		for(String item : menuItem ){
			SectionLabelInfo mSectionLabelInfo = new SectionLabelInfo();
			mSectionLabelInfo.setName(item);
			mSectionLabelInfo.setCode("" + i++);
			menuInfo.add(mSectionLabelInfo);
		}
		popMenu = new PopMenu(this);
		popMenu.createView(menuInfo,mHandler);
	}
    
    /**
     * 弹出菜单点击事件
     * 
     * @param index
     */
    private void answerMenu(int index) {
		
    	// get throws IndexOutOfBoundsException if index is not a valid position in the current
    	// list.
    	SectionLabelInfo mSectionLabelInfo = menuInfo.get(index);
    	
		if(menu_item_req_Request.equals(mSectionLabelInfo.getName())){//申请
			requestShare();
		}else
		if(menu_item_req_Relation.equals(mSectionLabelInfo.getName()) || menu_item_req_cancelRelation.equals(mSectionLabelInfo.getName())){//收藏/取消收藏
			if(mIsMyself){//收藏自己
				CommUtil.showToast(getApplicationContext(), getString(R.string.noRelationSelf));
			}else{
				// Flips the current state: a collected share sends the delete request, an
				// uncollected one the save request.
				doRelation(!mShareDetailBean.isRelation());
			}
		}else if(menu_item_req_Report.equals(mSectionLabelInfo.getName())){//举报
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ReportActivity.class);
			String b_content = mShareDetailBean.getShareInfo().getStory();
			String type = "SHA";
			String b_userId = mShareDetailBean.getDonatorInfo().getUserId();
			String userId = ServiceUtil.getUserId(this);
			
			intent.putExtra("key", mShareDetailBean.getShareInfo().getId());
			intent.putExtra("b_content", b_content);
			intent.putExtra("b_userId", b_userId);
			intent.putExtra("type", type);
			intent.putExtra("userId", userId);
			startActivity(intent);
		}else if(menu_item_req_ShareTo.equals(mSectionLabelInfo.getName())){//转发
			showSahre2FriendDialog();
		}else if(menu_item_req_cancelShare.equals(mSectionLabelInfo.getName())){//取消分享
			// 3 cancels and 2 ends; these are the same state codes that cancelShare sends and
			// setShareState draws.
			doEndShare(3, getString(R.string.cancelShareHint));
		}else if(menu_item_req_endShare.equals(mSectionLabelInfo.getName())){//结束分享
			doEndShare(2, getString(R.string.cancelShareHint));
		}

	}
    
    private void initData(){
    	
    	shareId = getIntent().getStringExtra("shareId");
    	
    	// When nothing is cached, an empty cache object keyed by shareId is created, so the load
    	// methods can always write to it.
    	mShareDetailCacheData = ShareDetailService.getShareDetailCahceData(shareId);
    	if(mShareDetailCacheData == null){
    		mShareDetailCacheData = new ShareDetailCacheData();
    		mShareDetailCacheData.setShareDetailId(shareId);
    	}
    	if(mShareDetailCacheData != null){
    		
    		ShareDetailBean shareDetailBean = mShareDetailCacheData.getShareDetailBean();
    		ArrayList<ShareDetailCommentsData> dataList = mShareDetailCacheData.getShareDetailCommentsData();
    		
    		if(shareDetailBean != null){
    			// The cached detail is drawn at once; the network result requested below replaces
    			// it when it arrives.
    			shareDetailLoad(shareDetailBean);
    		}
    		
    		if(dataList != null){
    			
    			// Cached comments are wrapped in a new bean to reuse shareDetailCommentLoad;
    			// mCommentPage is still 1, so they replace the list.
    			ShareDetailCommentBean shareDetailCommentBean = new ShareDetailCommentBean();
    			shareDetailCommentBean.setComments(dataList);
    			shareDetailCommentLoad(shareDetailCommentBean);
    		}
			
		}
		
		// Both requests are sent whether or not a cache entry was found.
		requestShareDetail(shareId);
		requestCommentList(shareId);
    }


	/**
	 * Posts the share id and the current user id; success goes to shareDetailLoad. On failure the
	 * waiting view switches to its retry state, whose tap posts AGAINS_LOAD_TYPE.
	 */
	private void requestShareDetail(String shareId){
    	
	    RequestObject mRequest = new RequestObject(new ShareDetailParse())
	    {
			@Override
			public void sucess(ResultData result)
			{
				Log.v(TAG, ".......requestChannelInfo() result");
				shareDetailLoad(result);
			}

			@Override
			public void Fail(int failCode, String failInfo)
			{
				WaitingManagerUtil.againsWaitingView(ShareDetailActivity.this, mHandler);
				ServiceUtil.doFail(failCode, failInfo, ShareDetailActivity.this);
			}
		};
	    
	    HashMap<String, String> paramMap = new HashMap<String, String>();
	    paramMap.put("id", shareId);
	    paramMap.put("userId", ServiceUtil.getUserId(this));
	    
	    String url = "https://www.demo-host.example/service/shareDetail";
	    
	    DataRequestControl.getInstance().requestData(mRequest, "shareDetail", url, DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), paramMap);
	}
	
    /**
     * 设置图片列表等信息
     * 
     * @param result
     */
    private void shareDetailLoad(ResultData result) {
		
    	
		try {
			// The whole body is inside try, so a null field or a bad number stops it midway,
			// prints the stack trace and leaves the remaining header views as they were.
			WaitingManagerUtil.dismissWaitingView(this, null);
			mShareDetailBean = (ShareDetailBean) result;
			// The cache keeps the newest bean, so onPause stores what was last shown.
			mShareDetailCacheData.setShareDetailBean(mShareDetailBean);
			
			ShareDonatorInfo donatorInfo = null;
			ShareInfo shareInfo = null;
			UserLevelDetailBean userLevelDetail = null;
			
			if(mShareDetailBean != null){
				donatorInfo = mShareDetailBean.getDonatorInfo();
				shareInfo = mShareDetailBean.getShareInfo();
				if(donatorInfo != null){
					userLevelDetail = donatorInfo.getUserLevelDetail();
				}
				if(ServiceUtil.getUserId(this).equals(donatorInfo.getUserId())){
					mIsMyself = true;
				}
				//通知申请列表
				Intent intent = new Intent();
				// Broadcast limited by setPackage to this app's package; it passes the bean and
				// the ownership flag to the request-list receiver.
				intent.setAction("com.requestlist.cn");
				intent.setPackage(getPackageName());
				intent.putExtra("mShareDetailBean", mShareDetailBean);
				intent.putExtra("mIsMyself", mIsMyself);
				sendBroadcast(intent);
			}
			
			// The default target of a comment that is not a reply; sendComment sends it as
			// toUserId.
			toUserId = donatorInfo.getUserId();
			if(ServiceUtil.getUserId(this).equals(donatorInfo.getUserId())){
				mIsMyself = true;
			}
			
			/**
			 * 赠送数量
			 */
			txtDonationCount.setText(getString(R.string.shareGoodsCount1, shareInfo.getDonationCount()));
			String degree = shareInfo.getDegree();
			if(degree != null && !"".equals(degree.trim())){
				txtDegree.setVisibility(View.VISIBLE);
				txtDegree.setText(degree.trim());
			}else{
				txtDegree.setVisibility(View.GONE);
			}
			
			String cityName = shareInfo.getCityName();
			// A null or blank city is shown as a fixed placeholder text instead of an empty field.
			cityName = cityName != null ? cityName.trim() : "保密";
			if("".equals(cityName)){
				cityName = "保密";
			}
			txtCity.setText(cityName);
			txtChannelName.setText(mShareDetailBean.getChannelName());
			txtStory.setText(shareInfo.getStory());
			tv_userName.setText(donatorInfo.getNickName());
			
			String reputation = donatorInfo.getReputation();
			// A null or blank reputation is shown as "0".
			reputation = reputation != null && !"".equals(reputation.trim()) ? reputation.trim() : "0";
			
			tv_reputation.setText(reputation);
			String levelStr = "0";
			if(userLevelDetail != null && userLevelDetail.getLevel() != null){
				levelStr = userLevelDetail.getLevel();
			}
			// A missing or blank level becomes 0, and " 3 " becomes 3; a non-numeric level throws
			// and is caught below.
			levelStr = "".equals(levelStr.trim()) ? "0" : levelStr.trim();
			int level = Integer.parseInt(levelStr);
			LevelUtil levelUtil = new LevelUtil();
			levelUtil.initLevelIcon(ll_level_icon_layout, level, 0);
			tv_praise_num.setText(String.valueOf(mShareDetailBean.getPraiseNum()));
			
			if(mShareDetailBean.isPraise()){
				iv_praise_icon.setImageResource(R.drawable.praise_icon_red);
			}else{
				iv_praise_icon.setImageResource(R.drawable.praise_icon_gray);
			}
			
			tv_apply_num.setText(String.valueOf(mShareDetailBean.getApplyNum()));
			
			/**
			 * 不是物品类型 隐藏申请按钮
			 */
			if(SHARE_TYPE_GOODS.equals(shareInfo.getShareType())){
				// The click listener is set again on each load; each call replaces the previous
				// one.
				ll_apply_list.setVisibility(View.VISIBLE);
				ll_apply_list.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						toRequestList();
					}
				});
				ll_DonationInfo.setVisibility(View.VISIBLE);
			}else{
				ll_apply_list.setVisibility(View.GONE);
				ll_DonationInfo.setVisibility(View.GONE);
			}
			
			
			ServiceUtil.loadUserIconRound(donatorInfo.getImg(), imgUserIcon);
			/**
			 * 点击用户头像
			 * 跳转到他人主页，自己除外
			 */
			imgUserIcon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ShareDonatorInfo donatorInfoBean = mShareDetailBean.getDonatorInfo();
					// Tapping your own avatar does nothing; anyone else's opens their page with a
					// UserInfoBean holding their id, nickname and image.
					if(!ServiceUtil.getUserId(getApplicationContext()).equals(donatorInfoBean.getUserId())){
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), HisUserPageActivity.class);
				        intent.putExtra("isMyself", false);
				        UserInfoBean userinfobean = new UserInfoBean();
				        userinfobean.setUserId(donatorInfoBean.getUserId());
				        userinfobean.setUserName(donatorInfoBean.getNickName());
				        userinfobean.setUsrImg(donatorInfoBean.getImg());
				        intent.putExtra("userInfo", userinfobean);
						startActivity(intent);
					}
				}
			});
			
			imageListControl.createView(ShareDetailActivity.this, shareInfo.getImgs());
			txtShareTitle.setText(shareInfo.getTitle());
			setApplyStatus(mShareDetailBean.getApplyState());//设置申请状态
			setShareState(shareInfo.getState());
			String tiemData = shareInfo.getCreateTm();
			if(tiemData != null){
				// createTm is parsed with the pattern yyyyMMddHHmmssSS; a null time clears the
				// field.
				txtTime.setText(TimeStyleUtil.getDateShowStyle(tiemData, "yyyyMMddHHmmssSS"));
			}else{
				txtTime.setText("");
			}
			// The menu is built before ll_more becomes clickable, so the popup exists before it
			// can be shown.
			setMenu();
			headView.setVisibility(View.VISIBLE);
			swipeLayout.setVisibility(View.VISIBLE);
			bottom_view.setVisibility(View.VISIBLE);
			ll_more.setClickable(true);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * 设置申请状态
     *@param type 状态
     */
    private void setApplyStatus(int type){
        // State 1 shows the apply badge; 0 and any other value hide it.
        txtApplyStatus.setBackgroundResource(R.drawable.apply);
    	switch (type) {
		case 0:
			txtApplyStatus.setVisibility(View.GONE);
			break;
		case 1:
			txtApplyStatus.setVisibility(View.VISIBLE);
			break;

		default:
			txtApplyStatus.setVisibility(View.GONE);
			break;
		}
    }
    
    /**
     * 设置分享状态
     * 
     * @param type
     */
    private void setShareState(int type){
    	
    	// 2 shows the ended badge and 3 the cancelled badge; any other state leaves txtStatus as
    	// it was.
    	switch (type) {
		case 2:
	    	txtStatus.setBackgroundResource(R.drawable.status_end);
	    	txtStatus.setVisibility(View.VISIBLE);
			break;
		case 3:
	    	txtStatus.setBackgroundResource(R.drawable.status_cancel);
	    	txtStatus.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
    }
    
    private View initListViewHeadView(){
    	
    	// Inflated with no parent and hidden; it fills the header fields that shareDetailLoad
    	// later writes to.
    	View headView = LayoutInflater.from(this).inflate(R.layout.share_detail_title, null);
    	txtShareTitle = (TextView) headView.findViewById(R.id.txtShareTitle);
    	txtTime = (TextView) headView.findViewById(R.id.txtTime);
    	txtStory = (TextView) headView.findViewById(R.id.txtStory);
    	txtDonationCount = (TextView) headView.findViewById(R.id.txtDonationCount);
    	txtCity = (TextView) headView.findViewById(R.id.txtCity);
    	txtDegree = (TextView) headView.findViewById(R.id.txtDegree);
    	ll_DonationInfo = (LinearLayout) headView.findViewById(R.id.ll_DonationInfo);
    	txtChannelName = (TextView) headView.findViewById(R.id.txtChannelName);
    	tv_userName = (TextView) headView.findViewById(R.id.tv_userName);
    	ll_level_icon_layout = (LinearLayout) headView.findViewById(R.id.ll_level_icon_layout);
    	tv_reputation = (TextView) headView.findViewById(R.id.tv_reputation);
    	ll_praise = (LinearLayout) headView.findViewById(R.id.ll_praise);
    	iv_praise_icon = (ImageView) headView.findViewById(R.id.iv_praise_icon);
    	tv_praise_num = (TextView) headView.findViewById(R.id.tv_praise_num);
    	imgUserIcon = (ImageView) headView.findViewById(R.id.imgUserIcon);
    	imageListControl = (ShareDetailImageListControl) headView.findViewById(R.id.imageListControl);
    	headView.setVisibility(View.GONE);
    	return headView;
    }
    
    
    private View initListViewBottomView(){
    	
    	View moreView = LayoutInflater.from(this).inflate(R.layout.social_share_circle_bottom, null);
    	// Hidden until setRefreshMode finds a full page; tapping it loads the next page.
    	moreView.setVisibility(View.GONE);
    	moreView.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			loadMoreData();
    		}
    	});
    	txtMore = (TextView) moreView.findViewById(R.id.txtMore);
		progressLoadMore = (ProgressBar) moreView.findViewById(R.id.progressLoadMore);
    	
		return moreView;
    }
    
    /**
     * 加载更多评论
     * 
     */
    private void loadMoreData(){
    	// Shows the waiting state at once, but only moves to the next page when some comments are
    	// already loaded.
    	setListViewBottomStyle(true);
    	if(mShareDetailCommentsData != null && mShareDetailCommentsData.size() > 0){
    		mCommentPage++;
    		requestCommentList(shareId);
    	}
    }
    
	private OnScrollListener mOnScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_TOUCH_SCROLL:
				break;
			case SCROLL_STATE_FLING:
				
				break;
			case SCROLL_STATE_IDLE:
				// getCount includes the header and footer, so this fires when the footer is the
				// last visible row and setRefreshMode allowed more.
				if(lViShareDetail.getLastVisiblePosition() == lViShareDetail.getCount() - 1
						&& refreshType == true){
					loadMoreData();
				}
				break;
			}
			
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
	
	private void setListViewBottomStyle(boolean status){
		// true shows the waiting text with the spinner; false shows the failure text, which
		// invites a tap to retry.
		if(status){
			txtMore.setText(R.string.waiting);
			progressLoadMore.setVisibility(View.VISIBLE);
		}else{
			txtMore.setText(R.string.loadFail);
			progressLoadMore.setVisibility(View.GONE);
		}
	}

    /**
     * 是否允许加载更多
     * 
     * @param pageSize
     * @param listSize
     */
    private void setRefreshMode(int pageSize, int listSize) {
    	
    	// A short page means no more comments. With pageSize 10, 7 results hide the footer and 10
    	// show it; if exactly 10 remain, the next page returns 0 and hides it then.
    	if(listSize < pageSize){
    		moreView.setVisibility(View.GONE);
    		refreshType = false;
    	}else{
    		moreView.setVisibility(View.VISIBLE);
    		refreshType = true;
    	}
	}
	
	/**
	 * Asks for page mCommentPage of the share's comments (key is the share id, type "SHA").
	 */
	private void requestCommentList(String key){
		
	    RequestObject loadCommentRequest = new RequestObject(new ShareDetailCommentParse())
	    {
	    	
			@Override
			public void sucess(ResultData result) {
				Log.v(TAG, ".......requestCommentList() result");
				shareDetailCommentLoad(result);
			}
			
			@Override
			public void Fail(int failCode, String failInfo) {
				/**
				 * 加载更多时，显示失败，下次加载更多加载同一页内容
				 */
				mCommentPage--;
				mCommentPage = mCommentPage <= 0 ? 1 : mCommentPage;
				ServiceUtil.doFail(failCode, failInfo, ShareDetailActivity.this);
				setListViewBottomStyle(false);
			}
		};
	    
	    HashMap<String, String> params = new HashMap<String, String>();
	    params.put("key", key);
	    params.put("type", "SHA");
	    params.put("sPage", String.valueOf(mCommentPage));
	    // The page size 10 must match the first argument of setRefreshMode in
	    // shareDetailCommentLoad.
	    params.put("pageSize", String.valueOf(10));
	    
	    String url = "https://www.demo-host.example/service/commentList";
	    
	    DataRequestControl.getInstance().requestData(loadCommentRequest, "requestCommentList", url, DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), params);
	}
	
    /**
     * 加载评论列表
     * 
     * @param result
     */
    private void shareDetailCommentLoad(ResultData result) {
		
    	try {
    		
    		ShareDetailCommentBean mShareDetailCommentBean = (ShareDetailCommentBean) result;
    		
    		// Page 1 replaces the list with the bean's own list; later pages append. The same list
    		// object is then shared by the adapter and the cache.
    		if(mCommentPage == 1){
    			mShareDetailCommentsData = mShareDetailCommentBean.getComments();
    		}else{
    			mShareDetailCommentsData.addAll(mShareDetailCommentBean.getComments());
    		}
    		
    		setRefreshMode(10, mShareDetailCommentBean.getComments().size());
    		
    		mShareDetailAdapter.dataChange(mShareDetailCommentsData);
    		mShareDetailCacheData.setShareDetailCommentsData(mShareDetailCommentsData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * 上传图片
     * 
     * @param picPathList
     */
    private void uploadPicture(ArrayList<String> picPathList, final MessageInfo msginfo){
    	
	    // The dialog's button posts FINISH_SENDMSG, which ends the send box's sending state.
	    FileUploadDialog.showDialog(ShareDetailActivity.this, new OnClickListener() {
	    	public void onClick(View v) {
	    		Message msg = mHandler.obtainMessage();
    			msg.what = SendMessageView.FINISH_SENDMSG;
	    		mHandler.sendMessage(msg);
	    	}
	    }, Gravity.BOTTOM);
	    
	    ArrayList<String> uploadFileList = new ArrayList<String>();
	    // Keeps only local files: the placeholder marker and paths starting with "http", which are
	    // already remote, are skipped.
	    for(String path : picPathList){
	    	if(!path.equals(NoPhoto_Path) && !path.startsWith("http")){
	    		uploadFileList.add(path);
	    	}
	    }
	    
    	new RequestObject(new UploadImgParse())
	    {
			@Override
			public void sucess(ResultData result)
			{
				Log.v(TAG, ".......uploadPicture() result");
				UploadImgBean imgBean = (UploadImgBean) result;
				mCommentPage = 1;
            	sendComment(null, msginfo, imgBean);
			}

			@Override
			public void Fail(int failCode, String failInfo)
			{
				ServiceUtil.doFail(failCode, failInfo, ShareDetailActivity.this);
			}
		};
	    
	    FileUploadUtil mFileUploadUtil = new FileUploadUtil(getApplicationContext());
	    mFileUploadUtil.setUploadFileList(uploadFileList);
	    mFileUploadUtil.setUploadFileCompleteListener(new OnUploadFileCompleteListener() {
			
			@Override
			public void onUploadFileComplete(ArrayList<String> uploadedFileList,ArrayList<String> failedList) {
				// The names are stored before sendComment runs, because sendComment reads
				// mUploadedFileList to build its parameters and its preview.
				mUploadedFileList = uploadedFileList;
				mCommentPage = 1;
            	sendComment(null, msginfo, null);
				FileUploadDialog.dismissDialog();
			}

			@Override
			public void onUploadFileFailed(ArrayList<String> uploadFileList) {
				// On failure only the dialog is closed; no comment is sent.
				FileUploadDialog.dismissDialog();
			}
		});
	    mFileUploadUtil.doUploadFile();
	}
    
    /**
     * 评论相关
     * 
     * @param sendCommentBtn
     * @param msginfo
     * @param imgBean
     */
	protected void sendComment(final Button sendCommentBtn, final MessageInfo msginfo, UploadImgBean imgBean) {
		
        // On success a local comment is built from the current user's data and msginfo and put at
        // the top of the list, so it appears without reloading from the server.
        RequestObject sendCommentRequest = new RequestObject(new ParseSubMsg()) {
			@Override
			public void sucess(ResultData result) {
				Log.v(TAG,".......sendComment() result");
				SubMesgRes msgbean = (SubMesgRes) result;
				ActionPropsUtil.showProps(ShareDetailActivity.this, msgbean);
				//添加评论显示
				ShareDetailCommentsInfo nowCommentsData = new ShareDetailCommentsInfo();
				nowCommentsData.setContent(msginfo.getMessage());
				nowCommentsData.setUserid(ServiceUtil.getUserInfo(ShareDetailActivity.this).getUserId());
				nowCommentsData.setUsr_img(ServiceUtil.getUserInfo(ShareDetailActivity.this).getUsrImg());
				nowCommentsData.setId(shareId);
				nowCommentsData.setTrue_name(ServiceUtil.getUserInfo(ShareDetailActivity.this).getUserNikeName());
				
				UserDataBean mUserDataBean = ServiceUtil.getUserDataBean(ShareDetailActivity.this);
				
				nowCommentsData.setReputation(String.valueOf(mUserDataBean.getReputation()));
				ShareDetailCommentsInfo anwserUserInfo = msginfo.getAnwserUserInfo();
				if(anwserUserInfo != null){
					nowCommentsData.setToUserName(anwserUserInfo.getTrue_name());
				}
				Calendar calendar = Calendar.getInstance();
				// The creation time is the current time in milliseconds, as text.
				nowCommentsData.setCreateTm(String.valueOf(calendar.getTimeInMillis()));
				
				/**
				 * 评论发布后的图片显示
				 */
				if(mUploadedFileList != null && mUploadedFileList.size() > 0){
					ArrayList<String> imgUrlList = new ArrayList<String>();
					for(int i=0;i<mUploadedFileList.size();i++){
						// Each uploaded name gets a fixed image server prefix to make the preview
						// URL.
						String imgUrl = "http://img.demo-host.example/imgserver/" + mUploadedFileList.get(i);
						imgUrlList.add(imgUrl);
					}
					nowCommentsData.setImgs(imgUrlList);
				}
				
				ShareDetailCommentsData shareDetailCommentsData = new ShareDetailCommentsData();
				shareDetailCommentsData.setCommentInfo(nowCommentsData);
				ArrayList<ShareDetailCommentsInfo> originComments = new ArrayList<ShareDetailCommentsInfo>();
				// The list always holds one element, which is null for a comment that is not a
				// reply.
				originComments.add(msginfo.getAnwserUserInfo());
				shareDetailCommentsData.setOriginComment(originComments);
				
				mShareDetailBean.setCommetNum(mShareDetailBean.getCommetNum() + 1);
				// Inserted at index 0; setSelection(0) below then scrolls to it.
				mShareDetailCommentsData.add(0, shareDetailCommentsData);
				mShareDetailAdapter.dataChange(mShareDetailCommentsData);
				if(mUploadedFileList != null){
					// Cleared so the next comment does not carry these pictures again.
					mUploadedFileList.clear();
				}
				send_msg.finishSend();
				lViShareDetail.setSelection(0);
			}
			@Override
			public void Fail(int failCode, String failInfo) {
				ServiceUtil.doFail(failCode, failInfo, ShareDetailActivity.this);
			}
		};
        
        // Joins the names with commas and removes the trailing one: ["a.jpg","b.jpg"] gives
        // "a.jpg,b.jpg". No pictures gives "".
        StringBuffer imgUrls = new StringBuffer();
	    if(mUploadedFileList != null && mUploadedFileList.size() > 0){
	    	
	    	for(String path : mUploadedFileList){
	    		imgUrls.append(path).append(",");
	    	}
	    	imgUrls.deleteCharAt(imgUrls.lastIndexOf(","));
	    }
	    
	    HashMap<String, String> params = new HashMap<String, String>();
	    params.put("userId", ServiceUtil.getUserId(this));
	    params.put("ticket", ServiceUtil.getTicket(this));
	    params.put("type", "SHA");
	    params.put("key", shareId);
	    params.put("content", msginfo.getMessage());
	    params.put("imgUrl", imgUrls.toString());
	    
	    ShareDetailCommentsInfo anwserUserInfo = msginfo.getAnwserUserInfo();
	    
		// A reply is addressed to the answered comment's author and id with isApplied "1"; a plain
		// comment goes to the share owner with isApplied "0".
		if(anwserUserInfo != null){
			params.put("toUserId", anwserUserInfo.getUserid());
			params.put("commentId", anwserUserInfo.getId());
			params.put("isApplied", "1");
		}else{
			params.put("toUserId", toUserId);
			params.put("isApplied", "0");
		}
		
		String url = "https://www.demo-host.example/service/saveComment";
	    
	    DataRequestControl.getInstance().requestData(sendCommentRequest, "sendCommentRequest", url, DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), params);	
		
	}
	
    /**
     * 点赞入口
     * 
     * @param isPraise
     * @param key
     */
    protected void doPraise(final boolean isPraise,String key){
        
        // isPraise selects the praise or unpraise URL. On success it sets the flag and moves the
        // count by one (7 becomes 8, or 7 becomes 6) and swaps the icon; the reward props are
        // shown only on praise.
        RequestObject praiseRequest = new RequestObject(new ParseSubMsg()) {
            @Override
            public void sucess(ResultData result) {
                Log.v(TAG,".......doPraise() result");
                mShareDetailBean.setPraise(isPraise);
                if(isPraise){
                    int praiseNum = mShareDetailBean.getPraiseNum() + 1;
                    mShareDetailBean.setPraiseNum(praiseNum);
                    tv_praise_num.setText(String.valueOf(praiseNum));
                    iv_praise_icon.setImageResource(R.drawable.praise_icon_red);
                    SubMesgRes msgbean = (SubMesgRes) result;
					ActionPropsUtil.showProps(ShareDetailActivity.this, msgbean);
                }else{
                    int praiseNum = mShareDetailBean.getPraiseNum() - 1;
                    mShareDetailBean.setPraiseNum(praiseNum);
                    tv_praise_num.setText(String.valueOf(praiseNum));
                    iv_praise_icon.setImageResource(R.drawable.praise_icon_gray);
                    
                }
            }
            
            @Override
            public void Fail(int failCode, String failInfo) {
                ServiceUtil.doFail(failCode, failInfo, ShareDetailActivity.this);
            }
        };
        
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(this));
        params.put("ticket", ServiceUtil.getTicket(this));
        params.put("key", key);
        params.put("type", "SHA");
        String url = "https://www.demo-host.example/service/praise";
        if(!isPraise)
            url = "https://www.demo-host.example/service/unpraise";
        
        DataRequestControl.getInstance().requestData(praiseRequest, "praiseRequest", url, DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), params);  
    }
	
    /**
     * 申请物品
     */
    private void requestShare(){
    	
    	// The confirmation dialog only appears when the credit constants bean is available;
    	// confirming opens ShareRequestActivity for a result, which onActivityResult handles.
    	ConstantForCreditPointBean constantForCreditPointBean = ServiceUtil.getConstantForCreditPointBean(getApplicationContext());
    	boolean isCanRequest = true;
    	if(constantForCreditPointBean != null && isCanRequest){
    		String message = getString(R.string.feesTipsHint);
    		RequestDialog.showRequestDialog(ShareDetailActivity.this, message, getString(R.string.ok), getString(R.string.cancel), new OnDialogClickListener() {
				
				@Override
				public void onPositiveButtonClick() {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), ShareRequestActivity.class);
                    intent.putExtra("goodsName", mShareDetailBean.getShareInfo().getTitle());//分享物品名称
                    intent.putExtra("goodsId", String.valueOf(mShareDetailBean.getShareInfo().getId()));//分享物品ID
                    startActivityForResult(intent,REQUESTCODE_SHARE_REQUEST);
				}
				
				@Override
				public void onNegativeButtonClick() {
					
				}
			}, true);
    		
    	}
	}

    
    protected void doRelation(final boolean isRelation){
    	
	    RequestObject relationRequest = new RequestObject(new ParseSubmitShare())
	    {
			@Override
			public void sucess(ResultData result)
			{
				// The flag is set before setMenu, so the menu shows the opposite collect label
				// next time.
				mShareDetailBean.setRelation(isRelation);
				setMenu();
				if(isRelation){
					CommUtil.showAnimationToast(getApplicationContext(), "收藏成功");
				}else{
					CommUtil.showAnimationToast(getApplicationContext(), "已取消收藏");
				}
			}

			@Override
			public void Fail(int failCode, String failInfo)
			{
				ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
			}
		};
	    
	    String url;
	    if(isRelation){
		    url = "https://www.demo-host.example/service/saveRelation";
	    }else{
		    url = "https://www.demo-host.example/service/deleteRelation";
	    }
	    
	    HashMap<String, String> params = new HashMap<String, String>();
	    params.put("userId", ServiceUtil.getUserId(this));
        params.put("ticket", ServiceUtil.getTicket(this));
	    
	    params.put("key", "" + mShareDetailBean.getShareInfo().getId());
	    params.put("type", "SHA");
	    
	    DataRequestControl.getInstance().requestData(relationRequest, "relationRequest", url, DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), params);
	}
    
    /**
     * 操作分享物品
     */
    private void doEndShare(final int doEndSharetype, String endShareHint){
		// Asks for confirmation first; only the positive button sends the state change.
		showAlertDialog(null, endShareHint, 0, getString(R.string.ok), getString(R.string.cancel), new OnDialogClickListener() {
			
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
     * 结束分享,或者取消分享
     * 
     * @param doEndSharetype 传递下来的类型状态
     */
    protected void cancelShare(final int doEndSharetype){
    	
		// The loading dialog is dismissed in both the success and the failure callback.
		showLoadingDialog(null, getString(R.string.waitMinit), null);
	    RequestObject cancelShareRequest = new RequestObject(new ParseSubmitShare())
        {
			@Override
			public void sucess(ResultData result)
			{
				// The state changes locally only after the server accepts it. setMenu then drops
				// end and cancel share, which need state 1.
				mShareDetailBean.getShareInfo().setState(doEndSharetype);

				setShareState(mShareDetailBean.getShareInfo().getState());
				
				setMenu();
				dismissLoadingDialog();
				if (mShareDetailBean.getShareInfo().getState() == 2)
				{
                    CommUtil.showToast(getApplicationContext(),getString(R.string.endShareSuccess));
				}
				else if(mShareDetailBean.getShareInfo().getState() == 3)
				{
					CommUtil.showToast(getApplicationContext(), getString(R.string.cancelSuccess));
				}
			}

			@Override
			public void Fail(int failCode, String failInfo)
			{
                dismissLoadingDialog();
				ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
			}
		};
	    
	    HashMap<String, String> params = new HashMap<String, String>();
	    params.put("userId", ServiceUtil.getUserId(this));
	    params.put("ticket", ServiceUtil.getTicket(this));
	    params.put("type", "SHA");
	    params.put("state", String.valueOf(doEndSharetype));
	    params.put("id", String.valueOf(mShareDetailBean.getShareInfo().getId()));
	    
        String url = "https://www.demo-host.example/service/updateState";
	    
	    DataRequestControl.getInstance().requestData(cancelShareRequest, "cancelShareRequest", url, DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), params);
	}

    /**
     * 显示分享对话框
     * 
     */
    private void showSahre2FriendDialog(){
    	
		ShareDetail2FriendManager share2FriendManager = new ShareDetail2FriendManager(this);
		
        String content = mShareDetailBean.getShareInfo().getStory();
        StringBuffer buf = new StringBuffer();
        // The summary is at most 40 characters of the story, with "..." added when cut: 55
        // characters give 40 plus "...", while exactly 40 give no ellipsis.
        int contentLen = 40;
        buf.append(content.substring(0,content.length() <contentLen ? content.length() : contentLen));
        if(content.length() > contentLen){
            buf.append("...");
        }

        String iconUrl = null;
        if(mShareDetailBean.getShareInfo().getImgs() != null && !mShareDetailBean.getShareInfo().getImgs().isEmpty()){
            // The first share image is the share icon; without images iconUrl stays null.
            iconUrl = mShareDetailBean.getShareInfo().getImgs().get(0);
        }
        
        share2FriendManager.initData(getWeiboContent(mShareDetailBean.getShareInfo().getTitle() + buf.toString()),
                        iconUrl, mShareDetailBean.getShareInfo().getTitle(), buf.toString(), 1,
                        Integer.valueOf(mShareDetailBean.getShareInfo().getId()));
        share2FriendManager.setShare2FriendListener(new Share2FriendListener() {
			
			@Override
			public void onShare2Friend(int share2FriendType) {
				// Marks this screen's result as OK once the share to a friend is done.
				setResult(RESULT_OK);
			}
		});
    	share2FriendManager.showShare2FriendDialog(getString(R.string.sendEventDonationSuccess));
    }
	
    private String getWeiboContent(String info){
        // The forwarded text is the given info, then a share line with the site address, then a
        // download line ending in the current user id.
        String themeInfo =getString(R.string.weibo_share_detail)+"http://www.demo-host.example";
        String download = getString(R.string.weibo_info_download)+Share2FriendManager.download_url + ServiceUtil.getUserId(this);
        String content = info + themeInfo + download;
        return content;
    }
    
    
    private void toRequestList(){
    		
    	Intent intent = new Intent();
    	// Same action as the broadcast in shareDetailLoad; the jumpto_requestlist flag tells the
    	// receiver to open the request list.
    	intent.setAction("com.requestlist.cn");
    	intent.setPackage(getPackageName());
    	intent.putExtra("jumpto_requestlist", true);
    	sendBroadcast(intent);
    	
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    }
    
    @Override
    public void onPause() {
    	
    	
    	// The cache is stamped with the current time and stored on every pause, holding the latest
    	// bean and comments.
    	long currentTime = System.currentTimeMillis();
    	mShareDetailCacheData.setTime(currentTime);
    	ShareDetailService.addShareDetailCahceData(mShareDetailCacheData);
    	
    	super.onPause();
    }
    
    @Override
    protected void onDestroy() {
      // Clears the static handler and reply flag so a later screen does not start in reply mode or
      // post to this instance.
      mDataUpdeteHandler = null;
      sendCommentViewSign = false;
      if(imageListControl != null){
          imageListControl.releaseSource();
      }
      
      super.onDestroy();
    }

    /**
	 * 评论框控制
	 */
	@SuppressLint("HandlerLeak")
	public class DataUpdeteHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Leaves send mode and clears the reply flag, so the dialog's reply item works again.
			case COMMENT_CONTROL_HIDE:
				send_msg.cancelSendModel();
				sendCommentViewSign = false;
				break;
			default:
				break;
			}
		}
	}
	

}
