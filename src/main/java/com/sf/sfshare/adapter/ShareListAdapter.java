/*
 * Lists the user's shares for one share state fixed at construction and, in edit mode, adds an
 * action button to each row. getView binds the title, story, time and an icon loaded
 * asynchronously, then attaches two listeners. The button's OnClickEvent builds request parameters
 * and calls ShareListActivity to pin or delete the share. The row's OnItemClickEvent opens a
 * detail screen for a result. Both listeners cast the context to ShareListActivity, so the adapter
 * must be created with that activity. setData and setEditStatus each refresh the list.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.ShareListActivity;
import com.sf.sfshare.activity.ThemeRequestDetailActivity;
import com.sf.sfshare.bean.GoodsInfoBean;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * Description:我的分享列表-适配
 * <p>
 */
public class ShareListAdapter extends BaseAdapter{

    /**
     * These state codes are compared with shareState. The constructor argument sets the button
     * label, whether the button is shown, and which request a tap sends.
     */
    private final int shareDoingState=1;//分享进行中
    private final int shareJudgeDoingState=2;//待审核
    private final int shareJudgeFailedState=3;//分享失败
    private final int shareDoneState=4;//分享成功
    private Context mContext;
    private AsyncImageLoader mImageLoader;
    private LayoutInflater inflater;
    /**
     * One value for the whole adapter, so every row behaves the same way.
     */
    private int shareState;
    private ArrayList<GoodsInfoBean> shareList;
    /**
     * Off by default; setEditStatus toggles it and refreshes all rows.
     */
    private boolean mIsEditing = false;

