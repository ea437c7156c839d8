/*
 * A custom view that paints a track bitmap and then a ball bitmap, both at the top-left corner.
 * The two drawables are read from XML styled attributes. It takes every touch event without
 * changing any state.
 */
package com.sf.client.fmk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sf.sfshare.R;

public class SwichView extends View {
	BitmapDrawable ball_img, balltrack_img;
	Paint paint = new Paint();

	public SwichView(Context context) {

		this(context, null);

	}

	public SwichView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.SwichViewstyle);
		// Indices 0 and 1 follow the attribute order in the SwichViewstyle styleable. Both must be
		// BitmapDrawables for the casts, and onDraw reads their bitmaps.
		ball_img = (BitmapDrawable) ta.getDrawable(0);
		balltrack_img = (BitmapDrawable) ta.getDrawable(1);

		// Returns the TypedArray to the pool, so it must not be read after this.
		ta.recycle();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(balltrack_img.getBitmap(), 0, 0, paint);
		// Drawn second so the ball sits on top of the track.
		canvas.drawBitmap(ball_img.getBitmap(), 0, 0, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			break;
		case MotionEvent.ACTION_MOVE:

			break;
		case MotionEvent.ACTION_UP:

			break;
		}
		// Returning true keeps the later events of the gesture coming to this view.
		return true;
	}
}
