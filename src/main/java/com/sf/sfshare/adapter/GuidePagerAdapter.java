package com.sf.sfshare.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Pager of the guide screen's page views.
 */
public class GuidePagerAdapter extends SimpleViewPagerAdapter {

	public GuidePagerAdapter(Context context, List<View> viewList) {
		super(viewList);
	}
}
