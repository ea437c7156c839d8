/*
 * onDraw splits the height into 26 equal slots and draws each letter near the bottom of its slot,
 * red for the chosen one. onTouchEvent maps the finger's y through letterIndexAt to a slot,
 * remembers it in choose and redraws. choose is shared by both methods: -1 means no letter is
 * touched, and it resets on lift or cancel so every letter turns grey again.
 */
package com.sf.sfshare.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A–Z bar. The letter under the finger is reported by its position in "A…Z" (A = 0), once
 * each time the finger enters another letter.
 */
public class SideBar extends View {

	public static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	/** Position in LETTERS of the letter at height y of a bar height high. */
	public static int letterIndexAt(float y, int height) {
		// Example: on a 520-pixel bar, y = 130 gives 130 / 520 × 26 = 6.5, cut to 6 (G); a y above
		// the top or below the bottom is clamped to 0 or 25.
		int index = (int) (y / height * LETTERS.length());
		return Math.max(0, Math.min(LETTERS.length() - 1, index));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float slot = getHeight() / (float) LETTERS.length();
		// The smaller of 80% of the slot height and 80% of the width, so letters fit both ways.
		paint.setTextSize(Math.min(slot * 0.8f, getWidth() * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length(); i++) {
			paint.setColor(i == choose ? Color.RED : Color.GRAY);
			// Baseline sits 80% down the slot; with 20-pixel slots, A is drawn at y = 16 and B at
			// y = 36.
			canvas.drawText(String.valueOf(LETTERS.charAt(i)), getWidth() / 2f, slot * (i + 1) - slot * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = letterIndexAt(event.getY(), getHeight());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The listener and the redraw fire only when the finger crosses into another slot, not
			// on every move.
			if (index != choose) {
				choose = index;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(index);
				}
				invalidate();
			}
			// Returning true on DOWN keeps the later MOVE and UP events of the gesture coming to
			// this view.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(int index);
	}
}
