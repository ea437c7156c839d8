/*
 * Shows one wish in detail and lets the viewer act on it: praise it, comment on it, share it,
 * follow it, report it, offer help, or as its owner cancel it or hand over the reward. onCreate
 * reads the wish id from the Intent and fires the detail and first comment-page requests. Each
 * request is a RequestObject subclass whose sucess/Fail callbacks write back into shared fields
 * (mWishBean, wishState, isPraise, isRelation, mCommentList, commentPage). They then re-render
 * through bindingDataToView, showfunctionButtonStatus and showCommentList. Share callbacks, the
 * Weibo response and onActivityResult all end in promotionReward or a state refresh.
 */
package com.sf.sfshare.wish.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.AsyncImageLoader.ImageCallBack;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.client.fmk.view.CustomListView;
import com.sf.client.fmk.view.CustomListView.OnLoadListener;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.activity.EditInfoActivity1;
import com.sf.sfshare.activity.ReportActivity;
import com.sf.sfshare.adapter.ShowCommentAdapter;
import com.sf.sfshare.bean.CommListResultData;
import com.sf.sfshare.bean.CommentDataBean;
import com.sf.sfshare.bean.ExtUserInfoBean;
import com.sf.sfshare.bean.RequestUserBean;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.found.model.ShareMann;
import com.sf.sfshare.found.model.ShareMann.OnSharedSuccess;
import com.sf.sfshare.found.model.ShareMann.OnWeixinSuccess;
import com.sf.sfshare.parse.DefaultParse;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.parse.ParseSubmitShare;
import com.sf.sfshare.parse.ParseUniversal;
import com.sf.sfshare.sinawb.WeiboShareMain;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.DialogUitl;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.Share2FriendManager;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.sf.sfshare.wish.adapter.ShowImageAdapter;
import com.sf.sfshare.bean.GoodsAction;
import com.sf.sfshare.wish.bean.WishBean;
import com.sf.sfshare.wish.bean.WishDetailData;
import com.sf.sfshare.wish.bean.WishSimpleInfoBean;
import com.sf.sfshare.wish.parse.WishDetailParse;
import com.sf.sfshare.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the click listener for every button it wires up, so onClick dispatches on view id. It
 * is also the Weibo response handler that onNewIntent passes to the share API.
 */
