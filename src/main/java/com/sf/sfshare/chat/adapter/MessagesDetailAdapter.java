/*
 * Feeds a chat list with one row per message. A message the current user sent is drawn on the
 * right with their avatar and send status; one they received is drawn on the left with the other
 * party's avatar. Rows are recycled through a ViewHolder stored in the view's tag, so getView
 * hides every optional part first and then shows only the parts this message needs. Message text
 * is built by changetoFace, which appends plain text and swaps bracketed tokens for PNG images
 * from the assets face folder. Retry, long press and unread events go to the activity as Message
 * codes on the shared Handler.
 */
package com.sf.sfshare.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.MessagesDetailInfo;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.chat.activity.MessageDetailActivity;
import com.sf.sfshare.chat.bean.TimeStyleUtil;
import com.sf.sfshare.controls.MessageDialog;
import com.sf.sfshare.controls.MyTouchListener;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.SFTextView;
import com.sf.sfshare.util.ServiceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MessagesDetailAdapter extends BaseAdapter {

	private ArrayList<MessagesDetailInfo> messagesList;
	private Context context;
	private LayoutInflater mInflater;
	private Handler mHandler;
	/**
	 * Read once in the constructor and compared with each message's sender and receiver ids. If it
	 * matches neither, both bubbles stay hidden.
	 */
	private String myUserId;
	private UserInfoBean friendUserInfo;

	public MessagesDetailAdapter(Context con,
			ArrayList<MessagesDetailInfo> list, Handler handler, UserInfoBean friendUserInfo) {
		this.context = con;
		messagesList = list;
		mHandler = handler;
		this.friendUserInfo = friendUserInfo;
		mInflater = LayoutInflater.from(context);
		myUserId = ServiceUtil.getUserId(context);

	}

	@Override
	public int getCount() {
		return messagesList.size();
	}

	@Override
	public Object getItem(int positon) {
		return (Object) messagesList.get(positon);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the row position, so it changes whenever the list is replaced or
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		final int index = position;
		
		String tiemData = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.social_message_detail_item, null);
			holder = new ViewHolder();

			holder.my_head = (ImageView) convertView.findViewById(R.id.my_head);

			holder.his_head = (ImageView) convertView.findViewById(R.id.his_head);

			holder.layoutInfoLeft = (RelativeLayout) convertView.findViewById(R.id.layoutInfoLeft);

			holder.layoutInfoRight = (RelativeLayout) convertView.findViewById(R.id.layoutInfoRight);

			holder.texMessage1 = (SFTextView) convertView.findViewById(R.id.texMessage1);

			holder.texMessage2 = (TextView) convertView.findViewById(R.id.texMessage2);

			holder.newMsg = (TextView) convertView.findViewById(R.id.newMsg);
			
			holder.layoutTiem = (RelativeLayout) convertView.findViewById(R.id.layoutTiem);

			holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			
			holder.myMsgStatus = (ProgressBar)convertView.findViewById(R.id.myMsgStatus);
			
			holder.btnSendFail = (ImageButton)convertView.findViewById(R.id.btnSendFail);
			
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// A non-null time is formatted with the pattern "yyyyMMddHHmmssSS". The result is also
		// stored back on the message through setTiemInfo.
		tiemData = messagesList.get(position).getCreateTm();
		if(tiemData!=null){
			String time = TimeStyleUtil.getDateShowStyle(tiemData,"yyyyMMddHHmmssSS");
			holder.txtTime.setText(time);
			messagesList.get(position).setTiemInfo(time);
		}else{
			holder.txtTime.setText("");
		}
		// A recycled row may still show the previous message's bubble, avatar or status, so every
		// optional view is hidden before this message decides what to show.
		holder.myMsgStatus.setVisibility(View.GONE);
		holder.btnSendFail.setVisibility(View.GONE);
		holder.my_head.setVisibility(View.GONE);
		holder.his_head.setVisibility(View.GONE);
		holder.layoutInfoLeft.setVisibility(View.GONE);
		holder.layoutInfoRight.setVisibility(View.GONE);
		if (myUserId.equals(messagesList.get(position).getSenderUserId())) {
			holder.my_head.setVisibility(View.VISIBLE);
			holder.layoutInfoRight.setVisibility(View.VISIBLE);
			holder.layoutInfoRight.setOnTouchListener(new MyTouchListener(context));
			// The text is cleared first because changetoFace only appends. Without this, a
			// recycled row would show the old text in front of the new.
			holder.texMessage2.setText("");
			changetoFace(holder.texMessage2,messagesList.get(position).getContent(),context);
			ServiceUtil.loadUserIconRound(messagesList.get(position).getSend_usr_img(),holder.my_head);
			// A sendStatus of 1 shows the progress spinner and 2 shows the retry button. Any other
			// value leaves both hidden.
			if(1 == messagesList.get(position).getSendStatus()){
				holder.myMsgStatus.setVisibility(View.VISIBLE);
			}else if(2 == messagesList.get(position).getSendStatus()){
				holder.myMsgStatus.setVisibility(View.GONE);
				holder.btnSendFail.setVisibility(View.VISIBLE);
			}
		} else if (myUserId.equals(messagesList.get(position)
				.getReceiverUserId())) {
			holder.his_head.setVisibility(View.VISIBLE);
			holder.layoutInfoLeft.setVisibility(View.VISIBLE);
			holder.layoutInfoLeft.setOnTouchListener(new MyTouchListener(context));
			holder.texMessage1.setText("");
			changetoFace(holder.texMessage1,messagesList.get(position).getContent(),context);
			
			ServiceUtil.loadUserIconRound(messagesList.get(position).getSend_usr_img(),holder.his_head);
			
			
			// 查看他人主页
			holder.his_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,HisUserPageActivity.class);
					intent.putExtra("userInfo", friendUserInfo);
					context.startActivity(intent);
				}
			});

			holder.newMsg.setVisibility(View.GONE);
			// The flag is switched to "false" on the model itself, so the new-message marker shows
			// only the first time this row is bound. After that, MESSAGE_REC_NEW is posted so the
			// activity can react.
			if ("true".equals(messagesList.get(position).getReceiverHasUnread())) {
				holder.newMsg.setVisibility(View.VISIBLE);
				messagesList.get(position).setReceiverHasUnread("false");
				Message msg = new Message();
				// 隐藏新消息提示
				msg.what = MessageDetailActivity.MESSAGE_REC_NEW;
				if (mHandler != null) {
					mHandler.sendMessage(msg);
				}
			}
		}
		// index is the final copy of position, so a click reports the row that was bound here. The
		// button hides itself before asking for a resend, with arg1 holding that row position.
		holder.btnSendFail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				Message msg = new Message();
				// 重新发送失败的消息
				msg.what = MessageDetailActivity.MESSAGE_SEND_AGAIN;
				msg.arg1 = index;
				if (mHandler != null) {
					mHandler.sendMessage(msg);
				}
			}
		});
		holder.layoutInfoRight.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View arg0) {
				// Opens a MessageDialog for this row, passing the sender nickname, the position, 0
				// and the Handler. Returning false leaves the long click unconsumed.
				new MessageDialog(context, messagesList.get(index).getSenderNickName(), index, 0,	mHandler);
				return false;
			}
			
		});
		holder.layoutInfoLeft.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View arg0) {
				new MessageDialog(context, messagesList.get(index).getSenderNickName(), index, 0,	mHandler);
				return false;
			}
			
		});
		
		return convertView;
	}

	/**
	 * Holds the views found once at inflate time, so recycled rows skip repeated findViewById
	 * lookups.
	 */
	final class ViewHolder {

		ImageView my_head;
		ImageView his_head;
		TextView txtTime;
		RelativeLayout layoutInfoLeft;
		RelativeLayout layoutInfoRight;
		SFTextView texMessage1;
		TextView texMessage2;
		TextView newMsg;
		RelativeLayout layoutTiem;
		ProgressBar myMsgStatus;
		ImageButton btnSendFail;
	}

	/**
	 * 将文本中的[表情]标记替换为assets/face下的表情图片
	 */
	public void changetoFace(TextView textv, String content, Context context) {
		// Works on the first "[" and the first "]" and then recurses on the rest of the text. For
		// example, "hi[smile]!" appends "hi", then an image from face/smile.png, then recurses on
		// "!", which has no brackets and is appended as is. Each call consumes at least one
		// character, so the recursion ends on text without both brackets. Null content appends
		// nothing.
		AssetManager am = context.getAssets();
		if (!TextUtils.isEmpty(content) && content.contains("[") && content.contains("]")) {
			int indextf = content.indexOf("[");
			int indextend = content.indexOf("]");
			if (indextend > indextf) {
				String face = content.substring(indextf
						+ "[".length(), indextend);
				String begintext;
				begintext = content.substring(0, indextf);
				textv.append(begintext);

				try {
					InputStream input = am.open("face/" + face + ".png");

					Bitmap bitmap = BitmapFactory.decodeStream(input);

					// The span covers the characters of the face name, so the name stays in the
					// underlying text behind the image.
					ImageSpan imageSpan = new ImageSpan(context, bitmap);

					SpannableString spannableString = new SpannableString(face);

					spannableString.setSpan(imageSpan, 0, face.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					textv.append(spannableString);
					changetoFace(textv,
							content.substring(indextend + "]".length()),context);
					
				} catch (IOException e) {
					e.printStackTrace();
					// If no asset matches, the "[" is kept as plain text and parsing resumes right
					// after it. For example, "[xyz]!" whose image is missing becomes "[" followed
					// by a recursion on "xyz]!". That remainder holds no "[", so it is appended
					// literally.
					textv.append(content.substring(indextf, indextf
							+ "[".length()));
					changetoFace(textv, content.substring(indextf
							+ "[".length()),context);
					
				}
			} else {
				// Here the first "]" comes before the first "[". Parsing resumes after that "]" so
				// the later bracket pair can still be matched.
				textv.append(content.substring(indextend, indextend + "]".length()));
				changetoFace(textv, content.substring(indextend + "]".length()),context);
			}
		} else if (content != null) {
			textv.append(content);
		}
	}
	
	public void dataChange(ArrayList<MessagesDetailInfo> list){
		
		// The caller's list becomes the backing list itself, so later in-place changes to it show
		// up on the next refresh.
		messagesList = list;
		notifyDataSetChanged();
	}

	public void dataChange(){
	
		// Used after the caller has changed the current list in place, so rows are rebound without
		// replacing the list.
		notifyDataSetChanged();
	}
}
