/*
 * Screen shown after a share is published, offering buttons that pass the share on to QQ, two
 * WeChat targets and Weibo through ShareMann, and sending a promotionReward request when a QQ or
 * Weibo share reports success. Intent extras give the share id, channel id and an optional
 * ForwardInfoBean, which fills a preview card and replaces the default image, title and text. The
 * views and the preferences/cache handles from initView must exist before the cached channel data
 * is read. A strip of up to three trial shares is fetched and shown only when that cached data
 * flags the current channel's section code with "1".
 */
package com.sf.sfshare.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.ChannelInShareBean;
import com.sf.sfshare.bean.ChannelShareData;
import com.sf.sfshare.bean.ForwardInfoBean;
import com.sf.sfshare.bean.ShareInfo;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.controls.MyTouchListener;
import com.sf.sfshare.found.model.ShareMann;
import com.sf.sfshare.index.bean.Channel;
import com.sf.sfshare.index.bean.ChannelBean;
import com.sf.sfshare.parse.ChannelInShareParse;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.trial.activity.BusinessDetailActivity;
import com.sf.sfshare.trial.activity.TrialShareListActivity;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.Share2FriendManager;
import com.sf.sfshare.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements IWeiboHandler.Response so that onNewIntent can route the Weibo SDK result back into
 * onResponse on this same activity.
 */
public class PublishShareSuessActivity extends BaseActivity implements View.OnClickListener, IWeiboHandler.Response {
	Button btnClose;
	Button btnShareQQ;
	Button btnShareWX;
	Button btnShareWXL;
	Button btnShareWB;

	/**
	 * Opened in initView and read by getChannelListCacheData, so that method must run after
	 * initView or it silently skips the read.
	 */
	private SharedPreferences preferences = null;
	private DataCacheHandler dataCacheHandler = null;

	private RelativeLayout rl_forward_content;
	private ImageView iv_forward_icon;
	private TextView tv_forward_title;
	private TextView tv_forward_content;
	
	private LinearLayout ll_forward_content;
	private LinearLayout ll_trail_share;
	private LinearLayout ll_share_img;
	
	private ImageView iv_shareImage1;
	private ImageView iv_shareImage2;
	private ImageView iv_shareImage3;
	
	/**
	 * Filled from the CHANNEL_ID extra; if the extra is absent this becomes null, which makes
	 * isNeedGetJumpTrailShareData return false.
	 */
	private String mChannelId = "";
	public static final String CHANNEL_ID = "channelId";
	private ArrayList<Channel> mChannelInfoList = null;
	/**
	 * Maps a channel section code to a flag string; only the value "1" enables the trial share
	 * strip.
	 */
	private HashMap<String, String> mIsJumpTrailShareMap = null;

	private AsyncImageLoader imageLoader;
	private ForwardInfoBean forwardInfo;
	private String imgUrl;
	private String title = "";
	private String content;
	private String shareId;
	/**
	 * Passed to Share2FriendManager.connectAddressCheck when the share link is built; this class
	 * never changes it from 1.
	 */
	private int shareType = 1;

	// 当用户点击分享中的QQ, 分享成功调用此方法;
	private ShareMann.OnSharedSuccess shareSucc = new ShareMann.OnSharedSuccess() {

		@Override
		public void onsuccess() {
			promotionReward(Integer.parseInt(shareId));

		}
	};

	// 当用户点击分享中的微信或者微信朋友圈, 分享成功调用此方法;
	private ShareMann.OnWeixinSuccess weixinsucc = new ShareMann.OnWeixinSuccess() {
		@Override
		public void onweixnSucc() {
			WXEntryActivity.shareId = shareId;
			WXEntryActivity.type = "SHA";
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_share_sucess);
	
		// initData runs first because showForwardcontentView reads forwardInfo, and initView must
		// precede the two cache reads because it creates preferences and dataCacheHandler.
		initData();
		initView();
		showForwardcontentView();
		
		getChannelListCacheData();
		getChannelCacheData();
		
		// Both cache reads must have run first, since the check needs the channel list and the
		// section flag map.
		if (isNeedGetJumpTrailShareData()) {
			doGetTrialShareListRequest();
		}
	}

