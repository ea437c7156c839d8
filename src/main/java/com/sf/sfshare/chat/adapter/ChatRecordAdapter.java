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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.social_record_item, null);
			holder = new ViewHolder();
			holder.imgViewHead = (ImageView) convertView
					.findViewById(R.id.imgViewHead);
			holder.txtNewMsgCount = (TextView) convertView
					.findViewById(R.id.txtNewMsgCount);
			holder.txtTime = (TextView) convertView
					.findViewById(R.id.txtTime);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.txtName);
			holder.txtSign = (TextView) convertView
					.findViewById(R.id.txtSign);
			holder.layoutBg = (RelativeLayout) convertView
					.findViewById(R.id.layoutBg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 加载好友头像
		ServiceUtil.loadUserIconRound(chatRecord.get(position).getUsr_img(),
				holder.imgViewHead);

		int newMsgCount = chatRecord.get(position).getNewMsgCount();
		SocialMainActivity.setNewMsgWarnControlStyle(
				holder.txtNewMsgCount, newMsgCount);
		String tiemData = chatRecord.get(position).getMsgReceiveTime();
		if (tiemData != null) {
			holder.txtTime.setText(TimeStyleUtil
					.getDateShowStyle(tiemData));
		} else {
			holder.txtTime.setText("");
		}

		holder.txtName.setText(chatRecord.get(position).getNickname());

		// 显示个性签名
		if(TextUtils.isEmpty(chatRecord.get(position).getDeclaration())){
			holder.txtSign.setText(context.getString(
					R.string.declarationTitle,
					context.getString(R.string.no_declaration)));
		}else{
			holder.txtSign.setText(context.getString(
					R.string.declarationTitle,
					chatRecord.get(position).getDeclaration()));
		}
		

		final int index = position;
		holder.layoutBg.setOnClickListener(new View.OnClickListener() {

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

		holder.layoutBg.setOnLongClickListener(new View.OnLongClickListener() {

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
