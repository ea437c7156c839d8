/*
 * Shows a list of help requests that all share one state, fixed when the adapter is built, and
 * lets the user delete or open each one. setData supplies the list and setEditStatus shows or
 * hides each row's action area; both redraw the list. In edit mode, rows in a state other than 1
 * or 2 show a button whose label comes from setFunctionButton. Clicking that button builds a
 * userId/donationId/type/ticket map and passes it, with the state and row position, to the hosting
 * HelpListActivity. Tapping a row anywhere else opens DetailRequstActivity for that item.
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
import com.sf.sfshare.activity.DetailRequstActivity;
import com.sf.sfshare.activity.HelpListActivity;
import com.sf.sfshare.bean.GoodsInfoBean;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class HelpListAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private ArrayList<GoodsInfoBean> helpList;
    private Context mContext;
    /**
     * When true, getView shows each row's function area; it changes only through setEditStatus,
     * which redraws the list.
     */
    private boolean	mIsEditing;
    /**
     * The state every row in this list shares, checked against the four constants below; the
     * default 0 matches none of them.
     */
    private int helpState = 0;
    private final int helpDoingState = 1;//进行状态(不显示按钮)
    private final int helpJudgeDoingState = 2;//待审状态(不显示按钮)
    private final int helpJudgeFailedState = 3;//审核不通过(显示:删除) 
    private final int helpDoneState = 4;//完成状态(显示:删除)
    private AsyncImageLoader mImageLoader ;
    public HelpListAdapter(Context context,int helpState){
        mIsEditing = false;
        this.mContext = context;
        this.helpState = helpState;
        mImageLoader = new AsyncImageLoader();
        inflater = LayoutInflater.from(context);
    }
    public void setData(ArrayList<GoodsInfoBean> helpList){
        this.helpList = helpList;
        this.notifyDataSetChanged();
    }
    public void setEditStatus(boolean status) {
        mIsEditing = status;
        notifyDataSetChanged();
    }
    class ViewHolder{
        private RelativeLayout goodsIconLayout;
        private ImageView iv_goodsIcon;
        private TextView tv_title;
        private TextView tv_goodsIntro;
        private RelativeLayout rl_function;
        private Button bt_function;
        private TextView tv_createTm;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so getView is only asked for rows after setData has
        // supplied a non-null list.
        return helpList == null ? 0:helpList.size();
    }
    @Override
    public Object getItem(int position) {
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null ;
        // Read before the view is set up so the click listeners below can capture this row's own
        // bean.
        GoodsInfoBean goodsInfoBean = helpList.get(position);
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_share_list_item, null);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // The child views are looked up again on every call, including for reused rows, and
        // overwrite the holder's fields each time.
        viewHolder.goodsIconLayout = (RelativeLayout)convertView.findViewById(R.id.goodsIconLayout);
        viewHolder.iv_goodsIcon = (ImageView)convertView.findViewById(R.id.iv_goodsicon);
        viewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_share_title);
        viewHolder.tv_createTm = (TextView)convertView.findViewById(R.id.tv_createTm);
        viewHolder.tv_goodsIntro = (TextView)convertView.findViewById(R.id.tv_goodsIntro);
        viewHolder.rl_function = (RelativeLayout)convertView.findViewById(R.id.rl_function);
        viewHolder.bt_function = (Button)convertView.findViewById(R.id.bt_function);

        if(mIsEditing ){//编辑模式
            viewHolder.rl_function.setVisibility(View.VISIBLE);
            // States 1 and 2 hide the button. Any other value shows it, including one that matches
            // no constant: with state 0 the button appears, keeps whatever text it had, and
            // clicking it does nothing.
            if(helpState == helpDoingState || helpState == helpJudgeDoingState){
                viewHolder.bt_function.setVisibility(View.GONE);
            }else {
                viewHolder.bt_function.setVisibility(View.VISIBLE);
                setFunctionButton(viewHolder.bt_function);
            }
            // The listener is attached even when the button is hidden, and it is replaced on each
            // bind, so a reused row never acts on an old position.
            viewHolder.bt_function.setOnClickListener(new OnClickEvent(mContext,position,goodsInfoBean));
        }else{
            viewHolder.rl_function.setVisibility(View.GONE);
        }
        
        viewHolder.tv_title.setText(goodsInfoBean.getTitle());
        viewHolder.tv_goodsIntro.setText(goodsInfoBean.getStory());
        // The raw creation time is passed through ServiceUtil's home-list format before display.
        viewHolder.tv_createTm.setText(ServiceUtil.parseHomeTimeShowFormat(goodsInfoBean.getCreateTm()));
        
       
        
        // The callback sets the icon as the background, using the default icon_nomal drawable when
        // loading returns null.
        mImageLoader.loadDrawable(goodsInfoBean.getIconUrl(), viewHolder.iv_goodsIcon, new AsyncImageLoader.ImageCallBack(){
            @Override
            public void imageLoaded(String imageUrl, Drawable imageDrawable, ImageView imgView) {
                if(imageDrawable != null){
                    imgView.setBackgroundDrawable(imageDrawable);
                }else{
                    imgView.setBackgroundResource(R.drawable.icon_nomal);//默认图片
                }
            }
        });
        //隐藏货物图片
        viewHolder.goodsIconLayout.setVisibility(View.GONE);
        // Set on every bind so a reused row opens the item now shown in it, not the one it showed
        // before.
        convertView.setOnClickListener(new OnItemClickEvent(mContext,goodsInfoBean));
        return convertView;
    }
    /**
     * Handles the function button for one row, keeping the row position and bean from bind time;
     * the action depends only on the adapter-wide helpState.
     */
    class OnClickEvent implements View.OnClickListener{
        private Context mContext;
        private GoodsInfoBean goodsInfoBean;
        private int position;
        public OnClickEvent(Context context,int position,GoodsInfoBean goodsInfoBean){
            this.mContext = context;
            this.position = position;
            this.goodsInfoBean = goodsInfoBean;
        }
        @Override
        public void onClick(View arg0) {
            HashMap<String,String> params = null;
            switch (helpState){
                // The state names here must be compile-time constants, which the final int fields
                // with literal values are.
                case helpDoingState:/*进行状态:不做处理*/
                    break;
                case helpJudgeDoingState:/*待审:提示审核中，不可以操作*/
                    CommUtil.showToast(mContext,"审核中，不可以操作，");
                    break;
                case helpJudgeFailedState:/*审核不通过:删除*/
                    // The delete request needs the owner's user id, the current ticket from
                    // ServiceUtil, the item id as donationId and the fixed type "HELP".
                    String deleteJudgeFailedUserId = this.goodsInfoBean.getUserId();
                    String deleteJudgeFailedTicket = ServiceUtil.getTicket(mContext);
                    // Concatenating with an empty string turns the numeric id into text, for
                    // example 42 becomes "42".
                    String deleteJudgeFailedDonationId =""+ this.goodsInfoBean.getId();
                    String type ="HELP";
                    params = new HashMap<String, String>();
                    params.put("userId", deleteJudgeFailedUserId);
                    params.put("donationId", deleteJudgeFailedDonationId);
                    params.put("type", type);
                    params.put("ticket", deleteJudgeFailedTicket);
                    ((HelpListActivity)mContext).doDeleteHelpRequest(params,helpState,position);
                    break;
                // Builds the same four-entry map as the review-failed case; only helpState, passed
                // through, distinguishes them.
                case helpDoneState:/*完成状态:删除*/
                    String deleteDoneUserId = this.goodsInfoBean.getUserId();
                    String deleteDoneTicket = ServiceUtil.getTicket(mContext);
                    String deleteDoneDonationId =""+ this.goodsInfoBean.getId();;
                    String type_done ="HELP";
                    params = new HashMap<String, String>();
                    params.put("userId", deleteDoneUserId);
                    params.put("donationId", deleteDoneDonationId);
                    params.put("type", type_done);
                    params.put("ticket", deleteDoneTicket);
                    ((HelpListActivity)mContext).doDeleteHelpRequest(params,helpState,position);
                    break;
            }
        }

    }

    /**
     * 根据当前状态设置功能按钮的文字:
     * 进行状态: 置顶,
     * 待审: 空,
     * 审核失败: 删除,
     * 已完成: 删除
     */
    private void setFunctionButton(Button bt_function) {
        // getView calls this only when helpState is neither 1 nor 2, so from there states 3 and 4
        // get the delete label and any other value leaves the text unchanged.
        switch (helpState){
            case helpDoingState:
                    bt_function.setText("置顶");
                break;
            case helpJudgeDoingState:
                    bt_function.setText("");
                break;
            case helpJudgeFailedState:
                    bt_function.setText("删除");
                break;
            case helpDoneState:
                    bt_function.setText("删除");
                break;
        }
    }
    /**
     * Opens the detail screen for the row's bean; the bean is fixed when the listener is created
     * in getView.
     */
    class OnItemClickEvent implements View.OnClickListener{
        private Context mContext;
        private GoodsInfoBean goodsInfoBean;
        public OnItemClickEvent(Context context,GoodsInfoBean goodsInfoBean){
            this.mContext = context;
            this.goodsInfoBean = goodsInfoBean;
        }
        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent();
            
            String iconUrl = this.goodsInfoBean.getIconUrl();
            String userIconUrl = this.goodsInfoBean.getUserIconUrl();
            // DetailRequstActivity receives the id, both icon URLs, a shareType of 4 and the whole
            // bean as extras.
            intent.putExtra("goodsId", goodsInfoBean.getId());
            intent.setClass(mContext, DetailRequstActivity.class);
            intent.putExtra("iconUrl", iconUrl);
            intent.putExtra("userIconUrl", userIconUrl);
            intent.putExtra("shareType", 4);
            // putExtra accepts an object only as Serializable or Parcelable, so GoodsInfoBean must
            // be one of these.
            intent.putExtra("goodsData", goodsInfoBean);
            
            mContext.startActivity(intent);
        }
    }
}
