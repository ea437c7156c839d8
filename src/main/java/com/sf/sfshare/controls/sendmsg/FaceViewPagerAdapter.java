package com.sf.sfshare.controls.sendmsg;

import android.view.View;

import com.sf.sfshare.adapter.SimpleViewPagerAdapter;

import java.util.ArrayList;

/**
 * Pager of the emoticon grids of SendMessageView.
 */
public class FaceViewPagerAdapter extends SimpleViewPagerAdapter {

	public FaceViewPagerAdapter(ArrayList<View> viewList) {
		super(viewList);
	}
}
