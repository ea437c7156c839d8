/*
 * Builds its two text views in code, so it works whether it is created from code or from XML;
 * setChoosed switches the check mark's visibility and the title color together.
 */
package com.sf.client.fmk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An area choice row: the area name and a check mark shown while it is the chosen one.
 */
public class ChooseAddrView extends LinearLayout {

	private TextView titleView;
	private TextView choosedView;

	public ChooseAddrView(Context context) {
		this(context, null);
	}

	public ChooseAddrView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 10dp in pixels, e.g. 20 px at density 2.0; the cast drops fractions.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		titleView = new TextView(context);
		titleView.setTextColor(Color.BLACK);
		// Zero width with weight 1 lets the title take all the room left of the check mark.
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		choosedView = new TextView(context);
		choosedView.setText("✓");
		choosedView.setTextColor(Color.rgb(0xE0, 0x40, 0x40));
		// INVISIBLE rather than GONE keeps the mark's space, so the title does not change width
		// when the choice changes.
		choosedView.setVisibility(View.INVISIBLE);
		addView(choosedView);
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setChoosed(boolean choosed) {
		choosedView.setVisibility(choosed ? View.VISIBLE : View.INVISIBLE);
		// A chosen row uses the same red as the check mark; any other row goes back to black.
		titleView.setTextColor(choosed ? Color.rgb(0xE0, 0x40, 0x40) : Color.BLACK);
	}
}
