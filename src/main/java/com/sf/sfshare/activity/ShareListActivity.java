/*
 * Shows a user's shares in four tabs (in progress, under review, review failed, done), each a
 * pull-to-refresh list held in a ViewPager and kept in step with a radio bar. On start the cached
 * first pages are shown, then page 1 of the first tab is requested; later loads come from pulls,
 * from switching to an empty tab, or from a result returned by a started screen. Each list request
 * carries its tab state, and its callback replaces or appends to that tab's list depending on the
 * tab's page and refresh flag, or rolls the page back on failure. Pin-to-top and delete are public
 * methods that send their own requests, and on destroy the first ten items of each list are
 * written back to the cache.
 */
package com.sf.sfshare.activity;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.MyShareListAdapter;
import com.sf.sfshare.adapter.ShareViewPagerAdapter;
import com.sf.sfshare.bean.ChannelShareData;
import com.sf.sfshare.bean.MyShareListData;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.parse.DefaultParse;
import com.sf.sfshare.parse.MyShareListParse;
import com.sf.sfshare.util.AppConfig;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 *  我和他的分享
 */
public class ShareListActivity extends BaseActivity {

    /**
     * The four list views are added to the pager in the order doing, judge doing, judge failed,
     * done, so pager index 0..3 matches setCurrentState and the radio bar.
     */
    private PullToRefreshListView prlv_share_doing;
    private PullToRefreshListView prlv_share_done;
    private PullToRefreshListView prlv_share_judge_doing;
    private PullToRefreshListView prlv_share_judge_failed;

    /**
     * Radio bar whose child order must match the pager pages, since setCurrentState checks the
     * child at the page index.
     */
    private RadioGroup rg_share;
    /**
     * Right title button that toggles edit mode for the visible tab's adapter.
     */
    private Button bt_function;

    private ViewPager vp_share;
    private ShareViewPagerAdapter shareViewPagerAdapter;
    private MyShareListAdapter shareDoingListAdapter;
    private MyShareListAdapter shareJudgeDoingListAdapter;
    private MyShareListAdapter shareJudgeFailedListAdapter;
    private MyShareListAdapter shareDoneListAdapter;

    /**
     * Read from the intent in initView; mIsMyself picks the title text in getBaseTitleStr.
     */
    private String mUserId;
    private boolean mIsMyself;

    private ArrayList<View> viewList;
    private LayoutInflater inflater;
    /**
     * Holds the per-tab cache entries read at start and written in onDestroy.
     */
    private DataCacheHandler mCacheHandler;

    // 进行中
    private final int shareDoingState = 1;
    // 审核中
    private final int shareJudgeDoingState = 2;
    // 审核失败
    private final int shareJudgeFailedState = 3;
    // 已完成
    private final int shareDoneState = 4;

    /**
     * One of the four state constants, not a pager index; refresh listeners and the edit button
     * act on the tab it names.
     */
    private int currentState = shareDoingState;

    // 进行中
    private int shareDoingPage = 1;
    // 审核中
    private int shareJudgeDoingPage = 1;
    // 审核失败
    private int shareJudgeFailedPage = 1;
    // 已完成
    private int shareDonePage = 1;

    /**
     * Per-tab flag: true makes the next successful response replace the tab's list, false makes it
     * append, as used in ShareListRequest_V33.sucess.
     */
    private boolean isShareDoingRefreash = true;
    private boolean isShareJudgeDoingRefreash = true;
    private boolean isShareJudgeFailedRefreash = true;
    private boolean isShareDoneRefreash = true;

    /**
     * Backing lists handed to the adapters; a successful refresh swaps in a new list object, so
     * always read them through these fields.
     */
    private ArrayList<ChannelShareData> shareDoingList = new ArrayList<ChannelShareData>();
    private ArrayList<ChannelShareData> shareJudgeDoingList = new ArrayList<ChannelShareData>();
    private ArrayList<ChannelShareData> shareJudgeFailedList = new ArrayList<ChannelShareData>();
    private ArrayList<ChannelShareData> shareDoneList = new ArrayList<ChannelShareData>();

