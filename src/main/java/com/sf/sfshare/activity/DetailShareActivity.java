/*
 * Shows the detail page of a shared item (type code "SHA"): an image slider with position dots,
 * the per-item request limit, owner actions (end, cancel, confirm order) and the viewer's apply
 * flow with credit checks. Loading follows the same hooks as the request page; once data arrives,
 * showDetialInfo builds the slider and the other sections in a fixed order. mImageMap holds
 * bitmaps keyed by image URL. clearImageMap recycles them before each rebuild and in onDestroy.
 * shareORRequest routes the main button by ownership and state, after a ServiceUtil.checkNeedLoad
 * gate.
 */
package com.sf.sfshare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.view.SlideImageLayout;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.ConstantForCreditPointBean;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailShareActivity extends DetailBaseActivity {
    /**
     * Pages are the prebuilt views in mImagePageViewList. instantiateItem attaches the view for a
     * position and returns that same view as its key, so isViewFromObject compares by identity.
     * The default getItemPosition leaves pages in place on a data change, which is why
     * showDetialImages installs a new adapter to refresh them.
     */
    private class SlideImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImagePageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View v = mImagePageViewList.get(position);
            ((ViewPager) container).addView(v);
            return v;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }

    }

    private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {
            // The dot array has one entry per image, so index is within bounds. The selected dot
            // is checked and every other dot is unchecked.
            mSlideLayout.setPageIndex(index);
            for (int i = 0; i < mImageCircleViews.length; i++) {
                mImageCircleViews[index].setBackgroundResource(R.drawable.dot_checked);
                if (index != i) {
                    mImageCircleViews[i].setBackgroundResource(R.drawable.dot_unchecked);
                }
            }
        }
    }
    
    /**
     * Reused across reloads; it is cleared and refilled on each showDetialImages call.
     */
    private ArrayList<View> mImagePageViewList = null;
    /**
     * Holds bitmaps keyed by image URL. Entries are recycled before removal, so a removed bitmap
     * must not be drawn again.
     */
    private HashMap<String, Bitmap> mImageMap = null;
    private ViewPager mViewPager = null;
    private ViewGroup mImageCircleViewGroup = null;
    private ImageView[] mImageCircleViews = null;
    private SlideImageLayout mSlideLayout = null;

    /** 限领数量 */
    private TextView mRequestNumLimitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_share_layout);

        initData();

        initViews();

        loadData();
        WaitingManagerUtil.showWaitingView(this,null);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity is reused for another item, so the old content stays hidden behind the
        // waiting view until the new load completes.
        WaitingManagerUtil.showWaitingView(this,null);
        showContentViews(false);
        initData(intent);
        initViews();
        loadData();
    }
    
    private void initImageViews() {
        mViewPager = ((ViewPager) findViewById(R.id.images_slide_page));
        // The slider is sized to a 3:2 box on the shorter screen side, for example 720 wide by 480
        // high. The outer imagesLayout gets the same height.
        int width = CommUtil.getMinScreenArgu(this);
        int height = (int) (width / 1.5f);
        mViewPager.getLayoutParams().width = width;
        mViewPager.getLayoutParams().height = height;
        findViewById(R.id.imagesLayout).getLayoutParams().height = height;
        mImageCircleViewGroup = (ViewGroup) findViewById(R.id.circle_images_layout);
        mSlideLayout = new SlideImageLayout(this);
    }

    @Override
    protected HashMap<String, String> getLoadParams() {
        HashMap<String, String> reqs = new HashMap<String, String>();
        // For mShareType 3, the detail is fetched by donation id instead of the item id.
        if (mShareType == 3) {
        	reqs.put("id", String.valueOf(mGoodsInfo.getDonationId()));
        } else {
        	reqs.put("id", String.valueOf(mGoodsInfo.getId()));
        }
        reqs.put("userId", ServiceUtil.getUserId(this));
        return reqs;
    }
    
    private void showDetialImages(boolean isLoad) {
        // Requires initImageViews first, because mSlideLayout, mViewPager and the dot group are
        // used here. Pages and dots are rebuilt from getImgCount; the isLoad flag is passed to
        // each page that mSlideLayout creates.
        int len = mGoodsInfo.getImgCount();
        if (mImagePageViewList == null) {
            mImagePageViewList = new ArrayList<View>();
        }
        
        mImagePageViewList.clear();
        
        initImageMap();
        
        mImageCircleViews = new ImageView[len];
        
        mSlideLayout.setCircleImageLayout(len);
        mImageCircleViewGroup.removeAllViews();
        for (int i = 0; i < len; i++) {
            mImagePageViewList.add(mSlideLayout.getSlideImageLayout(mGoodsInfo.getImgsList(), i, isLoad, this));
            mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i);
            mImageCircleViews[i].setPadding(5, 5, 5, 5);
            mImageCircleViewGroup.addView(mSlideLayout.getLinearLayout(mImageCircleViews[i], ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (len == 0) {
            mImageCircleViewGroup.removeAllViews();
        }
        
        // A fresh adapter makes the pager bind the rebuilt page list.
        mViewPager.setAdapter(new SlideImageAdapter());
        mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
    }

    private void initImageMap() {
        if (mImageMap == null) {
            mImageMap = new HashMap<String, Bitmap>();
        }
        
        clearImageMap();
    }
    
    public void clearImageMap() {
        clearImageMap(null);
    }

    public void clearImageMap(String skipUrl) {
        // Walks the current item's image URLs and, for each cached bitmap, recycles it and removes
        // it, except the one whose URL equals skipUrl. Passing null clears all of them. For
        // example, with three images and skipUrl set to the second URL, the first and third are
        // recycled. Keys that are not among the current item's URLs are left untouched.
        if (mImageMap != null) {
            int count = mGoodsInfo.getImgCount();
            for (int i = 0; i < count; i++) {
                String key = mGoodsInfo.getImageUrl(i);
                Bitmap bitmap = mImageMap.get(key);
                if (skipUrl == null || !skipUrl.equals(key)) {
                    if (bitmap != null) {
                        bitmap.recycle();
                        mImageMap.remove(mGoodsInfo.getImageUrl(i));
                    }
                }
            }
        }
    }
    
    private void initRequestNumLimitView() {
        mRequestNumLimitView = (TextView) findViewById(R.id.requestNumLimit_tv);
        // Starts from the item's maximum application count, shown through requestNumLimitTitle.
        refreshRequestNumLimitView(mGoodsInfo.getMaxAppCount());
    }
    
    private void refreshRequestNumLimitView(int requestNumLimit) {
        mRequestNumLimitView.setText(getString(R.string.requestNumLimitTitle,requestNumLimit));
    }
    
    @Override
    protected String getDefaultWeiboContent() {
        String content = "";
        String title = mGoodsInfo.getTitle();
        String shareOtherInfo = "";
        String url = "";
        // Type 1 uses the share hint for the owner and the look hint for others. Type 5 uses the
        // share hint, and type 3 (an applicant) uses the request hint. All three link to the
        // donation by id. Other types produce an empty hint and link.
        switch (mShareType) {
            case 1:
                if (mIsMyself) {
                    shareOtherInfo = getString(R.string.weiboHintShare);
                } else {
                    shareOtherInfo = getString(R.string.weiboHintLook);
                }
                url = String.format("http://www.goods-portal.example/donation?id=%1$d",mGoodsInfo.getId());
                break;
            case 5:
                shareOtherInfo = getString(R.string.weiboHintShare);
                url = String.format("http://www.goods-portal.example/donation?id=%1$d",mGoodsInfo.getId());
                break;
                
            case 3: // 申请者
                shareOtherInfo = getString(R.string.weiboHintRequest);
                url = String.format("http://www.goods-portal.example/donation?id=%1$d",mGoodsInfo.getId());
                break;
        }

        content = getString(R.string.weiboDefaultInfo, shareOtherInfo, title, url);
        return content;
    }
    
    private void cancelShare() {
        String text = getString(R.string.cancelShareHint);
        // State 3 is sent for cancelling and 2 for ending (see endShare), both with "SHA" once the
        // user confirms in doEndShare.
        doEndShare(3, text);
    }
    
    private void endShare() {
        String text = getString(R.string.endShareHint);
        doEndShare(2, text);
    }
    
    private void doEndShare(final int doEndSharetype, String text) {
        showAlertDialog(null, text, 0, getString(R.string.ok),
                getString(R.string.cancel), new OnDialogClickListener() {
                    
                    @Override
                    public void onPositiveButtonClick() {
                        cancel(doEndSharetype, "SHA");
                    }
                    
                    @Override
                    public void onNegativeButtonClick() {
                        
                    }
                }, true);
    }
    
    private void requestShare() {
         
        /* 提示信息 */
        ConstantForCreditPointBean constantForCreditPointBean = ServiceUtil
                .getConstantForCreditPointBean(getApplicationContext());
        boolean isCanRequest = true;
        // If either the action info or the credit constants are missing, nothing at all is shown.
        // Reputation below getLowRPCannotLE blocks the request. Otherwise, reputation from that
        // value up to but below getLowRP, combined with more applications today than
        // getLimitApplyTimes, also blocks it. For example, thresholds of 60 and 80, reputation 70,
        // limit 3 and 4 applications today give the daily-limit message.
        if (mGoodsAction != null && constantForCreditPointBean != null) {

            String alertString = "";

            if (mGoodsAction.getReputation() < constantForCreditPointBean
                    .getLowRPCannotLE()) {

                alertString = "亲，信用达到 "
                        + constantForCreditPointBean
                                .getLowRPCannotLE() + "才能够申请此物品哦。";

                isCanRequest = false;
                // 如果是，则不能申请并做提示
            } else if (mGoodsAction.getUserAppCountOneDay() > constantForCreditPointBean
                    .getLimitApplyTimes()
                    && mGoodsAction.getReputation() >= constantForCreditPointBean
                            .getLowRPCannotLE()
                    && mGoodsAction.getReputation() < constantForCreditPointBean
                            .getLowRP()) {
                // 2.有人申请并该人的信用大于等于 信用限制2的值并小于信用限制3的值时(申请次数超过最大允许次数时)

                alertString = "亲，您今天的申请次数已用完，明天再来吧！";

                isCanRequest = false;
            }

            // 如果因为信用不够申请不了，则弹出操作提示
            if (!isCanRequest) {
                // The blocking dialog only explains the reason; its single button does nothing.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage(alertString);
                builder.setNegativeButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // 不做操作

                            }
                        });
                builder.setCancelable(true);
                builder.show();
            }
            if (isCanRequest) {
                String content = getString(R.string.feesTipsHint);
                // 2.有人申请并该人的信用大于等于 信用限制3的值的时候
                if (mGoodsAction != null
                        && constantForCreditPointBean != null
                        && mGoodsAction.getReputation() >= constantForCreditPointBean
                                .getLowRP()
                        && mGoodsAction.getUserAppCountOneDay() > constantForCreditPointBean
                                .getMaxApplyOneDay()) {
                    
                    content = "亲，您今天的申请次数已经用完，继续申请将消耗  " + constantForCreditPointBean.getBeanForMaxApply() + " 颗分享豆哦";
                }
                
                showAlertDialog(getString(R.string.tipsTitle), content, 0,
                        getString(R.string.ok), getString(R.string.cancel), new OnDialogClickListener() {
                            
                            @Override
                            public void onPositiveButtonClick() {
                                Intent intent = new Intent();
                                intent.setClass(getApplicationContext(), ShareRequestActivity.class);
                                intent.putExtra("goodsName", mGoodsInfo.getTitle());
                                intent.putExtra("goodsId", String.valueOf(mGoodsInfo.getId()));
                                startActivityForResult(intent, REQUESTCODE_SHARE_REQUEST);
                            }

                            @Override
                            public void onNegativeButtonClick() {
                                
                            }
                        }, true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Bitmaps are recycled before the base teardown runs.
        clearImageMap();
        super.onDestroy();
    }
    
    @Override
    protected void initSubData(Intent intent) {
    }

    @Override
    protected String getDataUrl() {
        return "https://www.goods-portal.example/service/donationDetail2_7";
    }

    @Override
    protected void initViews() {
        initTitle();
    }

    @Override
    protected void loadDataSucess() {
        showDetialInfo();
    }
    
    @Override
    protected boolean getRequstBtnState(boolean isVlaid, int typeId) {
        // The button is enabled only in two cases. In state 1, the viewer must not have applied
        // yet, and either isVlaid holds or at least one slot remains. In state 6, only the owner
        // can use it. Every other state leaves it disabled.
        boolean result = false;
        switch (typeId) {
            case 1: // 审核通过
                // 如果是自己，则显示取消按钮
                if (!checkRequstORShare() && (isVlaid || getLastRequstNum() >= 1)) {
                    result = true;
                }
                break;
            case 6:
                if (mIsMyself) {
                    result = true;
                }
                break;
        }
        return result;
    }
    
    private int getLastRequstNum() {
        // Remaining slots are the maximum application count minus refreshNum, floored at 0, so a
        // maximum of 3 with refreshNum 5 gives 0.
        int result = mGoodsInfo.getMaxAppCount() - mGoodsInfo.getRefreshNum();
        if (result < 0) {
            result = 0;
        }
        return result;
    }
    
    @Override
    protected String getRequestBtnText(int typeId) {
        return mIsMyself ? getRequestBtnSelf(typeId) : getRequestBtnOther(typeId);
    }
    
    private String getRequestBtnSelf(int typeId) {
        // shareCancel is the fallback for unlisted states. In state 1 the benefit views are hidden
        // first and shown again only when isViewDonator is true and no success has been recorded
        // yet or successes are still below the donation count. With a count of 4, 4 successes give
        // shareOver and 2 give shareDoEnd.
        int result = R.string.shareCancel;
        switch (typeId) {
            case 0: // 审核中
                result = R.string.shareChecking;
                break;
            case 1: // 审核通过
                showBenefitViews(false);
                if (mGoodsInfo.getAppSuccessNum() == 0) {
                    result = R.string.shareCancel;
                    if (mGoodsAction.isViewDonator()) {
                        showBenefitViews(true);
                    }
                } else if (mGoodsInfo.getAppSuccessNum() == mGoodsInfo.getDonationCount()) { //如果达到限领数量
                    result = R.string.shareOver;
                } else {
                    result = R.string.shareDoEnd;
                    if (mGoodsAction.isViewDonator()) {
                        showBenefitViews(true);
                    }
                }
                break;  
            case 2: // 已成功
                result = R.string.shareOver;
                break;
            case 3:
                result = R.string.shareHaveCancel;
                break;
            case 4:
                result = R.string.shareCheckFaild;
                break;
            case 5:
                result = R.string.waitReceive;
                break;
            case 6:
                result = R.string.sureOrder;
                break;
            case 7:
                result = R.string.shareOver;
                break;
        }
        return getString(result);
    }

    private String getRequestBtnOther(int typeId) {
        // In state 1, a viewer who applied sees requestHaveCancel when the trimmed appState is
        // "5", and requestHave otherwise, including when no action info exists. Without a
        // remaining slot the label is requestLimitEnd. State 6 is not listed, so it falls back to
        // request_now.
        int result = R.string.request_now;
        switch (typeId) {
            case 0: // 审核中
                result = R.string.shareChecking;
                break;
            case 1: // 审核通过
                if (checkRequstORShare()) {
                    // 判断是否取消申请，如果取消申请则提示“取消申请”的文案
                    if (mGoodsAction != null) {
                        String appstate = mGoodsAction.getAppState();
                        if (appstate != null && "5".equals(appstate.trim())) {
                            result = R.string.requestHaveCancel;
                        } else {
                            result = R.string.requestHave;
                        }
                    } else {
                        result = R.string.requestHave;
                    }
                } else if (getLastRequstNum() < 1) {
                    result = R.string.requestLimitEnd;
                } else {
                    result = R.string.request_now;
                }
                break;
            case 2: // 已成功
                result = R.string.shareOver;
                break;
            case 3:
                result = R.string.shareHaveCancel;
                break;
            case 4:
                result = R.string.shareCheckFaild;
                break;
            case 5:
                result = R.string.waitReceive;
                break;
            case 7:
                result = R.string.shareOver;
                break;
        }
        return getString(result);
    }

    @Override
    protected boolean  checkRequstORShare() {
        return mGoodsInfo.isApplication();
    }
    
    @Override
    protected String getShareNumInfo(int shareNum) {
        return getString(R.string.requestNumHint, shareNum);
    }

    @Override
    protected Activity getInstance() {
        return this;
    }

    @Override
    protected void shareORRequest() {
        // Nothing else happens when checkNeedLoad reports true.
        if(ServiceUtil.checkNeedLoad(this) ){
            return ;
        }
        if (mIsMyself) {
            // For the owner, state 1 ends the share when haveSharePart is true and cancels it
            // otherwise, and state 6 confirms the order. Other states do nothing. Exceptions from
            // sureOrder are caught and printed, so a failure only keeps the confirm screen from
            // opening.
            int typeId = mGoodsInfo.getStateFlag();
            if (typeId == 1) {
                if (mGoodsInfo.haveSharePart()) {
                    endShare();
                } else {
                    cancelShare();
                }
            } else if (typeId == 6) {
                try {
					sureOrder();
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        } else {// 申请
            requestShare();
        }
    }
    
    private void sureOrder() {
        // Opens ShareSureActivity with shareType 54, the donation id and title, the summary from
        // getShareSureMsg, the request's id as requestHelpId, order -1 and the address. The result
        // returns under REQUESTCODE_SURE_ORDER.
        Intent intent = new Intent(getApplicationContext(), ShareSureActivity.class);
        intent.putExtra("shareType", 54);
        intent.putExtra("donationId", mGoodsInfo.getId());
        intent.putExtra("shareSureInfo1", mGoodsInfo.getTitle());
        String sureMsg = getShareSureMsg();
        intent.putExtra("shareSureInfo2", sureMsg);
        intent.putExtra("requestHelpId", String.valueOf(mRequestGoodsInfo.getId()));
        intent.putExtra("order", -1);
        intent.putExtra("detialAddr", mAddress.getDetialAddr());
        startActivityForResult(intent, REQUESTCODE_SURE_ORDER);
    }
    
    private String getShareSureMsg() {
        // Built from the requester's recipient name, phone and detailed address, plus who pays,
        // resolved through MyContents.GoodsState.
        return getString(R.string.shareSureMsg2, mRequestUserInfo.getRecipName2(), 
                        mRequestUserInfo.getRecipTel(), mRequestGoodsInfo.getDetailAddressBean().getDetialAddr(), 
                        MyContents.GoodsState.getWhoPayInfo(this, mGoodsInfo.getWhoPays()));
    }
    
    @Override
    protected int getPraiseNoImg() {
        return R.drawable.praise1_no;
    }

    @Override
    protected int getPraiseHaveImg() {
        return R.drawable.praise1_have;
    }
    
    @Override
    protected void showDetialInfo() {
        
        showContentViews(true);
        
        showGoodsTitle();
        // initImageViews must come before showDetialImages, and initRequestNumLimitView before any
        // refresh of the limit text.
        initImageViews();
        showDetialImages(true);
        initRequestNumLimitView();
        initRequstBtn();
        initShareNumViews();
        initUserViews();
        showStory(mGoodsInfo.getStory());
        
        showGoodsExtroInfo();
        
        showSuccessUserInfos();
        initAddMsgViews();
        showTransmitNumInfos(mGoodsInfo.getTransmitNum());
        showCommentNumInfos(mGoodsInfo.getCommentNum());
        initShowCommentViews();
        initApprovaViews();
    }

    private void showGoodsExtroInfo() {
        TextView countView = (TextView) findViewById(R.id.goodsCount_tv);
        // The count is always set. The city line is made visible only when the city name is not
        // empty; otherwise it keeps its layout visibility.
        countView.setText(getString(R.string.shareGoodsCount, mGoodsInfo.getDonationCount()));
        
        TextView cityView = (TextView) findViewById(R.id.goodsCity_tv);
        String city = mAddress.getCityName();
        if (!TextUtils.isEmpty(city)) {
            cityView.setVisibility(View.VISIBLE);
            cityView.setText(getString(R.string.shareGoodsCity, city));
        }
    }
    
    @Override
    protected void refreshDetialInfo() {
        refreshShareNumView();
        refreshRequestBtn();
    }

    @Override
    protected String getShareTypeCode() {
        // The same code is passed to cancel by doEndShare.
        return "SHA";
    }

    @Override
    protected int getPraiseNAbleImg() {
        return R.drawable.praise1_nable;
    }
}
