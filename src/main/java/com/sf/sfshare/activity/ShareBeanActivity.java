/*
 * Shows the user's share-bean balance, nickname, avatar and how many beans each earning way gives
 * per day, plus entries to publish, share, invite, lottery and exchange screens. The balance
 * starts from the launching intent's extra and is later replaced by any "UPDATE_SHARE_BEAN"
 * broadcast, while the activity is registered. The per-way hints come from a list that is first
 * read from DataCacheHandler, then replaced by the server response, and written back to the cache
 * in onDestroy. onCreate's order matters: the data must exist before the views are filled. The
 * cache handler and hint views are created in initViews before readCacheData uses them.
 */
package com.sf.sfshare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.bean.WayAndCountBean;
import com.sf.sfshare.bean.WayAndCountData;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.parse.WayAndCountParse;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

/**
 * 我的分享币
 *
 */
public class ShareBeanActivity extends BaseActivity {
    private int mShareBeanNum;
    /** 分享币数量 */
    private TextView mShowShareBeanNumView;
    /**发布-获取/天 数量*/
    private TextView tv_publish_count_hint ;
    /**分享-获取/天 数量*/
    private TextView tv_share_count_hint;
    /**邀请-获取/天 数量*/
    private TextView tv_invite_count_hint;
    private DataCacheHandler mCacheHandler;
    /**
     * Intent extra key under which the caller passes the starting balance.
     */
    public static final String FLAG_SHAREBEAN_NUM = "shareBeanNum";
    /**
     * 当前用户分享币使用规则信息
     */
    private ArrayList<WayAndCountBean> wayAndCountBeanList;
    
