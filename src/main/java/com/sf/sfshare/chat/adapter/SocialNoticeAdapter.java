/*
 * Binds a list of RelatedData notices to rows of the social_notice_item layout and opens a share's
 * detail screen when a row is tapped. getView reuses recycled rows through a ViewHolder kept in
 * the view's tag. It fills in the sender's name and round avatar, an optional share thumbnail, a
 * formatted time and a message chosen by the notice type, then attaches a click listener that
 * hands that row's item to jumpTo. jumpTo picks the target activity from the share's donation type
 * and passes the share id as the "shareId" extra. Callers swap or refresh the data through
 * dataChange, which asks the list to redraw.
 */
package com.sf.sfshare.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.auctionshare.activity.AuctionDetailMainActivity;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.index.bean.RelatedData;
import com.sf.sfshare.trial.activity.BusinessDetailActivity;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.chat.bean.TimeStyleUtil;

import java.util.List;

public class SocialNoticeAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    /**
     * The caller's list is held by reference, not copied. It may be null, which getCount reports
     * as zero rows.
     */
    private List<RelatedData> dataList;

    private Context mContext;

    private Handler mHandler;

    /**
     * These three codes are compared with RelatedData.get_type() in getView to pick a fixed
     * message; any other type shows the item's own content instead.
     */
    private final static String TYPE_NORMAL = "NORMAL";

    private final static String TYPE_REPLY = "REPLY";

    private final static String TYPE_APPLY = "APPLY";

    public SocialNoticeAdapter(Context context,
            List<RelatedData> repliesDataList, Handler handler) {
        mContext = context;
        dataList = repliesDataList;
        mHandler = handler;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and getView never reads
        // the null list.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check, so only positions below getCount are valid here.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        // A row is inflated and its child views looked up only when no recycled view is offered;
        // otherwise the holder stored as the tag is reused, which avoids calling findViewById on
        // every bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.social_notice_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_head_icon =
                    (ImageView) convertView.findViewById(R.id.iv_head_icon);
            viewHolder.txtUserName =
                    (TextView) convertView.findViewById(R.id.txtUserName);
            viewHolder.txtContent =
                    (TextView) convertView.findViewById(R.id.txtContent);
            viewHolder.txtTime =
                    (TextView) convertView.findViewById(R.id.txtTime);
            viewHolder.iv_share_icon =
                    (ImageView) convertView.findViewById(R.id.iv_share_icon);

            viewHolder.layoutBg = (LinearLayout) convertView.findViewById(R.id.layoutBg);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txtUserName.setText(dataList.get(position).getUserInfo()
                .getTrue_name());

        ServiceUtil.loadUserIconRound(dataList.get(position).getUserInfo()
                .getUsr_img(), viewHolder.iv_head_icon);
        
        String imgurl = dataList.get(position).getShareInfo().getFirstImg();
        
        // A null, empty or whitespace-only URL hides the thumbnail. Visibility is set in both
        // branches because a recycled row may still carry the previous item's state.
        if (imgurl != null && !"".equals(imgurl.trim())) {
            
            viewHolder.iv_share_icon.setVisibility(View.VISIBLE);
            
            ServiceUtil.loadGoodsImage(imgurl, viewHolder.iv_share_icon);
            
        } else {
            viewHolder.iv_share_icon.setVisibility(View.GONE);
        }
        
        String tiemData = dataList.get(position).getCreateTm();
        
        String timeInfo = "";
        
        // createTm is parsed with the pattern "yyyyMMddHHmmssSS". When it is null the text is
        // cleared, so a recycled row does not keep the previous item's time.
        if(tiemData!=null){
            timeInfo = TimeStyleUtil.getDateShowStyle(tiemData,
                    "yyyyMMddHHmmssSS");
            viewHolder.txtTime.setText(timeInfo);
        }else{
            viewHolder.txtTime.setText("");
        }
      
        // The item is captured as final so the listener opens this row's item. Every bind replaces
        // the listener, so reused views never keep a stale target.
        final RelatedData mRelatedData = dataList.get(position);
        
        viewHolder.layoutBg.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                jumpTo(mRelatedData);
            }
        });
        
        // The constant sits on the left of equals, so a null type falls through to the else branch
        // and no exception is thrown.
        if (TYPE_NORMAL.equals(dataList.get(position).get_type())) {
            viewHolder.txtContent.setText("评论了你的分享");
        } else if (TYPE_REPLY.equals(dataList.get(position).get_type())) {
            viewHolder.txtContent.setText("在评论中@到了你");
        } else if (TYPE_APPLY.equals(dataList.get(position).get_type())) {
            viewHolder.txtContent.setText("申请了你的分享");
        } else {
            viewHolder.txtContent.setText(dataList.get(position).getContent());
        }

        return convertView;
    }

    /** 跳转到对象的详情页 */
    private void jumpTo(RelatedData mRelatedData) {

        // Donation type 1 opens DetailMainActivity, 8 opens BusinessDetailActivity and 9 opens
        // AuctionDetailMainActivity, each with the share id. Any other value starts nothing, so
        // the tap has no effect.
        if (1 == mRelatedData.getShareInfo().getDonationType()) {
            Intent intent = new Intent(mContext, DetailMainActivity.class);
            intent.putExtra("shareId", mRelatedData.getShareInfo().getId());
            mContext.startActivity(intent);
        } else if (8 == mRelatedData.getShareInfo().getDonationType()) {
            Intent intent = new Intent(mContext, BusinessDetailActivity.class);
            intent.putExtra("shareId", mRelatedData.getShareInfo().getId());
            mContext.startActivity(intent);
        } else if (9 == mRelatedData.getShareInfo().getDonationType()) {
            Intent intent =
                    new Intent(mContext, AuctionDetailMainActivity.class);
            intent.putExtra("shareId", mRelatedData.getShareInfo().getId());
            mContext.startActivity(intent);
        }

    }

    private class ViewHolder {
        // 用户头像显示
        private ImageView iv_head_icon;

        private LinearLayout layoutBg;
        // 用户名
        private TextView txtUserName;

        // 用户说话内容
        private TextView txtContent;

        // 说话的时间
        private TextView txtTime;

        // 分享图标显示ImageView
        private ImageView iv_share_icon;
    }

    /**
     * Replaces the backing list and redraws. Passing null shows an empty list.
     */
    public void dataChange(List<RelatedData> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    /**
     * Redraws after the caller has changed the current list in place.
     */
    public void dataChange() {
        notifyDataSetChanged();
    }
}
