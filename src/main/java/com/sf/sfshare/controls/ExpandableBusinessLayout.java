package com.sf.sfshare.controls;

import android.view.View;
import android.widget.LinearLayout;

/**
 * The information panel over a business's image slider. A tap folds it to its first row or
 * unfolds it; turning to another image folds it, coming back to the first image unfolds it.
 */
public class ExpandableBusinessLayout {

	private LinearLayout panel;
	private boolean expanded = true;

	public ExpandableBusinessLayout(LinearLayout panel) {
		this.panel = panel;
		panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpanded(!expanded);
			}
		});
	}

	public void setIndexStyle(int index) {
		setExpanded(index == 0);
	}

	private void setExpanded(boolean expanded) {
		this.expanded = expanded;
		for (int i = 1; i < panel.getChildCount(); i++) {
			panel.getChildAt(i).setVisibility(expanded ? View.VISIBLE : View.GONE);
		}
	}
}
