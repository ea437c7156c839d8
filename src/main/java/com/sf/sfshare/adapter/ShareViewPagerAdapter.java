package com.sf.sfshare.adapter;

import android.view.View;

import com.sf.sfshare.activity.BaseActivity;

import java.util.ArrayList;

/**
 * Pager of the share-list screens' page views.
 */
public class ShareViewPagerAdapter extends SimpleViewPagerAdapter {

	public ShareViewPagerAdapter(ArrayList<View> viewList, BaseActivity activity) {
		super(viewList);
	}
}
