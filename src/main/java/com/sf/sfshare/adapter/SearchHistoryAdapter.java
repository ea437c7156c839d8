/*
 * Lists earlier search terms as plain text rows and reports a tapped term to the Handler given at
 * construction. setData replaces the list, and getCount treats a null list as empty. The adapter
 * itself is the click listener for every row. onClick reads the term back from the row's text
 * view, ignores blank text, and sends the trimmed term with what = 1.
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

/**
 * 搜索历史记录adapter
 */
public class SearchHistoryAdapter extends BaseAdapter implements View.OnClickListener
{
    /**
     * 上下文对象
     */
    private Context mContext;

    private LayoutInflater inflater;
    /**
     * 数据
     */
    private ArrayList<String> dataList;

    private Handler mHandler;

    public SearchHistoryAdapter(Context context, Handler handler)
    {
        this.mContext = context;
        this.mHandler = handler;
        dataList = new ArrayList<String>();
        inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<String> data)
    {
        this.dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // A null list set through setData gives zero rows instead of an exception here.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        String data = dataList.get(position);

        if (convertView == null)
        {
            // No holder is kept, so the text view is looked up on every bind.
            convertView = inflater.inflate(R.layout.item_history_item, null);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.tv_history);
        textView.setText(data);

        // All rows share this one listener; onClick tells rows apart by reading their text, not
        // their position.
        convertView.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v)
    {
        final TextView textView = (TextView) v.findViewById(R.id.tv_history);
        final String content = textView.getText().toString();
        // For example, a text of "  " trims to "" and nothing is sent, while " shoes " is sent as
        // "shoes".
        if (content == null || "".equals(content.trim()))
        {
            return;
        }
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.obj = content.trim();
        mHandler.sendMessage(msg);

    }

}
