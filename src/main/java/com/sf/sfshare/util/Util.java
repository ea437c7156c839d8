package com.sf.sfshare.util;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers of the QQ and WeChat share code.
 */
public class Util {

	private static Dialog mProgressDialog;

	/** Closes the progress dialog of a QQ request, if one is showing. */
	public static void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	/** The bitmap as PNG bytes (a share's thumbnail); the bitmap is recycled when needRecycle. */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}

	/** Downloads an image; null when it cannot be had. Not for the main thread. */
	public static Bitmap getbitmap(String imageUri) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(imageUri).openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
