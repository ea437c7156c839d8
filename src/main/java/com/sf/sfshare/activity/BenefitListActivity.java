/*
 * Shows the organisations a donated item can be shared to and walks the owner through sharing it
 * with one of them. onCreate reads the item's details from the launching Intent, sets up the
 * views, then posts a POST request whose success or failure callback sends a Message to mHandler,
 * which fills mDataList and the list adapter or shows the reload view. The adapter is given
 * mHandler, and a SELECTED_SHARE_INDEX message with an "index" starts the share flow: an optional
 * first-time tip, then a reason dialog, then EditInfoActivity opened for a result.
 * onActivityResult turns that result into this screen's own result and finishes.
 */
package com.sf.sfshare.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.view.CustomListView;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.BenefitListAdapter;
import com.sf.sfshare.bean.BenefitListInfoBean;
import com.sf.sfshare.bean.BenefitNgoUsersInfo;
import com.sf.sfshare.bean.RequestUserBean;
import com.sf.sfshare.parse.BenefitListParse;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  物资分享到的NGO列表页
 * 
 */
public class BenefitListActivity extends BaseActivity {
    public static final String TAG_WHOPLAY = "<whoPlay>";
    public static final String TAG_SPLITE_REQUEST_INFO = "-------------------------------";
    /**请求用户项点击标识**/
    public static final int SELECTED_SHARE_INDEX = 1562;


    /**
     * Request code used by goShare2TAPage; onActivityResult handles it and SHARE_ACCEPT_SHARE_CODE
     * in the same way.
     */
    private static final int SHARE_SURE_REQUEST_CODE = 1001;
    private static final int SHARE_ACCEPT_SHARE_CODE = 1002;
    /**
     * Compared with getHasShared() of the tapped entry; a match stops the flow with a toast
     * instead of sharing the item again.
     */
    private static final String HASSHARED_TYPE = "true";//true表示已经分享给用户

    /**
     * Set by the pull-to-refresh and load-more listeners; tells the handler whether the next
     * result replaces mDataList or is appended to it.
     */
    private int mLoadDataType;
    private int mShareType;
    private CustomListView mDataLView;
    private BenefitListAdapter mBenefitListAdapter;
    private ArrayList<BenefitNgoUsersInfo> mDataList;

    private View mReloadItem;

    /**捐赠对应的物资id*/
    private int mGoodsId;
    private String mGoodsName = null;
    private int mGoodsState;
    
    /**
     * Read in initData to switch the donation type and in onActivityResult to pick the goods state
     * reported back.
     */
    private int mShareLastNum;
    private int mDonationType;
    
    /** 是否是自己的需求  **/
    private boolean mIsMyself;
    
    private Button mMulShareSubmitBtn; // 批量分享提交按钮

    // 保存需求Id列表
    private ArrayList<String> mSelectRequestUserIdList;

