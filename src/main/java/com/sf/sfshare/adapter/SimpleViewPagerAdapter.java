/*
 * Shows a given list of views as ViewPager pages: instantiateItem adds the view at a position to
 * the container and returns that view as the page key, and destroyItem removes it again.
 */
package com.sf.sfshare.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter over a fixed list of page views, one page per view in list order.
 */
public class SimpleViewPagerAdapter extends PagerAdapter {

	protected List<View> mViewList;

	public SimpleViewPagerAdapter(ArrayList<View> viewList, Activity activity) {
		this(viewList);
	}

	protected SimpleViewPagerAdapter(List<View> viewList) {
		mViewList = viewList;
	}

	@Override
	public int getCount() {
		return mViewList == null ? 0 : mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Page keys are the views themselves, so identity is the test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViewList.get(position);
		// A View can have only one parent, so a view still attached from an earlier pass is
		// detached first; otherwise addView would throw IllegalStateException.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
