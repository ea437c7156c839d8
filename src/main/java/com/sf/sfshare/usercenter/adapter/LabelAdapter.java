/*
 * Lists evaluation labels by their LabelBean names and lets the user pick one. A tap stores the
 * trimmed text as the selected label, sends it to the handler as a LABEL_SELECT message, and
 * redraws so that rows whose text equals it show as selected. setData swaps in the new list by
 * reference, and a null list shows zero rows.
 */
package com.sf.sfshare.usercenter.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.LabelData.LabelBean;
import com.sf.sfshare.usercenter.activity.AppraiseDetailActivity;

import java.util.ArrayList;

/**
 * 评价标签Adapter
 * 
 */
public class LabelAdapter extends BaseAdapter implements View.OnClickListener {
    /** context */
    private Context mContext = null;

    /** Handler */
    private Handler mHandler = null;

    /** 数据源 */
    private ArrayList<LabelBean> labelBeanList;

    /**
     * Holds the text of the last tapped label. Selection is matched by text, not by position, so
     * two labels with the same name both appear selected.
     */
    private String selectedLabel = "";

    private LayoutInflater inflater;

    /**
     * 构造函数
     * 
     * @param mContext
     *            Context
     * @param mHandler
     *            Handler
     */
    public LabelAdapter(Context mContext, Handler mHandler) {

        this.mContext = mContext;
        this.mHandler = mHandler;
        labelBeanList = new ArrayList<LabelBean>();

        inflater = LayoutInflater.from(mContext);
    }

    public void setData(ArrayList<LabelBean> labelBeanList) {

        // The list is used as given, not copied; a null list gives getCount 0.
        this.labelBeanList = labelBeanList;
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

        LabelBean labelBean = labelBeanList.get(position);

        String content = "";
        // A null bean or a null name shows as empty text instead of throwing.
        if (labelBean != null && labelBean.getStuffName() != null) {
            content = labelBean.getStuffName();
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.appraise_label_item, null);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.tv_tag);
        textView.setText(content);

        // Re-evaluated on every bind, so a recycled row drops the selected state it had for an
        // earlier label.
        if (content.equals(selectedLabel)) {
            textView.setSelected(true);
        } else {
            textView.setSelected(false);
        }

        // The adapter itself handles every row's click and reads the label back from the row's
        // text view, so no position is needed.
        convertView.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View view) {

        String content =
                ((TextView) view.findViewById(R.id.tv_tag)).getText().toString();
        // Blank labels are ignored: no message is sent and the previous selection stays.
        if (null == content || "".equals(content.trim())) {
            return;
        }

        selectedLabel = content.trim();

        // obtainMessage takes a pooled Message already targeted at mHandler; obj carries the
        // trimmed label text.
        Message message = mHandler.obtainMessage();
        message.what = AppraiseDetailActivity.LABEL_SELECT;
        message.obj = selectedLabel;
        mHandler.sendMessage(message);

        // Redraws so the newly chosen row is highlighted and the previously chosen one is cleared.
        notifyDataSetChanged();
    }
}
