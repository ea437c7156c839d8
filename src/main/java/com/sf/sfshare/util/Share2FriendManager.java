/*
 * Shares an item to one of five targets picked from a list dialog: two WX scenes, a Weibo post, QQ
 * and QQ zone. Call initData before any share, because each share path reads the title,
 * description, icon url, type and id that initData stores. The dialog's item listener maps the
 * clicked position to a target. The WX and Weibo paths first load the icon as a 50x50 bitmap and
 * do the share in the loader callback. The QQ paths pass the icon url as it is. Each path builds
 * its link with connectAddressCheck. After the Weibo send and after a completed QQ share,
 * promotionReward reports the share id to the server.
 */
package com.sf.sfshare.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.sinawb.WeiboShareMain;
import com.sf.sfshare.wxapi.WXEntryActivity;
import com.sf.sfshare.wxapi.WeiXinShareUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * 分享到朋友的管理者类
 * 
 */
public class Share2FriendManager {

	/**
	 * Query keys used by connectAddressCheck when it builds links.
	 */
	private static final String USER_ID_STR = "userid=";
	private static final String TYPE = "type=";
	private static final String SHARE_ID = "id=";
    public static final int REQUEST_AUTH_ACTIVITY_CODE = 1;
	public static final int SHARE2FRIEND_QQZone = 4;
	public static final int SHARE2FRIEND_QQ = 3;
	public static final int SHARE2FRIEND_SINAWB = 2;
	/**
	 * These values are both the item positions in the share dialog and the codes passed to
	 * shareToPlatform. Positions 0 and 1 are also passed straight to WX as the scene, as the
	 * share2Wx javadoc lists.
	 */
	public static final int SHARE2FRIEND_WXSESSION = 0;
	public static final int SHARE2FRIEND_WXTIMELINE = 1;

	protected Activity mActivity = null;
	protected Share2FriendListener mShare2FriendListener = null;
	/**
	 * Created lazily by whichever QQ path runs first, then reused.
	 */
	protected QQShareUtil qqShareUtil;
	/**
	 * Holds the last dialog shown. A new one is built only when there is none or it is no longer
	 * showing.
	 */
	protected Dialog mShare2FriendDialog = null;
	protected String mWeiboContent;
	protected String mIconUrl;
	protected String mTitle;
	protected String mDescription;
	/**
	 * Turned into a type string by getType when a link is built.
	 */
	protected int donationType;
	protected int shareId;
	protected IWXAPI mWxApi = null;
    /**
     * Base link for every shared target; public and static, so any change affects all managers.
     */
    public static String download_url = "http://www.gift-portal.example/mobileDownload";

	public Share2FriendManager(Activity activity) {
		this.mActivity = activity;
		// The API object is created and registered once per manager, before any share or install
		// check uses it.
		mWxApi = WXAPIFactory.createWXAPI(mActivity,
				"YOUR_WX_APP_ID", true);
		mWxApi.registerApp("YOUR_WX_APP_ID");
	}

	public void initData(String weiboContent, String iconUrl, String title,
			String description, int donationType, int shareId) {
		mWeiboContent = weiboContent;
		mIconUrl = iconUrl;
		mTitle = title;
		mDescription = description;
		this.donationType = donationType;
		this.shareId = shareId;
	}

	/**
	 * 展示分享到朋友的对话框
	 */
	public void showShare2FriendDialog() {
		// The guard stops a second dialog from stacking on one that is already visible.
		if (mShare2FriendDialog == null || !mShare2FriendDialog.isShowing()) {
			String[] shareTypeTitles = mActivity.getResources()
					.getStringArray(R.array.shareFriendTitleList);
			ArrayList<String> dataList = new ArrayList<String>(
					shareTypeTitles.length);
			for (String shareTitle : shareTypeTitles) {
				dataList.add(shareTitle);
			}
			mShare2FriendDialog = DialogUitl.showShare2FriendDialog(mActivity,
					dataList, R.array.shareFriendIconList,
					mShare2FriendItemClickListener);
		}
	}

    /**
     * 分享到不同的平台
     * @param type 分享的平台
     */
	public void shareToPlatform(int type) {
		// The actual share happens later, in the image loader callback, not in this call.
		loadIcon(mIconUrl, null, type);
	}

