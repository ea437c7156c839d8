/*
 * Builds its whole view in code: a scroll view holding two titled four-column grids, each backed
 * by one of the two lists inside data. Each click moves an item between those lists directly, so
 * data itself is edited; it then marks changed and refreshes both adapters. onDestroyView sends
 * the edited data through FirstPageMainActivity's static handler only if something changed, then
 * clears the flag so it is sent once.
 */
package com.sf.sfshare.firstpage.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sf.sfshare.firstpage.FirstPageMainActivity;
import com.sf.sfshare.firstpage.adapter.LabelCustomAdapter;
import com.sf.sfshare.firstpage.bean.CustomTagInfo;
import com.sf.sfshare.firstpage.bean.LabelItem;

import java.util.ArrayList;

/**
 * Panel for choosing the home page's tags: a tap on one of "my tags" moves it to "more tags", a tap
 * on one of "more tags" moves it to "my tags". When the panel closes after a change, the tag info
 * is sent to FirstPageMainActivity (UPDATE_CUSTOM_TAG), which saves it and rebuilds its columns.
 */
public class LabelCustomFragment extends Fragment {

	private CustomTagInfo data;
	private boolean changed;

	public void setData(CustomTagInfo data) {
		this.data = data;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		// Without setData the panel edits a fresh CustomTagInfo, and that object is what gets sent
		// on close.
		if (data == null) {
			data = new CustomTagInfo();
		}
		ScrollView scrollView = new ScrollView(context);
		scrollView.setBackgroundColor(Color.WHITE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(layout);
		final ArrayList<LabelItem> myList = data.getMyCustomTagList();
		final ArrayList<LabelItem> surplusList = data.getSurplusTagList();
		final LabelCustomAdapter myAdapter = new LabelCustomAdapter(context, myList);
		final LabelCustomAdapter surplusAdapter = new LabelCustomAdapter(context, surplusList);
		layout.addView(createTitle(context, "我的标签（点击移除）"));
		layout.addView(createGrid(context, myAdapter, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// remove returns the tapped item, which is appended to the other list; tapping
				// position 1 of [A,B,C] leaves [A,C] and adds B after the last of the more tags.
				surplusList.add(myList.remove(position));
				changed = true;
				// Both adapters are refreshed because both lists changed.
				myAdapter.dataChange();
				surplusAdapter.dataChange();
			}
		}));
		layout.addView(createTitle(context, "更多标签（点击添加）"));
		layout.addView(createGrid(context, surplusAdapter, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				myList.add(surplusList.remove(position));
				changed = true;
				myAdapter.dataChange();
				surplusAdapter.dataChange();
			}
		}));
		return scrollView;
	}

	private TextView createTitle(Context context, String text) {
		TextView title = new TextView(context);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		title.setPadding(pad, pad, pad, pad);
		title.setTextColor(Color.DKGRAY);
		title.setText(text);
		return title;
	}

	private GridView createGrid(Context context, LabelCustomAdapter adapter, AdapterView.OnItemClickListener listener) {
		GridView gridView = new GridView(context) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// A huge AT_MOST height makes the grid measure all its rows, so inside the
				// ScrollView it shows every tag at full height. The shift keeps the value within
				// the size bits of a MeasureSpec.
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
			}
		};
		gridView.setNumColumns(4);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(listener);
		return gridView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Sending on view destruction means the message goes out when the panel closes, not on
		// each tap. If the static handler is null nothing is sent and changed stays true.
		if (changed && FirstPageMainActivity.mDataUpdeteHandler != null) {
			changed = false;
			Message msg = FirstPageMainActivity.mDataUpdeteHandler.obtainMessage(FirstPageMainActivity.UPDATE_CUSTOM_TAG);
			msg.obj = data;
			FirstPageMainActivity.mDataUpdeteHandler.sendMessage(msg);
		}
	}
}
