/*
 * Shows the share_tag labels as a list in a popup and tracks which ones are chosen in a boolean
 * array that runs parallel to the labels. The chosen labels are sent to a Handler. The constructor
 * inflates the layout, loads the labels and the adapter through init(), caps the list height and
 * preselects the label it was given. init() must run before setShowLableItem and before any click,
 * because those read selected and infoList. The confirm button and a row tap both join the
 * selected labels with commas, send them as a message with what 1 under the key labelList, and
 * dismiss the popup.
 */
package com.sf.client.fmk.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

public class MyPopupWindow1 extends PopupWindow {
	LableDataAdapter lableData;
	/**
	 * Labels from share_tag. Index i here matches index i of selected.
	 */
	String[] infoList = null;
	// item选中状态
	boolean[] selected = null;
	// 最多可选标签的数量
	private static final int COUNT_MAX = 1;
	private int count = 0;

	public interface listener {
		void callback(String s);
	}

	/**
	 * Receives the result message. It must be non-null, because both send paths call sendMessage
	 * on it.
	 */
	private Handler mHandler;
	private View contentView;
	private ListView list_view;
	private Context context;
	private Button btnSelected;

	public MyPopupWindow1(LayoutInflater inflater, Context con, int width, int height, String lable, Handler handler) {
		super(con);
		context = con;
		mHandler = handler;
		contentView = inflater.inflate(R.layout.lable_list, null);
		list_view = (ListView) contentView.findViewById(R.id.listView);
		btnSelected = (Button) contentView.findViewById(R.id.btnSelected);
		btnSelected.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StringBuffer labels = new StringBuffer();
				// Joins the selected labels in list order. For example, rows 0 and 2 of {A,B,C}
				// give "A,C", and no selection gives an empty string.
				for (int i = 0; i < selected.length; i++) {
					if (selected[i]) {
						if (labels.length() == 0)
							labels.append(infoList[i]);
						else {
							labels.append(",");
							labels.append(infoList[i]);
						}
					}
				}

				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("labelList", labels.toString());
				msg.setData(bundle);
				msg.what = 1;
				mHandler.sendMessage(msg);
				dismiss();
			}
		});
		setWidth(width - 5);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(contentView);
		update();
		init();

		// The list height is three quarters of the given height, with integer division done first.
		// So 1000 gives 1000/4*3 = 750, and 1001 also gives 750.
		setViewHeight(list_view, height / 4 * 3);
		// Only the first label equal to lable is marked. A lable that matches nothing leaves every
		// row unselected, and a null lable throws.
		setShowLableItem(lable);

		// Lets several rows be selected at once, unlike setLable, which keeps exactly one.
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 切换该项的选中状态
				selected[position] = !selected[position];
				lableData.datachange();
			}
		});
	}

	private void init() {
		infoList = context.getResources().getStringArray(R.array.share_tag);
		selected = new boolean[infoList.length];
		lableData = new LableDataAdapter(context, infoList);
		list_view.setAdapter(lableData);
	}

	private void setViewHeight(View v, int height) {
		// The cast requires the ListView's parent in lable_list to be a LinearLayout.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) v.getLayoutParams();
		linearParams.height = height;
		v.setLayoutParams(linearParams);
	}

	private void setShowLableItem(String lable) {
		for (int i = 0; i < selected.length; i++) {
			if (lable.equals(infoList[i])) {
				selected[i] = true;
				lableData.datachange();
				break;
			}
		}
	}

	/**
	 * Does the same join-and-send as the confirm button. It runs when a row view is tapped, after
	 * setLable has left exactly one label selected.
	 */
	private void retLable() {
		StringBuffer labels = new StringBuffer();// 要返回的标签字符串
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				if (labels.length() == 0)
					labels.append(infoList[i]);
				else {
					labels.append(",");
					labels.append(infoList[i]);
				}
			}
		}

		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("labelList", labels.toString());
		msg.setData(bundle);
		msg.what = 1;
		mHandler.sendMessage(msg);
		dismiss();
	}

	/**
	 * Binds each label to a row. It reads selection from the outer selected array rather than
	 * keeping its own.
	 */
	class LableDataAdapter extends BaseAdapter {

		private String[] dataList;
		private LayoutInflater mInflater;
		private Context context;

		public LableDataAdapter(Context con, String[] list) {
			dataList = list;
			mInflater = LayoutInflater.from(con);
			context = con;
		}

		public int getCount() {
			return dataList.length;
		}

		public Object getItem(int positon) {
			return dataList[positon];
		}

		public long getItemId(int postion) {
			return postion;
		}

		/**
		 * Reuses recycled rows through ViewHolder and rebinds every field for each position, so a
		 * recycled row never keeps the checkmark of its previous position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.lable_list_item, null);
				holder = new ViewHolder();
				holder.view = convertView.findViewById(R.id.item);
				holder.lableName = (TextView) convertView.findViewById(R.id.lableName);
				holder.check = (CheckBox) convertView.findViewById(R.id.check);
				holder.imgViewSelect = (ImageView) convertView.findViewById(R.id.imgViewSelect);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// A fresh listener on each bind captures the current position. A tap selects only this
			// label, then sends the result and dismisses the popup at once.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setLable(position);
					retLable();
				}

			});
			setEffect(holder.view, selected[position]);
			holder.lableName.setText(dataList[position]);
			if (selected[position]) {
				holder.imgViewSelect.setVisibility(View.VISIBLE);
			} else {
				holder.imgViewSelect.setVisibility(View.GONE);
			}

			// The check box stays in the layout but is hidden. The imgViewSelect image shows the
			// selection instead.
			holder.check.setVisibility(View.INVISIBLE);

			return convertView;
		}

		/**
		 * Clears every entry before setting one, so afterwards exactly one label is selected.
		 */
		private void setLable(int index) {
			for (int i = 0; i < selected.length; i++) {
				selected[i] = false;
			}
			selected[index] = true;
			datachange();
		}

		private void setEffect(View v, boolean type) {
			v.setBackgroundColor(Color.WHITE);
		}

		public void datachange() {
			this.notifyDataSetChanged();
		}

		final class ViewHolder {
			View view;
			TextView lableName;
			CheckBox check;
			ImageView imgViewSelect;
		}
	}
}
