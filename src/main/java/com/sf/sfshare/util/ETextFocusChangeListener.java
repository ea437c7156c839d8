/*
 * Keeps a delete button's visibility in step with an EditText's focus: the button shows only while
 * the field has focus and holds text, and hides when focus leaves.
 */
package com.sf.sfshare.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框获焦移除监听
 */
public class ETextFocusChangeListener implements View.OnFocusChangeListener {
	/** 删除按钮 */
	private View mDelView;

	/**
	 * A null view here makes every focus change a no-op.
	 */
	public ETextFocusChangeListener(View deleView) {
		mDelView = deleView;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// The cast assumes this listener is attached only to an EditText; any other View throws
		// ClassCastException.
		changeDelViewState((EditText) view, hasFocus);
	}

	// 更改删除按钮状态
	private void changeDelViewState(EditText editText,
			boolean hasFocus) {
		if (null == mDelView || null == editText)
			return;

		if (hasFocus) {
			// Only focus changes trigger this check, so typing or clearing text while focused does
			// not update the button.
			if (TextUtils.isEmpty(editText.getText().toString())) {
				// 为空且获焦
				mDelView.setVisibility(View.GONE);
			} else {
				// 不为空且获焦
				mDelView.setVisibility(View.VISIBLE);
			}
		} else {
			// 失焦
			mDelView.setVisibility(View.GONE);
		}
	}
}
