package com.sf.sfshare.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.FriendinfoBean;
import com.sf.sfshare.chat.activity.ChatListActivity1;
import com.sf.sfshare.chat.activity.SocialMainActivity;
import com.sf.sfshare.chat.bean.TimeStyleUtil;
import com.sf.sfshare.chat.service.SocialService;
import com.sf.sfshare.controls.SocialDialog;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

public class ChatRecordAdapter extends BaseAdapter {

	private Context context;

	public ArrayList<FriendinfoBean> chatRecord;
	private LayoutInflater mInflater;

	private Handler mHandler;

	public ChatRecordAdapter(Context con, ArrayList<FriendinfoBean> list,
			Handler handler) {
		context = con;
		chatRecord = list;
		mHandler = handler;
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return chatRecord.size();
	}

	@Override
	public Object getItem(int positon) {
		return chatRecord.get(positon);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder storeItemView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.social_record_item, null);
			storeItemView = new ViewHolder();
			storeItemView.imgViewHead = (ImageView) convertView
					.findViewById(R.id.imgViewHead);
			storeItemView.txtNewMsgCount = (TextView) convertView
					.findViewById(R.id.txtNewMsgCount);
			storeItemView.txtTime = (TextView) convertView
					.findViewById(R.id.txtTime);
			storeItemView.txtName = (TextView) convertView
					.findViewById(R.id.txtName);
			storeItemView.txtSign = (TextView) convertView
					.findViewById(R.id.txtSign);
			storeItemView.layoutBg = (RelativeLayout) convertView
					.findViewById(R.id.layoutBg);
			convertView.setTag(storeItemView);
		} else {
			storeItemView = (ViewHolder) convertView.getTag();
		}

		// 加载好友头像
		ServiceUtil.loadUserIconRound(chatRecord.get(position).getUsr_img(),
				storeItemView.imgViewHead);

		int newMsgCount = chatRecord.get(position).getNewMsgCount();
		SocialMainActivity.setNewMsgWarnControlStyle(
				storeItemView.txtNewMsgCount, newMsgCount);
		String tiemData = chatRecord.get(position).getMsgReceiveTime();
		if (tiemData != null) {
			storeItemView.txtTime.setText(TimeStyleUtil
					.getDateShowStyle(tiemData));
		} else {
			storeItemView.txtTime.setText("");
		}

		storeItemView.txtName.setText(chatRecord.get(position).getNickname());

		// 显示个性签名
		if(TextUtils.isEmpty(chatRecord.get(position).getDeclaration())){
			storeItemView.txtSign.setText(context.getString(
					R.string.declarationTitle,
					context.getString(R.string.no_declaration)));
		}else{
			storeItemView.txtSign.setText(context.getString(
					R.string.declarationTitle,
					chatRecord.get(position).getDeclaration()));
		}
		

		final int index = position;
		storeItemView.layoutBg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FriendinfoBean friendinfoBean = chatRecord.get(index);

				// 将新消息数置为0
				friendinfoBean.setNewMsgCount(0);

				// 打开与该好友的聊天界面
				Intent intent = new Intent();
				intent.setClass(context, ChatListActivity1.class);
				intent.putExtra("friendinfo", friendinfoBean);
				context.startActivity(intent);
				dataChange();
				Message msg = new Message();
				msg.what = SocialService.NEW_CHAT_AGAIN_STATISTIC;
				if (SocialService.socialServiceHandler != null) {
					SocialService.socialServiceHandler.sendMessage(msg);
				}
			}
		});

		storeItemView.layoutBg.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				new SocialDialog(context, index, chatRecord.get(index), 0,
						mHandler);
				return false;
			}
		});

		return convertView;
	}

	public void dataChange(ArrayList<FriendinfoBean> list) {
		chatRecord = list;
		// 刷新listview
		this.notifyDataSetChanged();
	}

	public void dataChange() {
		// 刷新listview
		this.notifyDataSetChanged();
	}

	final class ViewHolder {
		ImageView imgViewHead;
		TextView txtNewMsgCount;
		TextView txtTime;
		TextView txtName;
		TextView txtSign;
		RelativeLayout layoutBg;// 背景，显示图片和文字
	}

}
