/*
 * Lists hot cities as ChooseAddrView rows and marks at most one row as chosen. setSelectIndex
 * stores that row's position and redraws the list; -1, the starting value, marks no row.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sf.client.fmk.view.ChooseAddrView;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.DetailAddressBean;

import java.util.ArrayList;

/**
 * 城市热点
 *
 */
public class HotCityAdatper extends SFBaseAdapter<DetailAddressBean> {
    private int selectIndex = -1;

    public HotCityAdatper(Context context, ArrayList<DetailAddressBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_hotcity, null);
        }
        DetailAddressBean addressBean = mDataList.get(position);
        ChooseAddrView chooseAddrView = (ChooseAddrView) convertView.findViewById(R.id.addrView);
        chooseAddrView.setTitle(addressBean.getCityName());
        // Both branches set the flag because rows are reused. Without the else branch, a recycled
        // row could keep an old checkmark.
        if (position == selectIndex) {
            chooseAddrView.setChoosed(true);
        } else {
            chooseAddrView.setChoosed(false);
        }
        return convertView;
    }

    public void setSelectIndex(int index) {
        this.selectIndex = index;
        notifyDataSetChanged();
    }

}
