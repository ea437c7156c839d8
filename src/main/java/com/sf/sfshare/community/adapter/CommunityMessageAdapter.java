/*
 * Shows praise and comment notifications about shares. Each row shows the sender's avatar and
 * nickname, the time, a thumbnail of the share, and either the comment text or a praise icon,
 * depending on the message type. Data arrives only through setData, which replaces the list and
 * redraws.
 */
package com.sf.sfshare.community.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.ShareCircleNewInfo;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

public class CommunityMessageAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<ShareCircleNewInfo> mShareCircleNewInfoList;
	/**
	 * Message type codes. A row whose type matches neither keeps whatever content and icon
	 * visibility its recycled view last had.
	 */
	private String PRAISE_TYPE = "SSPRAISE";
	private String COMMENT_TYPE = "SSCOMMENT";

	private Handler mHandler;

	public CommunityMessageAdapter(Context mContext, Handler mHandler) {
		this.mContext = mContext;
		this.mHandler = mHandler;
		inflater = LayoutInflater.from(mContext);
		// Starts with an empty list, so the view shows no rows before setData is called.
		mShareCircleNewInfoList = new ArrayList<ShareCircleNewInfo>();
	}

	public void setData(ArrayList<ShareCircleNewInfo> shareCircleNewInfoList) {
		// A null list is accepted here, and getCount then reports zero rows.
		mShareCircleNewInfoList = shareCircleNewInfoList;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mShareCircleNewInfoList == null ? 0
				: mShareCircleNewInfoList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mShareCircleNewInfoList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareCircleNewInfo shareCircleNewInfo = mShareCircleNewInfoList
				.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_community_message_list_item, null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The child views are looked up again on every bind, recycled or not. The holder only
		// stores the latest references.
		viewHolder.iv_user_icon = (ImageView) convertView
				.findViewById(R.id.iv_user_icon);// 用户头像
		viewHolder.iv_praise_icon = (ImageView) convertView
				.findViewById(R.id.iv_praise_icon);// 赞
		viewHolder.iv_imgicon = (ImageView) convertView
				.findViewById(R.id.iv_imgicon);// 分享图片
		viewHolder.tv_username = (TextView) convertView
				.findViewById(R.id.tv_username);// 用户名
		viewHolder.tv_content = (TextView) convertView
				.findViewById(R.id.tv_content);// 评论或者赞[内容]
		viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);// 时间

		// A null entry leaves the recycled view's previous contents in place.
		if (shareCircleNewInfo != null) {
			String type = shareCircleNewInfo.get_type();
			String userImg = shareCircleNewInfo.getUsr_img();
			String imgIcom = shareCircleNewInfo.getSs_img();
			String createTm = shareCircleNewInfo.getCreateTm();
			String content = shareCircleNewInfo.getContent();
			String nickName = shareCircleNewInfo.getNickName();
			viewHolder.tv_username.setText(nickName);
			// The comment text is not set directly. It is handed with tv_content to
			// ServiceUtil.changetoFace.
			ServiceUtil.changetoFace(viewHolder.tv_content, content, mContext);
			viewHolder.tv_time.setText(ServiceUtil.parseDateTime2Str(createTm));

			// A null or blank avatar or share image URL falls back to the avatar1 and icon_nomal
			// drawables.
			if (userImg == null || "".equals(userImg.trim())) {
				viewHolder.iv_user_icon.setImageResource(R.drawable.avatar1);
			} else {
				ServiceUtil.loadUserIconRound(userImg, viewHolder.iv_user_icon);
			}

			if (imgIcom == null || "".equals(imgIcom.trim())) {
				viewHolder.iv_imgicon.setImageResource(R.drawable.icon_nomal);
			} else {
				ServiceUtil.loadGoodsImage(imgIcom, viewHolder.iv_imgicon);
			}

			// A comment shows its text and hides the praise icon. A praise hides the text and
			// shows the icon.
			if (COMMENT_TYPE.equals(type)) {
				viewHolder.tv_content.setVisibility(View.VISIBLE);
				viewHolder.iv_praise_icon.setVisibility(View.GONE);
			} else if (PRAISE_TYPE.equals(type)) {
				viewHolder.tv_content.setVisibility(View.GONE);
				viewHolder.iv_praise_icon.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_user_icon;
		private ImageView iv_praise_icon;
		private ImageView iv_imgicon;
		private TextView tv_username;
		private TextView tv_content;
		private TextView tv_time;
	}
}
