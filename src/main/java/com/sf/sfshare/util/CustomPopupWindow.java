/*
 * Shows a popup list of labels from the passed array with a confirm button, and tracks picks in a
 * boolean array that runs parallel to that array. The label passed in starts checked. Tapping a
 * list item toggles its flag, while a row's own click handler clears every flag, keeps only that
 * row and reports at once. Reporting joins the checked labels with commas in array order, puts the
 * result under the labelList key of a message with what 1, sends it to the caller's Handler and
 * closes the popup. The adapter reads the shared selected array, so each change to it is followed
 * by datachange to redraw.
 */
package com.sf.sfshare.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sf.sfshare.R;

/*
 * 常用类：选择标签列表
 * */

public class CustomPopupWindow extends PopupWindow {
	
	// 接口数组数据供调用者使用
	String[] infoList = null;
	
	/**
	 * Parallel to infoList: selected[i] says whether infoList[i] is checked. It is sized in the
	 * constructor before the adapter is set.
	 */
	boolean[] selected = null;
	
	private int count = 0;
	private final static int COUNT_MAX = 1;
	private View contentView;
	private Button btnSelected;
	private Context context;
	
	/**调用者set*/
	public interface Listener{
		void callback(String label);
	}
	
	
	private ListView list_view;
	private Handler mHandler;
	
	/**
	 * @param inflater
	 *            子窗口布局解释器
	 * @param width
	 *            宽度
	 * @param heigth
	 *            高度
	 * @param lable
	 *            产品标签
	 * */
	public CustomPopupWindow(LayoutInflater inflater, Context con, int width,
			int heigth, String lable,Handler mHandler,String[] labelArr) {
		super(con);		
		
		infoList = labelArr;
		this.context = con;
		this.mHandler = mHandler;
		
		contentView = inflater.inflate(R.layout.lable_list, null);
		list_view = (ListView) contentView.findViewById(R.id.listView);
		btnSelected = (Button) contentView.findViewById(R.id.btnSelected);
		btnSelected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				//设置返回值
				StringBuffer labels = new StringBuffer();
				// Joins the checked labels in array order; for example infoList {A,B,C} with
				// selected {true,false,true} gives "A,C", and with nothing checked an empty string
				// is sent.
				for(int i=0;i<selected.length;i++){
					if(selected[i]){
						if (labels.length() == 0) {
							labels.append(infoList[i]);
						} else {
							labels.append(",");
							labels.append(infoList[i]);
						}
					}
				}
				//加载值到父显示页面
				Message msg = new Message(); 
			    Bundle bundle = new Bundle();
			    bundle.putString("labelList", labels.toString());
			    
			    msg.setData(bundle);
			    msg.what = 1;
				// mHandler must be non-null here, or the confirm tap throws before the popup
				// closes.
				CustomPopupWindow.this.mHandler.sendMessage(msg); 

				dismiss();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(width - 5);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();

		// 标签数组定义
		selected = new boolean[infoList.length];
		
		// The adapter and the click handlers read selected, so it is allocated just before this;
		// an empty label array gives an empty list.
		lableData = new LableDataAdapter(con, infoList);
		list_view.setAdapter(lableData);
		// Integer division runs first: a height of 800 gives 600, and 10 gives 6 rather than 7.5.
		// The list must sit in a LinearLayout, since setViewHeight casts its params.
		setViewHeight(list_view,heigth/4*3);
		// 设置标签为选中状态
		setShowLableItem(lable);
		
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() { 

			@Override 
			public void onItemClick(AdapterView<?> parent, View view, final int index,long id) {

				// Toggling lets several labels be checked before the confirm button reports them.
				selected[index] = !selected[index];
				// 刷新
				CustomPopupWindow.this.lableData.datachange();
			}

			
		});
	}
	
	private void setViewHeight(View view,int viewHeight){
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		linearParams.height = viewHeight;
		view.setLayoutParams(linearParams);
	}

	/**
	 * Checks only the first entry equal to label and leaves the others as they are. label must be
	 * non-null, since equals is called on it, and a label not in the array checks nothing.
	 */
	private void setShowLableItem(String label) {
		for (int i = 0; i < selected.length; i++) {
			if (label.equals(infoList[i])) {
				selected[i] = true;
				lableData.datachange();
				break;
			}
		}
	}

	/**
	 * Builds the same comma-joined string and what-1 message as the confirm button. It runs from a
	 * row's click handler right after that row becomes the only selection, so it reports one
	 * label.
	 */
	private void retLable() {
		// 设置返回值
		StringBuffer labels = new StringBuffer();
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				if (labels.length() == 0) {
					labels.append(infoList[i]);
				} else {
					labels.append(",");
					labels.append(infoList[i]);
				}
			}
		}
			
		//加载值到父显示页面
		Message msg = new Message(); 
	    Bundle bundle = new Bundle();
	    bundle.putString("labelList", labels.toString());
	    
	    msg.setData(bundle);
	    msg.what = 1;
		this.mHandler.sendMessage(msg); 

		dismiss();
	}

	LableDataAdapter lableData;

	class LableDataAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;
		private String[] dataList;
		
		/**
		 * Kept in the row's tag so a recycled row skips the findViewById calls.
		 */
		final class ViewHolder {
			ImageView imgViewSelect;
			View view;
			TextView lableName;
			CheckBox check;
		}

		public LableDataAdapter(Context con, String[] list) {
			this.dataList = list;
			this.mInflater = LayoutInflater.from(con);
			this.context = con;
		}

		@Override
		public int getCount() {
			return this.dataList.length;
		}

		@Override
		public Object getItem(int positon) {

			return this.dataList[positon];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.lable_list_item, null);

				holder = new ViewHolder();
				holder.view = convertView
						.findViewById(R.id.item);
				holder.lableName = (TextView) convertView
						.findViewById(R.id.lableName);
				holder.check = (CheckBox) convertView
						.findViewById(R.id.check);
				holder.imgViewSelect = (ImageView) convertView
						.findViewById(R.id.imgViewSelect);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A final copy of position for the listener, which is replaced on every bind, so a
			// recycled row reports its current position.
			final int index = position;
			// 绑定处理事件
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					setLable(index);
					retLable();
				}
			});

			// setEffect ignores the flag and paints white, so the check image below is the only
			// mark of selection.
			setEffect(holder.view, selected[position]);

			holder.lableName.setText(this.dataList[position]);
			if (selected[position]) {
				holder.imgViewSelect.setVisibility(View.VISIBLE);
			} else {
				holder.imgViewSelect.setVisibility(View.GONE);
			}
			// INVISIBLE keeps the checkbox's space in the row while hiding it.
			holder.check.setVisibility(View.INVISIBLE);

			// 返回convertView
			return convertView;
		}

		/*
		 * 设置选择标签
		 * */
		private void setLable(int index) {
			
			// Clears every flag first, so this path leaves exactly one label checked.
			for (int i = 0; i < selected.length; i++) {
				selected[i] = false;
			}
			selected[index] = true;
		
			datachange();
		}

		/*
		 * 设置标签背景
		 * */
		private void setEffect(View v, boolean isSelected) {
			v.setBackgroundColor(Color.WHITE);
		}

		/**
		 * 对于数据进行改变时，本函数为了重绘
		 */
		public void datachange() {
			notifyDataSetChanged();
		}			
	}
	
}
