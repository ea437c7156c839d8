/*
 * Shows system messages (MessagesDetailInfo) in rows of the social_system_mes_detail_item layout
 * and, on tap, opens a screen chosen by the message's type string. getView reuses rows through a
 * ViewHolder tag and fills in the time, image, title and content. It also writes the formatted
 * time back into the message object, so the message data is changed as rows are displayed. The
 * click listener compares the type against fixed codes. Most codes start an activity with the
 * message key as an extra; a few start one with no key or with nothing else set.
 */
package com.sf.sfshare.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.activity.ReportListActivity;
import com.sf.sfshare.auctionshare.activity.AuctionDetailMainActivity;
import com.sf.sfshare.bean.MessagesDetailInfo;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.trial.activity.BusinessDetailActivity;
import com.sf.sfshare.us.activity.UserFeedbackDetailActivity;
import com.sf.sfshare.usercenter.activity.MyRequestActivity;
import com.sf.sfshare.usercenter.activity.MyShareMainActivity;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.chat.bean.TimeStyleUtil;

import java.util.ArrayList;

/**
 * 类的描述： 系统消息列表
 */
public class SystemMesDetailAdapter extends BaseAdapter {

    private UserInfoBean friendUserInfo;

    private ArrayList<MessagesDetailInfo> messagesList;

    private Context context;

    private LayoutInflater mInflater;

    private String myUserId;

    public SystemMesDetailAdapter(Context con,
            ArrayList<MessagesDetailInfo> list, UserInfoBean friendUserInfo) {
        context = con;
        messagesList = list;
        this.friendUserInfo = friendUserInfo;
        mInflater = LayoutInflater.from(context);
        myUserId = ServiceUtil.getUserId(context);
    }

    @Override
    public int getCount() {

        // The list must not be null here, because size() is called on it without a check.
        return messagesList.size();
    }

