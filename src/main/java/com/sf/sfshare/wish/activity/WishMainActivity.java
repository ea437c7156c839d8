/*
 * Shows wishes in three tabs (all, waiting, done), each a page of a ViewPager kept in step with a
 * RadioGroup and with a cursor image that slides under the tab bar. Each tab keeps its own list,
 * adapter, swipe-refresh layout, "more" footer, paging cursor (minTm), replace-or-append flag and
 * load-more flag, and the code picks among them by a tab number of 1, 2 or 3. loadWishListData
 * posts a paged request, and WishListRequest.sucess either replaces or extends that tab's list,
 * pushes it to the adapter and uses the page size to decide whether more pages may exist. onPause
 * caches the first ten items of each list, and initView shows them at startup. A "wish_change"
 * broadcast records which lists are stale, and onResume reloads them.
 */
package com.sf.sfshare.wish.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.activity.ThemeDonationDetailActivity;
import com.sf.sfshare.activity.UserLoginActivity;
import com.sf.sfshare.adapter.SimpleViewPagerAdapter;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.firstpage.view.CustomTagListView;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.wish.adapter.WishListAdapter;
import com.sf.sfshare.wish.bean.WishBean;
import com.sf.sfshare.wish.bean.WishListData;
import com.sf.sfshare.wish.bean.WishSimpleInfoBean;
import com.sf.sfshare.wish.parse.WishListParse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 心愿主界面.
 * 主要包括心愿的分类显示，标签的使用.
 */
