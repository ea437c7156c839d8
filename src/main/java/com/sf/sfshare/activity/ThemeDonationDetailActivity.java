/*
 * Shows the detail screen of a theme donation and lets the user praise it, comment on it, share it
 * and start a donation. onCreate reads the theme id from the intent and requests the detail. Only
 * the success callback fills mGoodsInfo, mUserInfo, mAddress and mGoodsAction, so showDatas and
 * every view method it calls must run after that reply. showDatas then builds the image pager and
 * starts a self-reposting 4-second runnable that slides the pager until a touch pauses it or
 * onDestroy removes it. It also loads the participant grid in pages, where mLoadDataType decides
 * whether a reply replaces or extends mPartinDataList.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.GetPhoneState;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.client.fmk.view.CustomGridView;
import com.sf.client.fmk.view.SlideImageLayout;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.PartInUserAdapter;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.bean.GoodsAction;
import com.sf.sfshare.bean.GoodsDetailDataBean;
import com.sf.sfshare.bean.GoodsInfoBean;
import com.sf.sfshare.bean.RequestUserBean;
import com.sf.sfshare.bean.RequestUserListData;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.parse.ParseGoodsDetail;
import com.sf.sfshare.parse.ParseRequestUserList;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.Share2FriendManager;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 专题捐赠的详情界面
 * 
 */
public class ThemeDonationDetailActivity extends BaseActivity {
    /**发布捐赠界面的请求码*/
    private final int REQUESTCODE_SAHRE_DONATION = 1;
    
    /**分享到朋友圈管理*/
    private Share2FriendManager mShare2FriendManager;
    /**物品信息数据*/
    private GoodsInfoBean mGoodsInfo;
    /**地址信息数据*/
    private DetailAddressBean mAddress;
    /**用户信息数据*/
    private UserInfoBean mUserInfo;
    /**捐赠事件的统计信息数据对象*/
    private GoodsAction mGoodsAction;
    /**是否当前登录用户创建的公开*/
    private boolean mIsMyself;
    /**捐赠专题Id*/
    private String mThemeDonationId;
    
    /**
     * The comment input bar and the add/share bar share the bottom area; each handler that shows
     * one of them hides the other.
     */
    private View mSendCommentLayout;
    private View mAddShareLayout;
    private EditText mCommentEText;
    private Button mCommentNumBtn;
    private Button mFunctionBtn;
    /**
     * Made unclickable while a praise request is pending and clickable again in both callbacks of
     * doPraise.
     */
    private ImageView mPraiseImageView;
    
    /**图片对象列表*/
    private ArrayList<View> mImagePageViewList = null;
    /**
     * Created lazily by initImageMap and passed to clearImageMap each time the images are rebuilt
     * and in onDestroy.
     */
    private HashMap<String, Bitmap> mImageMap = null;
    private ViewPager mViewPager = null;
    private ViewGroup mImageCircleViewGroup = null;
    /**
     * Holds one indicator dot per image URL, at the same index as its pager page; rebuilt by
     * showDetialImages.
     */
    private ImageView[] mImageCircleViews = null;
    private SlideImageLayout mSlideLayout = null;
    
    //----------------------------
    private final int TOUCH_TIME_UNIT = 2;
    /**
     * Counts monitor ticks since the last touch and is capped at TOUCH_TIME_UNIT + 1 = 3, so it
     * stays small however long the screen stays open.
     */
    private int touchTimeIndex = 1;
    private boolean animationLogo = false;
    /**
     * Last page index chosen by the auto-slide in setImageShowIndex.
     */
    private int imageShowIndex = -1;
    
    /**
     * True while auto-sliding moves forward; flipped at the first and last page so the slide goes
     * back and forth.
     */
    private boolean moveDirection = true;
    /**
     * Created during field initialisation on the activity's thread, so the runnable runs on that
     * thread and may touch views.
     */
    Handler monitorHandler = new Handler();
    Runnable monitorThread = new Runnable(){
        @Override
        public void run() {
            // The test runs before the increment. After a touch resets the index to 0, ticks see
            // 0, 1 and 2 with no slide, and the fourth tick sees 3 and slides, which is about 16
            // seconds at the 4-second period. From the start value 1, the first slide comes on the
            // third tick.
            if (TOUCH_TIME_UNIT < touchTimeIndex) {
                animationLogo = true;
            }
            touchTimeIndex ++;
            // Once past TOUCH_TIME_UNIT the index is pinned at 3, so animationLogo stays true
            // until setStopImageAnimation resets both.
            touchTimeIndex= touchTimeIndex>TOUCH_TIME_UNIT?TOUCH_TIME_UNIT+1:touchTimeIndex;
            
            if (animationLogo) {//自动横向滑动
                setImageShowIndex();
            }
            // Reposts itself, so the loop keeps running every 4000 ms until onDestroy removes the
            // callback.
            monitorHandler.postDelayed(monitorThread, 1000*4);
        }
    };
    /**
     * Participant grid, filled through mPartInUserAdapter from mPartinDataList.
     */
    private CustomGridView mDonationUserDataView;
    private PartInUserAdapter mPartInUserAdapter;
    private ArrayList<RequestUserBean> mPartinDataList;
    
