/*
 * Shows LabelBean stuff names as selectable tags, keeping one chosen name as text and highlighting
 * it through the TextView's selected state. Every row uses the adapter as its click listener. A
 * click on a non-blank tag stores its trimmed text, sends it to the handler and redraws the list
 * so the highlight follows.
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

public class ChooseLabelAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;
	private Handler mHandler;
	private ArrayList<LabelData.LabelBean> labelBeanList;
	private LayoutInflater inflater;
	/**
	 * Empty means no label is chosen; selection is by name, so rows with the same name highlight
	 * together.
	 */
	private String selectedLabel = "";

	public ChooseLabelAdapter(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
		// Starts with an empty list so getCount and getView work before setData; setData may later
		// store null, which getCount treats as empty.
		labelBeanList = new ArrayList<LabelData.LabelBean>();

		inflater = LayoutInflater.from(context);

	}

	public void setData(ArrayList<LabelData.LabelBean> data) {
		this.labelBeanList = data;
		notifyDataSetChanged();
	}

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
		String stuffname = "";
		// A null bean or a null name shows an empty tag, which onClick ignores.
		if (labelBean != null && labelBean.getStuffName() != null) {
			stuffname = labelBean.getStuffName();
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_label_item, null);
		}
		TextView tagTV = (TextView) convertView.findViewById(R.id.tv_tag);
		tagTV.setText(stuffname);
		if (stuffname.equals(selectedLabel)) {
			tagTV.setSelected(true);
		} else {
			tagTV.setSelected(false);
		}
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		TextView tagTV = (TextView) v.findViewById(R.id.tv_tag);
		String label = tagTV.getText().toString();
		if (null != label && !"".equals(label.trim())) {
			selectedLabel = label.trim();
			// Message what 1 carries the chosen name in obj.
			Message message = mHandler.obtainMessage();
			message.what = 1;
			message.obj = selectedLabel;
			mHandler.sendMessage(message);
			notifyDataSetChanged();
		}
	}

}
