/*
 * Composes the row in code from three TextViews on one line: a title that takes the spare width, a
 * red "NEW" badge and an arrow. The show and hide methods only switch visibility, and hidden parts
 * are GONE, so the title widens into their space.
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
 * One row of a settings list: a title, a "new" hint (hidden until showNewMsgHintView) and a right
 * arrow hint.
 */
public class SettingLableView extends LinearLayout {

	private TextView titleView;
	private TextView newMsgHintView;
	private TextView rightHintView;

	public SettingLableView(Context context) {
		this(context, null);
	}

	public SettingLableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Makes the whole row take presses and clicks, not just its text.
		setClickable(true);
		// 12dp in pixels, e.g. 24 px at density 2.0.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		titleView = new TextView(context);
		titleView.setTextColor(Color.BLACK);
		// setTextSize takes scaled pixels here, so the title follows the user's font size.
		titleView.setTextSize(16);
		// Zero width with weight 1 gives the title all the width the badge and arrow leave.
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		newMsgHintView = new TextView(context);
		newMsgHintView.setText("NEW");
		newMsgHintView.setTextColor(Color.WHITE);
		newMsgHintView.setBackgroundColor(Color.RED);
		newMsgHintView.setVisibility(View.GONE);
		addView(newMsgHintView);
		rightHintView = new TextView(context);
		rightHintView.setText(" >");
		rightHintView.setTextColor(Color.GRAY);
		addView(rightHintView);
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void showNewMsgHintView() {
		newMsgHintView.setVisibility(View.VISIBLE);
	}

	public void hideNewMsgHintView() {
		newMsgHintView.setVisibility(View.GONE);
	}

	public void hideRightHintView() {
		rightHintView.setVisibility(View.GONE);
	}
}
