/*
 * Feeds a ListView with one row per ShareCircleInfo, showing the post time, a type label, a
 * content preview, praise and comment counts, and action buttons. getView inflates a row only when
 * no recycled view is passed in, and keeps the child views in a ViewHolder stored as the row's
 * tag. The delete, praise, comment and forward actions become Messages sent to the Handler given
 * to the constructor, using codes defined on HisCommunityActivity. The content and poster areas
 * start activities directly instead. A praise tap changes the shared list in place (flag, count
 * and praiser list) right after posting its message, then asks the list to redraw.
 */
package com.sf.sfshare.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.auctionshare.activity.AuctionDetailMainActivity;
import com.sf.sfshare.bean.CommentsData;
import com.sf.sfshare.bean.CommentsInfo;
import com.sf.sfshare.bean.InsertCommentDataInfo;
import com.sf.sfshare.bean.ShareCircleInfo;
import com.sf.sfshare.bean.ShareCirclePraiseInfo;
import com.sf.sfshare.bean.ShareCirclePraises;
import com.sf.sfshare.bean.ShareCircleSnapshotInfo;
import com.sf.sfshare.bean.ShareCircleUserInfo;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.community.activity.HisCommunityActivity;
import com.sf.sfshare.controls.CommentsControl;
import com.sf.sfshare.trial.activity.BusinessDetailActivity;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.chat.bean.TimeStyleUtil;
import com.sf.sfshare.wish.activity.WishDetailActivity;

import java.util.ArrayList;

/**
 * 他的圈子
 */
public class HisCommunityAdapter extends BaseAdapter {

    /**
     * The constructor stores the caller's list reference, and dataChange(list) replaces it.
     * getCount treats a null list as empty, while getItem and getView index into the list
     * directly.
     */
    private ArrayList<ShareCircleInfo> shareCircleInfoList;
    /**
     * These five codes are compared with snapshotInfo.get_type(). For any other value no label is
     * changed and the content block stays hidden.
     */
    private static final String TYPE_WISH = "WISH";
    private static final String TYPE_SHARE = "SHA";
    private static final String TYPE_SUNSHARE = "SAI";
    private static final String TYPE_TRIAL = "TRIAL";
    private static final String TYPE_AUCTION = "AUCTION";

    private LayoutInflater mInflater;
    private Context mContext;
    private Handler mHandler;
    /**
     * Set once in the constructor and set again whenever the delete button is tapped. getView
     * compares it with the poster's id to decide whether the delete button is shown.
     */
    private String myUserId = "";

    public HisCommunityAdapter(Context con,
                               ArrayList<ShareCircleInfo> shareCircleInfo, Handler mhandler) {
        mContext = con;
        shareCircleInfoList = shareCircleInfo;
        mInflater = LayoutInflater.from(mContext);
        mHandler = mhandler;
        myUserId = ServiceUtil.getUserId(mContext);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the ListView asks for no views.
        return shareCircleInfoList == null ? 0 : shareCircleInfoList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return shareCircleInfoList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row position doubles as the item id, so ids are not stable if the list is reordered
        // or replaced.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A fresh row is inflated and its children are looked up once. A recycled row gets its
        // holder back from the tag, so every field below must be reset on each bind or it keeps
        // values from the row it showed before.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.item_his_community_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ll_userinfo = (LinearLayout) convertView
                    .findViewById(R.id.ll_userinfo);
            viewHolder.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_time);
            viewHolder.ll_praise = (LinearLayout) convertView
                    .findViewById(R.id.ll_praise);
            viewHolder.ll_comment = (LinearLayout) convertView
                    .findViewById(R.id.ll_comment);

            viewHolder.iv_delete = (ImageView) convertView
                    .findViewById(R.id.iv_delete);
            viewHolder.iv_praise_icon = (ImageView) convertView
                    .findViewById(R.id.iv_praise_icon);
            viewHolder.tv_praise_num = (TextView) convertView
                    .findViewById(R.id.tv_praise_num);
            viewHolder.iv_comment_icon = (ImageView) convertView
                    .findViewById(R.id.iv_comment_icon);
            viewHolder.tv_comment_num = (TextView) convertView
                    .findViewById(R.id.tv_comment_num);
            viewHolder.iv_forword = (ImageView) convertView
                    .findViewById(R.id.iv_forword);

