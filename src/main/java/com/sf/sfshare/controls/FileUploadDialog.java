/*
 * Builds a dialog in code and keeps it in the static mDialog so any caller can close it.
 * showDialog first closes the previous one, so at most one tracked dialog exists, and both the
 * cancel button and outside callers go through dismissDialog.
 */
package com.sf.sfshare.controls;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The one "uploading" dialog of the app: a spinner, a text and a cancel button. showDialog replaces
 * any dialog still showing; the cancel button closes it and then calls the caller's listener.
 */
public class FileUploadDialog {

	private static Dialog mDialog;

	public static void showDialog(Activity activity, final View.OnClickListener cancelListener, int gravity) {
		dismissDialog();
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The back key and outside taps cannot close it; only the cancel button or dismissDialog
		// does.
		dialog.setCancelable(false);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.WHITE);
		// Converts 16 dp to pixels, for example 32 px at density 2.
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(activity));
		TextView textView = new TextView(activity);
		textView.setText("正在上传，请稍候...");
		textView.setTextColor(Color.DKGRAY);
		layout.addView(textView);
		Button cancelBtn = new Button(activity);
		cancelBtn.setText("取消");
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the listener runs, so the listener already sees
				// mDialog as null.
				dismissDialog();
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
			}
		});
		layout.addView(cancelBtn);
		dialog.setContentView(layout);
		dialog.getWindow().setGravity(gravity);
		mDialog = dialog;
		dialog.show();
	}

	public static void dismissDialog() {
		if (mDialog != null) {
			// Any exception from dismiss is printed and swallowed, and mDialog is cleared either
			// way so the next showDialog starts fresh.
			try {
				mDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDialog = null;
		}
	}
}
