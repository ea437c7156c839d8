/*
 * createView builds a ListView of the entries' names inside a focusable PopupWindow. It must be
 * called before showAsDropDown, which does nothing until then. A tap dismisses the window and
 * posts MSG_MENU_ITEM to the given handler.
 */
package com.sf.sfshare.controls;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sf.sfshare.bean.SectionLabelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down menu of names. Choosing an entry closes the menu and sends message 3333 to the handler
 * with the entry's position in arg1.
 */
public class PopMenu {

	public static final int MSG_MENU_ITEM = 3333;

	private Activity activity;
	private PopupWindow popupWindow;

	public PopMenu(Activity activity) {
		this.activity = activity;
	}

	public void createView(List<SectionLabelInfo> menuList, final Handler handler) {
		ArrayList<String> names = new ArrayList<String>();
		// A null list gives an empty menu.
		if (menuList != null) {
			for (SectionLabelInfo info : menuList) {
				names.add(info.getName());
			}
		}
		ListView listView = new ListView(activity);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				// The position is the index in menuList, because the names were added in the same
				// order.
				Message msg = handler.obtainMessage(MSG_MENU_ITEM);
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
		});
		// The width is 140 dp, for example 420 px at density 3.
		int width = (int) (140 * activity.getResources().getDisplayMetrics().density);
		popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable, together with outside-touchable and focusable, lets a tap outside
		// the menu or the back key close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
	}

	public void showAsDropDown(View anchor) {
		if (popupWindow != null) {
			popupWindow.showAsDropDown(anchor);
		}
	}
}