public class WishDetailActivity extends BaseActivity implements OnClickListener,
IWeiboHandler.Response{
	
	/**
	 * Intent extra key for the wish id, which is sent as a string in every request below.
	 */
	public static final String WISH_ID = "wishId";
	/**
	 * Intent extra key for a serialized WishBean; the detail response replaces it with fresh data.
	 */
	public static final String WISH_DATA = "wishBean";
	
	/**
	 * Sent as the state parameter when the owner confirms handing the reward beans to the helper.
	 * On success, showfunctionButtonStatus renders the "已帮助" case.
	 */
	private static final int STSTE_END_WISH = 2;

	/**
	 * Sent as the state parameter when the owner confirms cancelling; that case relabels bt_cancel
	 * as "已取消".
	 */
	private static final int STSTE_CANCEL_WISH = 3;

	private Button bt_back;
	private TextView tv_title;
	
	/**
	 * Filled from the Intent in initData; several share and reward paths feed it to
	 * Integer.parseInt, so they expect a numeric string.
	 */
	private String mWishId = "";
	/**
	 * Null until the Intent supplies one or the detail request succeeds; click handlers read it
	 * for owner, helper and story data.
	 */
	private WishBean mWishBean = null;
	
	private LinearLayout ll_content;
	private ImageView iv_usericon;
	private TextView tv_username;
	private TextView tv_comefrom;
	private TextView tv_content;
	private TextView tv_rewardbean;
	private TextView tv_time;
	private LinearLayout ll_his_function;
	private LinearLayout ll_my_function;
	private Button bt_chat;
	private Button bt_help;
	private Button bt_cancel;
	private TextView tv_comment_num;
	private TextView tv_praise_num;
	private TextView tv_praise;
	private LinearLayout ll_praise;
	private LinearLayout ll_bottom_function;
	private TextView tv_add_comment;
	
	private LinearLayout ll_comment; //评论布局
	private TextView tv_more;
	private Button bt_close_comment;
	private CustomListView lv_comment;
	private EditText et_comment;
	private Button bt_comment;
	
	private TextView tv_received;	//被领取
	private TextView tv_state_hint;	//不同状态值所对应的显示提示
	private ImageView iv_helper_icon; //帮助人的icon
	private GridView gv_img; // 心愿图片九宫格
	
	private ShowImageAdapter imageAdapter; // Adapter
	private LayoutInflater inflater; // 布局实例化
	private AsyncImageLoader imageLoader; // 多线程图片加载类
	
	private ArrayList<String> imgUrlList; // 图片地址列表
	
	/**
	 * Set to true in bindingDataToView when the logged-in user id equals the wish owner's id;
	 * nothing resets it to false.
	 */
	private boolean isMyself = false; //是否是自己发布的心愿
	/**
	 * Mirrors the server praise flag and picks the praise or unpraise endpoint; it is flipped only
	 * after a praise request succeeds.
	 */
	private boolean isPraise = false;
	/**
	 * Comes from the detail response. It selects the save or delete relation endpoint and which
	 * function-list array the share dialog shows.
	 */
	private boolean isRelation;		//关系属性
	
	/**
	 * Accumulates comment pages: the first successful page becomes the list, later pages are
	 * appended, and a locally posted comment is inserted at index 0.
	 */
	private ArrayList<CommentDataBean> mCommentList;
	private ShowCommentAdapter mCommentAdapter;
	/**
	 * One-based page index sent as sPage. It is incremented before each load-more request and
	 * rolled back by one on failure.
	 */
	private int commentPage = 1;
	/**
	 * Page size sent with each comment request; a page returning fewer rows than this hides the
	 * load-more footer.
	 */
	private int commentPageSize = 10;
	
	/**
	 * Guards against a second follow/unfollow tap while one relation request is still pending;
	 * both callbacks clear it.
	 */
	private boolean mIsDoRelation;

	/**
	 * Holds the wish state code that showfunctionButtonStatus switches on. It is updated from the
	 * detail response, after a state-change request, and after the help screen returns OK.
	 */
	private int wishState;

	/**
	 * Kept so each share or function-list item handler can dismiss the dialog that opened it.
	 */
	private Dialog mShare2FriendDialog;
	
	/**
	 * Share type passed to Share2FriendManager.connectAddressCheck and to the help screen as
	 * shareType.
	 */
	private static int share_type = 19;
	
	/**
	 * Share type used only by weiboShare when building the download link.
	 */
	private int mShareType = 19;

	private InputMethodManager inputMethodManager;
	
	/**
	 * Builds the screen, starts both network requests and shows the waiting view, which the detail
	 * callbacks dismiss.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wish_detail);
		
		// Must run before the requests, since both parameter builders read mWishId.
		initData();
		// 初始化视图
		initViews();
		// 心愿详情请求
		doWishDetailRequest();
		
		// 心愿评论列表请求
		doWishCommentListRequest();
		// The waiting view covers the screen until WishDetailRequest succeeds or fails, or
		// bindingDataToView completes.
		WaitingManagerUtil.showWaitingView(WishDetailActivity.this, null);
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		// Reads both extras; either may be absent, leaving mWishId null or mWishBean null.
		Intent intent = getIntent();
		mWishId = intent.getStringExtra(WISH_ID);
		mWishBean = (WishBean) intent.getSerializableExtra(WISH_DATA);
	}
	/**
	 * 初始化视图
	 */
	private void initViews() {
		// Finds every view, attaches this activity as click listener, and sets the comment panel's
		// starting state.
		inflater = LayoutInflater.from(this);
		imageLoader = new AsyncImageLoader();
		//输入法管理类
		 inputMethodManager = (InputMethodManager)
				WishDetailActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		bt_back = (Button) findViewById(R.id.left_btn);
		bt_back.setOnClickListener(this);
		bt_back.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText("心愿详情");
		/****************初始化点赞评论布局*************************/
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		iv_usericon = (ImageView) findViewById(R.id.iv_usericon);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_comefrom = (TextView) findViewById(R.id.tv_cityname);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_wish_content);
		tv_rewardbean = (TextView) findViewById(R.id.tv_rewardbean);
		ll_his_function = (LinearLayout) findViewById(R.id.ll_his_function);
		ll_my_function = (LinearLayout) findViewById(R.id.ll_my_function);
		bt_chat = (Button) findViewById(R.id.bt_chat);
		bt_help = (Button) findViewById(R.id.bt_help);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
		ll_praise = (LinearLayout) findViewById(R.id.ll_praise);
		tv_praise = (TextView) findViewById(R.id.tv_praise);
		tv_praise_num = (TextView) findViewById(R.id.tv_praise_num);
		ll_bottom_function = (LinearLayout) findViewById(R.id.ll_bottom_function);
		tv_add_comment = (TextView) findViewById(R.id.tv_add_comment);
		tv_more = (TextView) findViewById(R.id.tv_more);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		bt_close_comment = (Button) findViewById(R.id.bt_close_comment);
		lv_comment = (CustomListView) findViewById(R.id.lv_comment);
		et_comment = (EditText) findViewById(R.id.et_comment);
		bt_comment = (Button) findViewById(R.id.bt_comment);
		
		tv_received = (TextView) findViewById(R.id.tv_received);
		tv_state_hint = (TextView) findViewById(R.id.tv_state_hint);
		iv_helper_icon = (ImageView) findViewById(R.id.iv_helper_icon);
		
		gv_img = (GridView) findViewById(R.id.gv_img);
		imageAdapter = new ShowImageAdapter(this);
		gv_img.setAdapter(imageAdapter);
		
		// The comment list sits inside a ScrollView, so it is asked to compute its own height.
		lv_comment.setNeedCalcuH(true);
		// Load-more advances the page first, so getWishCommentListRequestParams sends the next
		// page number; a failed load rolls it back in WishCommentListRequest.Fail.
		lv_comment.setonLoadListener(new OnLoadListener() {
			@Override
			public void onLoad() {
				commentPage ++;
				doWishCommentListRequest();
			}
		});
		
		bt_chat.setOnClickListener(this);
		bt_help.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		tv_praise.setOnClickListener(this);
		bt_comment.setOnClickListener(this);
		
		tv_received.setOnClickListener(this);
		tv_state_hint.setOnClickListener(this);
		
		ll_praise.setOnClickListener(this);
		bt_close_comment.setOnClickListener(this);
		tv_add_comment.setOnClickListener(this);
		tv_more.setOnClickListener(this);
		
		// The comment input panel starts hidden, with the bottom function bar shown instead.
		showCommentView(false);
		
		// Gaining focus moves the cursor to the end and forces the keyboard up. Losing focus hides
		// the keyboard and collapses the panel back to the bottom bar.
		et_comment.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					//光标移到末尾
					et_comment.setSelection(et_comment.getText().length());
					//显示键盘
					inputMethodManager.showSoftInput(et_comment, InputMethodManager.SHOW_FORCED);
				} else {
					//关闭软键盘
					inputMethodManager.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
					showCommentView(false);
				}
			}
		});
		
	}
	/**
	 * 绑定数据到视图上
	 */
	private void bindingDataToView() {
		// Copies mWishBean onto the views section by section. A null section leaves its views as
		// they are, and the whole method does nothing when mWishBean is null.
		if(mWishBean != null){
			WishSimpleInfoBean wishSimpleInfoBean = mWishBean.getWishSimpleInfoBean();
			UserInfoBean userInfoBean = mWishBean.getUserInfoBean();
			GoodsAction relateToWishBean = mWishBean.getRelateToWishBean();
			ExtUserInfoBean extUserInfoBean = mWishBean.getExtUserInfoBean();
			final UserInfoBean helperInfoBean = mWishBean.getHelperInfoBean();
			// The result of this getter is not stored.
			mWishBean.getExthelperInfoBean();
			// Owner comparison decides which button row is visible before showfunctionButtonStatus
			// refines it by state.
			if(userInfoBean != null){
				//判断点进详情页的人是否是自己
				if(ServiceUtil.getUserId(getApplicationContext()).equals(userInfoBean.getUserId())){
					isMyself = true;
				}
				ServiceUtil.loadUserIconRoundedCorner(userInfoBean.getUsrImg(), iv_usericon, 10);
				iv_usericon.setOnClickListener(this);
				tv_username.setText(userInfoBean.getUserNikeName());
				if(isMyself){
					ll_his_function.setVisibility(View.GONE);
					ll_my_function.setVisibility(View.VISIBLE);
				}else{
					ll_his_function.setVisibility(View.VISIBLE);
					ll_my_function.setVisibility(View.GONE);
				}
			}
			
			// The reward is shown as plain number text, and the update time goes through
			// ServiceUtil's home-list format.
			if(wishSimpleInfoBean != null){
				tv_content.setText(wishSimpleInfoBean.getStory());
				tv_rewardbean.setText(wishSimpleInfoBean.getRewardBean() + "");
				tv_time.setText(ServiceUtil.parseHomeTimeShowFormat(wishSimpleInfoBean.getUpdateTm()));
				// The state must be stored before showfunctionButtonStatus runs, since that method
				// only reads this field.
				wishState = wishSimpleInfoBean.getState();
				ArrayList<String> imgList = wishSimpleInfoBean.getImgs();
				// The image grid appears only for a non-empty list; otherwise it is removed from
				// layout with GONE.
				if (imgList != null && imgList.size() > 0) {
					imgUrlList = imgList;
					imageAdapter.setData(imgUrlList);
					gv_img.setVisibility(View.VISIBLE);
				} else {
					gv_img.setVisibility(View.GONE);
				}
				showfunctionButtonStatus();
			}
			
			// Praise text and counts come from this section; the counters are later parsed back as
			// ints when praising or commenting.
			if(relateToWishBean != null){
				isPraise = relateToWishBean.isPraise();
				if(isPraise){
					tv_praise.setText("已赞");
				}else{
					tv_praise.setText("赞");
				}
				tv_praise_num.setText(relateToWishBean.getPraiseNum() + "");
				tv_comment_num.setText(relateToWishBean.getCommentNum() + "");
			}
			
			// The origin label is cleared first, then set to "来自" plus the value only when the
			// value is not blank.
			if(extUserInfoBean != null){
				String comeFrom = extUserInfoBean.getComeFrom();
				tv_comefrom.setText("");
				if(comeFrom != null && !"".equals(comeFrom.trim())){
					tv_comefrom.setText("来自" + comeFrom);
				}
			}
			
			// The helper avatar always loads when a helper exists, but gets a click handler only
			// when the helper is not the current user.
			if(helperInfoBean != null){
				//帮助图片按钮
				ServiceUtil.loadUserIconRound(helperInfoBean.getUsrImg(), iv_helper_icon);
				
				if(!ServiceUtil.getUserId(getApplicationContext()).equals(helperInfoBean.getUserId())){
					iv_helper_icon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), HisUserPageActivity.class);
							intent.putExtra("isMyself", false);
							intent.putExtra("userInfo", helperInfoBean);
							startActivity(intent);
						}
					});
				}
			}
			// The content area stays hidden until the first successful bind.
			ll_content.setVisibility(View.VISIBLE);
			//视图数据绑定完成后，隐藏正在加载
			WaitingManagerUtil.dismissWaitingView(WishDetailActivity.this, null);
		}
		
	}
	/**
	 * 展示评论view
	 * @param flag
	 */
	private void showCommentView(boolean flag) {
		//是否展示评论布局
		if(flag){
			// Showing the panel hides the bottom bar and focuses the input, which raises the
			// keyboard through the focus listener.
			ll_bottom_function.setVisibility(View.GONE);
			//显示评论布局
			ll_comment.setVisibility(View.VISIBLE);
			//获取焦点
			et_comment.requestFocus();
		}else{
			// Hiding moves focus to the close button, so the input loses focus and its listener
			// hides the keyboard.
			ll_bottom_function.setVisibility(View.VISIBLE);
			//隐藏评论布局
			ll_comment.setVisibility(View.GONE);
			bt_close_comment.requestFocus();
		}
	}
	/**
	 * 显示底部功能按钮的状态
	 */
	private void showfunctionButtonStatus() {
		// Sets the button row, received button, state hint and helper icon from wishState. Any
		// state code other than 1, 2, 3 and 10 leaves the current visibility unchanged.
		switch(wishState){
			// Open wish: the owner gets the cancel button labelled "取消心愿", while others get chat
			// and help. No helper is shown.
			case 1:
				if(isMyself){
					ll_his_function.setVisibility(View.GONE);
					ll_my_function.setVisibility(View.VISIBLE);
					bt_cancel.setText("取消心愿");
				}else{
					ll_his_function.setVisibility(View.VISIBLE);
					ll_my_function.setVisibility(View.GONE);
				}
				tv_received.setVisibility(View.GONE);
				tv_state_hint.setVisibility(View.GONE);
				iv_helper_icon.setVisibility(View.GONE);
				break;
			// The owner row is made visible here whether or not the viewer is the owner, with the
			// cancel button relabelled "已取消".
			case 3:
				ll_his_function.setVisibility(View.GONE);
				ll_my_function.setVisibility(View.VISIBLE);
				bt_cancel.setText("已取消");
				tv_received.setVisibility(View.GONE);
				iv_helper_icon.setVisibility(View.GONE);
				tv_state_hint.setVisibility(View.GONE);
				break;
			// Shows the helper avatar with the hint "已帮助" and hides both button rows.
			case 2:
				ll_his_function.setVisibility(View.GONE);
				ll_my_function.setVisibility(View.GONE);
				tv_received.setVisibility(View.GONE);
				iv_helper_icon.setVisibility(View.VISIBLE);
				tv_state_hint.setVisibility(View.VISIBLE);
				tv_state_hint.setText("已帮助");
				break;
			// Shows the helper avatar with the hint "帮助中". The "received" button, which opens the
			// reward hand-over dialog, appears only for the owner.
			case 10:
				ll_his_function.setVisibility(View.GONE);
				ll_my_function.setVisibility(View.GONE);
				if(isMyself){
					tv_received.setVisibility(View.VISIBLE);
				}else{
					tv_received.setVisibility(View.GONE);
				}
				iv_helper_icon.setVisibility(View.VISIBLE);
				tv_state_hint.setVisibility(View.VISIBLE);
				tv_state_hint.setText("帮助中");
				break;
		}
	}
	
	/**
	 * 展示评论
	 */
	protected void showCommentList() {
		// An empty or null list hides the ListView entirely.
		if(mCommentList == null || mCommentList.isEmpty()){
			lv_comment.setVisibility(View.GONE);
		}else 
		if(mCommentList != null && !mCommentList.isEmpty()){
			lv_comment.setVisibility(View.VISIBLE);
			// The adapter is built once with lv_comment and mHandler, which lets it post reply
			// requests back to the handler below; later calls only swap its data.
			if(mCommentAdapter == null){
				mCommentAdapter = new ShowCommentAdapter(WishDetailActivity.this, mCommentList,
						lv_comment,mHandler);
				lv_comment.setAdapter(mCommentAdapter);
			}else{
				// Later pages and locally added comments reach the view through this call.
				mCommentAdapter.changeDataList(mCommentList);
			}
		}
	}
	/**
	 * 更新评论列表
	 * @param content
	 */
	private void refreshCommentList(String content) {
		//插入数据到CommentList第一个位置
		CommentDataBean commentDataBean = new CommentDataBean();
		// Builds the new comment from the stored current user rather than from a server reply, so
		// it appears without reloading the list.
		commentDataBean.setUserId(ServiceUtil.getUserId(this));
		commentDataBean.setContent(content);
		commentDataBean.setUserName(ServiceUtil.getUserInfo(this).getUserNikeName());
		commentDataBean.setUserImage(ServiceUtil.getUserInfo(this).getUsrImg());
		commentDataBean.setCreateTm(ServiceUtil.getCurrentTimeStr());
		// A wish with no loaded comments has a null list, so one is created before inserting.
		if(mCommentList == null){
			mCommentList = new ArrayList<CommentDataBean>();
		}
		// Index 0 puts the newest comment at the top, ahead of server pages that were appended in
		// order.
		mCommentList.add(0, commentDataBean);
		showCommentList();
		// Adds one to the displayed count, for example "5" becomes "6". The label must hold an
		// integer, because Integer.parseInt reads it.
		String commentNum = tv_comment_num.getText().toString();
		//评论数加一
		tv_comment_num.setText(Integer.parseInt(commentNum) + 1 + "");
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids with no case are ignored.
		switch (v.getId()) {
			case R.id.left_btn:
				WishDetailActivity.this.onBackPressed();
				break;
			// Chat opens only when the wish and its owner info are loaded; the extended user info
			// may be null and is passed as is.
			case R.id.bt_chat:
				if(mWishBean != null){
					UserInfoBean userInfoBean = mWishBean.getUserInfoBean();
					ExtUserInfoBean extUserInfoBean = mWishBean.getExtUserInfoBean();
					if(userInfoBean != null){
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), ChatFirstActivity.class);
						intent.putExtra("userInfo",userInfoBean);
						intent.putExtra("extUserInfo",extUserInfoBean);
						startActivity(intent);
					}
				}
				break;
			// The owner's avatar opens their public page only for other users, with isMyself
			// passed as false.
			case R.id.iv_usericon://点击头像，若不是自己，就进入主页
				if(!isMyself){
					UserInfoBean userInfoBean = mWishBean.getUserInfoBean();
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), HisUserPageActivity.class);
					intent.putExtra("isMyself", isMyself);
					intent.putExtra("userInfo", userInfoBean);
					startActivity(intent);
				}
				break;
			// The dialog names the helper by nickname, or "ta" when there is none. Confirming
			// sends the reward hand-over state.
			case R.id.tv_received: {
				// Default name used when the helper or the helper's nickname is missing or blank.
				String userName = "ta";
				if (mWishBean != null) {
					UserInfoBean helperInfoBean = mWishBean.getHelperInfoBean();
					if (helperInfoBean != null) {
						String userNikeName = helperInfoBean.getUserNikeName();
						if (userNikeName != null && !"".equals(userNikeName.trim())) {
							userName = userNikeName;
						}
					}
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("确定将分享豆给" + userName);
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The state change happens only on confirm; "取消" just closes the dialog.
						doUpdateWishStateRequest(STSTE_END_WISH);
					}
				});
				builder.show();
				break;
			}
			// Help needs confirmation first, since the dialog warns that share beans will be
			// frozen.
			case R.id.bt_help:
				//点击帮助ta
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("一旦您确定帮助ta，我们将冻结数颗分享豆，在您成功帮助该用户之后，"
						+"连同悬赏豆一并返回到您的账号。");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				// Confirming opens the help form; its result arrives in onActivityResult with
				// request code 0.
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tohelpHim();
					}
					
				});
				builder.show();
								
				break;
			// The same builder variable is reused here; the dialog warns that cancelling cannot be
			// undone.
			case R.id.bt_cancel:
				builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("取消该条心愿将不可恢复，且不再在心愿列表中展示，确定要取消吗？");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				// Confirming sends the cancel state; on success the UI moves to the cancelled
				// layout.
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doUpdateWishStateRequest(STSTE_CANCEL_WISH);
					}
					
				});
				builder.show();
				
				break;
			// Both the praise row and its label fall through to one handler, so either toggles the
			// praise.
			case R.id.ll_praise:
				//点赞请求
			case R.id.tv_praise:
				//点赞或取消点赞
				doPraiseOrUnpraiseRequest();
				break;
			// Opens the comment input panel from the bottom bar.
			case R.id.tv_add_comment:
				//评论按钮，最下方那个
				showCommentView(true);
				break;
			// Opens the share dialog, which combines share targets from one string array with a
			// function list from getFunctionList.
			case R.id.tv_more:
				// 更多 分享
				String [] shareTypeTitles = this.getResources().getStringArray(R.array.shareFriendTitleList);
		        // The titles are copied into a list because DialogUitl takes a list rather than an
		        // array.
		        ArrayList<String> dataList = new ArrayList<String>(shareTypeTitles.length);
		        /***循环添加数据***/
		        for(String shareTitle:shareTypeTitles){
		        	dataList.add(shareTitle);
		        }
		        mShare2FriendDialog = DialogUitl.showShare2FriendDialog(this, dataList, 
		        		R.array.shareFriendIconList, itemClickListener, getFunctionList(), mFunctionItemClickListener);
		        
				break;
			// Closing discards any typed text before the panel hides.
			case R.id.bt_close_comment:
				//收起评论
				et_comment.setText("");
				showCommentView(false);
				break;
			// Blank or whitespace-only input sends nothing. Otherwise a loading dialog shows until
			// PublishWishCommentRequest reports back.
			case R.id.bt_comment:
				//提交评论
				String content = et_comment.getText().toString();
				//检查输入的内容是否为空
				if(content != null && !"".equals(content.trim())){
					//显示加载框
					showLoadingDialog("评论中",true);
					// The trimmed check guards the request, but the untrimmed text is what gets
					// sent.
					doPublishWishCommentRequest(content);
				}
				break;
		}
	}
	/**
	 * Invoked by ShareMann after a QQ or QQ Zone share succeeds; it asks the server for the share
	 * reward.
	 */
	private OnSharedSuccess shareSucc = new OnSharedSuccess() {
		
		@Override
		public void onsuccess() {
			promotionReward(Integer.parseInt(mWishId));
		}
	};
	/**
	 * For WeChat shares, records this wish id and the type "WISH" on WXEntryActivity's static
	 * fields.
	 */
	private OnWeixinSuccess weixinsucc = new OnWeixinSuccess() {
		
		@Override
		public void onweixnSucc() {
			WXEntryActivity.shareId = mWishId;
			WXEntryActivity.type = "WISH";
		}
	};
	
	/**
	 * Handles a tap on a share target. It first picks the icon URL, then builds the link, then
	 * dispatches on position.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
					// Title and description both take the story text.
					WishSimpleInfoBean wishSimpleInfoBean = mWishBean.getWishSimpleInfoBean();
					final String title = wishSimpleInfoBean.getStory();
					final String content = wishSimpleInfoBean.getStory();
					String icon = mWishBean.getWishSimpleInfoBean().getIcon();
					ArrayList<String> imgs = wishSimpleInfoBean.getImgs();
					String iconUrl;
					// Picks the icon in this order: the wish icon if not blank, then the first
					// image trimmed if not blank, then the default image. For example, a blank
					// icon with images [" a.jpg", ...] gives "a.jpg".
					if(icon != null && !"".equals(icon.trim())){
						iconUrl = icon;
					}else{
						if(imgs == null || imgs.size() == 0){
							iconUrl = "http://www.wishboard.example/images/default.png";
						}else{
							if(imgs.get(0) != null && !"".equals(imgs.get(0).trim())){
								iconUrl = imgs.get(0).trim();
							}else{
								iconUrl = "http://www.wishboard.example/images/default.png";
							}
						}
					}
					
					// The shared link is built from the download URL, the share type and the
					// numeric wish id.
					final String url = Share2FriendManager.connectAddressCheck(
							Share2FriendManager.download_url, 
							WishDetailActivity.this, 
							share_type, 
							Integer.parseInt(mWishId));
					//图标
					final String  imageurl = iconUrl;
					// Positions 3 and 4 share by URL directly; the other positions need a bitmap,
					// so they load one first.
					switch(position){
						// QQ share; success runs shareSucc.
						case 3:
							ShareMann.shareToQQ(WishDetailActivity.this, url, imageurl, title, content,shareSucc);
							mShare2FriendDialog.dismiss();
							break;
						// QQ Zone takes a list of image URLs, so the single icon is wrapped in
						// one.
						case 4:
							ArrayList<String> imgList = new ArrayList<String>();
							imgList.add(imageurl);
							ShareMann.shareToQQZone(WishDetailActivity.this, url, imgList, title, content,shareSucc);
							mShare2FriendDialog.dismiss();
							break;
						// Loads a 50x50 thumbnail asynchronously; the share itself happens in the
						// completion callback.
						default:
							ImageSize mImageSize = new ImageSize(50, 50);
							ImageLoader.getInstance().loadImage(iconUrl, mImageSize , new SimpleImageLoadingListener(){
								@Override
					            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									Bitmap bmp;
									// A null bitmap falls back to the bundled about_icon drawable,
									// so a share never goes out without an image.
									if(loadedImage != null){
										bmp = loadedImage;
									}else{
										bmp = PictureUtils.readBitMap(getApplicationContext(), R.drawable.about_icon);
									}
									
									// Positions 0 and 1 both go to share2Wx, which receives the
									// position itself; position 2 goes to Weibo. Other positions
									// do nothing here.
									switch(position){
									case 0:
										ShareMann.share2Wx(WishDetailActivity.this, position, bmp, url, title, content,weixinsucc);
										mShare2FriendDialog.dismiss();
										break;
									case 1:
										ShareMann.share2Wx(WishDetailActivity.this, position, bmp, url, title, content,weixinsucc);
										mShare2FriendDialog.dismiss();
										break;
									case 2:
										ShareMann.weiboShare(WishDetailActivity.this, bmp, content);
										mShare2FriendDialog.dismiss();
										break;
									}
									// Calls the base listener after the share has been dispatched.
									super.onLoadingComplete(imageUri, view, loadedImage);
									
								}
							});
							break;
					}
		}
	};
	/**
	 * 分享到新浪微博
	 * @param bmp
	 */
	protected void weiboShare(Bitmap bmp) {
		// Builds one Weibo text from the story, a truncated copy of it, a fixed download notice
		// and the share link, then sends it with the given bitmap.
		WishSimpleInfoBean wishSimpleInfoBean = mWishBean.getWishSimpleInfoBean();
		int shareId = Integer.parseInt(mWishId);
		int donationType = mShareType;
		WeiboShareMain wbshare = new WeiboShareMain(this);
		String themeInfo = getString(R.string.weibo_info_download) +"http://www.wishboard.example";
		String download = getString(R.string.weibo_share_detail)
			+ Share2FriendManager.connectAddressCheck(Share2FriendManager.download_url, this, donationType, shareId);
		String title = wishSimpleInfoBean.getStory();
		String story = wishSimpleInfoBean.getStory();
		StringBuffer buf = new StringBuffer();
		if(!TextUtils.isEmpty(story)){
			// Truncates at 40 characters: a 55-character story becomes its first 40 plus "...",
			// while a 30-character story is used whole with no ellipsis.
			int contentLen = 40;
			buf.append(story.substring(0,story.length()< contentLen ?story.length():contentLen));
			if(story.length() > contentLen){
				buf.append("...");
			}
		}
		
		
		// The text is concatenated in the order title, truncated story, theme text, download link.
		String content = title + buf.toString() + themeInfo + download;
		wbshare.sendMultiMessage(content, bmp, false);
	}
	/**
	 * 构建功能选项列表
	 * @return
	 */
	private ArrayList<String> getFunctionList() {
		// Picks detailFunctionList2 when the user already follows the wish and detailFunctionList1
		// otherwise. Index 0 of either list is handled as the follow/unfollow toggle.
		int functionArrayId = 0;
		if(isRelation){
			functionArrayId = R.array.detailFunctionList2;
		}else{
			functionArrayId = R.array.detailFunctionList1;
		}
		String [] functions = this.getResources().getStringArray(functionArrayId);
		ArrayList<String> functionList = new ArrayList<String>(functions.length);
		for(int i = 0; i < functions.length;i++){
			functionList.add(functions[i]);
		}
		return functionList;
	}
	
	/**
	 * Index 0 toggles follow and index 1 opens the report screen. Both dismiss the share dialog,
	 * except when a relation request is already pending.
	 */
	private OnItemClickListener mFunctionItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
				int index, long arg3) {
			switch(index){
				case 0://关注
					// A pending relation request makes this tap a no-op, and the dialog stays
					// open.
					if(mIsDoRelation)return;
					mShare2FriendDialog.dismiss();
					//判断不是自己
					if(isMyself){
						CommUtil.showToast(getApplicationContext(), getString(R.string.noRelationSelf));
						return;
					}
					// Set before the request starts and cleared by both doRelation callbacks.
					mIsDoRelation = true;
					doRelation();
					// isRelation has not flipped yet, so this toast reflects the action just
					// requested: following when false, unfollowing when true.
					if(!isRelation){
						CommUtil.showToast(getApplicationContext(), getString(R.string.relationInfo));
					}else{
						CommUtil.showToast(getApplicationContext(), getString(R.string.noRelationInfo));
					}
					break;
				// The report screen receives the wish id, the story, the owner id and the reporter
				// id.
				case 1:
					mShare2FriendDialog.dismiss();
					String type = "WISH";
					String key = "" + mWishId;
					String b_content = mWishBean.getWishSimpleInfoBean().getStory();
					String b_userId = mWishBean.getUserInfoBean().getUserId();
					// The reporter id is read directly from the "login_info" preferences, with an
					// empty string as the default.
					String userId = getSharedPreferences("login_info", Context.MODE_PRIVATE).getString("user_id", "");
					
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), ReportActivity.class);
					intent.putExtra("key", key);
					intent.putExtra("b_content", b_content);
					intent.putExtra("b_userId", b_userId);
					intent.putExtra("type", type);
					intent.putExtra("userId", userId);
					startActivity(intent);
					break;
			}
			
		}
	};
	
	/**
	 * 做关注或取消关注
	 */
	
	protected void doRelation(){ 
		// On success isRelation flips, which also switches the endpoint and function list used
		// next time; on failure it stays put. Both paths release mIsDoRelation.
		RequestObject relationRequest = new RequestObject(new ParseSubmitShare()){
			@Override
			public void sucess(ResultData result) {
				mIsDoRelation = false;
				isRelation = !isRelation;
				if(isRelation){
					CommUtil.showToast(getApplicationContext(), "已关注");
				}else{
					CommUtil.showToast(getApplicationContext(), "已取消关注");
				}
				
			}
			@Override
			public void Fail(int failCode, String failInfo) {
				mIsDoRelation = false;
				ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
			}
		};
		// getRelationUrl reads isRelation at send time, so the request goes to whichever endpoint
		// undoes the current state.
		DataRequestControl.getInstance().requestData(relationRequest, 
				"relationRequest", getRelationUrl(), 
				DataConfig.CON_TYPE_POST, 
				ServiceUtil.getHead(this, false), 
				getRelationParams());
	}
	
	/**
	 * Not following maps to the save endpoint; following maps to the delete endpoint.
	 */
	protected String getRelationUrl(){
		String relationUrl  = null;
		if(!isRelation){
			relationUrl = "https://www.wishboard.example/service/saveRelation";
		}else{
			relationUrl = "https://www.wishboard.example/service/deleteRelation";
		}
		return relationUrl;
	}
	
	/**
	 * Relation requests carry user id, ticket, wish id as key, and type "WISH".
	 */
	protected HashMap<String,String> getRelationParams(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("key", mWishId + "");
		params.put("type", "WISH");
		return params;
	}
	
	/**
	 * Loads the image at usr_img into a Bitmap, scaled to 150x150, or falls back to the about_icon
	 * drawable. The bitmap stays in a local variable of the callback.
	 */
	private void loadIcon(String usr_img,ImageView imgView, final int type){
		AsyncImageLoader imageLoader = new AsyncImageLoader();
		//读取分享到微信的自定义头像
		imageLoader.loadDrawable(usr_img,imgView, new ImageCallBack() {
			@Override
			public void imageLoaded(String imageUrl, Drawable imageDrawable,ImageView imgView) {
				Bitmap bmp;
				if(imageDrawable != null){
					BitmapDrawable bitmapDrawable = (BitmapDrawable)imageDrawable;
					bmp = bitmapDrawable.getBitmap();
					bmp = PictureUtils.scaleBitmap(bmp,150,150);	
				}else{
					bmp = PictureUtils.readBitMap(getApplicationContext(), R.drawable.about_icon);
				}
			}
		});
	}
	
	/**
	 * Reports a completed share of this wish. On success the server's SubMesgRes goes to
	 * ActionPropsUtil; failures are silent.
	 */
	public void promotionReward(int shareId){
		RequestObject request=new RequestObject(new ParseSubMsg()) {
			
			@Override
			public void sucess(ResultData result) {
				SubMesgRes msgbean=(SubMesgRes) result;
				ActionPropsUtil.showProps(getApplicationContext(), msgbean);
			}
			@Override
			public void Fail(int failCode, String failInfo) {
			}
		};
		// Request parameters: the share id as id, the current user id, and type "WISH".
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("id", shareId+"");
		params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		params.put("type", "WISH");
		DataRequestControl.getInstance().requestData(request, "promotionReward", "https://www.wishboard.example/service/promotionReward", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(getApplicationContext(), false), params);
	}
	
	/**
	 * Opens the help form for this wish. It passes the owner's avatar and nickname and the wish
	 * id, both as an int and as the original string.
	 */
	private void tohelpHim() {
		// The owner's image and nickname travel in a RequestUserBean under "shareSureInfo".
		RequestUserBean requestUserBean = new RequestUserBean();
		UserInfoBean userInfoBean = mWishBean.getUserInfoBean();
		requestUserBean.setUsrImg(userInfoBean.getUsrImg());
		requestUserBean.setNickName(userInfoBean.getUserNikeName());
		
		Intent intent = new Intent(getApplicationContext(),
				EditInfoActivity1.class);
		// Integer.parseInt expects mWishId to be numeric here.
		intent.putExtra("requestId", Integer.parseInt(mWishId));
		intent.putExtra("isSameCity", true);
		intent.putExtra("detialAddr", "");
		intent.putExtra("requestHelpId", mWishId);
		intent.putExtra("shareSureInfo1", "帮" + userInfoBean.getUserNikeName()
				+ "完成心愿");
		intent.putExtra("shareSureInfo", requestUserBean);
		intent.putExtra("shareType", share_type);
		// Request code 0 is what onActivityResult checks to move the UI into state 10.
		startActivityForResult(intent, 0);		
	}
	
	

	/**********************************************
	 ********************网络请求********************
	 **********************************************/

	/**
	 * 执行心愿详情
	 */
	private void doWishDetailRequest() {
		// Posts for the wish detail; WishDetailParse turns the response into WishDetailData for
		// WishDetailRequest.
		DataRequestControl.getInstance().requestData(new WishDetailRequest(new WishDetailParse()), 
				"wishDetailRequest", 
				"https://www.wishboard.example/service/wishDetail", 
				DataConfig.CON_TYPE_POST, 
				ServiceUtil.getHead(this, false), 
				getWishDetailRequestParams());
	}
	/**
	 * 获取心愿详情请求参数
	 * @return
	 */
	private HashMap<String, String> getWishDetailRequestParams() {
		// The detail request sends the wish id and the current user id, from which the response's
		// praise and relation flags are derived.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", mWishId);
		params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		return params;
	}
	/**
	 * 心愿详情请求
	 */
	class WishDetailRequest extends RequestObject{
		/**
		 * Callback for the detail request. It replaces mWishBean, re-binds the views and picks up
		 * the follow flag.
		 */
		public WishDetailRequest(BaseParse dataparse) {
			super(dataparse);
		}
		@Override
		public void sucess(ResultData result) {
			// The waiting view is dismissed on both success and failure, so it never stays up
			// after a reply.
			WaitingManagerUtil.dismissWaitingView(WishDetailActivity.this, null);
			WishDetailData wishDetailData = (WishDetailData)result;
			// A null result or null wish leaves the Intent-supplied bean and the hidden content as
			// they are.
			if(wishDetailData != null){
				WishBean wishBean = wishDetailData.getWishBean();
				if(wishBean != null){
					// The fresh bean must be stored before bindingDataToView, which reads only
					// this field.
					mWishBean = wishBean;
					bindingDataToView();
					// isRelation is taken from the same section that supplies the praise flag.
					GoodsAction relateToWishBean = mWishBean.getRelateToWishBean();
					if(relateToWishBean != null){
						isRelation = relateToWishBean.isRelation();
					}
				}
			}
		}
		@Override
		public void Fail(int failCode, String failInfo) {
			WaitingManagerUtil.dismissWaitingView(WishDetailActivity.this, null);
		}
	}
	
	//点赞和取消点赞请求
				private void doPraiseOrUnpraiseRequest() {
					// The endpoint is chosen from isPraise at send time, so each tap toggles the
					// server-side praise.
					DataRequestControl.getInstance().requestData(new PraiseOrUnpraiseRequest(new ParseSubMsg()), 
							"praiseOrUnpraiseRequest", 
							getPraiseOrUnpraiseRequestUrl(), 
							DataConfig.CON_TYPE_POST, 
							ServiceUtil.getHead(getApplicationContext(), false), 
							getPraiseOrUnpraiseRequestParams());
				}
				/**
				 * 获取点赞的params参数
				 * @return
				 */
				private HashMap<String, String> getPraiseOrUnpraiseRequestParams() {
					// Praise requests carry user id, ticket, type "WISH" and the wish id as key.
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
					params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
					params.put("type", "WISH");
					params.put("key", mWishId);
					return params;
				}
				/**
				 * Already praised maps to unpraise; otherwise it maps to praise.
				 */
				private String getPraiseOrUnpraiseRequestUrl() {
					String url = "";
					if(isPraise){
						url = "https://www.wishboard.example/service/unpraise";
					}else{
						url = "https://www.wishboard.example/service/praise";
					}
					return url;
				}

				/**
				 * On success it adjusts the shown count by one and the label, then flips isPraise.
				 * Failure changes nothing, so the next tap retries the same action.
				 */
				class PraiseOrUnpraiseRequest extends RequestObject{
					public PraiseOrUnpraiseRequest(BaseParse dataparse) {
						super(dataparse);
					}

					@Override
					public void sucess(ResultData result) {
						// Any props or rewards in the server reply are shown before the count
						// changes.
						SubMesgRes msgbean=(SubMesgRes) result;
						ActionPropsUtil.showProps(WishDetailActivity.this, msgbean);
						// Reads the count from the label, for example "7": if already praised it
						// becomes "6" with label "赞", otherwise "8" with label "已赞".
						String praiseStr = tv_praise_num.getText().toString();
						int praiseNum = Integer.parseInt(praiseStr);
						if(isPraise){
							//说明之前是点过赞的
							tv_praise_num.setText((praiseNum - 1) + "");
							tv_praise.setText("赞");
						}else{
							tv_praise_num.setText((praiseNum + 1) + "");
							tv_praise.setText("已赞");
						}
						
						// Flipped last, after the branch above has used the old value.
						isPraise = !isPraise;
					}

					@Override
					public void Fail(int failCode, String failInfo) {

					}
				}
				
				/**********************************************
				 ******************心愿评价请求***************
				 **********************************************/

				/**
				 * 执行心愿评价列表请求
				 */
				private void doWishCommentListRequest() {
					// Requests one page of comments; ParseUniversal builds CommentDataBean rows
					// into a CommListResultData.
					DataRequestControl.getInstance().requestData(new WishCommentListRequest(new ParseUniversal<CommentDataBean>(CommentDataBean.class)), 
							"wishCommentListRequest", 
							"https://www.wishboard.example/service/getComments", 
							DataConfig.CON_TYPE_POST, 
							ServiceUtil.getHead(this, false), 
							getWishCommentListRequestParams());
				}
				/**
				 * 获取心愿评论列表的params参数
				 * @return
				 */
				private HashMap<String, String> getWishCommentListRequestParams() {
					// Sends commentPage as sPage, with the wish id as key and type "WISH".
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("key", mWishId);
					params.put("type", "WISH");
					// The page is already advanced by the load-more listener before this runs.
					params.put("sPage", commentPage + "");
					params.put("pageSize", commentPageSize + "");
					return params;
				}
				/**
				 * Merges a page of comments into mCommentList and sets whether the load-more
				 * footer stays.
				 */
				class WishCommentListRequest extends RequestObject{
					public WishCommentListRequest(BaseParse dataparse) {
						super(dataparse);
					}

					@Override
					public void sucess(ResultData result) {
						// Hides the initial comment spinner and ends the list's loading state on
						// both outcomes.
						findViewById(R.id.waitingLoadCommentLayout).setVisibility(View.GONE);
						lv_comment.onLoadComplete();
						@SuppressWarnings("unchecked")
						CommListResultData<CommentDataBean> resultData = (CommListResultData<CommentDataBean>)result;
						if(resultData != null){
							ArrayList<CommentDataBean> commentDataBeanList = resultData.getDataList();
							if(commentDataBeanList != null){
								// The first page is adopted as the list and the outer ScrollView
								// returns to the top.
								if(mCommentList == null){
									mCommentList = commentDataBeanList;
									((ScrollView)findViewById(R.id.sv_content)).smoothScrollTo(0, 0);
								}else{
									// Later pages append in server order after any locally
									// inserted comments.
									mCommentList.addAll(commentDataBeanList);
								}
								
								// A short page means no more data: with a size of 10, a page of 7
								// hides the footer and a page of 10 keeps it.
								if(commentDataBeanList.size() < commentPageSize){
									lv_comment.setLoadViewVisibility(View.GONE);
								}else{
									lv_comment.setLoadViewVisibility(View.VISIBLE);
								}
							}
							// Runs even when the page's list is null, so an empty wish ends with
							// the list hidden.
							showCommentList();
						}
					}

					@Override
					public void Fail(int failCode, String failInfo) {
						// Failure clears the loading UI and does not touch mCommentList.
						findViewById(R.id.waitingLoadCommentLayout).setVisibility(View.GONE);
						lv_comment.onLoadComplete();
						// Undoes the load-more increment without going below 1: a failed page 3
						// goes back to 2, and a failed page 1 stays at 1.
						commentPage = commentPage > 1 ? commentPage - 1 : 1;
					}
				}
				
				/**********************************************
				 ******************发表评论请求***************
				 **********************************************/
				/**
				 * 执行提交评论请求
				 */
				private void doPublishWishCommentRequest(String content) {
					// Posts the comment text; ParseSubMsg yields the SubMesgRes read in the
					// success callback.
					DataRequestControl.getInstance().requestData(new PublishWishCommentRequest(new ParseSubMsg()), 
							"publishWishCommentRequest", 
							"https://www.wishboard.example/service/saveComment", 
							DataConfig.CON_TYPE_POST, 
							ServiceUtil.getHead(this, false), 
							getPublishWishCommentRequestParams(content));
				}
				/**
				 * 发表评论请求参数
				 * @return
				 */
				private HashMap<String, String> getPublishWishCommentRequestParams(String content) {
					// The comment request carries user id, ticket, wish id as key, type "WISH" and
					// the raw content.
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
					params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
					params.put("key", mWishId);
					params.put("type", "WISH");
					params.put("content", content);
					return params;
				}
				/**
				 * On success it inserts the comment locally, bumps the count and collapses the
				 * panel. Either way the loading dialog is dismissed.
				 */
				class PublishWishCommentRequest extends RequestObject{
					public PublishWishCommentRequest(BaseParse dataparse) {
						super(dataparse);
					}

					@Override
					public void sucess(ResultData result) {
						// Dismissed first, so the dialog never outlives the reply.
						dismissLoadingDialog();
						SubMesgRes msgbean=(SubMesgRes) result;
						ActionPropsUtil.showProps(WishDetailActivity.this, msgbean);
						// The comment shown locally is re-read from the edit box at this moment.
						String content = et_comment.getText().toString();
						// Prepends the comment and adds one to the count label.
						refreshCommentList(content);
						//清空文字
						et_comment.setText("");
						//收起评论布局
						showCommentView(false);
						CommUtil.showToast(getApplicationContext(), "评论成功");
					}

					@Override
					public void Fail(int failCode, String failInfo) {
						dismissLoadingDialog();
						CommUtil.showToast(getApplicationContext(), "评论失败");
					}
				}
				
				/**********************************************
				 ******************修改状态请求***************
				 **********************************************/
				/**
				 * 执行修改心愿状态请求
				 */
				private void doUpdateWishStateRequest(int state) {
					// Sends the new state code; UpdateWishStateRequest keeps the same code to
					// apply locally on success.
					DataRequestControl.getInstance().requestData(new UpdateWishStateRequest(new DefaultParse(),state), 
							"publishWishCommentRequest", 
							"https://www.wishboard.example/service/updateState", 
							DataConfig.CON_TYPE_POST, 
							ServiceUtil.getHead(this, false), 
							getUpdateWishStateRequestParams(state + ""));
				}
				/**
				 * 获取修改心愿状态的params参数
				 * @return
				 */
				private HashMap<String, String> getUpdateWishStateRequestParams(String state) {
					// Parameters are user id, ticket, wish id, type "WISH" and the state code as
					// text.
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
					params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
					params.put("id", mWishId);
					params.put("type", "WISH");
					params.put("state", state);
					return params;
				}
				
				/**
				 * Carries the requested state so that success can switch the UI to it and choose
				 * the toast.
				 */
				class UpdateWishStateRequest extends RequestObject{
					/**
					 * Either STSTE_END_WISH or STSTE_CANCEL_WISH, as passed from the confirm
					 * dialogs.
					 */
					private int updateState;
					public UpdateWishStateRequest(BaseParse dataparse,int state) {
						super(dataparse);
						updateState = state;
					}

					@Override
					public void sucess(ResultData result) {
						// Broadcast before wishState is reassigned, so the "wish_change" broadcast
						// carries the state from before this change.
						sendWishChangeBroadcasere(wishState);
						
						// Applying the new state and re-rendering lets the buttons reflect it
						// without reloading the detail.
						wishState = updateState;
						showfunctionButtonStatus();
						String message = "操作成功";
						// State 2 gets a reward-sent message; any other state gets the generic
						// success text.
						if(updateState == 2){
							message = "悬赏豆已派发！";
						}
						CommUtil.showToast(getApplicationContext(), message);
					}

					@Override
					public void Fail(int failCode, String failInfo) {
						CommUtil.showToast(getApplicationContext(), "操作失败");
					}
				}

		/**
		 * Receives messages from ShowCommentAdapter. For what 4112 it opens the comment panel and
		 * prefills "回复 <name>：", with the name taken from msg.obj.
		 */
		private Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case 4112:
						// 评论回复
						showCommentView(true);
						et_comment.setFocusable(true);
						et_comment.requestFocus();
						// Builds the reply prefix from the message's object.
						String hint = "回复 " + msg.obj + "：";
						// Clears the old text first, so the prefix always starts an empty field.
						et_comment.setText(null);
						// After clearing, the selection start is checked against the text bounds;
						// a valid index inserts there, and anything else appends.
						int index = et_comment.getSelectionStart();
						Editable edit = et_comment.getText();
						if(index >= 0 && index <= edit.length()){
							edit.insert(index, hint);
						}else{
							edit.append(hint);
						}
						// 显示输入法
						ServiceUtil.showSoftInput(WishDetailActivity.this,et_comment);
						break;
				}
			};
		};
		
		/**
		 * Sends a "wish_change" broadcast carrying the given state code under "wishState".
		 */
		private void sendWishChangeBroadcasere(int wishState) {
					//发送广播，以更新列表中该心愿的状态
					Intent intent = new Intent();
					//设置广播
					intent.setAction("wish_change");
					//设置需要传递的数据
					intent.putExtra("wishState", wishState);
					//开始发广播
					sendBroadcast(intent);
				}
		
		/**
		 * Handles results from the help form and from request code 765.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// The help form, started with code 0, returned OK. The old state is broadcast, then
			// the UI switches to state 10, which shows "帮助中" with the helper icon.
			if(requestCode == 0 && resultCode == RESULT_OK){
				sendWishChangeBroadcasere(wishState);
				wishState = 10;
				showfunctionButtonStatus();
			}
			// Guards promotionReward's parse of mWishId; a thrown exception is printed and the
			// result is ignored.
			try{
			// Only request code 765 with result code 0 asks for the share reward, and only when
			// the wish id is non-empty.
			if(requestCode == 765 && resultCode == 0){
				if(mWishId != null && !mWishId.equals("")){
					promotionReward(Integer.parseInt(mWishId));
				}
			}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		
		
		
	/**
	 * Passes the new Intent to the Weibo share API with this activity as handler, which leads to
	 * onResponse.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ShareMann.mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

		/*********************
		 * 微博分享回调
		 */
				@Override
				public void onResponse(BaseResponse baseResp) {
					// Reacts to the Weibo share result: code 0 requests the share reward, code 1
					// shows the cancelled text, and code 2 shows the failure text with the SDK's
					// error message.
					switch (baseResp.errCode) {
					case 0:
						// Reward is requested only on a successful Weibo share, through the same
						// path as QQ shares.
						promotionReward(Integer.parseInt(mWishId));
						break;
					case 1:
						CommUtil.showToast(this, getString(R.string.weibo_share_canceled));
						break;
					case 2:
						CommUtil.showToast(this,  getString(R.string.weibo_share_failed) 
						+ "Error Message: " + baseResp.errMsg);
						break;
					}
				}

}
