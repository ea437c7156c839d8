/*
 * Holds the items in one horizontal LinearLayout inside the scroll view. setAdapter moves the
 * observer from the old adapter to the new one, and both the observer callbacks and setAdapter
 * call fillItems, which removes every item view and asks the adapter for a new view per position.
 */
package com.sf.client.fmk.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling list: one view per adapter item, side by side, rebuilt whenever the
 * adapter's data changes.
 */
public class HorizontalListView extends HorizontalScrollView {

	private LinearLayout itemsLayout;
	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Wrap width lets the row grow past the screen so it can scroll; match height fills the
		// scroll view's height.
		addView(itemsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// Otherwise the old adapter's later changes would still rebuild this view.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// A null adapter leaves the row empty.
		fillItems();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	private void fillItems() {
		itemsLayout.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// convertView is always null, so nothing is reused and each rebuild creates every item
			// again; itemsLayout is passed as the parent for inflating.
			itemsLayout.addView(adapter.getView(i, null, itemsLayout));
		}
	}
}
