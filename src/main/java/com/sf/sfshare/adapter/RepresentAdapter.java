/*
 * Binds a list of AppealInfos records to rows of the represent_item layout, showing a 1-based
 * sequence label, the formatted content and nickname, a state text and a formatted creation time.
 * Rows are recycled through a ViewHolder stored as the view's tag, so the child lookups run only
 * when a row is first inflated. Tapping a row's itemview opens RepresentDetailActivity with the
 * record's content, its id and the whole record as extras. setDatalist swaps the list without a
 * refresh, so the caller must refresh the list for the new data to show.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.activity.RepresentDetailActivity;
import com.sf.sfshare.bean.AppealInfos;
import com.sf.sfshare.util.ServiceUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @ClassName RepresentAdapter
 * @Description 申诉列表Adapter
 */

public class RepresentAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * Backing list read by getCount, getView and the click handler; it is stored as given, not
     * copied, so later changes by its owner appear on the next refresh.
     */
    private List<AppealInfos> datalist = null;

    public RepresentAdapter(Context context, List<AppealInfos> datalist) {
        super();
        this.context = context;
        this.datalist = datalist;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View contentview, ViewGroup parent) {
        ViewHolder holder = null;
        // A null contentview means no recycled row is available, so a row is inflated, each child
        // is looked up once, and the holder is kept as the view's tag.
        if (contentview == null) {
            contentview = LayoutInflater.from(context).inflate(
                    R.layout.represent_item, null);
            holder = new ViewHolder();
            holder.represent_id = (TextView) contentview
                    .findViewById(R.id.represent_id);
            holder.resoncontent = (TextView) contentview
                    .findViewById(R.id.resoncontent);
            holder.state = (TextView) contentview.findViewById(R.id.state);
            holder.niceName = (TextView) contentview.findViewById(R.id.niceName);
            holder.dateView = (TextView) contentview
                .findViewById(R.id.dateView);
            holder.itemview=(LinearLayout) contentview
            .findViewById(R.id.itemview);
            contentview.setTag(holder);

        } else {
            // A recycled row reuses the child views that were cached when it was first inflated.
            holder = (ViewHolder) contentview.getTag();
        }

        String datestr= datalist.get(position).getCreateTm();
        String date=ServiceUtil.parseHomeTimeShowFormat(datestr);
        holder.dateView.setText(date);
        
        String represent_id = context.getResources().getString(
                R.string.represent_id);
        // The label is the 1-based list position, not the record's id; for example, position 0
        // fills the represent_id pattern with 1.
        String final_represent_id = String.format(represent_id, position + 1);

        String represent_content = context.getResources().getString(
                R.string.represent_content);
        String final_represent_content = String.format(represent_content,
                datalist.get(position).getContext());
        
        String represent_nicename = context.getResources().getString(
                R.string.represent_nicename);
        String final_represent_nicename = String.format(represent_nicename,
                datalist.get(position).getNickName());

        String state = datalist.get(position).getState();
        // The pending text is the default, so any state other than the three checked strings also
        // shows as pending.
        String stateText = context.getResources().getString(
                R.string.represent_stae1);

        if (state.equals("pending")) {
            stateText = context.getResources().getString(
                    R.string.represent_stae1);
        } else if (state.equals("processed")) {
            stateText = context.getResources()
                    .getString(R.string.represent_stae2);
        } else if(state.equals("finish")){
            stateText = context.getResources().getString(
                    R.string.represent_stae3);
        }
        holder.represent_id.setText(final_represent_id);
        holder.resoncontent.setText(final_represent_content);
        holder.state.setText(stateText);
        holder.niceName.setText(final_represent_nicename);
        // The listener is set on every bind so that a recycled row opens the record at its current
        // position, not the one it was first built for.
        holder.itemview.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                String contentStr=datalist.get(position).getContext();
                String id=datalist.get(position).getId();
                Intent intent =new Intent();
                intent.putExtra("REPRESENT_CONTENT", contentStr);
                intent.putExtra("REPRESENT_ID", id);
                // The record is cast to Serializable so the whole bean travels in the intent, next
                // to the separate content and id extras.
                intent.putExtra("REPRESENT_DATAINFO", (Serializable)datalist.get(position));
                intent.setClass(context, RepresentDetailActivity.class);
                context.startActivity(intent) ;
                }
        });
        
        return contentview;
    }

    public List<AppealInfos> getDatalist() {
        return datalist;
    }

    /**
     * Only replaces the backing list; the list view is not told to redraw here.
     */
    public void setDatalist(List<AppealInfos> datalist) {
        this.datalist = datalist;
    }


    /**
     * Caches one row's child views so that rebinding a recycled row skips the findViewById calls.
     */
    class ViewHolder {
        TextView represent_id;
        TextView resoncontent;
        TextView state;
        TextView niceName;
        TextView dateView;
        LinearLayout itemview;
    }
}
