/*
 * Turns the static content string into a QR code bitmap and shows it under the text itself.
 * onCreate reads content, picks a size from the screen width and calls createQRCode, which writes
 * one black or white pixel per matrix cell. Set content before this activity starts.
 */
package com.sf.sfshare.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sf.sfshare.R;

/**
 * 二维码界面：把 content（检查更新时设为应用的下载地址）显示成二维码，供别人扫码下载。
 */
public class QRCodeActivity extends BaseActivity {

	/**
	 * Static, so it is shared by every instance and must be set by the caller before the activity
	 * is opened; an empty value shows only the text and no image.
	 */
	public static String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_code_layout);
		initTitleStr();
		((TextView) findViewById(R.id.qr_content_tv)).setText(content);
		// The size is two thirds of the base class's screenWidth, but never below 200 px: at 1080
		// it is 720, and at 240 or 0 it is 200.
		if (!TextUtils.isEmpty(content)) {
			try {
				((ImageView) findViewById(R.id.qr_code_iv)).setImageBitmap(
						createQRCode(content, Math.max(screenWidth * 2 / 3, 200)));
			} catch (WriterException e) {
				// On a failed encode the image view is left empty and only the text shows.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected String getBaseTitleStr() {
		return "二维码";
	}

	/**
	 * Pixels are stored row by row at index y*w+x; with w=720, cell (3,2) goes to 1443. The
	 * matrix's own width and height are used, not size, so the bitmap always matches what the
	 * encoder returned.
	 */
	private static Bitmap createQRCode(String text, int size) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		int w = matrix.getWidth(), h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
}