	// 加载icon图标
	private void loadIcon(final String iconUrl, final ImageView imgView,
			final int type) {
		// The icon is requested at 50x50 because it only serves as a share thumbnail or Weibo
		// image.
		ImageSize mImageSize = new ImageSize(50, 50);
		ImageLoader.getInstance().loadImage(iconUrl, mImageSize,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// A failed load is passed here with a null bitmap. A null bitmap falls
						// back to the bundled icon.
						Bitmap bmp = loadedImage != null ? loadedImage
								: PictureUtils.readBitMap(mActivity,
										R.drawable.about_icon);
						// For the two WX cases, type is passed on as the WX scene value.
						switch (type) {
						case SHARE2FRIEND_WXSESSION:
							share2Wx(type, donationType, shareId, bmp);
							break;
						case SHARE2FRIEND_WXTIMELINE:
							share2Wx(type, donationType, shareId, bmp);
							break;
						case SHARE2FRIEND_SINAWB:
							weiboShare(donationType, bmp, shareId);
						}
						super.onLoadingComplete(imageUri, view, loadedImage);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						onLoadingComplete(imageUri, view, null);
					}
				});
	}

	/**
	 * 分享至微信平台
	 * 
	 * @param sceneType
	 *            分享的场景类型 WXSceneSession:0、WXSceneTimeline:1
	 * @param shareType
	 *            分享的类型
	 * @param shareId
	 *            分享的id
	 * @param bmp
	 *            分享的图片
	 */
	protected void share2Wx(int sceneType, int shareType, int shareId,
			Bitmap bmp) {
		try {
			//初始化一个WXWebpageObject对象
			WXWebpageObject webpage = new WXWebpageObject();
            // The link carries the share type and id, for example type=SHA&id=7 for donation type
            // 1 and id 7.
            webpage.webpageUrl = connectAddressCheck(download_url, mActivity,shareType,shareId);
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = mTitle;
			msg.description = mDescription;
			// For the timeline scene, both the title and the description become the first 20
			// characters of the description. "..." is added only when the description is longer:
			// 25 characters give 20 plus "...", 20 characters stay unchanged, and null or empty
			// gives "".
			if(sceneType==SendMessageToWX.Req.WXSceneTimeline){
				String story = mDescription;
		        StringBuffer buf = new StringBuffer();
		        if(!TextUtils.isEmpty(story)){
		        	int contentLen = 20;
		            buf.append(story.substring(0,story.length()< contentLen? story.length(): contentLen));
		            if(story.length()>contentLen){
		                buf.append("...");
		            }
		        }
		        msg.title =buf.toString();
		        msg.description = buf.toString();
			}
			//设置缩略图
			if (bmp != null) {
				try {
					// If conversion fails, thumbData is left unset and the request is still sent.
					msg.thumbData = Util.bmpToByteArray(bmp, true);
				} catch (Exception e) {
				}
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = WeiXinShareUtil.buildTransaction("appdata");
			req.message = msg;
			req.scene = sceneType;
			// sendReq reports whether the request was handed over. Only then are the id and type
			// strings stored in WXEntryActivity's static fields.
			boolean result = mWxApi.sendReq(req);
			if (result) {
				WXEntryActivity.shareId = shareId + "";
				WXEntryActivity.type = getType(shareType);
			}
			Log.v("txl", "DetailBaseActivity ... share2Wx result=" + result);
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("txl",
					"Share2FriendManager ... share2Wx exception="
							+ e.toString());
		}
	}

	/**
	 * 分享至微博
	 * @param shareType 分享的商品种类
	 * @param bmp 需要分享的图片
	 * @param shareId 分享商品的ID
	 */
	public void weiboShare(int shareType, Bitmap bmp, int shareId) {
		// With a bitmap, the text is built from the title, the cut description, the theme line and
		// the download link. Without one, the preset mWeiboContent is sent as it is.
		if (bmp != null) {
			WeiboShareMain wbshare = new WeiboShareMain(mActivity);
			String themeInfo = mActivity.getString(R.string.weibo_theme_detail)+"http://www.gift-portal.example";
			String download = mActivity.getString(R.string.weibo_info_download)+connectAddressCheck(download_url,mActivity,shareType,shareId);
			String story = mDescription;
	        StringBuffer buf = new StringBuffer();
	        if(!TextUtils.isEmpty(story)){
	        	// The description is cut to 40 characters, with "..." added only when it is
	        	// longer, so a 50-character description contributes 40 characters plus "...".
	        	int contentLen = 40;
	            buf.append(story.substring(0,story.length()< contentLen? story.length(): contentLen));
	            if(story.length()>contentLen){
	                buf.append("...");
	            }
	        }
	        
			String content = mTitle+buf.toString()+themeInfo+download;
			wbshare.sendMultiMessage(content, bmp, false);
			// The reward request goes out right after sendMultiMessage is called, without waiting
			// for any result from the post.
			promotionReward(this.shareId);
		} else {
			WeiboShareMain wbshare = new WeiboShareMain(mActivity);
			wbshare.sendMultiMessage(mWeiboContent, bmp, false);
		}
	}
	
	/**
	 * 根据参数拼接分享的链接
	 * @param url 基本url
	 * @param con context
	 * @return 根据参数拼接分享的链接
	 */
	public static String connectAddressCheck(String url,Context con){
		// A fresh random number is added each time, and it may be negative. For example, "a?b=1"
		// becomes "a?b=1&userid=<id>&random=<n>", while "a" becomes "a?userid=<id>&random=<n>".
		String downloadFull_url;
		Random random = new Random();
		//如果url中包含有?,则说明url中已经包含参数
		if(url.contains("?")){
			downloadFull_url = url+"&"+USER_ID_STR+ServiceUtil.getUserId(con)+"&random="+random.nextInt();
		}else{
			//如果url 不包含参数,则需要添加前缀
			downloadFull_url = url+"?"+USER_ID_STR+ServiceUtil.getUserId(con)+"&random="+random.nextInt();
		}
		return downloadFull_url;
	}
	
	/**
	 * 根据参数拼接分享的链接
	 * @param url 基本url
	 * @param con context
	 * @param type 类型
	 * @param shareId 分享的id
	 * @return 拼接的最终字符串
	 */
	public static String connectAddressCheck(String url,Context con,int type,int shareId){
		// The parameter order is type, id, userid, random. For example, a url without "?", type 1
		// and id 7 give url?type=SHA&id=7&userid=<id>&random=<n>.
		String downloadFull_url;
		Random random = new Random();
		//如果url中包含有?,则说明url中已经包含参数
		if(url.contains("?")){
			downloadFull_url = url+"&"+TYPE+getType(type) + "&" + SHARE_ID + shareId + "&" + USER_ID_STR+ServiceUtil.getUserId(con)+"&random="+random.nextInt();
		}else{
			//如果url 不包含参数,则需要添加前缀
			downloadFull_url = url+"?"+TYPE+getType(type) + "&" + SHARE_ID + shareId + "&" + USER_ID_STR+ServiceUtil.getUserId(con)+"&random="+random.nextInt();
		}
		return downloadFull_url;
	}

    /**
     * 根据商品类型获取所属的类型字符串
     * @param type 商品类型
     */
    private static String getType(int type) {
        // Unlisted types return a single space, which then goes into the link as the type value.
        String typeValue = " ";
        switch (type) {
            case 19:
                typeValue = "WISH";
                break;
            case 1:
                typeValue = "SHA";
                break;
            case 4:
                typeValue = "SSHA";
                break;
            case 3:
                typeValue = "DIY";
                break;
            case 20:
                typeValue = "INFO";
                break;
            case 2:
                typeValue = "ACT";
                break;
        }
        return typeValue;
    }
	/**
	 * 分享至QQ
	 */
	public void shareToQQ() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		// The default title is written back into mTitle, so later shares from this manager also
		// use it.
		mTitle = (mTitle == null || "".equals(mTitle.trim())) ? "好物传递"
				: mTitle;// 未指定标题就给个默认的
		params.putString("title", mTitle);
		params.putString("summary", mDescription);
		if (mIconUrl != null && !"".equals(mIconUrl.trim())) { // 指定了图标才设置图片
			params.putString("imageUrl", mIconUrl);
		}
        params.putString("targetUrl", connectAddressCheck(download_url,mActivity,donationType,shareId));
		if (qqShareUtil == null) {
			qqShareUtil = new QQShareUtil(mActivity);
		}
		// Login is started before the share request is made.
		if (qqShareUtil.isNeedLogin()) {
			qqShareUtil.doLogin(mActivity);
		}
		// Only onComplete acts, by requesting the reward. Errors and cancels are ignored.
		qqShareUtil.doShareToQQ(mActivity, params, new IUiListener() {

			@Override
			public void onError(UiError error) {
			}

			@Override
			public void onComplete(Object response) {
				promotionReward(shareId);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * 分享至QQ空间
	 */
	public void shareToQQZone() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		mTitle = (mTitle == null || "".equals(mTitle.trim())) ? "好物传递"
				: mTitle;// 未指定标题就给个默认的
		params.putString("title", mTitle);
		params.putString("summary", mDescription);
        params.putString("targetUrl", connectAddressCheck(download_url,mActivity,donationType,shareId));
		if (mIconUrl != null && !"".equals(mIconUrl.trim())) { // 指定了图标才设置图片
			ArrayList<String> imgList = new ArrayList<String>();
			imgList.add(mIconUrl);
			// QQ zone gets the icon as a one-item list under "imageUrl", while shareToQQ puts a
			// single string under the same key.
			params.putStringArrayList("imageUrl", imgList);
		}
		if (qqShareUtil == null) {
			qqShareUtil = new QQShareUtil(mActivity);
		}
		if (qqShareUtil.isNeedLogin()) {
			qqShareUtil.doLogin(mActivity);
		}
		qqShareUtil.doShareToQzone(mActivity, params, new IUiListener() {

			@Override
			public void onError(UiError error) {
			}

			@Override
			public void onComplete(Object response) {
                promotionReward(shareId);
			}

			@Override
			public void onCancel() {
			}
		});
	}

    /**
     * 转发分享成功之后，进行分享成功的数据统计
     * @param shareId 已转发的时光id
     */
	 public void promotionReward(int shareId) {
        // Failures are ignored. On success, any props in the response are shown.
        RequestObject request = new RequestObject(new ParseSubMsg()) {
            @Override
            public void sucess(ResultData result) {
                SubMesgRes msgbean = (SubMesgRes) result;
                //显示惊喜费
                ActionPropsUtil.showProps(mActivity, msgbean);
            }

            @Override
            public void Fail(int failCode, String failInfo) {

            }
        };

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", shareId + "");
        params.put("userId", ServiceUtil.getUserId(mActivity));
        // The type is always sent as "SHA", whatever the donation type of the shared item.
        params.put("type", "SHA");

        DataRequestControl.getInstance().requestData(request, "promotionReward", "https://www.gift-portal.example/service/promotionReward",
                DataConfig.CON_TYPE_POST, ServiceUtil.getHead(mActivity, false), params);

    }

	protected AdapterView.OnItemClickListener mShare2FriendItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.v("txl",
					"Share2FriendManager ... mShare2FriendItemClickListener=>onItemClick position="
							+ position);
			// Position 0 or 1 needs the WX app installed. Position 1 also needs timeline support.
			// Otherwise a toast explains why nothing is shared.
			switch (position) {
			case SHARE2FRIEND_WXSESSION:
				if (!mWxApi.isWXAppInstalled()) {
					CommUtil.showToast(mActivity,
							mActivity.getString(R.string.noWx));
				} else {
					shareToPlatform(SHARE2FRIEND_WXSESSION);
				}
				break;
			case SHARE2FRIEND_WXTIMELINE:
				if (!mWxApi.isWXAppInstalled()) {
					CommUtil.showToast(mActivity,
							mActivity.getString(R.string.noWx));
				} else if (!WeiXinShareUtil.isSupportTimeLine(mActivity)) {
					CommUtil.showToast(mActivity,
							mActivity.getString(R.string.tooLVersionWx));
				} else {
					shareToPlatform(SHARE2FRIEND_WXTIMELINE);
				}
				break;
			case SHARE2FRIEND_SINAWB:
				shareToPlatform(SHARE2FRIEND_SINAWB);
				break;

			case SHARE2FRIEND_QQ:
				// The QQ helper is prepared and login is checked here, and shareToQQ performs the
				// same steps again before sharing.
				if (qqShareUtil == null) {
					qqShareUtil = new QQShareUtil(mActivity);
				}
				if (qqShareUtil.isNeedLogin()) {
					qqShareUtil.doLogin(mActivity);
				}
				shareToQQ();
				break;
			case SHARE2FRIEND_QQZone:
				if (qqShareUtil == null) {
					qqShareUtil = new QQShareUtil(mActivity);
				}
				if (qqShareUtil.isNeedLogin()) {
					qqShareUtil.doLogin(mActivity);
				}
				shareToQQZone();
				break;
			}
		};
	};

	public void setShare2FriendListener(
			Share2FriendListener share2FriendListener) {
		this.mShare2FriendListener = share2FriendListener;
	}

	/**
	 * Receives the chosen share type. SunShare2FriendManager calls it with -1 when its dialog is
	 * closed or cancelled.
	 */
	public interface Share2FriendListener {
		public void onShare2Friend(int shareType);
	}
}
