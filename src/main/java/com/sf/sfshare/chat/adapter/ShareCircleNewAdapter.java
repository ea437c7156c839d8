/*
 * Binds ShareCircleNewInfo entries to compact rows, reusing views through a ViewHolder tag. Each
 * row shows the sender's avatar, name, relative time and the snapshot image. It then shows a
 * praise icon for "SSPRAISE" entries, or the content text for any other type. Only the last row
 * shows a "more" control, whose tap posts ShareCircleNewActivity.LOAD_MORE to the supplied
 * Handler. Tapping a row opens the snapshot detail screen for a result, so the Context must be an
 * Activity.
 */
package com.sf.sfshare.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.ShareCircleNewInfo;
import com.sf.sfshare.chat.activity.ShareCircleNewActivity;
import com.sf.sfshare.chat.activity.ShareCircleNewDetailActivity;
import com.sf.sfshare.chat.bean.TimeStyleUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

public class ShareCircleNewAdapter extends BaseAdapter{
	
	/**
	 * Held by reference from the caller and replaced by dataChange(list).
	 */
	private ArrayList<ShareCircleNewInfo> shareCircleNewInfoList;
	private LayoutInflater mInflater;
	private Context mContext;
	private Handler mHandler;
	
	public ShareCircleNewAdapter(Context con, ArrayList<ShareCircleNewInfo> shareCircleNewInfoList, Handler mhandler) {
		mContext = con;
		this.shareCircleNewInfoList = shareCircleNewInfoList;
		mInflater = LayoutInflater.from(mContext);
		mHandler = mhandler;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return shareCircleNewInfoList == null ? 0 : shareCircleNewInfoList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return shareCircleNewInfoList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		
		ViewHolder viewHolder = null;
		// New rows are inflated and cached in the holder; recycled rows reuse theirs, so each
		// visibility below is set on every bind.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.social_share_circle_new_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imgViewUserHead = (ImageView)convertView.findViewById(R.id.imgViewUserHead);
			viewHolder.txtUserName = (TextView)convertView.findViewById(R.id.txtUserName);
			viewHolder.txtShareContent = (TextView)convertView.findViewById(R.id.txtShareContent);
			viewHolder.txtCreateTm = (TextView)convertView.findViewById(R.id.txtCreateTm);
			viewHolder.imgViewPraise = (ImageView)convertView.findViewById(R.id.imgViewPraise);
			viewHolder.imgViewShareImg = (ImageView)convertView.findViewById(R.id.imgViewShareImg);
			viewHolder.layoutMore = (LinearLayout)convertView.findViewById(R.id.layoutMore);
			viewHolder.layoutView = (LinearLayout)convertView.findViewById(R.id.layoutView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ShareCircleNewInfo shareCircleNewInfo = shareCircleNewInfoList.get(position);
		ServiceUtil.loadUserIconRound(shareCircleNewInfo.getUsr_img(), viewHolder.imgViewUserHead);
		viewHolder.txtUserName.setText(shareCircleNewInfo.getNickName());
		String tiem = TimeStyleUtil.getTimeMessage(shareCircleNewInfo.getCreateTm());
		viewHolder.txtCreateTm.setText(tiem);
		ServiceUtil.loadGoodsImage(shareCircleNewInfo.getSs_img(), viewHolder.imgViewShareImg);
		// get_type() must not be null here; the praise icon and the content text are shown one at
		// a time.
		if(shareCircleNewInfo.get_type().equals("SSPRAISE")) {
			viewHolder.imgViewPraise.setVisibility(View.VISIBLE);
			viewHolder.txtShareContent.setVisibility(View.GONE);
		} else {
			viewHolder.txtShareContent.setVisibility(View.VISIBLE);
			viewHolder.imgViewPraise.setVisibility(View.GONE);
			viewHolder.txtShareContent.setText(shareCircleNewInfo.getContent());
		}
		
		// Hidden first, then shown only on the last position; e.g. with 10 entries only position 9
		// shows "more".
		viewHolder.layoutMore.setVisibility(View.GONE);
		if(position==shareCircleNewInfoList.size()-1){
			viewHolder.layoutMore.setVisibility(View.VISIBLE);
		}
		
		// The listener is attached to every row, but only the last row's control is visible to
		// tap.
		viewHolder.layoutMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = mHandler.obtainMessage(ShareCircleNewActivity.LOAD_MORE);
				mHandler.sendMessage(msg);
			}
		});
		viewHolder.layoutView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShareCircleNewDetailActivity.class);
				// The cast requires the Context to be an Activity; the detail screen gets the
				// snapshot id and request code 150.
				intent.putExtra("snapshotId", shareCircleNewInfo.getSnapshotId());
				((Activity)mContext).startActivityForResult(intent, 150);
			}
		});
		return convertView;
	}

	/**
	 * Swaps in a new backing list, which also changes which row counts as last for "more".
	 */
	public void dataChange(ArrayList<ShareCircleNewInfo> list){
		shareCircleNewInfoList = list;
		notifyDataSetChanged();
	}
	
	public void dataChange(){
		notifyDataSetChanged();
	}
	
	/**
	 * Caches a row's child views, so findViewById runs only once per inflated row.
	 */
	private class ViewHolder{
		private ImageView imgViewUserHead; //头像
		private TextView txtUserName; //用户名
		private TextView txtShareContent; //文字
		private TextView txtCreateTm; // 时间
		private ImageView imgViewPraise;
		private ImageView imgViewShareImg;
		private LinearLayout layoutMore; //更多
		private LinearLayout layoutView;
	}
}
