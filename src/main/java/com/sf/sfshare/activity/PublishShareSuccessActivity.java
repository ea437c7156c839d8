/*
 * After a share is published, this screen reads forwarded-item data, carbon-reduction data and the
 * share id from the launching intent, shows only the panels that have data, and offers a bottom
 * dialog for re-sharing to QQ, Qzone, WeChat, WeChat moments or Weibo. Each share entry builds a
 * download link from shareId, then hands title, content and image to ShareMann. For WeChat and
 * Weibo, a 50×50 bitmap is loaded first, with a bundled icon as fallback. A successful QQ or Weibo
 * share triggers the promotionReward POST, whose result ActionPropsUtil displays; a WeChat share
 * instead stores shareId and a type in static fields of WXEntryActivity.
 */
package com.sf.sfshare.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.ForwardInfoBean;
import com.sf.sfshare.bean.ShareReduceInfoBean;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.found.model.ShareMann;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.Share2FriendManager;
import com.sf.sfshare.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分享成功界面
 */
public class PublishShareSuccessActivity 
	extends BaseActivity 
	implements View.OnClickListener, IWeiboHandler.Response {

	private Button bt_toHomePage;
	private Button bt_forward;
	private LinearLayout ll_default_content;
	private TextView tv_share_reduce_info;// 分享减排值文本
	private RelativeLayout rl_forward_content;
	private ImageView iv_forward_icon;
	private TextView tv_forward_title;
	private TextView tv_forward_content;

	/**
	 * When present, supplies the image, title and content of the outgoing share, replacing the
	 * intent's imgUrl and the default texts, and makes the forward panel visible.
	 */
	private ForwardInfoBean forwardInfo;
	/**
	 * When present, fills the reduction text and shows the default content panel; when null, that
	 * panel is hidden.
	 */
	private ShareReduceInfoBean shareReduceInfo;
	private AsyncImageLoader imageLoader;
	/**
	 * Built once on the first forward click and reused, so its listeners are attached only once.
	 */
	private Dialog dialog;

	/**
	 * Never null or blank after initData, which sets "0" in those cases; it is parsed as an int
	 * for the download link and for the reward request.
	 */
	private String shareId;
	private String imgUrl;
	private String content;
	private String title = "";
	/**
	 * Passed to connectAddressCheck when building the download link; nothing in this class changes
	 * it from 1.
	 */
	private int shareType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_share_success);
		// Must run before initData, because showForwardcontentView writes into the views looked up
		// here.
		initViews();
		initData();
	}

	private void initViews() {
		bt_toHomePage = (Button) findViewById(R.id.bt_to_home_page);
		bt_forward = (Button) findViewById(R.id.bt_forward);

		bt_toHomePage.setOnClickListener(this);
		bt_forward.setOnClickListener(this);
		imageLoader = new AsyncImageLoader();

		ll_default_content = (LinearLayout) findViewById(R.id.ll_default_content);
		tv_share_reduce_info = (TextView) findViewById(R.id.tv_share_reduce_info);

		rl_forward_content = (RelativeLayout) findViewById(R.id.rl_forward_content);
		iv_forward_icon = (ImageView) findViewById(R.id.iv_forward_icon);
		tv_forward_title = (TextView) findViewById(R.id.tv_forward_title);
		tv_forward_content = (TextView) findViewById(R.id.tv_forward_content);
	}

	private void initData() {
		Intent intent = getIntent();
		forwardInfo = (ForwardInfoBean) intent
				.getSerializableExtra("forwardInfo");
		shareReduceInfo = (ShareReduceInfoBean) intent
				.getSerializableExtra("shareReduceInfo");
		shareId = intent.getStringExtra("shareId");
		imgUrl = intent.getStringExtra("imgUrl");
		title = "顺丰分享";
		content = getString(R.string.publishShareSuessContent);
		// For example, null or "   " becomes "0", while "123" is kept.
		shareId = shareId != null && !"".equals(shareId.trim()) ? shareId: "0";
		// 如果转发对象存在，将有关参数替换为其中
		if (forwardInfo != null) {
			imgUrl = forwardInfo.getImg();
			title = forwardInfo.getTitle();
			content = forwardInfo.getContent();
		}
		// Runs after the fields are filled, so each panel's visibility follows which of the two
		// beans the intent carried.
		showForwardcontentView();
	}

	private void showForwardcontentView() {
		// 转发的商品信息
		if (forwardInfo != null) {
			rl_forward_content.setVisibility(View.VISIBLE);
			// The loaded drawable is set as the view's background; on a null drawable the view is
			// left unchanged.
			imageLoader.loadDrawable(forwardInfo.getImg(),
					iv_forward_icon, new AsyncImageLoader.ImageCallBack() {
						@Override
						public void imageLoaded(String imageUrl,
								Drawable imageDrawable,
								ImageView imgView) {
							if (imageDrawable != null) {
								imgView.setBackgroundDrawable(imageDrawable);
							}
						}
					});
			tv_forward_title.setText(forwardInfo.getTitle());
			tv_forward_content.setText(forwardInfo.getContent());
		} else {
			rl_forward_content.setVisibility(View.GONE);
		}
		// 转发的分享信息
		if (shareReduceInfo != null) {
			// The string resource receives two format arguments: the item title, then the carbon
			// value.
			tv_share_reduce_info.setText(this.getString(R.string.share_reduce_info,
							shareReduceInfo.getTitle(),
							shareReduceInfo.getCarbon()));
			ll_default_content.setVisibility(View.VISIBLE);
		} else {
			ll_default_content.setVisibility(View.GONE);
		}
	}

	private void showForwardDialog() {
		if (dialog == null) {
			dialog = new Dialog(this, R.style.Theme_Light_CustomDialog);

			View shareDialog = getLayoutInflater().inflate(
					R.layout.dialog_forward_share, null);
			shareDialog.setMinimumWidth(1000);
			shareDialog.findViewById(R.id.tv_share_to_qq)
					.setOnClickListener(this);
			shareDialog.findViewById(R.id.tv_share_to_qqzone)
					.setOnClickListener(this);
			shareDialog.findViewById(R.id.tv_share_to_sina)
					.setOnClickListener(this);
			shareDialog.findViewById(R.id.tv_share_to_weixin)
					.setOnClickListener(this);
			shareDialog.findViewById(R.id.tv_share_to_weixin_zone)
					.setOnClickListener(this);
			// Every dialog entry reports to this activity's onClick, so one switch handles both
			// the page buttons and the share targets.
			shareDialog.findViewById(R.id.bt_cancel)
					.setOnClickListener(this);

			dialog.setContentView(shareDialog);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			// Anchors the dialog to the bottom edge; tapping outside it or pressing back closes
			// it.
			dialog.getWindow().setGravity(Gravity.BOTTOM);
		}

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.bt_forward:
			showForwardDialog();
			break;
		case R.id.bt_to_home_page:
			Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
    		startActivity(intent);
    		// After HomeActivity is started, a broadcast with action JUMP_PAGE is sent, and finish
    		// removes this screen from the back stack.
    		Intent i = new Intent();
	    	i.setAction("JUMP_PAGE");
			sendBroadcast(i);
			finish();
			break;
		case R.id.bt_cancel:
			// The cancel button exists only inside the dialog, so dialog is already built when
			// this runs.
			dialog.dismiss();
			break;
		default:
			// Every other id lands here, so the download link is computed before the inner switch
			// picks a share target.
			String downloadUrl = Share2FriendManager.connectAddressCheck(Share2FriendManager.download_url, this, shareType, Integer.parseInt(shareId));
			switch (viewId) {
			case R.id.tv_share_to_qqzone:
				ArrayList<String> uriList = new ArrayList<String>();
				uriList.add(imgUrl);
				ShareMann.shareToQQZone(this, downloadUrl, uriList, title,content, shareSucc);
				break;
			case R.id.tv_share_to_qq:
				ShareMann.shareToQQ(this, downloadUrl, imgUrl, title, content,shareSucc);
				break;
			// The three cases fall through on purpose: they share the default-image substitution
			// below, then branch again on viewId.
			case R.id.tv_share_to_weixin:

			case R.id.tv_share_to_weixin_zone:

			case R.id.tv_share_to_sina:
				// A null or empty image address is replaced by a fixed default, so the loaders
				// below always get a URL.
				imgUrl = (imgUrl != null && !"".equals(imgUrl))? imgUrl: "http://www.share-app.example/images/default.png";
				if (viewId == R.id.tv_share_to_weixin) {
					// Loading is asynchronous, and the share is sent only inside the completion
					// callback; if loading never completes, nothing is shared.
					ImageSize mImageSize = new ImageSize(50, 50);
					ImageLoader.getInstance().loadImage(imgUrl, mImageSize,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view,
										Bitmap loadedImage) {
									Bitmap bmp = loadedImage;
									// Falls back to the bundled about_icon, so a failed download
									// still yields a thumbnail.
									if (loadedImage == null) {
										bmp = PictureUtils.readBitMap(getApplicationContext(), R.drawable.about_icon);
									}
									// The second argument is 0 here and 1 for the moments entry;
									// this value is the only difference between the two WeChat
									// branches.
									ShareMann.share2Wx(PublishShareSuccessActivity.this, 0, bmp,
											downloadUrl,
											title,
											content, weixinsucc);
									super.onLoadingComplete(imageUri, view,loadedImage);
								}
							});
				} else if (viewId == R.id.tv_share_to_weixin_zone) {
					ImageSize mImageSize = new ImageSize(50, 50);
					ImageLoader.getInstance().loadImage(imgUrl, mImageSize,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view,
										Bitmap loadedImage) {
									Bitmap bmp = loadedImage;
									if (loadedImage == null) {
										bmp = PictureUtils.readBitMap(getApplicationContext(), R.drawable.about_icon);
									}
									ShareMann.share2Wx(PublishShareSuccessActivity.this, 1, bmp,
											downloadUrl,
											title,
											content, weixinsucc);
									super.onLoadingComplete(imageUri, view,loadedImage);      
								}     
							});
				} else if (viewId == R.id.tv_share_to_sina) {
					ImageSize mImageSize = new ImageSize(50, 50);
					ImageLoader.getInstance().loadImage(imgUrl, mImageSize,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view,
										Bitmap loadedImage) {
									Bitmap bmp = loadedImage;
									if (loadedImage == null) {
										bmp = PictureUtils.readBitMap(getApplicationContext(), R.drawable.about_icon);
									}	
									// Weibo receives only the bitmap and content text, without
									// title or download link. Its outcome arrives later through
									// onNewIntent and onResponse rather than through a callback
									// object.
									ShareMann.weiboShare(PublishShareSuccessActivity.this,
											bmp,
											content);
									super.onLoadingComplete(imageUri, view,loadedImage);   
								}     
							});
				} 
				break;
			}
		}
	}

	/**
	 * Passed to both QQ share calls; on success it requests the promotion reward for the current
	 * shareId.
	 */
	private ShareMann.OnSharedSuccess shareSucc = new ShareMann.OnSharedSuccess() {
		
		@Override
		public void onsuccess() {
			promotionReward(Integer.parseInt(shareId));
			
		}
	};
	
	/**
	 * Posts id, userId and type "SHA". The reply is parsed by ParseSubMsg, so sucess can cast it
	 * to SubMesgRes before handing it to ActionPropsUtil for display.
	 */
	public void promotionReward(int shareId){
		RequestObject data = new RequestObject(new ParseSubMsg()) {
			public void Fail(int failCode, String failInfo) {

			}

			@Override
			public void sucess(ResultData msg) {
				SubMesgRes msgbean = (SubMesgRes) msg;
				ActionPropsUtil.showProps(getApplicationContext(), msgbean);
			}

		};
		HashMap<String, String> mMap = new HashMap<String, String>();
		mMap.put("id", shareId+"");
		mMap.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		mMap.put("type", "SHA");
		DataRequestControl.getInstance().requestData(data,
				"promotionReward",
				"https://www.share-app.example/service/promotionReward", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(getApplicationContext(), false), mMap);
	}
	

	/**
	 * The Weibo client returns here with a new intent; handleWeiboResponse passes the result to
	 * onResponse.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ShareMann.mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// 0: 成功, 1: 取消, 2: 失败
		switch (baseResp.errCode) {
		case 0:
			// Mirrors the QQ success path: a successful Weibo share requests the same reward.
			promotionReward(Integer.parseInt(shareId));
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
	/**
	 * The WeChat path requests no reward here; it only stores shareId and the type "SHA" in
	 * WXEntryActivity's static fields.
	 */
	private ShareMann.OnWeixinSuccess weixinsucc=new  ShareMann.OnWeixinSuccess(){
		@Override
		public void onweixnSucc() {
			WXEntryActivity.shareId=shareId;
			WXEntryActivity.type="SHA";
		}
	};
	
	
}
