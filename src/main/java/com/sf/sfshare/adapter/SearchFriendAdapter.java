/*
 * Supplies the rows of a friend search list, each showing a round user icon and a nickname taken
 * from a FriendinfoBean. setData swaps in a new list and refreshes the list view. getView reuses
 * row views by keeping a ViewHolder in each view's tag. Tapping a row sends a message with what =
 * 2 and the row's bean as obj to the Handler given at construction, so the owning screen handles
 * the pick.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.FriendinfoBean;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;

    private Handler mHandler;

    /**
     * Starts empty so getCount returns 0 before any data arrives; setData later replaces the
     * reference rather than copying the list.
     */
    public List<FriendinfoBean> friendList;

    public SearchFriendAdapter(Context mContext, Handler mHandler)
    {
        this.mHandler = mHandler;
        this.mInflater = LayoutInflater.from(mContext);
        friendList = new ArrayList<FriendinfoBean>();
    }

    public void setData(List<FriendinfoBean> list)
    {
        friendList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return friendList.size();
    }

    @Override
    public Object getItem(int positon)
    {
        return friendList.get(positon);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        final FriendinfoBean friendinfoBean = friendList.get(position);

        // Inflates and looks up the child views only when no recycled view is offered; a recycled
        // view brings its holder back through getTag.
        if (convertView == null)
        {
            convertView = this.mInflater.inflate(R.layout.searchfriend_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.manhead_img);
            viewHolder.name = (TextView) convertView.findViewById(R.id.manname_tv);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Icon and name are set on every bind because a recycled view still shows the previous
        // row's content.
        ServiceUtil.loadUserIconRound(friendList.get(position).getUsr_img(), viewHolder.iconView);
        viewHolder.name.setText(friendinfoBean.getNickname());
        // A fresh listener per bind ties the click to this position's bean, replacing the one left
        // from the view's earlier use.
        convertView.setOnClickListener(new OnClickEvent(friendinfoBean));
        return convertView;
    }

    private class OnClickEvent implements View.OnClickListener
    {
        private FriendinfoBean friendinfoBean;

        public OnClickEvent(FriendinfoBean friendinfoBean)
        {
            this.friendinfoBean = friendinfoBean;
        }

        @Override
        public void onClick(View v)
        {
            Message msg = mHandler.obtainMessage();
            // Code 2 is the value the handler must check to recognise a tapped friend.
            msg.what = 2;
            msg.obj = friendinfoBean;
            mHandler.sendMessage(msg);
        }
    }

    class ViewHolder
    {

        private ImageView iconView;

        private TextView name;
    }

}
