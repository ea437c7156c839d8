/*
 * Shows and hides loading indicators that an activity's layout provides under fixed ids. The
 * Activity-only pair toggles a waitingItem view and silently ignores any exception. The
 * Handler-taking trio drives a loadingView that holds a LoadingControl through show, hide and fail
 * states, passing the caller's Handler on to loadFail. If the layout lacks the view, every call
 * does nothing.
 */
package com.sf.sfshare.util;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.sf.sfshare.R;
import com.sf.sfshare.controls.AnniUtils;
import com.sf.sfshare.controls.LoadingControl;

public class WaitingManagerUtil {

	/**
	 * Selects the branch in the private changeWaitingView. Any other value only brings the view to
	 * the front.
	 */
	private final static int style_show = 1;
	private final static int style_hide = 2;
	private final static int style_fail = 3;
	public final static int AGAINS_LOAD_TYPE = 9951;
	
	public static void showWaitingView(Activity context) {
		changeWaitingView(context, true);
	}
	
	public static void dismissWaitingView(Activity context) {
		changeWaitingView(context, false);
	}
	
	/**
	 * Hiding uses GONE, so the view stops taking layout space.
	 */
	private static void changeWaitingView(Activity context, boolean isshow) {
		try {
			View waitingItemView = context.findViewById(R.id.waitingItem);
			
			if (waitingItemView != null) {
				if (isshow) {
					waitingItemView.setVisibility(View.VISIBLE);
				} else  {
					waitingItemView.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			return;
		}
	}
	
	public static void showWaitingView(Activity context,Handler mHandler) {
		changeWaitingView(context, style_show, mHandler);
	}
	
	public static void dismissWaitingView(Activity context,Handler mHandler) {
		changeWaitingView(context, style_hide, mHandler);
	}
	
	public static void againsWaitingView(Activity context,Handler mHandler){
		changeWaitingView(context,style_fail, mHandler);
	}
	
	private static void changeWaitingView(Activity context,int style,final Handler mHandler){
		View loadingView = context.findViewById(R.id.loadingView);
		if(loadingView != null){
			
			final LoadingControl loadingControl = (LoadingControl)loadingView.findViewById(R.id.loadingControl);
			// Raised above its siblings before any state change, so it draws over the page
			// content.
			loadingView.bringToFront();
			if(style == style_show){
				loadingView.setVisibility(View.VISIBLE);
				// initView runs before the 20000 ms failure timer is posted. The timer uses new
				// Handler() on the calling thread, which therefore needs a Looper, such as the
				// main thread.
				if(loadingControl != null){
					loadingControl.initView();
					// show the failure state if loading is still running after 20 seconds
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							loadingControl.loadFail(mHandler);	
						}
					}, 20000);
				}
			}else if(style == style_hide){
				// Hiding resets the control and stops its animation. This branch never changes
				// visibility; it hands the view to AnniUtils.scaleFadeIn with 600 ms.
				if(loadingControl != null){
					//重新初始化
					loadingControl.initView();
					loadingControl.stopAnim();
				}
				loadingView.setBackgroundColor(android.R.color.white);
				AnniUtils.scaleFadeIn(context, loadingView, 600);
			}else if(style == style_fail){
				// The fail state calls loadFail immediately, without waiting for the show timer.
				if(loadingControl != null){
					loadingControl.loadFail(mHandler);
				}
			}
		}
	}
	
}
