/*
 * Shows a cancelable dialog with a title and one delete action whose label depends on the style,
 * chat record or theme. The constructor builds and shows the dialog at once. Tapping delete sends
 * a Message with `what` set to the style and `arg1` set to the caller's index to the given
 * handler, then cancels the dialog.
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

public class MessageDialog {
	public static final int STYLE_MESSAGE_CHAT_RECORD = 0;
	public static final int STYLE_MESSAGE_THEME = 1;
	
	// dialog
	Dialog myDialog;
	// 标题
	private String title;
	//样式，STYLE_MESSAGE_CHAT_RECORD聊天记录,STYLE_MESSAGE_THEME消息主题
	private int myStyle = 0;
	//Handler
	private Handler mHandler;
	
	public MessageDialog(Context con,String tle,int index,int style,Handler handler){
		title = tle;
		this.myStyle = style;
		this.mHandler = handler;
		// createDialog reads title and myStyle, so both must be set before this call.
		myDialog = createDialog(con,index);
		myDialog.show();
	}
	
	
	//Dialog
	public  Dialog createDialog(Context context,final int index){
		// 对应的布局
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.social_dialog, null);
		
		//控件绑定
		LinearLayout layoutView = (LinearLayout) view.findViewById(R.id.dialog_view);
		TextView txtTitle =(TextView) view.findViewById(R.id.txtTitle);//标题
				
		RelativeLayout layoutDelete =(RelativeLayout) view.findViewById(R.id.layoutDelete);//删除区域
		TextView txtDelete =(TextView) view.findViewById(R.id.txtDelete);//删除
		
		//赋值
		txtTitle.setText(title);	
		
		// Any other style value keeps the label from the layout.
		if(myStyle ==STYLE_MESSAGE_THEME)	{
			txtDelete.setText(R.string.message_operate_theme_delete);
		}else if(myStyle ==STYLE_MESSAGE_CHAT_RECORD){
			txtDelete.setText(R.string.message_operate_record_delete);
		}
		
		layoutDelete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The message is sent before the dialog is cancelled.
				deliverData(myStyle,index);
				myDialog.cancel();
			}			
		});
		
		
		// Only the dialog_view child of the inflated layout becomes the content, filling the
		// dialog.
		Dialog messageDialog = new Dialog(context,R.style.finish_dialog);
	
		messageDialog.setCancelable(true);
		messageDialog.setContentView(layoutView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		return messageDialog;
	}	

	private void deliverData(int type,int index){
		Message msg = new Message();
		msg.what = type;
		msg.arg1 = index;
		// With no handler, a tap only dismisses the dialog.
		if(mHandler!= null){
			mHandler.sendMessage(msg);
		}
	}
}
