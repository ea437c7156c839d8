/*
 * Lists saved delivery addresses, marks the chosen one and forwards delete-button taps to a
 * DelHisAddrListener. The selection is held as a row index. So when the list changes, setDataList
 * must be told which row was removed to keep the mark on the same address. How much of each
 * address is shown depends on chooseAddrLevel.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.DetailAddressBean;

import java.util.ArrayList;

/**
 * 选择收货地址adapter<br>
 * 选择注意数据变化时，及时设置choosedIndex值
 */
public class ChooseHistAddrAdapter extends SFBaseAdapter<DetailAddressBean> {

    /**
     * -1 means no address is chosen.
     */
    private int choosedIndex = -1;
    // 从省微单位，默认街道
    private int chooseAddrLevel;

    private DelHisAddrListener delHisAddrListener;

    public ChooseHistAddrAdapter(Context context, ArrayList<DetailAddressBean> dataList) {
        // Level 5 is the default, showing the full address including the street.
        this(context, dataList, 5);
    }

    public ChooseHistAddrAdapter(Context context, ArrayList<DetailAddressBean> dataList, int chooseAddrLevel) {
        super(context, dataList);
        this.chooseAddrLevel = chooseAddrLevel;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        DetailAddressBean hisAddrData = mDataList.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.hist_addr_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.mHistAddrInfoView = (TextView) convertView.findViewById(R.id.histAddrInfo_tv);
            holder.mChoosedFlagView = (ImageButton) convertView.findViewById(R.id.choosed_iBtn);
            holder.mDelAddrView = (Button) convertView.findViewById(R.id.delAddr_btn);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mHistAddrInfoView.setText(getHisAddrData(hisAddrData));
        // Only the chosen row shows its flag; the others are set GONE so a recycled row does not
        // keep an old flag.
        if (position == choosedIndex) {
            holder.mChoosedFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.mChoosedFlagView.setVisibility(View.GONE);
        }

        holder.mDelAddrView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != delHisAddrListener) {
                    // The listener receives the row position, the same kind of index that
                    // setDataList(int, ...) uses to shift the selection.
                    delHisAddrListener.delAddr(position);
                }
            }

        });

        return convertView;
    }

    private class ViewHolder {
        TextView mHistAddrInfoView;
        ImageButton mChoosedFlagView;
        Button mDelAddrView;
    }

    /**
     * 获取历史收货地址显示数据
     * 
     * @return 数据对象为null时，返回""；字段为null时，按""拼接
     */
    private String getHisAddrData(DetailAddressBean detailAddrInfo) {
        if (null != detailAddrInfo) {
            StringBuffer addrDataBuffer = new StringBuffer();

            /* 省市区地址 */
            addrDataBuffer.append(parseDataNoNull(detailAddrInfo.getProvinceName()));

            // Province always appears; level 3 adds the city, 4 adds the district and 5 adds the
            // street on a second line. With level 4 the text is province, city and district joined
            // with no separator.
            if (chooseAddrLevel >= 3) {
                addrDataBuffer.append(parseDataNoNull(detailAddrInfo.getCityName()));
            }
            if (chooseAddrLevel >= 4) {
                addrDataBuffer.append(parseDataNoNull(detailAddrInfo.getDistrictName()));
            }
            if (chooseAddrLevel >= 5) {
                // 街道第二行显示
                addrDataBuffer.append("\n");
                addrDataBuffer.append(parseDataNoNull(detailAddrInfo.getAddress()));
            }

            return addrDataBuffer.toString();
        } else {
            return "";
        }

    }

    /**
     * 数据为null时，返回""
     */
    private String parseDataNoNull(String oriData) {
        return null == oriData ? "" : oriData;
    }

    public int getChoosedIndex() {
        return choosedIndex;
    }

    public void setDataList(ArrayList<DetailAddressBean> dataList) {
        // Integer.MAX_VALUE lies above any valid row index, so replacing the list this way leaves
        // a real selection unchanged.
        setDataList(Integer.MAX_VALUE, dataList);
    }

    public void setDataList(int delIntex, ArrayList<DetailAddressBean> dataList) {
        // Keeps the mark on the same address after row delIntex is removed. With choosedIndex 3,
        // deleting row 1 gives 2, deleting row 3 clears it to -1, and deleting row 5 leaves it at
        // 3.
        if (delIntex < choosedIndex) {
            --choosedIndex;
        } else if (delIntex == choosedIndex) {
            choosedIndex = -1;
        }
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setChoosedIndex(int choosedIndex) {
        this.choosedIndex = choosedIndex;
        notifyDataSetChanged();
    }

    public DelHisAddrListener getDelHisAddrListener() {
        return delHisAddrListener;
    }

    public void setDelHisAddrListener(DelHisAddrListener delHisAddrListener) {
        this.delHisAddrListener = delHisAddrListener;
    }

    public interface DelHisAddrListener {
        public void delAddr(int position);
    }
}
