/*
 * Lists a flower ranking in which each row shows a nickname, an origin, a flower count, a friend
 * marker, a rank badge and a rounded avatar. Data comes in through setData(), which swaps the list
 * and redraws; before that call the list is empty. Avatars load asynchronously through one shared
 * AsyncImageLoader, with the view's tag guarding against stale results. Tapping another user's
 * avatar opens HisUserPageActivity with isMyself false and a UserInfoBean, while the current
 * user's own avatar gets no listener.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.FlowerRankingBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

public class FlowerRankingAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<FlowerRankingBean> flowerRankingBeanList;
    private LayoutInflater inflater;
    /** 异步加载图片资源的类  */
    private AsyncImageLoader mImageLoader ;
    
    /**
     * Starts with an empty list, so getCount returns 0 until setData() is called.
     */
    public FlowerRankingAdapter(Context mContext){
        this.mContext = mContext;
        flowerRankingBeanList = new ArrayList<FlowerRankingBean>();
        inflater = LayoutInflater.from(mContext);
        mImageLoader = new AsyncImageLoader();
    }
    
    /**
     * Keeps the caller's list itself; null is allowed and counts as zero rows.
     */
    public void setData(ArrayList<FlowerRankingBean> flowerRankingBeanList){
        this.flowerRankingBeanList = flowerRankingBeanList;
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount(){
        return (flowerRankingBeanList == null ? 0 : flowerRankingBeanList.size());
    }

    @Override
    public Object getItem(int arg0) {

        return flowerRankingBeanList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {

        // The position doubles as the id.
        return arg0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup arg2) {
        ViewHolder viewHolder;
        // The entry is fetched before the row is prepared; a null entry skips all binding, so the
        // returned row keeps its earlier content.
        FlowerRankingBean flowerRankingBean = flowerRankingBeanList.get(position);
        if ( contentView == null ){
            viewHolder = new ViewHolder();
            contentView = inflater.inflate(R.layout.item_flower_ranking_item, null);
            contentView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)contentView.getTag();
        }
        
        // The child views are looked up on every bind, recycled or not, and the holder carries
        // them only within this call.
        viewHolder.tv_userName = (TextView) contentView.findViewById(R.id.tv_userName);
        viewHolder.tv_rankingNum = (TextView) contentView.findViewById(R.id.tv_rankingNum);
        viewHolder.tv_comeFrom = (TextView) contentView.findViewById(R.id.tv_comeFrom);
        viewHolder.tv_friend = (TextView) contentView.findViewById(R.id.tv_friend);
        viewHolder.tv_flowerNum = (TextView) contentView.findViewById(R.id.tv_flowerNum);
        viewHolder.iv_userIcon =  (ImageView) contentView.findViewById(R.id.iv_userIcon);
        
        if(flowerRankingBean != null){
            viewHolder.tv_userName.setText(flowerRankingBean.getNickName());
            viewHolder.tv_comeFrom.setText(flowerRankingBean.getComeFrom());
            viewHolder.tv_flowerNum.setText(flowerRankingBean.getFlowers());
           
            //控制好友信息显示
            if(flowerRankingBean.isFriend()){
                viewHolder.tv_friend.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tv_friend.setVisibility(View.GONE);
            }
            
            //控制前三名排名图片
            int rank = flowerRankingBean.getRank();
            // Ranks 1 to 3 clear the text and show a medal drawable. Any other rank, 0 and
            // negative values included, shows the number on a transparent background, which also
            // clears a medal left on a recycled row.
            if(rank == 1){
                viewHolder.tv_rankingNum.setText("");
                viewHolder.tv_rankingNum.setBackgroundResource(R.drawable.rank_one);
            }else if(rank == 2){
                viewHolder.tv_rankingNum.setText("");
                viewHolder.tv_rankingNum.setBackgroundResource(R.drawable.rank_two);
            }else if(rank == 3){
                viewHolder.tv_rankingNum.setText("");
                viewHolder.tv_rankingNum.setBackgroundResource(R.drawable.rank_three);
            }else{
                viewHolder.tv_rankingNum.setText(""+rank);
                viewHolder.tv_rankingNum.setBackgroundResource(R.drawable.transpColor);
            }
            
            //异步加载图片
            viewHolder.iv_userIcon.setTag(flowerRankingBean.getUsr_img());
            mImageLoader.loadDrawable(flowerRankingBean.getUsr_img(), viewHolder.iv_userIcon, new AsyncImageLoader.ImageCallBack() {
                
                @Override
                public void imageLoaded(String imageUrl, Drawable imageDrawable,
                        ImageView imgView) {
                    // Stale results are dropped first. A match shows the bitmap with rounded
                    // corners as the background, and a null drawable falls back to avatar1.
                    if (!TextUtils.equals(imageUrl, (String) imgView.getTag())) {
                        return;
                    }
                    if (imageDrawable != null && imgView != null) {
                        Bitmap bitmap = PictureUtils.getRoundedCornerBitmap(((BitmapDrawable) imageDrawable).getBitmap());
                        imgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }else {
                        imgView.setBackgroundResource(R.drawable.avatar1);
                    }
                }
            });
            
          //跳转至个人页面
            if(!ServiceUtil.getUserId(mContext).equals(flowerRankingBean.getUserId())){
                viewHolder.iv_userIcon.setOnClickListener(new OnClickEvent(mContext,flowerRankingBean));
            }else{
                viewHolder.iv_userIcon.setOnClickListener(null);
            }
        }
        return contentView;
    }

    class OnClickEvent implements View.OnClickListener{
        private Context mContext;
        FlowerRankingBean flowerRankingBean;
        
        public OnClickEvent(Context mContext,FlowerRankingBean flowerRankingBean) {
            this.mContext = mContext;
            this.flowerRankingBean=flowerRankingBean;
        }

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(mContext, HisUserPageActivity.class);
            // The bean carries the user id, avatar, user name and nickname; the receiving activity
            // reads it under "userInfo" together with "isMyself".
            UserInfoBean mUserInfo= new UserInfoBean();
            mUserInfo.setUserId(flowerRankingBean.getUserId());
            mUserInfo.setUsrImg(flowerRankingBean.getUsr_img());
            mUserInfo.setUserName(flowerRankingBean.getUserName());
            mUserInfo.setUserNikeName(flowerRankingBean.getNickName());
            intent.putExtra("isMyself", false);
            intent.putExtra("userInfo", mUserInfo);
            mContext.startActivity(intent);
        }
    }
    
    class ViewHolder{
        /**用户昵称*/
        private TextView tv_userName;
        /**排名*/
        private TextView tv_rankingNum; 
        /**来自那个地方*/
        private TextView tv_comeFrom;
        /**是否好友*/
        private TextView tv_friend;
        /**用户鲜花数*/
        private TextView tv_flowerNum;
        /**用户头像*/
        private ImageView iv_userIcon;
    }
}