            viewHolder.tv_trial_share_label = (TextView) convertView
                    .findViewById(R.id.tv_trial_share_label);
            viewHolder.tv_wish_label = (TextView) convertView
                    .findViewById(R.id.tv_wish_label);
            viewHolder.tv_sun_share_label = (TextView) convertView
                    .findViewById(R.id.tv_sun_share_label);
            viewHolder.tv_share_label = (TextView) convertView
                    .findViewById(R.id.tv_share_label);
            viewHolder.tv_bidding_share_label = (TextView) convertView
                    .findViewById(R.id.tv_bidding_share_label);

            viewHolder.commentsControl = (CommentsControl) convertView
                    .findViewById(R.id.commentsControl);

            viewHolder.ll_content = (LinearLayout) convertView
                    .findViewById(R.id.ll_content);
            viewHolder.iv_goods_img = (ImageView) convertView
                    .findViewById(R.id.iv_goods_img);
            viewHolder.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            viewHolder.tv_story = (TextView) convertView
                    .findViewById(R.id.tv_story);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // These locals are final so the click listeners created below can capture them. indexItem
        // is the position at bind time, and it is what every handler message carries.
        final ShareCircleInfo mShareCircleInfo = shareCircleInfoList
                .get(position);
        final ShareCircleSnapshotInfo snapshotInfo = mShareCircleInfo
                .getSnapshotInfo();
        mShareCircleInfo.getExtDonatorInfo();
        final ShareCircleUserInfo shareCircleUserInfo = mShareCircleInfo
                .getUser();
        final ShareCirclePraiseInfo shareCirclePraiseInfo = mShareCircleInfo
                .getRelateToSnapshotInfo();
        final int indexItem = position;

        // The snapshot's createTm is turned into display text by TimeStyleUtil. This line and the
        // type lookup below expect the snapshot to be non-null.
        String tiem = TimeStyleUtil.getTimeMessage(snapshotInfo.getCreateTm());
        viewHolder.tv_time.setText(tiem);

