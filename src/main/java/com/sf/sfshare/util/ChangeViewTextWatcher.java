package com.sf.sfshare.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows a view (an input's "clear" button) while the input holds text and hides it when empty.
 */
public class ChangeViewTextWatcher implements TextWatcher {

	private View changeView;

	public ChangeViewTextWatcher(View changeView) {
		this.changeView = changeView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		changeView.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