    public ShareListAdapter(Context mContext, int shareSate) {
        this.mContext = mContext;
        this.shareState=shareSate;
        mImageLoader = new AsyncImageLoader();
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * 设置数据
     * @param shareList
     */
    public void setData(ArrayList<GoodsInfoBean> shareList) {
        // Keeps the caller's list; null is allowed and gives zero rows.
        this.shareList = shareList;
        notifyDataSetChanged();
    }

    /**
     * 设置是否为可编辑状态
     * @param isEditing
     */
    public void setEditStatus(boolean isEditing) {
        mIsEditing = isEditing;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shareList==null? 0:shareList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GoodsInfoBean goodsInfoBean=shareList.get(position);
        ViewHolder viewHolder;
        // The holder is created only for new rows, but its child views are looked up again on
        // every bind.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_share_list_item, null);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        
        viewHolder.iv_goodsIcon=(ImageView)convertView.findViewById(R.id.iv_goodsicon);
        viewHolder.tv_title=(TextView)convertView.findViewById(R.id.tv_share_title);
        viewHolder.tv_createTm=(TextView)convertView.findViewById(R.id.tv_createTm);
        viewHolder.tv_goodsIntro=(TextView)convertView.findViewById(R.id.tv_goodsIntro);
        viewHolder.rl_function=(RelativeLayout)convertView.findViewById(R.id.rl_function);
        viewHolder.bt_function=(Button)convertView.findViewById(R.id.bt_function);
        // In edit mode the function area shows, but the button stays hidden for state 2, whose
        // label would be empty; outside edit mode the whole area is hidden.
        if (mIsEditing) {
            viewHolder.rl_function.setVisibility(View.VISIBLE);
            if(shareState!=shareJudgeDoingState){
                viewHolder.bt_function.setVisibility(View.VISIBLE);
                setFunctionButton(viewHolder.bt_function);
            }else{
                viewHolder.bt_function.setVisibility(View.GONE);
            }
            // The listener captures this position and item, so the activity acts on the row that
            // was tapped.
            viewHolder.bt_function.setOnClickListener(new OnClickEvent(mContext, position,goodsInfoBean));
        } else {
            viewHolder.rl_function.setVisibility(View.GONE);
        }

        viewHolder.tv_title.setText(goodsInfoBean.getTitle());
        viewHolder.tv_goodsIntro.setText(goodsInfoBean.getStory());
        viewHolder.tv_createTm.setText(ServiceUtil.parseHomeTimeShowFormat(goodsInfoBean.getCreateTm()));
        // The callback sets the drawable as the image view's background, not its source; a null
        // drawable leaves the current background as it is.
        mImageLoader.loadDrawable(
                goodsInfoBean.getIconUrl(),
                viewHolder.iv_goodsIcon,
                new AsyncImageLoader.ImageCallBack() {
                    @Override
                    public void imageLoaded(String imageUrl, Drawable imageDrawable, ImageView imgView) {
                        if(imageDrawable!=null){
                            imgView.setBackgroundDrawable(imageDrawable);
                        }
                    }
                });
        convertView.setOnClickListener(new OnItemClickEvent(mContext, goodsInfoBean));
        return convertView;
    }

    /**
     * State 1 gets 置顶, states 3 and 4 get 删除, state 2 gets an empty label, and any other value
     * keeps the button's current text.
     */
    private void setFunctionButton(Button bt_function){
          switch (shareState){
                case shareDoingState:
                    bt_function.setText("置顶");
                    break;
                case shareJudgeDoingState:
                    bt_function.setText("");
                    break;
                case shareJudgeFailedState:
                    bt_function.setText("删除");
                    break;
                case shareDoneState:
                    bt_function.setText("删除");
                    break;
                default:
                    break;
            }
    }

    /**
     *<p>Description:分享状态监听<p>
     */
    class OnClickEvent implements View.OnClickListener{
        private Context mContext;
        private int position;
        private GoodsInfoBean goodsInfoBean;
        public OnClickEvent(Context mContext, int position,GoodsInfoBean goodsInfoBean) {
            this.mContext = mContext;
            this.position=position;
            this.goodsInfoBean=goodsInfoBean;
        }

        @Override
        public void onClick(View arg0) {
          // State 1 sends a pin request with the share id under key. States 3 and 4 send a delete
          // request with the id under donationId and type SHA. State 2 only shows a toast. Each
          // request also carries the user id and the ticket from ServiceUtil, and passes the state
          // and row position back to the activity.
          switch (shareState){
                case shareDoingState:
                    String userId=goodsInfoBean.getUserId();
                    String ticket=ServiceUtil.getTicket(mContext);
                    // The id becomes a string through concatenation, e.g. 42 becomes "42".
                    String donationId=goodsInfoBean.getId()+"";
                    HashMap<String,String>params=new HashMap<String,String>();
                    params.put("userId", userId);
                    params.put("key", donationId);
                    params.put("ticket",ticket);
                    ((ShareListActivity)mContext).doPutShareToTopRequest(params,shareState,position);
                    break;
                case shareJudgeDoingState:
                    CommUtil.showToast(mContext, "审核中，不可以操作，");
                    break;
                case shareJudgeFailedState:
                    String userId2=goodsInfoBean.getUserId();
                    String ticket2=ServiceUtil.getTicket(mContext);
                    String donationId2=goodsInfoBean.getId()+"";
                    String type="SHA";
                    HashMap<String,String>params2=new HashMap<String,String>();
                    params2.put("userId", userId2);
                    params2.put("donationId", donationId2);
                    params2.put("type", type);
                    params2.put("ticket", ticket2);
                    ((ShareListActivity)mContext).doDeleteShareRequest(params2,shareState,position);
                    break;
                case shareDoneState:
                    String userId3=goodsInfoBean.getUserId();
                    String ticket3=ServiceUtil.getTicket(mContext);
                    String donationId3=goodsInfoBean.getId()+"";
                    String type3="SHA";
                    HashMap<String,String>params3=new HashMap<String,String>();
                    params3.put("userId", userId3);
                    params3.put("donationId", donationId3);
                    params3.put("type", type3);
                    params3.put("ticket",ticket3);
                    ((ShareListActivity)mContext).doDeleteShareRequest(params3,shareState,position);
                    break;
                default:
                    break;
            }
        }  
    }

    /*
     * item的点击监听事件
     * */
    class OnItemClickEvent implements View.OnClickListener{
        private Context mContext;
        private GoodsInfoBean goodsInfoBean;
        public OnItemClickEvent(Context mContext, GoodsInfoBean goodsInfoBean) {
            this.mContext = mContext;
            this.goodsInfoBean=goodsInfoBean;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            String iconUrl = goodsInfoBean.getIconUrl();
            String userIconUrl = goodsInfoBean.getUserIconUrl();
            intent.putExtra("goodsId", goodsInfoBean.getId());
            String donationType = goodsInfoBean.getDonationTypeStr();
            // Donation type strings 2 and 3 open ThemeRequestDetailActivity with mShareId;
            // anything else, including null, opens DetailMainActivity with shareId. Both also
            // receive the id as goodsId.
            if (String.valueOf(2).equals(donationType)
                    || String.valueOf(3).equals(donationType)) {
               intent.putExtra("mShareId", String.valueOf(goodsInfoBean.getId()));
               intent.setClass(mContext, ThemeRequestDetailActivity.class);
            } else {
               intent.setClass(mContext, DetailMainActivity.class);
               intent.putExtra("shareId", String.valueOf(goodsInfoBean.getId()));
            }

            // These extras go to either screen. shareType is always 5 here. The goodsData call
            // compiles only if GoodsInfoBean is Serializable or Parcelable. The activity is
            // started with request code 1, and ShareListActivity gets the result back under that
            // code.
            intent.putExtra("iconUrl", iconUrl);
            intent.putExtra("userIconUrl", userIconUrl);
            intent.putExtra("shareType", 5);
            intent.putExtra("goodsData", goodsInfoBean);
            ((ShareListActivity) mContext).startActivityForResult(intent, 1);
        }
    }

    class ViewHolder{
        private ImageView iv_goodsIcon;
        private TextView tv_title;
        private TextView tv_createTm;
        private TextView tv_goodsIntro;
        private RelativeLayout rl_function;
        private Button bt_function;
    }
}
