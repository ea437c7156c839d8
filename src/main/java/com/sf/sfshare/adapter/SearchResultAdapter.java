/*
 * Displays search results of shared goods, one row per GoodsInfoBean, with icon, title, state,
 * creation time, story, counters, city, owner name, avatar and level badge. setData replaces the
 * list and refreshes; getCount treats a null list as empty. Both images are fetched through one
 * AsyncImageLoader: a default picture is set first, and the load callback swaps in the result or
 * restores the default. Tapping a row sends what = 1 with the row's bean to the Handler given at
 * construction.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.ExtDonationBean;
import com.sf.sfshare.bean.GoodsInfoBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.bean.UserLevelDetailBean;
import com.sf.sfshare.util.LevelUtil;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.RotateTextView;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Starts empty; setData replaces the reference, so the caller's list becomes the adapter's
     * data.
     */
    private ArrayList<GoodsInfoBean> mDataList;

    private Handler mHandler;
    
    /**
     * Shared by all rows and used for both the goods icon and the user avatar.
     */
    private AsyncImageLoader mImageLoader;

    public SearchResultAdapter(Context context, Handler handler)
    {
        this.mContext = context;
        this.mHandler = handler;
        inflater = LayoutInflater.from(context);
        mDataList = new ArrayList<GoodsInfoBean>();
        mImageLoader = new AsyncImageLoader();
    }

    public void setData(ArrayList<GoodsInfoBean> data)
    {
        this.mDataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        final GoodsInfoBean goodsInfoBean = mDataList.get(position);
        ViewHolder goodsItemView;
        // The holder is created once per row view and kept as its tag, but its fields are refilled
        // with findViewById on every bind below.
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.goods_share_item, null);
            goodsItemView = new ViewHolder();
            convertView.setTag(goodsItemView);
        }
        else
        {
            goodsItemView = (ViewHolder) convertView.getTag();
        }

        // 获取各个View
        goodsItemView.iconView = (ImageView) convertView.findViewById(R.id.goodsIcon_iv);
        goodsItemView.titileView = (TextView) convertView.findViewById(R.id.goodsTitle_tv);
        goodsItemView.stateView = (TextView) convertView.findViewById(R.id.goodsState_tv);
        goodsItemView.userIconView = (ImageView) convertView.findViewById(R.id.userIcon_iv);
        goodsItemView.userNameView = (TextView) convertView.findViewById(R.id.userName_tv);
        goodsItemView.cityView = (TextView) convertView.findViewById(R.id.cityName_tv);
        goodsItemView.ll_level_img_layout = (LinearLayout) convertView.findViewById(R.id.ll_level_img_layout);
        goodsItemView.tv_num_hint = (TextView) convertView.findViewById(R.id.tv_num_hint);
        goodsItemView.tv_type = (RotateTextView) convertView.findViewById(R.id.tv_type);
        goodsItemView.goodsCreateTmView = (TextView) convertView.findViewById(R.id.goodsCreateTm_tv);
        goodsItemView.introView = (TextView) convertView.findViewById(R.id.goodsIntro_tv);
        goodsItemView.requestNumTView = (TextView) convertView.findViewById(R.id.requestNumTView);
        goodsItemView.praiseNumTView = (TextView) convertView.findViewById(R.id.praiseNumTView);
        goodsItemView.commentNumTView = (TextView) convertView.findViewById(R.id.commentNumTView);
        // 设置是否显示
        goodsItemView.tv_type.setVisibility(View.GONE);
        // The count badge shows only above one donation, e.g. a count of 3 shows "3", while 1 or 0
        // hides it; visibility is set in both branches because a recycled row may still have it
        // visible.
        if (goodsInfoBean.getDonationCount() > 1)
        {
            goodsItemView.tv_num_hint.setVisibility(View.VISIBLE);
            goodsItemView.tv_num_hint.setText(String.valueOf(goodsInfoBean.getDonationCount()));
        }
        else
        {
            goodsItemView.tv_num_hint.setVisibility(View.GONE);
        }

        goodsItemView.iconView.setTag(goodsInfoBean.getIconUrl());
        // The placeholder goes up before the load starts so a recycled row does not keep the
        // previous goods' picture while waiting.
        goodsItemView.iconView.setBackgroundResource(R.drawable.icon_nomal);
        mImageLoader.loadDrawable(goodsInfoBean.getIconUrl(),goodsItemView.iconView,new AsyncImageLoader.ImageCallBack()
        {
            
            @Override
            public void imageLoaded(String imageUrl, Drawable imageDrawable, ImageView imgView)
            {
                // A failed or empty load falls back to the same placeholder.
                if(imageDrawable!=null)
                {
                    imgView.setBackgroundDrawable(imageDrawable);
                }
                else
                {
                    imgView.setBackgroundResource(R.drawable.icon_nomal);
                }
            }
        });
        
        goodsItemView.titileView.setText(goodsInfoBean.getTitle());
        // The state text comes from MyContents.GoodsState.getStateInfo with mode 1, the goods
        // state and the maximum applicant count.
        goodsItemView.stateView.setText(MyContents.GoodsState.getStateInfo(1, mContext, goodsInfoBean.getGoodsState(),
                goodsInfoBean.getMaxAppCount()));
        goodsItemView.goodsCreateTmView.setText(ServiceUtil.parseHomeTimeShowFormat(goodsInfoBean.getCreateTm()));
        goodsItemView.introView.setText(goodsInfoBean.getStory());
        goodsItemView.requestNumTView.setText(String.valueOf(goodsInfoBean.getRefreshNum()));
        goodsItemView.praiseNumTView.setText(String.valueOf(goodsInfoBean.getPraiseNum()));
        goodsItemView.commentNumTView.setText(String.valueOf(goodsInfoBean.getCommentNum()));
        // The city name is passed through ServiceUtil.parseCityName and then placed into the
        // detailAddrHint string resource.
        goodsItemView.cityView.setText(mContext.getString(R.string.detailAddrHint,
                ServiceUtil.parseCityName(mContext, goodsInfoBean.getPositionCityName())));
        goodsItemView.userNameView.setText(goodsInfoBean.getUsername());
        // The default avatar stays visible until the asynchronous avatar load below completes.
        goodsItemView.userIconView.setBackgroundResource(R.drawable.avatar1);
        // 显示用户等级
        String levelStr = "";
        // Walks goods, ext donation, ext user info and level detail in turn; a null at any step
        // leaves levelStr as the empty string it started as.
        if (goodsInfoBean != null)
        {
            ExtDonationBean extDonationBean = goodsInfoBean.getExtDonation();
            if (extDonationBean != null)
            {
                UserInfoBean extUserInfo = extDonationBean.getExtUserInfo();
                if (extUserInfo != null)
                {
                    UserLevelDetailBean userLevelDetail = extUserInfo.getUserLevelDetail();
                    if (userLevelDetail != null)
                    {
                        levelStr = userLevelDetail.getLevel();
                    }
                }
            }
        }
        // A null or blank level hides the badge layout; otherwise the trimmed text is parsed as an
        // int, so " 3 " becomes 3 and is passed to LevelUtil.initLevelIcon with 0 as its last
        // argument.
        if (levelStr != null)
        {
            levelStr = levelStr.trim();
            if (!"".equals(levelStr))
            {
                new LevelUtil().initLevelIcon(goodsItemView.ll_level_img_layout, Integer.parseInt(levelStr), 0);
            }
            else
            {
                goodsItemView.ll_level_img_layout.setVisibility(View.GONE);
            }
        }
        else
        {
            goodsItemView.ll_level_img_layout.setVisibility(View.GONE);
        }
        
        // The avatar callback treats the loaded drawable as a BitmapDrawable and rounds its bitmap
        // with PictureUtils.getRoundedCornerBitmap before showing it.
        mImageLoader.loadDrawable(goodsInfoBean.getUserIconUrl(),goodsItemView.userIconView,new AsyncImageLoader.ImageCallBack()
        {
            
            @Override
            public void imageLoaded(String imageUrl, Drawable imageDrawable, ImageView imgView)
            {
                ImageView iconView = imgView;
                if(iconView!=null)
                {
                    if(imageDrawable!=null)
                    {
                        BitmapDrawable bd = (BitmapDrawable) imageDrawable;
                        Bitmap headBitmap = PictureUtils.getRoundedCornerBitmap(bd.getBitmap());
                        // If rounding yields no bitmap, or nothing was loaded, the default avatar
                        // is shown again.
                        if (headBitmap != null)
                        {
                            iconView.setBackgroundDrawable(new BitmapDrawable(headBitmap));
                        }
                        else
                        {
                            iconView.setBackgroundResource(R.drawable.avatar1);
                        }
                    }
                    else
                    {
                        iconView.setBackgroundResource(R.drawable.avatar1);
                    }
                }
            }
        });

        // A new listener per bind binds this row's bean, replacing the one from the view's
        // previous use.
        convertView.setOnClickListener(new OnClickEvent(goodsInfoBean));

        return convertView;
    }

    /***
     * 内部类
     * 
     ***/
    private class OnClickEvent implements View.OnClickListener
    {
        private GoodsInfoBean goodsInfoBean;

        public OnClickEvent(GoodsInfoBean goodsInfoBean)
        {
            this.goodsInfoBean = goodsInfoBean;
        }

        @Override
        public void onClick(View v)
        {
            Message msg = mHandler.obtainMessage();
            // Code 1 tells the handler that the message carries a tapped GoodsInfoBean in obj.
            msg.what = 1;
            msg.obj = goodsInfoBean;
            mHandler.sendMessage(msg);
        }
    }

    /***
     * 内部类
     * 
     ***/
    final class ViewHolder
    {
        ImageView iconView;

        TextView titileView;

        TextView stateView;

        TextView detailAddrView;
        TextView cityView;
        TextView goodsCreateTmView;
        TextView introView;

        TextView requestNumTView;
        TextView praiseNumTView;
        TextView commentNumTView;

        ImageView userIconView;
        TextView userNameView;
        LinearLayout ll_level_img_layout;
        TextView tv_num_hint;
        /**
         * getView sets this view to GONE on every bind.
         */
        RotateTextView tv_type;
    }
}
