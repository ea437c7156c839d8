/*
 * Shows a short praise animation in a toast-type overlay window. initAnimation builds a helper on
 * the application context with the praise window animation. show adds the view to the
 * WindowManager and posts timerRunnable to remove it after duration milliseconds. show first calls
 * removeView, which timerRunnable also calls, so a second show while the overlay is up takes it
 * down and restarts the timer. setView replaces the default praise layout with the caller's view.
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

/**
 * 优惠图文处的点赞动画
 *
 */
public class PraiseHelper {

    /**The Constant LENGTH_SHORT.*/
	public static final int      LENGTH_SHORT = 1000;
	
    /** 较长时长. */
	public static final int      LENGTH_LONG  = 2000;
	
    /**  显示的view. */
    private View                 view;
    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    /**
     * Milliseconds between show and the automatic removal.
     */
    private int                       duration = 500;
    private Handler mHandler;

    // 自定义弹出框背景样式
    private int                       animStyleId = android.R.style.Animation_Toast;

    /**
     * 构造toast.
     * @param context Context
     */
    private PraiseHelper(Context context) {
        // The application context outlives any single activity, so the helper holds no activity.
        // If it returns null, the passed context is used.
        Context ctx = context.getApplicationContext();
        if (ctx == null) { ctx = context; }
        this.mContext = ctx;
        this.mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        init();
    }

    /**
     * 初始化数据.
     */
    private void init() {
        mWindowParams = new WindowManager.LayoutParams();
        // Because the window is neither focusable nor touchable, taps pass through to the UI
        // underneath. The screen stays on while the window is shown.
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        /**
         * 透明度 Window的透明度。从0到1
         * 0 完全透明
         * 1 完全不透明
         */
        mWindowParams.alpha = 1.0f;
        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.gravity = Gravity.CENTER;
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        // TYPE_TOAST lets the overlay be added through the WindowManager without an activity
        // window token.
        mWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        mWindowParams.setTitle("ToastHelper");
        mWindowParams.packageName = mContext.getPackageName();
        mWindowParams.windowAnimations = animStyleId;
    }

    /**
     * 创建默认时显示的view.
     * 
     * @return View 返回view
     */
    private View getDefaultAnimView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View animView = inflater.inflate(R.layout.anim_praise_view, null);
        ImageView praise = (ImageView) animView.findViewById(R.id.iv_praise);
        // The image takes no focus or clicks, matching the window flags that ignore touch.
        praise.setFocusable(false);
        praise.setClickable(false);
        praise.setFocusableInTouchMode(false);
        return animView;
    }

    public void show() {
        // Removing first keeps the same view from being added twice; WindowManager throws if a
        // view is already attached.
        removeView();
        if (view == null) { view = getDefaultAnimView(); }
        mWindowManager.addView(view, mWindowParams);
        // The Handler is created on the first show and bound to that thread's Looper, so show runs
        // on a Looper thread, normally the main one.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(timerRunnable, duration);
    }

    public void removeView() {
		// A view has a parent only while attached, so extra calls do nothing. The Handler exists
		// by then because show creates it right after adding the view.
		if (view != null && view.getParent() != null) {
            mWindowManager.removeView(view);
            // Cancels the pending timer so an early manual removal doesn't later remove a view
            // that has been shown again.
            mHandler.removeCallbacks(timerRunnable);
		}
    }
    
    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            removeView();
        }
    };

    /**
     * 初始化动画.
     * @param context Context
     * @return PraiseHelper 返回动画类型
     */
	public static PraiseHelper initAnimation(Context context) {
		// The constructor is private, so instances come from here already set to praiseStyle.
		PraiseHelper helper = new PraiseHelper(context);
        helper.setAnimation(R.style.praiseStyle);
		return helper;
	}
	
    /**
     * 设置动画.
     * @param animStyleId 动画.
     * @return PraiseHelper 返回动画样式
     */
    public PraiseHelper setAnimation(int animStyleId) {
        this.animStyleId = animStyleId;
        this.mWindowParams.windowAnimations = this.animStyleId;
        return this;
    }

    /**
     * 设置的view.
     * @param v view控件
     * @return PraiseHelper 返回控件.
     */
    public PraiseHelper setView(View v) {
        this.view = v;
        return this;
    }

}
