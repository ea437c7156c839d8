/*
 * Shows users as avatar-and-name rows and lets the user toggle a selection of them. selectedList
 * holds the chosen user ids, and getView marks a row's avatar background as selected when its id
 * is in that list. Each row's click listener adds or removes the id, updates the row's selected
 * state and tells the handler through a message. That message's obj is the user bean and its what
 * is 1 for added or 0 for removed. Avatars load asynchronously and are drawn with rounded corners.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.SimpleUserInfoBean;

import java.util.ArrayList;

public class SimpleUserInfoAdapter extends BaseAdapter {
    private ArrayList<SimpleUserInfoBean> simpleUserInfoBeanList;
    private LayoutInflater inflater;
    private Context mContext;
    private Handler mHandler;
    private ArrayList<String> selectedList;
    /**
     * 用于图片异步载入
     */
    private AsyncImageLoader imageLoader;

    public SimpleUserInfoAdapter(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
        simpleUserInfoBeanList = new ArrayList<SimpleUserInfoBean>();
        selectedList = new ArrayList<String>();
        inflater = LayoutInflater.from(context);
        imageLoader = new AsyncImageLoader();
    }

    public void setData(ArrayList<SimpleUserInfoBean> simpleUserInfoBeanList) {
        this.simpleUserInfoBeanList = simpleUserInfoBeanList;
        notifyDataSetChanged();
    }

    /**
     * Replaces the selection without calling notifyDataSetChanged, so visible rows show the new
     * selection only when next bound; clicks then edit this same list object.
     */
    public void setSelectList(ArrayList<String> selectList) {
        this.selectedList = selectList;
    }

    @Override
    public int getCount() {
        return (simpleUserInfoBeanList == null) ? 0 : simpleUserInfoBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return simpleUserInfoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleUserInfoBean simpleUserInfoBean = simpleUserInfoBeanList.get(position);
        ViewHolder viewHolder = null;
        // Only the holder object is reused; its views are looked up again on every bind below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_simple_userinfo_item, null);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.ll_simpleUserInfo = (LinearLayout) convertView.findViewById(R.id.ll_simpleUserInfo);
        viewHolder.rl_userIcon = (RelativeLayout) convertView.findViewById(R.id.rl_userIcon);
        viewHolder.iv_userIcon_bg = (ImageView) convertView.findViewById(R.id.iv_userIcon_bg);
        // Made non-clickable so touches on the avatar background fall through to the row layout's
        // click listener.
        viewHolder.iv_userIcon_bg.setClickable(false); // 不响应点击
        viewHolder.iv_userIcon = (ImageView) convertView.findViewById(R.id.iv_userIcon);
        viewHolder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
        if (simpleUserInfoBean != null) {
            viewHolder.tv_userName.setText(simpleUserInfoBean.getNickName());
            // 图片分配
            imageLoader.loadDrawable(simpleUserInfoBean.getUserImg(), viewHolder.iv_userIcon, new AsyncImageLoader.ImageCallBack() {
                @Override
                public void imageLoaded(String imageUrl, Drawable imageDrawable, ImageView imageView) {
                    // A loaded image is redrawn with rounded corners; when no drawable arrives,
                    // the default avatar is shown instead.
                    if (imageDrawable != null && imageView != null) {
                        imageView.setImageBitmap(PictureUtils.getRoundedCornerBitmap((((BitmapDrawable) imageDrawable)
                                .getBitmap())));
                    } else {
                        imageView.setImageResource(R.drawable.avatar1);
                    }
                }
            });
            // Selection is derived from selectedList again on each bind, so a recycled row cannot
            // keep the previous user's selected state.
            viewHolder.iv_userIcon_bg.setSelected(selectedList.contains(simpleUserInfoBean.getUserId()));
            // The listener gets rl_userIcon, the avatar container; setSelected on a ViewGroup also
            // passes the selected state down to its child views.
            viewHolder.ll_simpleUserInfo.setOnClickListener(new OnClickEvent(simpleUserInfoBean, viewHolder.rl_userIcon));
        }

        return convertView;
    }

    private class ViewHolder {
        private LinearLayout ll_simpleUserInfo;
        private RelativeLayout rl_userIcon;
        private ImageView iv_userIcon_bg;
        private ImageView iv_userIcon;
        private TextView tv_userName;
    }

    private class OnClickEvent implements View.OnClickListener {
        private SimpleUserInfoBean simpleUserInfoBean;
        private View view;

        public OnClickEvent(SimpleUserInfoBean simpleUserInfoBean, View view) {
            this.simpleUserInfoBean = simpleUserInfoBean;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            if (simpleUserInfoBean != null) {
                String userId = simpleUserInfoBean.getUserId();
                Message msg = mHandler.obtainMessage();
                msg.obj = simpleUserInfoBean;
                // Toggles membership: an id already in the list is removed and reported as what 0,
                // otherwise it is added and reported as what 1. Because add runs only when
                // contains is false, the same id is never added twice.
                if (selectedList.contains(userId)) {
                    selectedList.remove(userId);
                    view.setSelected(false);
                    msg.what = 0; // 移除
                } else {
                    selectedList.add(userId);
                    view.setSelected(true);
                    msg.what = 1;// 添加
                }
                mHandler.sendMessage(msg);
            }
        }
    }
}
