/*
 * Runs a friend-invitation screen: on creation it shows a waiting view and POSTs for the user's
 * invite info, and on success it fills the reward and description text, keeps the invite code and
 * the long invite link, and then asks a URL-shortening service for a short link. Tapping the
 * invite button opens a share-target dialog; the text sent to the chosen target is built from the
 * short link, or the long one while none has arrived, plus the invite code. The QQ success
 * callbacks, a successful Weibo response delivered through onNewIntent, and one activity result
 * all call promotionReward, which POSTs the invite code and shows whatever props the server
 * returns. A failed info request shows a reload item that repeats it.
 */
package com.sf.sfshare.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.InviteFriendNoteBean;
import com.sf.sfshare.bean.ShortUrlBean;
import com.sf.sfshare.bean.ShortUrlData;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.found.model.ShareMann;
import com.sf.sfshare.parse.InviteBeanParse;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.parse.ShortUrlParse;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.DialogUitl;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.sf.sfshare.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendInvitationActivity extends BaseActivity implements View.OnClickListener, IWeiboHandler.Response{
	private Button invitefriend = null;
	private TextView minvute_bean = null;
	private TextView intivnote1 = null;
	private ImageView invite_imageView = null ;
	private Context context = null;
	private Dialog dialog = null;
	/**
	 * Positions in the share dialog's list, compared with the clicked position in
	 * inviteFriendClickListener.
	 */
	public static final int WEIXIN_INVITE = 0;
	public static final int WEIXIN_FRIENDS = 1;
	public static final int SINA_WEIBO = 2;
	public static final int QQ_SHARE = 3;
	public static final int QQ_ZONE_SHARE = 4;
	public static final int CONTACT_BOOK_INVITE = 5;
	/**
	 * Empty until ShortUrlRequest succeeds; getShortUrl treats a blank value as absent.
	 */
	private String shortUrl = "";
	/**
	 * Long invite link, null until beanRequest succeeds; it is also the url_long value sent to the
	 * shortener.
	 */
	private String url;
	private String intive_title = "";
	private String inviteCode;
	
	/**
	 * Success callback for the QQ and QQ zone shares; it claims the invite reward.
	 */
	private ShareMann.OnSharedSuccess  shareSucc = new ShareMann.OnSharedSuccess() {
	    @Override
	    public void onsuccess() {
	        promotionReward(inviteCode);
	    }
    };
    
    /**
     * Instead of claiming the reward here, stores the invite code and the type CODE in static
     * fields of WXEntryActivity.
     */
    private  ShareMann.OnWeixinSuccess weixinsucc = new ShareMann.OnWeixinSuccess() { 
        @Override
        public void onweixnSucc() {
            WXEntryActivity.shareId = inviteCode + "";
            WXEntryActivity.type = "CODE";
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendinvitation);
		context = this;
		isNeedBack = true;
		intive_title = getResources().getString(R.string.intive_title);
		WaitingManagerUtil.showWaitingView(this);
		initView();
		beanRequest();
	}
	
	private void initView()
	{
		initTitle();
		super.initBackBtn();
		this.invite_imageView = (ImageView)findViewById(R.id.invite_imageView);
		this.minvute_bean = (TextView) findViewById(R.id.minvute_bean);
		this.intivnote1 = (TextView) findViewById(R.id.intivnote1);
		this.invitefriend = (Button) findViewById(R.id.invitefriend);
		invitefriend.setOnClickListener(this);
	}
	
	private void initTitle()
	{
		TextView titileView = (TextView) findViewById(R.id.title_tv);
		titileView.setVisibility(View.VISIBLE);
		titileView.setText(getString(R.string.inviteTitle));
	}
	
	/**
	 * The template's single format argument receives the bean string from the invite info.
	 */
	private void setinvitebean(String sharebean)
	{
		String intive_bean = getResources().getString(R.string.intive_bean);
		String final_bean = String.format(intive_bean, sharebean);
		minvute_bean.setText(final_bean);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.invitefriend){
			// Kept in a field so the item listener can dismiss the dialog after starting a share.
			dialog = DialogUitl.showShareFriendDialog(context, inviteFriendClickListener);
		}
	}
	
	private AdapterView.OnItemClickListener inviteFriendClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
		    // This local url shadows the field, so the link each share opens is this fixed page,
		    // while the invite link appears only inside the text.
		    String url = "http://www.app-portal.example/wap/list.html";
		    String shortUrl = getShortUrl();
		    String content = getShareContentText(shortUrl, inviteCode);
		    Log.e("invite share text===="+content);
			// The two Wx cases differ only in the second argument to share2Wx; a position with no
			// case here leaves the dialog open.
			switch (position) {
			case WEIXIN_INVITE:
			{
			    Bitmap bmp =PictureUtils.readBitMap(getApplicationContext(), R.drawable.ic_launcher);
			    ShareMann.share2Wx(FriendInvitationActivity.this,
	                    0, bmp, url,
	                    intive_title, content, weixinsucc);
			    dialog.dismiss();
                break;
			}
			case WEIXIN_FRIENDS:
			{
			    Bitmap bmp =PictureUtils.readBitMap(getApplicationContext(), R.drawable.ic_launcher);
                ShareMann.share2Wx(FriendInvitationActivity.this,
                        1, bmp, url,
                        intive_title, content,weixinsucc);
                dialog.dismiss();
                break;
			}
			case SINA_WEIBO://新浪微博
			{
			    Bitmap bmp =PictureUtils.readBitMap(getApplicationContext(), R.drawable.ic_launcher);
                ShareMann.weiboShare(FriendInvitationActivity.this,
                        bmp, content);
				dialog.dismiss();
				break;
			}
			case QQ_SHARE:
			{
				String imageurl = "http://www.app-portal.example/images/default.png";
		          ShareMann.shareToQQ(FriendInvitationActivity.this, url, imageurl, intive_title, content, shareSucc);
				dialog.dismiss();
				break;
			}
			case QQ_ZONE_SHARE:
				
				ArrayList<String> imgList = new ArrayList<String>();
				imgList.add("http://www.app-portal.example/images/default.png");
                ShareMann.shareToQQZone(FriendInvitationActivity.this, url, imgList, intive_title, content,shareSucc);
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Argument order matters: the template gets the link first and the invite code second.
	 */
	private String getShareContentText(String shortUrl, String inviteCode){
	    String intive_content = getResources().getString(R.string.intive_content);
		return String.format(intive_content,shortUrl,inviteCode);
	}
	
	/**
	 * Success and failure both dismiss the waiting view shown by onCreate or by reload.
	 */
	public void beanRequest(){
		 RequestObject request = new RequestObject( new InviteBeanParse() ){
			@Override
			public void sucess(ResultData result) {
				 InviteFriendNoteBean res = (InviteFriendNoteBean)result;
				 String sharebean =  res.getInviteInfo().getBean();
				 inviteCode = res.getInviteInfo().getInviteCode();
				 // Turns each two-character backslash-n sequence in the server text into an HTML
				 // line break, which Html.fromHtml then renders.
				 String contenttext = res.getInviteInfo().getContent().replace("\\n", "<br>");
				 setinvitebean(sharebean);
				 intivnote1.setText(Html.fromHtml(contenttext));
				 WaitingManagerUtil.dismissWaitingView(FriendInvitationActivity.this);
			    // url has to be set before the shortening request starts, because getParams_2
			    // reads it.
			    url = "http://www.app-portal.example/invite?sign=1";
			  //shorten the invite url
                getShortUrlRequest();
			}
			@Override
			public void Fail(int failCode, String failInfo) {
			    Log.e("failCode====" + failCode);
			    WaitingManagerUtil.dismissWaitingView(FriendInvitationActivity.this);
			    // Leaves the screen empty apart from a reload item, since no invite data arrived.
			    reload();
			}
		 };
		 HashMap<String, String> params =new HashMap<String , String> ();
		 params.put("type", "INVITE"); 
		 params.put("userId",ServiceUtil.getUserId(context));
		 DataRequestControl.getInstance().requestData(request,"myinvitefriend" ,
					"https://www.app-portal.example/service/fragmentedSC"  ,DataConfig.CON_TYPE_POST, 
							ServiceUtil.getHead(context,false), params );
	}
	
	/**
	 * With shortUrl still empty, a share made just after the info loads carries the long url; once
	 * ShortUrlRequest has stored a non-blank value, later shares use the short one.
	 */
	private String getShortUrl(){
        if(shortUrl !=null && !"".equals(shortUrl.trim())){
            return shortUrl;
        }
        
        return url;
        
    }
	
	private void getShortUrlRequest(){
        // Sent as a GET; its result only updates shortUrl, and a failure leaves the long url in
        // use.
        DataRequestControl.getInstance().requestData(new ShortUrlRequest(new ShortUrlParse()) ,"short_url" ,
                "http://api.t.sina.com.cn/short_url/shorten.json" ,DataConfig.CON_TYPE_GET, 
                        ServiceUtil.getHead(context,false), getParams_2());
    }
        
        private HashMap<String, String> getParams_2(){
            HashMap<String , String> params =new HashMap<String , String> ();
            params.put("source", "YOUR_WEIBO_APP_KEY");
            params.put("url_long", url);
            params.put("callback", "jsonpshorturl123");
            return params;
        }
        
        class ShortUrlRequest extends RequestObject {
            public ShortUrlRequest(BaseParse dataparse){
                super(dataparse);
            }

            @Override
            public void sucess(ResultData result) {
                ShortUrlData shortUrlData = (ShortUrlData)result;
                ShortUrlBean shortUrlBean = shortUrlData.getShortUrlBean();
                shortUrl = shortUrlBean.getShortUrl();
            }

            @Override
            public void Fail(int failCode, String failInfo) {
            }
            
        }
		
		/**
		 * Sends the invite code as id with type CODE; success hands the server's message bean to
		 * ActionPropsUtil, and failure is ignored.
		 */
		public void promotionReward(String inviteCode)
		{
			String id = inviteCode;
			RequestObject request = new RequestObject( new ParseSubMsg() ){
				@Override
				public void sucess(ResultData result) {
					SubMesgRes msgbean = (SubMesgRes)result;
					ActionPropsUtil.showProps(context, msgbean);
				}
				@Override
				public void Fail(int failCode, String failInfo) {
				}
			 };
			HashMap<String, String> params =new HashMap<String , String> ();
			params.put("id", id); 
			params.put("userId", ServiceUtil.getUserId(context));
			params.put("type", "CODE");
			DataRequestControl.getInstance().requestData(request,"promotionReward" ,
					"https://www.app-portal.example/service/promotionReward"  ,DataConfig.CON_TYPE_POST, 
							ServiceUtil.getHead(context,false), params );
		}
	
	private View mReloadItem;
	/**
	 * Each failure registers the click listener again; a click shows the waiting view, repeats
	 * beanRequest and hides the reload item until the next failure shows it again.
	 */
	private void reload(){
		mReloadItem = findViewById(R.id.reloadItemLayout);
		mReloadItem.setVisibility(View.VISIBLE);
		mReloadItem.findViewById(R.id.clickReload_tv).setVisibility(View.VISIBLE);
		mReloadItem.findViewById(R.id.clickReload_tv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				WaitingManagerUtil.showWaitingView(FriendInvitationActivity.this);
				beanRequest();
				mReloadItem.setVisibility(View.GONE);
			}
		});
	}

	 @Override
	 protected void onActivityResult(int requestCode, int responseCode, Intent data) {
	     try{
	         // Only request code 765 with result code 0 and an invite code already loaded claims
	         // the reward; any exception is printed so the super call still runs.
	         if(requestCode == 765 && 
	                 responseCode == 0 && inviteCode !=null){
	             promotionReward(inviteCode);
	         }
	     }catch(Exception e){
	         e.printStackTrace();
	     }
	     super.onActivityResult(requestCode, responseCode, data);
	 }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands the returning intent to the Weibo SDK, which reports the outcome through
        // onResponse on this activity.
        ShareMann.mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Code 0 claims the reward, 1 and 2 show the cancel or failure toast, the latter with the
        // SDK's message, and any other code does nothing.
        switch (baseResp.errCode) {
        case 0:
            promotionReward(inviteCode);
            break;
        case 1:
            CommUtil.showToast(this, getString(R.string.weibo_share_canceled));
            break;
        case 2:
            CommUtil.showToast(this, getString(R.string.weibo_share_failed)
                    + "Error Message: " + baseResp.errMsg);
            break;
        }
    }
}
