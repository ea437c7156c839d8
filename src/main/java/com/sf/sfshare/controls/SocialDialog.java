/*
 * Builds and immediately shows a dialog titled with the friend's nickname and holding a single
 * delete row whose label depends on the style. Tapping the row sends the caller's handler a
 * Message with what set to the style and arg1 set to the index, then cancels the dialog. The
 * choice of action is left to the handler.
 */
package com.sf.sfshare.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.FriendinfoBean;

public class SocialDialog {
	
	private FriendinfoBean mFriendinfoBean = null;
	
	private int myStyle = 0; 
	public static final int STYLE_CHAT_RECORD = 0;  //删除聊天记录
	public static final int STYLE_FRIENDS = 1;		//删除好友
	
	private Handler mHandler;
	
	/**
	 * Fields are assigned before createDialog, which reads them for the title and label.
	 */
	public SocialDialog(Context con, final int index, FriendinfoBean friendinfoBean, int style, Handler handler) {
		mFriendinfoBean = friendinfoBean;
		myStyle = style;
		mHandler = handler;
		myDialog = createDialog(con, index);
		myDialog.show();
	}

	Dialog myDialog;

	public Dialog createDialog(Context context, final int index) {
		View view = LayoutInflater.from(context).inflate(R.layout.social_dialog, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
		TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		RelativeLayout layoutDelete = (RelativeLayout) view.findViewById(R.id.layoutDelete);
		TextView txtDelete = (TextView) view.findViewById(R.id.txtDelete);
		
		txtTitle.setText(mFriendinfoBean.getNickname());
		// A style other than the two constants keeps the label from the layout, yet tapping still
		// sends that style value.
		if(myStyle == STYLE_CHAT_RECORD) {
			txtDelete.setText(R.string.social_operate_record_delete);
		} else if(myStyle == STYLE_FRIENDS) {
			txtDelete.setText(R.string.social_operate_friend_delete);
		}
		
		layoutDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				deliverData(myStyle, index);
				myDialog.cancel();
			}
			
		});
		
		Dialog finishDialog = new Dialog(context, R.style.finish_dialog);
		finishDialog.setCancelable(true);
		// Only the dialog_view subtree becomes the content, not the inflated root.
		finishDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return finishDialog;

	}
	
	private void deliverData(int style, int index) {
		Message msg = new Message();
		msg.what = style;
		msg.arg1 = index;
		// Without a handler nothing is sent, but the dialog is still cancelled.
		if(mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}

}
