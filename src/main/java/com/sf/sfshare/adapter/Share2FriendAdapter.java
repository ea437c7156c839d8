/*
 * Shows a share-to-friend dialog list in which each row pairs a title from the data list with the
 * drawable at the same index of a resource typed array. The inflater, context and data list come
 * from SFBaseAdapter, and the typed array is loaded once in the constructor.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.sfshare.R;

import java.util.ArrayList;

public class Share2FriendAdapter extends SFBaseAdapter<String> {

    private TypedArray mIconArray;

    public Share2FriendAdapter(
            Context context,
            ArrayList<String> dataList,
            int iconArray) {
        super(context, dataList);
        // The resource id must name an array of drawables with at least as many entries as the
        // data list, because rows index it by position.
        mIconArray = mContext.getResources()
                             .obtainTypedArray(iconArray);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dialg_share2friend_item, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon_iv);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.iconView.setImageDrawable(mIconArray.getDrawable(position));
        viewHolder.titleView.setText(mDataList.get(position));

        return convertView;
    }

    private class ViewHolder {
        ImageView iconView;
        TextView titleView;
    }

}
