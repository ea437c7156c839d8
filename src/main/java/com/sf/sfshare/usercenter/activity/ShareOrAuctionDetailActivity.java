/*
 * Shows the detail screen for one of the user's shares or auctions, identified by the share id in
 * the launching intent. onCreate shows a waiting view, reads the id, binds the views and posts one
 * detail request. GetShareOrAuctionDetailRequest then either stores the parsed
 * MyShareOrAuctionDetailData and applyId and calls bindingDataToView, or shows a reload panel
 * whose click repeats the same request. bindingDataToView fills the header, time line and waybill
 * text, then hands off to dealShareState and dealApplyUserInfo, which read the same stored data.
 * mDonationType, mShareId and applyId are shared with onClick, which opens the detail, evaluation
 * or delivery screens, and each applicant row's contact button opens a message dialog through
 * startSendMsg.
 */
package com.sf.sfshare.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.auctionshare.activity.AuctionDetailMainActivity;
import com.sf.sfshare.auctionshare.model.LeftTimeUtil;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.controls.CountdownControl;
import com.sf.sfshare.usercenter.bean.ApplyListBean;
import com.sf.sfshare.usercenter.bean.ExpressInfo;
import com.sf.sfshare.usercenter.bean.MyShareOrAuctionDetailData;
import com.sf.sfshare.usercenter.bean.ShareInfoBean;
import com.sf.sfshare.usercenter.bean.ShareUserInfoBean;
import com.sf.sfshare.usercenter.parse.MyShareOrAuctionDetailParse;
import com.sf.sfshare.util.SendMsgManager;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述：我的分享/参与的到贴详情类
 */
