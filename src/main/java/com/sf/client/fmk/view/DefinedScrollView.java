/*
 * The two addView overloads shown put children into a vertical LinearLayout that is created on the
 * first such call and is the ScrollView's one direct child.
 */
package com.sf.client.fmk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView that takes several children: each added view is stacked, in order, in one vertical
 * column that scrolls as a whole.
 */
public class DefinedScrollView extends ScrollView {

	private LinearLayout container;

	public DefinedScrollView(Context context) {
		super(context);
	}

	public DefinedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private LinearLayout getContainer() {
		if (container == null) {
			container = new LinearLayout(getContext());
			container.setOrientation(LinearLayout.VERTICAL);
			// Index -1 appends; only the container is added directly, which keeps ScrollView's
			// single-child rule.
			super.addView(container, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		return container;
	}

	@Override
	public void addView(View child) {
		getContainer().addView(child);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		// Only width and height are copied into new LinearLayout params; margins, gravity and
		// weight of the given params are lost.
		getContainer().addView(child, new LinearLayout.LayoutParams(params.width, params.height));
	}
}
