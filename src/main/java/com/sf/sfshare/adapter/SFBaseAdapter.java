package com.sf.sfshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the list adapters over an ArrayList of T: holds the context, an inflater and the data;
 * subclasses supply getView.
 */
public abstract class SFBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected ArrayList<T> mDataList;

	public SFBaseAdapter(Context context, ArrayList<T> dataList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Replaces the data and redraws. */
	public void changeData(ArrayList<T> dataList) {
		mDataList = dataList;
		notifyDataSetChanged();
	}
}
