/*
 * Shows the detail page for one share whose id arrives as an intent extra. The page has a header
 * (image pager, title, city, donor, praise and comment counts) above a paged comment list, with a
 * pop-up action menu and a message input bar. initData first paints any cached detail and comments
 * from ShareDetailService, then requests fresh detail and the first comment page. The success
 * callbacks shareDetailLoad and shareDetailCommentLoad fill the views and write back into the same
 * ShareDetailCacheData. User actions (praise, commenting with optional image upload, applying,
 * forwarding, ending or cancelling) each post a request through DataRequestControl and update
 * mShareDetailBean and the views on success, while mHandler routes messages from the adapter,
 * input bar, waiting view and PopMenu back into these methods.
 */
package com.sf.sfshare.trial.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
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
import com.sf.client.fmk.view.SlideImageLayout;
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
import com.sf.sfshare.channel.adapter.ShareDetailCommentAdapter;
import com.sf.sfshare.channel.bean.ShareDetailCacheData;
import com.sf.sfshare.channel.service.ShareDetailService;
import com.sf.sfshare.chat.bean.TimeStyleUtil;
import com.sf.sfshare.controls.CommentAnimHelper;
import com.sf.sfshare.controls.ExpandableBusinessLayout;
import com.sf.sfshare.controls.FileUploadDialog;
import com.sf.sfshare.controls.PopMenu;
import com.sf.sfshare.controls.PraiseHelper;
import com.sf.sfshare.controls.RequestDialog;
import com.sf.sfshare.controls.ShareDetail2FriendManager;
import com.sf.sfshare.controls.sendmsg.MessageInfo;
import com.sf.sfshare.controls.sendmsg.SendMessageView;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.parse.ParseSubmitShare;
import com.sf.sfshare.parse.ShareDetailCommentParse;
import com.sf.sfshare.parse.ShareDetailParse;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.FileUploadUtil;
import com.sf.sfshare.util.FunctionMenuDialog;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.Share2FriendManager;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Activity for a business share; most state lives in mShareDetailBean, which stays null until the
 * first shareDetailLoad, and in the comment list plus the cache entry it keeps in step.
 */
public class BusinessDetailActivity extends BaseActivity{
	
	private static final String TAG = BusinessDetailActivity.class.getName();

	/**
	 * Menu labels; setMenu stores them as item names and answerMenu matches the chosen item by
	 * name, so the same constant must be used on both sides.
	 */
	private static final String menu_item_req_Request = "申请";
	private static final String menu_item_req_ShareTo = "转发";
	private static final String menu_item_req_endShare = "结束分享";
	private static final String menu_item_req_cancelShare = "取消分享";

	private ShareDetailCommentAdapter mShareDetailAdapter;
	private List<SectionLabelInfo> menuInfo;
	
	protected  final int REQUESTCODE_SHARE_SHATOTA = 10;
	/**
	 * Request code passed to startActivityForResult in requestShare; onActivityResult matches it
	 * to mark the share as applied.
	 */
	protected  final int REQUESTCODE_SHARE_REQUEST = 12;

	/**
	 * Cache entry for this shareId, created empty in initData when none exists; both load methods
	 * write into it, so a later open of the same share can paint at once.
	 */
	private ShareDetailCacheData mShareDetailCacheData;
	
	private String shareId;
	private static final String SHARE_TYPE_GOODS = "BUSINESS";
	
	private TextView txtShareTitle;//标题
	private TextView txtTime;//时间
	private TextView txtStory;//物品介绍
	private TextView txtDonationCount;//物品剩余件数
	private TextView txtCity;//城市
	private TextView txtMore;//加载更多
	private TextView tv_userName;//送质人的名称
	private LinearLayout ll_praise;//赞的方框
	private ImageView iv_praise_icon;//赞的图标
	private TextView tv_praise_num;//赞的数量
	private TextView tv_comment_num;//评论的数量

	private ImageView imgUserIcon;
	private LinearLayout shareInfoBG;
	private ProgressBar progressLoadMore;
	private TextView txtStatus;//分享状态
	private TextView txtApplyStatus;//申请的状态
	private ExpandableBusinessLayout expand;//滑动条

	private FunctionMenuDialog mFunctionMenuDialog;
	
	/**
	 * One indicator dot per image page; its length equals the page count, which onPageSelected
	 * relies on when it walks the array.
	 */
	private ImageView[] mImageCircleViews;
	/**
	 * Server names of images uploaded for the pending comment; set by the upload callback, read to
	 * build imgUrl and the local preview in sendComment, then cleared after a successful send.
	 */
	private ArrayList<String> mUploadedFileList;//上次图片的存数组
	
