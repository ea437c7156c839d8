package com.sf.sfshare.controls;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

/**
 * Ties a handle to a content panel: each tap on the handle shows the panel if hidden and hides it
 * if shown.
 */
public class ExpandableLayout {

	private View handle;
	private LinearLayout content;

	public ExpandableLayout(View handle, LinearLayout content) {
		this.handle = handle;
		this.content = content;
	}

	public void init(Context context) {
		handle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (content.getVisibility() == View.VISIBLE) {
					content.setVisibility(View.GONE);
				} else {
					content.setVisibility(View.VISIBLE);
					AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
					fadeIn.setDuration(300);
					content.startAnimation(fadeIn);
				}
			}
		});
	}
}
