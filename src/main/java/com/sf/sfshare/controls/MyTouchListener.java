/*
 * Touch listener that darkens a view's background while it is pressed, using a MULTIPLY color
 * filter, and clears the filter on release or cancel. It never consumes the event, so click
 * handling still works.
 */
package com.sf.sfshare.controls;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.sf.sfshare.R;

/**
 * MyTouchListener.java:按钮是状态监听器，用于改变阴影效果
 * 
 */
public class MyTouchListener implements View.OnTouchListener {
	
	//声明上下文
		Context con;
		int colorV = 0;
	/**
	 * 默认构造器，使用默认色差
	 */
	public MyTouchListener(Context con) {
		this.con = con;
		// The default shading color comes from the gray2 resource.
		colorV = con.getResources().getColor(R.color.gray2);
	}

	/**
	 * 使用自定义色差
	 * 
	 * @param con
	 * @param color
	 */
	public MyTouchListener(Context con, int color) {
		this.con = con;
		colorV = color;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Drawable d = v.getBackground();
		// Views without a background are left untouched.
		if (d != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				d.setColorFilter(colorV, PorterDuff.Mode.MULTIPLY);
				v.setBackgroundDrawable(d);
				break;

			case MotionEvent.ACTION_UP:
				d.clearColorFilter();
				v.setBackgroundDrawable(d);
				break;
			case MotionEvent.ACTION_CANCEL:
				d.clearColorFilter();
				v.setBackgroundDrawable(d);
				break;
			}
		}

		// Returning false lets the view's own click and touch handling run.
		return false;
	}

}
