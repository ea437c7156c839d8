/*
 * Builds and shows a dialog pinned to the bottom of the screen, holding a title, a list of menu
 * strings and a cancel button. The constructor only stores the context, title, entries and
 * item-click listener. setup() creates the Dialog, binds MyAdapter to the list and shows it.
 * close() dismisses that same Dialog, so it must be called after setup(); before that the field is
 * still null. Item clicks go straight to the caller's listener, and the dialog does not dismiss
 * itself on an item click.
 */
package com.sf.sfshare.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.sfshare.R;

/**
 * 
 * 类名称：FunctionMenuDialog 
 * 类描述：
 *       ListView格式的菜单
 */
public class FunctionMenuDialog {
	private Context mContext;
	private LayoutInflater inflater;

	private Dialog dialog;
	private String[] menuArr;
	private AdapterView.OnItemClickListener onItemClickListener;
	private  String title;

	public FunctionMenuDialog(Context context , String title , String[] menuArr,AdapterView.OnItemClickListener onItemClickListener) {
		this.mContext = context;
		this.title = title;
		this.menuArr = menuArr;
		inflater = LayoutInflater.from(mContext);
		this.onItemClickListener = onItemClickListener ; 
	}
	
	/**
	 * 
	 * 关闭对话框
	 * @return void 返回类型
	 */
	public void close(){
		dialog.dismiss() ; 
	}
	
	public void setup() {
		dialog = new Dialog(mContext, R.style.Theme_Light_CustomDialog);
		View contentView = inflater.inflate(R.layout.dialg_publish_share, null);
		// A minimum width far larger than any screen makes the content take the full width the
		// dialog window allows.
		contentView.setMinimumWidth(10000);
		ListView functionView = (ListView) contentView.findViewById(R.id.lv_function) ;
		TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
		tv_title.setText(title);
		functionView.setAdapter(new MyAdapter(mContext,menuArr));
		functionView.setOnItemClickListener(onItemClickListener);
		
		View bt_cancel = contentView.findViewById(R.id.bt_cancel) ;
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss() ; 
			}
		});
		// 设置dialog的显示位置
		Window window = dialog.getWindow();
		// With BOTTOM gravity, x and y are offsets from the bottom edge, so the dialog sits at the
		// bottom of the screen.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		// Pushes the edited attributes back to the window so the new position and gravity take
		// effect.
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		// Cancelling by the back key or by a touch outside the dialog ends in a dismiss, the same
		// as the cancel button.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(contentView);
		dialog.show();
	}
	
	/**
	 * 适配器
	 */
	private class MyAdapter extends BaseAdapter{
		private Context mContext;
		private LayoutInflater inflater;
		private String[] menuArr;
		public MyAdapter(Context context ,String[] menuArr  ) {
			this.mContext = context ; 
			this.menuArr = menuArr ; 
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// A null array gives an empty list. getItem and getView are only asked for positions
			// below this count, so they never index a null array.
			return menuArr == null ? 0 : menuArr.length ; 
		}

		@Override
		public Object getItem(int position) {
			return menuArr[position] ; 
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String menuItem = menuArr[position] ;
			// A recycled row is reused as is; a new row is inflated only when none is offered.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.list_function_item , null) ; 
			}
			Button tv_title = (Button) convertView.findViewById(R.id.title_tv) ;
			// A null entry is set to an empty string rather than skipped, so a recycled row never
			// keeps the text of the item it showed before.
			if(menuItem != null){
				tv_title.setText(menuItem) ; 
			}else{
				tv_title.setText("") ; 
			}
			return convertView;
		} 
		
	}
	

}
