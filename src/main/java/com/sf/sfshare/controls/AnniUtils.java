package com.sf.sfshare.controls;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * View animations.
 */
public class AnniUtils {

	/** Grows the view from 80% to full size while fading it in, over duration ms. */
	public static void scaleFadeIn(Activity activity, View view, int duration) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.setDuration(duration);
		view.startAnimation(set);
	}
}
