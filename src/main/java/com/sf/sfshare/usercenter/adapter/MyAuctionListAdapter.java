/*
 * Binds the user's own auction posts to list rows, showing time, section, picture, title and a
 * state badge, plus bottom bars chosen by state and by the bean's flag. getView first hides every
 * optional section, then fills text and images from the bean's ShareInfoBean, then calls
 * dealShareState to reveal what the state needs. Each button and the row itself get an
 * OnClickEvent that forwards the bean, an action code and the row position to the handler, leaving
 * the action to whoever handles those messages. Releasing a touch on the hint row spins its arrow
 * through OnViewTouchEvent.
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
import com.sf.sfshare.usercenter.bean.MyAuctionListBean;
import com.sf.sfshare.usercenter.bean.ShareInfoBean;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

/**
 * 我的发布拍卖列表Adapter
 * 
 */
public class MyAuctionListAdapter extends BaseAdapter {
    /** context */
    private Context mContext = null;

    /** Handler */
    private Handler mHandler = null;

    /** 拍卖列表展示数据源 */
    private ArrayList<MyAuctionListBean> mAuctionListBeanList;

    /** 自定义View对象加载 */
    private LayoutInflater inflater;

    /**
     * 构造函数
     * 
     * @param mContext
     *            Context
     * @param mHandler
     *            Handler
     */
    public MyAuctionListAdapter(Context mContext, Handler mHandler) {

        this.mContext = mContext;
        this.mHandler = mHandler;
        mAuctionListBeanList = new ArrayList<MyAuctionListBean>();

        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 填充数据并加载列表
     * 
     * @param auctionListBeanList
     *            拍卖列表数据
     */
    public void setData(ArrayList<MyAuctionListBean> auctionListBeanList) {

        // Replaces the list by reference and redraws; passing null makes getCount return 0.
        this.mAuctionListBeanList = auctionListBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return mAuctionListBeanList == null ? 0 : mAuctionListBeanList.size();
    }

    @Override
    public Object getItem(int position) {

        // Not null-safe like getCount, so it is only valid for positions below getCount.
        return mAuctionListBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Row ids are simply positions, so an id changes when earlier rows are removed.
        return position;
    }

    /**
     * 点击事件统一处理
     */
    private class OnClickEvent implements View.OnClickListener {

        /** 联系 */
        public static final int CONTACT = 1;
        /** 评价 */
        public static final int EVALUATION = 2;
        /** 删除 */
        public static final int DELETE = 3;
        /** 发货 */
        public static final int SEND_GOODS = 4;
        /** 商品详情 */
        public static final int SHARE_DETAIL = 5;

        /** 点击的类型 */
        private int flag = 0;
        /** 当前数据对象 */
        private MyAuctionListBean myShareListBean;
        /** 当前的位置 */
        private int position;

        /**
         * 构造函数
         * 
         * @param myShareListBean
         *            内部Bean
         * @param flag
         *            标志位
         * @param position
         *            行号
         */
        public OnClickEvent(MyAuctionListBean myShareListBean, int flag, int position) {

            // Captured per bind, so each listener reports the bean and row it was bound to rather
            // than those of whatever the recycled view shows later.
            this.myShareListBean = myShareListBean;
            this.flag = flag;
            this.position = position;
        }

        /**
         * Each case builds a fresh Message with what set to the action code (1 contact, 2
         * evaluation, 3 delete, 4 send goods, 5 detail), obj set to the row's bean and arg1 set to
         * its position. For example, delete on row 3 sends what 3 with arg1 3. An unknown flag
         * sends nothing.
         */
        @Override
        public void onClick(View v) {

            // A null bean sends no message at all.
            if (null == myShareListBean) {
                return;
            }

            switch (flag) {
                case CONTACT:
                    Message msg = new Message();
                    msg.what = CONTACT;
                    msg.obj = myShareListBean;
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                    break;
                case EVALUATION:
                    Message eval_msg = new Message();
                    eval_msg.what = EVALUATION;
                    eval_msg.obj = myShareListBean;
                    eval_msg.arg1 = position;
                    mHandler.sendMessage(eval_msg);
                    break;
                case DELETE:
                    Message delete_msg = new Message();
                    delete_msg.what = DELETE;
                    delete_msg.obj = myShareListBean;
                    delete_msg.arg1 = position;
                    mHandler.sendMessage(delete_msg);
                    break;
                case SEND_GOODS:
                    Message goods_msg = new Message();
                    goods_msg.what = SEND_GOODS;
                    goods_msg.obj = myShareListBean;
                    goods_msg.arg1 = position;
                    mHandler.sendMessage(goods_msg);
                    break;
                case SHARE_DETAIL:
                    Message detail_message = new Message();
                    detail_message.what = SHARE_DETAIL;
                    detail_message.obj = myShareListBean;
                    detail_message.arg1 = position;
                    mHandler.sendMessage(detail_message);
                    break;
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyAuctionListBean myShareListBean = mAuctionListBeanList.get(position);
        ShareInfoBean shareInfoBean = null;

        ViewHolder viewHolder;
        // The holder is created only when inflating, but the lookups below run on every bind and
        // overwrite its fields either way.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView =
                    inflater.inflate(R.layout.item_my_auction_list_item_v37, null);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        viewHolder.tv_share_type = (TextView) convertView.findViewById(R.id.tv_share_type);
        viewHolder.iv_goods_icon = (ImageView) convertView.findViewById(R.id.iv_goods_icon);
        viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        viewHolder.iv_state_flag = (ImageView) convertView.findViewById(R.id.iv_state_flag);
        viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
        viewHolder.v_divider_line =
                convertView.findViewById(R.id.v_divider_line);
        viewHolder.ll_function = (LinearLayout) convertView.findViewById(R.id.ll_function);

        viewHolder.tv_contact = (TextView) convertView.findViewById(R.id.tv_contact);
        viewHolder.tv_evaluation = (TextView) convertView.findViewById(R.id.tv_evaluation);
        viewHolder.tv_send_goods = (TextView) convertView.findViewById(R.id.tv_send_goods);
        viewHolder.ll_cancel = (LinearLayout) convertView.findViewById(R.id.ll_cancel);
        viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
        viewHolder.ll_share_fail = (LinearLayout) convertView.findViewById(R.id.ll_share_fail);

        viewHolder.ll_share_hint = (LinearLayout) convertView.findViewById(R.id.ll_share_hint);
        viewHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
        viewHolder.ll_fail_reason =
                (LinearLayout) convertView.findViewById(R.id.ll_fail_reason);
        viewHolder.tv_fail_reason =
                (TextView) convertView.findViewById(R.id.tv_fail_reason);

        // Default Hidden Start
        viewHolder.v_divider_line.setVisibility(View.GONE);
        // Recycled rows may still show bars revealed for an earlier item, so every optional
        // section is hidden first and dealShareState reopens only what the current state needs.
        viewHolder.ll_function.setVisibility(View.GONE);
        viewHolder.ll_cancel.setVisibility(View.GONE);
        viewHolder.ll_share_fail.setVisibility(View.GONE);
        viewHolder.ll_fail_reason.setVisibility(View.GONE);
        // Default Hidden End

        if (null != myShareListBean) {
            // A null bean leaves shareInfoBean null, which takes the clearing branch below.
            shareInfoBean = myShareListBean.getShareInfoBean();
        }

        // Load Data
        if (null != shareInfoBean) {
            // The creation time is reformatted through ServiceUtil before display.
            viewHolder.tv_time.setText(ServiceUtil.
                    parseSimpleDateShowFormat(shareInfoBean.getCreateTm()));
            viewHolder.tv_share_type.setText(shareInfoBean.getSectionName());

            String goodsIcon = shareInfoBean.getFirstImg();
            // A null or blank image URL shows the placeholder drawable; otherwise loading is
            // handed to ServiceUtil with the target view.
            if (null == goodsIcon || "".equals(goodsIcon.trim())) {
                viewHolder.iv_goods_icon.setImageResource(R.drawable.icon_nomal);
            } else {
                ServiceUtil.loadGoodsImage(goodsIcon, viewHolder.iv_goods_icon);
            }
            viewHolder.tv_title.setText(shareInfoBean.getTitle());

            String approvaReason = shareInfoBean.getApprovaReason();
            // The reason is trimmed and prefixed with a label, so " too blurry " shows as 原因：too
            // blurry. Blank reasons clear the field, so a recycled row shows no stale reason.
            if (null == approvaReason || "".equals(approvaReason.trim())) {
                viewHolder.tv_fail_reason.setText("");
            } else {
                viewHolder.tv_fail_reason.setText("原因：" + approvaReason.trim());
            }

            // A new ExpandableLayout is built on every bind from the hint row and the reason
            // panel, after the reason text has been set.
            new ExpandableLayout(viewHolder.ll_share_hint,
                    viewHolder.ll_fail_reason).init(mContext);

            // 根据状态信息判断，加载不同的显示界面
            dealShareState(viewHolder, myShareListBean);

            // Listeners are recreated on each bind so every one carries this row's bean and
            // position.
            viewHolder.ll_share_hint.setOnTouchListener(new OnViewTouchEvent(mContext, viewHolder.iv_arrow));
            viewHolder.tv_contact.setOnClickListener(new OnClickEvent(myShareListBean,
                    OnClickEvent.CONTACT, position));
            viewHolder.tv_evaluation.setOnClickListener(new OnClickEvent(myShareListBean,
                    OnClickEvent.EVALUATION, position));
            viewHolder.tv_send_goods.setOnClickListener(new OnClickEvent(myShareListBean,
                    OnClickEvent.SEND_GOODS, position));
            viewHolder.tv_delete.setOnClickListener(new OnClickEvent(myShareListBean,
                    OnClickEvent.DELETE, position));
            // Tapping anywhere else on the row sends the detail action code.
            convertView.setOnClickListener(new OnClickEvent(myShareListBean,
                    OnClickEvent.SHARE_DETAIL, position));
        } else {
            // With no data, every text is cleared and the click listeners are removed, so a
            // recycled row keeps nothing from its previous item.
            viewHolder.tv_time.setText("");
            viewHolder.tv_share_type.setText("");
            viewHolder.iv_goods_icon.setImageResource(R.drawable.icon_nomal);
            viewHolder.tv_title.setText("");
            viewHolder.tv_fail_reason.setText("");
            viewHolder.tv_state.setText("");
            viewHolder.iv_state_flag.setVisibility(View.GONE);
            viewHolder.tv_contact.setOnClickListener(null);
            viewHolder.tv_evaluation.setOnClickListener(null);
            viewHolder.tv_send_goods.setOnClickListener(null);
            viewHolder.tv_delete.setOnClickListener(null);
            convertView.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * 根据状态信息判断，加载不同的显示界面
     * 
     * @param viewHolder
     */
    private void dealShareState(ViewHolder viewHolder, MyAuctionListBean myAuctionListBean) {

        // Chooses the state text, the badge and the bottom bars from the bean's state string and
        // flag. A state that is not an integer throws NumberFormatException, which the catch
        // prints; the row is then left as set up to that point.
        try {
            if (null == viewHolder || null == myAuctionListBean) {
                return;
            }

            // The applicant count is the size of the applicant list, or 0 when the list is null.
            // The contact button shows only when the count is above 0, whatever the state.
            int applyNum = 0;
            ArrayList<ApplyUserInfoBean> applyUserInfoBeanList =
                    myAuctionListBean.getApplyUserInfoBeanList();
            if (null != applyUserInfoBeanList) {
                applyNum = applyUserInfoBeanList.size();
            }

            if (applyNum > 0) {
                viewHolder.tv_contact.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_contact.setVisibility(View.GONE);
            }

            String stateStr = myAuctionListBean.getState();
            int flag = myAuctionListBean.getFlag();
            // A null or blank state returns here, before the badge is made visible.
            if (null == stateStr || "".equals(stateStr.trim())) {
                return;
            }

            // Whitespace is trimmed first, so " 2 " parses as 2.
            int state = Integer.parseInt(stateStr.trim());
            viewHolder.iv_state_flag.setVisibility(View.VISIBLE);

            // States 0, 1 and 8 only set the text and the ok badge. States 2, 9 and 10 share
            // identical handling with the end badge and the function bar. States 3 and 4 reveal
            // the cancel or failure section. Any other number clears the text and hides the badge.
            switch (state) {
                case 0:
                    viewHolder.tv_state.setText("审批中");
                    viewHolder.iv_state_flag.setImageResource(R.drawable.share_ok_flag);
                    break;
                case 1:
                    viewHolder.tv_state.setText("进行中");
                    viewHolder.iv_state_flag.setImageResource(R.drawable.share_ok_flag);
                    break;
                case 2:
                    viewHolder.tv_state.setText("已结束");
                    viewHolder.iv_state_flag.setImageResource(R.drawable.share_end_flag);
                    viewHolder.ll_function.setVisibility(View.VISIBLE);
                    viewHolder.v_divider_line.setVisibility(View.VISIBLE);

                    // Flag 1 shows only send goods and flag 2 only evaluation. Any other flag
                    // shows neither and keeps the bar only when someone applied. For example, flag
                    // 0 with no applicants hides the bar and divider again, though the lines above
                    // opened them.
                    if (flag == 1) {
                        viewHolder.tv_evaluation.setVisibility(View.GONE);
                        viewHolder.tv_send_goods.setVisibility(View.VISIBLE);
                    } else if (flag == 2) {
                        viewHolder.tv_evaluation.setVisibility(View.VISIBLE);
                        viewHolder.tv_send_goods.setVisibility(View.GONE);
                    } else {
                        viewHolder.tv_evaluation.setVisibility(View.GONE);
                        viewHolder.tv_send_goods.setVisibility(View.GONE);

                        // 无申请人时隐藏底部功能条和底部分割线
                        if (applyNum > 0) {
                            viewHolder.ll_function.setVisibility(View.VISIBLE);
                            viewHolder.v_divider_line.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.ll_function.setVisibility(View.GONE);
                            viewHolder.v_divider_line.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 3:
                    viewHolder.tv_state.setText("已取消");
                    viewHolder.v_divider_line.setVisibility(View.VISIBLE);
                    // Cancelled posts reveal the section holding the delete button, together with
                    // the divider.
                    viewHolder.ll_cancel.setVisibility(View.VISIBLE);
                    viewHolder.iv_state_flag.setImageResource(R.drawable.share_fail_flag);
                    break;
                case 4:
                    viewHolder.tv_state.setText("发布失败");
                    viewHolder.v_divider_line.setVisibility(View.VISIBLE);
                    // Failed posts reveal the failure section with the divider.
                    viewHolder.ll_share_fail.setVisibility(View.VISIBLE);
                    viewHolder.iv_state_flag.setImageResource(R.drawable.share_fail_flag);
                    break;
                case 8:
                    viewHolder.tv_state.setText("资料待完善");
                    viewHolder.iv_state_flag.setImageResource(R.drawable.share_ok_flag);
                    break;
                case 9:
                    viewHolder.tv_state.setText("已结束");
                    viewHolder.iv_state_flag.setImageResource(R.drawable.share_end_flag);
                    viewHolder.ll_function.setVisibility(View.VISIBLE);
                    viewHolder.v_divider_line.setVisibility(View.VISIBLE);

                    // Same flag and applicant rules as state 2.
                    if (flag == 1) {
                        viewHolder.tv_evaluation.setVisibility(View.GONE);
                        viewHolder.tv_send_goods.setVisibility(View.VISIBLE);
                    } else if (flag == 2) {
                        viewHolder.tv_evaluation.setVisibility(View.VISIBLE);
                        viewHolder.tv_send_goods.setVisibility(View.GONE);
                    } else {
                        viewHolder.tv_evaluation.setVisibility(View.GONE);
                        viewHolder.tv_send_goods.setVisibility(View.GONE);

                        // 无申请人时隐藏底部功能条和底部分割线
                        if (applyNum > 0) {
                            viewHolder.ll_function.setVisibility(View.VISIBLE);
                            viewHolder.v_divider_line.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.ll_function.setVisibility(View.GONE);
                            viewHolder.v_divider_line.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 10:
                    viewHolder.tv_state.setText("已结束");
                    viewHolder.iv_state_flag.setImageResource(R.drawable.share_end_flag);
                    viewHolder.ll_function.setVisibility(View.VISIBLE);
                    viewHolder.v_divider_line.setVisibility(View.VISIBLE);

                    // Same flag and applicant rules as states 2 and 9.
                    if (flag == 1) {
                        viewHolder.tv_evaluation.setVisibility(View.GONE);
                        viewHolder.tv_send_goods.setVisibility(View.VISIBLE);
                    } else if (flag == 2) {
                        viewHolder.tv_evaluation.setVisibility(View.VISIBLE);
                        viewHolder.tv_send_goods.setVisibility(View.GONE);
                    } else {
                        viewHolder.tv_evaluation.setVisibility(View.GONE);
                        viewHolder.tv_send_goods.setVisibility(View.GONE);

                        // 无申请人时隐藏底部功能条和底部分割线
                        if (applyNum > 0) {
                            viewHolder.ll_function.setVisibility(View.VISIBLE);
                            viewHolder.v_divider_line.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.ll_function.setVisibility(View.GONE);
                            viewHolder.v_divider_line.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    viewHolder.tv_state.setText("");
                    // Unknown states hide the badge, undoing the VISIBLE set just before the
                    // switch.
                    viewHolder.iv_state_flag.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存对象
     */
    private class ViewHolder {
        /** 时间 */
        private TextView tv_time;
        /** 分享类型 */
        private TextView tv_share_type;
        /** 商品图片 */
        private ImageView iv_goods_icon;
        /** 标题 */
        private TextView tv_title;
        /** 状态标识图片 */
        private ImageView iv_state_flag;
        /** 状态：失败、成功 */
        private TextView tv_state;

        /** 底部分割线 */
        private View v_divider_line;
        /** 底部功能模块 */
        private LinearLayout ll_function;

        /** 联系模块 */
        private TextView tv_contact;
        /** 评价模块 */
        private TextView tv_evaluation;
        /** 发货模块 */
        private TextView tv_send_goods;
        /** 删除模块layout */
        private LinearLayout ll_cancel;
        /** 删除 */
        private TextView tv_delete;
        /** 失败信息layout */
        private LinearLayout ll_share_fail;

        /**
         * Arrow beside the hint row, rotated by OnViewTouchEvent when a touch on the row ends.
         */
        private ImageView iv_arrow;
        /** 收缩筐布局 */
        private LinearLayout ll_share_hint;
        /** 折叠内容 */
        private LinearLayout ll_fail_reason;
        // 详细原因
        private TextView tv_fail_reason;
    }

    /**
     * Turns the given view half a turn each time a touch on the watched view ends, without
     * consuming the event.
     */
    private class OnViewTouchEvent implements View.OnTouchListener {
        private Context mContext;
        private View view;

        public OnViewTouchEvent(Context mContext, View view) {
            this.mContext = mContext;
            this.view = view;
        }

        @Override
        @SuppressLint("NewApi")
        public boolean onTouch(View v, MotionEvent event) {

            // Only the release of a touch animates; down and move events pass through untouched.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Runs only above API level 11; on older devices the arrow stays still. It starts
                // from the current rotation so repeated taps keep turning: an arrow at 180 degrees
                // animates to 360 over 500 ms.
                if (Build.VERSION.SDK_INT > 11) {
                    // 旋转动画
                    float currentRotation = view.getRotation();
                    ObjectAnimator.ofFloat(view, "rotation", 0f + currentRotation,
                            180f + currentRotation).setDuration(500).start();
                }
            }
            return false;// 如果返回true则其他点击事件无法响应
        }
    }

}
