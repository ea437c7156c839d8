/*
 * Shows one channel's home screen: a list header with channel stats, a sign-in button, section
 * label buttons and a banner, above a paged list of shares inside a pull-to-refresh layout with a
 * load-more footer. On create, the channel from the intent is first shown from a per-channel disk
 * cache read on a background thread. Channel info is then always requested again, while shares and
 * banner templates are requested only when their cached copies are over five minutes old; with no
 * cache, all three are requested. Responses update the views and a ChannelCacheData object, which
 * onPause writes back to the cache. Paging uses the create time of the last loaded share as a
 * cursor, and loadType decides whether a share response replaces or extends the list.
 */
package com.sf.sfshare.channel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.KeywordOrSectionSearchActivity;
import com.sf.sfshare.activity.UserLoginActivity;
import com.sf.sfshare.bean.ChannelInShareBean;
import com.sf.sfshare.bean.ChannelInfoBean;
import com.sf.sfshare.bean.ChannelShareData;
import com.sf.sfshare.bean.GetIsJumpTrailShareData;
import com.sf.sfshare.bean.SectionLabelInfo;
import com.sf.sfshare.bean.SimpleUserInfo;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.bean.TemplateBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.channel.adapter.ChannelShareAdapter;
import com.sf.sfshare.channel.bean.ChannelCacheData;
import com.sf.sfshare.channel.service.ShareDetailService;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.controls.ExpandableLayout;
import com.sf.sfshare.controls.PopMenu;
import com.sf.sfshare.controls.ScaleButton;
import com.sf.sfshare.controls.ScaleImage;
import com.sf.sfshare.controls.SignHelper;
import com.sf.sfshare.firstpage.view.BannerView;
import com.sf.sfshare.index.activity.NoticeActivity;
import com.sf.sfshare.index.bean.Channel;
import com.sf.sfshare.parse.ChannelInShareParse;
import com.sf.sfshare.parse.ChannelParse;
import com.sf.sfshare.parse.GetIsJumpTrailShareParse;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.parse.TemplateParse;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.PublishShareUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.sf.sfshare.wish.activity.WishMainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 分享频道主界面
 */
public class ChannelActivity extends ChannelBastActivity {

    private static final String TAG = ChannelActivity.class.getName();
    /**
     * Values of loadType. setLoadDataType compares against the literals 0 and 1, so these
     * constants must keep those values.
     */
    public static final int LOAD_TYPE_FRESHEN = 0;// 刷新(刷新全部/刷新频道分享列表)
    
    public static final int LOAD_TYPE_MORE = 1;// 加载更多分享

    /**
     * Read by channelShareDataLoad when a share response arrives: FRESHEN replaces the list, MORE
     * appends to it. It is set before each request, so a response is handled in whatever mode was
     * set last.
     */
    private int loadType = LOAD_TYPE_FRESHEN;// 加载数据类型, 0：刷新 1：加载更多

    private ListView lViChannelShare;

    private ChannelShareAdapter mChannelShareAdapter;
    private DataCacheHandler dataCacheHandler;
    private ImageView imgViewChannelIcon, imgViewChannelHostIcon;
    private LinearLayout bannerLayout;
    private BannerView bannerView;

    /**
     * Cache key for this channel: the numeric channel id plus 4240, so an id of "3" gives 4243. It
     * is set in initData and used by both getCacheData and setCacheData.
     */
    private int myChannelValue;

    private View headView, moreView;

    private TextView txtMore;
    private ProgressBar progressLoadMore;
    /**
     * Section whose shares are requested. It starts as ALL, becomes the first section label's code
     * once channel info arrives, and becomes the chosen label's code when the user switches tabs.
     */
    private String sectionCode = "ALL";
    /**
     * Paging cursor sent as minTm. It is empty for a first page; otherwise it holds the create
     * time of the last listed share, set by loadMoreData and cleared by
     * setLoadDataType(LOAD_TYPE_FRESHEN).
     */
    private String shareMinTm = "";
    private SwipeRefreshLayout swipeLayout;
    private Channel myChannel = null; // 频道信息实体
    private PopMenu popMenu;// 下拉框组件
    /**
     * Shares shown by the adapter; a refresh replaces the list and a load-more appends to it.
     */
    private ArrayList<ChannelShareData> channelShareListData;// 频道分享列表数据
    private boolean isShowSelectTool = false;// 是否显示标签栏(全部分享/成长故事/精华分享)
    private TextView tv_ShareNum, tv_hot_num, tv_active_num, tv_sentiment, tv_boardname;// 分享数/热度/活跃/人气/版名
    private ScaleButton btnSign;
    private LinearLayout ll_label_button;
    private ExpandableLayout expand;
    private ScaleImage iv_chooseType, iv_sentiment, iv_atmeRelate;

    List<SectionLabelInfo> sectionLabelInfo;
    private TextView tv_new_message_hint, tv_message_lable;
    private AnimationDrawable animdrawable;
    
