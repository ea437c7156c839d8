/*
 * Shows a list of report type names and reports taps to a Handler; the name equal to selectedType
 * is drawn selected. A tap on any row's text view reaches onClick, which posts a message with what
 * = 1 and the tapped text. The adapter never updates selectedType itself, so the highlight moves
 * only when setData is called with a new selection.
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

import java.util.ArrayList;

public class ReportTypeAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private ArrayList<String> dataList;
	private LayoutInflater inflater;
	private Handler mHandler;
    private String selectedType;   //被选中的种类.
    
	public ReportTypeAdapter(Context con, Handler handler) {
		this.mContext = con;
		this.mHandler = handler;
		dataList = new ArrayList<String>();
		inflater = LayoutInflater.from(mContext);
	}

	public void setData(String selectedType, ArrayList<String> typeList) {
		this.selectedType = selectedType;
		this.dataList = typeList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String type = dataList.get(position);
		// A fresh row is inflated on every call and convertView is not reused, so no state carries
		// over between positions.
		View view = inflater.inflate(R.layout.report_type_item, null);
		TextView tv_report_type = (TextView) view.findViewById(R.id.tv_report_type);
		tv_report_type.setText(type);
		//选中种类样式
		if(type.equals(selectedType)){
			tv_report_type.setSelected(true);
		}else {
			tv_report_type.setSelected(false);
		}
		// The adapter itself is the listener for every row. onClick reads the label straight from
		// the tapped TextView instead of using the position.
		tv_report_type.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		//点击选中种类
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = ((TextView)v).getText().toString();
		mHandler.sendMessage(msg);
	}

}
