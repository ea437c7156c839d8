/*
 * Shows two lists of wishes that a user has helped with: the waiting tab (state 10) on ViewPager
 * page 0 and the done tab (state 2) on page 1. The user is taken from an intent extra, or is the
 * logged-in user if that extra is absent. Each tab is a pull-to-refresh list: pulling from the
 * start requests the first page with an empty minTm, and pulling from the end requests the next
 * page using the last item's update time. WishListRequest.sucess either replaces or appends the
 * tab's list, depending on that tab's refresh flag. When the lists belong to the logged-in user,
 * the first 10 items of each are cached on destroy and read back on create; the ViewPager and
 * RadioGroup keep each other in step.
 */
package com.sf.sfshare.wish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.adapter.SimpleViewPagerAdapter;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;
import com.sf.sfshare.wish.adapter.WishListAdapter;
import com.sf.sfshare.wish.bean.WishBean;
import com.sf.sfshare.wish.bean.WishListData;
import com.sf.sfshare.wish.bean.WishSimpleInfoBean;
import com.sf.sfshare.wish.parse.WishListParse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * 功能描述：我帮助过的心愿列表展示页面
 */
public class WishOfMyHelpListActivity extends BaseActivity implements View.OnClickListener{

    private Button bt_back;
    private TextView tv_title;

    private ViewPager vp_wish;
    private RadioGroup rg_wish;
    private LayoutInflater inflater;
    private PullToRefreshListView prlv_wish_waitting;
    private PullToRefreshListView prlv_wish_done;

    private ArrayList<View> viewList;
    private SimpleViewPagerAdapter viewPagerAdapter;
    private WishListAdapter wishWaittingListAdapter;
    private WishListAdapter wishDoneListAdapter;

    /**
     * Because these are final ints with constant initializers, they are constant variables and can
     * serve as the case labels below. They are also passed to the adapters and sent as the strings
     * "10" and "2" in the state parameter.
     */
    private final int wishWaittingState = 10;
    private final int wishDoneState = 2;
    /**
     * Holds the state of the visible tab. Both refresh listeners send this value as the request
     * state.
     */
    private int currentState =wishWaittingState;

    /**
     * Paging cursor for each tab. An empty string asks for the first page; otherwise it holds the
     * update time of the last loaded item.
     */
    private String wishWaittingMinTm = "";
    private String wishDoneMinTm = "";
    /**
     * True means the tab's next response replaces its list; false means it is appended. The
     * refresh listeners set these before loading, and they start true so the first response
     * replaces any cached data.
     */
    private boolean isWishWaittingRefreash = true;
    private boolean isWishDoneRefreash = true;

    private ArrayList<WishBean> wishWaittingList = new ArrayList<WishBean>();
    private ArrayList<WishBean> wishDoneList = new ArrayList<WishBean>();
    /**
     * Intent extra key. A missing or empty value falls back to the logged-in user's id.
     */
    private static final String USER_ID = "userId";
    private String userId;
    private DataCacheHandler mCacheHandler;