    /**
     * Holds the last channel info, first-page shares and banner templates with their fetch times.
     * initData replaces it with an empty object, and getCacheData replaces it with the stored one.
     */
    private ChannelCacheData channelCacheData; 
    
    private Button bt_wish,btn_allshare, btn_goodshare, btn_story;
	
    private SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_main);
		myChannel = (Channel)getIntent().getSerializableExtra(
				"channelInfo");
        // initView must run before initData: initData loads the channel icon into
        // imgViewChannelIcon, and getCacheData reads through dataCacheHandler, both of which are
        // created in initView.
        initView();
        initData();
        // The waiting view is given mHandler, which answers its AGAINS_LOAD_TYPE message by
        // requesting all data again.
        WaitingManagerUtil.showWaitingView(this, mHandler);

        // Channel switch broadcasts carry a Channel under the channelInfo extra; myReceiver
        // handles them.
        IntentFilter channelfilter = new IntentFilter();
        channelfilter.addAction("sfshare.resetChannel");
        registerReceiver(myReceiver, channelfilter);
        // Push notice broadcasts toggle the new-message hint in the header.
        IntentFilter noticeFilter = new IntentFilter();
        noticeFilter.addAction("cn.jpush.android.shacomment");
        registerReceiver(noticeReceiver, noticeFilter);
        
        // 获取是否跳转到试用商品的配置
        doGetIsJumpTrailShareRequest();
        
	}
	
    /**
     * Switches to another channel in place. Cursor, section and load mode go back to their
     * first-page values, and a new empty adapter drops the old channel's shares. The list is
     * hidden and the all-shares button shown as selected before initData loads the new channel
     * from cache or server. A null channel leaves initData with nothing to load, but the waiting
     * view still appears.
     */
    public void ResetChannel(Channel resetChannel) {
		myChannel = resetChannel;

        sectionCode = "ALL";
        shareMinTm = "";
        loadType = LOAD_TYPE_FRESHEN;// 设置为加载全部数据

        // 设置adapter
        ArrayList<ChannelShareData> shareListData = new ArrayList<ChannelShareData>();
        mChannelShareAdapter = new ChannelShareAdapter(ChannelActivity.this,
                shareListData, mHandler);
        lViChannelShare.setAdapter(mChannelShareAdapter);

        swipeLayout.setVisibility(View.GONE);
        btn_allshare
                .setBackgroundResource(R.drawable.label_button_selected);
        btn_goodshare.setBackgroundResource(R.drawable.label_button_normal);
        btn_story.setBackgroundResource(R.drawable.label_button_normal);
		initData();
		WaitingManagerUtil.showWaitingView(ChannelActivity.this, mHandler);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}
	
    /**
     * 初始化view
     */
    private void initView() {
    	// Mode 0 opens a private preferences file; within this class only saveIsJumpTrailShare
    	// writes to it.
    	this.preferences = getSharedPreferences("channel_list", 0);
        dataCacheHandler = new DataCacheHandler(ChannelActivity.this);

        ImageView left_btn = (ImageView) findViewById(R.id.left_btn);
        left_btn.setBackgroundResource(R.drawable.btn_menu_toggle);
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the side menu is left to whatever receiver handles this broadcast
                // action.
                Intent intent = new Intent();
                intent.setAction("COM.SF.OPENLEFTMENU");
                ChannelActivity.this.sendBroadcast(intent);
            }
        });
        LinearLayout right_layout1 = (LinearLayout) findViewById(R.id.right_layout1);
        right_layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChannelActivity.this, KeywordOrSectionSearchActivity.class);
                intent.putExtra("channelId", myChannel.getId());
                ChannelActivity.this.startActivity(intent);
            }
        });
        LinearLayout right_layout2 = (LinearLayout) findViewById(R.id.right_layout2);
        right_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Publishing needs a login. The section labels passed along come from the last
            	// channel info, or are null if it has not arrived yet.
            	if(ServiceUtil.isLoaded(getApplicationContext())){
            		new PublishShareUtil(ChannelActivity.this, myChannel.getId(),sectionLabelInfo).setup();
           	 	}else{
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), UserLoginActivity.class);
                    ChannelActivity.this.startActivity(intent);
            	}
            }
        });

        // 分享列表
        lViChannelShare = (ListView) findViewById(R.id.lViChannelShare);
        // The scroll listener starts a load-more when the list comes to rest at its last row.
        lViChannelShare.setOnScrollListener(mOnScrollListener);
        
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeLayout.setColorScheme(R.color.holo_red_light1,
                R.color.holo_red_light2, R.color.holo_red_light3,
                R.color.holo_red_light4);
        // A pull refreshes channel info, shares and banner together. The spinner is stopped after
        // two seconds whether or not the responses have come back.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	requestAllData();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        swipeLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        // 初始化listView头部组件
        initListViewHeadView();
        // 初始化listView底部组件
        initListViewBottomView();
        // Header and footer are added before setAdapter, which older platform versions require for
        // ListView headers and footers.
        lViChannelShare.addHeaderView(headView);
        lViChannelShare.addFooterView(moreView);
        // 设置adapter
        ArrayList<ChannelShareData> shareListData = new ArrayList<ChannelShareData>();
        mChannelShareAdapter = new ChannelShareAdapter(ChannelActivity.this,
                shareListData, mHandler);
        lViChannelShare.setAdapter(mChannelShareAdapter);

        // The list stays hidden until setChannelInfo has filled in the header.
        swipeLayout.setVisibility(View.GONE);
    }
	
    /**
     * 初始化listview顶部试图
     */
    private void initListViewHeadView() {
        // Header views are looked up from headView rather than the activity, because it is
        // inflated without a parent and is not in the content view.
        headView = LayoutInflater.from(ChannelActivity.this).inflate(
                R.layout.channel_label_control, null);
        btnSign = (ScaleButton) headView.findViewById(R.id.btnSign);
        btnSign.setOnClickListener(onViewClick);
        iv_sentiment = (ScaleImage) headView.findViewById(R.id.iv_sentiment);
        iv_sentiment.setOnClickListener(onViewClick);
        iv_chooseType = (ScaleImage) headView.findViewById(R.id.iv_chooseType);
        iv_atmeRelate = (ScaleImage) headView.findViewById(R.id.iv_atmeRelate);
        iv_atmeRelate.setOnClickListener(onViewClick);

        tv_new_message_hint = (TextView) headView
                .findViewById(R.id.tv_new_message_hint);
        tv_message_lable = (TextView) headView
                .findViewById(R.id.tv_message_lable);
        // The hint's background is a frame animation; noticeReceiver starts and stops it.
        tv_new_message_hint.setBackgroundResource(R.anim.anim_msg);
        animdrawable = (AnimationDrawable) tv_new_message_hint.getBackground();
        
        bt_wish = (Button) headView.findViewById(R.id.bt_wish);
        bt_wish.setOnClickListener(onViewClick);

        tv_ShareNum = (TextView) headView.findViewById(R.id.tv_ShareNum);
        tv_hot_num = (TextView) headView.findViewById(R.id.tv_hot_num);
        tv_active_num = (TextView) headView.findViewById(R.id.tv_active_num);
        tv_sentiment = (TextView) headView.findViewById(R.id.tv_sentiment);
        tv_boardname = (TextView) headView.findViewById(R.id.tv_boardname);

        ll_label_button = (LinearLayout) headView
                .findViewById(R.id.ll_label_button);
        // ExpandableLayout is given the choose-type image and the label button row together.
        expand = new ExpandableLayout(iv_chooseType, ll_label_button);
        expand.init(ChannelActivity.this);

        btn_allshare = (Button) headView.findViewById(R.id.btn_allshare);
        btn_goodshare = (Button) headView.findViewById(R.id.btn_goodshare);
        btn_story = (Button) headView.findViewById(R.id.btn_story);
        btn_allshare.setOnClickListener(onViewClick);
        btn_goodshare.setOnClickListener(onViewClick);
        btn_story.setOnClickListener(onViewClick);
        imgViewChannelIcon = (ImageView) headView
                .findViewById(R.id.imgViewChannelIcon);
        imgViewChannelIcon.setOnClickListener(onViewClick);

        imgViewChannelHostIcon = (ImageView) headView
                .findViewById(R.id.imgViewChannelHostIcon);

        bannerView = new BannerView(this);
        bannerLayout = (LinearLayout) headView.findViewById(R.id.bannerLayout);
        bannerLayout.addView(bannerView);
        // The header stays hidden until channel info arrives and setChannelInfo shows it.
        headView.setVisibility(View.GONE);
    }

    /**
     * 根据返回结果设置频道信息
     *
     * @param mChannelInfoBean 频道信息实体
     */
    private void setChannelInfo(ChannelInfoBean mChannelInfoBean) {
        // Every step sits in one try block, so a failure such as an empty board manager list stops
        // at that step. All later steps are then skipped, including section labels, sign state,
        // popMenu, and making the header and list visible.
        try {
            tv_ShareNum.setText(mChannelInfoBean.getDonationNum() + "");
            tv_hot_num.setText(mChannelInfoBean.getHotNum() + "");
            tv_active_num.setText(mChannelInfoBean.getActiveNum() + "");
            tv_sentiment.setText(mChannelInfoBean.getStarNum() + "");
            tv_boardname.setText(myChannel.getName());
            // Only the first board manager is shown, and only that one is linked to a user page.
            ServiceUtil.loadUserIconRound(mChannelInfoBean
                            .getBoardManagerInfo().get(0).getSimpleUserInfo().getImg(),
                    imgViewChannelHostIcon);
            SimpleUserInfo simpleUserInfo = mChannelInfoBean
                    .getBoardManagerInfo().get(0).getSimpleUserInfo();
            imgViewChannelHostIcon.setOnClickListener(new OnClickEvent(
                    simpleUserInfo));

            //设置分享列表
            sectionLabelInfo = mChannelInfoBean.getModelInfo()
                    .getSectionLabelInfo();
            // The first label becomes the current section, so later share requests and the caching
            // rule in channelShareDataLoad use it. With no labels, sectionCode keeps its current
            // value.
            if (sectionLabelInfo != null && sectionLabelInfo.size() > 0) {
                sectionCode = sectionLabelInfo.get(0).getCode();
            }

            bt_wish.setText(mChannelInfoBean.getModelInfo().getWishShow());

            //设置用户是否已经签到
            if (mChannelInfoBean.isHasSigned()) {
                btnSign.setText(R.string.haveBeenin);
                btnSign.setClickable(false);
            } else {
                btnSign.setText(R.string.beenin);
                btnSign.setClickable(true);
            }

            mChannelInfoBean.getRelationNum();

            // A new PopMenu is built on each channel info response; its item choices come back
            // through mHandler as MSG_MENU_ITEM.
            popMenu = new PopMenu(this);
            popMenu.createView(sectionLabelInfo, mHandler);
            headView.setVisibility(View.VISIBLE);
            swipeLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换分享标签并刷新列表
     *
     * @param index 标签位置
     */
    private void setShareControl(int index) {

        try {
            // index is a position in sectionLabelInfo. An out-of-range index, or labels that have
            // not loaded yet, throws and is caught, so no request is made.
            sectionCode = sectionLabelInfo.get(index).getCode();
            requestDataEffect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces a first-page refresh of the current section. setLoadDataType clears the cursor before
     * the request, so minTm goes out empty. The spinner is hidden after 1.2 seconds regardless of
     * the response.
     */
    public void requestDataEffect() {
        if (lViChannelShare != null) {
            swipeLayout.setRefreshing(true);
            setLoadDataType(LOAD_TYPE_FRESHEN);
            requestSharesInChannelData();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 1200);
        }
    }

    /**
     * 初始化listview底部控件
     */
    private void initListViewBottomView() {
        // Hidden until setRefreshMode sees a full page; tapping it also loads more.
        moreView = LayoutInflater.from(ChannelActivity.this).inflate(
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
     * 加载更多分享
     */
    private void loadMoreData() {
        // The footer switches to its waiting state first. A request goes out only if the
        // first-page shares exist in channelCacheData and the list is non-empty. For example, with
        // 10 shares listed, the 10th share's create time becomes minTm for the next page.
        setListViewBottomStyle(true);
        ChannelInShareBean channelInShareBean = channelCacheData.getChannelInShareBean();
        if(channelInShareBean != null){
            ArrayList<ChannelShareData> shareList = channelShareListData;
            if(shareList != null && shareList.size() >0){
                int count = shareList.size();
                ChannelShareData mChannelShareData = shareList.get(count-1);
                shareMinTm = mChannelShareData.getShareInfo().getCreateTm();
                setLoadDataType(LOAD_TYPE_MORE);
                requestSharesInChannelData();
                
            }
        }
      
    }

    /**
     * 设置listview加载更多类型
     *
     * @param type 0：刷新 1：加载更多
     */
    private void setLoadDataType(int type) {
        // Any other value changes nothing. Clearing the cursor on refresh keeps a minTm left over
        // from an earlier load-more out of a first-page request.
        if (type == 0) {
            shareMinTm = "";
            loadType = LOAD_TYPE_FRESHEN;
        } else if (type == 1) {
            loadType = LOAD_TYPE_MORE;
        }
    }

    /**
     * 根据获取结果数据大小设置listview底部显示样式
     *
     * @param pageSize 每页条数
     * @param listSize 本次返回条数
     */
    private void setRefreshMode(int pageSize, int listSize) {
        // A short page means there is no more data. With pageSize 10, a return of 7 hides the
        // footer and clears moreSign. A return of exactly 10 shows it, so one further request may
        // come back empty.
        if (listSize < pageSize) {
            moreView.setVisibility(View.GONE);
            moreSign = false;

        } else {
            moreView.setVisibility(View.VISIBLE);
            moreSign = true;
        }
    }
    /**
     * 设置是否显示加载更多
     */
    private boolean moreSign = false;

    /**
     * 设置listview底部显示样式
     *
     * @param status true：加载中 false：加载失败
     */
    private void setListViewBottomStyle(boolean status) {
        // true shows the waiting text with the progress bar; false shows the failure text and
        // hides the bar.
        if (status) {
            txtMore.setText(R.string.waiting);
            progressLoadMore.setVisibility(View.VISIBLE);
        } else {
            txtMore.setText(R.string.loadFail);
            progressLoadMore.setVisibility(View.GONE);
        }
    }
	
    private void initData() {
    	// A fresh cache object is made first, so responses for this channel never write into the
    	// previous channel's data. With no channel nothing is loaded, but the detail service is
    	// still started; onDestroy stops it.
    	this.channelCacheData = new ChannelCacheData();
        if (myChannel != null) {
             // The channel id must be numeric; otherwise parseInt throws NumberFormatException out
             // of initData.
             myChannelValue = Integer.parseInt(myChannel
                    .getId()) + 4240;
            setChannelTopInfo(myChannel);
            getCacheData(myChannelValue);
        }
        startService(new Intent(this, 
                ShareDetailService.class));
    }
	
    private void setChannelTopInfo(Channel channelInfo) {
        ((TextView) findViewById(R.id.tv_title)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title_center)).setText("首页");
        // The header icon is the channel's inner image, loaded rounded.
        ServiceUtil.loadUserIconRound(channelInfo.getInnerImg(), imgViewChannelIcon);
    }

    /**
     * The disk read runs on a new thread, and the result is handled through runOnUiThread because
     * views are touched. Any exception, including a null cache record, falls back to requesting
     * everything; channelCacheData then keeps the empty object from initData.
     */
    public void getCacheData(final int cacheIndexValue) {
        new Thread() {
            @Override
            public void run() {
                final DataCacheHandler.CacheDataInfo mCacheDataInfo = dataCacheHandler.getCacheData(cacheIndexValue);
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            channelCacheData = (ChannelCacheData) mCacheDataInfo.getDataObj();
                            if(channelCacheData != null ){
	                            channelInfoLoad(channelCacheData.getChannelInfoBean());
                                requestChannelInfo(myChannel.getCode());
                                // Minutes are whole numbers, so data fetched 5 min 59 s ago gives
                                // 5 and is still used. A missing or unparsable time gives 0 and
                                // also counts as fresh. In both branches the cached shares are
                                // shown first; the stale branch also requests new ones.
                                if(getTimeDiff(channelCacheData.getChannelInShareBeanTm()) > 5L){
                                    //数据缓存时间大于5分钟，重新获取请求
                                    channelShareDataLoad(channelCacheData.getChannelInShareBean());
                                    requestSharesInChannelData();
                                }else{
                                    channelShareDataLoad(channelCacheData.getChannelInShareBean());
                                }
                                
                                if(getTimeDiff(channelCacheData.getTemplateResultRequestTm()) > 5L){
                                    //数据缓存时间大于5分钟，重新获取请求
                                    getTemplates(myChannel.getId());
                                }else{
                                    if(channelCacheData.getTemplateResult() != null && channelCacheData.getTemplateResult().size() != 0){
                                        bannerView.initData(channelCacheData.getTemplateResult());
                                        bannerLayout.setVisibility(View.VISIBLE);// 显示头部banner
                                    }else{
                                        bannerLayout.setVisibility(View.GONE);
                                    }
                                }
                                // On a cache hit the waiting view is dismissed at once, without
                                // waiting for the channel info request.
                                WaitingManagerUtil.dismissWaitingView(ChannelActivity.this, null);
                            }else{
                            	// With no stored data, responses are collected in an empty object
                            	// so they can be cached on pause.
                            	channelCacheData = new ChannelCacheData();
                                requestAllData();
                            }
                        } catch (Exception e) {
                            Log.v(TAG, ".......getCacheData() Exception=" + e);
                            requestAllData();
                        }
                    }
                });
            }
        }.start();
    }
    
    /**
     * Writes the whole ChannelCacheData under myChannelValue; onPause calls it.
     */
    private void setCacheData(){
         if(channelCacheData !=  null ){
             dataCacheHandler.updateCacheData(myChannelValue, 
            		 channelCacheData);
         }
    }

    /**
     *
     * @param tm
     *            时间毫秒
     * @return 分钟
     */
    private long getTimeDiff(String tm){
        // Example: a tm 360000 ms before now gives 360000 / 60000 = 6 minutes. On a parse failure
        // the difference stays 0, so the result is 0. A time in the future gives a negative
        // result.
        long timeDiff = 0l;
        try{
            long timeV = Long.parseLong(tm);
            timeDiff = new Date().getTime() - timeV;
        }catch(Exception e){
            Log.v(TAG, ".......getCacheData() Exception="+e);
        }
        
        return timeDiff/(1000*60);
    }
	
    /**
     *  请求全部数据，频道详情+分享列表+banner
     */
    private void requestAllData() {
        // The three requests are independent of each other. A null myChannel throws on the first
        // line; the exception is caught, so nothing is requested.
        try {
             requestChannelInfo(myChannel.getCode());
             // Refresh mode is set before the shares request, so its response replaces the list
             // starting from the first page.
             setLoadDataType(LOAD_TYPE_FRESHEN);
             requestSharesInChannelData();
             getTemplates(myChannel.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * 请求频道信息
     *
     * @param channelCode 频道code
     */
    private void requestChannelInfo(String channelCode) {
        // On success the waiting view is dismissed and the parsed ChannelInfoBean goes to
        // channelInfoLoad; failures go to ServiceUtil.doFail.
        RequestObject request = new RequestObject(new ChannelParse()) {
            @Override
            public void sucess(ResultData result) {
                Log.v(TAG, ".......requestChannelInfo() result");
                WaitingManagerUtil.dismissWaitingView(ChannelActivity.this,
                        null);
                channelInfoLoad(result);
            }

            @Override
            public void Fail(int failCode, String failInfo) {
                Log.v(TAG, ".......requestChannelInfo() fail");
                ServiceUtil.doFail(failCode, failInfo, ChannelActivity.this);
            }
        };
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("channelCode", channelCode);
        paramMap.put("userId", ServiceUtil.getUserId(this));
        DataRequestControl.getInstance().requestData(request,
                "shareDetail", "https://www.sfshare.example/service/sectionChannel", DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(this, false), paramMap);
    }

    /**
     * Also called with the cached bean from getCacheData, which may be null; in that case nothing
     * changes. Each loaded bean is stamped with the current time, including a cached bean read
     * back from disk.
     */
    private void channelInfoLoad(ResultData result) {
        ChannelInfoBean mChannelInfoBean = (ChannelInfoBean) result;
        if (mChannelInfoBean != null) {
        	channelCacheData.setChannelInfoBean(mChannelInfoBean);
        	channelCacheData.setChannelInfoRequestTm(String.valueOf(System.currentTimeMillis()));
            setChannelInfo(mChannelInfoBean);
        }
    }
    
    /**
     * 请求频道分享数据
     */
    private void requestSharesInChannelData() {

        RequestObject request = new RequestObject(new ChannelInShareParse()) {
            @Override
            public void sucess(ResultData result) {
                Log.v(TAG, ".......requestChannelShareData() result");
                channelShareDataLoad(result);
            }

            @Override
            public void Fail(int failCode, String failInfo) {
                ServiceUtil.doFail(failCode, failInfo, ChannelActivity.this);
            }
        };
        HashMap<String, String> paramMap = new HashMap<String, String>();

        // The page size of 10 must match the 10 passed to setRefreshMode in channelShareDataLoad,
        // or the footer misjudges whether more pages exist.
        paramMap.put("pageSize", String.valueOf(10));

        paramMap.put("channelId", myChannel.getId());
        // minTm and sectionCode are read when the request is built, so callers set them before
        // calling.
        paramMap.put("minTm", shareMinTm);
        paramMap.put("sectionCode", sectionCode);

        DataRequestControl.getInstance().requestData(request,
                "sharesInChannel",
                "https://www.sfshare.example/service/sharesInChannel", DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(this, false), paramMap);

    }

    /**
     * Public and static: every share response overwrites it, and all instances share it.
     */
    public static int hotCondition=20;
    /**
     * Handles both server results and the cached bean. A null result throws at getChannelShares
     * and is caught, leaving the list and footer as they were.
     */
    private void channelShareDataLoad(ResultData result) {
        try {
            ChannelInShareBean channelInShareBean = (ChannelInShareBean) result;
            ArrayList<ChannelShareData> shareListData = channelInShareBean.getChannelShares();
            hotCondition = channelInShareBean.getHotCondition();
            if (channelShareListData == null) {
                channelShareListData = new ArrayList<ChannelShareData>();
            }
            if (loadType == LOAD_TYPE_FRESHEN) {
                channelShareListData = shareListData;
                // Only first pages of the section the screen opens on are cached: the first label,
                // or any section while labels are unknown. A refresh of a tab chosen later does
                // not overwrite the cache.
                if(sectionLabelInfo == null || sectionLabelInfo.isEmpty()
                        || sectionCode.equals(sectionLabelInfo.get(0).getCode())){
                	channelCacheData.setChannelInShareBean(channelInShareBean);
                	channelCacheData.setChannelInShareBeanTm(String.valueOf(System.currentTimeMillis()));
                }
               
            } else if (loadType == LOAD_TYPE_MORE) {
                // Load-more responses are appended to the current list; the null check above
                // guarantees there is a list to append to.
                channelShareListData.addAll(shareListData);
            }

            mChannelShareAdapter.dataChange(channelShareListData);

            // The footer decision uses the size of this response alone, not the whole list.
            setRefreshMode(10, shareListData.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求签到
     */
    private void doSignInByChannel(String channelId) {
        // On success the button is marked signed and stops taking clicks, the sign animation
        // plays, and any props in the SubMesgRes are shown.
        RequestObject request = new RequestObject(new ParseSubMsg()) {
            @Override
            public void sucess(ResultData result) {
                Log.v(TAG, ".......requestChannelShareData() result");
                btnSign.setText(R.string.haveBeenin);
                btnSign.setClickable(false);
                SignHelper.initAnimation(ChannelActivity.this).show();
                SubMesgRes msgbean = (SubMesgRes) result;
                ActionPropsUtil.showProps(ChannelActivity.this, msgbean);

            }

            @Override
            public void Fail(int failCode, String failInfo) {
                ServiceUtil.doFail(failCode, failInfo, ChannelActivity.this);
            }
        };
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("channelId", channelId);
        paramMap.put("userId", ServiceUtil.getUserId(this));
        paramMap.put("ticket", ServiceUtil.getTicket(this));

        DataRequestControl.getInstance().requestData(request, "signInByChannel",
                "https://www.sfshare.example/service/signInByChannel", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
                paramMap);

    }

    private void getTemplates(String channelId) {
        // Banner templates are stored in channelCacheData and shown only when the list is
        // non-empty; a null or empty list hides the banner. A null result leaves the banner
        // unchanged.
        RequestObject request = new RequestObject(new TemplateParse()) {
            @Override
            public void sucess(ResultData result) {
                Log.v(TAG, ".......getTemplates() result");
                TemplateBean homeBannerTemplateBean = (TemplateBean) result;
                if (homeBannerTemplateBean != null) {
                	channelCacheData.setTemplateResult(homeBannerTemplateBean.getTemplateResult());
                    if(channelCacheData.getTemplateResult() != null && channelCacheData.getTemplateResult().size() != 0){
                        bannerView.initData(channelCacheData.getTemplateResult());
                        bannerLayout.setVisibility(View.VISIBLE);// 显示头部banner
                    }else{
                        bannerLayout.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void Fail(int failCode, String failInfo) {
                ServiceUtil.doFail(failCode, failInfo, ChannelActivity.this);
            }
        };
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("channelId", channelId);
        DataRequestControl.getInstance().requestData(request, "getTemplates",
                "https://www.sfshare.example/service/getTemplates", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
                paramMap);

    }
    /**
     * 设置listview滚动监听，滚动到底部时加载更多
     */
    private ListView.OnScrollListener mOnScrollListener = new ListView.OnScrollListener() {
        // A lock that blocks a second load-more for four seconds after one starts, since idle
        // events at the bottom can repeat before the response arrives.
        boolean sign = true;
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        	switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                // getCount includes the header and footer, so this holds when the last row, the
                // footer, is on screen.
                if (lViChannelShare.getLastVisiblePosition() == (lViChannelShare
                        .getCount() - 1)) {
                	if(moreSign && sign){
                		sign = false;
                		loadMoreData();
                		new Handler().postDelayed(new Runnable() {
                            public void run() {
                            	sign = true;
                            }
                        }, 4000);
                	}
                }
                break;
				default:
					break;
				}	
        }

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
    };
	
    /**
     * 数据刷新、跳转控件
     */
    View.OnClickListener onViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Viewing the channel intro needs a login; without one, the login screen opens
                // instead.
                case R.id.imgViewChannelIcon:
                    if(!ServiceUtil.isLoaded(getApplicationContext())){
                    	Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), UserLoginActivity.class);
                        ChannelActivity.this.startActivityForResult(intent, 0);
                    }else{
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), ChannelIntroActivity.class);
                        intent.putExtra("channel_id", myChannel.getId());
                        ChannelActivity.this.startActivity(intent);
                    }
                    break;
                case R.id.btnSign:
                    doSignInByChannel(myChannel.getId());
                    break;
                case R.id.iv_sentiment: {
                    Intent intent = new Intent();
                    intent.setClass(ChannelActivity.this, RankingActivity.class);
                    intent.putExtra("channelId", myChannel.getId());
                    ChannelActivity.this.startActivity(intent);
                }
                break;
                case R.id.iv_atmeRelate: {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), NoticeActivity.class);
                    ChannelActivity.this.startActivity(intent);
                }
                break;

                // Button order differs from label order: all shares uses label 0, good shares
                // label 2, and story label 1. The button backgrounds change even when
                // setShareControl fails because the labels have not loaded.
                case R.id.btn_allshare:
                    setShareControl(0);

                    btn_allshare.setBackgroundResource(R.drawable.label_button_selected);
                    btn_goodshare.setBackgroundResource(R.drawable.label_button_normal);
                    btn_story.setBackgroundResource(R.drawable.label_button_normal);
                    break;
                case R.id.btn_goodshare:
                    setShareControl(2);

                    btn_allshare.setBackgroundResource(R.drawable.label_button_normal);
                    btn_goodshare.setBackgroundResource(R.drawable.label_button_selected);
                    btn_story.setBackgroundResource(R.drawable.label_button_normal);
                    break;
                case R.id.btn_story:
                    setShareControl(1);

                    btn_allshare.setBackgroundResource(R.drawable.label_button_normal);
                    btn_goodshare.setBackgroundResource(R.drawable.label_button_normal);
                    btn_story.setBackgroundResource(R.drawable.label_button_selected);
                    break;
                case R.id.bt_wish: {
                    Intent intent = new Intent();
                    intent.setClass(ChannelActivity.this, WishMainActivity.class);
                    ChannelActivity.this.startActivity(intent);
                }
                break;
            }
        }
    };
	
    /**
     * Receives PopMenu choices, where arg1 is the label position, and the waiting view's reload
     * request.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // 选择分享标签
                case PopMenu.MSG_MENU_ITEM: {
                    int index = msg.arg1;
                    setShareControl(index);
                }
                break;

                // 重新加载频道数据
                case WaitingManagerUtil.AGAINS_LOAD_TYPE: {
                	requestAllData();
                }
                break;
            }

        }
    };
    
    /**
     * The reset is posted 200 ms later on mHandler, so it runs on the UI thread after the current
     * broadcast returns; the intent is final so the Runnable can read it.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Channel channel = (Channel) intent.getSerializableExtra("channelInfo");
                    ResetChannel(channel);
                }

            }, 200);
        }

    };

    /**
     * MSGHINT defaults to true, so a notice without the extra shows the hint. true shows the hint
     * with the holiday color and runs the animation; false hides it, grays the label and stops the
     * animation.
     */
    private BroadcastReceiver noticeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            Log.i("noticeReceiver=====Receiver");
            boolean showhint = intent.getBooleanExtra("MSGHINT", true);
            try {
                if (tv_new_message_hint != null) {
                    if (!showhint) {
                        tv_new_message_hint.setVisibility(View.INVISIBLE);
                        tv_message_lable.setTextColor(getResources().getColor(R.color.dark_gray));
                        animdrawable.stop();
                    } else {
                        tv_new_message_hint.setVisibility(View.VISIBLE);
                        tv_message_lable.setTextColor(getResources().getColor(R.color.style_color_holiday0));
                        animdrawable.start();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };
    
    /**
     * Caching on every pause lets the next open of this channel skip the share and banner requests
     * whose data is under five minutes old.
     */
    @Override
    protected void onPause() {
        //缓存数据
    	setCacheData();
        super.onPause();
    }
    
	@Override
	protected void onDestroy() {
        // Stops the service started in initData, then unregisters both receivers registered in
        // onCreate.
        stopService(new Intent(this,
                ShareDetailService.class));
		super.onDestroy();
        unregisterReceiver(myReceiver);
        unregisterReceiver(noticeReceiver);
	}
	
	/**
	 * Opens the board manager's user page unless that manager is the current user. The manager's
	 * id, nickname and image are copied into a UserInfoBean for the new screen.
	 */
	private class OnClickEvent implements View.OnClickListener {
        private SimpleUserInfo simpleUserInfo;

        public OnClickEvent(SimpleUserInfo simpleUserInfo) {
            this.simpleUserInfo = simpleUserInfo;
        }

        @Override
        public void onClick(View v) {
            if (!ServiceUtil.getUserId(getApplicationContext()).equals
                    (simpleUserInfo.getUserId())) {
                Intent intent = new Intent(getApplicationContext(),
                        HisUserPageActivity.class);
                intent.putExtra("isMyself", false);
                UserInfoBean userinfobean = new UserInfoBean();
                userinfobean.setUserId(simpleUserInfo.getUserId());
                userinfobean.setUserName(simpleUserInfo.getNickName());
                userinfobean.setUsrImg(simpleUserInfo.getImg());
                intent.putExtra("userInfo", userinfobean);
                startActivity(intent);
            }
        }
	}
	/* 请求是否跳转到试用商品的系统配置 */
	private void doGetIsJumpTrailShareRequest() {
		// Runs independently of channel loading; a successful response stores the returned map in
		// preferences.
		RequestObject request = new GetIsJumpTrailShareRequest(new GetIsJumpTrailShareParse());
		DataRequestControl.getInstance().requestData(request, "getIsJumpTrailShareRequest",
				"https://www.sfshare.example/service/getSystemConstant", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(getApplicationContext(), false),
				getIsJumpTrailShareRequestParams());
	}

	private HashMap<String, String> getIsJumpTrailShareRequestParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "JUMPTOTRIALPROD");
		return params;
	}

	/**
	 * Failures are ignored, so any value saved earlier stays in preferences.
	 */
	private class GetIsJumpTrailShareRequest extends RequestObject {
		public GetIsJumpTrailShareRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			GetIsJumpTrailShareData getIsJumpTrailShareData = (GetIsJumpTrailShareData) result;
			if (getIsJumpTrailShareData != null) {
				HashMap<String, String> isJumpTrailShareMap = getIsJumpTrailShareData.getGetIsJumpTrailShareMap();
				saveIsJumpTrailShare(isJumpTrailShareMap);
			}
		}

		@Override
		public void Fail(int failCode, String failInfo) {
		}
	}

	/**
	 * The map is stored as JSON under channel_list_json_data; commit writes synchronously on the
	 * calling thread.
	 */
	private void saveIsJumpTrailShare(HashMap<String, String> isJumpTrailShareMap) {
		if(preferences != null && isJumpTrailShareMap != null){
			Gson gson = new Gson();
			String jsonStr = gson.toJson(isJumpTrailShareMap);
			if (jsonStr != null && !"".equals(jsonStr)) {// 数据不为空，才更新缓存
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("channel_list_json_data", jsonStr);
				editor.commit();
			}
		}
		
	}

}