    @Override
    public Object getItem(int positon) {
        return messagesList.get(positon);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The row is inflated and its views looked up only once per new view; recycled views bring
        // their holder through the tag.
        if (null == convertView) {
            convertView =
                    mInflater.inflate(
                            R.layout.social_system_mes_detail_item, null);
            holder = new ViewHolder();
            holder.imgViewShareImg =
                    (ImageView) convertView.findViewById(R.id.imgViewShareImg);
            holder.texContent =
                    (TextView) convertView.findViewById(R.id.texContent);
            holder.txtShareContent =
                    (TextView) convertView.findViewById(R.id.txtShareContent);
            holder.txtTime =
                    (TextView) convertView.findViewById(R.id.txtTime);
            holder.layoutBg =
                    (LinearLayout) convertView.findViewById(R.id.layoutBg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String tiemData = messagesList.get(position).getCreateTm();

        String timeInfo = "";

        // A non-null createTm is parsed with the pattern "yyyyMMddHHmmssSS". A null value clears
        // the text so a recycled row does not show the old time.
        if (tiemData != null) {
            timeInfo =
                    TimeStyleUtil.getDateShowStyle(tiemData,
                            "yyyyMMddHHmmssSS");
            holder.txtTime.setText(timeInfo);

            // The display string is stored back into the message. Only rows that have been bound
            // get this value, so messages never scrolled into view keep whatever they held before.
            messagesList.get(position).setTiemInfo(timeInfo);
        } else {
            holder.txtTime.setText("");
        }

        // The first image URL goes to loadGoodsImage with no blank check or visibility change, so
        // the image view stays visible on every row.
        ServiceUtil.loadGoodsImage(messagesList.get(position).getFirstImg(),
                holder.imgViewShareImg);
        holder.texContent.setText(messagesList.get(position).getTitle());
        holder.txtShareContent.setText(messagesList.get(position)
                .getContent());

        // Captured as final so the listener acts on this row's message. A new listener replaces
        // the old one on each bind of a reused view.
        final MessagesDetailInfo mMessagesDetailInfo =
                messagesList.get(position);

        holder.layoutBg
                .setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Types "APP" and "FA" both open DetailMainActivity and pass the message
                        // key as "shareId".
                        if ("APP".equals(mMessagesDetailInfo.get_type())) {

                            Intent intent =
                                    new Intent(context,
                                            DetailMainActivity.class);
                            intent.putExtra("shareId",
                                    mMessagesDetailInfo.get_key());
                            context.startActivity(intent);

                        } else if ("AUCTION".equals(mMessagesDetailInfo
                                .get_type())) {
                            // An "AUCTION" type opens AuctionDetailMainActivity with the key as
                            // the share id.
                            Intent intent =
                                    new Intent(context,
                                            AuctionDetailMainActivity.class);
                            intent.putExtra("shareId",
                                    mMessagesDetailInfo.get_key());
                            context.startActivity(intent);
                        } else if ("AUCTION"
                                .equals(mMessagesDetailInfo.get_type())) {
                            Intent intent =
                                    new Intent(context,
                                            BusinessDetailActivity.class);
                            intent.putExtra("shareId",
                                    mMessagesDetailInfo.get_key());
                            context.startActivity(intent);
                        } else if ("INFORM".equals(mMessagesDetailInfo
                                .get_type())) {
                            // 举报对象页面
                            Intent intent = new Intent();
                            // Report notices open the report list with the fixed extra type
                            // "INFORMER"; no message key is passed.
                            intent.setClass(context, ReportListActivity.class);
                            intent.putExtra("type", "INFORMER");
                            context.startActivity(intent);
                        } else if ("FB".equals(mMessagesDetailInfo.get_type())) {
                            // Feedback messages pass their key under "feedback_id" rather than
                            // "shareId".
                            Intent intent = new Intent();
                            intent.setClass(context,
                                    UserFeedbackDetailActivity.class);
                            intent.putExtra("feedback_id",
                                    mMessagesDetailInfo.get_key());
                            context.startActivity(intent);

                        } else if ("OFFLINE".equals(mMessagesDetailInfo
                                .get_type())) {
                            // 下线消息不跳转

                        } else if ("FA".equals(mMessagesDetailInfo.get_type())) {

                            Intent intent =
                                    new Intent(context,
                                            DetailMainActivity.class);
                            intent.putExtra("shareId",
                                    mMessagesDetailInfo.get_key());
                            context.startActivity(intent);

                        } else if ("WS".equals(mMessagesDetailInfo.get_type())) {

                            Intent intent = new Intent();
                            intent.setClass(context, MyShareMainActivity.class);
                            // The static tab index must be set before startActivity so
                            // MyShareMainActivity opens on the wait-to-send tab. The value stays
                            // in that static field after this call.
                            MyShareMainActivity.CURRENT_PAGE_INDEX =
                                    MyShareMainActivity.TAB_INDEX_WAIT_SEND;
                            context.startActivity(intent);

                        } else if ("WR".equals(mMessagesDetailInfo.get_type())) {
                            // "WR" opens the request list with no extras. "OFFLINE" and any type
                            // not listed here start nothing.
                            Intent intent = new Intent();
                            intent.setClass(context, MyRequestActivity.class);
                            context.startActivity(intent);
                        }

                    }
                });

        return convertView;
    }

    final class ViewHolder {

        ImageView imgViewShareImg;

        TextView txtShareContent;

        TextView texContent;

        LinearLayout layoutBg;

        TextView txtTime;
    }

    /**
     * Replaces the backing list and redraws. The new list must be non-null, because getCount calls
     * size() on it directly.
     */
    public void dataChange(ArrayList<MessagesDetailInfo> list) {
        messagesList = list;
        notifyDataSetChanged();
    }

    /**
     * Redraws after the caller has changed the current list in place.
     */
    public void dataChange() {

        notifyDataSetChanged();
    }
}