	private void initView() {

		preferences = getSharedPreferences("channel_list", Context.MODE_PRIVATE);
		dataCacheHandler = new DataCacheHandler(this);

		btnClose = (Button) findViewById(R.id.btnClose);
		// Close opens HomeActivity, broadcasts JUMP_PAGE for the home screen, then finishes this
		// screen.
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(
						PublishShareSuessActivity.this.getApplicationContext(),
						HomeActivity.class);
				startActivity(intent);

				/* 通知首页跳转页面 */
				Intent i = new Intent();
				i.setAction("JUMP_PAGE");
				sendBroadcast(i);

				finish();
			}
		});

		btnShareQQ = (Button) findViewById(R.id.btnShareQQ);
		btnShareQQ.setOnClickListener(this);

		btnShareWX = (Button) findViewById(R.id.btnShareWX);
		btnShareWX.setOnClickListener(this);

		btnShareWXL = (Button) findViewById(R.id.btnShareWXL);
		btnShareWXL.setOnClickListener(this);

		btnShareWB = (Button) findViewById(R.id.btnShareWB);
		btnShareWB.setOnClickListener(this);

		// Each share button gets the same MyTouchListener with Color.GRAY as its pressed feedback.
		btnShareQQ.setOnTouchListener(new MyTouchListener(
				PublishShareSuessActivity.this, Color.GRAY));
		btnShareWX.setOnTouchListener(new MyTouchListener(
				PublishShareSuessActivity.this, Color.GRAY));
		btnShareWXL.setOnTouchListener(new MyTouchListener(
				PublishShareSuessActivity.this, Color.GRAY));
		btnShareWB.setOnTouchListener(new MyTouchListener(
				PublishShareSuessActivity.this, Color.GRAY));

		imageLoader = new AsyncImageLoader();
		rl_forward_content = (RelativeLayout) findViewById(R.id.rl_forward_content);
		iv_forward_icon = (ImageView)findViewById(R.id.iv_forward_icon);
		tv_forward_title = (TextView)findViewById(R.id.tv_forward_title);
		tv_forward_content = (TextView)findViewById(R.id.tv_forward_content);
		
		ll_forward_content = (LinearLayout)findViewById(R.id.ll_forward_content);
		ll_trail_share = (LinearLayout)findViewById(R.id.ll_trail_share);
		ll_share_img = (LinearLayout)findViewById(R.id.ll_share_img);
		
		iv_shareImage1 = (ImageView)findViewById(R.id.iv_share_image1);
		iv_shareImage2 = (ImageView)findViewById(R.id.iv_share_image2);
		iv_shareImage3 = (ImageView)findViewById(R.id.iv_share_image3);
		
	}

	private void initData() {
		Intent intent = getIntent();

		mChannelId = intent.getStringExtra(CHANNEL_ID);
		
		shareId = intent.getStringExtra("shareId");
		imgUrl = intent.getStringExtra("imgUrl");
		// The image URL sent with shares is this fixed default unless a forwardInfo below supplies
		// one.
		imgUrl = "http://www.app-host.example/images/default.png";
		forwardInfo = (ForwardInfoBean) intent.getSerializableExtra("forwardInfo");
		// Title and content start as fixed defaults; a non-null forwardInfo replaces imgUrl, title
		// and content together, taking whatever its getters return, null included.
		title = "\u5c0f\u84dd\u5206\u4eab";
		content = getString(R.string.publishShareSuessContent);
		if (forwardInfo != null) {
			imgUrl = forwardInfo.getImg();
			title = forwardInfo.getTitle();
			content = forwardInfo.getContent();
		}
	}
	
	/**
	 * 展示转发的内容部分
	 */
	private void showForwardcontentView() {
		// Without forwardInfo the whole preview card is hidden; with it, the icon loads
		// asynchronously while title and text are set at once.
		if (forwardInfo != null) {
			rl_forward_content.setVisibility(View.VISIBLE);
			imageLoader.loadDrawable(forwardInfo.getImg(), iv_forward_icon,
					new AsyncImageLoader.ImageCallBack() {

						@Override
						public void imageLoaded(String imageUrl,
								Drawable imageDrawable, ImageView imgView) {
							// A null drawable leaves the icon's current background in place.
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
	}
	
	/**
	 * A null or empty list leaves the layout unchanged; otherwise the forward content block is
	 * hidden in favour of the trial strip.
	 */
	private void showTrailShareView(ArrayList<ChannelShareData> trialShareList) {
		if ((trialShareList != null) && (trialShareList.size() > 0)) {
			ll_forward_content.setVisibility(View.GONE);
			ll_trail_share.setVisibility(View.VISIBLE);
			
			ImageView imageView = null;
			int dataLength = trialShareList.size();
			
			for (int i = 0; i < dataLength; i++) {
				final ChannelShareData channelShareData = trialShareList.get(i);

				// Items 0, 1 and 2 fill the three fixed image views; the loop stops at index 3, so
				// a five-item list shows only its first three.
				if (i == 0) {
					imageView = iv_shareImage1;
				} else if (i == 1) {
					imageView = iv_shareImage2;
				} else if (i == 2) {
					imageView = iv_shareImage3;
				} else {
					break;
				}
				
				String shareFirstImageUrl = null;
				if (channelShareData != null) {
					ShareInfo shareInfo = channelShareData.getShareInfo();

					if (shareInfo != null) {
						shareFirstImageUrl = shareInfo.getFirstImg();
					}
				}

				// A null, empty or whitespace-only first-image URL, or a null item or ShareInfo,
				// falls back to the icon_nomal drawable.
				if ((shareFirstImageUrl != null)
						&& (!"".equals(shareFirstImageUrl.trim()))) {

					ServiceUtil.loadGoodsImage(shareFirstImageUrl, imageView);
				} else {
					imageView.setImageResource(R.drawable.icon_nomal);
				}

				// The listener is attached even for a null item; OnShareImgClickEvent ignores
				// clicks when its data is null.
				imageView.setOnClickListener(new OnShareImgClickEvent(
						channelShareData));
			}
			
			// Tapping the strip opens the trial share list for this channel with the TRIALPROD
			// section code and closes this screen.
			ll_trail_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转到免费试用分享列表界面
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), TrialShareListActivity.class);
					intent.putExtra(CHANNEL_ID, mChannelId);
					intent.putExtra("mSectionCode", "TRIALPROD");
					startActivity(intent);
					finish();
				}
				
			});
		}
	}
	
	/**
	 * POSTs the share id, current user id and the "SHA" stage type; on success the parsed
	 * SubMesgRes is shown through ActionPropsUtil, and a failure is ignored.
	 */
	public void promotionReward(int shareId) {
		RequestObject rqo = new RequestObject(new ParseSubMsg()) {
			@Override
			public void sucess(ResultData result) {
				SubMesgRes msgbean = (SubMesgRes) result;
				ActionPropsUtil.showProps(getApplicationContext(), msgbean);

			}

			@Override
			public void Fail(int failCode, String failInfo) {

			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", shareId + "");
		params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		// type 环节标识: 分享 SHA;
		params.put("type", "SHA");
		DataRequestControl.getInstance().requestData(
				rqo,
				"promotionReward",
				"https://www.app-host.example/service/promotionReward",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(
						getApplicationContext(),
						false), params);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The Weibo SDK delivers its share result through a new intent; handleWeiboResponse passes
		// it to onResponse with this activity as the handler.
		ShareMann.mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Code 0 requests the reward, 1 shows the cancelled toast, 2 shows the failure toast with
		// errMsg, and any other code does nothing.
		switch (baseResp.errCode) {
		case 0:
			promotionReward(Integer.parseInt(shareId));
			break;
		case 1:
			CommUtil.showToast(this,
					getString(R.string.weibo_share_canceled));
			break;
		case 2:
			CommUtil.showToast(this,
					getString(R.string.weibo_share_failed) + "Error Message: "
							+ baseResp.errMsg);
			break;
		}
	}

	/**
	 * Finds the channel whose trimmed id equals the trimmed mChannelId, looks up its section code
	 * in mIsJumpTrailShareMap and returns true only when that value trims to "1"; for example,
	 * mChannelId " 12 " matches id "12", and code "A" mapped to "1" yields true, while "0" or a
	 * missing entry keeps scanning.
	 */
	private boolean isNeedGetJumpTrailShareData() {
		boolean isNeedGetData = false;
		
		if ((mChannelId != null) && (mChannelInfoList != null)
				&& (mChannelInfoList.size() > 0)
				&& (mIsJumpTrailShareMap != null) && (mIsJumpTrailShareMap.size() > 0)) {
			String channelId = null;
			
			for (Channel channel : mChannelInfoList) {
				if (channel != null) {
					channelId = channel.getId();
					
					if ((channelId != null) && (mChannelId.trim().equals(channelId.trim()))) {
						String sectionCode = channel.getCode();
						
						if (sectionCode != null) {
							String isJumpTrailShare = mIsJumpTrailShareMap.get(sectionCode);
							
							if ((isJumpTrailShare != null) && (!"".equals(isJumpTrailShare.trim()))) {
								if ("1".equals(isJumpTrailShare.trim())) {
									isNeedGetData = true;
									
									break;
								}
							}
						}
					}
				}
			}
		}
		
		return isNeedGetData;
	}

	/**
	 * The response is parsed by ChannelInShareParse and handled by GetTrialShareListRequest, which
	 * fills the trial strip.
	 */
	private void doGetTrialShareListRequest() {
		DataRequestControl.getInstance().requestData(
				new GetTrialShareListRequest(new ChannelInShareParse()),
				"getTrialShareListRequest",
				"https://www.app-host.example/service/sharesInChannel",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(getApplicationContext(), false),
				getTrialShareListRequestParams());
	}

	private HashMap<String, String> getTrialShareListRequestParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Page size 3 matches the three image slots; an empty minTm is sent with the request.
		params.put("pageSize", "3");
		params.put("channelId", mChannelId);
		params.put("minTm", "");
		params.put("sectionCode", "TRIALPROD");
		
		return params;
	}

	private class GetTrialShareListRequest extends RequestObject {

		public GetTrialShareListRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			// A null result is ignored, and Fail does nothing, so on error the strip stays hidden
			// and the forward content stays visible.
			ChannelInShareBean channelInShareBean = (ChannelInShareBean) result;
			
			if (channelInShareBean != null) {
				  ArrayList<ChannelShareData> trialShareList = channelInShareBean.getChannelShares();
				  showTrailShareView(trialShareList);
			}
		}

		@Override
		public void Fail(int failCode, String failInfo) {
		}
	}

	/**
	 * Each trial image carries its own ChannelShareData so a tap opens the detail screen for that
	 * share.
	 */
	private class OnShareImgClickEvent implements View.OnClickListener {

		private ChannelShareData channelShareData;

		public OnShareImgClickEvent(ChannelShareData channelShareData) {
			this.channelShareData = channelShareData;
		}

		@Override
		public void onClick(View v) {
			if (channelShareData != null) {
				ShareInfo shareInfo = channelShareData.getShareInfo();

				if (shareInfo != null) {
					String shareId = shareInfo.getId();

					// A null, empty or whitespace-only share id makes the tap do nothing;
					// otherwise the detail screen opens and this screen finishes.
					if ((shareId != null) && (!"".equals(shareId.trim()))) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),
								BusinessDetailActivity.class);
						intent.putExtra("shareId", shareId);
						startActivity(intent);
						finish();
					}
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void getChannelListCacheData() {
		if (preferences != null) {
			String jsonStr = preferences
					.getString("channel_list_json_data", "");
			
			if ((jsonStr != null) && (!"".equals(jsonStr.trim()))) {
				Gson gson = new Gson();
				mIsJumpTrailShareMap = gson.fromJson(jsonStr, HashMap.class);
			}
		}
	}

	private void getChannelCacheData() {
		// Reads the cached ChannelBean through DataCacheHandler; a missing cache entry or bean
		// leaves mChannelInfoList null.
		DataCacheHandler.CacheDataInfo cacheData = dataCacheHandler
				.getCacheData(4406);
		
		if (cacheData != null) {
			ChannelBean channelbean = (ChannelBean) cacheData.getDataObj();
			
			if (channelbean != null) {
				mChannelInfoList = channelbean.getChannelInfo();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		// The share link is built before the button is checked, so every share button needs a
		// numeric shareId here.
		final String url = Share2FriendManager.connectAddressCheck(
				Share2FriendManager.download_url, this, shareType,
				Integer.parseInt(shareId));

		switch (viewId) {
		case R.id.btnShareQQ:
			ShareMann.shareToQQ(this, url, imgUrl, title, content, shareSucc);
			break;
		default:
			// Buttons other than QQ first load imgUrl at 50x50 and start the share inside the
			// loading callback, because the WeChat and Weibo calls take a Bitmap.
			ImageSize mImageSize = new ImageSize(50, 50);
			ImageLoader.getInstance().loadImage(imgUrl, mImageSize,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

							Bitmap bmp = null; 
							// A null loaded bitmap is replaced by the about_icon drawable, so the
							// share still carries an image.
							if( loadedImage != null )
								bmp = loadedImage;
							else
								bmp = PictureUtils.readBitMap(getApplicationContext(), R.drawable.about_icon );; 

							switch (viewId) {
							// Both WeChat buttons use the same call and differ only in the 0 or 1
							// passed as the second argument.
							case R.id.btnShareWX:
								ShareMann.share2Wx(
										PublishShareSuessActivity.this,
										0, bmp, url, title,
										content, weixinsucc);
								break;
							case R.id.btnShareWXL:
								ShareMann.share2Wx(
										PublishShareSuessActivity.this,
										1, bmp, url, title,
										content, weixinsucc);
								break;
							case R.id.btnShareWB:
								// The Weibo share sends only the bitmap and content; its result
								// returns later through onNewIntent and onResponse.
								ShareMann.weiboShare(
										PublishShareSuessActivity.this, bmp,
										content);
								break;
							default:
								break;
							}
							super.onLoadingComplete(imageUri, view, loadedImage);
						}
					});
			break;
		}
	}
}
