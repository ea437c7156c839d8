/*
 * Backs a grid of category buttons. Each LabelBean becomes a button labelled with its stuff name,
 * shown as selected when that name appears in the shared selected-name list. A button click passes
 * its text to the hosting SortActivity, which owns the selection. New data or selections come in
 * through setData and setSelectedData, and each call refreshes the grid. Both lists are held by
 * reference.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.sf.sfshare.R;
import com.sf.sfshare.activity.SortActivity;
import com.sf.sfshare.bean.LabelData;

import java.util.ArrayList;

/**
 * 分类页面－－gridView适配器
 * 
 */
public class SortGridAdapter extends BaseAdapter implements View.OnClickListener{

	private Context mContext;
	// 物品分类列表
	private ArrayList<LabelData.LabelBean> labelBeanList;
	// 将选中的按钮加入链表
	private ArrayList<String> selectList;
	private LayoutInflater inflater;

	/**
	 * @param context
	 *            上下文
	 * @param selectedList
	 *            选中的分类
	 */

	public SortGridAdapter(Context context, ArrayList<String> selectedList) {
		// The context must be a SortActivity, because onClick casts it to one.
		mContext = context;
		selectList = selectedList;
		// Starts with an empty list, so the grid shows nothing until setData is called.
		labelBeanList = new ArrayList<LabelData.LabelBean>();
		inflater = LayoutInflater.from(mContext);
	}
	public SortGridAdapter(Context context,  ArrayList<LabelData.LabelBean> labellist, ArrayList<String> selectedList) {
		mContext = context;
		selectList = selectedList;
		labelBeanList = labellist;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * 设置数据源
	 * 
	 * @param
	 *            lableList 物品分类列表
	 */
	public void setData(ArrayList<LabelData.LabelBean> lableList) {
		labelBeanList = lableList;
		notifyDataSetChanged();
	}

	/**
	 * 设置选中
	 * 
	 * @param
	 *            selectList 选中的分类
	 */

	public void setSelectedData(ArrayList<String> selectList) {
		this.selectList = selectList;
		notifyDataSetChanged();
	}

	/**
	 * 获取数据长度
	 * 
	 * @return int
	 */
	@Override
	public int getCount() {
		// A null list gives an empty grid instead of throwing.
		return labelBeanList == null ? 0 : labelBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return labelBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call, so selection state from an earlier row never
		// carries over.
		LabelData.LabelBean labelBean = labelBeanList.get(position);

		boolean isSelected = false;
		String text = "";
		// A null bean or null name gives a blank button that is never selected; selectList itself
		// must be non-null here.
		if(labelBean != null && labelBean.getStuffName() != null ) {
			text = labelBean.getStuffName();
			// Matching is by exact string, e.g. the button "Books" is selected only if the list
			// holds "Books".
			if(selectList.contains(text)) {
				isSelected = true;
			}
		}
		
		View rootView = inflater.inflate(R.layout.sort_btn, null);
		Button btn = (Button)rootView.findViewById(R.id.btn_sort);
		btn.setText(text);
		btn.setSelected(isSelected);
		btn.setOnClickListener(this);
		
		return rootView;
	}
	
	@Override
	public void onClick(View v) {
		// The button text is the key passed on, so two categories with the same name toggle
		// together.
		String label = ((Button)v).getText().toString();
		((SortActivity)mContext).selectOrUnselectItem(label);
	}
}
