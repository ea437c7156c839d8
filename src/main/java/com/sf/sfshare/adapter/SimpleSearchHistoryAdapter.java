/*
 * Lists search-history strings, one per row, and reports a tapped entry to the handler as message
 * what 3 carrying the trimmed text.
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
 * 搜索历史记录界面显示适配器
 */
public class SimpleSearchHistoryAdapter extends BaseAdapter implements View.OnClickListener{
    private ArrayList<String> dataList;
    private LayoutInflater inflater;
    private Context mContext;
    private Handler mHandler;
    
    
    /**
     * Starts with an empty list, so getCount and getView work before setData supplies the history.
     */
    public SimpleSearchHistoryAdapter(Context context, Handler handler){
        this.mContext = context;
        this.mHandler=handler;
        dataList = new ArrayList<String>();
        inflater = LayoutInflater.from(context);
    }
    
    /**
     * Takes the given list without copying and redraws; a null list gives zero rows.
     */
    public void setData(ArrayList<String> dataList){
        this.dataList = dataList;
        notifyDataSetChanged();
    }
    
    public int getCount() {
        return (dataList == null ? 0 : dataList.size());   
    }

    public Object getItem(int arg0) {
        return dataList.get(arg0);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    
    public View getView(int position, View convertView, ViewGroup arg2) {
        String content = dataList.get(position);
        
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_history_item, null);
        }
        
        TextView search_history_tv = (TextView)convertView.findViewById(R.id.tv_history);
        search_history_tv.setText(content);
        
        // The adapter itself handles every row's click. It reads the text back from the tapped row
        // instead of tracking positions, so recycled rows need no extra state.
        convertView.setOnClickListener(this);
        return convertView;
    }

    public void onClick(View paramView) {
        String content = ((TextView)paramView.findViewById(R.id.tv_history)).getText().toString();
        
        // Blank or whitespace-only entries are ignored; an entry of "  shoes " is sent as "shoes".
        if(content != null && !"".equals(content.trim())){
            Message msg = mHandler.obtainMessage();
            msg.what=3;
            msg.obj=content.trim();
            mHandler.sendMessage(msg);
        }
    }
    
    
    
}
