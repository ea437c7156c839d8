/*
 * A LinearLayout that keeps the context only when built from XML attributes; it adds no child
 * views, and its view setup method is empty, so the list and refresh-layout fields stay unset.
 */
package com.sf.sfshare.controls;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

public class ListViewLoadControl extends LinearLayout{
	private Context context;

	private LayoutInflater inflater = null;
	private boolean refreshType=false;

	private ListView lViShareCircle;
	private SwipeRefreshLayout swipeLayout;

	public ListViewLoadControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public ListViewLoadControl(Context context) {
		super(context);
	}

	private void initView() {
	}
   
	
}
