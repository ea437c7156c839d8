/*
 * Binds HomeShareBean records to rows inflated from one item layout, and each row draws on the
 * bean's goods, relation, user and user-extension parts. The constructor fixes the share type,
 * where values 4 and 5 mark the user's own rows, and a tag name that swaps the request counter for
 * the applicant's avatar. getView fills the holder once at inflation, re-reads the user views on
 * each bind, and hands image loading to ServiceUtil helpers and the UserIcon control. Tapping the
 * user icon opens AboutFreeTrailActivity when the extension's avoid-audit flag parses as true.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.AboutFreeTrailActivity;
import com.sf.sfshare.bean.ExtUserInfoBean;
import com.sf.sfshare.bean.HomeGoodsInfoBean;
import com.sf.sfshare.bean.HomeShareBean;
import com.sf.sfshare.bean.RelateToShareBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.bean.UserLevelDetailBean;
import com.sf.sfshare.controls.ReputationView;
import com.sf.sfshare.controls.UserIcon;
import com.sf.sfshare.util.LevelUtil;
import com.sf.sfshare.util.RotateTextView;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

/**
 * 首页物品列表、我的共享、我的求助、新建Adapter
 * 
 */

public class ShowHomeGoodsApapter extends BaseAdapter {
    
    /**
     * Held by reference; null counts as empty only in getCount.
     */
    private ArrayList<HomeShareBean> mDataList;
    private LayoutInflater mInflater;
    private Context mContext;
    private int mShareType;
    private boolean mIsMyself;
    /**
     * Never assigned in this class, so it stays false.
     */
    private boolean isNeedGoodsIcon;
    private boolean isNeedStateView;
    /**
     * Must not be null: getView calls equals on it.
     */
    private String tagName="";
    public ShowHomeGoodsApapter(Context context,
            ArrayList<HomeShareBean> homeShareList, int goodsType, String tagName) {
        this.mDataList = homeShareList;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mShareType = goodsType;
        this.tagName=tagName;
        // Share types 4 and 5 mark the user's own rows; for them, getView hides the user icon on
        // each bind.
        if (goodsType == 5
                || goodsType == 4) {
            mIsMyself = true;
        }
    }

