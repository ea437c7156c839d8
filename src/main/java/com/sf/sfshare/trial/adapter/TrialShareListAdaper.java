/*
 * Binds each ChannelShareData to a grid cell showing the goods image and title, the donator's
 * avatar and nickname, and the comment and praise counts. The activity passes its list in through
 * setData, and a tap on a cell is sent back to the activity's handler as message 1 carrying that
 * item.
 */
package com.sf.sfshare.trial.adapter;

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
import com.sf.sfshare.bean.ChannelShareData;
import com.sf.sfshare.bean.ShareDonatorInfo;
import com.sf.sfshare.bean.ShareInfo;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

public class TrialShareListAdaper extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;

	private ArrayList<ChannelShareData> mTrialShareList;
	private Handler mHandler;

	public TrialShareListAdaper(Context mContext, Handler handler) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		mTrialShareList =new ArrayList<ChannelShareData>();
		mHandler = handler;
	}
	/**
	 * Keeps the caller's list itself rather than a copy, so later appends by the caller show once
	 * notifyDataSetChanged runs again; a null list counts as empty in getCount.
	 */
	public void setData(ArrayList<ChannelShareData> mTrialShareList){
		this.mTrialShareList = mTrialShareList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mTrialShareList == null ? 0 : mTrialShareList.size();
	}

	@Override
	public Object getItem(int position) {
		return mTrialShareList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelShareData channelShareData = mTrialShareList.get(position);
		ShareInfo shareInfo=null;
		ShareDonatorInfo donatorInfo =null;
		if(channelShareData!=null){
			shareInfo	=channelShareData.getShareInfo();
			donatorInfo =channelShareData.getDonatorInfo();
		}
		ViewHolder viewHolder;
		// New cells inflate the item layout and store a holder in the tag, and recycled cells
		// reuse that holder, though every child view is still looked up again below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.item_trial_share_list_item, null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.iv_goods_icon = (ImageView) convertView
				.findViewById(R.id.iv_goods_icon);
		viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		viewHolder.iv_shop_icon = (ImageView) convertView
				.findViewById(R.id.iv_shop_icon);
		viewHolder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
		viewHolder.iv_shop_flag = (ImageView) convertView.findViewById(R.id.iv_shop_flag);
		viewHolder.iv_attention = (ImageView) convertView.findViewById(R.id.iv_attention);
		viewHolder.tv_attention = (TextView) convertView
				.findViewById(R.id.tv_attention);
		viewHolder.iv_praise = (ImageView) convertView
				.findViewById(R.id.iv_praise);
		viewHolder.tv_praise = (TextView) convertView
				.findViewById(R.id.tv_praise);
		//评论与赞赏
		if(channelShareData!=null){
			int praiseNum=channelShareData.getPraiseNum();
			viewHolder.tv_praise.setText(""+praiseNum);
			viewHolder.tv_attention.setText(""+channelShareData.getCommetNum());
			// The praise icon is drawn selected whenever the count is above zero, so 0 shows it
			// unselected and 3 shows it selected.
			viewHolder.iv_praise.setSelected(praiseNum > 0);
		}else{
			viewHolder.tv_praise.setText("0");
			viewHolder.tv_attention.setText("0");
			viewHolder.iv_praise.setSelected(false);
		}
		//分享详情
		String goodsImg ="";
		if(shareInfo!=null){
			goodsImg =shareInfo.getFirstImg();
			viewHolder.tv_title.setText(shareInfo.getTitle());
		}else{
			viewHolder.tv_title.setText("");
		}
		// The goods image load runs for every cell, with an empty path when the share info is
		// missing.
		ServiceUtil.loadGoodsImage(goodsImg,viewHolder.iv_goods_icon);
		//捐赠者详情
		String shopImg ="";
		if(donatorInfo!=null){
			shopImg=donatorInfo.getImg();
			viewHolder.tv_shop_name.setText(donatorInfo.getNickName());
		}else{
			viewHolder.tv_shop_name.setText("");
		}
		// A blank avatar path, including one of only spaces, falls back to the bundled avatar1
		// drawable instead of loading a remote image.
		if(! "".equals(shopImg.trim())){
			ServiceUtil.loadUserIconRound(shopImg,viewHolder.iv_shop_icon);
		}else{
			viewHolder.iv_shop_icon.setImageResource(R.drawable.avatar1);
		}
		//注册点击事件
		if(channelShareData!=null){
			// Each binding replaces the listener with one holding this row's item, so a recycled
			// cell reports the row it currently shows.
			convertView.setOnClickListener(new OnClickEvent(channelShareData));
		}
		return convertView;
	}

	/**
	 * Forwards a cell tap to the activity's handler with what set to 1, which the activity handles
	 * by opening the share's detail or the login screen.
	 */
	private class OnClickEvent implements View.OnClickListener {
		ChannelShareData channelShareData;

		public OnClickEvent(ChannelShareData channelShareData) {
			this.channelShareData = channelShareData;
		}

		@Override
		public void onClick(View v) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = channelShareData;
			mHandler.sendMessage(msg);
		}
	}

	private class ViewHolder {
		private ImageView iv_goods_icon;
		private TextView tv_title;
		private ImageView iv_shop_icon;
		private TextView tv_shop_name;
		private ImageView iv_shop_flag;
		private ImageView iv_attention;
		private TextView tv_attention;
		private ImageView iv_praise;
		private TextView tv_praise;
	}
}
