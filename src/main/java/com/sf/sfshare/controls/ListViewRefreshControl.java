/*
 * Wraps a ListView inside a SwipeRefreshLayout inflated from a layout and places it as this
 * vertical LinearLayout's only child. createView must run before the list exists. A pull to
 * refresh only shows the spinner and then hides it after four seconds. updateControl swaps every
 * child, including the list layout, for rows supplied by the caller.
 */
package com.sf.sfshare.controls;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sf.sfshare.R;

import java.util.ArrayList;

public class ListViewRefreshControl extends LinearLayout {

	private LayoutInflater inflater = null;

	private ListView listView;
	private SwipeRefreshLayout swipeLayout;
	private Handler mHandler;
	private int itemIndex=0;

	public static final int  d=0x16;
	public ListViewRefreshControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public ListViewRefreshControl(Context context) {
		super(context);
		init(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	private void init(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Header and footer are added to the list before createControl clears this control's own
	 * children; the list layout is added after it.
	 */
	public void createView(View headView, View moreView, Handler mhandler) {
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.listview_refresh, null);
		listView = (ListView) layout.findViewById(R.id.listview);
		swipeLayout = (SwipeRefreshLayout) layout
				.findViewById(R.id.swipe_refresh);

		swipeLayout.setColorScheme(R.color.holo_red_light1,
				R.color.holo_red_light2, R.color.holo_red_light3,
				R.color.holo_red_light4);

		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The spinner is cleared after a fixed 4000 ms and no data is reloaded here; the
				// new Handler posts on the thread that calls onRefresh.
				final Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeLayout.setRefreshing(false);
					}
				}, 4000);
			}
		});
		listView.addHeaderView(headView);
		listView.addFooterView(moreView);

		createControl();
		addView(layout);
	}

	/**
	 * Removes every current child, the list layout included, and adds the given layouts in list
	 * order; an empty list leaves the control blank.
	 */
	public void updateControl(ArrayList<LinearLayout> commentLayoutList) {
		removeAllViews();
		for (LinearLayout layout : commentLayoutList) {
			addView(layout);
		}
	}

	private void createControl() {
		removeAllViews();
		createNoticeControl();
	}

	private void createNoticeControl() {

	}

	public void remove() {

	}

}
