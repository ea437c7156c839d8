/*
 * Binds a list of GoodsInfoBean records to rows inflated from one item layout for a ListView. The
 * share type given to the constructor decides, for the adapter's whole life, which parts of each
 * row show. The constructor derives three flags from that type, and getView reads them on every
 * bind to hide or fill the goods image, the user block, the level icons and the address line.
 * Goods images and user avatars are fetched by one AsyncImageLoader, and each callback first
 * checks a tag on the view, so a row recycled for another item does not receive a stale image.
 * Goods images pass through showImage, which records them in two parallel lists and trims those
 * lists on an OutOfMemoryError.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.Log;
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

/**
 * 首页物品列表、我的共享、我的求助、新建Adapter
 * 
 */

public class ShowGoodsApapter extends BaseAdapter {
    
    /**
     * Held by reference, not copied. getCount treats null as empty, but getItem and getView assume
     * a non-null list and a valid position.
     */
    private ArrayList<GoodsInfoBean> mDataList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Share type from the constructor. Values 1, 3, 4 and 5 change the row layout; any other value
     * gets no goods image and a visible user block.
     */
    private int mShareType;
    /**
     * Used by the goods-image callback to find the row view by its URL tag, so it must be the list
     * this adapter is attached to.
     */
    private ListView mListView;
    private AsyncImageLoader mImageLoader;
    /**
     * True only for share types 4 and 5. Then the user block is hidden and its views are never
     * looked up.
     */
    private boolean mIsMyself;
    private boolean isNeedGoodsIcon;
    private boolean isNeedStateView;

    /**
     * The flags must be set here, before any getView call, because getView reads them on each
     * bind. For example, type 5 sets both mIsMyself and isNeedGoodsIcon, type 3 sets only
     * isNeedGoodsIcon, and type 2 sets neither.
     */
    public ShowGoodsApapter(Context context,
            ArrayList<GoodsInfoBean> goodsInfoList, int goodsType,
            ListView listView) {
        this.mDataList = goodsInfoList;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mShareType = goodsType;
        this.mListView = listView;
        this.mImageLoader = new AsyncImageLoader();
        initIsNeedGoodsIcon();
        initIsNeedStateView();
        if (goodsType == 5
                || goodsType == 4) {
            mIsMyself = true;
        }
    }

    /**
     * Keeps the caller's list itself, so later edits to it show after the next
     * notifyDataSetChanged; same effect as changeDataList.
     */
    public void setData(ArrayList<GoodsInfoBean> goodsInfoList) {
        mDataList = goodsInfoList;
        notifyDataSetChanged();
    }

    /**
     * The goods image is shown for share types 1, 3 and 5; for any other type the flag keeps its
     * default false.
     */
    private void initIsNeedGoodsIcon() {
        if (mShareType == 1
                || mShareType == 5
                || mShareType == 3) {
            isNeedGoodsIcon = true;
        }
    }

