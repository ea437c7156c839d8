/*
 * Lists carbon-reduction records, one row per entry showing its title, amount and creation date.
 * setData replaces the list and asks the ListView to redraw, and a null list is counted as empty.
 * Rows are reused through a ViewHolder whose views are looked up once, when the row is first
 * inflated.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.ReduceEmissionsDetailBean;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

/**
 * 减少碳排放适配器
 */

public class ReduceEmissionsDetailAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<ReduceEmissionsDetailBean> reduceEmissionsDetailList;
	private LayoutInflater inflater;
	
	public ReduceEmissionsDetailAdapter(Context context){
		this.mContext = context;
		reduceEmissionsDetailList = new ArrayList<ReduceEmissionsDetailBean>();
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Keeps the caller's list itself, so later changes to that list appear only after another
	 * notifyDataSetChanged.
	 */
	public void setData(ArrayList<ReduceEmissionsDetailBean> reduceEmissionsDetailList){
		this.reduceEmissionsDetailList = reduceEmissionsDetailList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {

		return reduceEmissionsDetailList == null ? 0 : reduceEmissionsDetailList.size();
	}

	@Override
	public Object getItem(int position) {

		return reduceEmissionsDetailList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		ViewHolder holder ;
		ReduceEmissionsDetailBean reduceEmissionsDetailBean = reduceEmissionsDetailList.get(position);
		
		if(contentView == null){
			holder = new ViewHolder();
			contentView = inflater.inflate(R.layout.item_reduce_emissions_detail,null);
			holder.tv_title = (TextView) contentView.findViewById(R.id.tv_title);
			holder.tv_reduce_emissions_num = (TextView) contentView.findViewById(R.id.tv_reduce_emissions_num);
			holder.tv_time = (TextView) contentView.findViewById(R.id.tv_time);
			contentView.setTag(holder);
		}else{
			holder = (ViewHolder) contentView.getTag();
		}
		
		if(reduceEmissionsDetailBean != null){
			holder.tv_title.setText(reduceEmissionsDetailBean.getTitle());
			// Concatenating with an empty string turns the amount into text rather than passing a
			// number to setText, which would read it as a resource id.
			holder.tv_reduce_emissions_num.setText(reduceEmissionsDetailBean.getCarbon()+"");
			// The creation time is formatted with the pattern yy-MM-dd: a two-digit year, month
			// and day joined by hyphens.
			holder.tv_time.setText(ServiceUtil.parseDateTime2Str(reduceEmissionsDetailBean.getCreateTm(), "yy-MM-dd"));
		}
		return contentView;
	}
	
	/**
	 * ViewHolder
	 */
	class ViewHolder{
		private TextView tv_title;
		private TextView tv_reduce_emissions_num;
		private TextView tv_time;
	}
}
