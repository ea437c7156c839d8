/*
 * Draws the 29 symbols of LETTERS in equal vertical slots and maps touch Y to a slot index. choose
 * holds the highlighted slot: it is set while the finger is down and reset to -1 on lift or
 * cancel. Drawing and touch both use the same height divided by the symbol count.
 */
package com.sf.sfshare.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar "↑ ☆ A … Z #". Touching or sliding over it reports the index (0 to 28) of the
 * slot under the finger to OnLetterChangeListener, once per slot entered.
 */
public class LetterView extends View {

	private static final String LETTERS = "↑☆ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

	private OnLetterChangeListener onLetterChangeListener;
	/**
	 * -1 means no slot is highlighted.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LetterView(Context context) {
		super(context);
	}

	public LetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLetterChangeListener(OnLetterChangeListener onLetterChangeListener) {
		this.onLetterChangeListener = onLetterChangeListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Text size is 80% of the smaller of slot height and view width, and each baseline sits a
		// fifth of a slot above that slot's bottom edge.
		float slot = getHeight() / (float) LETTERS.length();
		paint.setTextSize(Math.min(slot * 0.8f, getWidth() * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length(); i++) {
			paint.setColor(i == choose ? Color.RED : Color.GRAY);
			canvas.drawText(String.valueOf(LETTERS.charAt(i)), getWidth() / 2f, slot * (i + 1) - slot * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps Y to a slot. On a 580 px tall view each slot is 20 px, so y=45 gives 45/580*29 =
		// 2.25, which is index 2, 'A'.
		int index = (int) (event.getY() / getHeight() * LETTERS.length());
		// The index is clamped because a dragged finger can report a Y above the top or below the
		// bottom of the view.
		index = Math.max(0, Math.min(LETTERS.length() - 1, index));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The listener fires only when the slot changes, so sliding within one slot does not
			// repeat it.
			if (index != choose) {
				choose = index;
				if (onLetterChangeListener != null) {
					onLetterChangeListener.onLetterChange(index);
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	public interface OnLetterChangeListener {
		public void onLetterChange(int index);
	}
}
