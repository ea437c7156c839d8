/*
 * Waiting dialog that is built and shown in its constructor. Because myDialog is static, close()
 * can cancel the most recently shown dialog from anywhere. The four-argument constructor also
 * starts a timer that counts one-second ticks and cancels its own dialog once closeTime is
 * reached.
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

public class WaitingDialog {
	
	/**
	 * Read by createDialog, so constructors set it before building the dialog.
	 */
	private int myStyle = 0; 
	public static final int STYLE_ICON_HIDE = 0;  
	public static final int STYLE_ICON_SHOW = 1;
	
    /**
     * Number of timer ticks run so far.
     */
    private int tiemSum = 0;
    private int POST_UNIT = 1000;
    private int closeTime = 5 * 1000;
	
	public WaitingDialog(Context con, String msg) {
		myDialog = createDialog(con, msg);
		myDialog.show();
	}
	
	public WaitingDialog(Context con, String msg, int style) {
		myStyle = style;
		myDialog = createDialog(con, msg);
		myDialog.show();
	}
	
	public WaitingDialog(Context con, String msg, int style, int closeTime) {
		myStyle = style;
		this.closeTime = closeTime;
		myDialog = createDialog(con, msg);
		timerDialog = myDialog;
		myDialog.show();
		// The first tick runs without delay, so with closeTime 5000 the ticks reach 5 and the
		// dialog is cancelled about 4 seconds after showing; a closeTime of 1000 or less cancels
		// it on the first tick.
		runHandler.post(runThread);
	}

	/**
	 * Static, so it holds only the most recent dialog. close() cancels that one, not
	 * earlier ones. The timer cancels the dialog shown by its own instance.
	 */
	private static Dialog myDialog;

	public Dialog createDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_wait, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
		
		ImageView imgViewPic = (ImageView) view.findViewById(R.id.imgViewPic);
		TextView txtInfo = (TextView) view.findViewById(R.id.txtInfo);
		
		Dialog finishDialog = new Dialog(context, R.style.finish_dialog);
		// In icon style the message text is not applied and the progress bar keeps its layout
		// visibility.
		if(myStyle == STYLE_ICON_SHOW) {
			imgViewPic.setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.proBarWait).setVisibility(View.VISIBLE);
			imgViewPic.setVisibility(View.GONE);
			finishDialog.setCancelable(true);
			txtInfo.setText(msg);
		}
		
		finishDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return finishDialog;

	}
	
	public static void close() {
		if(myDialog != null) {
			myDialog.cancel();
		}
	}
	
    private Dialog timerDialog;
    /**
     * Created on the constructing thread, so ticks run on that thread's looper.
     */
    Handler runHandler = new Handler();
    Runnable runThread = new Runnable() {

        public void run() {

            tiemSum++;

            // Each tick adds 1000 ms to the elapsed count; the next tick is posted only while the
            // total is below closeTime.
            if (tiemSum * POST_UNIT >= closeTime) {
            	timerDialog.cancel();
            } else {
                runHandler.postDelayed(runThread, POST_UNIT);
            }
        }
    };

}