    /**显示用户头像布局图片*/
    private LinearLayout ll_user_bg;
    /**获取及使用分享币的入口*/
    private RelativeLayout rl_publish,rl_share_to,rl_invite,rl_lottery,rl_exchange;
    /**显示用户昵称控件*/
    private TextView tv_username;
    /** 用户信息 */ 
    private UserInfoBean mUserInfoBean;
    /**显示用户头像控件*/
    private ImageView iv_user_icon;
    /**
     * A single loader instance is kept for the lifetime of the activity.
     */
    private AsyncImageLoader mImageLoader = new AsyncImageLoader();
    /**分享币数量刷新广播接收器
     */
    private RefreshUserDataReceiver mRefreshUserDataReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_beans);
        initDatas();
        initViews();
        readCacheData();
        getShareBeanGetWayAndCountRequest();
        registerRefreshDataReceiver();
    }

    private void initDatas() {
        // Falls back to 0 when the caller passes no balance.
        mShareBeanNum = getIntent().getIntExtra(FLAG_SHAREBEAN_NUM, 0);
        mUserInfoBean = ServiceUtil.getUserInfo(getApplicationContext());

    }

    private void initViews() {
        initTitle();
        initShareBeanRuleView();
        mCacheHandler = new DataCacheHandler(this);
        mShowShareBeanNumView = (TextView) findViewById(R.id.shareBeanNum_view);
        // The balance is formatted into the shareBeanNum template; for example, an extra of 35
        // shows that string with 35.
        mShowShareBeanNumView.setText(getString(R.string.shareBeanNum, mShareBeanNum));
        iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
        tv_username = (TextView) findViewById(R.id.tv_username);
        // Without stored user info, the nickname and avatar keep their layout defaults.
        if(mUserInfoBean != null){
            tv_username.setText(mUserInfoBean.getUserNikeName());
            mImageLoader.loadDrawable(mUserInfoBean.getUsrImg(), iv_user_icon, new AsyncImageLoader.ImageCallBack() {
                @Override
                public void imageLoaded(String imageUrl, Drawable imageDrawable, ImageView imgView) {
                    // Only a loaded drawable replaces the avatar background; a null result leaves
                    // the placeholder.
                    if(null != imageDrawable){
                        imgView.setBackgroundDrawable(imageDrawable);
                    }
                }
            });
        }
 
        rl_publish = (RelativeLayout) findViewById(R.id.rl_publish);
        rl_share_to = (RelativeLayout) findViewById(R.id.rl_share_to);
        rl_invite = (RelativeLayout) findViewById(R.id.rl_invite);
        rl_lottery = (RelativeLayout) findViewById(R.id.rl_lottery);
        rl_exchange = (RelativeLayout) findViewById(R.id.rl_exchange);
        
        tv_publish_count_hint = (TextView) findViewById(R.id.tv_publish_count_hint);
        tv_share_count_hint = (TextView) findViewById(R.id.tv_share_count_hint);
        tv_invite_count_hint = (TextView) findViewById(R.id.tv_invite_count_hint);
        
        rl_publish.setOnClickListener(mClickListener);
        rl_share_to.setOnClickListener(mClickListener);
        rl_invite.setOnClickListener(mClickListener);
        rl_lottery.setOnClickListener(mClickListener);
        rl_exchange.setOnClickListener(mClickListener);
        
        ll_user_bg = (LinearLayout) findViewById(R.id.ll_user_bg);
        // The large background bitmap is decoded by hand so it can be recycled in onDestroy. An
        // OutOfMemoryError is caught so the page still opens, just without that background.
        try{
	        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.sharebean_user_center_info_bg);
	        BitmapDrawable bd = new BitmapDrawable(getResources(),bm);
	        ll_user_bg.setBackgroundDrawable(bd);
        }catch(OutOfMemoryError ex){
        	ex.printStackTrace();
        }

    }

    /**
     * 标题初始化
     */
    private void initTitle() {
        initTitleStr();
    }

    /**
     * 初始化分享币规则链接
     */
    private void initShareBeanRuleView() {
        TextView aboutShareBeanView = (TextView) findViewById(R.id.aboutShareBean_view);
        // Makes the whole text of the rule label, from index 0 to its length, a link that opens
        // AboutShareBeanActivity.
        ServiceUtil.addHyperlinks(aboutShareBeanView, 0,
                aboutShareBeanView.getText().toString().length(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(AboutShareBeanActivity.class);
                    }
                });
    }

    @Override
    protected String getBaseTitleStr() {
        return getString(R.string.titleShareBean);
    }

    @Override
    protected void onDestroy() {
        // Persists the latest way and count list first, so the next visit can show hints before
        // the network responds.
        saveCacheData();
        // Unregisters only when registration happened, matching the registerReceiver call in
        // onCreate.
        if(mRefreshUserDataReceiver != null){
            unregisterReceiver(mRefreshUserDataReceiver);
        }
        // Clears the view's background before recycling, so the view never draws a recycled
        // bitmap. The callback is also detached so the drawable keeps no reference to the view.
        BitmapDrawable bd = (BitmapDrawable) ll_user_bg.getBackground();
        if (bd != null) {
        	ll_user_bg.setBackgroundResource(0);
            bd.setCallback(null);
	        bd.getBitmap().recycle();
        }
        super.onDestroy();
    }
    /**
     * Listens only for the "UPDATE_SHARE_BEAN" action. Registration lasts until onDestroy, so
     * updates arrive while the page is in the back stack too.
     */
    private void registerRefreshDataReceiver() {
        mRefreshUserDataReceiver = new RefreshUserDataReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_SHARE_BEAN");
        registerReceiver(mRefreshUserDataReceiver, intentFilter);
    }
    public class RefreshUserDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("UPDATE_SHARE_BEAN".equals(action) && intent != null) {
                // Takes the new balance from the "beans" extra, or 0 if it is absent, and redraws
                // it with the same format as in initViews.
                mShareBeanNum = intent.getIntExtra("beans", 0);
                mShowShareBeanNumView.setText(getString(R.string.shareBeanNum, mShareBeanNum));
            }
        }
    }

    /**
     * 展示获取分享币方式数据
     */
    private void showWayAndCount(){
        // Only entries whose type is "SHA_BEAN" are used, and the way picks the hint: APPREVIEW
        // goes to publish, FORWARD_SHA to share and INVITE_FRI to invite. Other ways are ignored,
        // and a later entry for the same way overwrites an earlier one. For example, {SHA_BEAN,
        // FORWARD_SHA, 5} fills the share hint with 5.
        if (wayAndCountBeanList != null) {
            for(WayAndCountBean wayAndCountBean:wayAndCountBeanList){
                if ("SHA_BEAN".equals(wayAndCountBean.getType())) {
                    if ("APPREVIEW".equals(wayAndCountBean.getWay())) {
                        tv_publish_count_hint.setText(getString(R.string.can_get_bean_count, wayAndCountBean.getCount()));
                    }else if("FORWARD_SHA".equals(wayAndCountBean.getWay())){
                        tv_share_count_hint.setText(getString(R.string.can_get_bean_count, wayAndCountBean.getCount()));
                    }else if("INVITE_FRI".equals(wayAndCountBean.getWay())){
                        tv_invite_count_hint.setText(getString(R.string.can_get_bean_count, wayAndCountBean.getCount()));
                    }
                }
            }
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.rl_publish:
                startActivity(EditShareTabActivity.class);
                break;
            case R.id.rl_share_to:
                // Closes this page and opens the home screen with homeTabId 0, so the user lands
                // on that home tab to share from there.
                finish();
                Bundle bundle = new Bundle();
                bundle.putInt("homeTabId", 0);
                startActivity(HomeActivity.class, bundle);
                break;
            case R.id.rl_invite:
                // An empty stored user id means no login, so the login screen opens with a toast.
                // Otherwise the invitation page opens.
                String cookie = ServiceUtil.getUserId(getApplicationContext());
                if(TextUtils.isEmpty(cookie)){
                    Intent intent = new Intent(ShareBeanActivity.this ,UserLoginActivity.class);
                    startActivity(intent);
                    CommUtil.showToast(getApplicationContext(), getString(R.string.noLogin));
                }else{
                    startActivity(FriendInvitationActivity.class);
                }
                break;
            case R.id.rl_lottery:
                startActivity(LuckDrawWaitActivity.class);
                break;
            case R.id.rl_exchange:
                Bundle mBundle = new Bundle();
                mBundle.putInt("shareBeanNum", mShareBeanNum);
                // isMyself is true only when the stored user id equals the id in the loaded user
                // info; the current balance is passed along with it.
                mBundle.putBoolean("isMyself", ServiceUtil.getUserId(getApplicationContext()).equals(mUserInfoBean.getUserId()));
                startActivity(ExchangeGoodsActivity.class, mBundle);
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * 获取分享币获取方式及数量
     */
    private void getShareBeanGetWayAndCountRequest() {
        RequestObject mRequestObject = new ShareBeanGetWayAndCountRequest(
                new WayAndCountParse());
        // POSTs with the common header and no body parameters. The tag
        // "share_bean_get_way_and_count" identifies this request to DataRequestControl.
        DataRequestControl.getInstance().requestData(
                mRequestObject,
                "share_bean_get_way_and_count",
                "https://api.example/service/waysAndCount", DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(this, false),null);
    }
	
    class ShareBeanGetWayAndCountRequest extends RequestObject {

        public ShareBeanGetWayAndCountRequest(BaseParse dataparse) {
            super(dataparse);
        }

        @Override
        public void sucess(ResultData result) {
            // The cast relies on the WayAndCountParse given at construction producing a
            // WayAndCountData. The fresh list replaces any cached one and redraws the hints.
            WayAndCountData wayAndCountData = (WayAndCountData)result;
            wayAndCountBeanList = wayAndCountData.getWayAndCountBeanList();
            showWayAndCount();
        }

        /**
         * Nothing changes on failure, so any hints already shown from the cache stay on screen.
         */
        @Override
        public void Fail(int failCode, String failInfo) {
            
        }
        
    }
    
    private void readCacheData() {
        // Reads the same cache key that saveCacheData writes, so the two stay paired.
        DataCacheHandler.CacheDataInfo WayAndCountBeanInfo = mCacheHandler
                .getCacheData(4136);
        ArrayList<WayAndCountBean> tempWayAndCountBeanList = (ArrayList<WayAndCountBean>)WayAndCountBeanInfo.getDataObj();
        // With nothing cached, the hints keep their layout text until the server answers.
        if (tempWayAndCountBeanList != null) {
           wayAndCountBeanList = tempWayAndCountBeanList;
           showWayAndCount();
        } 
    }

    private void saveCacheData() {
        // Skips the write when the handler was never created or no list was loaded, so an empty
        // result never overwrites the cache.
        if (mCacheHandler != null && wayAndCountBeanList != null) {
            mCacheHandler.updateCacheData(4136,wayAndCountBeanList);
        }
    }
}
