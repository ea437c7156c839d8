package com.sf.sfshare.found.adapter;

import android.content.Context;
import android.view.View;

import com.sf.sfshare.adapter.SimpleViewPagerAdapter;

import java.util.List;

/**
 * Pager of the information images' page views.
 */
public class ShowImageAdapter extends SimpleViewPagerAdapter {

	public ShowImageAdapter(Context context, List<View> viewList) {
		super(viewList);
	}
}