    @Override
    public int getCount() {
        return null == mDataList ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {

        ViewHolder goodsItemView;
        if (convertView == null) {
            // The views are looked up only here; a recycled row reuses the holder stored in its
            // tag.
            convertView = mInflater.inflate(R.layout.goods_share_item1, null);
            goodsItemView = new ViewHolder();
            goodsItemView.iconView = (ImageView) convertView.findViewById(R.id.goodsIcon_iv);
            goodsItemView.titileView = (TextView) convertView.findViewById(R.id.goodsTitle_tv);
            goodsItemView.stateView = (TextView) convertView.findViewById(R.id.goodsState_tv);
            goodsItemView.tv_num_hint = (TextView) convertView.findViewById(R.id.tv_num_hint);
            goodsItemView.tv_type = (RotateTextView) convertView.findViewById(R.id.tv_type);
            goodsItemView.goodsCreateTmView = (TextView) convertView.findViewById(R.id.goodsCreateTm_tv);
            goodsItemView.introView = (TextView) convertView.findViewById(R.id.goodsIntro_tv);
            goodsItemView.requestNumTView = (TextView) convertView.findViewById(R.id.requestNumTView);
            goodsItemView.praiseNumTView = (TextView) convertView.findViewById(R.id.praiseNumTView);
            goodsItemView.commentNumTView = (TextView) convertView.findViewById(R.id.commentNumTView);
            goodsItemView.requestUserLayout = (LinearLayout) convertView.findViewById(R.id.requestUserLayout);
            goodsItemView.requestUserIcon = (ImageView) convertView.findViewById(R.id.requestUserIcon);
            convertView.setTag(goodsItemView);
        } else {
            goodsItemView = (ViewHolder) convertView.getTag();
        }
        
        // The goods and user-info parts are used below without null checks, unlike the relation
        // and extension parts, so each bean must carry both.
        HomeShareBean homeShareBean = mDataList.get(position);
        final ExtUserInfoBean extUserInfoBean = homeShareBean.getExtUserInfoBean();
        HomeGoodsInfoBean homeGoodsInfoBean = homeShareBean.getHomeGoodsInfo();
        RelateToShareBean relateToShareBean = homeShareBean.getRelateToShareBean();
        UserInfoBean userInfoBean = homeShareBean.getUserInfoBean();
        
        // With isNeedGoodsIcon always false, the donation-count badge is hidden on every row.
        if (relateToShareBean != null && relateToShareBean.getDonationCount() > 1 && isNeedGoodsIcon) {
            goodsItemView.tv_num_hint.setVisibility(View.VISIBLE);
            goodsItemView.tv_num_hint.setText(String.valueOf(relateToShareBean.getDonationCount()));
        } else {
            goodsItemView.tv_num_hint.setVisibility(View.GONE);
        }
        if (mIsMyself) {
            // Hidden for own rows and not shown again, which holds because the share type never
            // changes.
            convertView.findViewById(R.id.userIconView).setVisibility(View.GONE);
        }
        // The user views are looked up on each call, for the user's own rows too: they are bound
        // below whatever the owner flag.
        goodsItemView.userIconView = (UserIcon) convertView.findViewById(R.id.userIconView);
        goodsItemView.userNameView = (TextView) convertView.findViewById(R.id.userName_tv);
        goodsItemView.cityView = (TextView) convertView.findViewById(R.id.cityName_tv);
        goodsItemView.ll_level_img_layout = (LinearLayout) convertView.findViewById(R.id.ll_level_img_layout);
        goodsItemView.reputationView = (ReputationView) convertView.findViewById(R.id.reputationView);
        
        // Tags the view with the goods icon URL before ServiceUtil.loadGoodsImage fills it.
        goodsItemView.iconView.setTag(homeGoodsInfoBean.getIcon());
        ServiceUtil.loadGoodsImage(homeGoodsInfoBean.getIcon(), goodsItemView.iconView);
        
        goodsItemView.titileView.setText(homeGoodsInfoBean.getTitle());
        goodsItemView.introView.setText(homeGoodsInfoBean.getStory());
        goodsItemView.goodsCreateTmView.setText(ServiceUtil
                .parseHomeTimeShowFormat(homeGoodsInfoBean.getCreateTm()));

        // Rows under the tag name "成功案例" show the applicant's round avatar in place of the request
        // counter, so those beans need non-null applicant info; any other tag name shows the
        // request count.
        if(tagName.equals("成功案例")){
        	goodsItemView.requestNumTView.setVisibility(View.GONE);
        	goodsItemView.requestUserLayout.setVisibility(View.VISIBLE);
        	ServiceUtil.loadUserIconRound(homeShareBean.getApplicantInfo().getUsr_img(), goodsItemView.requestUserIcon);
        }else{
        	goodsItemView.requestNumTView.setVisibility(View.VISIBLE);
        	// A missing relation bean counts as no requests, praises or comments.
        	goodsItemView.requestNumTView.setText(mContext.getString(R.string.requestNumHint, relateToShareBean == null ? 0 : relateToShareBean.getReqCounts()));
        	goodsItemView.requestUserLayout.setVisibility(View.GONE);
        }
        goodsItemView.praiseNumTView.setText(mContext.getString(R.string.praiseNumHint1, relateToShareBean == null ? 0 : relateToShareBean.getPraiseNum()));
        goodsItemView.commentNumTView.setText(mContext.getString(R.string.commentNumHint, relateToShareBean == null ? 0 : relateToShareBean.getCommentNum()));
        
        // Boolean.parseBoolean is true only for "true" in any letter case: "TRUE" gives true,
        // while "yes" or a null field gives false.
        boolean isAvoidAudit = false;
         if(extUserInfoBean != null && extUserInfoBean.getIsAvoidAudit() != null ){
             String isAvoidAudit_str = extUserInfoBean.getIsAvoidAudit();
             isAvoidAudit = Boolean.parseBoolean(isAvoidAudit_str);
         }
         
        // A final copy, so the click listener below can capture this row's flag.
        final boolean FreeTrailFlag = isAvoidAudit;
        goodsItemView.userIconView.createView(userInfoBean.getUsrImg(), FreeTrailFlag);
        // A new listener replaces the previous item's one on every bind, so a recycled row never
        // keeps an old flag.
        goodsItemView.userIconView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(FreeTrailFlag){
                    Intent intent = new Intent();
                    intent.setClass(mContext, AboutFreeTrailActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        
        
       // The reputation view is shown only when the extension bean exists.
       if(extUserInfoBean != null ){
           int reputation = extUserInfoBean.getReputation();
           goodsItemView.reputationView.resetReputationView(reputation);
           goodsItemView.reputationView.setVisibility(View.VISIBLE);
        }else {
            goodsItemView.reputationView.setVisibility(View.GONE);
        }
        
        // The goods bean must carry a detail address for the city name.
        goodsItemView.cityView.setText(mContext.getString(R.string.detailAddrHint, ServiceUtil.parseCityName(mContext,
            homeGoodsInfoBean.getDetailAddress().getPositionCityName())));
    
        // Shows the true name from the user-info part.
        goodsItemView.userNameView.setText(userInfoBean.getTrueName());

        

        // The level defaults to 1: a missing extension or level detail, or a null or blank level,
        // all give 1, while " 4 " trims to 4. A non-numeric level makes Integer.parseInt throw.
        String levelStr = "1";
        if (extUserInfoBean != null) {
            if (extUserInfoBean.getUserLevelDetail()!=null) {
                UserLevelDetailBean userLevelDetailBean = extUserInfoBean.getUserLevelDetail();
                levelStr = userLevelDetailBean.getLevel();
            }
        }
        if (levelStr != null) {
            levelStr = levelStr.trim();
            if ("".equals(levelStr)) {
                levelStr = "1";
            }
        } else {
            levelStr = "1";
        }
      
        LevelUtil levelUtil = new LevelUtil();
        levelUtil.initLevelIcon(goodsItemView.ll_level_img_layout, Integer.parseInt(levelStr),0);

        return convertView;
    }

    /**
     * Swaps the list reference and redraws; the caller's list is kept, not copied.
     */
    public void changeDataList(ArrayList<HomeShareBean> mList) {
        mDataList = mList;
        notifyDataSetChanged();
    }

    /**
     * 共享宝贝View定义
     * 
     */
    final class ViewHolder {
        /**
         * Most fields are set once at inflation; the user icon, name, city, level and reputation
         * fields are re-read on every bind.
         */
        ImageView iconView;
        ReputationView reputationView;
        TextView titileView;
        TextView stateView;
        LinearLayout ll_level_img_layout;
        TextView tv_num_hint;
        RotateTextView tv_type;
        TextView goodsCreateTmView;
        TextView introView;
        TextView detailAddrView;
        TextView requestNumTView;
        TextView praiseNumTView;
        TextView commentNumTView;
        LinearLayout requestUserLayout;
        ImageView requestUserIcon;

        TextView cityView;
        TextView userNameView;
        UserIcon userIconView;
    }
    
    //实现回收bitmap,避免内存泄露
    private ArrayList viewList = new ArrayList();
    /**
     * Parallel to viewList, index for index, since setImage appends to both lists together.
     */
    private ArrayList bitmapList = new ArrayList();
    /**
     * Acts only while a list is longer than ten, and only on its front, oldest entries: views are
     * reset to the placeholder, bitmaps not yet recycled are recycled, and the entries are
     * removed.
     */
    private void recycleMemory() {
        
        for (int i = 0; i < viewList.size() - 10; i++) {
            ImageView viewTemp = (ImageView) viewList.get(i);
            viewTemp.setBackgroundResource(R.drawable.icon_nomal);
            viewList.remove(i);
        }
        
        for (int i = 0; i < bitmapList.size() - 10; i++) {
            Bitmap bitmapTemp = (Bitmap) bitmapList.get(i);
            if (!bitmapTemp.isRecycled()) {
                bitmapTemp.recycle();
                System.out.println("recycle ");
            }
            bitmapList.remove(i);
        }
    }
    
    /**
     * Appends to both lists with no cap of its own; only recycleMemory trims them. A null drawable
     * changes nothing, and any other drawable must be a BitmapDrawable.
     */
    private void setImage(final ImageView viewTemp, Drawable imageDrawable) {
        if (imageDrawable != null) {
            viewTemp.setBackgroundDrawable(imageDrawable);
            viewList.add(viewTemp);
            BitmapDrawable bitmapDrawable = (BitmapDrawable)imageDrawable;
            bitmapList.add(bitmapDrawable.getBitmap());
       }
    }
    
   
    /**
     * On an OutOfMemoryError, trims the lists through recycleMemory and retries with null, which
     * leaves the view as it was.
     */
    private void showImage(final ImageView viewTemp, Drawable imageDrawable) {
        try {
            setImage(viewTemp,imageDrawable);
        } catch (OutOfMemoryError e) {
            Log.v("txl", "ShowGoodsApater ... showImage() OOM=" + e.getMessage());
            e.printStackTrace();
            recycleMemory();
            setImage(viewTemp,null);
        } 
    }
}