    /**加载下拉刷新完成的handler标识*/
    private Handler mHandler = new Handler() {

        // Each message schedules onRefreshComplete on both lists one second later, so the pull
        // indicator stops after that fixed delay whether or not the response has arrived.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    doOnRefreshComplete();
                }
            }, 1000);
        };
    };

    /**
     * 设置刷新模式
     *
     * @param prlv_wish 可以下拉上拉刷新的列表控件
     * @param pageSize 每页大小
     * @param freashListSize 下拉刷新获取的列表大小
     */
    private void setRefreshMode(PullToRefreshListView prlv_wish,int pageSize,int freashListSize) {
        // With pageSize 10: a response of 7 (or 0) items means no further page, so only
        // pull-from-start stays enabled; a response of 10 items enables BOTH so pulling up can
        // fetch more.
        if (freashListSize < pageSize) {
            prlv_wish.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            // 设置可以上拉下拉
            prlv_wish.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * 下拉刷新完成
     *
     */
    private void doOnRefreshComplete() {
        // Both lists are completed, whichever one started the refresh.
        prlv_wish_waitting.onRefreshComplete();
        prlv_wish_done.onRefreshComplete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wishofmyhelp);
        initView();
        initData();
    }

    /**
     * userId must be resolved before readCacheData, because the cache is read only when userId
     * equals the logged-in user.
     */
    private void initData() {
        userId = getIntent().getStringExtra(USER_ID);
        if(userId == null || "".equals(userId)){
            userId = ServiceUtil.getUserId(
                    getApplicationContext());
        }
        readCacheData();
        // Only the waiting tab is requested here. The done tab is loaded when its radio button is
        // first checked while its list is empty.
        loadWishListData(wishWaittingState, "");
    }

    private void initView() {
        bt_back = (Button) findViewById(R.id.left_btn);
        bt_back.setVisibility(View.VISIBLE);
        bt_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText(getResources().getString(R.string.wishIhelp_title));
        mCacheHandler = new DataCacheHandler(WishOfMyHelpListActivity.this);

        vp_wish = (ViewPager) findViewById(R.id.vp_wish);
        rg_wish = (RadioGroup) findViewById(R.id.rg_wish_bar);

        inflater = LayoutInflater.from(this);
        // Both pages are inflated from the same layout with no parent, and the ViewPager adapter
        // hosts them. The add order (waiting first, then done) must match the page indexes used in
        // setCurrentState and setCurrentItem.
        prlv_wish_waitting = (PullToRefreshListView) inflater.inflate(
                R.layout.pull_to_refreash_listview_for_home, null);
        prlv_wish_done = (PullToRefreshListView) inflater.inflate(
                R.layout.pull_to_refreash_listview_for_home, null);

        viewList = new ArrayList<View>();
        viewList.add(prlv_wish_waitting);
        viewList.add(prlv_wish_done);

        viewPagerAdapter = new SimpleViewPagerAdapter(viewList, this);
        vp_wish.setAdapter(viewPagerAdapter);

        wishWaittingListAdapter = new WishListAdapter(this,wishWaittingState);
        wishDoneListAdapter = new WishListAdapter(this,wishDoneState);

        prlv_wish_waitting.setAdapter(wishWaittingListAdapter);
        prlv_wish_done.setAdapter(wishDoneListAdapter);
        //设置可以上拉下拉
        prlv_wish_waitting.setMode(PullToRefreshBase.Mode.BOTH);
        prlv_wish_done.setMode(PullToRefreshBase.Mode.BOTH);

        setOnRefreshListener();

        // Swiping pages updates currentState and checks the radio button at the same index.
        vp_wish.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                setCurrentState(index);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

                vp_wish.getScrollX();

            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });

        prlv_wish_waitting.setOnItemClickListener(new OnItemClickEvent(wishWaittingState));
        prlv_wish_done.setOnItemClickListener(new OnItemClickEvent(wishDoneState));
        // This runs before the checked-change listener is attached, so checking the first button
        // here starts no load; the first load comes from initData.
        setCurrentState(0);
        rg_wish.setOnCheckedChangeListener(new OnCheckedChangeEvent());
    }

    /**
     * 设置下拉刷新监听事件
     *
     */
    private void setOnRefreshListener() {
        prlv_wish_waitting
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        switch (refreshView.getCurrentMode()) {
                            // Resets the cursor, marks the response to replace the list, schedules
                            // the indicator stop, and requests the first page.
                            case PULL_FROM_START: {
                                wishWaittingMinTm = "";
                                isWishWaittingRefreash = true;
                                mHandler.sendMessage(mHandler.obtainMessage());
                                loadWishListData(currentState, wishWaittingMinTm);
                                break;
                            }
                            // The cursor comes from the last loaded item. With an empty list,
                            // getMinTm returns "", so the first page is fetched and appended.
                            case PULL_FROM_END: {
                                wishWaittingMinTm = getMinTm(wishWaittingList);
                                isWishWaittingRefreash = false;
                                mHandler.sendMessage(mHandler.obtainMessage());
                                loadWishListData(currentState, wishWaittingMinTm);
                                break;
                            }

                            default:
                                break;
                        }
                    }
                });

        prlv_wish_done.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                switch (refreshView.getCurrentMode()) {
                    // Same flow as the waiting list, using the done tab's cursor and refresh flag.
                    case PULL_FROM_START: {
                        wishDoneMinTm = "";
                        isWishDoneRefreash = true;
                        mHandler.sendMessage(mHandler.obtainMessage());
                        loadWishListData(currentState, wishDoneMinTm);
                        break;
                    }
                    case PULL_FROM_END: {
                        wishDoneMinTm = getMinTm(wishDoneList);
                        isWishDoneRefreash = false;
                        mHandler.sendMessage(mHandler.obtainMessage());
                        loadWishListData(currentState, wishDoneMinTm);
                        break;
                    }

                    default:
                        break;
                }
            }
        });
    }



    /**
     * Index 0 maps to waiting and 1 to done; any other index leaves currentState unchanged. The
     * child at the same index is cast to RadioButton, so the group's children must be radio
     * buttons in page order.
     */
    private void setCurrentState(int index){
        if(index == 0){
            currentState = wishWaittingState;
        }else if(index == 1){
            currentState = wishDoneState;
        }
        if(index < rg_wish.getChildCount() && index >= 0){
            RadioButton radioButton = (RadioButton)rg_wish.getChildAt(index);
            radioButton.setChecked(true);
        }
    }

    /**
     * 存储缓存数据
     */
    private void saveCacheData() {
        // Caching happens only when viewing one's own list, so another user's data never
        // overwrites the logged-in user's cache.
        if (userId != null && userId.equals(ServiceUtil.getUserId(getApplicationContext()))) {
            if (mCacheHandler != null) {
                if (wishWaittingList != null) {
                    // Keeps at most 10 items: 23 items give 10 and 4 give 4. The items are copied
                    // into a new ArrayList because subList is a view over the original list.
                    int size = wishWaittingList.size() < 10 ? wishWaittingList.size() : 10;
                    ArrayList<WishBean> subList = new ArrayList<WishBean>();
                    subList.addAll(wishWaittingList.subList(0, size));
                    // Keys 4163 and 4164 must match those read in readCacheData.
                    mCacheHandler.updateCacheData(4163, subList);
                }
                if (wishDoneList != null) {
                    int size = wishDoneList.size() < 10 ? wishDoneList.size() : 10;
                    ArrayList<WishBean> subList = new ArrayList<WishBean>();
                    subList.addAll(wishDoneList.subList(0, size));
                    mCacheHandler.updateCacheData(4164, subList);
                }
            }
        }
    }

    /**
     * 加载缓存数据
     */
    private void readCacheData() {
        if (userId != null && userId.equals(ServiceUtil.getUserId(getApplicationContext()))) {
            // The cache is read on a background thread, and the result is applied through
            // runOnUiThread because the adapters and list fields belong to the UI thread.
            new Thread() {
                public void run() {
                    final DataCacheHandler.CacheDataInfo wishWaittingInfo = mCacheHandler.getCacheData(4163);
                    final DataCacheHandler.CacheDataInfo wishDoneInfo = mCacheHandler.getCacheData(4164);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // When the cached data is null, the list and adapter are left as they
                            // are.
                            ArrayList<WishBean> tempWishWaintList = (ArrayList<WishBean>) wishWaittingInfo.getDataObj();
                            if (tempWishWaintList != null) {
                                wishWaittingList = tempWishWaintList;
                                wishWaittingListAdapter.setData(wishWaittingList);
                            }

                            ArrayList<WishBean> tempWishDoneList = (ArrayList<WishBean>) wishDoneInfo.getDataObj();
                            if (tempWishDoneList != null) {
                                wishDoneList = tempWishDoneList;
                                wishDoneListAdapter.setData(wishDoneList);
                            }
                        }
                    });
                };
            }.start();
        }
    }

    /**
     * 加载心愿数据
     */
    private void loadWishListData(int state,String minTm){
        // The response is parsed by WishListParse and delivered to a WishListRequest that carries
        // the requested state, tagged "loadwishData" and sent as a POST with headers from
        // ServiceUtil.
        DataRequestControl.getInstance()
                .requestData(
                        new WishListRequest(new WishListParse(),state),
                        "loadwishData", "https://www.giftapp.example/service/wishesIHelped",
                        DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
                        getWishListRequestParams(state,minTm));
    }

    private HashMap<String, String> getWishListRequestParams(int state,String minTm) {
        HashMap<String, String> map = new HashMap<String, String>();
        // userId is always the logged-in user, while otherUserId is the user whose list is shown;
        // these can be the same.
        map.put("userId", ServiceUtil.getUserId(getApplicationContext()));
        map.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
        // This page size matches the 10 passed to setRefreshMode in sucess, so both must change
        // together.
        map.put("pageSize", "10");
        map.put("state", getWishListRequestState(state));
        map.put("minTm", minTm);
        map.put("otherUserId",userId);
        return map;
    }

    /**
     * Any state other than the two known ones yields an empty string.
     */
    private String getWishListRequestState(int state){
        String stateStr = "";
        switch (state) {
            case wishWaittingState:
                stateStr = "" + wishWaittingState;
                break;

            case wishDoneState:
                stateStr = "" + wishDoneState;
                break;

            default:
                break;
        }
        return stateStr;
    }

    /**
     * 获取最小的更新时间
     */
    private String getMinTm(ArrayList<WishBean> wishList) {
        // Returns "" for a null or empty list, a null last item, or a null info bean; otherwise it
        // returns the last item's update time, which serves as the next page's cursor.
        String minTm = "";
        if (wishList != null) {
            if (wishList.size() > 0) {
                WishBean wishBean = wishList.get(wishList.size() - 1);
                if (wishBean != null) {
                    WishSimpleInfoBean wishSimpleInfoBean = wishBean.getWishSimpleInfoBean();
                    if (wishSimpleInfoBean != null) {
                        minTm = wishSimpleInfoBean.getUpdateTm();
                    }
                }
            }
        }
        return minTm;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn: {
                onBackPressed();
                break;
            }

            default:
                break;
        }
    }

    /**
     * 心愿列表请求事件监听
     *
     */
    class WishListRequest extends RequestObject {
        /**
         * The state is fixed when the request is made, so the response reaches the tab it was
         * requested for even if the user has since switched tabs.
         */
        private int wishState;

        public WishListRequest(BaseParse dataparse, int state) {
            super(dataparse);
            this.wishState = state;
        }

        @Override
        public void sucess(ResultData result) {
            // The cast relies on WishListParse producing WishListData. A null result or null list
            // leaves the lists and refresh modes unchanged.
            WishListData wishListData = (WishListData) result;
            ArrayList<WishBean> wishBeanList = null;
            if (wishListData != null) {
                wishBeanList = wishListData.getWishBeanList();
                if (wishBeanList != null) {
                    switch (wishState) {
                        case wishWaittingState: {
                            // The flag is read when the response arrives, not when the request was
                            // sent.
                            if (isWishWaittingRefreash) {
                                wishWaittingList = wishBeanList;
                            } else {
                                // Appending keeps earlier pages (10 + 10 gives 20 items), and
                                // getMinTm then reads the 20th item for the next cursor.
                                wishWaittingList.addAll(wishBeanList);
                            }
                            wishWaittingListAdapter.setData(wishWaittingList);
                            setRefreshMode(prlv_wish_waitting, 10, wishBeanList.size());
                            break;
                        }
                        case wishDoneState: {
                            if (isWishDoneRefreash) {
                                wishDoneList = wishBeanList;
                            } else {
                                wishDoneList.addAll(wishBeanList);
                            }
                            wishDoneListAdapter.setData(wishDoneList);
                            setRefreshMode(prlv_wish_done, 10, wishBeanList.size());
                            break;
                        }

                        default:
                            break;
                    }

                }
            }

        }

        @Override
        public void Fail(int failCode, String failInfo) {
            // A failure only shows a toast; the lists, cursors and modes stay as they were, and
            // the pull indicator still stops through the mHandler delay.
            CommUtil.showToast(getApplicationContext(), "加载失败");
        }

    }

    /**
     * 列表条目点击监听事件
     *
     */
    class OnItemClickEvent implements android.widget.AdapterView.OnItemClickListener{
        private int wishState;
        public OnItemClickEvent(int state){
            this.wishState = state;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            WishBean wishBean = null;
            switch (wishState) {
                case wishDoneState:{
                    // The position counts the ListView's header views, so the header count is
                    // subtracted to index the backing list.
                    int index = position - prlv_wish_done.getRefreshableView().getHeaderViewsCount();
                    wishBean = wishDoneList.get(index);
                    break;
                }
                case wishWaittingState:{
                    int index = position - prlv_wish_waitting.getRefreshableView().getHeaderViewsCount();
                    wishBean = wishWaittingList.get(index);
                    break;
                }
                default:
                    break;
            }

            if(wishBean != null){
                WishSimpleInfoBean wishSimpleInfoBean = wishBean.getWishSimpleInfoBean();
                if(wishSimpleInfoBean != null){
                    // The wish id is passed as a string together with the whole bean, which
                    // putExtra accepts only because WishBean is Serializable or Parcelable.
                    int wishId = wishSimpleInfoBean.getRequestId();
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), WishDetailActivity.class);
                    intent.putExtra("wishId", wishId+"");
                    intent.putExtra("wishBean", wishBean);
                    startActivity(intent);
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves up to 10 items of each tab for the next visit.
        saveCacheData();
    }

    /**
     *
     * 功能描述: 顶部RadioGroup监听事件
     */
    class OnCheckedChangeEvent implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each button sets the state, jumps to its page without animation, and loads only when
            // that tab's list is empty, using the tab's stored cursor.
            switch (checkedId) {
                case R.id.rb_wish_waitting: {
                    currentState = wishWaittingState;
                    vp_wish.setCurrentItem(0, false);
                    if(wishWaittingList.size()==0){
                        loadWishListData(currentState, wishWaittingMinTm);
                    }

                    break;
                }

                case R.id.rb_wish_done: {
                    currentState = wishDoneState;
                    vp_wish.setCurrentItem(1, false);
                    if(wishDoneList.size() == 0){
                        loadWishListData(currentState, wishDoneMinTm);
                    }

                    break;
                }

                default:
                    break;
            }

        }
    }
}
