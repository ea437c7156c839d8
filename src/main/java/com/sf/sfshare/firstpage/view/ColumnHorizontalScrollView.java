/*
 * Keeps the two edge shades in step with the scroll position. setParam stores the content row and
 * both shade views, then every scroll change and layout pass reruns updateShades, which compares
 * the scroll offset plus the visible width with the row's measured width. Nothing changes until
 * setParam has run, because updateShades returns early while any of the three views is null.
 */
package com.sf.sfshare.firstpage.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The scrolling row of tag columns. The left and right shades show only where more columns lie
 * beyond that edge.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	private View columnContent;
	private ImageView leftImage;
	private ImageView rightImage;
	/**
	 * Width used in place of getWidth() while the view has not been laid out yet and still reports
	 * 0.
	 */
	private int screenWidth;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParam(Activity activity, int screenWidth, LinearLayout columnContent, ImageView leftImage,
			ImageView rightImage, LinearLayout llMore, RelativeLayout rlColumn) {
		this.screenWidth = screenWidth;
		this.columnContent = columnContent;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		updateShades(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShades(l);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateShades(getScrollX());
	}

	private void updateShades(int scrollX) {
		if (columnContent == null || leftImage == null || rightImage == null) {
			return;
		}
		int visibleWidth = getWidth() > 0 ? getWidth() : screenWidth;
		int contentWidth = columnContent.getMeasuredWidth();
		leftImage.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
		// Example: in a 720-pixel view over a 1000-pixel row, scrollX 200 gives 920 < 1000, so the
		// right shade shows; at 280 the sum reaches 1000 and it hides.
		rightImage.setVisibility(scrollX + visibleWidth < contentWidth ? View.VISIBLE : View.GONE);
	}
}
