/*
 * An ImageView that shrinks on press and grows back on release or cancel. Each animation is
 * shortened to 80 ms and held at its end state.
 */
package com.sf.sfshare.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.sf.sfshare.R;

/**
 * 带点击缩放动画效果的ImageView 
 *
 */
public class ScaleImage extends ImageView {

	private Context context;

	public ScaleImage(Context context) {
		this(context, null);
		this.context = context;
	}

	public ScaleImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	@SuppressLint("NewApi")
	public ScaleImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super runs first so ordinary click and long-press handling still fire.
		super.onTouchEvent(event);
		// Masking removes the pointer-index bits, so multi-touch variants still match these plain
		// action codes.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			beginScale(R.anim.scale_zoom_out);
			break;
		case MotionEvent.ACTION_UP:
			beginScale(R.anim.scale_zoom_in);
			break;
		case MotionEvent.ACTION_CANCEL:
			beginScale(R.anim.scale_zoom_in);
			break;
		}
		// Returning true claims the whole gesture, which is what makes the later UP or CANCEL
		// arrive here to undo the shrink.
		return true;
	}

	private synchronized void beginScale(int scale_animation) {
		Animation animation = AnimationUtils
				.loadAnimation(context, scale_animation);
		animation.setDuration(80);
		// fillAfter keeps the scaled state once the 80 ms run ends, so the image stays shrunk
		// until the release animation replaces it.
		animation.setFillAfter(true);
		this.startAnimation(animation);
	}

}