    /**
     * Always true, so getView never hides the state text view.
     */
    private void initIsNeedStateView() {
        isNeedStateView = true;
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
    public View getView(int position, View convertView, ViewGroup arg2) {

        // The item is fetched before the view is reused because a new row's template is produced
        // from it.
        GoodsInfoBean goodsInfoBean = mDataList.get(position);
        ViewHolder goodsItemView;
        if (convertView == null) {
            // The holder starts empty; its fields are filled by the lookups below on every bind,
            // reused rows included.
            convertView = getGoodsShareTemplate(goodsInfoBean);
            goodsItemView = new ViewHolder();

            convertView.setTag(goodsItemView);
        } else {
            goodsItemView = (ViewHolder) convertView.getTag();
        }

        // These lookups run on each call, not only at inflation, so a recycled row always has its
        // views re-read from its current layout.
        goodsItemView.iconView = (ImageView) convertView.findViewById(R.id.goodsIcon_iv);
        goodsItemView.titileView = (TextView) convertView.findViewById(R.id.goodsTitle_tv);
        goodsItemView.stateView = (TextView) convertView.findViewById(R.id.goodsState_tv);
        goodsItemView.tv_num_hint = (TextView) convertView.findViewById(R.id.tv_num_hint);
        goodsItemView.tv_type = (RotateTextView) convertView.findViewById(R.id.tv_type);
        if (!isNeedStateView) {
            goodsItemView.stateView.setVisibility(View.GONE);
        }
        goodsItemView.goodsCreateTmView = (TextView) convertView.findViewById(R.id.goodsCreateTm_tv);
        goodsItemView.introView = (TextView) convertView.findViewById(R.id.goodsIntro_tv);
        // Type 3 rows show the reason in at most two lines plus an address line, and hide the user
        // block. Since mIsMyself is true only for types 4 and 5, a type 3 row takes the else
        // branch and the address line is hidden.
        if (mShareType == 3) {
            goodsItemView.introView.setMaxLines(2);
            goodsItemView.detailAddrView = (TextView) convertView.findViewById(R.id.detailAddr_tv);
            if (mIsMyself) {
                goodsItemView.detailAddrView.setVisibility(View.VISIBLE);
            }else {
                goodsItemView.detailAddrView.setVisibility(View.GONE);
            }
            convertView.findViewById(R.id.userInfoLayout).setVisibility(View.GONE);
        }
        goodsItemView.requestNumTView = (TextView) convertView.findViewById(R.id.requestNumTView);
        goodsItemView.praiseNumTView = (TextView) convertView.findViewById(R.id.praiseNumTView);
        goodsItemView.commentNumTView = (TextView) convertView.findViewById(R.id.commentNumTView);
        
        // The rotated type label is hidden on every row.
        goodsItemView.tv_type.setVisibility(View.GONE);
        
        // The count badge needs both more than one donation and a goods-image share type: a count
        // of 3 shows "3" for type 1 but nothing for type 4.
        if (goodsInfoBean.getDonationCount() > 1 && isNeedGoodsIcon) {
            goodsItemView.tv_num_hint.setVisibility(View.VISIBLE);
            goodsItemView.tv_num_hint.setText(String.valueOf(goodsInfoBean.getDonationCount()));
        } else {
            goodsItemView.tv_num_hint.setVisibility(View.GONE);
        }
        // Owner rows hide the user block; other rows look up its views here, and only those rows
        // touch them later in this method.
        if (mIsMyself) {
            convertView.findViewById(R.id.userInfoLayout).setVisibility(View.GONE);
        } else {
            goodsItemView.userIconView = (ImageView) convertView.findViewById(R.id.userIcon_iv);
            goodsItemView.userNameView = (TextView) convertView.findViewById(R.id.userName_tv);
            goodsItemView.cityView = (TextView) convertView.findViewById(R.id.cityName_tv);
            goodsItemView.ll_level_img_layout = (LinearLayout) convertView.findViewById(R.id.ll_level_img_layout);
        }
        if (!isNeedGoodsIcon) {
            convertView.findViewById(R.id.goodsIconLayout).setVisibility(View.GONE);
        }

        if (isNeedGoodsIcon) {
            // The URL tag lets the callback find this view with findViewWithTag; if the row has
            // been rebound to another URL by then, no view matches and the result is dropped.
            goodsItemView.iconView.setTag(goodsInfoBean.getIconUrl());
            
            
            // Placeholder first, so a reused row does not show the previous item's image while
            // loading.
            goodsItemView.iconView.setBackgroundResource(R.drawable.icon_nomal);
            mImageLoader.loadDrawable(goodsInfoBean.getIconUrl(),
                    goodsItemView.iconView, new AsyncImageLoader.ImageCallBack() {
                        @Override
                        public void imageLoaded(String imageUrl,
                                Drawable imageDrawable, ImageView imgView) {
                            // The view is looked up again instead of using imgView, so only a view
                            // still tagged with this URL receives the image.
                            ImageView iconView = (ImageView) mListView.findViewWithTag(imageUrl);
                            if (iconView != null) {
                                if (imageDrawable != null) {
                                    showImage(iconView,imageDrawable);
                               } else {
                                    iconView.setBackgroundResource(R.drawable.icon_nomal);
                               }
                            }
                        }
                    });
        }

        goodsItemView.titileView.setText(goodsInfoBean.getTitle());
        // The state text depends on the share type, the goods state and the maximum applicant
        // count together.
        goodsItemView.stateView.setText(MyContents.GoodsState.getStateInfo(
                mShareType, mContext, goodsInfoBean.getGoodsState(),
                goodsInfoBean.getMaxAppCount()));
        goodsItemView.goodsCreateTmView.setText(ServiceUtil
                .parseHomeTimeShowFormat(goodsInfoBean.getCreateTm()));
        // Type 3 rows show the reason and an address built from the store name and detail address;
        // other types show the story.
        if (mShareType == 3) {
            goodsItemView.introView.setText(goodsInfoBean.getReason());
            goodsItemView.detailAddrView.setText(mContext.getString(
                    R.string.getGoosdAddr, goodsInfoBean.getStoreName(),
                    goodsInfoBean.getDetialAddr()));
        } else {
            goodsItemView.introView.setText(goodsInfoBean.getStory());
        }
        // The first counter shows the bean's refresh count.
        goodsItemView.requestNumTView.setText(String.valueOf(goodsInfoBean.getRefreshNum()));
        goodsItemView.praiseNumTView.setText(String.valueOf(goodsInfoBean.getPraiseNum()));
        goodsItemView.commentNumTView.setText(String.valueOf(goodsInfoBean.getCommentNum()));
        if (!mIsMyself) {
            // The city name passes through ServiceUtil.parseCityName before it is put into the
            // address hint string.
            goodsItemView.cityView.setText(mContext.getString(R.string.detailAddrHint,
                    ServiceUtil.parseCityName(mContext, goodsInfoBean.getPositionCityName())));
            goodsItemView.userNameView.setText(goodsInfoBean.getUsername());
            // Default avatar first, replaced when the async load succeeds.
            goodsItemView.userIconView.setBackgroundResource(R.drawable.avatar1);
            
            // The level is read through the extension, its user info and the level detail; a null
            // at any link leaves the empty string, which hides the level icons.
            String levelStr = "";
            if (goodsInfoBean != null) {
                ExtDonationBean eDonat = goodsInfoBean.getExtDonation();
                if (eDonat != null) {
                    UserInfoBean userInfoBean = eDonat.getExtUserInfo();
                    
                    if (userInfoBean != null) {
                        UserLevelDetailBean userLevelDetailBean = userInfoBean.getUserLevelDetail();
                        if (userLevelDetailBean != null ) {
                            levelStr = userLevelDetailBean.getLevel();
                        }
                    }
                }
                
            }
           
            // The trimmed level must parse as a decimal int: " 3 " trims to "3" and is passed to
            // initLevelIcon as 3. A null or blank level hides the layout, and a non-numeric one
            // makes Integer.parseInt throw.
            if (levelStr != null) {
                levelStr = levelStr.trim();
                if (!"".equals(levelStr)) {
                    LevelUtil levelUtil = new LevelUtil();
                    levelUtil.initLevelIcon(goodsItemView.ll_level_img_layout, Integer.parseInt(levelStr),0);
                } else {
                    goodsItemView.ll_level_img_layout.setVisibility(View.GONE);
                }
            } else {
                goodsItemView.ll_level_img_layout.setVisibility(View.GONE);
            }

            // 显示用户头像
            goodsItemView.userIconView.setTag(R.id.userIcon_iv, goodsInfoBean.getUserIconUrl());
            // The URL is stored under the key R.id.userIcon_iv, apart from the plain tag, and
            // compared in the callback, so a recycled row ignores a result meant for its previous
            // user.
            mImageLoader.loadDrawable(goodsInfoBean.getUserIconUrl(),
                    goodsItemView.userIconView, new AsyncImageLoader.ImageCallBack() {

                        @Override
                        public void imageLoaded(String imageUrl,
                                Drawable imageDrawable, ImageView imgView) {
                            if (imgView != null && imageUrl != null
                                    && imageUrl.equals(imgView.getTag(R.id.userIcon_iv))) {
                                    if (imageDrawable != null) {
                                        // 设置圆角
                                        BitmapDrawable bitmapDrawable = (BitmapDrawable) imageDrawable;
                                        // The loaded drawable must be a BitmapDrawable for the
                                        // cast above; a null rounded bitmap falls back to the
                                        // default avatar.
                                        Bitmap headBitmap = PictureUtils
                                                .getRoundedCornerBitmap(bitmapDrawable
                                                        .getBitmap());
                                        if(headBitmap != null){
                                            imgView.setBackgroundDrawable(new BitmapDrawable(headBitmap));
                                        } else {
                                            imgView.setBackgroundResource(R.drawable.avatar1);
                                        }

                                    } else {
                                        imgView.setBackgroundResource(R.drawable.avatar1);
                                    }
                                
                            }
                        }
                    });
        }
        return convertView;
    }
    
    /**
     * Returns the first category found in the donation tags, checked in a fixed order. A tag list
     * with none of them, or a null bean, extension or tag list, gives the last fallback category.
     * For example, tags holding both the reading and the electronics category return electronics,
     * since it is checked first.
     */
    private String getType(GoodsInfoBean goodsInfoBean) {
        if (goodsInfoBean != null) {
            ExtDonationBean eDonat = goodsInfoBean.getExtDonation();
            if (eDonat != null) {
                if (eDonat.getDonationTag() != null) {
                    ArrayList<String> typeArray = eDonat.getDonationTag();
                    if (typeArray != null && typeArray.contains("电子")) {
                        return "电子";
                    }
                    if (typeArray != null && typeArray.contains("生活")) {
                        return "生活";
                    }
                    if (typeArray != null && typeArray.contains("阅读")) {
                        return "阅读";
                    }
                    if (typeArray != null && typeArray.contains("家居")) {
                        return "家居";
                    }
                    if (typeArray != null && typeArray.contains("儿童")) {
                        return "儿童";
                    }
                    if (typeArray != null && typeArray.contains("旅游")) {
                        return "旅游";
                    }
                    if (typeArray != null && typeArray.contains("文具")) {
                        return "文具";
                    }
                    if (typeArray != null && typeArray.contains("文化")) {
                        return "文化";
                    }
                    if (typeArray != null && typeArray.contains("其它")) {
                        return "其它";
                    }
                    if (typeArray != null) {
                        return "其它";
                    }
                }    
            }
        }
        return "其它";
    }

    /**
     * The bean is not consulted: every row is inflated from the same layout with no parent, so the
     * root layout parameters in the XML are not applied.
     */
    private View getGoodsShareTemplate(GoodsInfoBean goodsInfoBean) {
        return mInflater.inflate(R.layout.goods_share_item, null);
    }

    @SuppressWarnings("unused")
    private String getRequstNum(int num) {
        // Share types 5 and 1 format the number with the request hint string; every other type
        // uses the help hint.
        if (mShareType == 5
                || mShareType == 1) {
            return mContext.getString(R.string.requestNumHint, num);
        }
        return mContext.getString(R.string.helpNumHint, num);
    }

    /**
     * Same as setData: swaps the list reference and redraws.
     */
    public void changeDataList(ArrayList<GoodsInfoBean> mList) {

        mDataList = mList;
        notifyDataSetChanged();
    }

    /**
     * 共享宝贝View定义
     */
    final class ViewHolder {
        /**
         * Filled by getView on every bind. The user fields stay null for owner rows, and
         * detailAddrView is set only for type 3 rows.
         */
        ImageView iconView;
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

        TextView cityView;
        TextView userNameView;
        ImageView userIconView;

    }
    //实现回收bitmap,避免内存泄露
    private ArrayList viewList = new ArrayList();
    /**
     * Parallel to viewList: entry i is the bitmap shown in view i, since setImage adds to both
     * lists together.
     */
    private ArrayList bitmapList = new ArrayList();
    /**
     * Acts only while a list is longer than ten, and only on its front, oldest entries. Each view
     * there is reset to the placeholder, each bitmap is recycled unless it already is, and the
     * entry is removed.
     */
    private void recycleMemory() {
        
        for (int i = 0; i < viewList.size() - 10; i++) {
            ImageView viewTemp = (ImageView) viewList.get(i);
            // The view is reset before the bitmap loop runs, so it no longer draws a bitmap that
            // is about to be recycled.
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
     * Each shown image is recorded with its view. Only the newest ten entries are held; older ones
     * are dropped here, not recycled, so the image cache's soft references can let them go. A null
     * drawable records nothing and leaves the view unchanged.
     */
    private void setImage(final ImageView viewTemp, Drawable imageDrawable) {
        if (imageDrawable != null) {
            viewTemp.setBackgroundDrawable(imageDrawable);
            viewList.add(viewTemp);
            BitmapDrawable bitmapDrawable = (BitmapDrawable)imageDrawable;
            bitmapList.add(bitmapDrawable.getBitmap());
            // Example: the eleventh image makes both lists 11 long, and dropping index 0 brings
            // them back to ten.
            if (bitmapList.size() > 10) {
                viewList.remove(0);
                bitmapList.remove(0);
            }
       }
    }
    
   
    /**
     * After an OutOfMemoryError, recycleMemory runs, which releases nothing while the lists hold
     * ten or fewer entries. The null retry leaves the view as it was, so the row keeps the
     * placeholder set before loading.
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
