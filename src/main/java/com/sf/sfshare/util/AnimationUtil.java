/*
 * Drives a falling-image effect and a short text animation over an activity. excuteAnimation adds
 * a full-screen overlay layer, then after a short delay spawns a batch of images at random
 * horizontal positions above the top edge and slides each one down. A listener hides each image
 * when its animation ends or is cancelled. showLevelUp draws into the same overlay, so it relies
 * on excuteAnimation having created it.
 */
package com.sf.sfshare.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.sfshare.R;

import java.util.Random;

@SuppressLint("NewApi")
public class AnimationUtil {

	private Activity mActivity;
	private LayoutInflater inflater;
	private RelativeLayout rl_anim;
	/**
	 * Replaced in every doAnimation call, so it holds only the set of the most recently started
	 * image.
	 */
	private AnimatorSet set = new AnimatorSet();
	private int screenWidth;
	private int screenHeight;
	/**
	 * Image size in pixels; imgNum images fall per run, each pass taking playDuration
	 * milliseconds, and repeatCount 1 means two passes.
	 */
	private int imgWidth = 50;
	private int imgHeight = 50;
	private int imgNum = 30;
	private int playDuration = 8000;
	private int repeatCount = 1;

	/**
	 * Leaves the activity, inflater and screen size unset; viewAnimation needs setmActivity first,
	 * and excuteAnimation needs the inflater that only the other constructor sets.
	 */
	public AnimationUtil() {

	}

	public AnimationUtil(Activity activity) {
		mActivity = activity;
		inflater = LayoutInflater.from(mActivity);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * 执行动画
	 */
	public void excuteAnimation() {
		// Must run before doAnimations, which uses rl_anim; each call adds one more overlay on top
		// of the content.
		initAnimationLayout();
		doAnimations();
	}

	public void showLevelUp() {
		TextView textView = new TextView(mActivity);
		textView.setText("恭喜，您升级啦！");
		textView.setTextColor(Color.rgb(255, 152, 0));
		RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rll.leftMargin = (screenWidth - textView.getMeasuredWidth()) / 2;
		rll.topMargin = (screenHeight - textView.getMeasuredHeight()) / 2;
		textView.setLayoutParams(rll);
		rl_anim.addView(textView);
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(textView, "scaleX", 0, 2);
		scaleXAnim.setRepeatCount(1);
		scaleXAnim.setDuration(3000);

		ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(textView,
				"translationX", 0, 2);
		translationXAnim.setRepeatCount(1);
		translationXAnim.setDuration(3000);
		// Started on its own rather than through the set, so it runs alongside it and shifts the
		// text by only 0 to 2 pixels.
		translationXAnim.start();

		ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(textView, "scaleY", 0, 2);
		scaleYAnim.setRepeatCount(1);
		scaleYAnim.setDuration(3000);



		ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(textView, "alpha", 0, 1);
		fadeInAnim.setRepeatCount(1);
		fadeInAnim.setDuration(3000);

		ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(textView, "alpha", 1, 0);
		fadeOutAnim.setRepeatCount(1);
		fadeOutAnim.setDuration(3000);


		// Scale X, scale Y and fade-in start together, and fade-out waits for fade-in to end; with
		// one repeat each animator lasts 6000 ms, so fade-out begins at 6000 ms.
		set.play(scaleXAnim).with(scaleYAnim);
		set.play(fadeOutAnim).after(fadeInAnim);
		set.start();

	}

	/**
	 * 初始化动画Layout
	 */
	private void initAnimationLayout() {

		rl_anim = (RelativeLayout) inflater.inflate(R.layout.al_anim_layout,
				null);
		mActivity.addContentView(rl_anim, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

	}

	/**
	 * 执行动画
	 */
	private void doAnimations() {
		rl_anim.removeAllViews();
		// The Handler binds to the calling thread's Looper, so this must run on a thread that has
		// one, such as the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < imgNum; i++) {
					View view = getAnimationView(mActivity);
					doAnimation(view);
				}
			}
		}, 100);
	}

	/**
	 * 单个动画
	 * 
	 * @param view
	 */
	private void doAnimation(View view) {
		set = new AnimatorSet();
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY",
				0f, screenHeight + view.getMeasuredHeight() * 3);
		anim.setRepeatCount(repeatCount);
		anim.setDuration(playDuration);
		long startDelay = new Random().nextLong();
		// Java's remainder keeps the sign of the dividend, so the delay lies between -9900 and
		// 9900 ms in steps of 100; e.g. 1234567 % 100 = 67 gives 6700 ms.
		startDelay = (startDelay % 100) * 100;
		anim.setStartDelay(startDelay);
		anim.addListener(new ViewAnimatorListener(view));
		set.play(anim);
		set.start();
	}

	/**
	 * 获取动画View
	 * 
	 * @param context
	 * @return
	 */
	public View getAnimationView(Context context) {
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundResource(R.drawable.level_up);
		RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
		// nextInt needs a positive bound, so the screen must be wider than imgWidth; on a
		// 720-pixel screen the left margin falls in 0 to 669.
		int value = new Random().nextInt(screenWidth - imgWidth);
		rll.leftMargin = value;
		rll.topMargin = -imgHeight;
		imageView.setLayoutParams(rll);
		rl_anim.addView(imageView);
		return imageView;
	}

	final long ANIMATION_DURATION = 500;
	final long ANIMATION_OFFSET = 100;

	public void viewAnimation(View view, int position) {
		final Animation mAnimation_scale = AnimationUtils.loadAnimation(
				mActivity, R.anim.scale_animation);
		mAnimation_scale.setDuration(ANIMATION_DURATION);
		// Staggers items by position: position 3 starts 300 ms late and then runs 500 ms,
		// replacing the duration loaded from the XML.
		mAnimation_scale.setStartOffset(position * ANIMATION_OFFSET);
		view.startAnimation(mAnimation_scale);
	}

	/**
	 * Toggles visibility only; the image views stay attached to rl_anim until the next
	 * doAnimations clears it.
	 */
	class ViewAnimatorListener implements Animator.AnimatorListener {
		private View view;

		public ViewAnimatorListener(View view) {
			super();
			this.view = view;
		}

		@Override
		public void onAnimationCancel(Animator arg0) {

			view.setVisibility(View.GONE);

		}

		@Override
		public void onAnimationEnd(Animator arg0) {
			view.setVisibility(View.GONE);

		}

		@Override
		public void onAnimationRepeat(Animator arg0) {
			view.setVisibility(View.VISIBLE);

		}

		@Override
		public void onAnimationStart(Animator arg0) {
			view.setVisibility(View.VISIBLE);

		}

	}

	public Activity getmActivity() {
		return mActivity;
	}

	public void setmActivity(Activity mActivity) {
		// Replaces only the activity; the inflater and screen size keep the values read in the
		// constructor.
		this.mActivity = mActivity;
	}

}
