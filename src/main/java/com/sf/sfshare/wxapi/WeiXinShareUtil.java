/*
 * Static helpers for WeChat sharing: transaction ids, the share ext string, an installation check
 * and thumbnails of local images sized for a share message.
 */
package com.sf.sfshare.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享工具类
 */
public class WeiXinShareUtil {

	/**
	 * 每次请求唯一的事务标识
	 */
	public static String buildTransaction(String type) {
		// Example: type "img" gives "img" followed by the current milliseconds; null gives only
		// the milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 是否可以分享到朋友圈（已安装微信）
	 */
	public static boolean isSupportTimeLine(Context context) {
		// Checks only that the WeChat app is installed; it does not check the app version or
		// timeline support.
		return WXAPIFactory.createWXAPI(context, null, false).isWXAppInstalled();
	}

	/**
	 * 分享给微信的应用数据：分享类型和分享id
	 */
	public static String buildExtInfo(int shareType, int id) {
		// Example: shareType 2 and id 15 give "shareType=2&id=15".
		return "shareType=" + shareType + "&id=" + id;
	}

	/**
	 * 读取本地图片的缩略图，crop为true时居中裁剪成width x height
	 */
	public static Bitmap extractThumbNail(String path, int height, int width,
			boolean crop) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size without allocating pixels; a missing or
		// unreadable file leaves the size at zero or below and returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		double scaleW = options.outWidth * 1.0 / width;
		double scaleH = options.outHeight * 1.0 / height;
		// crop takes the smaller ratio so the image covers the box before cutting; otherwise it
		// takes the larger ratio so the image fits inside it. Example: an 800x600 image in a
		// 100x100 box gives ratios 8 and 6.
		double scale = crop ? Math.min(scaleW, scaleH) : Math.max(scaleW, scaleH);
		// Sampling only shrinks the decode to save memory; the exact size comes from
		// createScaledBitmap below, so a coarse sample size does no harm.
		options.inSampleSize = Math.max(1, (int) scale);
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(path, options);
		if (bm == null) {
			return null;
		}
		// Continuing the example: with crop, scale 6 gives 133x100; without crop, scale 8 gives
		// 100x75, which keeps the aspect ratio.
		int newW = (int) Math.round(width * scaleW / scale);
		int newH = (int) Math.round(height * scaleH / scale);
		Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.max(1, newW), Math.max(1, newH), true);
		if (!crop) {
			return scaled;
		}
		// Cuts the centre: for 133x100 that gives x=16, y=0 and a 100x100 result. The min clamps
		// keep the rectangle inside a bitmap smaller than the box.
		return Bitmap.createBitmap(scaled, Math.max(0, (scaled.getWidth() - width) / 2),
				Math.max(0, (scaled.getHeight() - height) / 2), Math.min(width, scaled.getWidth()),
				Math.min(height, scaled.getHeight()));
	}
}