    private String mWhoPlayStr; //谁付费
    private String mGoodsAddr;
    private String mGoodsCityCode;
    /**
     * Filled by the reason dialog, "" when its ignore button is pressed; read by goShare2TAPage
     * and getRequestUserBean when building the share request.
     */
    private String mShareReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initViews because initTitle reads mShareType, mIsMyself,
        // mDonationType and mGoodsState. loadData runs last because its results touch mDataLView
        // and mReloadItem.
        setContentView(R.layout.request_list_layout);
        initData();
        initViews();
        loadData();
    }

    private void initData() {
        Intent intent = getIntent();
        mShareType = intent.getIntExtra("shareType", 1);
        mGoodsId = intent.getIntExtra("goodsId", -1);
        mGoodsName = intent.getStringExtra("goodsName");
        mGoodsState = intent.getIntExtra("goodsState", -1);
        mIsMyself = intent.getBooleanExtra("isMyself", false);
        // The raw "whoPays" extra is turned into display text here; the raw value itself is not
        // kept.
        mWhoPlayStr = MyContents.GoodsState.getWhoPayInfo(this, intent.getStringExtra("whoPays"));
        mGoodsAddr = intent.getStringExtra("detialAddr");
        mGoodsCityCode = intent.getStringExtra("cityCode");
        // Example: donationType "1" with shareLastNum "3" gives mDonationType 1, then 3 > 1 forces
        // it to 2, and initTitle can then set up the batch button.
        mDonationType = ServiceUtil.safeParseInt(intent.getStringExtra("donationType"), 1);
        mShareLastNum = ServiceUtil.safeParseInt(intent.getStringExtra("shareLastNum"));
        //建议多个人分享
        if (mShareLastNum > 1) {
            mDonationType = 2;
        }
        Log.v("txl", "RequestListActivity ... initData() shareType=" + mShareType + ", state=" + mGoodsState + ", isMyself=" + mIsMyself);
        // The first response always replaces the list rather than appending to it.
        mLoadDataType = LOAD_TYPE_NOMAL;
        mSelectRequestUserIdList = new ArrayList<String>();
    }

    private void initViews () {
        // 标题设置
        initTitle();
        initNoDataViews();
        initShowDataViews();
    }

    private boolean isSameCity(String cityCode) {
        // With no city code for the goods, every organisation counts as being in another city.
        return TextUtils.isEmpty(mGoodsCityCode) ? false : mGoodsCityCode.equals(cityCode);
    }

    private void initTitle() {
        TextView titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText(getString(R.string.allBenefit));
        // 批量分享（多个请求者可以分享）
        if (mShareType != 2
                && mShareType != 4) {
            // The batch button is set up only for the user's own goods, with a donation type other
            // than 1, goods state 1, and a share type other than 2 and 4.
            if (mIsMyself && mDonationType != 1 && mGoodsState == 1) {
                mMulShareSubmitBtn = (Button) findViewById(R.id.right3_btn);
                mMulShareSubmitBtn.setBackgroundResource(R.drawable.nlight_btn_bg);
                mMulShareSubmitBtn.setText(getString(R.string.sure));
                // It starts hidden, disabled and grey.
                mMulShareSubmitBtn.setVisibility(View.GONE);
                mMulShareSubmitBtn.setEnabled(false);
                mMulShareSubmitBtn.setTextColor(getResources().getColor(R.color.gray));
                mMulShareSubmitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
    }

    private void initNoDataViews() {
        mReloadItem = findViewById(R.id.reloadItemLayout);
        mReloadItem.findViewById(R.id.clickReload_tv).setVisibility(View.VISIBLE); // 显示重新加载
        mReloadItem.findViewById(R.id.clickReload_tv).setOnClickListener
                (new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        WaitingManagerUtil.showWaitingView(BenefitListActivity.this);
                    }

                });
    }

    private void initShowDataViews() {
        mDataLView = (CustomListView)findViewById(R.id.dataList_lv);
        mDataLView.setonRefreshListener(
                new CustomListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Marks the next result as a full replacement of the list.
                        mLoadDataType = LOAD_TYPE_NOMAL;
                    }
                });
        mDataLView.setonLoadListener(new CustomListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Marks the next result to be appended to the current list.
                mLoadDataType = LOAD_TYPE_LOAD;
            }
        });
    }

    /**
     * This handler is created on the activity's thread, so the views are updated there even though
     * the request callbacks only post messages. It dismisses the waiting view for every message it
     * gets.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            WaitingManagerUtil.dismissWaitingView(BenefitListActivity.this);
            switch (msg.what){
                // 200 is the code posted by sucess(), with the parsed BenefitListInfoBean in obj.
                case 200:
                    BenefitListInfoBean mListInfoBean = (BenefitListInfoBean)msg.obj;
                    ArrayList<BenefitNgoUsersInfo> tempDataList =  mListInfoBean.getNgoUsers();
                    if (mLoadDataType == LOAD_TYPE_NOMAL){
                        // On a refresh the old list is emptied and replaced by the new one. If the
                        // new list is null, mDataList becomes null and showData shows the reload
                        // view.
                        if (mDataList != null){
                            mDataList.clear();
                        }
                        mDataList = tempDataList;
                    } else if (mLoadDataType == LOAD_TYPE_LOAD){
                        // On load-more a null page adds nothing. A new list is created here only
                        // when none exists yet.
                        if (tempDataList != null){
                            if (mDataList == null){
                                mDataList = new ArrayList<BenefitNgoUsersInfo>(tempDataList.size());
                            }
                            mDataList.addAll(tempDataList);
                        }
                    }
                    showData();
                    // 返回不足10条时隐藏加载更多
                    if (tempDataList == null || tempDataList.size() < 10) {
                        mDataLView.setLoadViewVisibility(View.GONE);
                    } else {
                        mDataLView.setLoadViewVisibility(View.VISIBLE);
                    }
                    break;

                case SELECTED_SHARE_INDEX: // 分享到用户
                    Bundle data = msg.getData();
                    // The index defaults to -1 when it is missing, so a message without one does
                    // nothing.
                    int index = data.getInt("index", -1);
                    if (index > -1) {
                        final BenefitNgoUsersInfo mBenefitNgoUsersInfo = mDataList.get(index);
                        final String hasShared = mBenefitNgoUsersInfo.getHasShared();
                        if(HASSHARED_TYPE.equals(hasShared)){//已经分享过
                            CommUtil.showToast(BenefitListActivity.this, getString(R.string.benefitInfo));
                            break;
                        }
                        // 第一次分享的时候提示需求者要自行给快递费
                        if (!ServiceUtil.isNextNoTipForShareToOthers(getApplicationContext())) { // 第一次分享
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    BenefitListActivity.this);
                            builder.setTitle(R.string.tipsTitle);
                            builder.setMessage(R.string.share_free_pay_tip);
                            builder.setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showShareReasionDialog(mBenefitNgoUsersInfo);
                                        }
                                    });
                            builder.setNeutralButton(R.string.next_no_tip,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Records the "don't show again" choice through the
                                            // two-argument call before continuing.
                                            ServiceUtil.isNextNoTipForShareToOthers(
                                                    getApplicationContext(), true);
                                            showShareReasionDialog(mBenefitNgoUsersInfo);
                                        }
                                    });
                            builder.setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            builder.show();
                        } else {
                            // 直接弹出分享理由对话框
                            showShareReasionDialog(mBenefitNgoUsersInfo);
                        }
                    }
                    break;
                // Fail() posts its failCode as what, so these three failure codes show the reload
                // view. Other codes only dismiss the waiting view.
                case 100:
                case 101:
                case 253:
                    showNoResultHint();
                    break;
            }
        }
    };

    /**
     * 界面数据承装
     */
    private void loadData() {
        // Both callbacks hand their result to mHandler and then call loadEnd, so the refresh and
        // load indicators stop whether the request succeeds or fails.
        RequestObject mRequestObject = new RequestObject(new BenefitListParse()) {

            @Override
            public void sucess(ResultData result) {
                Message mMessage = mHandler.obtainMessage();
                mMessage.what = 200;
                mMessage.obj = result;
                mMessage.sendToTarget();
                loadEnd();

            }

            @Override
            public void Fail(int failCode, String failInfo) {
                Message mMessage = mHandler.obtainMessage();
                mMessage.what = failCode;
                mMessage.obj = failInfo;
                mMessage.sendToTarget();
                ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
                loadEnd();
            }

        };
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("ticket", ServiceUtil.getTicket(this));
        mParams.put("userId", ServiceUtil.getUserId(this));
        // mGoodsId is -1 when the "goodsId" extra was missing, and that value is sent as it is.
        mParams.put("donationId", mGoodsId + "");

        DataRequestControl mDataRequestControl = DataRequestControl.getInstance();
        mDataRequestControl.requestData(mRequestObject, "loadRequestUser",
                "https://www.donation-service.example/service/getNGOUsersByTag", DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(this, false), mParams);
    }

    private void loadEnd() {
        // Both indicators are reset, because either a refresh or a load-more may have started the
        // request.
        mDataLView.onRefreshComplete();
        mDataLView.onLoadComplete();
    }

    /**
     * 加载参数
     * @return
     */
    private HashMap<String, String> getLoadDataParams() {
        HashMap<String, String> mParams = new HashMap<String, String>();
        // The page size is 10, the same row count the handler uses to decide whether more pages
        // may exist.
        mParams.put("pageSize", String.valueOf(10));
        return mParams;
    }

    /**
     * Builds on getLoadDataParams and adds minTm.
     */
    private HashMap<String, String> getLoadMoreDataParams(String minTm) {
        HashMap<String, String> mParams = getLoadDataParams();
        mParams.put("minTm", minTm);
        return mParams;
    }

    private void showData() {
        // The adapter is created and attached only the first time there is data. It receives
        // mHandler so that taps on list items come back as messages.
        if (!showNoResultHint()) {
            if(mBenefitListAdapter == null){
                mBenefitListAdapter = new BenefitListAdapter(this,mDataList,mHandler);
                mDataLView.setAdapter(mBenefitListAdapter);
            }
        }
    }

    /**
     * Shows the reload view and hides the list when mDataList is null or empty. The return value
     * tells showData whether it may set up the adapter.
     */
    private boolean showNoResultHint() {
        boolean isReloadShow = false;
        if (mDataList == null || mDataList.size() == 0) {
            mReloadItem.setVisibility(View.VISIBLE);
            mDataLView.setVisibility(View.GONE);
            isReloadShow = true;
        } else {
            mReloadItem.setVisibility(View.GONE);
            mDataLView.setVisibility(View.VISIBLE);
        }
        return isReloadShow;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SHARE_SURE_REQUEST_CODE: // 分享确认返回
            case SHARE_ACCEPT_SHARE_CODE: // 接受分享返回
                // A cancelled or failed result leaves this activity open.
                if (resultCode == RESULT_OK) {
                    Intent resultData = new Intent();
                    int state = 2;
                    // Example: with shareLastNum 3 and one selected user, 3 != 1 gives state 1.
                    // With shareLastNum 1 and one user, the state stays 2.
                    if (mShareLastNum != mSelectRequestUserIdList.size()) {
                        state = 1; // 分享次数与剩余次数不符
                    }
                    // A returned "goodsState" overrides the computed state, and "order" == 1
                    // forces 2 over both. "state" is copied across with a default of 2.
                    if (data != null) {
                        state = data.getIntExtra("goodsState", state); // 优先取返回的状态
                        if (data.getIntExtra("order", -1) == 1) {
                            state = 2;
                        }
                        resultData.putExtra("state", data.getIntExtra("state", 2));
                    }
                    resultData.putExtra("goodsState", state); // 需要根据返回state添加到对应列表去
                    // goShare2TAPage clears the selection list and adds a single id, so after that
                    // flow this count is 1.
                    resultData.putExtra("shareNum", mSelectRequestUserIdList.size()); // 分享次数
                    setResult(RESULT_OK, resultData);
                    finish();
                }
                break;
            default:
                break;

        }

    }



    public void showShareReasionDialog(final BenefitNgoUsersInfo mBenefitNgoUsersInfo){
        // 弹出分享理由对话框，输入分享理由
        View mShareReasonContentView = LayoutInflater.from(BenefitListActivity.this).inflate(R.layout.share_reason_dialog, null);
        final EditText mSReasonEText = (EditText)mShareReasonContentView.findViewById(R.id.shareReason_et);
        mSReasonEText.setText(null);
        // The positive button is labelled "ignore" and shares with an empty reason. The negative
        // button is labelled "submit" and shares with the typed text.
        AlertDialog mShareReasonDialog = new AlertDialog.Builder(BenefitListActivity.this).setView(mShareReasonContentView).setPositiveButton(getString(R.string.ignore), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mShareReason = "";
                goShare2TAPage(mBenefitNgoUsersInfo);
            }
        }).setNegativeButton(getString(R.string.submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mShareReason = mSReasonEText.getText().toString();
                goShare2TAPage(mBenefitNgoUsersInfo);
            }
        }).create();
        mShareReasonDialog.show();
        // android.R.id.button2 is the negative button, here the submit button. It is only found
        // after show(), and it stays disabled until the reason field contains text.
        final View submitReasonView = mShareReasonDialog.findViewById(android.R.id.button2);
        submitReasonView.setEnabled(false);
        mSReasonEText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checked on every edit, so clearing the field disables submit again.
                if(TextUtils.isEmpty(s)){
                    submitReasonView.setEnabled(false);
                }else{
                    submitReasonView.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void goShare2TAPage(BenefitNgoUsersInfo mBenefitNgoUsersInfo) {
        RequestUserBean mRequestUserBean = getRequestUserBean(mBenefitNgoUsersInfo);
        Intent intent = null;
        // Opens EditInfoActivity with share type 50, the goods details, the chosen organisation's
        // user id and the reason. Its result comes back through onActivityResult under
        // SHARE_SURE_REQUEST_CODE.
        intent = new Intent(getApplicationContext(), EditInfoActivity.class);// 跳转总代理页面
        intent.putExtra("requestId", mGoodsId);
        intent.putExtra("isSameCity", isSameCity(mRequestUserBean.getCityId()));
        intent.putExtra("detialAddr", mGoodsAddr);
        intent.putExtra("requestHelpId", mRequestUserBean.getRequestId());
        intent.putExtra("shareSureInfo", mRequestUserBean);
        intent.putExtra("shareSureInfo1", mGoodsName); //物资名称
        intent.putExtra("shareSureInfo2", "");
        intent.putExtra("shareType", 50);
        intent.putExtra("shareReason", mShareReason); // 分享理由
        intent.putExtra("userId", mBenefitNgoUsersInfo.getUserid()); //总代理Id
        try{
            // When whoPays cannot be parsed as an int, the "ngoPaysType" extra is simply not
            // added.
            int ngoPaysType = Integer.parseInt(mBenefitNgoUsersInfo.getWhoPays());
            intent.putExtra("ngoPaysType", ngoPaysType);
        } catch (Exception e){
        }
        // Only the chosen organisation's id is kept, and onActivityResult compares this list's
        // size with mShareLastNum.
        mSelectRequestUserIdList.clear();
        mSelectRequestUserIdList.add(String.valueOf(mBenefitNgoUsersInfo.getUserid()));
        startActivityForResult(intent, SHARE_SURE_REQUEST_CODE);
    }

    /**
     * Copies the organisation's city, name, phone and address, plus the current mShareReason, into
     * the bean passed as "shareSureInfo". getDetailAddress() must be non-null here.
     */
    private RequestUserBean getRequestUserBean(BenefitNgoUsersInfo mBenefitNgoUsersInfo) {
        RequestUserBean mRequestUserBean = new RequestUserBean();
        mRequestUserBean.setCityId(mBenefitNgoUsersInfo.getDetailAddress().getCityId());
        mRequestUserBean.setNickName(mBenefitNgoUsersInfo.getTrue_name());
        mRequestUserBean.setTel(mBenefitNgoUsersInfo.getPhone());
        mRequestUserBean.setDetailAddressBean(mBenefitNgoUsersInfo.getDetailAddress());
        mRequestUserBean.setShareReason(mShareReason);
        return mRequestUserBean;
    }
}
