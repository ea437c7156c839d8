package com.sf.sfshare.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span of text that calls the given listener; drawn without underline (its colour is
 * set by a colour span beside it).
 */
public class IntentSpan extends ClickableSpan {

	private final View.OnClickListener mListener;

	public IntentSpan(View.OnClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View widget) {
		mListener.onClick(widget);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}
}
