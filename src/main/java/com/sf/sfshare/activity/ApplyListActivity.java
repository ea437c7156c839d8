/*
 * Shows a user's applications in four tabbed lists (in progress, succeeded, failed, incomplete),
 * each a pull-to-refresh list inside one ViewPager page. The lists are first filled from a local
 * cache, then from paged POST requests that ApplyListRequest writes back into the list for its own
 * state. A radio group and the pager keep each other in step through setCurrentState and
 * OnCheckedChangeEvent, and currentState decides which list a refresh, an edit toggle or a tab
 * switch acts on. Cancel and delete actions confirm in a dialog, then drop the row on success. The
 * first ten rows of each list are saved back to the cache when the activity is destroyed.
 */
package com.sf.sfshare.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.ApplyListAdapter;
import com.sf.sfshare.adapter.ShareViewPagerAdapter;
import com.sf.sfshare.bean.GoodsInfoBean;
import com.sf.sfshare.bean.HomeDataBean;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.parse.DefaultParse;
import com.sf.sfshare.parse.GoodsParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ApplyListActivity extends BaseActivity {

    /**
     * One list view per state, in pager order: doing is page 0, success 1, failed 2, imperfect 3;
     * setCurrentState and OnCheckedChangeEvent rely on this order.
     */
    private PullToRefreshListView prlv_apply_doing, prlv_apply_success,
            prlv_apply_failed, prlv_apply_imperfect;

    private RadioGroup rg_apply;
    private Button bt_function;

    private LayoutInflater inflater;
    private ViewPager vp_apply;
    private ArrayList<View> viewList;
    private ShareViewPagerAdapter applyViewPagerAdapter;

    /**
     * Each adapter is built with its state constant, so a row knows which list it belongs to when
     * it calls back into doCancelApplyRequest or doDeleteApplyRequest.
     */
    private ApplyListAdapter applyDoingListAdapter, applySuccessListAdapter,
            applyFailedListAdapter, applyImperfectListAdapter;

    /**
     * Stores up to ten rows per state between launches; read in readCacheData and written in
     * saveCacheData.
     */
    private DataCacheHandler mCacheHandler;

    private String mUserId;
    private boolean mIsMyself;

    /**
     * The state constants are also the values sent as the state parameter, through
     * getApplyStateParam.
     */
    private final int applyDoingState = 1;
    private final int applySuccessState = 2;
    private final int applyFailedState = 3;
    private final int applyImperfectState = 4;
    /**
     * The state of the visible tab; refresh listeners and the edit button act on the list for this
     * value.
     */
    private int currentState = applyDoingState;

    /**
     * Next page to request for each state, starting at 1; pull-down resets it to 1, pull-up
     * increments it, and a failed request rolls it back.
     */
    private int applyDoingPage = 1, applySuccessPage = 1, applyFailedPage = 1,
            applyImperfectPage = 1;
    /**
     * True when the next response for that state should replace the list rather than be appended;
     * starting true makes the first server reply overwrite cached rows.
     */
    private boolean isApplyDoingRefreash = true, isApplySuccessRefreash = true,
            isApplyFailedRefreash = true, isApplyImperfectRefreash = true;

    /**
     * Rows currently held for each state; these are the lists handed to the adapters, so a row
     * position in the adapter is an index into them.
     */
    private ArrayList<GoodsInfoBean> applyDoingList = new ArrayList<GoodsInfoBean>();
    private ArrayList<GoodsInfoBean> applySuccessList = new ArrayList<GoodsInfoBean>();
    private ArrayList<GoodsInfoBean> applyFailedList = new ArrayList<GoodsInfoBean>();
    private ArrayList<GoodsInfoBean> applyImperfectList = new ArrayList<GoodsInfoBean>();

    /**
     * Edit mode of the visible tab; reset to false when the page changes.
     */
    private boolean mIsEditing = false;

    /**
     * Ends the pull-to-refresh animation one second after a refresh starts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The delay runs whatever the request does, so the spinner on every list stops about
            // one second after the pull even if the response is still pending or arrives later.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    doOnRefreshComplete();
                }
            }, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_list);
        // All views, adapters and listeners are wired here, and the first load is started at the
        // end.
        initViews();
    }

    private void initViews() {
        // The user id becomes the last URL segment of every list request; isMyself only picks the
        // title.
        Intent intent = getIntent();
        mUserId = intent.getStringExtra("userId");

        mIsMyself = intent.getBooleanExtra("isMyself",
                false);

        mCacheHandler = new DataCacheHandler(this);

        initTitleStr();
        initFunctionButton();

        vp_apply = (ViewPager) findViewById(R.id.vp_apply);
        rg_apply = (RadioGroup) findViewById(R.id.rg_apply_bar);

        inflater = LayoutInflater.from(this);
        // The four pages are inflated from one layout with no parent, since the pager adapter
        // attaches them.
        prlv_apply_doing = (PullToRefreshListView) inflater.inflate(
                R.layout.pull_to_refreash_listview, null);
        prlv_apply_success = (PullToRefreshListView) inflater.inflate(
                R.layout.pull_to_refreash_listview, null);
        prlv_apply_failed = (PullToRefreshListView) inflater.inflate(
                R.layout.pull_to_refreash_listview, null);
        prlv_apply_imperfect = (PullToRefreshListView) inflater.inflate(
                R.layout.pull_to_refreash_listview, null);

        // The insertion order here fixes page indexes 0 to 3 for the four states.
        viewList = new ArrayList<View>();
        viewList.add(prlv_apply_doing);
        viewList.add(prlv_apply_success);
        viewList.add(prlv_apply_failed);
        viewList.add(prlv_apply_imperfect);
        applyViewPagerAdapter = new ShareViewPagerAdapter(viewList, this);
        vp_apply.setAdapter(applyViewPagerAdapter);

        // Set the adapter
        applyDoingListAdapter = new ApplyListAdapter(
                ApplyListActivity.this, applyDoingState);
        // Each adapter receives its own state constant so the later callbacks can be routed to the
        // matching list.
        applySuccessListAdapter = new ApplyListAdapter(
                ApplyListActivity.this, applySuccessState);
        applyFailedListAdapter = new ApplyListAdapter(ApplyListActivity.this,
                applyFailedState);
        applyImperfectListAdapter = new ApplyListAdapter(
                ApplyListActivity.this, applyImperfectState);

        prlv_apply_doing.setAdapter(applyDoingListAdapter);
        prlv_apply_success.setAdapter(applySuccessListAdapter);
        prlv_apply_failed.setAdapter(applyFailedListAdapter);
        prlv_apply_imperfect.setAdapter(applyImperfectListAdapter);

        // BOTH allows pull-up before any data has arrived; setRefreshMode later narrows this to
        // pull-down only when a page comes back short.
        prlv_apply_doing.setMode(PullToRefreshBase.Mode.BOTH);
        prlv_apply_success.setMode(PullToRefreshBase.Mode.BOTH);
        prlv_apply_failed.setMode(PullToRefreshBase.Mode.BOTH);
        prlv_apply_imperfect.setMode(PullToRefreshBase.Mode.BOTH);

        setOnRefreshListener();

        // A swipe leaves edit mode, maps the new index to a state and checks the matching tab;
        // that check then reaches OnCheckedChangeEvent, which may load the tab if its list is
        // empty.
        vp_apply.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                mIsEditing = false;
                setCurrentState(index);
                changeFunctionButtonStatus();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int scrollState) {
            }
        });

        // Called before the checked-change listener is attached, so checking the first tab here
        // starts no load; the explicit load below covers the first page instead.
        setCurrentState(0);
        rg_apply.setOnCheckedChangeListener(new OnCheckedChangeEvent());

        // Cached rows are shown first; the request that follows replaces them because
        // isApplyDoingRefreash starts true.
        readCacheData();
        loadApplyData(currentState, applyDoingPage);
    }

    /**
     * Each cached list, when present, replaces the field list and its adapter data; a null data
     * object leaves the empty list in place.
     */
    private void readCacheData() {
        DataCacheHandler.CacheDataInfo applyDoingInfo = mCacheHandler
                .getCacheData(DataCacheHandler.ActivityTagID.myApplyDoing_Id);
        // The cached object is cast to a list of GoodsInfoBean, the same type saveCacheData stores
        // under each key.
        ArrayList<GoodsInfoBean> tempApplyDoingList = (ArrayList<GoodsInfoBean>) applyDoingInfo
                .getDataObj();
        if (tempApplyDoingList != null) {
            applyDoingList = tempApplyDoingList;
            applyDoingListAdapter.setData(applyDoingList);
        }

        DataCacheHandler.CacheDataInfo applySuccessInfo = mCacheHandler
                .getCacheData(DataCacheHandler.ActivityTagID.myApplySuccess_Id);
        ArrayList<GoodsInfoBean> tempApplySuccessList = (ArrayList<GoodsInfoBean>) applySuccessInfo
                .getDataObj();
        if (tempApplySuccessList != null) {
            applySuccessList = tempApplySuccessList;
            applySuccessListAdapter.setData(applySuccessList);
        }

        DataCacheHandler.CacheDataInfo applyFailedInfo = mCacheHandler
                .getCacheData(DataCacheHandler.ActivityTagID.myApplyFailed_Id);
        ArrayList<GoodsInfoBean> tempApplyFailedList = (ArrayList<GoodsInfoBean>) applyFailedInfo
                .getDataObj();
        if (tempApplyFailedList != null) {
            applyFailedList = tempApplyFailedList;
            applyFailedListAdapter.setData(applyFailedList);
        }

        DataCacheHandler.CacheDataInfo applyImperfectInfo = mCacheHandler
                .getCacheData(DataCacheHandler.ActivityTagID.myApplyImperfect_Id);
        ArrayList<GoodsInfoBean> tempApplyImperfectList = (ArrayList<GoodsInfoBean>) applyImperfectInfo
                .getDataObj();
        if (tempApplyImperfectList != null) {
            applyImperfectList = tempApplyImperfectList;
            applyImperfectListAdapter.setData(applyImperfectList);
        }
    }

    /**
     * Maps the page index to the apply state and checks the matching tab.
     *
     * @param index
     */
    private void setCurrentState(int index) {
        // Indexes outside 0 to 3 leave currentState unchanged.
        if (index == 0) {
            currentState = applyDoingState;
        } else if (index == 1) {
            currentState = applySuccessState;
        } else if (index == 2) {
            currentState = applyFailedState;
        } else if (index == 3) {
            currentState = applyImperfectState;
        }

        // The bounds check keeps getChildAt from returning null for an index past the radio
        // group's children; checking a different button fires OnCheckedChangeEvent.
        if (index < rg_apply.getChildCount() && index >= 0) {
            RadioButton radioButton = (RadioButton) rg_apply.getChildAt(index);
            radioButton.setChecked(true);
        }
    }

    /**
     * The four listeners differ only in which counter and flag they touch. Pull-down resets the
     * page to 1 and marks a replace; pull-up advances the page and marks an append, so page 2
     * after ten rows gives twenty rows on success.
     */
    private void setOnRefreshListener() {
        prlv_apply_doing
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Only the two pull directions start a load; any other mode does nothing.
                        switch (refreshView.getCurrentMode()) {
                            case PULL_FROM_START:
                                applyDoingPage = 1;
                                isApplyDoingRefreash = true;
                                // Schedules the one-second stop of the refresh spinner before the
                                // request is sent.
                                mHandler.sendMessage(mHandler.obtainMessage());
                                // The request uses currentState, which matches this list as long
                                // as its page is the visible one.
                                loadApplyData(currentState, applyDoingPage);
                                break;
                            case PULL_FROM_END:
                                applyDoingPage++;
                                isApplyDoingRefreash = false;
                                mHandler.sendMessage(mHandler.obtainMessage());
                                loadApplyData(currentState, applyDoingPage);
                                break;
                            default:
                                break;
                        }
                    }
                });

        prlv_apply_success
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        switch (refreshView.getCurrentMode()) {
                            case PULL_FROM_START:
                                applySuccessPage = 1;
                                isApplySuccessRefreash = true;
                                mHandler.sendMessage(mHandler.obtainMessage());
                                loadApplyData(currentState, applySuccessPage);
                                break;
                            case PULL_FROM_END:
                                applySuccessPage++;
                                isApplySuccessRefreash = false;
                                mHandler.sendMessage(mHandler.obtainMessage());
                                loadApplyData(currentState, applySuccessPage);
                                break;
                            default:
                                break;
                        }
                    }
                });

        prlv_apply_failed
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        switch (refreshView.getCurrentMode()) {
                            case PULL_FROM_START:
                                applyFailedPage = 1;
                                isApplyFailedRefreash = true;
                                mHandler.sendMessage(mHandler.obtainMessage());
                                loadApplyData(currentState, applyFailedPage);
                                break;
                            case PULL_FROM_END:
                                applyFailedPage++;
                                isApplyFailedRefreash = false;
                                mHandler.sendMessage(mHandler.obtainMessage());
                                loadApplyData(currentState, applyFailedPage);
                                break;
                            default:
                                break;
                        }
                    }
                });

        prlv_apply_imperfect
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        switch (refreshView.getCurrentMode()) {
                            case PULL_FROM_START:
                                applyImperfectPage = 1;
                                isApplyImperfectRefreash = true;
                                mHandler.sendMessage(mHandler.obtainMessage());
                                loadApplyData(currentState, applyImperfectPage);
                                break;
                            case PULL_FROM_END:
                                applyImperfectPage++;
                                isApplyImperfectRefreash = false;
                                mHandler.sendMessage(mHandler.obtainMessage());
                                loadApplyData(currentState, applyImperfectPage);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Tab taps move the pager without animation and load page data only when that tab's list is
     * still empty, so switching back to a filled tab sends no request.
     */
    class OnCheckedChangeEvent implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Cases map button ids to states in the same order as the pager pages.
            switch (checkedId) {
                case R.id.rb_apply_doing:
                    currentState = applyDoingState;
                    vp_apply.setCurrentItem(0, false);
                    // Uses the current counter, so an empty tab whose counter was advanced and not
                    // rolled back asks for that page rather than page 1.
                    if (applyDoingList.size() == 0) {
                        loadApplyData(currentState, applyDoingPage);
                    }
                    break;
                case R.id.rb_apply_success:
                    currentState = applySuccessState;
                    vp_apply.setCurrentItem(1, false);
                    if (applySuccessList.size() == 0) {
                        loadApplyData(currentState, applySuccessPage);
                    }
                    break;
                case R.id.rb_apply_failed:
                    currentState = applyFailedState;
                    vp_apply.setCurrentItem(2, false);
                    if (applyFailedList.size() == 0) {
                        loadApplyData(currentState, applyFailedPage);
                    }
                    break;
                case R.id.rb_apply_imperfect:
                    currentState = applyImperfectState;
                    vp_apply.setCurrentItem(3, false);
                    if (applyImperfectList.size() == 0) {
                        loadApplyData(currentState, applyImperfectPage);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 with RESULT_OK reloads the first page of both the failed and success
            // lists; each request carries its own state, so the replies land in the right lists
            // whatever tab is showing.
            case 1:
                if (resultCode == RESULT_OK) {
                    applyFailedPage = 1;
                    isApplyFailedRefreash = true;
                    loadApplyData(applyFailedState, applyFailedPage);
                    applySuccessPage = 1;
                    isApplySuccessRefreash = true;
                    loadApplyData(applySuccessState, applySuccessPage);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets up the title bar's right button as the edit toggle; each tap flips mIsEditing and
     * pushes the new value to the visible tab's adapter.
     */
    private void initFunctionButton() {
        bt_function = (Button) findViewById(R.id.right3_btn);
        bt_function.setTextColor(getResources().getColor(R.color.color_white));
        bt_function.setBackgroundResource(R.drawable.transpColor);
        bt_function.setVisibility(View.VISIBLE);
        bt_function.setText("编辑");
        bt_function.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mIsEditing = !mIsEditing;
                changeFunctionButtonStatus();
            }
        });
    }

    /**
     * The button label shows the action of the next tap, and only the adapter for currentState is
     * told the edit status.
     */
    private void changeFunctionButtonStatus() {
        if (mIsEditing) {
            bt_function.setText("完成");
        } else {
            bt_function.setText("编辑");
        }
        bt_function.setVisibility(View.VISIBLE);

        switch (currentState) {
            case applyDoingState:
                applyDoingListAdapter.setEditStatus(mIsEditing);
                break;
            case applySuccessState:
                applySuccessListAdapter.setEditStatus(mIsEditing);
                break;
            case applyFailedState:
                applyFailedListAdapter.setEditStatus(mIsEditing);
                break;
            case applyImperfectState:
                applyImperfectListAdapter.setEditStatus(mIsEditing);
                break;
            default:
                break;
        }
    }

    @Override
    protected String getBaseTitleStr() {
        String titleStr;
        if (mIsMyself) {
            titleStr = getString(R.string.myRequest);
        } else {
            titleStr = getString(R.string.itsRequest);
        }
        return titleStr;
    }

    /**
     * A page shorter than pageSize means there is nothing more to fetch, so pull-up is turned off;
     * for example 7 rows with a page size of 10 leaves pull-down only, while exactly 10 keeps
     * both.
     */
    private void setRefreshMode(PullToRefreshListView pullToRefreshListView,
                                int pageSize, int listSize) {
        if (listSize < pageSize) {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * Stops the refresh animation on all four lists.
     */
    private void doOnRefreshComplete() {
        // All four lists are completed at once because the handler does not know which list
        // started the refresh.
        prlv_apply_doing.onRefreshComplete();
        prlv_apply_success.onRefreshComplete();
        prlv_apply_failed.onRefreshComplete();
        prlv_apply_imperfect.onRefreshComplete();
    }

    /**
     * Requests one page of applications in the given state.
     */
    private void loadApplyData(int state, int page) {
        // The path is page, then the page size 10, then the user id; for page 2 it ends in
        // getUserApplications/2/10/ followed by the id.
        StringBuffer urlBuffer = new StringBuffer("https://api.example/service/");
        urlBuffer.append("getUserApplications/");
        urlBuffer.append(page + "/" + 10);
        urlBuffer.append("/" + mUserId);
        // The state goes both into the POST parameters and into the request object that handles
        // the reply.
        loadData(urlBuffer.toString(), state, getApplyDataParams(state));
    }

    private void loadData(String url, int state, HashMap<String, String> params) {
        // ApplyListRequest holds the state so its callbacks update the matching list, counter and
        // list view.
        DataRequestControl.getInstance()
                .requestData(
                        new ApplyListRequest(new GoodsParse(
                                        3), state),
                        "loadMyApply", url, DataConfig.CON_TYPE_POST,
                        ServiceUtil.getHead(ApplyListActivity.this, false),
                        params);
    }

    /**
     * Each request sends the session ticket and the state as a string.
     */
    private HashMap<String, String> getApplyDataParams(int state) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ticket", ServiceUtil.getTicket(ApplyListActivity.this));
        params.put("state", getApplyStateParam(state));
        return params;
    }

    /**
     * Maps states 1 to 4 to the strings "1" to "4"; any other value keeps the initial value.
     */
    private String getApplyStateParam(int state) {
        String stateParams = "";
        switch (state) {
            case applyDoingState:
                stateParams = "1";
                break;
            case applySuccessState:
                stateParams = "2";
                break;
            case applyFailedState:
                stateParams = "3";
                break;
            case applyImperfectState:
                stateParams = "4";
                break;
            default:
                break;
        }
        return stateParams;
    }

    /**
     * Reply handler for one list page; the state captured at request time picks the list to
     * update, which matters when several loads are in flight.
     */
    class ApplyListRequest extends RequestObject {
        private int state;

        public ApplyListRequest(BaseParse dataparse, int state) {
            super(dataparse);
            this.state = state;
        }

        /**
         * The result is read as a HomeDataBean; a null result or a null data list leaves every
         * list and counter as they are.
         */
        @Override
        public void sucess(ResultData result) {
            HomeDataBean homeDataBean = (HomeDataBean) result;
            ArrayList<GoodsInfoBean> tempApplyList = null;
            if (homeDataBean != null) {
                tempApplyList = homeDataBean.getDataList();
            }

            if (tempApplyList != null) {
                switch (state) {
                    case applyDoingState:
                        // A refresh or page 1 replaces the list with the new rows; otherwise they
                        // are appended after the rows already held.
                        if (isApplyDoingRefreash || applyDoingPage == 1) {
                            applyDoingList = tempApplyList;
                        } else {
                            applyDoingList.addAll(tempApplyList);
                        }
                        applyDoingListAdapter.setData(applyDoingList);
                        // The size of this page, not of the whole list, decides whether pull-up
                        // stays on; 10 is the page size used in the URL.
                        setRefreshMode(prlv_apply_doing,
                                10,
                                tempApplyList.size());
                        break;
                    case applySuccessState:
                        if (isApplySuccessRefreash || applySuccessPage == 1) {
                            applySuccessList = tempApplyList;
                        } else {
                            applySuccessList.addAll(tempApplyList);
                        }
                        applySuccessListAdapter.setData(applySuccessList);
                        setRefreshMode(prlv_apply_success,
                                10,
                                tempApplyList.size());
                        break;
                    case applyFailedState:
                        if (isApplyFailedRefreash || applyFailedPage == 1) {
                            applyFailedList = tempApplyList;
                        } else {
                            applyFailedList.addAll(tempApplyList);
                        }
                        applyFailedListAdapter.setData(applyFailedList);
                        setRefreshMode(prlv_apply_failed,
                                10,
                                tempApplyList.size());
                        break;
                    case applyImperfectState:
                        if (isApplyImperfectRefreash || applyImperfectPage == 1) {
                            applyImperfectList = tempApplyList;
                        } else {
                            applyImperfectList.addAll(tempApplyList);
                        }
                        applyImperfectListAdapter.setData(applyImperfectList);
                        setRefreshMode(prlv_apply_imperfect,
                                10,
                                tempApplyList.size());
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * The rollback is the ceiling of list size over ten, the number of pages already held; an
         * empty list gives 1.
         */
        @Override
        public void Fail(int failCode, String failInfo) {
            switch (state) {
                case applyDoingState:
                    // The counter goes back to the last page already shown, never below 1. For
                    // example, a failure on page 3 leaves 2, so the next pull-up asks for 3 again.
                    applyDoingPage = Math.max(1, (applyDoingList.size() + 9) / 10);
                    break;
                case applySuccessState:
                    // Same ceiling rule as above: 15 success rows give (15 + 9) / 10 = 2.
                    applySuccessPage = Math.max(1, (applySuccessList.size() + 9) / 10);
                    break;
                case applyFailedState:
                    applyFailedPage = Math.max(1, (applyFailedList.size() + 9) / 10);
                    break;
                case applyImperfectState:
                    applyImperfectPage = Math.max(1, (applyImperfectList.size() + 9) / 10);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Confirms with a dialog before sending; params pass through unchanged, while state and
     * position travel in CancelApplyRequest so the reply can drop the right row.
     */
    public void doCancelApplyRequest(HashMap<String, String> params, int state,
                                     int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ApplyListActivity.this);
        builder.setTitle("取消");
        builder.setMessage("确定要取消吗？\n取消申请后，您将不能再次申请哦~~");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request is only sent from the confirm button; the negative button has an
                // empty listener and the dialog just closes.
                DataRequestControl.getInstance().requestData(
                        new CancelApplyRequest(new DefaultParse(), state,
                                position), "cancel_my_request",
                        "https://api.example/service/updateState",
                        DataConfig.CON_TYPE_POST,
                        ServiceUtil.getHead(ApplyListActivity.this, false),
                        params);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Handles the cancel reply; only the doing and imperfect lists lose the row, other states only
     * see the toast.
     */
    class CancelApplyRequest extends RequestObject {
        private int state;
        private int position;

        public CancelApplyRequest(BaseParse dataparse, int state, int position) {
            super(dataparse);
            this.state = state;
            this.position = position;
        }

        @Override
        public void sucess(ResultData result) {
            switch (state) {
                case applyDoingState:
                    // The bounds check skips removal when the list has been replaced or shortened
                    // since the dialog opened and the position no longer fits.
                    if (position >= 0 && position < applyDoingList.size()) {
                        applyDoingList.remove(position);
                        applyDoingListAdapter.setData(applyDoingList);
                    }
                    break;
                case applyImperfectState:
                    if (position >= 0 && position < applyImperfectList.size()) {
                        applyImperfectList.remove(position);
                        applyImperfectListAdapter.setData(applyImperfectList);
                    }
                    break;
                default:
                    break;
            }
            // The success toast is shown whether or not a row was removed.
            CommUtil.showToast(ApplyListActivity.this.getApplicationContext(),
                    "取消成功");
        }

        @Override
        public void Fail(int failCode, String failInfo) {
            CommUtil.showToast(ApplyListActivity.this.getApplicationContext(),
                    "取消失败");
        }
    }

    /**
     * Same flow as doCancelApplyRequest, but confirms a delete and routes the reply to
     * DeleteApplyRequest.
     */
    public void doDeleteApplyRequest(HashMap<String, String> params, int state,
                                     int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ApplyListActivity.this);
        builder.setTitle("删除");
        builder.setMessage("确定要删除吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DataRequestControl
                        .getInstance()
                        .requestData(
                                new DeleteApplyRequest(new DefaultParse(),
                                        state, position),
                                "delete_my_request",
                                "https://api.example/service/deleteDonation",
                                DataConfig.CON_TYPE_POST,
                                ServiceUtil.getHead(ApplyListActivity.this,
                                        false), params);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Handles the delete reply; only the failed and success lists lose the row.
     */
    class DeleteApplyRequest extends RequestObject {
        private int state;
        private int position;

        public DeleteApplyRequest(BaseParse dataparse, int state, int position) {
            super(dataparse);
            this.state = state;
            this.position = position;
        }

        @Override
        public void sucess(ResultData result) {
            switch (state) {
                case applyFailedState:
                    // Same bounds rule as the cancel handler, so a stale position removes nothing.
                    if (position >= 0 && position < applyFailedList.size()) {
                        applyFailedList.remove(position);
                        applyFailedListAdapter.setData(applyFailedList);
                    }
                    break;
                case applySuccessState:
                    if (position >= 0 && position < applySuccessList.size()) {
                        applySuccessList.remove(position);
                        applySuccessListAdapter.setData(applySuccessList);
                    }
                    break;
                default:
                    break;
            }
            CommUtil.showToast(ApplyListActivity.this.getApplicationContext(),
                    "删除成功");
        }

        @Override
        public void Fail(int failCode, String failInfo) {
            CommUtil.showToast(ApplyListActivity.this.getApplicationContext(),
                    "删除失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lists are saved on destroy, so the next launch starts from what was last shown.
        saveCacheData();
    }

    /**
     * For each list, at most its first ten rows, one page, are copied out and stored under that
     * state's cache key.
     */
    private void saveCacheData() {
        if (mCacheHandler != null) {
            if (applyDoingList != null) {
                // Ten is the page size; a list of 4 stores 4 rows, a list of 25 stores 10.
                int i = applyDoingList.size() < 10 ? applyDoingList.size() : 10;
                ArrayList<GoodsInfoBean> subList = new ArrayList<GoodsInfoBean>();
                // subList is a view backed by the live list, so its rows are copied into a new
                // ArrayList and the cache gets a list of its own.
                subList.addAll(applyDoingList.subList(0, i));
                mCacheHandler.updateCacheData(
                        DataCacheHandler.ActivityTagID.myApplyDoing_Id, subList);
            }

            if (applySuccessList != null) {
                int i = applySuccessList.size() < 10 ? applySuccessList.size()
                        : 10;
                ArrayList<GoodsInfoBean> subList = new ArrayList<GoodsInfoBean>();
                subList.addAll(applySuccessList.subList(0, i));
                mCacheHandler.updateCacheData(
                        DataCacheHandler.ActivityTagID.myApplySuccess_Id, subList);
            }

            if (applyFailedList != null) {
                int i = applyFailedList.size() < 10 ? applyFailedList.size()
                        : 10;
                ArrayList<GoodsInfoBean> subList = new ArrayList<GoodsInfoBean>();
                subList.addAll(applyFailedList.subList(0, i));
                mCacheHandler.updateCacheData(
                        DataCacheHandler.ActivityTagID.myApplyFailed_Id, subList);
            }

            if (applyImperfectList != null) {
                int i = applyImperfectList.size() < 10 ? applyImperfectList.size() : 10;
                ArrayList<GoodsInfoBean> subList = new ArrayList<GoodsInfoBean>();
                subList.addAll(applyImperfectList.subList(0, i));
                mCacheHandler.updateCacheData(DataCacheHandler.ActivityTagID.myApplyImperfect_Id, subList);
            }
        }
    }
}