public class WishMainActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_title;
    private Button bt_back;

    /**
     * Sent as pageSize in every request and also used as the threshold in setListViewRefreshMode:
     * a page shorter than this means no further page is expected.
     */
    private static int PAGE_SIZE=10;// 每页个数.

    /**
     * Cursor image under the tab bar, sized to one third of the screen width in initImageView and
     * moved by setControlLocation.
     */
    private ImageView iv_subIndex;// 下标.
    /**
     * Screen width in pixels, read once in initImageView and used by the page-scroll mapping.
     */
    private int screenW;
    /**
     * Cursor width, screenW / 3; for example, 1080 px gives 360 px.
     */
    private int cursorW;

    private LayoutInflater inflater;
    /**
     * Each group of three fields below is one per tab, in the order all, waiting, done, matching
     * pager pages 0, 1, 2 and tab numbers 1, 2, 3.
     */
    private SwipeRefreshLayout srl_wish_all,srl_wish_waitting,srl_wish_done;
    private CustomTagListView lv_wish_all,lv_wish_waitting,lv_wish_done;
    private WishListAdapter wishAllListAdapter,wishWaittingListAdapter,wishDoneListAdapter;

    /**
     * A list is replaced by the response (refresh) or by the cached copy, and extended by addAll
     * on load-more; after each change the same instance is passed to the tab's adapter.
     */
    private ArrayList<WishBean> wishAllList=new ArrayList<WishBean>(),wishWaittingList=new ArrayList<WishBean>(),wishDoneList=new ArrayList<WishBean>();
    private ProgressBar progressLoadWishAllMore,progressLoadWishWaittingMore,progressLoadWishDoneMore;
    private TextView txtWishAllMore,txtWishWaittingMore,txtWishDoneMore;
    /**
     * Footer views inflated in initListViewFooterView; their visibility signals whether another
     * page can be requested.
     */
    private View wishAllMoreView,wishWaittingMoreView,wishDoneMoreView;
    private View wishAll,wishWaitting,wishDone;

    /**
     * Created in initView before readCacheData uses it; saveCacheData checks it for null before
     * writing.
     */
    private DataCacheHandler mCacheHandler;

    private LinearLayout ll_search_wish,ll_publish_wish;

    /**
     * Registered in onCreate and unregistered in onDestroy, so one receiver lives as long as the
     * activity.
     */
    private RefreashWishBroadcastReceiver refreashWishBroadcastReceiver;

    private RadioGroup rg_wish;

    /**
     * REFRESH is 0 and MORE is 1 for each of the three tabs, so the three pairs of constants hold
     * the same values.
     */
    public static final int LOAD_WISH_ALL_TYPE_REFRESH=0;
    public static final int LOAD_WISH_ALL_TYPE_MORE=1;

    public static final int LOAD_WISH_WAITTING_TYPE_REFRESH=0;
    public static final int LOAD_WISH_WAITTING_TYPE_MORE=1;

    public static final int LOAD_WISH_DONE_TYPE_REFRESH=0;
    public static final int LOAD_WISH_DONE_TYPE_MORE=1;

    private ViewPager vp_wish;
    private ArrayList<View> viewList;
    private SimpleViewPagerAdapter viewPagerAdapter;

    /**
     * Tab numbers 1 to 3 equal the pager index plus one and are the wishState values passed to
     * loadWishListData.
     */
    private final int wishAllState=1;
    private final int wishWaittingState=2;
    private final int wishDoneState=3;
    private int currentState=wishAllState;
    /**
     * Written by RefreashWishBroadcastReceiver and read and reset to 0 by refreashWishChangedList
     * in onResume; 1 reloads the all and waiting tabs, 10 reloads the waiting and done tabs, and
     * any other value does nothing.
     */
    private int wishChangedState;// 用来从发布，认领，完成等返回时，公益，心愿界面能有相应的列表刷新.

    /**
     * Paging cursors sent as minTm: an empty string is what a refresh sends, and a load-more sends
     * the updateTm of the tab's last item from getMinTm.
     */
    private String wishAllMinTm="";
    private String wishWaittingMinTm="";
    private String wishDoneMinTm="";

    /**
     * Read by WishListRequest.sucess when the response arrives: true replaces the tab's list,
     * false appends to it; refresh paths set true and load-more paths set false just before
     * requesting.
     */
    private boolean isWishAllRefreash=true,isWishWaittingRefreash=true,isWishDoneRefreash=true;
    private int loadWishAllType=LOAD_WISH_ALL_TYPE_REFRESH;
    private int loadWishWaittingType=LOAD_WISH_WAITTING_TYPE_REFRESH;
    private int loadWishDoneType=LOAD_WISH_DONE_TYPE_REFRESH;

    /**
     * Set by setListViewRefreshMode to true only when the last page was full; the scroll listeners
     * request the next page on reaching the bottom only while this is true.
     */
    private boolean wishAllMoreSign=false;
    private boolean wishWaittingMoreSign=false;
    private boolean wishDoneMoreSign=false;

    /**
     * 设置页卡的宽度.
     * @Title setViewHeight
     * @param width
     * @return void
     * @throws
     */
    private void setViewHeight(View view ,int width){
        // Only the width is changed; the cast requires the view to sit in a LinearLayout,
        // otherwise it throws ClassCastException.
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)view.getLayoutParams();
        layoutParams.width=width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 初始化页卡下标.
     * @Title initImageView
     * @return void
     * @throws
     */
    private void initImageView(){
        iv_subIndex=(ImageView)findViewById(R.id.iv_subIndex);

        DisplayMetrics dm=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenW=dm.widthPixels;
        // Integer division, so with a width of 1080 each of the three slots is 360 px; any
        // remainder pixels are dropped.
        cursorW=screenW/3;
        setViewHeight(iv_subIndex,cursorW);
        Matrix matrix=new Matrix();
        // A zero translation: the cursor starts over the first tab, which matches lastLocationX
        // starting at 0.
        matrix.postTranslate(0,0); // 将图片移动到原点.
        iv_subIndex.setImageMatrix(matrix);// 使用ImageView的 setImageMatrix方法来显示图片的移动.
    }

    /**
     * X offset where the previous cursor animation ended, so each new animation starts from the
     * cursor's current place instead of jumping back to 0.
     */
    private int lastLocationX=0;

    /**
     *设置切换页卡的动画.
     * @Title setControlLocation
     * @return void
     * @throws
     */
    private void setControlLocation(int locationX){
        // Animates from the last end point to the new one, then records the new point for the next
        // call; fillAfter keeps the image drawn at the end position because a TranslateAnimation
        // does not move the view's layout.
        Animation animation=new TranslateAnimation(lastLocationX, locationX, 0, 0);
        lastLocationX=locationX;
        animation.setFillAfter(true);
        animation.setDuration(100);
        iv_subIndex.startAnimation(animation);
    }

    /**
     * 心愿监听事件，主要包括全部心愿....
     */
    class OnCheckedChangeEvent implements RadioGroup.OnCheckedChangeListener{
        /**
         * {@inheritDoc}
         */
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_wish_all:
                    currentState=wishAllState;
                    vp_wish.setCurrentItem(0, false);
                    if(wishAllList.size()==0){
                        loadWishListData(currentState, wishAllMinTm);
                    }
                    break;
                case R.id.rb_wish_waitting:
                    currentState=wishWaittingState;
                    vp_wish.setCurrentItem(1, false);
                    if(wishWaittingList.size()==0){
                        loadWishListData(currentState, wishWaittingMinTm);
                    }
                    break;
                case R.id.rb_wish_done:
                    currentState=wishDoneState;
                    vp_wish.setCurrentItem(2, false);
                    if(wishDoneList.size()==0){
                        loadWishListData(currentState, wishDoneMinTm);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 布局申明.
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the window and the
        // inflated views use it.
        setTheme(R.style.AppTheme_Holiday);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_main);
        initView();
        // Runs after initView, so the receiver only ever writes wishChangedState once the lists
        // and adapters exist.
        registerRefreashWishBroadcastReceiver();
    }

    /**
     * 初始化控件.
     * @Title initView
     * @return void
     * @throws
     */
    private void initView(){
        bt_back=(Button)findViewById(R.id.left_btn);
        bt_back.setOnClickListener(this);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText("心愿");

        // Both header areas are handled by the activity's onClick: the first opens search and the
        // second opens publishing, or login if the user is not logged in.
        ll_search_wish=(LinearLayout)findViewById(R.id.right_layout1);
        ll_search_wish.setOnClickListener(this);
        ll_publish_wish=(LinearLayout)findViewById(R.id.right_layout2);
        ll_publish_wish.setOnClickListener(this);

        initImageView();

        mCacheHandler=new DataCacheHandler(this);

        vp_wish=(ViewPager)findViewById(R.id.vp_wish);
        rg_wish=(RadioGroup)findViewById(R.id.rg_wish_bar);

        inflater=LayoutInflater.from(this);
        // One layout is inflated three times with no parent, giving each page its own
        // swipe_refresh and lv_list instances that the lookups below pull out per page.
        wishAll=inflater.inflate(R.layout.item_home_wish_page, null);
        wishWaitting=inflater.inflate(R.layout.item_home_wish_page, null);
        wishDone=inflater.inflate(R.layout.item_home_wish_page, null);

        srl_wish_all=(SwipeRefreshLayout)wishAll.findViewById(R.id.swipe_refresh);
        srl_wish_waitting=(SwipeRefreshLayout)wishWaitting.findViewById(R.id.swipe_refresh);
        srl_wish_done=(SwipeRefreshLayout)wishDone.findViewById(R.id.swipe_refresh);

        lv_wish_all=(CustomTagListView)wishAll.findViewById(R.id.lv_list);
        lv_wish_waitting=(CustomTagListView)wishWaitting.findViewById(R.id.lv_list);
        lv_wish_done=(CustomTagListView)wishDone.findViewById(R.id.lv_list);

        // Needs the three lists and swipe layouts found above and the inflater set at the line
        // before; it also adds the footer views, which happens before the adapters are set below,
        // the order in which older ListView versions accept footers.
        setListViewRefreshListener();

        viewList=new ArrayList<View>();
        viewList.add(wishAll);
        viewList.add(wishWaitting);
        viewList.add(wishDone);
        viewPagerAdapter=new SimpleViewPagerAdapter(viewList,this);
        vp_wish.setAdapter(viewPagerAdapter);

        // The integer passed to each adapter is the tab number, 1 to 3.
        wishAllListAdapter=new WishListAdapter(this, 1);
        wishWaittingListAdapter=new WishListAdapter(this,2);
        wishDoneListAdapter = new WishListAdapter(this,3);
        lv_wish_all.setAdapter(wishAllListAdapter);
        lv_wish_waitting.setAdapter(wishWaittingListAdapter);
        lv_wish_done.setAdapter(wishDoneListAdapter);

        // 注册页卡切换事件
        vp_wish.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // Keeps currentState and the checked radio button in step with swipes between
                // pages.
                setCurrentState(index);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The pager's scrollX is about page index times page width plus the drag offset;
                // mapping it onto the cursor range (screenW - cursorW) over two page widths gives,
                // for a 1080 px screen, 0 on page 0, 720*1080/2160 = 360 on page 1 and
                // 720*2160/2160 = 720 on page 2. Multiplying before dividing keeps the integer
                // result from truncating to 0.
                int scrollX=vp_wish.getScrollX();
                int scale=(screenW-cursorW)*scrollX/(screenW*2);
                setControlLocation(scale);
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Checks the first radio button before the checked-change listener is attached at the next
        // line, so this initial selection does not trigger a load.
        setCurrentState(0);
        rg_wish.setOnCheckedChangeListener(new OnCheckedChangeEvent());

        // Cached lists are shown first, then the first page of the all tab is requested with an
        // empty cursor; the other tabs load when first selected if still empty.
        readCacheData();
        loadWishListData(1, "");
    }

    /**
     *设置列表刷新监听.
     *下拉刷新，上拉加载，列表点击.
     * @Title setListViewRefreshListener
     * @return void
     * @throws
     */
    private void setListViewRefreshListener(){
        // Pull-to-refresh for the all tab: the cursor is cleared and the replace flag set before
        // the request, so the response replaces the list.
        srl_wish_all.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setLoadDataType(loadWishAllType, LOAD_WISH_ALL_TYPE_REFRESH);
                wishAllMinTm="";
                isWishAllRefreash=true;
                loadWishListData(1, wishAllMinTm);
                // The spinner is hidden after a fixed 1200 ms whether or not the response has
                // arrived by then.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        srl_wish_all.setRefreshing(false);
                    }
                }, 1200);
            }
        });
        srl_wish_waitting.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setLoadDataType(loadWishWaittingType, LOAD_WISH_WAITTING_TYPE_REFRESH);
                wishWaittingMinTm="";
                isWishWaittingRefreash=true;
                loadWishListData(2, wishWaittingMinTm);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        srl_wish_waitting.setRefreshing(false);
                    }
                }, 1200);
            }
        });
        srl_wish_done.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setLoadDataType(loadWishDoneType, LOAD_WISH_DONE_TYPE_REFRESH);
                wishDoneMinTm="";
                isWishDoneRefreash=true;
                loadWishListData(3, wishDoneMinTm);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        srl_wish_done.setRefreshing(false);
                    }
                }, 1200);
            }
        });
        srl_wish_all.setColorScheme(R.color.holo_red_light1,R.color.holo_red_light2,R.color.holo_red_light3,R.color.holo_red_light4);
        srl_wish_waitting.setColorScheme(R.color.holo_red_light1,R.color.holo_red_light2,R.color.holo_red_light3,R.color.holo_red_light4);
        srl_wish_done.setColorScheme(R.color.holo_red_light1,R.color.holo_red_light2,R.color.holo_red_light3,R.color.holo_red_light4);
        // Load-more by scrolling: when scrolling stops with the last position visible and a full
        // page was last received, the next page is requested using the last item's updateTm as the
        // cursor.
        lv_wish_all.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Per-listener guard: cleared when a load-more starts and set back after 4000 ms, so
            // repeated idle events at the bottom in that window send no further request.
            boolean sign=true;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // getCount includes the footer added in this method, so this matches when
                        // the footer row is the last visible one.
                        if(lv_wish_all.getLastVisiblePosition()==lv_wish_all.getCount()-1){
                            if(wishAllMoreSign&&sign){
                                sign=false;
                                wishAllMinTm=getMinTm(wishAllList);
                                isWishAllRefreash=false;
                                setLoadDataType(loadWishAllType, LOAD_WISH_ALL_TYPE_MORE);
                                loadWishListData(1, wishAllMinTm);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        sign=true;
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
                                 int visibleItemCount, int totalItemCount) {}
        });
        // Same load-more logic as the all tab, applied to the waiting list, its cursor and its
        // flags.
        lv_wish_waitting.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean sign=true;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if(lv_wish_waitting.getLastVisiblePosition()==lv_wish_waitting.getCount()-1){
                            if(wishWaittingMoreSign&&sign){
                                sign=false;
                                wishWaittingMinTm=getMinTm(wishWaittingList);
                                isWishWaittingRefreash=false;
                                setLoadDataType(loadWishWaittingType, LOAD_WISH_WAITTING_TYPE_MORE);
                                loadWishListData(2, wishWaittingMinTm);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        sign=true;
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
        });
        // Same load-more logic as the all tab, applied to the done list, its cursor and its flags.
        lv_wish_done.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean sign=true;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if(lv_wish_done.getLastVisiblePosition()==lv_wish_done.getCount()-1){
                            if(wishDoneMoreSign&&sign){
                                sign=false;
                                wishDoneMinTm=getMinTm(wishDoneList);
                                isWishDoneRefreash=false;
                                setLoadDataType(loadWishDoneType, LOAD_WISH_DONE_TYPE_MORE);
                                loadWishListData(3, wishDoneMinTm);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        sign=true;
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
        });
        // The footers must exist before they are added below; they start hidden.
        initListViewFooterView();
        lv_wish_all.addFooterView(wishAllMoreView);
        lv_wish_waitting.addFooterView(wishWaittingMoreView);
        lv_wish_done.addFooterView(wishDoneMoreView);
        // Each item listener is given its tab number so it reads the matching list.
        lv_wish_all.setOnItemClickListener(new OnItemClickEvent(1));
        lv_wish_waitting.setOnItemClickListener(new OnItemClickEvent(2));
        lv_wish_done.setOnItemClickListener(new OnItemClickEvent(3));
    }

    /**
     * state picks the tab (1 all, 2 waiting, 3 done); a REFRESH type also clears that tab's
     * cursor, MORE only records the type, and any other state or type changes nothing.
     */
    private void setLoadDataType(int state,int type){
        switch (state) {
            case 1:
                if(type==LOAD_WISH_ALL_TYPE_REFRESH){
                    wishAllMinTm="";
                    loadWishAllType=LOAD_WISH_ALL_TYPE_REFRESH;
                }else if(type==LOAD_WISH_ALL_TYPE_MORE){
                    loadWishAllType=LOAD_WISH_ALL_TYPE_MORE;
                }
                break;
            case 2:
                if(type==LOAD_WISH_WAITTING_TYPE_REFRESH){
                    wishWaittingMinTm="";
                    loadWishWaittingType=LOAD_WISH_WAITTING_TYPE_REFRESH;
                }else if(type==LOAD_WISH_WAITTING_TYPE_MORE){
                    loadWishWaittingType=LOAD_WISH_WAITTING_TYPE_MORE;
                }
                break;
            case 3:
                if(type==LOAD_WISH_DONE_TYPE_REFRESH){
                    wishDoneMinTm="";
                    loadWishDoneType=LOAD_WISH_DONE_TYPE_REFRESH;
                }else if(type==LOAD_WISH_DONE_TYPE_MORE){
                    loadWishDoneType=LOAD_WISH_DONE_TYPE_MORE;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置列表刷新模式.
     * 点击刷新还是自动刷新的模式.
     * @Title setListViewRefreshMode
     * @return void
     * @throws
     */
    private void setListViewRefreshMode(int state,int listSize){
        // listSize is the size of the page just received, not the whole list; for example, a page
        // of 7 hides the footer and stops scroll loading, while a page of 10 shows it. A final
        // page of exactly 10 leaves the footer shown until the next request returns fewer items.
        switch(state){
            case 1:// all
                if(listSize<PAGE_SIZE){
                    wishAllMoreView.setVisibility(View.GONE);
                    wishAllMoreSign=false;
                }else{
                    wishAllMoreView.setVisibility(View.VISIBLE);
                    wishAllMoreSign=true;
                }
                break;
            case 2:// waitting
                if(listSize<PAGE_SIZE){
                    wishWaittingMoreView.setVisibility(View.GONE);
                    wishWaittingMoreSign=false;
                }else{
                    wishWaittingMoreView.setVisibility(View.VISIBLE);
                    wishWaittingMoreSign=true;
                }
                break;
            case 3:// done
                if(listSize<PAGE_SIZE){
                    wishDoneMoreView.setVisibility(View.GONE);
                    wishDoneMoreSign=false;
                }else{
                    wishDoneMoreView.setVisibility(View.VISIBLE);
                    wishDoneMoreSign=true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化列表底部View.
     * @Title initListViewFooterView
     * @return void
     * @throws
     */
    private void initListViewFooterView(){
        // All three footers use the same layout and start hidden, so no "more" row shows until a
        // full page arrives.
        wishAllMoreView = inflater.inflate(R.layout.social_share_circle_bottom, null);
        wishWaittingMoreView = inflater.inflate(R.layout.social_share_circle_bottom, null);
        wishDoneMoreView = inflater.inflate(R.layout.social_share_circle_bottom, null);
        wishAllMoreView.setVisibility(View.GONE);
        wishWaittingMoreView.setVisibility(View.GONE);
        wishDoneMoreView.setVisibility(View.GONE);
        // Footer tap loads the next page like the scroll listener does, but also switches the
        // footer to its waiting look; there is no 4-second guard on this path.
        wishAllMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wishAllMinTm=getMinTm(wishAllList);
                isWishAllRefreash=false;
                setLoadDataType(loadWishAllType, LOAD_WISH_ALL_TYPE_MORE);
                setListViewFooterViewStyle(1, true);
                loadWishListData(1, wishAllMinTm);
            }
        });
        wishWaittingMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wishWaittingMinTm=getMinTm(wishWaittingList);
                isWishWaittingRefreash=false;

                setLoadDataType(loadWishWaittingType, LOAD_WISH_WAITTING_TYPE_MORE);
                setListViewFooterViewStyle(2, true);
                loadWishListData(2, wishWaittingMinTm);
            }
        });
        wishDoneMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wishDoneMinTm=getMinTm(wishDoneList);
                isWishDoneRefreash=false;
                setLoadDataType(loadWishDoneType, LOAD_WISH_DONE_TYPE_MORE);
                setListViewFooterViewStyle(3, true);
                loadWishListData(3, wishDoneMinTm);
            }
        });
        // Kept so setListViewFooterViewStyle can change each footer's text and spinner.
        txtWishAllMore = (TextView)wishAllMoreView.findViewById(R.id.txtMore);
        txtWishWaittingMore = (TextView)wishWaittingMoreView.findViewById(R.id.txtMore);
        txtWishDoneMore = (TextView)wishDoneMoreView.findViewById(R.id.txtMore);
        progressLoadWishAllMore = (ProgressBar)wishAllMoreView.findViewById(R.id.progressLoadMore);
        progressLoadWishWaittingMore = (ProgressBar)wishWaittingMoreView.findViewById(R.id.progressLoadMore);
        progressLoadWishDoneMore = (ProgressBar)wishDoneMoreView.findViewById(R.id.progressLoadMore);
    }

    /**
     * 更新列表尾部可显示View.
     * @Title setListViewFooterViewStyle
     * @throws
     */
    private void setListViewFooterViewStyle(int state,boolean status){
        // status true shows the waiting text with the spinner, and false shows the load-failure
        // text and hides the spinner; false is passed by WishListRequest.Fail for the failing tab.
        switch(state){
            case 1:
                if(status){
                    txtWishAllMore.setText(R.string.waiting);
                    progressLoadWishAllMore.setVisibility(View.VISIBLE);
                }else{
                    txtWishAllMore.setText(R.string.loadFail);
                    progressLoadWishAllMore.setVisibility(View.GONE);
                }
                break;
            case 2:
                if(status){
                    txtWishWaittingMore.setText(R.string.waiting);
                    progressLoadWishWaittingMore.setVisibility(View.VISIBLE);
                }else{
                    txtWishWaittingMore.setText(R.string.loadFail);
                    progressLoadWishWaittingMore.setVisibility(View.GONE);
                }
                break;
            case 3:
                if(status){
                    txtWishDoneMore.setText(R.string.waiting);
                    progressLoadWishDoneMore.setVisibility(View.VISIBLE);
                }else{
                    txtWishDoneMore.setText(R.string.loadFail);
                    progressLoadWishDoneMore.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置当前页卡状态.
     * @Title setCurrentState
     * @param index void
     * @throws
     */
    private void setCurrentState(int index){
        // Maps pager index 0, 1, 2 to tab 1, 2, 3; any other index leaves currentState as it was.
        if(index==0){
            currentState=wishAllState;
        }else if(index==1){
            currentState=wishWaittingState;
        }else if(index==2){
            currentState=wishDoneState;
        }
        // The bounds check keeps getChildAt in range; the cast requires the RadioGroup children to
        // be RadioButtons in the same order as the pages.
        if (index < rg_wish.getChildCount() && index >= 0) {
            RadioButton radioButton=(RadioButton)rg_wish.getChildAt(index);
            radioButton.setChecked(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause means the cache holds the lists as they were when the user left
        // this screen.
        saveCacheData();
    }

    /**
     * 保存缓存数据.
     * @Title saveCacheData
     * @return void
     * @throws
     */
    private void saveCacheData(){
        // Each list's first ten items at most are copied into a new list and stored under a fixed
        // key per tab, the same keys readCacheData reads. A list of 23 stores 10, a list of 4
        // stores 4 and an empty list stores an empty list; copying the subList keeps later changes
        // to the live list out of the stored one.
        if (mCacheHandler != null) {
            if(wishAllList!=null){
                int i = wishAllList.size() < 10 ? wishAllList.size() : 10;
                ArrayList<WishBean> list = new ArrayList<WishBean>();
                list.addAll(wishAllList.subList(0, i));
                mCacheHandler.updateCacheData(4144, list);
            }
            if(wishWaittingList!=null){
                int i = wishWaittingList.size() < 10 ? wishWaittingList.size() : 10;
                ArrayList<WishBean> list = new ArrayList<WishBean>();
                list.addAll(wishWaittingList.subList(0, i));
                mCacheHandler.updateCacheData(4145, list);
            }
            if(wishDoneList!=null){
                int i = wishDoneList.size() < 10 ? wishDoneList.size() : 10;
                ArrayList<WishBean> list = new ArrayList<WishBean>();
                list.addAll(wishDoneList.subList(0, i));
                mCacheHandler.updateCacheData(4146, list);
            }
        }
    }

    /**
     * 读取缓存数据.
     * @Title readCacheData
     * @return void
     * @throws
     */
    private void readCacheData(){
        // The cached object is cast without a type check; when no data is stored the tab keeps its
        // empty list. The cached list itself becomes the tab's list and is passed to its adapter.
        DataCacheHandler.CacheDataInfo wishAllInfo = mCacheHandler.getCacheData(4144);
        ArrayList<WishBean> tempWishAllList=(ArrayList<WishBean>)wishAllInfo.getDataObj();
        if(tempWishAllList!=null){
            wishAllList=tempWishAllList;
            wishAllListAdapter.setData(wishAllList);
        }

        DataCacheHandler.CacheDataInfo wishWaittingInfo = mCacheHandler.getCacheData(4145);
        ArrayList<WishBean> tempWishWaintList=(ArrayList<WishBean>)wishWaittingInfo.getDataObj();
        if(tempWishWaintList!=null){
            wishWaittingList=tempWishWaintList;
            wishWaittingListAdapter.setData(wishWaittingList);
        }

        DataCacheHandler.CacheDataInfo wishDoneInfo = mCacheHandler.getCacheData(4146);
        ArrayList<WishBean> tempWishDoneList=(ArrayList<WishBean>)wishDoneInfo.getDataObj();
        if(tempWishDoneList!=null){
            wishDoneList=tempWishDoneList;
            wishDoneListAdapter.setData(wishDoneList);
        }
    }

    /**
     * 加载心愿列表数据.
     * @Title loadWishListData
     * @param wishState 心愿列表状态：全部、待认领、已完成等.
     * @param tm 心愿上次分享时间.
     * @return void
     * @throws
     */
    private void loadWishListData(int wishState,String tm){
        // Posts the tab's request through the DataRequestControl singleton as a POST with the
        // service headers and the parameters below; the response is parsed by WishListParse and
        // delivered to a WishListRequest carrying the same tab number.
        DataRequestControl.getInstance().requestData(new WishListRequest(new WishListParse(),wishState), "loadwishData", "https://www.wishboard.example/service/wishesForAll", DataConfig.CON_TYPE_POST,ServiceUtil.getHead(this, false), getWishListRequestParams(wishState,tm));
    }

    /**
     * 获取心愿列表请求参数.
     * @Title getWishListRequestParams
     * @param wishState 心愿状态.
     * @param tm 心愿上次分享时间.
     * @return HashMap<String,String>
     * @throws
     */
    private HashMap<String, String> getWishListRequestParams(int wishState,String tm){
        // Builds the form parameters; for example, tab 2 with an empty cursor gives pageSize "10",
        // type "3", state "10", minTm "".
        HashMap<String, String> map=new HashMap<String, String>();
        map.put("pageSize", PAGE_SIZE+"");
        map.put("type", "3");
        map.put("state", getWishListRequestState(wishState));
        map.put("minTm", tm);
        return map;
    }

    /**
     * 获取请求状态码.
     * @Title getWishListRequestState
     * @param wishState
     * @return String
     * @throws
     */
    private String getWishListRequestState(int wishState){
        // Maps tab 1 to "1", tab 2 to "10" and tab 3 to "2"; any other number gives an empty
        // state.
        String state="";
        switch (wishState) {
            case 1:
                state="1";
                break;
            case 2:
                state="10";
                break;
            case 3:
                state="2";
                break;
            default:
                break;
        }
        return state;
    }

    /**
     * 获取最小时间.
     * @Title getMinTm
     * @param wishList
     * @return String
     * @throws
     */
    private String getMinTm(ArrayList<WishBean> wishList){
        // Uses the updateTm of the list's last item, since pages are appended in order; a null or
        // empty list, or a last item with no bean or info, gives "" instead.
        String minTm="";
        if(wishList!=null&&wishList.size()>0){
            WishBean wishBean=wishList.get(wishList.size()-1);
            if(wishBean!=null){
                WishSimpleInfoBean wishSimpleInfoBean=wishBean.getWishSimpleInfoBean();
                if(wishSimpleInfoBean!=null){
                    minTm=wishSimpleInfoBean.getUpdateTm();
                }
            }
        }
        return minTm;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Performs any reload recorded by the broadcast while this screen was not in front; on a
        // first start wishChangedState is 0 and nothing happens.
        refreashWishChangedList();
    }

    /**
     * 心愿状态变化时刷新相应列表.
     * @Title refreashWishChangedList
     * @return void
     * @throws
     */
    private void refreashWishChangedList(){
        // Each reload uses the same steps as pull-to-refresh: clear the cursor, set the replace
        // flag, request, then hide the spinner after 1200 ms.
        switch (wishChangedState) {
            case 1:// 心愿发布.
                setLoadDataType(loadWishAllType, LOAD_WISH_ALL_TYPE_REFRESH);
                wishAllMinTm="";
                isWishAllRefreash=true;
                loadWishListData(1, wishAllMinTm);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        srl_wish_all.setRefreshing(false);
                    }
                }, 1200);
                setLoadDataType(loadWishWaittingType, LOAD_WISH_WAITTING_TYPE_REFRESH);
                wishWaittingMinTm="";
                isWishWaittingRefreash=true;
                loadWishListData(2, wishWaittingMinTm);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        srl_wish_waitting.setRefreshing(false);
                    }
                }, 1200);
                break;
            case 10:// 心愿完成.
                setLoadDataType(loadWishWaittingType, LOAD_WISH_WAITTING_TYPE_REFRESH);
                wishWaittingMinTm="";
                isWishWaittingRefreash=true;
                loadWishListData(2, wishWaittingMinTm);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        srl_wish_waitting.setRefreshing(false);
                    }
                }, 1200);
                setLoadDataType(loadWishDoneType, LOAD_WISH_DONE_TYPE_REFRESH);
                wishDoneMinTm="";
                isWishDoneRefreash=true;
                loadWishListData(3, wishDoneMinTm);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        srl_wish_done.setRefreshing(false);
                    }
                }, 1200);
                break;
            default:
                break;
        }
        // Reset so each broadcast causes at most one reload, and later resumes without a new
        // broadcast do nothing.
        wishChangedState=0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(refreashWishBroadcastReceiver);
    }

    /**
     * 注册刷新心愿列表广播.
     * @Title registerRefreashWishBroadcastReceiver
     * @return void
     * @throws
     */
    private void registerRefreashWishBroadcastReceiver(){
        refreashWishBroadcastReceiver=new RefreashWishBroadcastReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("wish_change");
        registerReceiver(refreashWishBroadcastReceiver, intentFilter);
    }

    class RefreashWishBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context content, Intent intent) {
            // Only records the state; the reload waits for onResume. A missing extra gives 0,
            // which reloads nothing.
            wishChangedState=intent.getIntExtra("wishState", 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes through onBackPressed, the first header area opens search, and the second
        // opens publishing only for a logged-in user and otherwise opens login.
        switch(v.getId()){
            case R.id.left_btn:
                this.onBackPressed();
                break;
            case R.id.right_layout1:// 查询
                Intent it_search=new Intent();
                it_search.setClass(getApplicationContext(), SearchWishTabActivity.class);
                startActivity(it_search);
                break;
            case R.id.right_layout2:
                if(ServiceUtil.isLoaded(getApplicationContext())){
                    Intent intent = new Intent(getApplicationContext(), AddWishActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent_user=new Intent();
                    intent_user.setClass(getApplicationContext(), UserLoginActivity.class);
                    startActivity(intent_user);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 心愿列表监听事件.
     */
    class OnItemClickEvent implements AdapterView.OnItemClickListener{
        /**
         * Tab number chosen when the listener is attached in setListViewRefreshListener.
         */
        private int wishState;
        public OnItemClickEvent(int state){
            wishState=state;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Without a login no list item is read and the login screen opens instead.
            if(ServiceUtil.isLoaded(getApplicationContext())){
                WishBean wishBean=null;
                switch (wishState) {
                    case 1:
                        // position indexes the tab's current list, the same list its adapter was
                        // last given.
                        wishBean=wishAllList.get(position);
                        break;
                    case 2:
                        wishBean=wishWaittingList.get(position);
                        break;
                    case 3:
                        wishBean=wishDoneList.get(position);
                        break;
                    default:
                        break;
                }
                if(wishBean!=null){
                    WishSimpleInfoBean wishSimpleInfoBean=wishBean.getWishSimpleInfoBean();
                    if(wishSimpleInfoBean!=null){
                        int requestId=wishSimpleInfoBean.getRequestId();
                        int type=wishSimpleInfoBean.getType();
                        Intent intent=new Intent();
                        // Items whose type is 3 open the wish detail with the id as a string and
                        // the bean itself, which putExtra accepts only because the bean is
                        // Serializable or Parcelable; other types open the theme donation detail
                        // with just the id.
                        if(type==3){
                            intent.setClass(getApplicationContext(), WishDetailActivity.class);
                            intent.putExtra("wishId", requestId+"");
                            intent.putExtra("wishBean", wishBean);
                        }else{
                            intent.setClass(getApplicationContext(), ThemeDonationDetailActivity.class);
                            intent.putExtra("donationThemeId", requestId+"");
                        }
                        startActivity(intent);
                    }
                }
            }else{
                Intent intent=new Intent();
                intent.setClass(getApplicationContext(), UserLoginActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Callback for one list request; the tab number set at construction picks which list, adapter
     * and footer the response updates.
     */
    class WishListRequest extends RequestObject{
        private int wishState;
        public WishListRequest(BaseParse dataparse,int state) {
            super(dataparse);
            wishState=state;
        }

        @Override
        public void sucess(ResultData result) {
            // The cast relies on WishListParse producing WishListData; a null result or a null
            // list leaves the tab unchanged.
            WishListData wishListData=(WishListData)result;
            if(wishListData!=null){
                ArrayList<WishBean> wishBeanList=wishListData.getWishBeanList();
                if(wishBeanList!=null){
                    switch (wishState) {
                        case 1:
                            // The refresh flag is read when the response arrives, so if another
                            // refresh or load-more changed it in the meantime, that later setting
                            // decides between replace and append.
                            if(isWishAllRefreash){
                                wishAllList=wishBeanList;
                            }else{
                                wishAllList.addAll(wishBeanList);
                            }
                            wishAllListAdapter.setData(wishAllList);
                            // The footer decision uses this page's size, not the total list
                            // length.
                            setListViewRefreshMode(1, wishBeanList.size());
                            break;
                        case 2:
                            if(isWishWaittingRefreash){
                                wishWaittingList=wishBeanList;
                            }else{
                                wishWaittingList.addAll(wishBeanList);
                            }
                            wishWaittingListAdapter.setData(wishWaittingList);
                            setListViewRefreshMode(2, wishBeanList.size());
                            break;
                        case 3:
                            if(isWishDoneRefreash){
                                wishDoneList=wishBeanList;
                            }else{
                                wishDoneList.addAll(wishBeanList);
                            }
                            wishDoneListAdapter.setData(wishDoneList);
                            setListViewRefreshMode(3, wishBeanList.size());
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void Fail(int failCode, String failInfo) {
            // Shows the failure text on the tab's footer; the list and the paging flags stay as
            // they were.
            setListViewFooterViewStyle(wishState, false);
        }
    }
}
