/*
 * Shows the sign_view layout as a centered toast-type window and removes it after a delay.
 * Instances come from initAnimation, which applies the signStype window animation. show() detaches
 * any current view, adds the view to the WindowManager and posts timerRunnable, which removes it
 * after duration, 1000 ms. setView before show replaces the default layout.
 */
package com.sf.sfshare.controls;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sf.sfshare.R;

public class SignHelper {

	public static final int LENGTH_SHORT = 1000;
	public static final int LENGTH_LONG = 2000;

	private int duration = LENGTH_SHORT;
	private int animStyleId = android.R.style.Animation_Toast;

	private Context mContext;
	private WindowManager mWindowManager;
	private Handler mHandler;

	private View view;
	private WindowManager.LayoutParams mWindowParams;

	private final Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			removeView();
		}
	};

	private SignHelper(Context context) {
		// The application context is preferred, so the helper holds no reference to an Activity.
		Context ctx = context.getApplicationContext();
		if (ctx == null) {
			ctx = context;
		}
		mContext = ctx;
		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		init();
	}

	private void init() {

		mWindowParams = new WindowManager.LayoutParams();
		// Not focusable and not touchable, so input passes through to the windows below; the
		// screen stays on while the view is shown.
		mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		mWindowParams.alpha = 1.0f;
		mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowParams.gravity = Gravity.CENTER;
		mWindowParams.format = PixelFormat.TRANSLUCENT;
		mWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		mWindowParams.setTitle("ToastHelper");
		mWindowParams.packageName = mContext.getPackageName();
		mWindowParams.windowAnimations = animStyleId;
	}

	private View getDefaultToastView() {
		View layout = LayoutInflater.from(mContext).inflate(R.layout.sign_view,
				null);

		ImageView view = (ImageView) layout.findViewById(R.id.sign_img);
		view.setFocusable(false);
		view.setClickable(false);
		view.setFocusableInTouchMode(false);

		return layout;
	}

	public void show() {

		// Detaching first keeps a repeated show() from adding the same view twice and cancels the
		// pending timer.
		removeView();

		if (view == null) {
			view = getDefaultToastView();
		}

		removeView();

		mWindowManager.addView(view, mWindowParams);
		if (mHandler == null) {
			mHandler = new Handler();
		}
		mHandler.postDelayed(timerRunnable, duration);
	}

	public void removeView() {
		// Acts only while the view is attached; mHandler is created in show() before any view is
		// added, so it is set whenever this branch runs.
		if (view != null && view.getParent() != null) {
			mWindowManager.removeView(view);
			mHandler.removeCallbacks(timerRunnable);
		}
	}

	public static SignHelper initAnimation(Context context) {
		SignHelper helper = new SignHelper(context);
		helper.setAnimation(R.style.signStype);
		return helper;
	}

	public SignHelper setAnimation(int animStyleId) {
		this.animStyleId = animStyleId;
		// Takes effect the next time the view is added to the window.
		mWindowParams.windowAnimations = this.animStyleId;
		return this;
	}

	public SignHelper setView(View view) {
		this.view = view;
		return this;
	}

}