public class ShareOrAuctionDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 分享ID key
     */
    public static final String SHARE_ID = "share_id";

    /**
     * Activity界面
     */
    private Activity mActivity;

    /**
     * 详情数据
     */
    private MyShareOrAuctionDetailData mMyShareOrAuctionDetailData;

    /**
     * 返回按钮
     */
    private Button bt_back;

    /**
     * 界面标题
     */
    private TextView tv_title;

    /**
     * 分享的头部信息
     */
    private RelativeLayout rl_share_info;

    /**
     * 分享头部的图片
     */
    private ImageView iv_goods_icon;

    /**
     * 分享的图片loading
     */
    private ProgressBar progress;

    /**
     * 分享的标题
     */
    private TextView tv_share_title;

    /**
     * 分享的申请人数
     */
    private TextView tv_request_num;

    /**
     * 分享的评论人数
     */
    private TextView tv_comments_num;

    /**
     * 分享的状态图片
     */
    private ImageView iv_state;

    /**
     * 分享的状态的描述
     */
    private TextView tv_state;

    /**
     * 分享的类型
     */
    private TextView tv_share_type;

    /**
     * 分享的创建时间
     */
    private TextView tv_create_time;

    /**
     * 成功申请者栏的标题
     */
    private TextView tv_apply_user;

    /**
     * 增加多个申请者信息容器
     */
    private LinearLayout ll_apply_user_container;

    /**
     * 无申请时提示
     */
    private TextView tv_apply_hint;

    /**
     * 分享的评价按钮
     */
    private TextView tv_evaluation;

    /**
     * 分享的发货按钮
     */
    private TextView tv_send_goods;

    /**
     * 分享的运单信息
     */
    private TextView tv_waybills;

    /**
     * 拍卖的时间轴
     */
    private LinearLayout ll_time_line;

    /**
     * 分享的时间轴容器
     */
    private LinearLayout ll_share_time;

    /**
     * 拍卖的倒计时
     */
    private CountdownControl countdownControl;

    /**
     * 拍卖的时间轴提示文字
     */
    private TextView tv_time_line_text;

    /**
     * 捐赠类型，9为竞拍
     */
    private int mDonationType;

    /**
     * 分享的Id
     */
    private String mShareId = "";

    /**
     * 当前分享的申请Id
     */
    private String applyId;

    /**
     * 分享人的Id
     */
    private String shareUserId = null;

    /**
     * 分享人的昵称
     */
    private String shareUserNickName = null;

    /**
     * 发消息管理工具
     */
    private SendMsgManager mSendMsgManager;

    /**
     * 重新加载的布局
     */
    private View mReloadItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there looks up views
        // in it.
        setContentView(R.layout.activity_share_or_auction_detail);
        // The waiting view shown here is dismissed in both the success and the failure callback of
        // the request.
        WaitingManagerUtil.showWaitingView(this);
        // initData runs before the request so that mShareId and mActivity are set when the request
        // headers and parameters are built.
        initData();
        initViews();
        // Results come back through the sucess or Fail callbacks of
        // GetShareOrAuctionDetailRequest, not as a return value.
        doGetShareOrAuctionDetailRequest();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // getStringExtra returns null when the launching intent carries no SHARE_ID, which
        // replaces the empty default.
        mShareId = getIntent().getStringExtra(SHARE_ID);
        mActivity = this;
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        bt_back = (Button) findViewById(R.id.left_btn);

        // The back button in the title bar is made visible here, and its click goes through this
        // activity's onClick.
        bt_back.setVisibility(View.VISIBLE);
        bt_back.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText("详情");

        rl_share_info = (RelativeLayout) findViewById(R.id.rl_share_info);
        // Tapping the header opens a full detail screen. Which screen opens depends on
        // mDonationType, which is set only once data is bound.
        rl_share_info.setOnClickListener(this);

        // 分享的图片
        iv_goods_icon = (ImageView) findViewById(R.id.iv_goods_icon);

        progress = (ProgressBar) findViewById(R.id.progress);

        tv_share_title = (TextView) findViewById(R.id.tv_share_title);

        tv_request_num = (TextView) findViewById(R.id.tv_request_num);

        tv_comments_num = (TextView) findViewById(R.id.tv_comments_num);

        iv_state = (ImageView) findViewById(R.id.iv_state);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_share_type = (TextView) findViewById(R.id.tv_share_type);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);

        tv_apply_user = (TextView) findViewById(R.id.tv_apply_user);

        ll_apply_user_container = (LinearLayout) findViewById(R.id.ll_apply_user_container);

        tv_apply_hint = (TextView) findViewById(R.id.tv_apply_hint);

        tv_evaluation = (TextView) findViewById(R.id.tv_evaluation);

        tv_send_goods = (TextView) findViewById(R.id.tv_send_goods);
        // Both action buttons go through this activity's onClick, which passes along applyId from
        // the latest successful response.
        tv_evaluation.setOnClickListener(this);
        tv_send_goods.setOnClickListener(this);

        // 时间轴
        ll_time_line = (LinearLayout) findViewById(R.id.ll_time_line);
        ll_share_time = (LinearLayout) findViewById(R.id.ll_share_time);

        countdownControl = (CountdownControl) findViewById(R.id.countdownControl);

        tv_time_line_text = (TextView) findViewById(R.id.tv_time_line_text);

        // 运单
        tv_waybills = (TextView) findViewById(R.id.tv_waybills);

    }

    /**
     * 绑定数据到View
     */
    private void bindingDataToView() {

        // A null result on the first load binds nothing, so the views keep their layout defaults.
        if (null != mMyShareOrAuctionDetailData) {

            ShareInfoBean shareInfoBean = mMyShareOrAuctionDetailData.getShareInfoBean();

            if (null != shareInfoBean) {

                ServiceUtil.loadGoodsImage(shareInfoBean.getFirstImg(), iv_goods_icon, progress);

                tv_share_title.setText(shareInfoBean.getTitle());

                tv_share_type.setText(shareInfoBean.getSectionName());

                // This is kept in a field because onClick reads it later to choose the auction or
                // the ordinary detail screen.
                mDonationType = shareInfoBean.getDonationType();

                // Type 9 replaces the creation-time row with the auction time line, which counts
                // down to the auction end time. It also relabels the section that lists winners.
                if (mDonationType == 9) {
                    ll_time_line.setVisibility(View.VISIBLE);
                    ll_share_time.setVisibility(View.GONE);
                    countdownControl.initView(mMyShareOrAuctionDetailData.getAuctionEndTime(), 0);
                    countdownControl.setVisibility(View.VISIBLE);
                    // Any exception from the remaining-time check is only printed, and the lead-in
                    // text stays as the layout set it.
                    try {
                        // 剩余时间不大于0,则代表拍卖已结束
                        if (LeftTimeUtil.getLeftTime(mMyShareOrAuctionDetailData.getAuctionEndTime()) > 0) {
                            // A positive remaining time selects the lead-in for an auction that is
                            // still running; zero or less selects the shorter one.
                            tv_time_line_text.setText("该物品将在");
                        } else {
                            tv_time_line_text.setText("该物品");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tv_apply_user.setText("竞拍成功者");
                } else {
                    ll_time_line.setVisibility(View.GONE);
                    ll_share_time.setVisibility(View.VISIBLE);
                    // Ordinary shares show their formatted creation time instead of a countdown.
                    String date = ServiceUtil.parseHomeTimeShowFormat(shareInfoBean
                            .getCreateTm());
                    tv_create_time.setText(date);
                    tv_apply_user.setText("成功申请人");
                }
                // Both helpers read mMyShareOrAuctionDetailData again, so they must run after the
                // success callback has stored it.
                dealShareState();
                dealApplyUserInfo();

                ShareUserInfoBean shareUserInfoBean = mMyShareOrAuctionDetailData
                        .getShareUserInfoBean();
                if (null != shareUserInfoBean) {
                    // The sharer's id and nickname are updated only when the response includes
                    // sharer info; otherwise the earlier values remain.
                    shareUserId = shareUserInfoBean.getUserId();
                    shareUserNickName = shareUserInfoBean.getNickName();
                }

                String waybills = mMyShareOrAuctionDetailData.getWaybills();
                String shareType = shareInfoBean.getShareType();

                // Only GOODS shares get shipping text. isOrder "0" with waybill X shows 单号：X, and
                // "0" with no waybill shows 无物流信息. "1" shows the hand-delivered text, and any
                // other non-empty isOrder leaves the text untouched. Every other share type shows
                // 无.
                if("GOODS".equals(shareType)){
                    String isOrder = mMyShareOrAuctionDetailData.getIsOrder();

                    // "0"：下单寄送，"1"：当面送出
                    if (isOrder != null && !isOrder.equals("")) {
                        if(isOrder.equals("0")){
                            if (waybills != null && !waybills.equals("")) {
                                tv_waybills.setText("单号：" + waybills);
                            } else {
                                tv_waybills.setText("无物流信息");
                            }
                        }else if(isOrder.equals("1")){
                            tv_waybills.setText("当面送出，无物流信息");
                        }
                    } else {
                        // A missing or empty isOrder is treated like order shipping: the waybill
                        // is shown if there is one.
                        if (waybills != null && !waybills.equals("")) {
                            tv_waybills.setText("单号：" + waybills);
                        } else {
                            tv_waybills.setText("无物流信息");
                        }
                    }
                } else {
                    tv_waybills.setText("无");
                }
                // Appending an empty string hands setText a String, so a numeric count is not
                // taken as a string resource id.
                tv_request_num.setText(mMyShareOrAuctionDetailData.getApplyNum() + "");
                tv_comments_num.setText(mMyShareOrAuctionDetailData.getCommentNum() + "");
            }

        }
    }

    /**
     * 显示分享状态，并设置图标
     */
    private void dealShareState() {

        if (null != mMyShareOrAuctionDetailData) {

            String stateStr = mMyShareOrAuctionDetailData.getState();

            // getShareInfoBean is not null-checked here. The only shown caller reaches this point
            // inside bindingDataToView's non-null check.
            String shareType = mMyShareOrAuctionDetailData.getShareInfoBean()
                    .getShareType();

            iv_state.setVisibility(View.VISIBLE);

            // An empty or blank state string falls back to 0, so it is shown as under approval.
            int state = 0;

            if (null != stateStr && !"".equals(stateStr.trim())) {
                // Surrounding spaces are trimmed before parsing, so " 2 " maps to the ended state.
                state = Integer.parseInt(stateStr.trim());
            }

            // States 2, 9 and 10 share the ended label and icon, and 3 and 4 use the failure icon.
            // 0, 1 and 8 use the ok icon.
            switch (state) {
                // 审批中
                case 0:
                    tv_state.setText("审批中");
                    iv_state.setImageResource(R.drawable.share_ok_flag);
                    break;

                // 进行中
                case 1:

                    // State 1 reads as in progress only for GOODS shares; other types show as
                    // published.
                    if ("GOODS".equals(shareType))
                        tv_state.setText("进行中");
                    else
                        tv_state.setText("发布成功");

                    iv_state.setImageResource(R.drawable.share_ok_flag);
                    break;

                // 已结束
                case 2:
                    tv_state.setText("已结束");
                    iv_state.setImageResource(R.drawable.share_end_flag);
                    break;

                // 已取消
                case 3:
                    tv_state.setText("已取消");
                    iv_state.setImageResource(R.drawable.share_fail_flag);
                    break;

                // 审批不通过
                case 4:
                    tv_state.setText("审批不通过");
                    iv_state.setImageResource(R.drawable.share_fail_flag);
                    break;

                // 资料待完善
                case 8:
                    tv_state.setText("资料待完善");
                    iv_state.setImageResource(R.drawable.share_ok_flag);
                    break;

                // 已结束
                case 9:
                    tv_state.setText("已结束");
                    iv_state.setImageResource(R.drawable.share_end_flag);
                    break;

                // 已结束
                case 0xa:
                    tv_state.setText("已结束");
                    iv_state.setImageResource(R.drawable.share_end_flag);
                    break;

                // Any other code, such as 5, clears the text and hides the icon that was made
                // visible above.
                default:
                    // 没有状态的操作
                    tv_state.setText("");
                    iv_state.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 处理申请人的信息显示
     */
    private void dealApplyUserInfo() {

        // The hint starts visible and is hidden only after at least one GOODS applicant row has
        // been added.
        tv_apply_hint.setVisibility(View.VISIBLE);

        if (null != mMyShareOrAuctionDetailData) {

            ArrayList<ApplyListBean> applyList = mMyShareOrAuctionDetailData
                    .getApplyList();

            // shareInfoBean is used without a null check; the shown caller reaches this point only
            // after checking it.
            ShareInfoBean shareInfoBean = mMyShareOrAuctionDetailData.getShareInfoBean();

            String shareType = shareInfoBean.getShareType();

            if("GOODS".equals(shareType)){

                if (null != applyList && applyList.size() > 0) {

                    LayoutInflater inflater = LayoutInflater.from(mActivity);

                    for(int i = 0;i < applyList.size();i++){

                        ApplyListBean applyListBean = applyList.get(i);

                        // Each applicant gets a fresh row, inflated without a parent, and is
                        // attached to the container at the end of the loop body.
                        View view = inflater.inflate(R.layout.item_apply_user_info_item, null);

                        View v_divider =  view.findViewById(R.id.v_divider);

                        TextView tv_apply_user_name = (TextView) view
                                .findViewById(R.id.tv_apply_user_name);
                        TextView tv_star_num = (TextView) view
                                .findViewById(R.id.tv_star_num);
                        TextView tv_apply_reason = (TextView) view
                                .findViewById(R.id.tv_apply_reason);
                        TextView tv_address = (TextView) view
                                .findViewById(R.id.tv_address);
                        TextView tv_contact = (TextView) view
                                .findViewById(R.id.tv_contact);

                        // The first row hides its divider, so dividers only separate consecutive
                        // rows.
                        if(i == 0){
                            v_divider.setVisibility(View.GONE);
                        }else{
                            v_divider.setVisibility(View.VISIBLE);
                        }
                        // Each row gets its own listener that holds that applicant's id and
                        // nickname, so the contact button messages the right person.
                        tv_contact
                        .setOnClickListener(new OnContactButtonClickEvent(applyListBean
                                .getUserId(), applyListBean.getNickName()));
                        tv_apply_user_name.setText(applyListBean.getNickName());

                        tv_star_num.setText(applyListBean.getStars() + "");

                        // 申请理由为空时隐藏
                        String reason = applyListBean.getReason();
                        // A reason made only of spaces counts as empty and hides the reason line.
                        if (null != reason && !"".equals(reason.trim())) {
                            tv_apply_reason
                            .setText("申请理由：" + applyListBean.getReason());
                            tv_apply_reason.setVisibility(View.VISIBLE);
                        } else {
                            tv_apply_reason.setText("");
                            tv_apply_reason.setVisibility(View.GONE);
                        }

                        ExpressInfo expressInfo = applyListBean
                                .getExpressInfo();
                        // This builds name, region and phone separated by commas, with province,
                        // city, district and street run together, as in
                        // A,ProvinceCityDistrictStreet,Tel.
                        String addressStr = expressInfo.getName() + ","
                                           + expressInfo.getProvinceName()
                                           + expressInfo.getCityName()
                                           + expressInfo.getDistrictName()
                                           + expressInfo.getAddress() + ","
                                           + expressInfo.getTel();
                        tv_address.setText(addressStr);

                        // Rows are appended to whatever the container already holds, because it is
                        // not cleared here.
                        ll_apply_user_container.addView(view);
                    }

                    tv_apply_hint.setVisibility(View.GONE);

                } else {

                    String applyHint;

                    // With no applicants, an auction explains how the winner is picked, while
                    // other GOODS shares suggest reposting.
                    if (shareInfoBean.getDonationType() == 9) {

                        applyHint = "竞拍结束后，出豆最接近您所标豆值的参与者将自动赢得本次竞拍，请持续关注哦";

                    } else {

                        applyHint = "还没有人成功申请哦，转发分享，让更多人看到宝贝吧！";
                    }

                    tv_apply_hint.setText(applyHint);
                }
            }
            else{
                // Non-GOODS shares show 无 in the still-visible hint and add no rows.
                tv_apply_hint.setText("无");
            }

        }

    }



    /**
     * 启动发送消息窗口
     *
     * @param userId
     *            对方用户ID
     * @param userNikeName
     *            对方昵称
     */
    public void startSendMsg(String userId, String userNikeName) {
        // The manager is created and configured once, on the first contact tap, and then reused
        // for later dialogs.
        if (null == mSendMsgManager) {
            mSendMsgManager = new SendMsgManager(mActivity);
            mSendMsgManager.setMsgTypeId("sendMsgId");
            mSendMsgManager.setMsgType("MSG");
        }
        // The second argument is always an empty string; only the user id and nickname change from
        // call to call.
        mSendMsgManager.showSendMsgDialog(userId, "", userNikeName);
    }

    /**
     * 发送我的分享/参与详情数据请求
     */
    private void doGetShareOrAuctionDetailRequest() {

        // Both the first load and each reload tap call this. The parse object turns the response
        // into the MyShareOrAuctionDetailData that the success callback casts to.
        DataRequestControl.getInstance().requestData(

        new GetShareOrAuctionDetailRequest(new MyShareOrAuctionDetailParse()),

        "getShareOrAuctionDetailRequest",

        "https://www.share-service.example/service/tradeDetail",

        DataConfig.CON_TYPE_POST,

        ServiceUtil.getHead(mActivity, false),

        getShareOrAuctionDetailRequestParams());
    }

    private HashMap<String, String> getShareOrAuctionDetailRequestParams() {
        // The keys userId, ticket and id carry the current user, their ticket and the share id. A
        // missing share id goes in as a null value, which HashMap allows.
        HashMap<String, String> ralParams = new HashMap<String, String>();
        ralParams.put("userId", ServiceUtil.getUserId(mActivity));
        ralParams.put("ticket",
                ServiceUtil.getTicket(mActivity));
        ralParams.put("id",mShareId);
        return ralParams;
    }

    /**
     * 申请者列表中的联系按钮事件
     */
    private class OnContactButtonClickEvent implements View.OnClickListener {

        /**
         * 申请者的Id
         */
        private String userId = null;

        /**
         * 申请者的昵称
         */
        private String nickName = null;

        /**
         * 初始化注入数据
         *
         * @param userId
         *            申请者Id
         * @param nickName
         *            申请者昵称
         */
        public OnContactButtonClickEvent(String userId, String nickName) {
            this.userId = userId;
            this.nickName = nickName;
        }

        @Override
        public void onClick(View v) {
            // This delegates to the outer activity, so every row uses the activity's single
            // SendMsgManager.
            startSendMsg(userId, nickName);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only the four ids registered in initViews reach this switch; any other id does nothing.
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.rl_share_info:
                intent = new Intent();
                // Before data arrives, mDonationType is still 0, so the ordinary detail screen
                // opens.
                if(mDonationType == 9){
                    intent.setClass(mActivity, AuctionDetailMainActivity.class);
                }else{
                    intent.setClass(mActivity, DetailMainActivity.class);
                }
                // Concatenating with an empty string keeps the extra a String even when mShareId
                // is null, in which case it holds the text "null".
                intent.putExtra("shareId", mShareId+"");
                startActivity(intent);
                break;
            case R.id.tv_evaluation:
                intent = new Intent();
                intent.setClass(mActivity, AppraiseDetailActivity.class);
                intent.putExtra("SHAREID", mShareId+"");
                // The evaluation screen gets the share id, a TYPE_FLAG of "0" and applyId. applyId
                // stays null until a successful response sets it.
                intent.putExtra("TYPE_FLAG", "0");
                intent.putExtra("APPLY_ID", applyId);
                startActivity(intent);
                break;
            case R.id.tv_send_goods:
                intent = new Intent();
                intent.setClass(mActivity, DeliveryActivity.class);
                // Delivery uses the key SHARE_ID, which differs from the header's shareId key and
                // the evaluation screen's SHAREID key.
                intent.putExtra("SHARE_ID", mShareId+"");
                intent.putExtra("APPLY_ID", applyId);
                startActivity(intent);
                break;
        }
    }

    /**
     * 网络请求异常时显示重新加载
     */
    private void reload() {
        // The reload panel is part of this activity's own layout and is kept in a field so the
        // click handler can hide it.
        mReloadItem = findViewById(R.id.reloadItemLayout);
        mReloadItem.setVisibility(View.VISIBLE);

        mReloadItem.findViewById(R.id.clickReload_tv).setVisibility(View.VISIBLE);
        // Each failure sets a new listener that replaces the earlier one, so repeated failures
        // still leave a single handler.
        mReloadItem.findViewById(R.id.clickReload_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hiding the panel and showing the waiting view before resending repeats the
                // start-up sequence in onCreate.
                mReloadItem.setVisibility(View.GONE);

                WaitingManagerUtil.showWaitingView(ShareOrAuctionDetailActivity.this);

                doGetShareOrAuctionDetailRequest();
            }
        });
    }

    /**
     * 内部类：显示我的分享/参与的到贴详情数据请求类
     *
     */
    private class GetShareOrAuctionDetailRequest extends RequestObject {

        public GetShareOrAuctionDetailRequest(BaseParse dataparse) {
            // The parse passed in decides what ResultData the callbacks receive.
            super(dataparse);
        }

        @Override
        public void sucess(ResultData result) {
            // The waiting view is dismissed first, so it goes away even when the result is null.
            WaitingManagerUtil.dismissWaitingView(mActivity);

            // The cast relies on MyShareOrAuctionDetailParse producing this type.
            MyShareOrAuctionDetailData myShareOrAuctionDetailData = (MyShareOrAuctionDetailData) result;

            // A null result keeps the previous data and applyId, and bindingDataToView then
            // redraws from those.
            if (null != myShareOrAuctionDetailData) {
                applyId = myShareOrAuctionDetailData.getApplyId();
                mMyShareOrAuctionDetailData = myShareOrAuctionDetailData;
            }

            bindingDataToView();

        }

        @Override
        public void Fail(int failCode, String failInfo) {
            // On failure the waiting view is replaced by the reload panel; failCode and failInfo
            // are not shown to the user.
            WaitingManagerUtil.dismissWaitingView(mActivity);
            reload();
        }

    }

}
