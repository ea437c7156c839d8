/*
 * Shows the detail page of a help request (type code "REQ") by filling in the hooks of
 * DetailBaseActivity: the load parameters and endpoint, the button label for each state, the main
 * button's action and the default weibo text. Both onCreate and onNewIntent run initData,
 * initViews and loadData in that order. loadDataSucess, the hook for a finished load, renders
 * every section through showDetialInfo. refreshDetialInfo later updates only the share count and
 * the button.
 */
package com.sf.sfshare.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.HashMap;

public class DetailRequstActivity extends DetailBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_request_layout);
        initData();
        initViews();
        loadData();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity is reused for another request, so the old content is hidden behind the
        // waiting view until the new data arrives.
        WaitingManagerUtil.showWaitingView(this);
        showContentViews(false);
        initData(intent);
        initViews();
        loadData();
    }

    @Override
    protected void initSubData(Intent intent) {
        
    }
    
    @Override
    protected HashMap<String, String> getLoadParams() {
        // mGoodsInfo must already hold the id taken from the intent, so initData has to run before
        // loadData builds these parameters.
        HashMap<String, String> reqs = new HashMap<String, String>();
        reqs.put("requestId", mGoodsInfo.getId() + "");
        reqs.put("userId", ServiceUtil.getUserId(getApplicationContext()));
        return reqs;
    }

    @Override
    protected String getDataUrl() {
        return "https://www.goods-portal.example/service/requestDetail2_7";
    }
    
    @Override
    protected void loadDataSucess() {
        showDetialInfo();
    }
    
    @Override
    protected String getRequestBtnText(int typeId) {
        // The owner of the request sees state labels that end in cancelling; anyone else sees
        // labels that lead to sharing an item for it.
        return mIsMyself ? getRequestBtnSelf(typeId) : getRequestBtnOther(typeId);
    }
    
    private String getRequestBtnSelf(int typeId) {
        // shareCancel is the fallback for any state not listed, such as 5 or anything above 6.
        int result = R.string.shareCancel;
        switch (typeId) {
            case 0: // 审核中
                result = R.string.shareChecking;
                break;
            case 1: // 审核通过
                result = R.string.cancelHelp;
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
            case 6: // 待订单
                // State 6 reads waitOrder1 for the owner, while other viewers see shareOver for
                // the same state.
                result = R.string.waitOrder1;
                break;
        }
        return getString(result);
    }

    private String getRequestBtnOther(int typeId) {
        // request_now is the fallback for unlisted states. In state 1, checkRequstORShare returns
        // mGoodsInfo.isShare(), so a viewer who has already shared for this request sees shareHave
        // instead of share_now.
        int result = R.string.request_now;
        switch (typeId) {
            case 0: // 审核中
                result = R.string.shareChecking;
                break;
            case 1: // 审核通过
                if (checkRequstORShare()) {
                    result = R.string.shareHave;
                } else {
                    result = R.string.share_now;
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
            case 6: // 待订单
                result = R.string.shareOver;
                break;
        }
        return getString(result);
    }

    @Override
    protected Activity getInstance() {
        return this;
    }

    @Override
    protected void shareORRequest() {
        // The owner gets a confirmation dialog. Anyone else opens EditShareTabActivity prefilled
        // with the request id, city, requester nickname, phone and address, and the result comes
        // back under REQUESTCODE_REQUEST_SHARTOTA.
        if (mIsMyself) {
            cancelRequest();
        } else {//分享
        	 Intent intent = new Intent();
             intent.setClass(this, EditShareTabActivity.class);
             intent.putExtra("requestId",mGoodsInfo.getId());
             intent.putExtra("cityCode", mGoodsInfo.getCityId())
			  .putExtra("userName", mUserInfo.getUserNikeName())
			  .putExtra("userTel", mUserInfo.getPhone())
			  .putExtra("userAddr", mGoodsInfo.getDetialAddr()); // 我不是发布者
             startActivityForResult(intent, REQUESTCODE_REQUEST_SHARTOTA);
        }
    }
    
    private void cancelRequest() {
    	 showAlertDialog(null, getString(R.string.cancelRequestHint),
                 0, getString(R.string.ok),
                 getString(R.string.cancel), new OnDialogClickListener() {
					
					@Override
					public void onPositiveButtonClick() {
						// "REQ" matches getShareTypeCode. Declining the dialog does nothing.
						cancel("REQ");
						
					}
					
					@Override
					public void onNegativeButtonClick() {
						
					}
				}, true);
    }
    
    @Override
    protected void showDetialInfo() {
        
        // The content is made visible before the sections are filled in.
        showContentViews(true);
        
        showGoodsTitle();
        initRequstBtn();
        initShareNumViews();
        initUserViews();
        showStory(mGoodsInfo.getStory());
        initAddMsgViews();
        showTransmitNumInfos(mGoodsInfo.getTransmitNum());
        showCommentNumInfos(mGoodsInfo.getCommentNum());
        initShowCommentViews();
        initApprovaViews();
    }
    
    @Override
    protected boolean checkRequstORShare() {
        return mGoodsInfo.isShare();
    }

    private void showDetialAddr() {
        // Only the owner gets the address row, which shows the store name followed by the detailed
        // address.
        if (mIsMyself) {
            findViewById(R.id.detialAddrItemLayout).setVisibility(View.VISIBLE);
            TextView detailAddr = (TextView) findViewById(R.id.detailAddr_tv);
            detailAddr.setText(getString(R.string.getGoosdAddr, mGoodsInfo.getStoreName(), mGoodsInfo.getDetialAddr()));
        }
    }
    
    @Override
    protected void refreshDetialInfo() {
        refreshShareNumView();
        refreshRequestBtn();
    }

    @Override
    protected int getPraiseNoImg() {
        return R.drawable.praise2_no;
    }

    @Override
    protected int getPraiseHaveImg() {
        return R.drawable.praise2_have;
    }

    @Override
    protected int getPraiseNAbleImg() {
        return R.drawable.praise2_nable;
    }

    @Override
    protected String getDefaultWeiboContent() {
        // With mShareType 2, the owner gets the help hint and others get the look hint. Type 4
        // always uses the help hint. Both types link by item id, so id 17 ends in id=17. Any other
        // type formats weiboDefaultInfo with an empty hint and an empty link.
        String content = "";
        String title = mGoodsInfo.getTitle();
        String shareOtherInfo = "";
        String url = "";
        int shareType = mShareType;
        switch (shareType) {
            case 2:
                if (mIsMyself) {
                    shareOtherInfo = getString(R.string.weiboHintHelp);
                } else {
                    shareOtherInfo = getString(R.string.weiboHintLook);
                }
                url = String.format("http://www.goods-portal.example/request?id=%1$d",mGoodsInfo.getId());
                break;
            case 4:
            	shareOtherInfo = getString(R.string.weiboHintHelp);
            	url = String.format("http://www.goods-portal.example/request?id=%1$d",mGoodsInfo.getId());
            	break;
        }

        content = getString(R.string.weiboDefaultInfo, shareOtherInfo, title, url);
        return content;
    }

    @Override
    protected void initViews() {
        initTitle();
    }

    @Override
    protected String getShareNumInfo(int shareNum) {
        return getString(R.string.helpNumHint, shareNum);
    }

    @Override
    protected String getShareTypeCode() {
        // The same code is passed to cancel by the cancel dialog.
        return "REQ";
    }
}
