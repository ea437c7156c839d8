/*
 * Scales the view to 90% on press and back to full size on release or cancel, leaving click
 * handling to Button.
 */
package com.sf.sfshare.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * Button that shrinks a little while pressed.
 */
public class ScaleButton extends Button {

	public ScaleButton(Context context) {
		super(context);
	}

	public ScaleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setScaleX(0.9f);
			setScaleY(0.9f);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setScaleX(1f);
			setScaleY(1f);
			break;
		}
		// The super call keeps normal press, click and focus behaviour.
		return super.onTouchEvent(event);
	}
}
