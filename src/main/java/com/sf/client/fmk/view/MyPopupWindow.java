/*
 * Shows the share_tag string array as a drop-down list in a popup and passes the text of the
 * tapped row to the caller's listener. The constructor builds and configures everything, so the
 * caller only has to show the popup.
 */
package com.sf.client.fmk.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sf.sfshare.R;

public class MyPopupWindow extends PopupWindow {
	/**
	 * Receives the tapped row's text. It is called from the list's item-click handler.
	 */
	public interface listener {
		void callback(String s);
	}

	private View contentView;
	private ListView list_view;
	private Context context;

	public MyPopupWindow(LayoutInflater inflater, Context con, int width, final listener listener_callback) {
		super(con);
		context = con;
		contentView = inflater.inflate(R.layout.my_popwindow, null);
		list_view = (ListView) contentView.findViewById(R.id.listview);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
				// The cast holds because simple_list_item_1 rows are TextViews, so the row's text
				// is the tag string itself.
				listener_callback.callback(((TextView) view).getText().toString());
			}
		});
		list_view.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, context
				.getResources().getStringArray(R.array.share_tag)));
		// The popup is five pixels narrower than the passed width, so 300 gives 295.
		setWidth(width - 5);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// A background drawable, fully transparent here, set together with outside-touchable lets
		// a tap outside the popup close it.
		setBackgroundDrawable(new ColorDrawable(0));
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(contentView);
	}
}
