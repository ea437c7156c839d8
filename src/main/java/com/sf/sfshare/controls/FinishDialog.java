/*
 * Shows a short-lived prompt dialog that closes itself after a timeout. Each constructor records
 * the style and close time, then builds and shows the dialog. It then starts a Handler loop that
 * ticks once per second and cancels the dialog once the ticks reach closeTime.
 */
package com.sf.sfshare.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.R;


public class FinishDialog{ 
	Dialog myDialog;
	public static final int STYLE_ICON_HIDE = 0;
	public static final int STYLE_ICON_SHOW = 1;
	public FinishDialog(Context con, String promt) {
		myDialog = createDialog(con, promt);
		myDialog.show();
		runHandler.post(runThread);
	}
	public FinishDialog(Context con, String promt,int style) {
		// Style is set before createDialog because that method reads myStyle to show or hide the
		// icon; field defaults are already applied when the constructor body runs.
		myStyle = style;
		myDialog = createDialog(con, promt);
		myDialog.show();
		runHandler.post(runThread);
	}
	
	public FinishDialog(Context con, String promt,int style,int closeTime) {
		myStyle = style;
		this.closeTime = closeTime;
		myDialog = createDialog(con, promt);
		myDialog.show();
		runHandler.post(runThread);
	}
	
	private int tiemSum = 0;
	private int POST_UNIT = 1000;
	Handler runHandler = new Handler();
	private int closeTime = 5000;
	private int myStyle = STYLE_ICON_SHOW;

	/**
	 * The first tick runs at once via post, so with the default 5000 ms the fifth tick, about 4
	 * seconds after showing, cancels the dialog; a closeTime of 1000 or less cancels on the first
	 * tick.
	 */
	Runnable runThread  = new Runnable() {
		@Override
		public void run() {
			tiemSum ++;
			if(tiemSum *POST_UNIT>=closeTime){
				myDialog.cancel();
			}
			else
				runHandler.postDelayed(runThread, POST_UNIT);
		}
	};
	public Dialog createDialog(Context context, String promt) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.finish_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView iconImage = (ImageView) v.findViewById(R.id.imgViewPic);
		TextView tipTextView = (TextView) v.findViewById(R.id.txtContent);
		
		if(myStyle == STYLE_ICON_SHOW)
			iconImage.setVisibility(View.VISIBLE);
		else
			iconImage.setVisibility(View.GONE);
		tipTextView.setText(promt);

		Dialog finishDialog = new Dialog(context, R.style.finish_dialog);
		// The user can close it early; the timer keeps ticking regardless and calls cancel once it
		// reaches closeTime.
		finishDialog.setCancelable(true);
		finishDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		return finishDialog;
	}

}
