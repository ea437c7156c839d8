/*
 * Supplies a list or grid with one row per LabelItem, each row inflated from the
 * first_page_top_item layout and showing only the item's name. The adapter keeps the caller's list
 * by reference, so callers change that list and then call dataChange to redraw. The row position
 * also serves as the item id.
 */
package com.sf.sfshare.firstpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.firstpage.bean.LabelItem;

import java.util.ArrayList;

public class LabelCustomAdapter extends BaseAdapter{
	private ArrayList<LabelItem> dataList;
	private LayoutInflater mInflater;
	private Context context;
	
	public LabelCustomAdapter(Context con, ArrayList<LabelItem> list) {
		this.dataList = list;
		mInflater = LayoutInflater.from(con);
		this.context = con;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int positon) {
		return dataList.get(positon);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder in its tag, so the TextView lookup runs
		// only once for each inflated row.
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.first_page_top_item, null);
			holder = new ViewHolder();
			holder.labelName = (TextView) convertView.findViewById(R.id.labelName);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.labelName.setText(dataList.get(position).getName());

		return convertView;
	}

	public void dataChange() {
		this.notifyDataSetChanged();
	}

	final class ViewHolder {
		TextView labelName;
	}

}