        /** 点赞区域 **/
        if (shareCirclePraiseInfo != null) {
            // When praise info exists, its praises and comments objects and both inner lists are
            // used without null checks.
            ArrayList<ShareCircleUserInfo> praiseUserList = shareCirclePraiseInfo
                    .getPraises().getUserInfos();
            ArrayList<CommentsData> commentList = shareCirclePraiseInfo
                    .getComments().getComments();
            // The praise and comment panel is hidden only when both lists are empty. Otherwise it
            // is rebuilt with this row's position, the two lists, the handler and the praise
            // total, then refreshed.
            if (praiseUserList.size() == 0 && commentList.size() == 0) {
                viewHolder.commentsControl.setVisibility(View.GONE);
            } else {
                viewHolder.commentsControl.setVisibility(View.VISIBLE);
                viewHolder.commentsControl.createView(position, praiseUserList,
                        commentList, mHandler, shareCirclePraiseInfo
                                .getPraises().getPraiseCount());
                viewHolder.commentsControl.updateControl();

            }
        } else {
            viewHolder.commentsControl.setVisibility(View.GONE);
        }
        // Both views are hidden first because a recycled row may still show them from another
        // item. The branches below show them again only where they apply.
        viewHolder.ll_content.setVisibility(View.GONE);
        viewHolder.iv_delete.setVisibility(View.GONE);
        // The delete icon appears only on the current user's own posts. A listener left on a
        // recycled row is harmless because the icon stays GONE.
        if (myUserId.equals(shareCircleUserInfo.getUserid())) {
            viewHolder.iv_delete.setVisibility(View.VISIBLE);
            viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user id is read again at click time and checked before a DELETE_ITEM
                    // message is sent with the row index in its bundle under "indexItem".
                    myUserId = ServiceUtil.getUserId(mContext);
                    if (myUserId.equals(shareCircleUserInfo.getUserid())) {
                        Message msg = mHandler.obtainMessage(HisCommunityActivity.DELETE_ITEM);
                        Bundle bundle = new Bundle();
                        bundle.putInt("indexItem", indexItem);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }
        final String type = snapshotInfo.get_type();

        /** 给item赋值 **/

        showTypeLabel(viewHolder, type);
        // Share, wish, trial and auction posts show the image, title and story, and open a detail
        // screen when tapped. Only the first image is loaded. With no images the default drawable
        // is shown instead.
        if (TYPE_SHARE.equals(type) || TYPE_WISH.equals(type)
                || TYPE_TRIAL.equals(type) || TYPE_AUCTION.equals(type)) {
            viewHolder.ll_content.setVisibility(View.VISIBLE);
            ArrayList<String> imgs = snapshotInfo.getImgs();
            if (imgs != null && imgs.size() > 0) {
                ServiceUtil
                        .loadGoodsImage(snapshotInfo.getImgs().get(0),
                                viewHolder.iv_goods_img);
            } else {
                viewHolder.iv_goods_img
                        .setImageResource(R.drawable.icon_nomal);
            }

            viewHolder.tv_content.setText(mShareCircleInfo.getTitle());
            viewHolder.tv_story.setText(mShareCircleInfo
                    .getStory());
            viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Key and type are read from the snapshot at click time. Wish posts pass the
                    // key as "wishId" to WishDetailActivity. The other three types pass it as
                    // "shareId" to their own detail activities.
                    final String shareId = snapshotInfo.get_key();
                    final String shareType = snapshotInfo.get_type();

                    if (TYPE_SHARE.equals(shareType)) {
                        Intent intent = new Intent(mContext, DetailMainActivity.class);
                        intent.putExtra("shareId", shareId);
                        mContext.startActivity(intent);
                    } else if (TYPE_WISH.equals(shareType)) {
                        Intent intent = new Intent();
                        intent.putExtra("wishId", shareId);
                        intent.setClass(mContext, WishDetailActivity.class);
                        mContext.startActivity(intent);
                    } else if (TYPE_TRIAL.equals(shareType)) {
                        Intent intent = new Intent(mContext, BusinessDetailActivity.class);
                        intent.putExtra("shareId", shareId);
                        mContext.startActivity(intent);
                    } else if (TYPE_AUCTION.equals(shareType)) {
                        Intent intent = new Intent(mContext, AuctionDetailMainActivity.class);
                        intent.putExtra("shareId", shareId);
                        mContext.startActivity(intent);
                    }
                }
            });
        } else if (TYPE_SUNSHARE.equals(type)) {
            // Sun-share posts show the same preview, but the click listener is cleared so that a
            // listener left on a recycled row from another type cannot open a detail screen.
            viewHolder.ll_content.setVisibility(View.VISIBLE);
            viewHolder.ll_content.setOnClickListener(null);
            ArrayList<String> imgs = snapshotInfo.getImgs();
            if (imgs != null && imgs.size() > 0) {
                ServiceUtil
                        .loadGoodsImage(snapshotInfo.getImgs().get(0),
                                viewHolder.iv_goods_img);
            } else {
                viewHolder.iv_goods_img
                        .setImageResource(R.drawable.icon_nomal);
            }

            viewHolder.tv_content.setText(mShareCircleInfo.getTitle());
            viewHolder.tv_story.setText(mShareCircleInfo
                    .getStory());
        }

        // Rows without praise info show as not praised with a count of 0, which setPraiseBtnStyle
        // renders as the plain praise text.
        boolean myPraise = shareCirclePraiseInfo != null
                && shareCirclePraiseInfo.getPraises().isPraise();
        int praiseCount = shareCirclePraiseInfo == null ? 0
                : shareCirclePraiseInfo.getPraises().getPraiseCount();

        setPraiseBtnStyle(viewHolder.ll_praise, viewHolder.iv_praise_icon,
                viewHolder.tv_praise_num, myPraise, praiseCount);

        // The holder is copied to a final local so the praise listener can restyle this row's
        // button directly.
        final ViewHolder holder = viewHolder;

        viewHolder.ll_praise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Taps do nothing when the row has no praise info or when the post belongs to the
                // current user. The owner is read from the list entry at indexItem at tap time.
                if (shareCirclePraiseInfo != null && !ServiceUtil.getUserId(mContext).equals(
                        shareCircleInfoList.get(indexItem).getUser()
                                .getUserid())) {

                    ShareCirclePraises shareCirclePraises = shareCirclePraiseInfo
                            .getPraises();
                    boolean isPraise = shareCirclePraises.isPraise();
                    // 调用赞接口
                    Message msg = mHandler.obtainMessage(HisCommunityActivity.REQUEST_DO_PRAISE);
                    Bundle bundle = new Bundle();
                    bundle.putInt("indexItem", indexItem);
                    bundle.putBoolean("praise", isPraise);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);

                    // The count moves by one toward the new state, and the button is restyled at
                    // once without waiting for any reply from the handler's side.
                    isPraise = isPraise ? false : true;// 是否赞
                    int count = shareCirclePraises.getPraiseCount();
                    if (isPraise) {
                        count++;
                    } else {
                        count--;
                    }
                    setPraiseBtnStyle(holder.ll_praise, holder.iv_praise_icon,
                            holder.tv_praise_num, isPraise, count);
                    // The flag and count are written back into the shared model so later rebinds
                    // and the panel show the new values. updatePraiseIconSytle then adds or
                    // removes the user's avatar and redraws the list.
                    shareCirclePraises.setPraise(isPraise);
                    shareCirclePraises.setPraiseCount(count);
                    updatePraiseIconSytle(indexItem, isPraise);
                }

            }
        });

        // The comment count comes as text. Null, blank or non-positive values show the label 评论,
        // otherwise the trimmed number is shown. For example, " 5 " shows "5" and "0" shows 评论.
        // The text must be an integer for parseInt.
        CommentsInfo comments = shareCirclePraiseInfo == null ? null
                : shareCirclePraiseInfo.getComments();

        String commentCount = comments == null ? null : comments.getCommentCount();

        if (comments == null || commentCount == null
                || "".equals(commentCount.trim())
                || Integer.parseInt(commentCount.trim()) <= 0) {
            viewHolder.tv_comment_num.setText("评论");
        } else {
            viewHolder.tv_comment_num.setText("" + commentCount.trim());
        }
        viewHolder.ll_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks the activity to open comment input for this row. Location index 0 and empty
                // content are sent in an InsertCommentDataInfo as the message object with code
                // COMMENT_SHOW.
                InsertCommentDataInfo insertDataInfo = new InsertCommentDataInfo();
                insertDataInfo.setItemIndex(indexItem);
                insertDataInfo.setLocationIndex(0);
                insertDataInfo.setContent("");

                Message msg = mHandler.obtainMessage(HisCommunityActivity.COMMENT_SHOW);
                msg.obj = insertDataInfo;
                mHandler.sendMessage(msg);

            }
        });
        // 跳转到个人中心
        viewHolder.ll_userinfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the poster area opens HisCommunityActivity for that poster, passing
                // their id as "user_id". Taps on the current user's own posts do nothing.
                if (!ServiceUtil.getUserId(mContext).equals(
                        shareCircleUserInfo.getUserid())) {
                    Intent intent = new Intent(mContext, HisCommunityActivity.class);
                    intent.putExtra("user_id", shareCircleUserInfo.getUserid());
                    mContext.startActivity(intent);
                }
            }
        });

        // 转发
        viewHolder.iv_forword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forwarding sends the whole snapshot object as msg.obj with code FORWORD_SHARE.
                // The activity decides what to do with it.
                Message msg = mHandler
                        .obtainMessage(HisCommunityActivity.FORWORD_SHARE);
                msg.obj = snapshotInfo;
                mHandler.sendMessage(msg);
            }
        });
        return convertView;
    }

    /**
     * For each known type exactly one of the five labels is made visible and the other four are
     * hidden. An unrecognized type leaves all five labels as they were.
     */
    private void showTypeLabel(ViewHolder viewHolder, String type) {
        if (TYPE_SHARE.equals(type)) {
            viewHolder.tv_trial_share_label.setVisibility(View.GONE);
            viewHolder.tv_wish_label.setVisibility(View.GONE);
            viewHolder.tv_sun_share_label.setVisibility(View.GONE);
            viewHolder.tv_share_label.setVisibility(View.VISIBLE);
            viewHolder.tv_bidding_share_label.setVisibility(View.GONE);
        } else if (TYPE_WISH.equals(type)) {
            viewHolder.tv_trial_share_label.setVisibility(View.GONE);
            viewHolder.tv_wish_label.setVisibility(View.VISIBLE);
            viewHolder.tv_sun_share_label.setVisibility(View.GONE);
            viewHolder.tv_share_label.setVisibility(View.GONE);
            viewHolder.tv_bidding_share_label.setVisibility(View.GONE);
        } else if (TYPE_TRIAL.equals(type)) {
            viewHolder.tv_trial_share_label.setVisibility(View.VISIBLE);
            viewHolder.tv_wish_label.setVisibility(View.GONE);
            viewHolder.tv_sun_share_label.setVisibility(View.GONE);
            viewHolder.tv_share_label.setVisibility(View.GONE);
            viewHolder.tv_bidding_share_label.setVisibility(View.GONE);
        } else if (TYPE_SUNSHARE.equals(type)) {
            viewHolder.tv_trial_share_label.setVisibility(View.GONE);
            viewHolder.tv_wish_label.setVisibility(View.GONE);
            viewHolder.tv_sun_share_label.setVisibility(View.VISIBLE);
            viewHolder.tv_share_label.setVisibility(View.GONE);
            viewHolder.tv_bidding_share_label.setVisibility(View.GONE);
        } else if (TYPE_AUCTION.equals(type)) {
            viewHolder.tv_trial_share_label.setVisibility(View.GONE);
            viewHolder.tv_wish_label.setVisibility(View.GONE);
            viewHolder.tv_sun_share_label.setVisibility(View.GONE);
            viewHolder.tv_share_label.setVisibility(View.GONE);
            viewHolder.tv_bidding_share_label.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the child views looked up once per inflated row, so rebinding a recycled row skips
     * findViewById. It is stored in and read back from the row's tag.
     */
    private class ViewHolder {
        private LinearLayout ll_userinfo;
        private TextView tv_time;
        private LinearLayout ll_praise;
        private LinearLayout ll_comment;
        private ImageView iv_delete;
        private ImageView iv_praise_icon;
        private TextView tv_praise_num;
        private ImageView iv_comment_icon;
        private TextView tv_comment_num;
        private ImageView iv_forword;

        private TextView tv_trial_share_label;
        private TextView tv_wish_label;
        private TextView tv_sun_share_label;
        private TextView tv_share_label;
        private TextView tv_bidding_share_label;

        private CommentsControl commentsControl;
        private LinearLayout ll_content;
        private ImageView iv_goods_img;
        private TextView tv_content;
        private TextView tv_story;
    }

    /**
     * 设置点赞按钮样式
     *
     * @param layoutPraise
     * @param imgViewPraise
     * @param txtPraise
     * @param isPraise      是否点赞过
     */
    private void setPraiseBtnStyle(LinearLayout layoutPraise,
                                   ImageView imgViewPraise, TextView txtPraise, boolean isPraise,
                                   int praiseCount) {
        // A positive count is shown as a number, and zero or a negative count shows the
        // R.string.praise text. The icon's selected state shows whether the current user has
        // praised the post.
        if (praiseCount > 0) {
            txtPraise.setText("" + praiseCount);
        } else {
            txtPraise.setText(R.string.praise);
        }

        imgViewPraise.setSelected(isPraise);

    }

    /**
     * 更新赞列表及头像
     *
     * @param itemIndex
     * @param praiseStatue
     */
    @SuppressWarnings("unchecked")
    private void updatePraiseIconSytle(int itemIndex, boolean praiseStatue) {
        try {

            // Reads the praiser list of the row at itemIndex from the shared list. That row's
            // praise info and praises are expected to be non-null, and any exception in this block
            // is printed and swallowed.
            ShareCircleInfo shareCircleInfo = shareCircleInfoList
                    .get(itemIndex);
            ShareCirclePraiseInfo shareCirclePraiseInfo = shareCircleInfo
                    .getRelateToSnapshotInfo();
            ArrayList<ShareCircleUserInfo> praiseUserList = shareCirclePraiseInfo
                    .getPraises().getUserInfos();

            if (praiseStatue) {

                // On praise, a minimal entry holding only the current user's id and avatar is put
                // at index 0, so the newest praiser is listed first.
                ShareCircleUserInfo userInfo = new ShareCircleUserInfo();
                String myUserId = ServiceUtil.getUserId(mContext);
                userInfo.setUserid(myUserId);

                String myUserImg = ServiceUtil.getUserInfo(mContext).getUsrImg();

                userInfo.setUsr_img(myUserImg);
                praiseUserList.add(0, userInfo);
            } else {
                // On unpraise, entries whose id matches the current user are removed from the list
                // in place.
                String myUserId = ServiceUtil.getUserId(mContext);
                for (int i = 0; i < praiseUserList.size(); i++) {
                    if (myUserId.equals(praiseUserList.get(i).getUserid())) {
                        praiseUserList.remove(i);
                    }
                }
            }
            // The same list object is set back on the model, so the change is already visible
            // through every reference to it.
            shareCircleInfoList.get(itemIndex).getRelateToSnapshotInfo()
                    .getPraises().setUserInfos(praiseUserList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a caught exception, so the list always redraws. The rebind rebuilds the
        // comments panel from the updated praiser list.
        dataChange();
    }

    /**
     * Replaces the list reference, without copying it, and redraws. Later edits to the passed list
     * appear here after the next notify.
     */
    public void dataChange(ArrayList<ShareCircleInfo> mShareCircleInfolist) {
        shareCircleInfoList = mShareCircleInfolist;
        notifyDataSetChanged();
    }

    /**
     * Redraws with the current list, for callers that changed its contents in place.
     */
    public void dataChange() {
        notifyDataSetChanged();
    }
}