	private View headView;//显示listview头部信息的替身
	private View moreView;
	private ListView lViShareDetail;
	/**
	 * Becomes true once the donor's user id equals the current user's; nothing sets it back to
	 * false, and setMenu uses it to choose the owner or visitor menu.
	 */
	protected boolean mIsMyself;
	private ShareDetailBean mShareDetailBean;
	/**
	 * Comments shown so far across pages; page 1 replaces it with the server list, later pages
	 * append to it, and a newly sent comment is inserted at index 0.
	 */
	private ArrayList<ShareDetailCommentsData> mShareDetailCommentsData = new ArrayList<ShareDetailCommentsData>();
	/**
	 * True when the last page came back full (10 items), meaning more pages may exist; the scroll
	 * listener loads more only while it is true.
	 */
	private boolean refreshType = false;
	/**
	 * 1-based page number sent as sPage. loadMoreData increments it, pull-to-refresh and the
	 * upload callback reset it to 1, and a failed load decrements it but never below 1.
	 */
	private int mCommentPage = 1;
	/**
	 * The donor's user id, filled in by shareDetailLoad; a top-level comment (not a reply) is
	 * addressed to it.
	 */
	private String toUserId = "";//回复留言的user的id
	/**
	 * Central dispatcher for messages from the comment adapter, SendMessageView,
	 * WaitingManagerUtil and PopMenu; it is built during field initialisation, so it is bound to
	 * the thread that creates the activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SendMessageView.FINISH_SENDMSG:
					send_msg.finishSend();
					break;
				// Switches the input bar into reply mode for the comment carried in msg.obj and
				// flags the reply view as active.
				case REPLY_COMMENT:
					ShareDetailCommentsInfo shareDetailCommentsInfo = (ShareDetailCommentsInfo)msg.obj;
					sendCommentViewSign = true;
					send_msg.setAnwserUserInfo(shareDetailCommentsInfo);
					send_msg.replyCancle();
					break;
				// Opens a two-item dialog for the tapped comment; OnItemClickEvent maps position 0
				// to reply and position 1 to report.
				case PUP_COMMENT_ANSWER_DIALOG:
					ShareDetailCommentsInfo shareDetailCommentsInfo_pup = (ShareDetailCommentsInfo)msg.obj;
					mFunctionMenuDialog = new FunctionMenuDialog(BusinessDetailActivity.this, "", new String[] {"回复评论", "举报"}, new OnItemClickEvent(shareDetailCommentsInfo_pup));
					mFunctionMenuDialog.setup();
					break;
				case REPLY_COMMENT_CANCEL:
					sendCommentViewSign = false;
					break;
				// A message with pictures is sent from the upload callback after the files are
				// uploaded; one without pictures is sent at once. The animation starts right away,
				// before either request has finished.
				case SendMessageView.START_TOSENDMSG:
					MessageInfo msginfo = (MessageInfo)msg.obj;

					if (msginfo.getPicPathList() != null && msginfo.getPicPathList().size() > 0) {
						uploadPicture(msginfo.getPicPathList(), msginfo);
					}else{
						sendComment(null,msginfo,null);
					}
					sendCommentViewSign = false;

			        CommentAnimHelper.initAnimation(BusinessDetailActivity.this).show();

					break;
				// Retry from the waiting view reloads both the detail and the current comment
				// page.
				case WaitingManagerUtil.AGAINS_LOAD_TYPE:
					requestShareDetail(shareId);
					requestCommentList(shareId);
					break;
				// arg1 is the index into menuInfo of the PopMenu item that was chosen.
				case PopMenu.MSG_MENU_ITEM:
					int index = msg.arg1;
					answerMenu(index);
					break;
				default:
					break;
			}
		};
	};
	// 滑到列表底部时加载更多评论
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Fires only when scrolling stops with the last row visible and the previous
					// page was full; getCount includes header and footer. Example: header + 10
					// comments + footer gives a count of 12, so a last visible position of 11
					// calls loadMoreData.
					if (lViShareDetail.getLastVisiblePosition() == lViShareDetail.getCount() - 1 && refreshType) {
						loadMoreData();
					}
					break;
				default:
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
	private LinearLayout bottom_view;
	private SwipeRefreshLayout swipeLayout;
	
	private LinearLayout ll_more;
	private PopMenu popMenu;
	public String PUBLISH_IMG_FLG = "publish_img_flg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_share_detail_main);
		// Shows a waiting overlay that shareDetailLoad dismisses; if the detail request fails, the
		// overlay turns into a retry state that posts AGAINS_LOAD_TYPE to mHandler.
		WaitingManagerUtil.showWaitingView(this, mHandler);

		// initView must run before initData, because initData may call the load methods on cached
		// data, and those write into the views created here.
		initView();
		initData();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the message view before this activity checks its own request code.
		send_msg.onActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_SHARE_REQUEST:
				// A successful application adds one to the local apply count and sets apply state
				// 1. That shows the applied badge and, through setMenu, drops the apply item for
				// visitors.
				mShareDetailBean.setApplyNum(mShareDetailBean.getApplyNum() + 1);
				mShareDetailBean.setApplyState(1);
				setApplyStatus(mShareDetailBean.getApplyState());
				setMenu();
				break;
			}
		}
	}
	/**
	 * 初始化视图控件
	 */
   private void initView(){
		 swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		 swipeLayout.setColorScheme(R.color.holo_red_light1,
			          R.color.holo_red_light2, R.color.holo_red_light3,
			          R.color.holo_red_light4);
		 // Pull-to-refresh reloads the detail and restarts comments at page 1; the spinner is
		 // hidden after a fixed 2 seconds, whether or not the requests have returned.
		 swipeLayout.setOnRefreshListener(new OnRefreshListener() {
				@Override
				public void onRefresh() {
					requestShareDetail(shareId);
					mCommentPage = 1;
					requestCommentList(shareId);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							swipeLayout.setRefreshing(false);
						}
					}, 2000);
				}
		 });
		 lViShareDetail = (ListView) findViewById(R.id.lViShareDetail);
		 lViShareDetail.setOnScrollListener(mOnScrollListener);
		 // The header is inflated once and reused; initListViewHeadView(null) binds its views with
		 // no images until detail data arrives.
		 headView = LayoutInflater.from(this).inflate(R.layout.business_share_detail_title, null);
		 initListViewHeadView(null);
		 initListViewBottomView();
		 // Header and footer are added before setAdapter, which older ListView versions require.
		 lViShareDetail.addHeaderView(headView);
		 lViShareDetail.addFooterView(moreView);
		 ArrayList<ShareDetailCommentsData> commentDataList = new ArrayList<ShareDetailCommentsData>();
		 mShareDetailAdapter = new ShareDetailCommentAdapter(this, commentDataList, mHandler);
		 lViShareDetail.setAdapter(mShareDetailAdapter);
		 // The footer starts in the loading style but stays hidden until setRefreshMode sees a
		 // full page.
		 setListViewBottomStyle(true);
		 send_msg = (SendMessageView)findViewById(R.id.send_msg);
		 send_msg.initview(this, mHandler);
		 
		 txtStatus = (TextView) findViewById(R.id.txtStatus);
		 txtApplyStatus = (TextView) findViewById(R.id.txtApplyStatus);
		 bottom_view = (LinearLayout)findViewById(R.id.bottom_view);
		 bottom_view.setVisibility(View.GONE);
		 ll_praise = (LinearLayout)headView.findViewById(R.id.ll_praise);
		 ll_praise.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						// Only an unpraised share reacts, so doPraise is called here with true. An
						// exception, for example a tap before mShareDetailBean is set, is caught
						// and printed.
						if (!mShareDetailBean.isPraise()) {
							doPraise(!mShareDetailBean.isPraise(), shareId);
							PraiseHelper.initAnimation(BusinessDetailActivity.this).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		 });
		 ll_more = (LinearLayout)findViewById(R.id.ll_more);
		 ll_more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					popMenu.showAsDropDown(arg0);
				}
			});
		 // The menu button, the list container and the input bar stay inactive or hidden until
		 // shareDetailLoad succeeds and enables them.
		 ll_more.setClickable(false);
		 swipeLayout.setVisibility(View.GONE);
		 // Publishes this screen's handler through the static field, which onDestroy clears.
		 mDataUpdeteHandler = new DataUpdeteHandler();
	}
	
	/**
	 * Rebuilds the pop-up menu from the current bean, with forward always first. Owners get
	 * cancel-share when the share is in state 1 with items left, or end-share when it is in state
	 * 1 with none left. Visitors get apply only while the state is 1 and their apply state is 0.
	 * Example: owner, state 1, donationCount "3" gives [forward, cancel-share].
	 */
	private void setMenu() {
		ArrayList<String> menuItem = new ArrayList<String>();
		
		menuItem.add(menu_item_req_ShareTo);
		
		if (mIsMyself) {
			//myself
			int donationCount = Integer.valueOf(mShareDetailBean.getShareInfo().getDonationCount());
			
			if (1 == mShareDetailBean.getShareInfo().getState()){
				if (donationCount > 0) {
					menuItem.add(menu_item_req_cancelShare);
				} else {
					menuItem.add(menu_item_req_endShare);
				}
			}
			
			menuInfo = new ArrayList<SectionLabelInfo>();
			
			int i=0;
			for (String item : menuItem) {
				SectionLabelInfo mSectionLabelInfo = new SectionLabelInfo();
				mSectionLabelInfo.setName(item);
				mSectionLabelInfo.setCode(i++ + "");
				menuInfo.add(mSectionLabelInfo);
			}
			
			popMenu = new PopMenu(this);
			popMenu.createView(menuInfo, mHandler);
			
		} else {
			//other
			if (mShareDetailBean.getShareInfo().getState() == 1
						&& mShareDetailBean.getApplyState() == 0) {
					// add request menu
				
				menuItem.add(menu_item_req_Request);
			}
		}
		
		// The menuInfo built here is what answerMenu indexes with the PopMenu position, so its
		// order must match the order of the items passed to createView.
		menuInfo = new ArrayList<SectionLabelInfo>();
		
		int i=0;
		for (String item : menuItem) {
			SectionLabelInfo mSectionLabelInfo = new SectionLabelInfo();
			mSectionLabelInfo.setName(item);
			mSectionLabelInfo.setCode(i++ + "");
			menuInfo.add(mSectionLabelInfo);
		}
		
		popMenu = new PopMenu(this);
		popMenu.createView(menuInfo, mHandler);
	}
	
	/**
	 * Dispatches by label rather than by position, because which items setMenu adds changes their
	 * positions. Cancel sends target state 3 and end sends 2, the two values setShareState draws.
	 */
	private void answerMenu(int index){
		SectionLabelInfo mSectionLabelInfo = menuInfo.get(index);
		if (menu_item_req_Request.equals(mSectionLabelInfo.getName())) {
			requestShare();
		} else if (menu_item_req_ShareTo.equals(mSectionLabelInfo.getName())) {//分享按钮
			showSahre2FriendDialog();
		} else if (menu_item_req_cancelShare.equals(mSectionLabelInfo.getName())) {
			doEndShare(3, getString(R.string.cancelShareHint));
		} else if (menu_item_req_endShare.equals(mSectionLabelInfo.getName())) {
			doEndShare(2, getString(R.string.cancelShareHint));
		}		
	}

	/**
	 * 初始化加载数据
	 */
	private void initData(){
		// The SHARE_ID extra keys the cache, every request and the locally built comments.
		shareId = getIntent().getStringExtra(SHARE_ID);
		mShareDetailCacheData = ShareDetailService.getShareDetailCahceData(shareId);
		if (mShareDetailCacheData == null) {
			mShareDetailCacheData = new ShareDetailCacheData();
			mShareDetailCacheData.setShareDetailId(shareId);
		}
		// Cached detail and comments are shown first so the page fills without waiting; the
		// requests below then overwrite them. The local mShareDetailBean hides the field, which
		// shareDetailLoad sets itself.
		if (mShareDetailCacheData != null) {
			ShareDetailBean mShareDetailBean = mShareDetailCacheData.getShareDetailBean();
			ArrayList<ShareDetailCommentsData> commentsData = mShareDetailCacheData.getShareDetailCommentsData();

			if (mShareDetailBean != null) {
				shareDetailLoad(mShareDetailBean);
			}
			// Cached comments are wrapped in a bean so the normal loader can handle them;
			// mCommentPage is still 1 here, so they replace the list.
			if (commentsData != null) {

				ShareDetailCommentBean mShareDetailCommentBean = new ShareDetailCommentBean();
				mShareDetailCommentBean.setComments(commentsData);
				shareDetailCommentLoad(mShareDetailCommentBean);
			}
		}
		requestShareDetail(shareId);
		requestCommentList(shareId);
	}

	/**
	 * Rebuilds the image pager from imgList (null means none) and rebinds every header view; each
	 * call wraps shareInfoBG in a new ExpandableBusinessLayout.
	 */
	private void initListViewHeadView(ArrayList<String> imgList){
		initImageViews();//显示图片
		showDetialImages(true,imgList);
		txtShareTitle = (TextView) headView.findViewById(R.id.tv_share_title);
		txtTime = (TextView) headView.findViewById(R.id.txtTime);//时间更新
		txtStory = (TextView) headView.findViewById(R.id.tv_share_content);//内容更新
		txtDonationCount = (TextView) headView.findViewById(R.id.txtDonationCount);//件数是否更新
		txtCity = (TextView) headView.findViewById(R.id.txtCity);
		tv_userName = (TextView) headView.findViewById(R.id.tv_userName);
		ll_praise = (LinearLayout) headView.findViewById(R.id.ll_praise);
		iv_praise_icon = (ImageView) headView.findViewById(R.id.iv_praise_icon);
		tv_praise_num = (TextView) headView.findViewById(R.id.tv_praise_num);
		tv_comment_num = (TextView) headView.findViewById(R.id.tv_comment_num);
		imgUserIcon = (ImageView) headView.findViewById(R.id.imgUserIcon);
		shareInfoBG =(LinearLayout)headView.findViewById(R.id.shareInfoBG);
		expand = new ExpandableBusinessLayout(shareInfoBG);
	}

	//显示图片的ImageView
	private void initImageViews() {
		mViewPager = (ViewPager) headView.findViewById(R.id.images_slide_page);
		// Width and height get the same value, so the pager is square.
		int imageViewW = CommUtil.getMinScreenArgu(this);
		mViewPager.getLayoutParams().width = imageViewW;
		mViewPager.getLayoutParams().height = imageViewW;
		mImageCircleViewGroup = (ViewGroup) headView.findViewById(R.id.circle_images_layout);
		mSlideLayout = new SlideImageLayout(this);
	}

	/**
	 * Builds one page view and one indicator dot per URL. With 0 or 1 images the dots are removed
	 * again, so a single image shows no indicator. The adapter is created once and reused, and
	 * each call hands it the refilled page list.
	 */
	private void showDetialImages(boolean needLoading,ArrayList<String> urls) {
		int length = urls == null ? 0 : urls.size();
		if (mImagePageViewList == null) {
			mImagePageViewList = new ArrayList<View>();
		}
		mImagePageViewList.clear();
		mImageCircleViews = new ImageView[length];
		mSlideLayout.setCircleImageLayout(length);
		mImageCircleViewGroup.removeAllViews();

		for (int i = 0; i < length; i++) {
			mImagePageViewList.add(mSlideLayout.getSlideImageLayout(urls, i, needLoading, this));
			mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i);
			mImageCircleViews[i].setPadding(5, 5, 5, 5);
			mImageCircleViewGroup.addView(mSlideLayout.getLinearLayout(mImageCircleViews[i], LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}

		if (length <= 1) {
			mImageCircleViewGroup.removeAllViews();
		}
		if (slideImageAdapter == null) {
			slideImageAdapter = new SlideImageAdapter();
		}
		mViewPager.setAdapter(slideImageAdapter);
		slideImageAdapter.setData(mImagePageViewList);
		mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
	}

	private SlideImageAdapter slideImageAdapter;
	private ViewPager mViewPager = null;
	private SendMessageView send_msg;
	private ArrayList<View> mImagePageViewList = null;
	private SlideImageLayout mSlideLayout = null;
	private ViewGroup mImageCircleViewGroup = null;

    /**
     * Keeps the slide layout, the expandable header and the dots in step with the selected page:
     * the selected dot is drawn checked and every other dot unchecked.
     */
    private class ImagePageChangeListener implements OnPageChangeListener{
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			mSlideLayout.setPageIndex(index);
			expand.setIndexStyle(index);
			for (int i = 0; i < mImageCircleViews.length; i++) {
				mImageCircleViews[index].setImageResource(R.drawable.dot_checked);
				if (index != i) {
					mImageCircleViews[i].setImageResource(R.drawable.dot_unchecked);
				}
			}
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
    }

    /**
     * Pager adapter over ready-built views: instantiateItem adds the stored view for a position
     * and destroyItem removes it. isViewFromObject compares by identity because the page object is
     * the view itself.
     */
    private class SlideImageAdapter extends PagerAdapter{
    	ArrayList<View> mImagePageList = new ArrayList<View>();
    	public SlideImageAdapter() {

    	}


    	public void setData(ArrayList<View> viewList) {
    		// Keeps the caller's list by reference; showDetialImages clears and refills that same
    		// list on every call.
    		mImagePageList = viewList;
    		this.notifyDataSetChanged();
    	}

		@Override
		public int getCount() {
			return mImagePageList == null ? 0 : mImagePageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}


		@Override
		public int getItemPosition(Object object) {
			// Returns the PagerAdapter default, POSITION_UNCHANGED, so pages already created are
			// kept after notifyDataSetChanged.
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View view, int position) {
			View contentView = mImagePageList.get(position);
			((ViewPager) view).addView(contentView);
			return contentView;
		}

    }
    
	private void initListViewBottomView(){
		moreView = LayoutInflater.from(this).inflate(R.layout.social_share_circle_bottom, null);
		moreView.setVisibility(View.GONE);
		// Tapping the footer is another way to load the next page, for example after a failed load
		// turned it into the failed style.
		moreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreData();
			}
		});
		txtMore = (TextView) moreView.findViewById(R.id.txtMore);
		progressLoadMore = (ProgressBar) moreView.findViewById(R.id.progressLoadMore);
	}

	/**
	 * Shows the loading footer, then asks for the next page only when some comments are already
	 * loaded; with an empty list it returns and the page number stays the same. Example: after
	 * page 2, mCommentPage becomes 3 and sPage=3 is sent.
	 */
	private void loadMoreData() {
		setListViewBottomStyle(true);
		if (mShareDetailCommentsData == null || mShareDetailCommentsData.size() <= 0) {
			return;
		}
			mCommentPage++;
			requestCommentList(shareId);
	}

	/**
	 * true shows the waiting text with a spinner; false shows the load-failed text without one,
	 * which requestCommentList's failure callback uses.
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
	
	//设置更多评论布局是否显示
   private void setRefreshMode(int pageSize, int listSize) {
		// A page shorter than pageSize means there are no more pages, so the footer hides and
		// scroll loading stops. Example: pageSize 10 and 7 received gives hidden and false; 10
		// received gives shown and true, even if the next page turns out empty.
		if (listSize < pageSize) {
			moreView.setVisibility(View.GONE);
			refreshType = false;
		} else {
			moreView.setVisibility(View.VISIBLE);
			refreshType = true;
		}
	}

	/**
	 * Posts the share id and current user id. Success goes to shareDetailLoad; failure switches
	 * the waiting view into retry mode and reports through ServiceUtil.doFail.
	 */
	private void requestShareDetail(String shareId) {
		RequestObject request = new RequestObject(new ShareDetailParse()) {
			@Override
			public void sucess(ResultData result) {
				Log.v(TAG, ".......requestChannelInfo() result");
				shareDetailLoad(result);
			}
			@Override
			public void Fail(int failCode, String failInfo) {
				WaitingManagerUtil.againsWaitingView(BusinessDetailActivity.this, mHandler);
				ServiceUtil.doFail(failCode, failInfo, BusinessDetailActivity.this);
			}
		};
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("id", shareId);
		paramMap.put("userId", ServiceUtil.getUserId(this));
		DataRequestControl.getInstance().requestData(request, "shareDetail", "https://www.host.example/service/shareDetail",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), paramMap);
	}
   //物品分享详情
	private void shareDetailLoad(ResultData result){
		// Casts the result to ShareDetailBean, stores it in the field and the cache, works out
		// ownership, and broadcasts the bean. It then fills the header, badges and time, rebuilds
		// the menu, and reveals the list, input bar and menu button. Everything runs in one try
		// block, so any exception (for example missing donor or share info) stops the remaining
		// binding and is only printed. initData also calls it with cached data.
		try {
		        WaitingManagerUtil.dismissWaitingView(this, null);
		        mShareDetailBean  = (ShareDetailBean) result;
		        mShareDetailCacheData.setShareDetailBean(mShareDetailBean);
		        ShareDonatorInfo donatorInfo = null;
		        ShareInfo shareInfo = null;
		        if(mShareDetailBean != null){
		        	donatorInfo = mShareDetailBean.getDonatorInfo();
		            shareInfo = mShareDetailBean.getShareInfo();
		            if (donatorInfo != null) {
		            	donatorInfo.getUserLevelDetail();
		            }
		            if (ServiceUtil.getUserId(this).equals(donatorInfo.getUserId())) {
		            	mIsMyself = true;
		            }
		            // Sends the bean and the ownership flag to any receiver registered for this
		            // action.
		            Intent intent = new Intent();
					intent.setAction("com.requestlist.cn");
					intent.putExtra("mShareDetailBean",mShareDetailBean);
					intent.putExtra("mIsMyself",mIsMyself);
					sendBroadcast(intent);
		        }
				
				// The header is rebuilt with this share's images, replacing the empty pager set up
				// in initView.
				initListViewHeadView(shareInfo.getImgs());
				toUserId = donatorInfo.getUserId();
				if (ServiceUtil.getUserId(this).equals(donatorInfo.getUserId())) {
	            	mIsMyself = true;
				}
		        txtDonationCount.setText(getString(R.string.shareGoodsCount1, shareInfo.getDonationCount()));//剩余的物品件数
		        shareInfo.getDegree();
		 
		        // A missing or blank city is shown as a fixed placeholder label.
		        String cityName = shareInfo.getCityName();
		        if(cityName != null){
		        	cityName = cityName.trim();
		        	if("".equals(cityName)){
		        		cityName = "保密";
		        	}
		        }else{
		        	cityName = "保密";
		        }
		        txtCity.setText(cityName);
		        txtStory.setText(shareInfo.getStory());//加载内容
		        tv_userName.setText(donatorInfo.getNickName());//名字
		        tv_praise_num.setText(String.valueOf(mShareDetailBean.getPraiseNum()));
		    	if(mShareDetailBean.isPraise()){
		    		iv_praise_icon.setImageResource(R.drawable.praise_icon_red);
		    	}else{
		    		iv_praise_icon.setImageResource(R.drawable.praise_icon_gray);
		    	}
		    	tv_comment_num.setText(String.valueOf(mShareDetailBean.getCommetNum()));
		    	String img = donatorInfo.getImg();
				if (img != null && !"".equals(img.trim())) {
					ServiceUtil.loadUserIconRound(img, imgUserIcon);
				}else {
					imgUserIcon.setImageResource(R.drawable.avatar1);
				}
		    	// Tapping the avatar opens the donor's user page unless the donor is the current
		    	// user; the donor is re-read from the field, so the latest bean is used.
		    	imgUserIcon.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							ShareDonatorInfo donatorInfo = mShareDetailBean.getDonatorInfo();
							if(!ServiceUtil.getUserId(getApplicationContext()).equals(donatorInfo.getUserId())){
									Intent intent = new Intent();
									intent.setClass(getApplicationContext(), HisUserPageActivity.class);
									UserInfoBean userinfobean= new UserInfoBean();
									userinfobean.setUserId(donatorInfo.getUserId());
									userinfobean.setUserName(donatorInfo.getNickName());
									userinfobean.setUsrImg(donatorInfo.getImg());
									intent.putExtra("userInfo", userinfobean);
									startActivity(intent);
							}
						}
				  });
		    	txtShareTitle.setText(shareInfo.getTitle());//标题
		    	setApplyStatus(mShareDetailBean.getApplyState());
		        setShareState(shareInfo.getState());
		        
		        String tiemData = shareInfo.getCreateTm();//时间
		        if(tiemData != null){
		        	// createTm is parsed with the pattern yyyyMMddHHmmssSS; a null time shows an
		        	// empty text.
		        	txtTime.setText(TimeStyleUtil.getDateShowStyle(tiemData, "yyyyMMddHHmmssSS"));
		        }else{
		        	txtTime.setText("");
		        }
		        // setMenu runs after mIsMyself and the share state are known, since the menu
		        // depends on both.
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
	 * Only apply state 1 shows the applied badge; 0 and every other value hide it.
	 */
	private void setApplyStatus(int type) {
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
	 * State 2 shows the ended badge and state 3 the cancelled badge; any other value leaves the
	 * badge as it is.
	 */
	private void setShareState(int type) {
		switch (type) {
		case 2: // ended
			txtStatus.setBackgroundResource(R.drawable.status_end);
			txtStatus.setVisibility(View.VISIBLE);
			break;
		case 3: // cancel
			txtStatus.setBackgroundResource(R.drawable.status_cancel);
			txtStatus.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}	
	}
//下面的评论列表
	private void requestCommentList(String key) {
		// Requests page mCommentPage of 10 comments of type SHA for the given key. On failure it
		// undoes loadMoreData's increment (clamped at 1) and switches the footer to the failed
		// style. Example: a failed request for page 3 sets the page back to 2, so the next try
		// asks for 3 again.
		RequestObject loadCommentRequest = new RequestObject(
				new ShareDetailCommentParse()) {
			@Override
			public void sucess(ResultData result) {
				Log.v(TAG, ".......requestCommentList() result");
				shareDetailCommentLoad(result);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				mCommentPage--;
				mCommentPage = mCommentPage <= 0 ? 1 : mCommentPage;
				ServiceUtil.doFail(failCode, failInfo, BusinessDetailActivity.this);
				setListViewBottomStyle(false);
			}
		};
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("type", "SHA");
		params.put("sPage", String.valueOf(mCommentPage));
		// This page size must match the 10 that shareDetailCommentLoad passes to setRefreshMode.
		params.put("pageSize", String.valueOf(10));
		DataRequestControl.getInstance().requestData(loadCommentRequest,
				"requestCommentList", "https://www.host.example/service/commentList",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(BusinessDetailActivity.this, false), params);
	}
	
	/**
	 * Page 1 replaces the list with the returned list object itself; later pages append to it. The
	 * page's own size drives setRefreshMode, then the adapter and the cache receive the merged
	 * list. Any exception is caught and printed.
	 */
	private void shareDetailCommentLoad(ResultData result){
		try {

	    ShareDetailCommentBean mShareDetailCommentBean = (ShareDetailCommentBean) result;
		if (mCommentPage == 1) {
			mShareDetailCommentsData = mShareDetailCommentBean.getComments();
		}else {
			mShareDetailCommentsData.addAll(mShareDetailCommentBean.getComments());
			
		}
		setRefreshMode(10, mShareDetailCommentBean.getComments().size());
		mShareDetailAdapter.dataChange(mShareDetailCommentsData);
		
		
		mShareDetailCacheData.setShareDetailCommentsData(mShareDetailCommentsData);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Shows an upload dialog whose button posts FINISH_SENDMSG, then uploads the local files from
	 * picList. Entries equal to NoPhoto_Path and paths starting with "http", which are already
	 * remote, are skipped. On completion the uploaded names are stored and the comment is sent; on
	 * upload failure only the dialog closes and no comment is sent.
	 */
	private void uploadPicture(ArrayList<String> picList, final MessageInfo msginfo) {
		FileUploadDialog.showDialog(this,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = mHandler.obtainMessage();
						msg.what = SendMessageView.FINISH_SENDMSG;
						mHandler.sendMessage(msg);
					}
				}, 80);

		ArrayList<String> picPathList = new ArrayList<String>();
		for (String path : picList) {
			if (!path.equals(NoPhoto_Path)) {
				// 加载已经存在的文件链接不上传
				if(!path.startsWith("http")){
					picPathList.add(path);
				}
			}
		}
		FileUploadUtil fileUploadUtil = new FileUploadUtil(getApplicationContext());
		fileUploadUtil.setUploadFileList(picPathList);
		fileUploadUtil.setUploadFileCompleteListener(new FileUploadUtil.OnUploadFileCompleteListener() {
			@Override
			public void onUploadFileComplete(ArrayList<String> uploadedFileList, ArrayList<String> failedList) {
				mUploadedFileList = uploadedFileList;
				mCommentPage = 1;

				sendComment(null, msginfo, null);
				FileUploadDialog.dismissDialog();
			}
			@Override
			public void onUploadFileFailed(ArrayList<String> failedList) {
				FileUploadDialog.dismissDialog();
			}
		});
		fileUploadUtil.doUploadFile();

	}
	private String NoPhoto_Path = "default_photo";//自定义图片路径
	/**
	 * Joins the uploaded image names with commas and posts the comment. On success it inserts a
	 * locally built copy at the top of the list instead of reloading. A reply sends the target
	 * comment's user id and comment id with isApplied 1; a top-level comment goes to the donor
	 * through toUserId with isApplied 0.
	 */
	protected void sendComment(Button sendCommentBtn, final MessageInfo msginfo, UploadImgBean imgBean) {
		RequestObject sendCommentRequest = new RequestObject(new ParseSubMsg()) {
			@Override
			public void sucess(ResultData result) {
				Log.v(TAG, ".......sendComment() result");

				// 设置回调属性到界面上
				SubMesgRes msgbean = (SubMesgRes) result;
				ActionPropsUtil.showProps(BusinessDetailActivity.this, msgbean);
				// 显示评论数据
				ShareDetailCommentsInfo nowCommentsData = new ShareDetailCommentsInfo();
				nowCommentsData.setContent(msginfo.getMessage());// 回复内容
				nowCommentsData.setUserid(ServiceUtil.getUserInfo(BusinessDetailActivity.this).getUserId());// 回复者的Id
				nowCommentsData.setUsr_img(ServiceUtil.getUserInfo(BusinessDetailActivity.this).getUsrImg());// 回复用户的IMG
				nowCommentsData.setId(shareId);// 物品的ID
				nowCommentsData.setTrue_name(ServiceUtil.getUserInfo(BusinessDetailActivity.this).getUserNikeName());// 昵称
				UserDataBean mUserDataBean = ServiceUtil.getUserDataBean(BusinessDetailActivity.this);
				nowCommentsData.setReputation(String.valueOf(mUserDataBean.getReputation()));
				ShareDetailCommentsInfo anwserUserInfo = msginfo.getAnwserUserInfo();
				if (anwserUserInfo != null) {
					nowCommentsData.setToUserName(anwserUserInfo.getTrue_name());
				}
				
				Calendar calendar = Calendar.getInstance();
				nowCommentsData.setCreateTm(calendar.getTimeInMillis()+"");//获取时间
				//回复的图片
				if (mUploadedFileList != null && mUploadedFileList.size() > 0) {
					ArrayList<String> mImgList = mUploadedFileList;
					ArrayList<String> imgUrlList = new ArrayList<String>();
					for (int i = 0; i < mImgList.size(); i++) {

						// Each uploaded name becomes a display URL by adding the image server base
						// in front of it.
						String imgUrl = "http://images.host.example/imgserver/" + mImgList.get(i);
						imgUrlList.add(imgUrl);
					}
					nowCommentsData.setImgs(imgUrlList);
				}
				
				ShareDetailCommentsData shareDetailCommentsData = new ShareDetailCommentsData();
				shareDetailCommentsData.setCommentInfo(nowCommentsData);
				// For a top-level comment getAnwserUserInfo is null, so this list holds a single
				// null entry.
				ArrayList<ShareDetailCommentsInfo> originComments = new ArrayList<ShareDetailCommentsInfo>();
				originComments.add(msginfo.getAnwserUserInfo());
				shareDetailCommentsData.setOriginComment(originComments);
				// The comment count is raised only in the bean; tv_comment_num is not updated
				// here.
				mShareDetailBean.setCommetNum(mShareDetailBean.getCommetNum() + 1);
				mShareDetailCommentsData.add(0, shareDetailCommentsData);
				mShareDetailAdapter.dataChange(mShareDetailCommentsData);
				// Clearing after success stops these images from being attached to the next
				// comment; after a failed send they stay in the list.
				if (mUploadedFileList != null) {
					mUploadedFileList.clear();
				}
				send_msg.finishSend();
				lViShareDetail.setSelection(0);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				ServiceUtil.doFail(failCode, failInfo, BusinessDetailActivity.this);

			}
		};

		StringBuffer imgUrls = new StringBuffer();
		if (mUploadedFileList != null && mUploadedFileList.size() > 0) {
			for (String path : mUploadedFileList) {
				imgUrls.append(path);
				imgUrls.append(",");
			}
			// Drops the trailing comma. Example: ["a.jpg", "b.jpg"] gives "a.jpg,b.jpg"; with no
			// uploads imgUrl is the empty string.
			imgUrls.deleteCharAt(imgUrls.lastIndexOf(","));
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("ticket", ServiceUtil.getTicket(BusinessDetailActivity.this));
		params.put("type", "SHA");
		params.put("key", shareId);
		params.put("content", msginfo.getMessage());
		params.put("imgUrl", imgUrls.toString());
		ShareDetailCommentsInfo anwserUserInfo = msginfo.getAnwserUserInfo();
		if (anwserUserInfo != null) {
			params.put("toUserId", anwserUserInfo.getUserid());
			params.put("commentId", anwserUserInfo.getId());
			params.put("isApplied", "1");
		} else {
			params.put("toUserId", toUserId);
			params.put("isApplied", "0");
		}

		DataRequestControl.getInstance()
				.requestData(sendCommentRequest,
						"sendCommentRequest",
						"https://www.host.example/service/saveComment",
						DataConfig.CON_TYPE_POST,
						ServiceUtil.getHead(this, false), params);
	}
//点赞
	protected void doPraise(final boolean isPraise, String key) {
		// Posts to the praise endpoint when isPraise is true and to unpraise otherwise. On success
		// it stores the flag, changes the count locally by one (praise 4 becomes 5, unpraise 4
		// becomes 3) and swaps the icon; reward props are shown only for a praise.
		RequestObject praiseRequest = new RequestObject(new ParseSubMsg()) {
			@Override
			public void sucess(ResultData result) {
				Log.v(TAG, ".......doPraise() result");
				mShareDetailBean.setPraise(isPraise);
				int praiseNum;
				if (isPraise) {
					praiseNum = mShareDetailBean.getPraiseNum()+1;
					mShareDetailBean.setPraiseNum(praiseNum);
					tv_praise_num.setText(String.valueOf(praiseNum));
					iv_praise_icon.setImageResource(R.drawable.praise_icon_red);
					
					SubMesgRes msgbean = (SubMesgRes) result;
					ActionPropsUtil.showProps(BusinessDetailActivity.this, msgbean);
				} else {
					praiseNum = mShareDetailBean.getPraiseNum()-1;
					mShareDetailBean.setPraiseNum(praiseNum);
					tv_praise_num.setText(String.valueOf(praiseNum));
					iv_praise_icon.setImageResource(R.drawable.praise_icon_gray);
				}
			}
			@Override
			public void Fail(int failCode, String failInfo) {
				ServiceUtil.doFail(failCode, failInfo, BusinessDetailActivity.this);
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("key", key);
		params.put("type", "SHA");

		String url = "https://www.host.example/service/praise";
		
		if (!isPraise) {
			url = "https://www.host.example/service/unpraise";
		}
		DataRequestControl.getInstance().requestData(praiseRequest,
				"praiseRequest", url,
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), params);
	}
	//申请
	private void requestShare() {
		// When credit-point constants are available, a fee confirmation dialog appears, and
		// confirming opens ShareRequestActivity for a result with the share's title and id.
		// onActivityResult then marks the share applied on RESULT_OK. With no constants nothing
		// happens.
		ConstantForCreditPointBean constantForCreditPointBean = ServiceUtil.getConstantForCreditPointBean(getApplicationContext());
		boolean isCanRequest = true;
		if (constantForCreditPointBean != null && isCanRequest) {
			String message = getString(R.string.feesTipsHint);
			RequestDialog.showRequestDialog(BusinessDetailActivity.this, message, getString(R.string.dialog_yes), getString(R.string.dialog_no),
					new OnDialogClickListener() {
						@Override
						public void onPositiveButtonClick() {
							
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), ShareRequestActivity.class);
							intent.putExtra("goodsName", mShareDetailBean.getShareInfo().getTitle());
							intent.putExtra("goodsId", String.valueOf(mShareDetailBean.getShareInfo().getId()));
							startActivityForResult(intent, REQUESTCODE_SHARE_REQUEST);
						}
						@Override
						public void onNegativeButtonClick() {
							
						}
					},true);
		}
	}

	//收藏 Request
	protected void doRelation(final boolean isRelation) {
		// Saves or deletes this share's collection entry depending on isRelation; on success it
		// stores the flag, rebuilds the menu and shows a matching toast.
		RequestObject relationRequest = new RequestObject(new ParseSubmitShare()) {
			@Override
			public void sucess(ResultData result) {
				mShareDetailBean.setRelation(isRelation);
				setMenu();
				if (isRelation) {
					CommUtil.showAnimationToast(getApplicationContext(), "收藏成功");
				} else {
					CommUtil.showAnimationToast(getApplicationContext(), "已取消收藏");
				}
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
			}
		};

		String url = "https://www.host.example/service/saveRelation";
		if (!isRelation) {
			url = "https://www.host.example/service/deleteRelation";
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("key", mShareDetailBean.getShareInfo().getId() + "");
		params.put("type", "SHA");
		
		DataRequestControl.getInstance().requestData(relationRequest, "relationRequest", url,
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), params);
	}
	//取消分享 Request
	private void doEndShare(final int doEndSharetype, String endShareHint) {
		// Asks for confirmation and, on yes, calls cancelShare with the target state (2 to end, 3
		// to cancel).
		showAlertDialog(null, endShareHint, 0, getString(R.string.dialog_yes), getString(R.string.dialog_no), new OnDialogClickListener() {
			@Override
			public void onPositiveButtonClick() {
				cancelShare(doEndSharetype);
			}
			@Override
			public void onNegativeButtonClick() {
			}
		}, true);

	}
   //取消分享
	protected void cancelShare(final int doEndSharetype) {
		// Shows a loading dialog and posts the new state to updateState. On success it writes the
		// state into the bean, redraws the badge and menu (the end or cancel item goes, since the
		// state is no longer 1) and shows the matching toast. The loading dialog is dismissed on
		// both success and failure.
		showLoadingDialog(null, getString(R.string.waitMinit), null);
		RequestObject cancelShareRequest = new RequestObject(new ParseSubmitShare()) {
			@Override
			public void sucess(ResultData result) {
				mShareDetailBean.getShareInfo().setState(doEndSharetype);
				setShareState(mShareDetailBean.getShareInfo().getState());
				setMenu();
				dismissLoadingDialog();
				if (mShareDetailBean.getShareInfo().getState() == 2) {
					CommUtil.showToast(getApplicationContext(), getString(R.string.endShareSuccess));
				} else if (mShareDetailBean.getShareInfo().getState() == 3){
					CommUtil.showToast(getApplicationContext(), getString(R.string.cancelSuccess));
				}
			}
			@Override
			public void Fail(int failCode, String failInfo) {
				dismissLoadingDialog();
				ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("type", "SHA");
		params.put("state",String.valueOf(doEndSharetype));
		params.put("id", String.valueOf(mShareDetailBean.getShareInfo().getId()));
		DataRequestControl.getInstance().requestData(cancelShareRequest,
				"cancelShareRequest", "https://www.host.example/service/updateState",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), params);
		
	}

	/**
	 * Builds the forward summary from at most the first 40 characters of the story, adding "..."
	 * when it is longer. Example: a 55-character story gives 40 characters plus "..."; a
	 * 30-character one is unchanged. The first image, if any, becomes the icon, and a completed
	 * forward sets RESULT_OK on this activity.
	 */
	private void showSahre2FriendDialog() {
		ShareDetail2FriendManager share2FriendManager = new ShareDetail2FriendManager(this);
		String content = mShareDetailBean.getShareInfo().getStory();
		StringBuffer buf = new StringBuffer();
		int contentLen = 40;
		buf.append(content.substring(0, content.length() < contentLen ? content.length() : contentLen));
		if (content.length() > contentLen) {
			buf.append("...");
		}
		String iconUrl = null;

		if (mShareDetailBean.getShareInfo().getImgs() != null && !mShareDetailBean.getShareInfo().getImgs().isEmpty()) {
			iconUrl = mShareDetailBean.getShareInfo().getImgs().get(0);
		} 
		
		share2FriendManager.initData(getWeiboContent(mShareDetailBean.getShareInfo().getTitle()+buf.toString()),iconUrl, mShareDetailBean.getShareInfo().getTitle(),
				buf.toString(), 1, Integer.valueOf(mShareDetailBean.getShareInfo().getId()));
		share2FriendManager.setShare2FriendListener(new Share2FriendManager.Share2FriendListener() {
			@Override
			public void onShare2Friend(int share2FriendType) {
				setResult(Activity.RESULT_OK);
			}
		});
		share2FriendManager.showShare2FriendDialog(getString(R.string.sendEventDonationSuccess));
	}
	
	/**
	 * Concatenates the given text, a share-detail label followed by the site link, and a download
	 * label with the download URL and the current user id.
	 */
	private String getWeiboContent(String info) {
		String themeInfo = getString(R.string.weibo_share_detail) + "http://www.host.example";
		String download = getString(R.string.weibo_info_download) +  Share2FriendManager.download_url + ServiceUtil.getUserId(this);
		String content = info + themeInfo + download;
		return content;
	}

	private void toRequestList() {
		// Uses the same broadcast action as shareDetailLoad, with a flag asking the receiver to
		// jump to the request list.
		Intent intent = new Intent();
		intent.setAction("com.requestlist.cn");
		intent.putExtra("jumpto_requestlist", true);//跳转到申请列表
		sendBroadcast(intent);
	}

	public static final String SHARE_ID = "shareId";

	public final static int COMMENT_CONTROL_HIDE = 110;
	public final static int PUP_COMMENT_ANSWER_DIALOG = 234;
	public final static int REPLY_COMMENT = 235;
	public final static int REPLY_COMMENT_CANCEL = 238;
	/**
	 * True while the input bar is in reply mode; OnItemClickEvent starts a reply only when it is
	 * false. Being static, it is shared across instances, so onDestroy resets it.
	 */
	public static boolean sendCommentViewSign = false;
	/**
	 * Static access to this screen's DataUpdeteHandler; it is set in initView and cleared in
	 * onDestroy.
	 */
	public static DataUpdeteHandler mDataUpdeteHandler = null;

	/**
	 * On COMMENT_CONTROL_HIDE it takes the input bar out of send mode and clears the reply flag;
	 * other messages are ignored.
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

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clearing the static handler stops the static field from keeping the destroyed activity
		// reachable, and resetting the flag keeps a new instance from starting in reply mode.
		mDataUpdeteHandler = null;
		sendCommentViewSign = false;
		super.onDestroy();
	}
    //底部弹出菜单事件
  	private class OnItemClickEvent implements OnItemClickListener {
  		/**
  		 * Holds the comment the dialog was opened for. Position 0 starts a reply unless one is
  		 * already active; position 1 opens ReportActivity with a user report naming that comment's
  		 * author; the dialog closes for any position.
  		 */
  		private ShareDetailCommentsInfo shareDetailCommentsInfo;
  		
  		public OnItemClickEvent(ShareDetailCommentsInfo shareDetailCommentsInfo) {
  			this.shareDetailCommentsInfo = shareDetailCommentsInfo;
  		}
  		@Override
  		public void onItemClick(AdapterView<?> parent, View view, int position,
  				long id) {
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
  				// The report text puts the author's display name in quotes, and b_userId
  				// identifies the reported user.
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
  	} 
}
