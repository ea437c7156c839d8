/*
 * Shows a user's saved receive addresses and reports row actions to the screen that owns the
 * Handler. getView fills contact, region and street text from each ReceiveAddressBean and marks
 * the default entry, and the edit, delete and default labels each get an OnClickEvent. A tap does
 * not change the address here. It posts a Message whose what is the action code, arg1 the row
 * position and obj the bean, leaving the handler to carry out the change and call setData again.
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
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.bean.ReceiveAddressBean;

import java.util.ArrayList;

public class AddressListAdapter extends BaseAdapter {
	private ArrayList<ReceiveAddressBean> receiveAddressBeanList;
	private Context mContext;
	/**
	 * Receives every row action message; it must be non-null before any row is tapped, since
	 * onClick uses it directly.
	 */
	private Handler mHandler;
	private LayoutInflater inflater;

	public AddressListAdapter(Context mContext, Handler mHandler) {
		this.mContext = mContext;
		this.mHandler = mHandler;
		inflater = LayoutInflater.from(mContext);
	}

	public void setData(ArrayList<ReceiveAddressBean> receiveAddressBeanList) {
		this.receiveAddressBeanList = receiveAddressBeanList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list stays null until setData runs, so a fresh adapter reports zero rows.
		return receiveAddressBeanList == null ? 0 : receiveAddressBeanList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return receiveAddressBeanList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReceiveAddressBean receiveAddressBean = receiveAddressBeanList.get(position);

		ViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_address_list_item, null);
			viewHolder.tv_telphone = (TextView) convertView.findViewById(R.id.tv_telphone);
			viewHolder.tv_realName = (TextView) convertView.findViewById(R.id.tv_realName);
			viewHolder.tv_provinceName = (TextView) convertView.findViewById(R.id.tv_provinceName);
			viewHolder.tv_cityName = (TextView) convertView.findViewById(R.id.tv_cityName);
			viewHolder.tv_districtName = (TextView) convertView.findViewById(R.id.tv_districtName);
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.tv_address_default = (TextView) convertView.findViewById(R.id.tv_address_default);
			viewHolder.tv_edit = (TextView)convertView.findViewById(R.id.tv_edit);
			viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (null != receiveAddressBean) {
			String phone = receiveAddressBean.getPhone();
			String realName = receiveAddressBean.getRealName();
			boolean flag = receiveAddressBean.isFlag();
			DetailAddressBean detailAddress = receiveAddressBean.getDetailAddress();
			// Each text field follows the same rule: a null or whitespace-only value clears the
			// view, and anything else is shown trimmed, so "  abc " displays as "abc". Clearing
			// matters because recycled rows would otherwise keep the previous row's text.
			if (null != phone && !"".equals(phone.trim())) {
				viewHolder.tv_telphone.setText(phone.trim());
			} else {
				viewHolder.tv_telphone.setText("");
			}
			if (null != realName && !"".equals(realName.trim())) {
				viewHolder.tv_realName.setText(realName.trim());
			} else {
				viewHolder.tv_realName.setText("");
			}
			// The default flag drives both the selected state, for styling, and the label: the
			// default entry reads as the default address, and every other entry offers to be set
			// as default.
			if(flag){
				viewHolder.tv_address_default.setSelected(true);
				viewHolder.tv_address_default.setText("默认地址");
			}else{
				viewHolder.tv_address_default.setSelected(false);
				viewHolder.tv_address_default.setText("设为默认");
			}
			if (null != detailAddress) {
				String provinceName = detailAddress.getProvinceName();
				String cityName = detailAddress.getCityName();
				String districtName = detailAddress.getDistrictName();
				String address = detailAddress.getAddress();

				if (null != provinceName && !"".equals(provinceName.trim())) {
					viewHolder.tv_provinceName.setText(provinceName.trim());
				} else {
					viewHolder.tv_provinceName.setText("");
				}
				if (null != cityName && !"".equals(cityName.trim())) {
					viewHolder.tv_cityName.setText(cityName.trim());
				} else {
					viewHolder.tv_cityName.setText("");
				}
				if (null != districtName && !"".equals(districtName.trim())) {
					viewHolder.tv_districtName.setText(districtName.trim());
				} else {
					viewHolder.tv_districtName.setText("");
				}
				if (null != address && !"".equals(address.trim())) {
					viewHolder.tv_address.setText(address.trim());
				} else {
					viewHolder.tv_address.setText("");
				}
			}
			// New listeners are built on each bind so they carry this row's position and bean
			// rather than those of the row the view last held.
			viewHolder.tv_edit.setOnClickListener(new OnClickEvent(mContext, position, receiveAddressBean , OnClickEvent.EDIT));
			viewHolder.tv_delete.setOnClickListener(new OnClickEvent(mContext, position, receiveAddressBean , OnClickEvent.DELETE));
			viewHolder.tv_address_default.setOnClickListener(new OnClickEvent(mContext, position, receiveAddressBean , OnClickEvent.SET_DEFAULT));
		
		}
		return convertView;
	}

	/**
	 * Carries one action code plus the row it came from; the three codes are what the Handler sees
	 * in Message.what.
	 */
	class OnClickEvent implements View.OnClickListener {

		public static final int EDIT = 1;
		public static final int DELETE = 2;
		public static final int SET_DEFAULT = 3;
		/**
		 * The EDIT default is always replaced by the constructor's functionType.
		 */
		private int currentFunction = EDIT;
		private Context mContext;
		private int position;
		private ReceiveAddressBean receiveAddressBean;

		public OnClickEvent(Context mContext, int position, ReceiveAddressBean receiveAddressBean, int functionType) {
			this.mContext = mContext;
			this.position = position;
			this.receiveAddressBean = receiveAddressBean;
			this.currentFunction = functionType;
		}

		@Override
		public void onClick(View view) {
			// obtainMessage takes a Message from the pool already targeted at mHandler, so
			// sendMessage queues it for that handler's thread.
			Message msg = mHandler.obtainMessage();
			msg.what = currentFunction;
			msg.arg1 = position;
			msg.obj = receiveAddressBean;
			mHandler.sendMessage(msg);
		}
	}

	class ViewHolder {
		private TextView tv_telphone;
		private TextView tv_realName;
		private TextView tv_provinceName;
		private TextView tv_cityName;
		private TextView tv_districtName;
		private TextView tv_address;
		private TextView tv_address_default;
		private TextView tv_edit;
		private TextView tv_delete;

	}

}
