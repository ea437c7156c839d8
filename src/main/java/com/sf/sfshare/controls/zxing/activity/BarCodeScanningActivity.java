/*
 * The camera's lifetime follows the preview surface: it is opened and started in surfaceCreated
 * and released in surfaceDestroyed. Frames arrive one at a time through one-shot preview
 * callbacks. Each failed decode re-arms the callback for the next frame, and a success returns the
 * text and finishes.
 */
package com.sf.sfshare.controls.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;

/**
 * 条码扫描界面：相机预览，逐帧用 zxing 识别条码（运单号），识别到后以 RESULT_OK 返回，
 * 结果放在 extra "result" 中；打不开相机则提示并关闭。
 */
public class BarCodeScanningActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera mCamera;
	private final MultiFormatReader mReader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcodescanning);
		initTitleStr();
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected String getBaseTitleStr() {
		return "扫描条码";
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
			// One-shot delivers a single frame, so decodes never overlap; onPreviewFrame re-arms
			// it.
			mCamera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// A failure in open or preview setup releases whatever was acquired before the screen
			// closes.
			releaseCamera();
			CommUtil.showToast(getApplicationContext(), "无法打开相机");
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Decodes the whole frame without a crop, reading the first width times height bytes as
		// the luminance plane of the preview data.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
			finish();
		} catch (ReaderException e) {
			// No code was found in this frame, so the next one is requested.
			camera.setOneShotPreviewCallback(this);
		} finally {
			// reset clears the state kept by decodeWithState, so each frame is decoded fresh.
			mReader.reset();
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
