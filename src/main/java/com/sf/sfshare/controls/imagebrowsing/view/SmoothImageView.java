/*
 * transformIn and transformOut record the direction and run the animation at once if the view has
 * a size, or otherwise on the next onLayout that gives it one. runTransform computes the scale and
 * offset that map the view onto the stored thumbnail rectangle, using a top-left pivot. It then
 * animates scale and translation with the view's property animator, and the end callback reports
 * the direction.
 */
package com.sf.sfshare.controls.imagebrowsing.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that enters by growing from the rectangle of the thumbnail that was tapped
 * (setOriginalInfo: width, height and screen position) to its own place, and leaves by shrinking
 * back to it. TransformListener.onTransformComplete gets STATE_TRANSFORM_IN (1) or
 * STATE_TRANSFORM_OUT (2) when the animation ends.
 */
public class SmoothImageView extends ImageView {

	public static final int STATE_TRANSFORM_IN = 1;
	public static final int STATE_TRANSFORM_OUT = 2;
	private static final int DURATION = 300;

	private int mOriginalWidth, mOriginalHeight, mOriginalLocationX, mOriginalLocationY;
	private int mState;
	private boolean mPending;
	private TransformListener mTransformListener;

	public SmoothImageView(Context context) {
		super(context);
	}

	public SmoothImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOriginalInfo(int width, int height, int locationX, int locationY) {
		mOriginalWidth = width;
		mOriginalHeight = height;
		mOriginalLocationX = locationX;
		mOriginalLocationY = locationY;
	}

	public void setOnTransformListener(TransformListener listener) {
		mTransformListener = listener;
	}

	public void transformIn() {
		startTransform(STATE_TRANSFORM_IN);
	}

	public void transformOut() {
		startTransform(STATE_TRANSFORM_OUT);
	}

	private void startTransform(int state) {
		mState = state;
		// mPending defers the run, because a width or height of 0 would make the scale ratios
		// meaningless.
		mPending = getWidth() == 0 || getHeight() == 0;
		if (!mPending) {
			runTransform();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mPending && getWidth() > 0 && getHeight() > 0) {
			mPending = false;
			runTransform();
		}
	}

	private void runTransform() {
		// Without thumbnail info no animation runs, and the listener is told at once.
		if (mOriginalWidth <= 0 || mOriginalHeight <= 0) {
			transformComplete();
			return;
		}
		int[] location = new int[2];
		getLocationOnScreen(location);
		// A 100x80 thumbnail and a 500x400 view give a scale of 0.2 on both axes.
		float scaleX = mOriginalWidth / (float) getWidth();
		float scaleY = mOriginalHeight / (float) getHeight();
		// Adding the current translation cancels any offset already applied, since
		// getLocationOnScreen includes it; a thumbnail at x 40 and a view at x 0 with no
		// translation give 40.
		float translationX = mOriginalLocationX - location[0] + getTranslationX();
		float translationY = mOriginalLocationY - location[1] + getTranslationY();
		// A pivot of 0,0 keeps the top-left corner where the translation puts it while scaling.
		setPivotX(0);
		setPivotY(0);
		boolean in = mState == STATE_TRANSFORM_IN;
		// Entering jumps to the thumbnail's place and animates to identity; leaving animates from
		// the current state to the thumbnail.
		if (in) {
			setScaleX(scaleX);
			setScaleY(scaleY);
			setTranslationX(translationX);
			setTranslationY(translationY);
		}
		animate().scaleX(in ? 1 : scaleX).scaleY(in ? 1 : scaleY)
				.translationX(in ? 0 : translationX).translationY(in ? 0 : translationY)
				.setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						transformComplete();
					}
				});
	}

	private void transformComplete() {
		if (mTransformListener != null) {
			mTransformListener.onTransformComplete(mState);
		}
	}

	public interface TransformListener {
		/** @param mode STATE_TRANSFORM_IN or STATE_TRANSFORM_OUT */
		public void onTransformComplete(int mode);
	}
}
