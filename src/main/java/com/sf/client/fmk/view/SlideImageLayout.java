package com.sf.client.fmk.view;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.controls.imagebrowsing.activity.ImageBrowsingDetailActivity;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

/**
 * Builds the pages and the dot indicators of a detail screen's image slider. The dot of the
 * current page (setPageIndex) is drawn checked.
 */
public class SlideImageLayout {

	private BaseActivity activity;
	private ImageView[] circleImageViews;
	private int pageIndex = 0;

	public SlideImageLayout(BaseActivity activity) {
		this.activity = activity;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	/** Makes room for count dots. */
	public void setCircleImageLayout(int count) {
		circleImageViews = new ImageView[count];
	}

	/** The dot of page index: checked for the current page, unchecked otherwise. */
	public ImageView getCircleImageLayout(int index) {
		ImageView dot = new ImageView(activity);
		dot.setImageResource(index == pageIndex ? R.drawable.dot_checked : R.drawable.dot_unchecked);
		circleImageViews[index] = dot;
		return dot;
	}

	public View getLinearLayout(ImageView view, int width, int height) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setGravity(Gravity.CENTER);
		layout.addView(view, new LinearLayout.LayoutParams(width, height));
		return layout;
	}

	/**
	 * The page of image index: the image fills the page, with a progress bar while it loads when
	 * needLoading. A tap opens the image browser on all urls at this index.
	 */
	public View getSlideImageLayout(final ArrayList<String> urls, final int index, boolean needLoading,
			final BaseActivity context) {
		FrameLayout page = new FrameLayout(context);
		final ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		page.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		ProgressBar loadingView = null;
		if (needLoading) {
			loadingView = new ProgressBar(context);
			page.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		ServiceUtil.loadGoodsImage(urls.get(index), imageView, loadingView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageBrowsingDetailActivity.class);
				intent.putExtra("images", urls);
				intent.putExtra("position", index);
				int[] location = new int[2];
				imageView.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", imageView.getWidth());
				intent.putExtra("height", imageView.getHeight());
				context.startActivity(intent);
				context.overridePendingTransition(0, 0);
			}
		});
		return page;
	}
}
