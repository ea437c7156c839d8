/*
 * Clamps a progress value and redraws it as a ring with a centred label. setProgress stores the
 * value and calls invalidate, and onDraw derives every size from the view's current width and
 * height.
 */
package com.sf.sfshare.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress indicator from 0 to 100: a grey ring filled clockwise from the top, with the
 * percentage in the middle.
 */
public class CircleProgress extends View {

	private static final int MAX = 100;
	private int progress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgress(Context context) {
		super(context);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		// Out-of-range input is clamped: setProgress(150) stores 100 and setProgress(-5) stores 0.
		this.progress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the shorter side, and the oval is inset by it so the thick line
		// stays inside the view; a 200x200 view gives stroke 20 and an oval from 20 to 180.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(0xF0, 0x60, 0x30));
		// The sweep starts at -90 degrees, which is the top, and covers progress percent of a full
		// turn, so 25 gives 90 degrees.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(Math.min(getWidth(), getHeight()) / 4f);
		paint.setTextAlign(Paint.Align.CENTER);
		// Subtracting half of ascent plus descent moves the baseline so the text is centred
		// vertically.
		canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
	}
}