    /**是否在加载捐赠用户列表的数据*/
    private boolean isLoadingPartinData;
    private TextView mLoadMorePartinDataTextView;
    private View mLoadMorePartinDataProgress;
    /**
     * Participant page size, set in initData to two rows of grid columns.
     */
    private int mPartinUserPageSise;
    /**访问的数据类型--全部或更多*/
    private int mLoadDataType = 0;
    /**
     * Upper bound on grid columns, so a page holds at most 14 users.
     */
    private final int MAX_PARTINUSERPAGESISE = 7;
    private Button mMoreBtn;
    
    //--------------------------------
    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_donation_detail_layout);
        
        // initData must run before loadData because getParams_2 sends mThemeDonationId. initViews
        // only wires the donate button, whose click reads mGoodsInfo later.
        initData();
        initViews();
        loadData();
    }
    
    private void initData(){
        mThemeDonationId = getIntent().getStringExtra("donationThemeId");
        // Columns are the screen width divided by the avatar cell width, truncated. For example, a
        // 720 px width with a 90 px cell gives 8, which is capped to 7 below, so the page size is
        // 14.
        int tempPageSize = (int) (GetPhoneState.getPhoneWidth(this)/(getResources().getDimension(R.dimen.commentHeadAroundW)));
        tempPageSize = tempPageSize>MAX_PARTINUSERPAGESISE?MAX_PARTINUSERPAGESISE:tempPageSize;
        // Two rows per page, and initPartinViews sets the column count back to half of this value.
        mPartinUserPageSise = tempPageSize*2;
        mShare2FriendManager = new Share2FriendManager(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 4-second loop that showDatas posted, so it no longer slides a destroyed pager.
        monitorHandler.removeCallbacks(monitorThread);
        clearImageMap();
    }
    
    private void initViews(){
        initTitle();
        mFunctionBtn = (Button) findViewById(R.id.request_btn);
        // Opens the publish screen as a donation to this theme, with shareType 18 and the goods id
        // as requestId. The result goes to onActivityResult, which only calls super.
        mFunctionBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //跳转到发布捐赠物品界面
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), PublishGoodsShareActivity.class);
                intent.putExtra("requestId", mGoodsInfo.getId());
                intent.putExtra("shareType", 18);
                intent.putExtra("flagTitle", getString(R.string.want2donate));
                startActivityForResult(intent, REQUESTCODE_SAHRE_DONATION);
            }
        });
    }
    
    /**
     * 初始化评论个数的按钮
     */
    protected void initCommentNumViews() {
        // Reuses the third title-bar button as the comment counter.
        mCommentNumBtn = (Button) findViewById(R.id.right3_btn);//设置评论个数按钮
        mCommentNumBtn.setBackgroundResource(R.drawable.requ_num_bg);
        mCommentNumBtn.setVisibility(View.VISIBLE);
        mCommentNumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),CommentListActivity.class);
                // The comment list receives the title, the goods id as a string and the same type
                // code used for praise and comments.
                intent.putExtra("flagTitle", mGoodsInfo.getTitle());
                intent.putExtra("shareId", String.valueOf(mGoodsInfo.getId()));
                intent.putExtra("shareType", getTypeCode());
                startActivity(intent);
            }
        });
        // Sets the initial text from the loaded comment count.
        refreshCommentNumView();
    }
    
    protected void refreshCommentNumView(){
        mCommentNumBtn.setText(getCommentNumInfo(mGoodsInfo.getCommentNum()));
    }
    
    private String getCommentNumInfo(int num){
        // Puts the count into the commentNumHint format string.
        return getString(R.string.commentNumHint, num);
    }
    
    /**
     * 初始化标题栏
     */
    private void initTitle(){
        ((TextView)findViewById(R.id.title_tv)).setText(R.string.eventDonationDetailTitle);
    }
    
    /**
     * 显示数据
     */
    private void showDatas(){
        // Runs only from the detail success callback. initImageViews must come before
        // showDetialImages because it creates mSlideLayout and mImageCircleViewGroup. The monitor
        // is posted only after the pages exist because setImageShowIndex reads mImagePageViewList
        // and mViewPager.
        findViewById(R.id.detailContentLayout).setVisibility(View.VISIBLE);
        showEventContent();
        showUserInfoViews();
        refreshRequestViews();
        initCommentNumViews();
        initImageViews();
        initPartinViews();
        showDetialImages(true, mGoodsInfo.getImgsList());
        monitorHandler.post(monitorThread);
        showBottomFunctionLayout();
    }
    
    /**
     * 显示事件内容数据
     */
    private void showEventContent(){
        TextView eventTitleView = (TextView) findViewById(R.id.EventTitle_tv);
        eventTitleView.setText(mGoodsInfo.getTitle());
        TextView eventIntroInfoView = (TextView) findViewById(R.id.eventIntroInfo_tv);
        eventIntroInfoView.setText(mGoodsInfo.getStory());
        
        TextView timeInfoView = (TextView) findViewById(R.id.eventIntroInfo2_tv);
        // Shows only the date part of the creation time.
        timeInfoView.setText(ServiceUtil.parseDateTime2Str(mGoodsInfo.getCreateTm(), "yyyy-MM-dd"));
    }
    
    /**
     * 显示用户信息View
     */
    protected void showUserInfoViews(){
        findViewById(R.id.userIcon_layout).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //跳转到物品持有用户个人中心
                Intent intent = new Intent(getApplicationContext(), HisUserPageActivity.class);
                intent.putExtra("userInfo", mUserInfo);
                startActivity(intent);
            }
        });
        
        ImageView userIconView = (ImageView) findViewById(R.id.userIcon_iv);
        // The placeholder avatar stays if the image load returns no drawable.
        userIconView.setBackgroundResource(R.drawable.avatar2);
        findViewById(R.id.userIconAroundView).setVisibility(View.GONE);
        new AsyncImageLoader().loadDrawable(mUserInfo.getUsrImg(), userIconView,
                 new AsyncImageLoader.ImageCallBack(){
                     @Override
                    public void imageLoaded(String name, Drawable d, ImageView view) {
                        if (d != null) {
                             // Runs only when a drawable arrived. It is cast to BitmapDrawable and
                             // given 8 px rounded corners before replacing the placeholder.
                             Bitmap bitmap = PictureUtils.getRoundedCornerBitmap(((BitmapDrawable)d).getBitmap(), 8);
                             view.setBackgroundDrawable(new BitmapDrawable(bitmap));
                         }
                     }
                 });
        
        TextView userNameView = (TextView) findViewById(R.id.userName_tv);
        userNameView.setText(mUserInfo.getUserNikeName());
        TextView addrInfoView = (TextView) findViewById(R.id.userInfo2_tv);
        addrInfoView.setVisibility(View.VISIBLE);
        addrInfoView.setTextColor(Color.parseColor("#aaaaaa"));
        addrInfoView.setText(getString(R.string.detailAddrHint, ServiceUtil.parseCityName(this, mAddress.getPositionCityName())));
        
        findViewById(R.id.praiseItem).setVisibility(View.VISIBLE);
        mPraiseImageView = (ImageView) findViewById(R.id.praiseImageView);
        mPraiseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current flag. getPraiseUrl reads the same flag to choose between
                // praise and unpraise.
                doPraise(mGoodsInfo.isPraise());
            }
        });
        
        showPraiseInfo(mGoodsInfo.isPraise(), mGoodsInfo.getPraiseNum());
    }
    
    protected void showPraiseInfo(boolean isPraised, int likeNum) {
        ImageView praiseImageView = (ImageView) findViewById(R.id.praiseImageView);
        // Icon chosen by getPraiseImgId, so the owner always sees the disabled icon.
        praiseImageView.setBackgroundResource(getPraiseImgId(isPraised));
        TextView praiseTxtView = (TextView) findViewById(R.id.praiseTxt_tv);
        // Shows the count followed by the character 人.
        praiseTxtView.setText(new StringBuilder().append(likeNum).append("人").toString());
    }
    
    protected void doPraise(boolean isPraised) {
        // Blocks a second tap from sending another request before the reply. Both callbacks make
        // the image clickable again.
        mPraiseImageView.setClickable(false);
        RequestObject praiseRequest = new RequestObject(new ParseSubMsg()){
            @Override
            public void sucess(ResultData result) {
                SubMesgRes msgbean = (SubMesgRes) result;
                ActionPropsUtil.showProps(
                        ThemeDonationDetailActivity.this.getApplicationContext(),
                        msgbean);

                mPraiseImageView.setClickable(true);
                // The local flag and count change only after the service accepts. For example, not
                // praised with 5 praises becomes praised with 6, and tapping again gives back 5.
                mGoodsInfo.setPraise(!mGoodsInfo.isPraise());
                if (mGoodsInfo.isPraise()) {
                    mGoodsInfo.changePraiseNum(1);
                } else {
                    mGoodsInfo.changePraiseNum(-1);
                }
                showPraiseInfo(mGoodsInfo.isPraise(), mGoodsInfo.getPraiseNum());
            }

            @Override
            public void Fail(int failCode, String failInfo) {
                mPraiseImageView.setClickable(true);
                // On failure the flag and count stay as they were, so the icon still matches the
                // last accepted state.
                ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
            }

        };

        DataRequestControl.getInstance().requestData(praiseRequest,
                "praiseRequest", getPraiseUrl(), DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(this, false),
                getPraiseParams());
    }
    
    protected String getPraiseUrl() {
        // Already praised sends the unpraise request, otherwise the praise request. The flag is
        // read before sucess flips it.
        return mGoodsInfo.isPraise() ? "https://www.donation-hub.example/service/unpraise"
                : "https://www.donation-hub.example/service/praise";
    }
    
    protected HashMap<String, String> getPraiseParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(this));
        params.put("ticket", ServiceUtil.getTicket(this));
        // The target is the goods id with the "COLL" type code, the same pair sent with comments.
        params.put("key", String.valueOf(mGoodsInfo.getId()));
        params.put("type", getTypeCode());
        return params;
    }
    
    protected int getPraiseImgId(boolean isPraised) {
        // The owner gets the disabled icon whatever the praise state. Other users get the praised
        // or not-praised icon from the flag.
        return mIsMyself ? getPraiseNAbleImg() : (isPraised ? getPraiseHaveImg() :getPraiseNoImg());
    }
    
    protected int getPraiseNAbleImg() {
        return R.drawable.praise1_nable;
    }

    protected int getPraiseNoImg() {
        return R.drawable.praise1_no;
    }

    protected int getPraiseHaveImg() {
        return R.drawable.praise1_have;
    }
    
    /**
     * 刷新捐赠按钮的状态
     */
    private void refreshRequestViews(){
        mFunctionBtn.setEnabled(getFunctionBtnEnable());
        mFunctionBtn.setText(getRequestBntTxt());
    }
    
    /**
     * 获得捐赠按钮是否enable
     * @return 捐赠按钮是否enable
     */
    private boolean getFunctionBtnEnable(){
        // Donating is enabled only in state 1, which is also the state labelled want2donate below.
        return (mGoodsInfo.getStateFlag() == 1);
    }
    
    /**
     * 获得捐赠按钮显示的文字
     * @return
     */
    private String getRequestBntTxt(){
        int result = R.string.waitOpen;
        // State 0 shows waitOpen, 1 shows want2donate and 2 shows stateOver. Any other value keeps
        // the waitOpen default.
        switch(mGoodsInfo.getStateFlag()){
        case 0: result = R.string.waitOpen; break;
        case 1: result = R.string.want2donate; break;
        case 2: result = R.string.stateOver; break;
        }
        return getString(result);
    }
    
    
    private void initImageViews(){
        mViewPager = (ViewPager)findViewById(R.id.images_slide_page);
        //设置显示大小
        int imageViewW = CommUtil.getMinScreenArgu(this);
        int imageViewH = (int)(((float)imageViewW)/1.5f);
        mViewPager.getLayoutParams().width = imageViewW;
        mViewPager.getLayoutParams().height = imageViewH;
        // The surrounding layout gets the same height so it fits the pager exactly.
        findViewById(R.id.imagesLayout).getLayoutParams().height = imageViewH;
        
        mImageCircleViewGroup = (ViewGroup)findViewById(R.id.circle_images_layout);
        // Builds the page views and indicator dots used by showDetialImages.
        mSlideLayout = new SlideImageLayout(this);
    }
    
    /**
     * 初始化参与用户列表View
     */
    private void initPartinViews(){
        TextView donationUserNumView = (TextView) findViewById(R.id.donationUserNum);
        // The participant count comes from the action stats, not from the size of the loaded list.
        donationUserNumView.setText(getString(R.string.partinHint, mGoodsAction.getDonationNum()));
        mDonationUserDataView = (CustomGridView) findViewById(R.id.donationUserDataView);
        mDonationUserDataView.clearFocus();
        mDonationUserDataView.setFocusable(false);
        mDonationUserDataView.setFocusableInTouchMode(false);
        mDonationUserDataView.setNeedCalculateH(true);
        // Half the page size, so each page fills two full rows.
        mDonationUserDataView.setNumColumns(mPartinUserPageSise/2);
        findViewById(R.id.loadMoreItemLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the click while a page is still loading, so pages are not requested
                // twice.
                if(!isLoadingPartinData){//加载更多
                    // Switches to append mode so parsePartinUserData adds the reply to the list.
                    mLoadDataType = 3;
                    String minTm = null;
                    if (mPartinDataList != null && !mPartinDataList.isEmpty()) {
                        // The createTm of the last loaded user is the paging cursor. With no users
                        // it stays null, no minTm is sent, and the first page is requested again.
                        minTm = mPartinDataList.get(mPartinDataList.size() - 1).getCreateTm();
                    }
                    loadPartinUserData(minTm);
                }
            }
        });
        mLoadMorePartinDataProgress = findViewById(R.id.loadMore_progress);
        mLoadMorePartinDataTextView = (TextView) findViewById(R.id.load_more);
        
        // First page, sent while mLoadDataType is still 0, so the reply replaces the list.
        loadPartinUserData(null);//加载数据
    }
    
    /**
     * 加载物品详细数据
     */
    private void loadData(){
        // Requests the detail with a parser built for the "COLL" type code.
        RequestObject request = new RequestObject(new ParseGoodsDetail(getTypeCode())){
            @Override
            public void sucess(ResultData result) {
                GoodsDetailDataBean detailData = (GoodsDetailDataBean)result;
                mGoodsInfo = detailData.getGoodsInfoBean();
                mUserInfo = detailData.getUserInfoBean();
                mGoodsAction = detailData.getGoodsAction();
                // Attaches the action stats to the goods info before any view reads it.
                mGoodsInfo.setGoodsAction(mGoodsAction);
                mAddress = mGoodsInfo.getDetailAddressBean();
                // Marks the viewer as the owner when the logged-in user id equals the publisher's
                // id. This sets the praise icon.
                mIsMyself = mUserInfo.getUserId().equals( ServiceUtil.getUserId(getApplicationContext()) );
                // Views are filled before the waiting view is dismissed, so the user never sees
                // empty fields.
                showDatas();
                WaitingManagerUtil.dismissWaitingView(ThemeDonationDetailActivity.this);
            }
            
            @Override
            public void Fail(int failCode, String failInfo) {
                ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
                // On failure none of the detail fields are set, and only the reload layout is
                // shown.
                showNoData();
            }
        };
        
        DataRequestControl.getInstance().requestData(request,
                "loadThemeDonationData", "https://www.donation-hub.example/service/requestDetail2_7", DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(this, false), getParams_2());
    }
    
    /**
     * 获得次接口参数
     * @return 次接口的参数
     */
    protected HashMap<String, String> getParams_2() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Theme id read from the donationThemeId intent extra in initData.
        params.put("requestId", mThemeDonationId);
        String userId = ServiceUtil.getUserId(this);
        // userId is sent only when it is non-empty, so a visitor who is not logged in still gets
        // the detail.
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        return params;
    }
    
    private void showNoData() {
        WaitingManagerUtil.dismissWaitingView(this);
        findViewById(R.id.reloadItemLayout).setVisibility(View.VISIBLE);
    }
    
    private void setStopImageAnimation(){
        // Resets the tick counter and stops sliding. With TOUCH_TIME_UNIT at 2, sliding resumes on
        // the fourth monitor tick after this.
        touchTimeIndex = 0;
        animationLogo = false;
    }
    
    /**
     * 设置滑动的图片的当前index并且显示,跳转
     */
    private void setImageShowIndex() {
        // The pager moves back and forth. With 3 pages it goes 0→1→2, turns at 2 to 1→0, then
        // turns at 0 and goes forward again.
        int count = mImagePageViewList.size();
        int nowIndex = mViewPager.getCurrentItem();
        if(nowIndex == 0){
            moveDirection = true;
        } else if(nowIndex == count-1){
            moveDirection = false;
        }
        nowIndex = moveDirection ? nowIndex + 1 : nowIndex - 1;
        
        imageShowIndex = nowIndex;
        mViewPager.setCurrentItem(imageShowIndex);
    }
    
    /**
     * 初始化圖片
     * @param needLoading true：如有需要，加载
     *                    false:不管是否需要，不加载
     * @param imageUrls 待显示的图片URL
     */
    private void showDetialImages(boolean needLoading, ArrayList<String> imageUrls){
        // A null URL list counts as zero images.
        int length = imageUrls==null?0: imageUrls.size();
        if(mImagePageViewList==null){
            mImagePageViewList = new ArrayList<View>();
        }
        // Cleared before rebuilding so repeated calls do not add duplicate pages.
        mImagePageViewList.clear();
        initImageMap();
        //根据图片创建显示列表
        mImageCircleViews = new ImageView[length];
        //根据图片张数，设置图标图片
        mSlideLayout.setCircleImageLayout(length);
        mImageCircleViewGroup.removeAllViews();
        for (int i= 0; i<length; i++) {
            // Builds the page for URL i, and needLoading decides whether its image is fetched.
            mImagePageViewList.add(mSlideLayout.getSlideImageLayout(imageUrls, i, needLoading, this));
            mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i);
            mImageCircleViews[i].setPadding(5, 5, 5, 5);
            mImageCircleViewGroup.addView(mSlideLayout.getLinearLayout(mImageCircleViews[i], ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        
        // With a single image the dots are removed, since there is no other page to point to.
        if(length == 1){
            mImageCircleViewGroup.removeAllViews();
        }
        // A new adapter is set on each call so the pager reads the rebuilt list.
        mViewPager.setAdapter(new SlideImageAdapter());
        mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
        
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch pauses auto-sliding. Returning false lets the pager still handle the
                // swipe.
                setStopImageAnimation();
                return false;
            }
        };
        mViewPager.setOnTouchListener(touchListener);
    }
    
    /**
     * 圖片焦點监听类
     * 
     */
    private class ImagePageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        
        @Override
        public void onPageSelected(int index) {
            // Tells the slide layout which page is showing.
            mSlideLayout.setPageIndex(index);
            //调节圆点
             for (int i = 0; i < mImageCircleViews.length; i++) {
                 // The selected page's dot is checked and every other dot is unchecked.
                 mImageCircleViews[index].setBackgroundResource(R.drawable.dot_checked);
                 if(index!=i){
                     mImageCircleViews[i].setBackgroundResource(R.drawable.dot_unchecked);
                 }
             }
        }
    }
    
    private class SlideImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Counts pages in the list that showDetialImages fills.
            return mImagePageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object arg1) {
            // Pages are keyed by their own views, because instantiateItem returns the view it
            // adds.
            return view == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Takes the page view off the pager when it leaves the kept range. The view stays in
         * mImagePageViewList.
         */
        @Override
        public void destroyItem(View view, int position, Object arg2) {
            ((ViewPager) view).removeView(((View)arg2));
        }

        @Override
        public void finishUpdate(View view) {

        }

        @Override
        public Object instantiateItem(View view, int position) {
            // Reuses the prebuilt view from the list instead of building a new one, so the same
            // view goes back to the pager each time.
            View itemView = mImagePageViewList.get(position);
            ((ViewPager) view).addView(itemView);
            return itemView;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved.
            return null;
        }

        @Override
        public void startUpdate(View view) {
        }
    }
    
    /**
     * 清理Bitmap 缓存
     */
    private void initImageMap(){
        // The map is created the first time and then cleared on later calls.
        if (mImageMap == null) {
            mImageMap = new HashMap<String, Bitmap>();
        }
        clearImageMap();
    }
    
    /**
     * 清理Bitmap 缓存
     */
    public void clearImageMap() {
        // Calls the keyed overload with a null key.
        clearImageMap(null);
    }

    /**
     * 清理Bitmap 缓存
     * @param hashKey
     */
    public void clearImageMap(String hashKey) {
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The publish screen's result only reaches super, and the detail is not reloaded.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private String getTypeCode() {
        // The same type code goes to the detail parser, the comment list, praise and comments.
        return "COLL";
    }
    
    private void loadPartinUserData(String minTm) {
        // Set before the request so load-more clicks are ignored. Both callbacks clear it.
        isLoadingPartinData = true;

        RequestObject requestObject = new RequestObject(new ParseRequestUserList(18)) {
            @Override
            public void sucess(ResultData resultData) {
                isLoadingPartinData = false;
                parsePartinUserData(resultData);
                dismissWaitingPartinData();
            }

            @Override
            public void Fail(int failCode, String failInfo) {
                isLoadingPartinData = false;
                dismissWaitingPartinData();
            }
        };
        // 执行异步任务.
        DataRequestControl
                .getInstance()
                .requestData(requestObject, "loadRequestUser",
                        getPartinUserUrl(),
                        DataConfig.CON_TYPE_POST,
                        ServiceUtil.getHead(this, false),
                        getLoadDataParams(minTm));
        // The loading footer is shown only when loading more. The first page uses the
        // waitingLoadPartinDataLayout instead.
        if(mLoadDataType == 3){
            showLoadingPartinMoreViews();
        }
    }
    
    private void parsePartinUserData(ResultData resultData) {
        RequestUserListData userListData = (RequestUserListData) resultData;
        ArrayList<RequestUserBean> tempDataList = userListData.getRequestUserList();
        // Mode 0 replaces the list. If the reply has no list, mPartinDataList becomes null and
        // showPartinData leaves the grid unchanged.
        if (mLoadDataType == 0) {
            if (mPartinDataList != null) {
                mPartinDataList.clear();
            }
            mPartinDataList = tempDataList;
        } else if (mLoadDataType == 3) {
            // Mode 3 appends. A null reply leaves the current list as it is, and an empty list is
            // created when nothing had loaded yet.
            if (tempDataList != null) {
                if (mPartinDataList == null) {
                    mPartinDataList = new ArrayList<RequestUserBean>(tempDataList.size());
                }
                mPartinDataList.addAll(tempDataList);
            }
        }
        showPartinData();
    }
    
    private void dismissWaitingPartinData() {
        // Runs after both success and failure. It hides the first-load waiting layout and resets
        // the footer to the more_data text.
        findViewById(R.id.waitingLoadPartinDataLayout).setVisibility(View.GONE);
        showEndPartinMoreViews();
    }
    
    private void showLoadingPartinMoreViews(){
        mLoadMorePartinDataProgress.setVisibility(View.VISIBLE);
        mLoadMorePartinDataTextView.setText(R.string.loading_hint);
    }
    
    private void showEndPartinMoreViews(){
        mLoadMorePartinDataProgress.setVisibility(View.GONE);
        mLoadMorePartinDataTextView.setText(R.string.more_data);
    }
    
    private void showPartinData() {
        // A null or empty list leaves the grid showing its previous data.
        if (mPartinDataList != null && !mPartinDataList.isEmpty()) {
            if (mPartInUserAdapter == null) {
                // The adapter is created and attached once, on the first non-empty data. Later
                // calls pass the list through changeData.
                mPartInUserAdapter = new PartInUserAdapter(this, mPartinDataList);
                mDonationUserDataView.setAdapter(mPartInUserAdapter);
            }
            mPartInUserAdapter.changeData(mPartinDataList);
        }
    }
    
    private String getPartinUserUrl() {
        // The path ends with the goods id of the loaded detail, so this runs only after the detail
        // reply.
        return "https://www.donation-hub.example/service/getUsersByRequest/" + "/" + mGoodsInfo.getId();
    }
    
    private HashMap<String, String> getLoadDataParams(String minTm) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends the two-row page size and type "2", and sends the minTm cursor only when it is
        // non-empty.
        params.put("pageSize", String.valueOf(mPartinUserPageSise));
        params.put("type", "2");
        if (!TextUtils.isEmpty(minTm)) {
            params.put("minTm", minTm);
        }
        return params;
    }
    
    /**
     * 含网络地址----分享到朋友圈所用
     * @param info
     * @return
     */
    private String getWeiboContent(String info) {
        // The share text is the given info, then the theme text with a fixed site address, then
        // the download text with the download address and the current user id.
        String themeInfo = new StringBuilder(getString(R.string.weibo_theme_detail))
                .append("http://www.donation-hub.example").toString();
        String download = new StringBuilder(getString(R.string.weibo_info_download))
                .append(Share2FriendManager.download_url).append(ServiceUtil.getUserId(this)).toString();
        return new StringBuilder(info).append(themeInfo).append(download).toString();
    }
    
    private void showBottomFunctionLayout(){
        // The summary is the first 40 characters of the story, plus "..." only when the story is
        // longer. A 50-character story gives 40 characters and "...", while a story of 30 or
        // exactly 40 characters is kept whole.
        String content = mGoodsInfo.getStory();
        StringBuffer buf = new StringBuffer();
        int contentLen = 40;
        buf.append(content.substring(0, content.length()<contentLen?content.length():contentLen));
        if(content.length()>contentLen){
            buf.append("...");
        }
        
        // Gives the share manager its text, the first image URL, the title, the summary, the
        // donation type and the goods id before its dialog can be opened.
        mShare2FriendManager.initData(getWeiboContent(mGoodsInfo.getTitle()+buf.toString()), 
                mGoodsInfo.getImageUrl(0), mGoodsInfo.getTitle(), buf.toString(), mGoodsInfo.getDonationTypeInt(), mGoodsInfo.getId());
        
        // Must run before the click handlers below, which use mSendCommentLayout and mCommentEText
        // set by it.
        initSendCommentViews();
        
        //更多+发表评论
        findViewById(R.id.bottomItemLayout).setVisibility(View.VISIBLE);
        // The send-flower item is hidden, so this screen only offers comments and sharing.
        findViewById(R.id.sendFlowerItemLayout).setVisibility(View.GONE);
        mAddShareLayout = findViewById(R.id.addGoodsShare_layout);
        mAddShareLayout.setVisibility(View.VISIBLE);
        Button addCommentBtn = (Button) findViewById(R.id.addCommentBtn);
        addCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the share bar for the input bar, clears earlier text, focuses the input
                // and opens the keyboard.
                mAddShareLayout.setVisibility(View.GONE);
                mSendCommentLayout.setVisibility(View.VISIBLE);
                mCommentEText.setText(null);
                mCommentEText.requestFocus();
                ServiceUtil.showSoftInput(ThemeDonationDetailActivity.this, mCommentEText);
            }
        });
        
        mMoreBtn = (Button) findViewById(R.id.more_btn);
        mMoreBtn.setClickable(true);
        mMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share dialog prepared by initData above.
                mShare2FriendManager.showShare2FriendDialog();
            }
        });
        
        //隐藏加好友按钮
        Button relationBtn = (Button) findViewById(R.id.addRelation_btn);
        // The add-relation button is hidden on this screen.
        relationBtn.setVisibility(View.GONE);
    }
    
    /**
     * 显示发送评论的Views
     */
    private void initSendCommentViews() {
        mSendCommentLayout = findViewById(R.id.sendComment_layout);
        // The input bar starts hidden until the add-comment button shows it.
        mSendCommentLayout.setVisibility(View.GONE);
        
        final Button sendCommentBtn = (Button) findViewById(R.id.sendComment_btn);
        sendCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to block a second send before the reply. Both callbacks in sendComment
                // enable it again.
                sendCommentBtn.setEnabled(false);
                sendComment(sendCommentBtn, mCommentEText.getText().toString());
            }
        });
        Button cancelCommentBtn = (Button) findViewById(R.id.cancelComment_btn);
        cancelCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSendCommentLayout.setVisibility(View.GONE);
                mAddShareLayout.setVisibility(View.VISIBLE);
                ServiceUtil.hintSoftInput(ThemeDonationDetailActivity.this, mCommentEText);
            }
        });
        // Assigned after the send listener is built. This works because that listener reads the
        // field only when clicked.
        mCommentEText = (EditText) findViewById(R.id.inputComment_et);
        mCommentEText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled only while the input holds text. The watcher changes only the
                // send button's state, not the text.
                if (TextUtils.isEmpty(s)) {
                    sendCommentBtn.setEnabled(false);
                } else {
                    sendCommentBtn.setEnabled(true);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        mCommentEText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.v("mCommentEText onFocusChange: " + hasFocus);
                // Hides the keyboard whenever the input loses focus.
                if (!hasFocus) {
                    ServiceUtil.hintSoftInput(ThemeDonationDetailActivity.this, mCommentEText);
                }
            }
        });
    }
    
    private void sendComment(final Button sendCommentBtn, String content) {
        // The loading dialog is dismissed in both callbacks.
        showLoadingDialog();
        
        RequestObject sendCommentRequest = new RequestObject(new ParseSubMsg()) {
            @Override
            public void sucess(ResultData result) {
                SubMesgRes msgbean = (SubMesgRes) result;
                // showProps reports whether it showed anything. The success toast appears only
                // when it did not.
                boolean propflag = ActionPropsUtil.showProps(getApplicationContext(), msgbean);
                
                sendCommentBtn.setEnabled(true);
                dismissLoadingDialog();
                ServiceUtil.hintSoftInput(ThemeDonationDetailActivity.this, mCommentEText);
                mCommentEText.setText(null);
                
                if(!propflag){
                    CommUtil.showToast(getApplicationContext(), getString(R.string.commentSuccess));
                }
                // Brings back the share bar once the comment is accepted.
                mSendCommentLayout.setVisibility(View.GONE);
                mAddShareLayout.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void Fail(int failCode, String failInfo) {
                sendCommentBtn.setEnabled(true);
                dismissLoadingDialog();
                // The failure handler is skipped when ServiceUtil.containIllegalInfo returns true
                // for the message.
                if (!ServiceUtil.containIllegalInfo(getApplicationContext(), failInfo)) {
                    ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
                }
            }
            
        };
        
        DataRequestControl.getInstance().requestData(sendCommentRequest,
                "sendCommentRequest", "https://www.donation-hub.example/service/saveComment", DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(this, false), getSendCommentParams(content));
    }
    
    private HashMap<String, String> getSendCommentParams(String content) {
        // Same userId, ticket, key and type as the praise request, plus the comment text.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
        params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
        params.put("key", String.valueOf(mGoodsInfo.getId()));
        params.put("type", getTypeCode());
        params.put("content", content);
        return params;
    }
}
