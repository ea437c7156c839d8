/*
 * Builds and shows a two-button confirmation dialog from request_dialog_view, filling in the
 * message and both button captions. Each button dismisses the dialog before calling its listener
 * method, so the callback runs with the dialog already closed. The method returns right after
 * show, and the result arrives only through the listener.
 */
package com.sf.sfshare.controls;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;

public class RequestDialog {

	/***
	 * 请求对话框,YES,NO 按钮
	 * 
	 * @param context
	 * @param msg
	 *            对话框显示信息
	 * @param positivebutton
	 *            YES 按钮text
	 * @param NegativeButton
	 *            NO 按钮text
	 * @param lister
	 * @param isCanceable
	 *            是否可以取消
	 */
	public static void showRequestDialog(Context context, String msg,
			String positivebutton, String NegativeButton,
			final BaseActivity.OnDialogClickListener lister, boolean isCanceable) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.request_dialog_view, null);
		TextView view = (TextView) layout.findViewById(R.id.tv_dialogtitle);
		TextView tv_dialogContent = (TextView) layout
				.findViewById(R.id.tv_dialogContent);
		tv_dialogContent.setText(msg);
		Button btnYes = (Button) layout.findViewById(R.id.btnYes);
		btnYes.setText(positivebutton);
		Button btnNo = (Button) layout.findViewById(R.id.btnNo);
		btnNo.setText(NegativeButton);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// lister is used without a null check, so a null listener throws when either
				// button is tapped.
				lister.onPositiveButtonClick();
			}
		});
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				lister.onNegativeButtonClick();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		// When isCanceable is true, back or an outside touch cancels the dialog without calling
		// either listener method. When it is false, only the two buttons close it.
		dialog.setCancelable(isCanceable);
		dialog.setContentView(layout);
		dialog.show();
	}
}
