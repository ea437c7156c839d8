/*
 * Binds the user's request list into rows of the myrequest_item layout, showing each request's
 * first image, title, creation time, a state label and, depending on the item's flag, a contact or
 * evaluation button. setData swaps in a list and refreshes the view, and getView reads each
 * MyRequestListBean and its ShareInfoBean for every row. Taps are not handled here. The row, the
 * contact button and the evaluation button each post a Message to the Handler given to the
 * constructor, with what set to TOACTIVITYDETAIL, SENDMSG or APPRISE and obj holding the matching
 * bean, so that Handler must switch on these three codes.
 */
package com.sf.sfshare.usercenter.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.usercenter.bean.MyRequestListBean;
import com.sf.sfshare.usercenter.bean.ShareInfoBean;
import com.sf.sfshare.usercenter.bean.ShareUserInfoBean;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

/**
 * 我的请求列表适配器
 */
public class MyRequestListAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 数据结合
     */
    private ArrayList<MyRequestListBean> mRequestListBeanList;

    /**
     * xml --> view
     */
    private LayoutInflater inflater;

    //评价
    private static final int APPRISE = 561;

    //发消息
    private static final int SENDMSG = 565;

    //跳转到详情
    private static final int TOACTIVITYDETAIL = 569;

    /**
     * Receives every click Message this adapter builds; it is used without a null check, so the
     * constructor must be given a non-null Handler.
     */
    private Handler mHandler;

    /**
     * 构造函数
     * @param context
     */
    public MyRequestListAdapter(Context context, Handler mHandler) {
        this.mContext = context;
        this.mHandler = mHandler;
        // Starts with an empty list so getCount reports 0 until setData is called.
        mRequestListBeanList = new ArrayList<MyRequestListBean>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置数据集合
     * @param shareListBeanList
     */
    public void setData(ArrayList<MyRequestListBean> shareListBeanList) {
        // Keeps the caller's list by reference; null is accepted and makes getCount report 0.
        mRequestListBeanList = shareListBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRequestListBeanList == null ? 0 : mRequestListBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        // Valid only for 0 <= position < getCount.
        return mRequestListBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id names a different item after setData changes the
        // list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the root's layout params are not resolved against the
            // list.
            convertView = inflater.inflate(R.layout.myrequest_item, null);
            //图片
            holder.goodsImage = (ImageView) convertView.findViewById(R.id.goodsImage);
            //进度条
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            //title
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);

            //状态
            holder.tv_requeststate = (TextView) convertView.findViewById(R.id.tv_requeststate);

            //发布时间
            holder.tv_public_date = (TextView) convertView.findViewById(R.id.tv_public_date);

            //联系方按钮
            holder.tv_contact = (TextView) convertView.findViewById(R.id.tv_contact);

            //评价
            holder.tv_apprise = (TextView) convertView.findViewById(R.id.tv_apprise);

            // The holder is stored on the row so a recycled row reuses its lookups instead of
            // calling findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyRequestListBean myRequestListBean = mRequestListBeanList.get(position);
        if (myRequestListBean != null) {
            ShareInfoBean shareInfoBean  = myRequestListBean.getShareInfoBean();
            if (shareInfoBean != null) {

                String imageUrl = shareInfoBean.getFirstImg();
                ServiceUtil.loadGoodsImage(imageUrl, holder.goodsImage,
                        holder.progress);

                //赋值标题

                holder.tv_title.setText(shareInfoBean.getTitle());
                //赋值发布时间
                holder.tv_public_date.setText(ServiceUtil.parseSimpleDateShowFormat(shareInfoBean.getCreateTm()));

                //申请状态
                String reqstate = myRequestListBean.getState();
                // The default equals the state "1" text, so a null state and any value not matched
                // below, such as "6", show that same label.
                String stateText = "已提交申请";
                if (reqstate == null || reqstate.equals("1")) {
                    stateText = "已提交申请";
                } else if (reqstate.equals("2")) {
                    stateText = "成功申请";
                } else if (reqstate.equals("3")) {
                    stateText = "申请失败";
                } else if (reqstate.equals("4")) {
                    stateText = "资料待完善";
                } else if (reqstate.equals("5")) {
                    stateText = "取消申请";
                } else if (reqstate.equals("9")) {
                    // States "9" and "10" share one label.
                    stateText = "已结束";
                } else if (reqstate.equals("10")) {
                    stateText = "已结束";
                }
                holder.tv_requeststate.setText(stateText);

                // A fresh listener is set on every bind because row views are recycled; it
                // captures this position's ShareInfoBean so a tap reports the row now shown.
                convertView.setOnClickListener(new ItemOnClickListener(shareInfoBean));

                //显示联系方和评价按钮
                //根据ITEM的FLAG标示来确定联系方按钮和评价按钮的显示和隐藏
                String flag = myRequestListBean.getFlag();
                // Flag "0" hides both buttons, "1" shows only contact, "2" shows only evaluation,
                // and a null flag hides both.
                if (flag != null) {
                    if (flag.equals("0")) {
                        //都隐藏
                        holder.tv_contact.setVisibility(View.GONE);
                        holder.tv_apprise.setVisibility(View.GONE);

                    } else if (flag.equals("1")) {
                        //显示联系方按钮
                        holder.tv_contact.setVisibility(View.VISIBLE);
                        holder.tv_apprise.setVisibility(View.GONE);
                    } else if (flag.equals("2")) {
                        //显示评价按钮
                        holder.tv_contact.setVisibility(View.GONE);
                        holder.tv_apprise.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.tv_contact.setVisibility(View.GONE);
                    holder.tv_apprise.setVisibility(View.GONE);
                }
                // Listeners are attached even when the buttons are hidden; contact carries the
                // item's ShareUserInfoBean, evaluation the whole request bean.
                holder.tv_contact.setOnClickListener(new OnContactListener(myRequestListBean.getShareUserInfoBean()));
                holder.tv_apprise.setOnClickListener(new OnAppriseListener(myRequestListBean));

            }

        }

        return convertView;
    }


    private class ViewHolder {
        //商品图片
        private ImageView goodsImage;
        //标题
        private TextView tv_title;
        /** 进度条 **/
        private ProgressBar progress;
        //状态
        private TextView tv_requeststate;
        //发布时间
        private TextView tv_public_date;
        //联系方按钮
        private TextView tv_contact;
        //评价
        private TextView tv_apprise;
    }


    class ItemOnClickListener implements View.OnClickListener {

        private ShareInfoBean shareInfoBean;

        public ItemOnClickListener(ShareInfoBean shareInfoBean) {
            this.shareInfoBean = shareInfoBean;
        }

        @Override
        public void onClick(View v) {
            // what tells the Handler which tap this is; obj is the ShareInfoBean captured when the
            // row was bound.
            Message msg = new Message();
            msg.obj = shareInfoBean;
            msg.what = TOACTIVITYDETAIL;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 联系方按钮监听
     */
    class OnContactListener implements View.OnClickListener {

        private ShareUserInfoBean shareUserInfoBean;

        public OnContactListener(ShareUserInfoBean shareUserInfoBean) {
            this.shareUserInfoBean = shareUserInfoBean;
        }

        @Override
        public void onClick(View v) {
            Message msg = new Message();
            // The bean is sent as captured, so obj is null when the item had no ShareUserInfoBean.
            msg.obj = shareUserInfoBean;
            msg.what = SENDMSG;
            mHandler.sendMessage(msg);

        }
    }

    /**
     * 评价按钮监听
     */
    class OnAppriseListener implements View.OnClickListener {

        private MyRequestListBean myRequestListBean;

        public OnAppriseListener(MyRequestListBean myRequestListBean) {
            this.myRequestListBean = myRequestListBean;
        }
        @Override
        public void onClick(View v) {
            Message msg = new Message();
            // The Handler gets the full request bean, so it can read both the share and the user
            // data.
            msg.obj = myRequestListBean;
            msg.what = APPRISE;
            mHandler.sendMessage(msg);

        }
    }


}
