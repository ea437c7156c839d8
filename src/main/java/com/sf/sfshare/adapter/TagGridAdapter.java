/*
 * Fills a grid with tag labels taken from LabelBean stuff names. When a tag is tapped, its trimmed
 * text is sent to the Handler given at construction, as a message with what set to 1. The grid
 * starts empty and is refilled through setData, which keeps the given list by reference and
 * refreshes the grid.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.LabelData;

import java.util.ArrayList;

/**
 * 分类页面－－gridView适配器
 * 
 */
public class TagGridAdapter extends BaseAdapter implements View.OnClickListener{

	private Context mContext;
	// 物品分类列表
	private ArrayList<LabelData.LabelBean> labelBeanList;

	private LayoutInflater inflater;
	/**
	 * Receives the tap messages; it must be non-null by the time any tag is tapped.
	 */
	private Handler mHandler;
	/**
	 * @param context
	 *            上下文
	 * @param handler
	 *            接收标签点击消息的Handler
	 */
	public TagGridAdapter(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		labelBeanList = new ArrayList<LabelData.LabelBean>();
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * 设置数据源
	 * 
	 * @param
	 *            lableList 热销标签列表
	 */
	public void setData(ArrayList<LabelData.LabelBean> lableList) {
		labelBeanList = lableList;
		notifyDataSetChanged();
	}

	/**
	 * 获取数据长度
	 * 
	 * @return int
	 */
	@Override
	public int getCount() {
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
		LabelData.LabelBean labelBean = labelBeanList.get(position);

		String text = "";
		if(labelBean != null && labelBean.getStuffName() != null ) {
			text = labelBean.getStuffName();
		}
		
		// Recycled cells are reused, and their text is rewritten every time.
		if(convertView== null) {
			convertView = inflater.inflate(R.layout.item_tag_item, null);
		}
		
		TextView tagTV = (TextView)convertView.findViewById(R.id.tv_tag);
		tagTV.setText(text);
		
		// The listener covers the whole cell, and onClick reads the label back from tv_tag.
		convertView.setOnClickListener(this);
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		String label = ((TextView)v.findViewById(R.id.tv_tag)).getText().toString();
	
		// Blank tags send nothing; e.g. "  " trims to an empty string.
		if(label == null || "".equals(label.trim())){
			return;
		}
		// obtainMessage takes a pooled message whose target is already this handler.
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = label.trim();
		mHandler.sendMessage(msg);
	}
}
