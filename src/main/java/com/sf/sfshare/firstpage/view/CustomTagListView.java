package com.sf.sfshare.firstpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of shares under a custom tag.
 */
public class CustomTagListView extends ListView {

	public CustomTagListView(Context context) {
		super(context);
	}

	public CustomTagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
