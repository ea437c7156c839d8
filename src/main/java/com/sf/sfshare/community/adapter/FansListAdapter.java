/*
 * Builds list rows for a list of FansBean items and turns taps on a row's avatar, relation icon
 * and message icon into messages sent to the Handler given at construction. setData swaps in a new
 * list and refreshes the view, and getView fills a new or recycled row from the item at that
 * position and its nested CommunityUserInfoBean. Each tap listener is an OnClickEvent that carries
 * the bean, the row position and a type string, and the handler decides what happens based on the
 * message's what value.
 */
package com.sf.sfshare.community.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.community.activity.FansListActivity;
import com.sf.sfshare.community.bean.CommunityUserInfoBean;
import com.sf.sfshare.community.bean.FansBean;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

/**
 * Fansadapter.
 */
public class FansListAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater inflater;

    /**
     * Starts empty and is replaced as a whole by setData; it becomes null if setData is passed
     * null.
     */
    private ArrayList<FansBean> mFansBeanList;

    /**
     * Receives every click message from the rows; OnClickEvent uses it without a null check, so it
     * must be set before any row is tapped.
     */
    private Handler mHandler;

    public FansListAdapter(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        inflater = LayoutInflater.from(mContext);
        mFansBeanList = new ArrayList<FansBean>();
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to it show up
     * at the next refresh.
     */
    public void setData(ArrayList<FansBean> fansBeanList) {
        mFansBeanList = fansBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Treats a null list as empty, so after setData(null) the view asks for no rows and
        // getItem and getView are not reached.
        return mFansBeanList == null ? 0 : mFansBeanList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mFansBeanList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Ids are plain positions, so an item's id changes whenever its place in the list changes.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The entry itself may be null; the bean and its user info are checked separately below,
        // so a null entry still yields a blank row.
        final FansBean fansBean = mFansBeanList.get(position);
        CommunityUserInfoBean communityUserInfoBean = null;
        if (fansBean != null) {
            communityUserInfoBean = fansBean.getCommunityUserInfoBean();
        }

        ViewHolder viewHolder;
        // A new row gets a holder stored as its tag, and a recycled row brings back the holder it
        // was given when first inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_fans_list_item,
                    null);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The child views are looked up again on every call, so the holder's fields are refilled
        // even for recycled rows.
        viewHolder.iv_user_icon = (ImageView) convertView
                .findViewById(R.id.iv_user_icon);
        viewHolder.tv_username = (TextView) convertView
                .findViewById(R.id.tv_username);
        viewHolder.tv_content = (TextView) convertView
                .findViewById(R.id.tv_content);
        viewHolder.iv_relation = (ImageView) convertView
                .findViewById(R.id.iv_relation);
        viewHolder.iv_send_msg = (ImageView) convertView
                .findViewById(R.id.iv_send_msg);

        // Each branch sets the text, image and listener, so a recycled row never keeps the values
        // or click target of the item it showed before.
        if (fansBean != null) {
            viewHolder.tv_content.setText(fansBean.getContent());
            if (fansBean.isFollowed()) {
                viewHolder.iv_relation
                        .setImageResource(R.drawable.both_friended_icon);
            } else {
                viewHolder.iv_relation
                        .setImageResource(R.drawable.add_friend_btn_press);
            }
            viewHolder.iv_relation.setOnClickListener(new OnClickEvent(
                    fansBean, position,
                    OnClickEvent.FOLLOW));
        } else {
            viewHolder.iv_relation
                    .setImageResource(R.drawable.add_friend_btn_press);
            viewHolder.tv_content.setText("");
            viewHolder.iv_relation
                    .setOnClickListener(null);
        }

        if (communityUserInfoBean != null) {
            String imgIcon = communityUserInfoBean.getImg();
            if (imgIcon != null && !"".equals(imgIcon.trim())) {
                ServiceUtil.loadUserIconRound(
                        imgIcon,
                        viewHolder.iv_user_icon);
            } else {
                viewHolder.iv_user_icon
                        .setImageResource(R.drawable.avatar1);
            }
            // The empty type matches neither FOLLOW nor MESSAGE, so an avatar tap sends a message
            // whose what keeps the value obtainMessage gave it.
            viewHolder.iv_user_icon
                    .setOnClickListener(new OnClickEvent(fansBean,
                            position, ""));
            viewHolder.tv_username.setText(communityUserInfoBean.getNickName());
            viewHolder.iv_send_msg.setOnClickListener(new OnClickEvent(
                    fansBean, position,
                    OnClickEvent.MESSAGE));
        } else {
            viewHolder.iv_user_icon
                    .setImageResource(R.drawable.avatar1);
            viewHolder.iv_user_icon.setOnClickListener(null);
            viewHolder.tv_username.setText("");
            viewHolder.iv_send_msg
                    .setOnClickListener(null);
        }


        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_user_icon, iv_relation, iv_send_msg;
        private TextView tv_username, tv_content;
    }

    /**
     * Packs one tap into a Message: what comes from the type, obj is the bean, and the data Bundle
     * holds the row position under the key "position".
     */
    private class OnClickEvent implements View.OnClickListener {

        public static final String FOLLOW = "follow";
        public static final String MESSAGE = "message";

        private FansBean fansBean;
        private int position;
        private String type;

        public OnClickEvent(FansBean fansBean, int position, String type) {
            this.fansBean = fansBean;
            this.position = position;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            Message msg = mHandler.obtainMessage();
            if (FOLLOW.equals(type)) {
                msg.what = FansListActivity.FOLLOW;
            } else if (MESSAGE.equals(type)) {
                msg.what = FansListActivity.MESSAGE;
            }

            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            msg.obj = fansBean;
            msg.setData(bundle);
            // The message was obtained from this handler, so it is already targeted at it and is
            // queued for the handler's thread.
            mHandler.sendMessage(msg);
        }
    }
}
