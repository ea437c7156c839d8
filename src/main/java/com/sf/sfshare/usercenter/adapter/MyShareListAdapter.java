/*
 * Renders the list of the user's own shares and, from each item's numeric state, flag and
 * applicant count, decides which status text, status icon and action panels a row shows. getView
 * first hides every optional panel, fills the common fields and then calls dealShareState to
 * switch on only the panels that state needs, which keeps recycled rows from keeping an earlier
 * item's layout. Each row's buttons and the row itself get an OnClickEvent that posts a Message to
 * the constructor's Handler, with what set to the action code, obj set to the row's
 * MyShareListBean and arg1 set to its position. The fail-reason hint row also has a touch listener
 * that spins its arrow by half a turn on each release.
 */
package com.sf.sfshare.usercenter.adapter;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.controls.ExpandableLayout;
import com.sf.sfshare.usercenter.bean.ApplyUserInfoBean;
import com.sf.sfshare.usercenter.bean.MyShareListBean;
import com.sf.sfshare.usercenter.bean.ShareInfoBean;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

/**
 * Owns no click logic of its own; every action is forwarded through mHandler as an OnClickEvent
 * code.
 */
public class MyShareListAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 数据结合
     */
    private ArrayList<MyShareListBean> mShareListBeanList;

    /**
     * xml --> view
     */
    private LayoutInflater inflater;

    /**
     * Target of every OnClickEvent Message; it is never null-checked, so a non-null Handler must
     * be passed in.
     */
    private Handler mHandler;

    /**
     * 构造函数
     *
     * @param context
     */
    public MyShareListAdapter(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
        mShareListBeanList = new ArrayList<MyShareListBean>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置数据集合
     *
     * @param shareListBeanList
     */
    public void setData(ArrayList<MyShareListBean> shareListBeanList) {
        // Stores the caller's list itself, not a copy; null makes getCount return 0.
        mShareListBeanList = shareListBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mShareListBeanList == null ? 0 : mShareListBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mShareListBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change meaning when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Fetched before the view is prepared; only positions below getCount are valid here.
        MyShareListBean myShareListBean  = mShareListBeanList.get(position);
        ShareInfoBean shareInfoBean = null;

        ViewHolder viewHolder = null;

        // The tag holds only a ViewHolder shell, and its fields are filled below on each call.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_share_list_item_v37, null);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Views are looked up again on every bind, even for recycled rows, so the holder never
        // points at views from a different row layout.
        viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        viewHolder.tv_share_type = (TextView) convertView.findViewById(R.id.tv_share_type);
        viewHolder.iv_goods_icon = (ImageView) convertView.findViewById(R.id.iv_goods_icon);
        viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        viewHolder.iv_state_flag = (ImageView) convertView.findViewById(R.id.iv_state_flag);
        viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
        viewHolder.v_divider_line = convertView.findViewById(R.id.v_divider_line);
        viewHolder.ll_function = (LinearLayout) convertView.findViewById(R.id.ll_function);
        viewHolder.tv_contact = (TextView) convertView.findViewById(R.id.tv_contact);
        viewHolder.tv_evaluation = (TextView) convertView.findViewById(R.id.tv_evaluation);
        viewHolder.tv_send_goods = (TextView) convertView.findViewById(R.id.tv_send_goods);
        viewHolder.ll_cancel = (LinearLayout) convertView.findViewById(R.id.ll_cancel);
        viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);

        viewHolder.ll_share_fail = (LinearLayout) convertView.findViewById(R.id.ll_share_fail);
        viewHolder.ll_share_hint = (LinearLayout) convertView.findViewById(R.id.ll_share_hint);
        viewHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
        viewHolder.ll_fail_reason = (LinearLayout) convertView.findViewById(R.id.ll_fail_reason);
        viewHolder.tv_fail_reason = (TextView) convertView.findViewById(R.id.tv_fail_reason);

        // Every optional panel starts hidden; dealShareState turns on only what the current state
        // needs, so a recycled row never keeps a panel from the item it showed before.
        viewHolder.v_divider_line.setVisibility(View.GONE);
        viewHolder.ll_function.setVisibility(View.GONE);
        viewHolder.ll_cancel.setVisibility(View.GONE);
        viewHolder.ll_share_fail.setVisibility(View.GONE);
        viewHolder.ll_fail_reason.setVisibility(View.GONE);

        if (myShareListBean != null) {
            shareInfoBean = myShareListBean.getShareInfoBean();
        }

        // With no ShareInfoBean the row keeps its inflated or recycled texts and gets no new
        // listeners.
        if (shareInfoBean != null) {
            viewHolder.tv_time.setText(ServiceUtil.parseSimpleDateShowFormat(shareInfoBean.getCreateTm()));
            viewHolder.tv_share_type.setText(shareInfoBean.getSectionName());

            String goodsIcon = shareInfoBean.getFirstImg();

            // A null or whitespace-only image URL shows the icon_nomal placeholder instead of
            // loading anything.
            if (goodsIcon == null || "".equals(goodsIcon.trim())) {
                viewHolder.iv_goods_icon.setImageResource(R.drawable.icon_nomal);
            } else {
                ServiceUtil.loadGoodsImage(goodsIcon, viewHolder.iv_goods_icon);
            }

            viewHolder.tv_title.setText(shareInfoBean.getTitle());

            String approvaReason = shareInfoBean.getApprovaReason();

            // A blank reason is cleared to "" rather than left alone, because the TextView may
            // still hold the last row's reason.
            if (approvaReason != null && !"".equals(approvaReason.trim())) {

                viewHolder.tv_fail_reason.setText("原因：" + approvaReason.trim());

            } else {

                viewHolder.tv_fail_reason.setText("");

            }

            // A new ExpandableLayout is built on every bind over the hint row and the reason area;
            // ll_fail_reason was just set to GONE above.
            ExpandableLayout expandLayout = new ExpandableLayout(viewHolder.ll_share_hint,viewHolder.ll_fail_reason);
            expandLayout.init(mContext);

            // Must run after the visibility reset above, since it only switches panels on or off
            // for the current state.
            dealShareState(viewHolder, myShareListBean);

            // The touch listener drives only the arrow animation; it does not consume the touch.
            viewHolder.ll_share_hint.setOnTouchListener(new OnViewTouchEvent(mContext,viewHolder.iv_arrow));
            // Each button gets its own OnClickEvent with a fixed action code and this row's bean
            // and position, so a Handler message always names the row that was tapped.
            viewHolder.tv_contact.setOnClickListener(new OnClickEvent(myShareListBean,OnClickEvent.CONTACT,position));
            viewHolder.tv_evaluation.setOnClickListener(new OnClickEvent(myShareListBean,OnClickEvent.EVALUATION,position));
            viewHolder.tv_send_goods.setOnClickListener(new OnClickEvent(myShareListBean,OnClickEvent.SEND_GOODS,position));
            viewHolder.tv_delete.setOnClickListener(new OnClickEvent(myShareListBean,OnClickEvent.DELETE,position));
            //跳转到活动详情
            convertView.setOnClickListener(new OnClickEvent(myShareListBean,OnClickEvent.SHARE_DETAIL,position));
        }

        return convertView;
    }

    //处理分享出去任务的状态
    private void dealShareState(ViewHolder viewHolder, MyShareListBean myShareListBean) {
        // 任务的状态：0:审批中；1：成功；2：结束；3：已取消；4:审批失败；8:资料待完善；9、10:结束
        try {
            // Null inputs leave the row with the hidden panels getView already set.
            if (viewHolder == null || myShareListBean == null) {
                return;
            }
            //是否有人申请 0,无人    >0 有人
            int applyNum = 0;
            // A null applicant list counts as zero applicants.
            ArrayList<ApplyUserInfoBean> applyUserInfoBeanList = myShareListBean.getApplyUserInfoBeanList();

            if (applyUserInfoBeanList != null) {
                applyNum = applyUserInfoBeanList.size();
            }

            // The contact button depends only on whether anyone applied, not on the state.
            if (applyNum > 0) {
                viewHolder.tv_contact.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_contact.setVisibility(View.GONE);
            }

            // A null or blank state skips the switch, so the status text and icon keep their
            // earlier values.
            String stateStr = myShareListBean.getState();
            
            //分享类型
        	String shareType = myShareListBean.getShareInfoBean().getShareType();
            
            // Any exception, such as a NumberFormatException from a non-numeric state, is caught
            // below and only printed, so the row keeps whatever was set before it.
            if (stateStr != null && !"".equals(stateStr.trim())) {
                int state = Integer.parseInt(stateStr.trim());

                // Made visible first because the default case hides it, and this view may come
                // from a recycled row.
                viewHolder.iv_state_flag.setVisibility(View.VISIBLE);

                // 1:显示发货按钮；2:显示评价按钮
                int flag = myShareListBean.getFlag();

                // States 2, 9 and 10 run the same ending logic; 3 shows the cancel panel with the
                // delete button; 4 shows the failure panel with the reason; 0, 1 and 8 change only
                // the text and icon.
                switch (state) {
                    case 0:
                        viewHolder.tv_state.setText("审批中");
                        viewHolder.iv_state_flag.setImageResource(R.drawable.share_ok_flag);
                        break;
                    // Only shareType "GOODS" gets the alternative text; any other type, including
                    // null, gets the default.
                    case 1:
                    	
                    	if("GOODS".equals(shareType)){
                    		viewHolder.tv_state.setText("进行中");
                    	}else{
                    		viewHolder.tv_state.setText("发布成功");
                    	}
                    	
                        
                        viewHolder.iv_state_flag.setImageResource(R.drawable.share_ok_flag);
                        break;
                    // Flag 1 shows send-goods and flag 2 shows evaluation. Any other flag hides
                    // both, and the function bar then stays only if someone applied. For example,
                    // flag 0 with two applicants leaves a bar holding only the contact button, and
                    // flag 0 with no applicants hides the bar and the divider.
                    case 2:
                    	
                    	if("GOODS".equals(shareType)){
                    		viewHolder.tv_state.setText("已结束");
                    	}else{
                    		viewHolder.tv_state.setText("已结束");
                    	}
                    	
                        
                        viewHolder.iv_state_flag.setImageResource(R.drawable.share_end_flag);
                        viewHolder.ll_function.setVisibility(View.VISIBLE);
                        viewHolder.v_divider_line.setVisibility(View.VISIBLE);
                        if (flag == 1) {
                            viewHolder.tv_evaluation.setVisibility(View.GONE);
                            viewHolder.tv_send_goods.setVisibility(View.VISIBLE);
                        } else if (flag == 2) {
                            viewHolder.tv_evaluation.setVisibility(View.VISIBLE);
                            viewHolder.tv_send_goods.setVisibility(View.GONE);
                        } else {
                            viewHolder.tv_evaluation.setVisibility(View.GONE);
                            viewHolder.tv_send_goods.setVisibility(View.GONE);
                            // Without this check an ended share with no applicants and no flag
                            // action would show an empty function bar.
                            if(applyNum > 0){
                            	viewHolder.ll_function.setVisibility(View.VISIBLE);
                            	viewHolder.v_divider_line.setVisibility(View.VISIBLE);
                            }else{
                            	viewHolder.ll_function.setVisibility(View.GONE);
                            	viewHolder.v_divider_line.setVisibility(View.GONE);
                            }
                        }
                        break;
                    // Only this state reveals ll_cancel, which holds tv_delete.
                    case 3:
                        viewHolder.tv_state.setText("已取消");
                        viewHolder.v_divider_line.setVisibility(View.VISIBLE);
                        viewHolder.ll_cancel.setVisibility(View.VISIBLE);
                        viewHolder.iv_state_flag.setImageResource(R.drawable.share_fail_flag);
                        break;
                    // Only this state reveals ll_share_fail, where the hint row and the reason set
                    // in getView appear.
                    case 4:
                        viewHolder.tv_state.setText("发布失败");
                        viewHolder.v_divider_line.setVisibility(View.VISIBLE);
                        viewHolder.ll_share_fail.setVisibility(View.VISIBLE);
                        viewHolder.iv_state_flag.setImageResource(R.drawable.share_fail_flag);
                        break;
                    case 8:
                    	 viewHolder.tv_state.setText("资料待完善");
                         viewHolder.iv_state_flag.setImageResource(R.drawable.share_ok_flag);
                         break;
                    // Same display as state 2.
                    case 9:
                    	viewHolder.tv_state.setText("已结束");
                        viewHolder.iv_state_flag.setImageResource(R.drawable.share_end_flag);
                        viewHolder.ll_function.setVisibility(View.VISIBLE);
                        viewHolder.v_divider_line.setVisibility(View.VISIBLE);
                        if (flag == 1) {
                            viewHolder.tv_evaluation.setVisibility(View.GONE);
                            viewHolder.tv_send_goods.setVisibility(View.VISIBLE);
                        } else if (flag == 2) {
                            viewHolder.tv_evaluation.setVisibility(View.VISIBLE);
                            viewHolder.tv_send_goods.setVisibility(View.GONE);
                        } else {
                            viewHolder.tv_evaluation.setVisibility(View.GONE);
                            viewHolder.tv_send_goods.setVisibility(View.GONE);
                            if(applyNum > 0){
                            	viewHolder.ll_function.setVisibility(View.VISIBLE);
                            	viewHolder.v_divider_line.setVisibility(View.VISIBLE);
                            }else{
                            	viewHolder.ll_function.setVisibility(View.GONE);
                            	viewHolder.v_divider_line.setVisibility(View.GONE);
                            }
                        }
                        break;
                    // Same display as state 2.
                    case 10:
                    	viewHolder.tv_state.setText("已结束");
                        viewHolder.iv_state_flag.setImageResource(R.drawable.share_end_flag);
                        viewHolder.ll_function.setVisibility(View.VISIBLE);
                        viewHolder.v_divider_line.setVisibility(View.VISIBLE);
                        
                        if (flag == 1) {
                            viewHolder.tv_evaluation.setVisibility(View.GONE);
                            viewHolder.tv_send_goods.setVisibility(View.VISIBLE);
                        } else if (flag == 2) {
                            viewHolder.tv_evaluation.setVisibility(View.VISIBLE);
                            viewHolder.tv_send_goods.setVisibility(View.GONE);
                        } else {
                            viewHolder.tv_evaluation.setVisibility(View.GONE);
                            viewHolder.tv_send_goods.setVisibility(View.GONE);
                            if(applyNum > 0){
                            	viewHolder.ll_function.setVisibility(View.VISIBLE);
                            	viewHolder.v_divider_line.setVisibility(View.VISIBLE);
                            }else{
                            	viewHolder.ll_function.setVisibility(View.GONE);
                            	viewHolder.v_divider_line.setVisibility(View.GONE);
                            }
                        }
                        break;
                    // An unknown numeric state, such as 5, clears the text and hides the status
                    // icon.
                    default:
                    	viewHolder.tv_state.setText("");
                        viewHolder.iv_state_flag.setVisibility(View.GONE);
                        break;
                }
            }

        } catch (Exception e) {
            // The failure is printed and otherwise ignored.
            e.printStackTrace();
        }

    }

    /**
     * Fields are filled again on every getView call, not only when the row is inflated.
     */
    private class ViewHolder {
        private TextView tv_time; //发布时间
        private TextView tv_share_type; //分享类型
        private ImageView iv_goods_icon; //物品图标
        private TextView tv_title; //标题
        private ImageView iv_state_flag; //状态标志
        private TextView tv_state; //任务状态
        private View v_divider_line; //分割线
        private LinearLayout ll_function; //功能栏
        private TextView tv_contact; //联系方
        private TextView tv_evaluation; //评价
        private TextView tv_send_goods; //发货
        private LinearLayout ll_cancel; //取消提示
        private TextView tv_delete; //删除按钮

        private LinearLayout ll_share_fail; //失败栏显示
        private LinearLayout ll_share_hint; //提示点中区域
        private ImageView iv_arrow; //箭头图标，用于点中后翻转
        private LinearLayout ll_fail_reason; //原因提示区域
        private TextView tv_fail_reason; //原因展示
    }

    /**
     * 图标点中处理
     */
    private class OnViewTouchEvent implements View.OnTouchListener {

        /**
         * The arrow image that is rotated, not the view that was touched.
         */
        private View view;

        private Context mContext;

        public OnViewTouchEvent(Context context, View v) {
            mContext = context;
            view = v;
        }


        @SuppressLint("NewApi")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the release starts the animation, so each completed tap rotates the arrow once.
            if (event.getAction() == MotionEvent.ACTION_UP) {

                // On SDK 11 and below the arrow does not rotate.
                if (Build.VERSION.SDK_INT > 11) {
                    float t = view.getRotation();
                    // Rotates from the current angle by 180 degrees over 500 ms; for example 0
                    // goes to 180, and the next release goes from 180 to 360.
                    ObjectAnimator oa = ObjectAnimator.ofFloat(view, "rotation", t + 0, t + 180);
                    oa.setDuration(500);
                    oa.start();
                }

            }
            // Returning false leaves the touch unconsumed, so the row's normal touch handling
            // still runs.
            return false;
        }
    }

    /**
     * The action code given at construction becomes Message.what, so the Handler must switch on
     * CONTACT, EVALUATION, DELETE, SEND_GOODS and SHARE_DETAIL.
     */
    private class OnClickEvent implements View.OnClickListener {
        /** 联系方 **/
        public static final int CONTACT = 0x01;
        /** 评价 **/
        public static final int EVALUATION = 0x02;
        /** 删除 **/
        public static final int DELETE = 0x03;
        /** 发货 **/
        public static final int SEND_GOODS = 0x04;
        /** 分享详情 **/
        public static final int SHARE_DETAIL = 0x05;

        /**
         * Holds one of the action codes; 0x00 matches no case, so such a listener sends nothing.
         */
        private int flag = 0x00;

        /**
         * Captured at bind time and sent as arg1, so the Handler knows which list position the
         * action belongs to.
         */
        private int position;

        public OnClickEvent(MyShareListBean shareListBean, int f,int pos) {
            myShareListBean = shareListBean;
            flag = f;
            position = pos;
        }
        
        private MyShareListBean myShareListBean;

        @Override
        public void onClick(View v) {

            // A null bean sends nothing.
            if (myShareListBean != null) {

                // Every case builds the same kind of Message and differs only in what.
                switch (flag) {

                    case CONTACT:
                        Message messageContact = new Message();
                        messageContact.what = CONTACT;
                        messageContact.obj = myShareListBean;
                        messageContact.arg1 = position;
                        mHandler.sendMessage(messageContact);
                        break;
                    case EVALUATION:
                        Message messageEvaluation = new Message();
                        messageEvaluation.what = EVALUATION;
                        messageEvaluation.obj = myShareListBean;
                        messageEvaluation.arg1 = position;
                        mHandler.sendMessage(messageEvaluation);
                        break;
                    case DELETE:
                        Message messageDelete = new Message();
                        messageDelete.what = DELETE;
                        messageDelete.obj = myShareListBean;
                        messageDelete.arg1 = position;
                        mHandler.sendMessage(messageDelete);
                        break;
                    case SEND_GOODS:
                        Message messageSendGoods = new Message();
                        messageSendGoods.what = SEND_GOODS;
                        messageSendGoods.obj = myShareListBean;
                        messageSendGoods.arg1 = position;
                        mHandler.sendMessage(messageSendGoods);
                        break;
                    case SHARE_DETAIL:
                        Message messageShareDetail = new Message();
                        messageShareDetail.what = SHARE_DETAIL;
                        messageShareDetail.obj = myShareListBean;
                        messageShareDetail.arg1 = position;
                        mHandler.sendMessage(messageShareDetail);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