    /**
     * Edit mode applies only to the current tab; a page change resets it to false.
     */
    private boolean mIsEditing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_list);
        initView();
    }

    /**
     * Builds the four tabs and wires pager, radio bar and refresh listeners, then shows cached
     * data and requests page 1 of the first tab.
     */
    private void initView() {

        Intent intent = getIntent();
        mUserId = intent.getStringExtra("userId");
        mIsMyself = intent.getBooleanExtra("isMyself", false);
        mCacheHandler = new DataCacheHandler(this);

        // mIsMyself must be set before the title is built, since getBaseTitleStr reads it.
        initTitleStr();
        // Runs while currentState still holds its initial value, the in-progress state, so the
        // button starts visible.
        initFunctionButton();

        vp_share = (ViewPager) findViewById(R.id.vp_share);

        rg_share = (RadioGroup) findViewById(R.id.rg_share_bar);

        inflater = LayoutInflater.from(this);

        // Each list is inflated without a parent because the pager adapter attaches it as a page.
        prlv_share_doing = (PullToRefreshListView) inflater.inflate(R.layout.pull_to_refreash_listview, null);
        prlv_share_judge_doing = (PullToRefreshListView) inflater.inflate(R.layout.pull_to_refreash_listview, null);
        prlv_share_judge_failed = (PullToRefreshListView) inflater.inflate(R.layout.pull_to_refreash_listview, null);

        prlv_share_done = (PullToRefreshListView) inflater.inflate(R.layout.pull_to_refreash_listview, null);

        viewList = new ArrayList<View>();
        viewList.add(prlv_share_doing);
        viewList.add(prlv_share_judge_doing);
        viewList.add(prlv_share_judge_failed);
        viewList.add(prlv_share_done);

        shareViewPagerAdapter = new ShareViewPagerAdapter(viewList, this);
        vp_share.setAdapter(shareViewPagerAdapter);

        shareDoingListAdapter = new MyShareListAdapter(this, shareDoingState);
        shareJudgeDoingListAdapter = new MyShareListAdapter(this, shareJudgeDoingState);
        shareJudgeFailedListAdapter = new MyShareListAdapter(this, shareJudgeFailedState);
        shareDoneListAdapter = new MyShareListAdapter(this, shareDoneState);

        prlv_share_doing.setAdapter(shareDoingListAdapter);
        prlv_share_judge_doing.setAdapter(shareJudgeDoingListAdapter);
        prlv_share_judge_failed.setAdapter(shareJudgeFailedListAdapter);
        prlv_share_done.setAdapter(shareDoneListAdapter);

        // BOTH allows pull-down refresh and pull-up load-more; setRefreshMode later narrows it
        // once a short page shows there is nothing more.
        prlv_share_doing.setMode(PullToRefreshBase.Mode.BOTH);
        prlv_share_judge_doing.setMode(PullToRefreshBase.Mode.BOTH);
        prlv_share_judge_failed.setMode(PullToRefreshBase.Mode.BOTH);
        prlv_share_done.setMode(PullToRefreshBase.Mode.BOTH);

        setOnRefreshListener();

        vp_share.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Swiping to a page leaves edit mode, syncs currentState and the radio button, and
            // updates the button text and visibility for the new tab.
            @Override
            public void onPageSelected(int position) {

                mIsEditing = false;
                setCurrentState(position);
                changeFunctionButtonStatus();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Called before the radio listener is attached at the next step, so checking the first
        // button here does not trigger a load; the explicit load below does that.
        setCurrentState(0);

        rg_share.setOnCheckedChangeListener(new OnCheckedChangeEvent());

        // Cache is read before the request so cached items show until the response replaces them;
        // a non-empty cached list also stops a tab switch from loading that tab.
        readCacheData_V33();
        loadShareData_V33(currentState, shareDoingPage);
    }

    /**
     * Fills each tab from its cache entry; the four integer keys must match the ones
     * saveCacheData_V33 writes, one per tab. A null data object leaves that tab's empty list in
     * place.
     */
    private void readCacheData_V33() {

        DataCacheHandler.CacheDataInfo shareDoingInfo = mCacheHandler.getCacheData(4640);

        ArrayList<ChannelShareData> tempShareDoingList = (ArrayList<ChannelShareData>) shareDoingInfo.getDataObj();

        if (tempShareDoingList != null) {

            shareDoingList = tempShareDoingList;

            shareDoingListAdapter.setData(shareDoingList);
        }

        DataCacheHandler.CacheDataInfo shareJudgeDoingInfo = mCacheHandler.getCacheData(4641);

        ArrayList<ChannelShareData> tempShareJudgeDoingList = (ArrayList<ChannelShareData>) shareJudgeDoingInfo.getDataObj();

        if (tempShareJudgeDoingList != null) {

            shareJudgeDoingList = tempShareJudgeDoingList;

            shareJudgeDoingListAdapter.setData(shareJudgeDoingList);
        }

        DataCacheHandler.CacheDataInfo shareJudgeFailedInfo = mCacheHandler.getCacheData(4642);

        ArrayList<ChannelShareData> tempShareFailedList = (ArrayList<ChannelShareData>) shareJudgeFailedInfo.getDataObj();

        if (tempShareFailedList != null) {

            shareJudgeFailedList = tempShareFailedList;

            shareJudgeFailedListAdapter.setData(shareJudgeFailedList);
        }

        DataCacheHandler.CacheDataInfo shareDoneInfo = mCacheHandler.getCacheData(4643);

        ArrayList<ChannelShareData> tempShareDoneList = (ArrayList<ChannelShareData>) shareDoneInfo.getDataObj();

        if (tempShareDoneList != null) {

            shareDoneList = tempShareDoneList;

            shareDoneListAdapter.setData(shareDoneList);
        }

    }

    /**
     * Sets up the title-bar edit button; each click flips mIsEditing and pushes the new mode to
     * the current tab's adapter.
     */
    private void initFunctionButton() {

        bt_function = (Button) findViewById(R.id.right3_btn);
        bt_function.setBackgroundResource(R.drawable.transpColor);
        bt_function.setTextColor(getResources().getColor(R.color.color_white));
        if (currentState == shareJudgeDoingState) {

            bt_function.setVisibility(View.INVISIBLE);

        } else {

            bt_function.setVisibility(View.VISIBLE);
        }

        bt_function.setText("编辑");

        bt_function.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mIsEditing = !mIsEditing;
                changeFunctionButtonStatus();
            }
        });

    }

    /**
     * Shows the done label while editing and the edit label otherwise, then passes the mode to the
     * adapter of currentState only; the button is made visible first and hidden again just for the
     * under-review tab.
     */
    private void changeFunctionButtonStatus() {

        if (mIsEditing) {
            bt_function.setText("完成");
        } else {
            bt_function.setText("编辑");
        }

        bt_function.setVisibility(View.VISIBLE);
        switch (currentState) {

            case shareDoingState:

                shareDoingListAdapter.setEditStatus(mIsEditing);

                break;

            case shareJudgeDoingState:

                bt_function.setVisibility(View.INVISIBLE);
                shareJudgeDoingListAdapter.setEditStatus(mIsEditing);

                break;

            case shareJudgeFailedState:

                shareJudgeFailedListAdapter.setEditStatus(mIsEditing);
                break;

            case shareDoneState:

                shareDoneListAdapter.setEditStatus(mIsEditing);
                break;

        }
    }

    /**
     * Picks the title text from mIsMyself, which initView reads from the intent before calling
     * initTitleStr.
     */
    @Override
    protected String getBaseTitleStr() {
        String titleStr = null;
        if (mIsMyself) {
            titleStr = getString(R.string.myShare);
        } else {
            titleStr = getString(R.string.itsShare);
        }

        return titleStr;
    }

    /**
     * Any message closes the refresh indicators on all four lists one second after it arrives,
     * whatever happens to the request sent alongside it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    doOnRefreshComplete();
                }
            }, 1000);

        }
    };

    /**
     * Pull-down resets the tab to page 1 with its refresh flag set; pull-up increments the page
     * and clears the flag so the response is appended. Each request is sent for currentState, the
     * tab being shown.
     */
    private void setOnRefreshListener() {

        prlv_share_doing.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                PullToRefreshBase.Mode mode = refreshView.getCurrentMode();

                switch (mode) {

                    case PULL_FROM_START:

                        shareDoingPage = 1;
                        isShareDoingRefreash = true;
                        mHandler.sendMessage(mHandler.obtainMessage());
                        loadShareData_V33(currentState, shareDoingPage);

                        break;

                    case PULL_FROM_END:

                        // Example: after pages 1 and 2 are loaded this requests page 3; if that
                        // fails, ShareListRequest_V33.Fail recomputes the page from the list size.
                        shareDoingPage++;
                        isShareDoingRefreash = false;
                        mHandler.sendMessage(mHandler.obtainMessage());
                        loadShareData_V33(currentState, shareDoingPage);

                        break;
                }
            }
        });

        prlv_share_judge_doing.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                PullToRefreshBase.Mode mode = refreshView.getCurrentMode();

                switch (mode) {

                    case PULL_FROM_START:

                        shareJudgeDoingPage = 1;
                        isShareJudgeDoingRefreash = true;
                        mHandler.sendMessage(mHandler.obtainMessage());
                        loadShareData_V33(currentState, shareJudgeDoingPage);

                        break;

                    case PULL_FROM_END:

                        shareJudgeDoingPage++;
                        isShareJudgeDoingRefreash = false;
                        mHandler.sendMessage(mHandler.obtainMessage());
                        loadShareData_V33(currentState, shareJudgeDoingPage);

                        break;
                }
            }
        });

        prlv_share_judge_failed.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                PullToRefreshBase.Mode mode = refreshView.getCurrentMode();

                switch (mode) {

                    case PULL_FROM_START:

                        shareJudgeFailedPage = 1;
                        isShareJudgeFailedRefreash = true;
                        mHandler.sendMessage(mHandler.obtainMessage());
                        loadShareData_V33(currentState, shareJudgeFailedPage);

                        break;

                    case PULL_FROM_END:

                        shareJudgeFailedPage++;
                        isShareJudgeFailedRefreash = false;
                        mHandler.sendMessage(mHandler.obtainMessage());
                        loadShareData_V33(currentState, shareJudgeFailedPage);

                        break;
                }
            }
        });

        prlv_share_done.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                PullToRefreshBase.Mode mode = refreshView.getCurrentMode();

                switch (mode) {

                    case PULL_FROM_START:

                        shareDonePage = 1;
                        isShareDoneRefreash = true;
                        mHandler.sendMessage(mHandler.obtainMessage());
                        loadShareData_V33(currentState, shareDonePage);

                        break;

                    case PULL_FROM_END:

                        shareDonePage++;
                        isShareDoneRefreash = false;
                        mHandler.sendMessage(mHandler.obtainMessage());
                        loadShareData_V33(currentState, shareDonePage);

                        break;
                }
            }
        });
    }

    /**
     * Request code 1 with RESULT_OK reloads page 1 of both the review-failed and under-review
     * tabs, as a returning screen can move items between them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 1:

                if (resultCode == RESULT_OK) {


                    shareJudgeFailedPage = 1;
                    isShareJudgeDoingRefreash = true;
                    loadShareData_V33(shareJudgeFailedState, shareJudgeFailedPage);

                    shareJudgeDoingPage = 1;
                    isShareJudgeDoingRefreash = true;
                    loadShareData_V33(shareJudgeDoingState, shareJudgeDoingPage);
                }

                break;
        }
    }

    /**
     * A page shorter than pageSize means the server has no more items, so load-more is turned off;
     * example with pageSize 10: 7 items gives PULL_FROM_START only, 10 items keeps BOTH.
     */
    private void setRefreshMode(PullToRefreshListView pullToRefreshListView, int pageSize, int listSize) {

        if (listSize < pageSize) {

            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        } else {

            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        }

    }

    /**
     * Closes the refresh indicator on every tab, because the handler does not know which list
     * started the pull.
     */
    private void doOnRefreshComplete() {

        prlv_share_doing.onRefreshComplete();
        prlv_share_judge_doing.onRefreshComplete();
        prlv_share_judge_failed.onRefreshComplete();
        prlv_share_done.onRefreshComplete();

    }

    /**
     * Sends one POST for a tab's page; the callback object keeps the state so the response updates
     * the right tab even if the user has switched tabs since.
     */
    private void loadShareData_V33(int state, int page) {

        DataRequestControl.getInstance().requestData(new ShareListRequest_V33(new MyShareListParse(), state), "loadMyShare" ,
                "https://www.share-portal.example/service/myShares", DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(this,false) , getShareDataParams_V33(state, page));
    }

    /**
     * Builds the request body: session values from ServiceUtil, the page number as text, a fixed
     * page size of 10 and the server state code. The same 10 is assumed by setRefreshMode, the
     * page rollback in ShareListRequest_V33.Fail and the cache size, so they must change together.
     */
    private HashMap<String, String> getShareDataParams_V33(int state, int page) {

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("userId", ServiceUtil.getUserId(getApplicationContext()));

        params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));

        params.put("sPage", page + "");

        params.put("pageSize", "10");

        String stateParams = getShareStateParam(state);

        params.put("state", stateParams);

        return params;
    }

    /**
     * Maps local state to the server's code: 1 to "1", 2 to "0", 3 to "4", 4 to "2". Any other
     * value yields an empty string.
     */
    private String getShareStateParam(int state) {

        String stateParams = "";

        switch (state) {

            case shareDoingState:
                stateParams = "1";
                break;

            case shareJudgeDoingState:
                stateParams = "0";
                break;

            case shareJudgeFailedState:
                stateParams = "4";
                break;

            case shareDoneState:
                stateParams = "2";
                break;
        }

        return stateParams;
    }

    /**
     * Translates pager index 0..3 into the state constants and checks the matching radio button;
     * an index outside both ranges changes nothing.
     */
    private void setCurrentState(int index) {

        if (index == 0) {

            currentState = shareDoingState;

        } else if (index == 1) {

            currentState = shareJudgeDoingState;

        } else if (index == 2) {

            currentState = shareJudgeFailedState;

        } else if (index == 3) {

            currentState = shareDoneState;
        }

        // Checking a button fires OnCheckedChangeEvent once the listener is attached, which moves
        // the pager; re-checking the already checked button changes nothing, so the two listeners
        // settle.
        if ((index < rg_share.getChildCount()) && (index >= 0)) {

            RadioButton radioButton = (RadioButton) rg_share.getChildAt(index);
            radioButton.setChecked(true);
        }

    }

    /**
     * Public entry for pin-to-top; the caller supplies the request body, and state and position
     * are stored in the callback object.
     */
    public void doPutShareToTopRequest(HashMap<String, String> params, int state, int position) {

        DataRequestControl.getInstance().requestData(new PutShareToTopRequest(new DefaultParse(), state, position), "set_to_top",
                "https://www.share-portal.example/service/setToTop", DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(this,false) , params);
    }

    /**
     * Sends the delete request only after the user confirms; cancel just closes the dialog. The
     * params, state and position are final so the click listener can use them.
     */
    public void doDeleteShareRequest(final HashMap<String, String> params, final int state, final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除");
        builder.setMessage("确定要删除吗？");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                DataRequestControl.getInstance().requestData(new DeleteShareRequest(new DefaultParse(), state, position), "delete_share",
                        "https://www.share-portal.example/service/deleteDonation", DataConfig.CON_TYPE_POST,
                        ServiceUtil.getHead(ShareListActivity.this,false) , params);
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
     * Callback for pin-to-top; on success it records today's date in yyyy-MM-dd form through
     * AppConfig, then shows the result dialog.
     */
    class PutShareToTopRequest extends RequestObject {

        private int state;
        private int position;

        public PutShareToTopRequest(BaseParse dataparse, int state, int position) {
            super(dataparse);
            this.state = state;
            this.position = position;
        }

        @Override
        public void sucess(ResultData result) {

            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = dateFormat.format(date);
            AppConfig.setPutShareToTopTime(getApplicationContext(), dateStr);

            // Skips the dialog when the activity is finishing, so no dialog is attached to a
            // window that is going away.
            if (!isFinishing()) {

                requestResponseDialog(1, "置顶成功");
            }
        }

        /**
         * Failure code 0 shows the server's message text; any other code shows a generic
         * pin-failed message.
         */
        @Override
        public void Fail(int failCode, String failInfo) {

            String responseMsg = "";

            if (failCode == 0) {
                responseMsg = failInfo;
            } else {

                responseMsg = "置顶失败";
            }

            if (!isFinishing()) {

                // Passes failCode through, so the go-home row in the dialog shows only when the
                // code equals 1.
                requestResponseDialog(failCode, responseMsg);
            }
        }
    }
    
    /**
     * Callback for delete; on success it removes the item locally instead of reloading the tab.
     */
    class DeleteShareRequest extends RequestObject {

        private int state;
        private int position;

        public DeleteShareRequest(BaseParse dataparse, int state, int position) {
            super(dataparse);

            this.state = state;
            this.position = position;
        }

        @Override
        public void sucess(ResultData result) {

            // Only the review-failed and done tabs drop the item; the bounds check ignores a
            // position that no longer fits the list, and other states only get the toast.
            switch (state) {

                case shareJudgeFailedState:

                    if (shareJudgeFailedList.size() > position && position >= 0) {
                        shareJudgeFailedList.remove(position);
                        shareJudgeFailedListAdapter.setData(shareJudgeFailedList);
                    }

                    break;

                case shareDoneState:

                    if (shareDoneList.size() > position && position >= 0) {
                        shareDoneList.remove(position);
                        shareDoneListAdapter.setData(shareDoneList);
                    }

                    break;
            }

            CommUtil.showToast(getApplicationContext(), "删除成功");

        }

        @Override
        public void Fail(int failCode, String failInfo) {

            CommUtil.showToast(getApplicationContext(), "删除失败");
        }
    }


    /**
     * Callback with an empty success handler; its failure handler steps the tab's page back by one
     * with a floor of 1, e.g. 3 becomes 2 and 1 stays 1.
     */
    class ShareListRequest extends RequestObject {

        private int state;

        public ShareListRequest(BaseParse dataparse, int state) {
            super(dataparse);

            this.state = state;
        }

        @Override
        public void sucess(ResultData result) {
        }

        @Override
        public void Fail(int failCode, String failInfo) {

            switch (state) {

                case shareDoingState:

                    shareDoingPage = shareDoingPage > 1 ? shareDoingPage - 1 : 1;

                    break;

                case shareJudgeDoingState:


                    shareJudgeDoingPage = shareJudgeDoingPage > 1 ? shareJudgeDoingPage - 1 : 1;

                    break;

                case shareJudgeFailedState:


                    shareJudgeFailedPage = shareJudgeFailedPage > 1 ? shareJudgeFailedPage - 1 : 1;

                    break;

                case shareDoneState:

                    shareDonePage = shareDonePage > 1 ? shareDonePage - 1 : 1;

                    break;
            }
        }

    }

    /**
     * Callback for loadShareData_V33; the state passed in fixes which tab's list, page and refresh
     * mode it updates.
     */
    class ShareListRequest_V33 extends RequestObject {

        private int state;

        public ShareListRequest_V33(BaseParse dataparse, int state) {
            super(dataparse);

            this.state = state;
        }

        @Override
        public void sucess(ResultData result) {

            // A null result or a null share list leaves the tab untouched, and its refresh mode is
            // not changed.
            MyShareListData myShareListData = (MyShareListData) result;

            ArrayList<ChannelShareData> tempShareList = null;

            if (myShareListData != null) {

                tempShareList = myShareListData.getChannelShares();
            }

            if (tempShareList != null) {

                switch (state) {

                    case shareDoingState:

                        // Page 1 always replaces the list even when the refresh flag is false;
                        // later pages are appended to the existing list.
                        if (isShareDoingRefreash || shareDoingPage == 1) {

                            shareDoingList = tempShareList;

                        } else {

                            shareDoingList.addAll(tempShareList);
                        }

                        shareDoingListAdapter.setData(shareDoingList);

                        // Uses the size of this response, not the whole list, to decide whether
                        // more pages may exist.
                        setRefreshMode(prlv_share_doing, 10, tempShareList.size());

                        break;

                    case shareJudgeDoingState:


                        if (isShareJudgeDoingRefreash || shareJudgeDoingPage == 1) {

                            shareJudgeDoingList = tempShareList;

                        } else {

                            shareJudgeDoingList.addAll(tempShareList);

                        }

                        shareJudgeDoingListAdapter.setData(shareJudgeDoingList);

                        setRefreshMode(prlv_share_judge_doing, 10, tempShareList.size());

                        break;

                    case shareJudgeFailedState:


                        if (isShareJudgeFailedRefreash || shareJudgeFailedPage == 1) {

                            shareJudgeFailedList = tempShareList;

                        } else {

                            shareJudgeFailedList.addAll(tempShareList);

                        }

                        shareJudgeFailedListAdapter.setData(shareJudgeFailedList);

                        setRefreshMode(prlv_share_judge_failed, 10, tempShareList.size());

                        break;

                    case shareDoneState:

                        if (isShareDoneRefreash || shareDonePage == 1) {

                            shareDoneList = tempShareList;

                        } else {

                            shareDoneList.addAll(tempShareList);

                        }

                        shareDoneListAdapter.setData(shareDoneList);

                        setRefreshMode(prlv_share_done, 10, tempShareList.size());

                        break;
                }
            }
        }

        /**
         * Resets the page to the number of pages already shown, the list size divided by 10 and
         * rounded up, at least 1. Example: 23 items gives (23 + 9) / 10 = 3, so a failed load of
         * page 4 lets the next pull-up try page 4 again; 0 items gives 1.
         */
        @Override
        public void Fail(int failCode, String failInfo) {

            switch (state) {

                case shareDoingState:

                    shareDoingPage = Math.max(1, (shareDoingList.size() + 9) / 10);

                    break;

                case shareJudgeDoingState:


                    shareJudgeDoingPage = Math.max(1, (shareJudgeDoingList.size() + 9) / 10);

                    break;

                case shareJudgeFailedState:


                    shareJudgeFailedPage = Math.max(1, (shareJudgeFailedList.size() + 9) / 10);

                    break;

                case shareDoneState:

                    shareDonePage = Math.max(1, (shareDoneList.size() + 9) / 10);

                    break;
            }
        }

    }


    /**
     * Handles radio taps: sets currentState, jumps the pager without animation, and loads the tab
     * only if its list is empty, using that tab's stored page.
     */
    class OnCheckedChangeEvent implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkId) {

            switch (checkId) {

                case R.id.rb_share_doing:

                    currentState = shareDoingState;

                    vp_share.setCurrentItem(0, false);

                    if (shareDoingList.size() == 0) {
                        loadShareData_V33(currentState, shareDoingPage);
                    }
                    break;

                case R.id.rb_share_judge_doing:

                    currentState = shareJudgeDoingState;

                    vp_share.setCurrentItem(1, false);


                    if (shareJudgeDoingList.size() == 0) {
                        loadShareData_V33(currentState, shareJudgeDoingPage);
                    }
                    break;

                case R.id.rb_share_judge_failed:

                    currentState = shareJudgeFailedState;

                    vp_share.setCurrentItem(2, false);

                    if (shareJudgeFailedList.size() == 0) {
                        loadShareData_V33(currentState, shareJudgeFailedPage);
                    }

                    break;

                case R.id.rb_share_done:

                    currentState = shareDoneState;

                    vp_share.setCurrentItem(3, false);

                    if (shareDoneList.size() == 0) {
                        loadShareData_V33(currentState, shareDonePage);
                    }
                    break;

            }
        }
    }

    /**
     * Opens the home screen, sends a JUMP_PAGE broadcast, then finishes this activity.
     */
    private void toHomePage() {

        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(intent);

        Intent i = new Intent();
        i.setAction("JUMP_PAGE");
        sendBroadcast(i);
        finish();
    }

    /**
     * Shows the result of pin-to-top in a custom dialog; code 1 shows the go-home row, any other
     * code hides it. The go-home button dismisses and calls toHomePage, the return button only
     * dismisses.
     */
    private void requestResponseDialog(int responseCode, String responseMsg) {

        final Dialog diolog = new Dialog(this, R.style.Theme_Light_CustomDialog);

        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.set_to_top_dialog, null);

        View ll_to_home = view.findViewById(R.id.ll_to_home);

        ll_to_home.setVisibility(View.GONE);

        TextView msgView = (TextView) view.findViewById(R.id.tv_msg_content);

        if (responseCode == 1) {

            ll_to_home.setVisibility(View.VISIBLE);
        } else {

            ll_to_home.setVisibility(View.GONE);
        }

        msgView.setText(responseMsg);

        Button bt_toHome = (Button) view.findViewById(R.id.bt_to_home);

        Button bt_return = (Button) view.findViewById(R.id.bt_return);

        diolog.setContentView(view);

        diolog.closeOptionsMenu();

        bt_toHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                diolog.dismiss();

                toHomePage();
            }
        });

        bt_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                diolog.dismiss();
            }
        });

        diolog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        saveCacheData_V33();
    }

    /**
     * Writes up to the first 10 items of each list under the same four keys readCacheData_V33
     * reads. Each is copied into a new list so the cache does not hold a subList view of the live
     * list.
     */
    private void saveCacheData_V33() {

        if (mCacheHandler != null) {

            // 进行中 缓存
            if (shareDoingList != null) {

                // min(size, 10): e.g. 23 items stores 10, 4 items stores 4, an empty list stores
                // an empty list.
                int i = shareDoingList.size() < 10 ? shareDoingList.size() : 10;

                ArrayList<ChannelShareData> tempShareDoingList = new ArrayList<ChannelShareData>();

                tempShareDoingList.addAll(shareDoingList.subList(0, i));

                mCacheHandler.updateCacheData(4640, tempShareDoingList);
            }

            // 待审核 缓存
            if (shareJudgeDoingList != null) {

                int i = shareJudgeDoingList.size() < 10 ? shareJudgeDoingList.size() : 10;

                ArrayList<ChannelShareData> tempShareJudgeDoingList = new ArrayList<ChannelShareData>();

                tempShareJudgeDoingList.addAll(shareJudgeDoingList.subList(0, i));

                mCacheHandler.updateCacheData(4641, tempShareJudgeDoingList);
            }

            // 未通过 缓存
            if (shareJudgeFailedList != null) {

                int i = shareJudgeFailedList.size() < 10 ? shareJudgeFailedList.size() : 10;

                ArrayList<ChannelShareData> tempShareJudgeFailedList = new ArrayList<ChannelShareData>();

                tempShareJudgeFailedList.addAll(shareJudgeFailedList.subList(0, i));

                mCacheHandler.updateCacheData(4642, tempShareJudgeFailedList);
            }

            // 已完成 缓存
            if (shareDoneList != null) {

                int i = shareDoneList.size() < 10 ? shareDoneList.size() : 10;

                ArrayList<ChannelShareData> tempShareDoneList = new ArrayList<ChannelShareData>();

                tempShareDoneList.addAll(shareDoneList.subList(0, i));

                mCacheHandler.updateCacheData(4643, tempShareDoneList);
            }

        }
    }
}
