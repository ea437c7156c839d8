/*
 * Adds no behaviour of its own: the constructor hands the list of page views to
 * SimpleViewPagerAdapter.
 */
package com.sf.sfshare.controls.imagebrowsing.adapter;

import android.content.Context;
import android.view.View;

import com.sf.sfshare.adapter.SimpleViewPagerAdapter;

import java.util.ArrayList;

/**
 * Pager of the image browser's page views.
 */
public class ImagePagerAdapter extends SimpleViewPagerAdapter {

	public ImagePagerAdapter(Context context, ArrayList<View> viewList) {
		super(viewList);
	}
}
