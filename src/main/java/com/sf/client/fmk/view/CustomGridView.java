package com.sf.client.fmk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that, with setNeedCalculateH(true), measures to the height of all its rows (for a grid
 * inside a ScrollView).
 */
public class CustomGridView extends GridView {

	private boolean needCalculateH;

	public CustomGridView(Context context) {
		super(context);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNeedCalculateH(boolean needCalculateH) {
		this.needCalculateH = needCalculateH;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (needCalculateH) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
