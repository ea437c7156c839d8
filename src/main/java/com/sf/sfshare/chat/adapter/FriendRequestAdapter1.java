/*
 * Lists pending friend requests, each with an accept and an ignore button. Both buttons post a
 * request through DataRequestControl with the same ticket, user and friend parameters. The
 * callback object captures the bean at that row, removes it from the shared friendList on success,
 * redraws, and reports the outcome to the activity through the Handler. The activity's message
 * constants are used to signal waiting, success, failure and MSG_DESTROY once the list is empty.
 */
package com.sf.sfshare.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.FriendinfoBean;
import com.sf.sfshare.chat.activity.FriendRequestActivity1;
import com.sf.sfshare.parse.RemoveMsgBySubParser;
import com.sf.sfshare.util.ServiceUtil;

import java.util.HashMap;
import java.util.List;

public class FriendRequestAdapter1 extends BaseAdapter {

	/**
	 * Shared with the request callbacks, which remove beans from it, and replaced by datachange.
	 */
	public List<FriendinfoBean> friendList;
	private LayoutInflater mInflater;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();

	private Context context;

	private Handler mHandler;

	public FriendRequestAdapter1(Context con, List<FriendinfoBean> list,
			Handler handler) {
		friendList = list;
		mInflater = LayoutInflater.from(con);
		context = con;
		mHandler = handler;
	}

	@Override
	public int getCount() {
		return friendList.size();
	}

	@Override
	public Object getItem(int positon) {
		return friendList.get(positon);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.friend_item_request, null);
			holder = new ViewHolder();
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.head_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.name_tv);
			holder.signtext = (TextView) convertView
					.findViewById(R.id.sign_tv);
			holder.btn = (Button) convertView
					.findViewById(R.id.verifyBtn);
			holder.ignoreBtn = (Button) convertView
					.findViewById(R.id.ignoreBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 加载头像
		if (friendList.get(position).getUsr_img() != null) {
			imageLoader.loadDrawable(friendList.get(position).getUsr_img(),
					holder.iconView, new AsyncImageLoader.ImageCallBack() {
						@Override
						public void imageLoaded(String imageUrl,
								Drawable imageDrawable, ImageView imgView) {
							// A loaded drawable is cast to BitmapDrawable and shown with rounded
							// corners; a null drawable falls back to the default avatar.
							if (imageDrawable != null && imgView != null) {
								// 变成圆角
								imgView.setImageBitmap(PictureUtils
										.getRoundedCornerBitmap(((BitmapDrawable) imageDrawable)
												.getBitmap()));
							} else if (imageDrawable == null) {
								imgView.setImageResource(R.drawable.avatar1);
							}
						}
					});
		} else {
			holder.iconView.setImageResource(R.drawable.avatar1);
		}
		holder.name.setText(friendList.get(position).getNickname());

		// 显示个性签名
		if(TextUtils.isEmpty(friendList.get(position).getDeclaration())){
			holder.signtext.setText(context.getString(R.string.edit_info_declaration)+":"+context.getString(R.string.no_declaration));
		}else{
			holder.signtext.setText(context.getString(R.string.edit_info_declaration)+":"+friendList.get(position).getDeclaration());
		}
		
		

		// Alternates row backgrounds: odd positions such as 3 are white, even ones such as 2
		// transparent.
		if (position % 2 != 0) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		final int index = position;
		// Re-enabled on every bind because a recycled view, or a row redrawn after a failed
		// accept, may still carry the disabled state set in onClick.
		holder.btn.setEnabled(true);
		holder.btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling the button blocks repeated taps until the row is bound again.
				v.setEnabled(false);
				mHandler.sendEmptyMessage(FriendRequestActivity1.MSG_PASS_WAIT);
				// The friend id is read from friendList at click time, using the index of the row
				// as it was bound.
				String friendId = friendList.get(index).getUserid();

				passFriend(friendId, index);
			}
		});
		
		holder.ignoreBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String friendId = friendList.get(index).getUserid();
				ignoreFriend(friendId,index);
			}
		});

		return convertView;
	}

	/**
	 * Sends the accept request as a POST tagged "passFriend"; RequestData handles the result and
	 * captures the bean at index when it is built.
	 */
	protected void passFriend(String firendId, int index) {
		DataRequestControl.getInstance().requestData(
				new RequestData(new RemoveMsgBySubParser(),index), "passFriend",
				"https://app.example/service/passFriendCheck",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(context, false), getparamMap(firendId));
	}

	/**
	 * Parameters are the session ticket, the current user's id and the requesting friend's id.
	 */
	private HashMap<String, String> getparamMap(String firendId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ticket", ServiceUtil.getTicket(context));
		map.put("userId", ServiceUtil.getUserId(context));
		map.put("friendUserId", firendId);
		return map;
	}

	/*************************************************************************************** 
	 * 忽略
	 ***************************************************************************************/
	private void ignoreFriend(String firendId,int index){
		// Checks that index is inside the list before sending the ignore request. The bean is
		// removed only in RequestDeleteFriend.sucess, so the notify and the empty check here see
		// the list as it stands after requestData returns.
		if(friendList!=null){
			if(index<friendList.size()){
				doDeleteFriend(firendId,index);	
				mHandler.sendEmptyMessage(FriendRequestActivity1.MSG_SHOW_DIALOG);
				notifyDataSetChanged();
				if(friendList.size()==0){
					mHandler.sendEmptyMessage(FriendRequestActivity1.MSG_DESTROY);
				}
			}
		}
	}
	
	/**
	 * 删除好友
	 * @param firendId
	 */
	protected void doDeleteFriend(String firendId,int index) {
		// Same parameters as passFriend, but tagged "deleteFriend" to its own endpoint, with
		// RequestDeleteFriend as callback.
		DataRequestControl.getInstance().requestData(
				new RequestDeleteFriend(new RemoveMsgBySubParser(),index), "deleteFriend",
				"https://app.example/service/deleteFriend",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(context, false), getparamMap(firendId));
	}

	/**
	 * Replaces the list reference and redraws; the callbacks pass friendList itself, so there it
	 * only triggers a redraw.
	 */
	public void datachange(List<FriendinfoBean> list) {
		friendList = list;
		this.notifyDataSetChanged();
	}

	final class ViewHolder {
		ImageView iconView;
		TextView name;
		TextView signtext;
		Button btn;
		Button ignoreBtn;
	}
	
	/**
	 * Callback for an accept request. The bean is captured when the request is built, so removal
	 * finds it by equals even if other rows moved it.
	 */
	class RequestData extends RequestObject {
		int index = 0;
		
		public RequestData(BaseParse dataparse,int index) {
			super(dataparse);
			this.index = index;
			// E.g. built for index 2; if row 0 is removed meanwhile, the bean sits at 1, but
			// remove(item) still removes that bean.
			this.item = friendList.get(index);
		}

		FriendinfoBean item;

		@Override
		public void sucess(ResultData result) {
			// On success the bean is removed and MSG_PASS_SUCCESS sent, otherwise MSG_PASS_FAIL;
			// in both cases an empty list also sends MSG_DESTROY.
			boolean success = result.getIs_success();
			if (success) {
				if(friendList!=null && friendList.size()>0){
					friendList.remove(item);
				}
				datachange(friendList);
				mHandler.sendEmptyMessage(FriendRequestActivity1.MSG_PASS_SUCCESS);
			} else {
				mHandler.sendEmptyMessage(FriendRequestActivity1.MSG_PASS_FAIL);
			}
			if(friendList.size()==0){
				mHandler.sendEmptyMessage(FriendRequestActivity1.MSG_DESTROY);
			}

		}

		@Override
		public void Fail(int failCode, String failInfo) {
			// The redraw after the failure message rebinds the rows, which re-enables the accept
			// button that was disabled on click.
			mHandler.sendEmptyMessage(FriendRequestActivity1.MSG_PASS_FAIL);
			notifyDataSetChanged();
		}
	}

	/**
	 * Callback for an ignore request; a reply with is_success false sends no message.
	 */
	class RequestDeleteFriend extends RequestObject {
		int index = 0;
		
		public RequestDeleteFriend(BaseParse dataparse,int index) {
			super(dataparse);
			this.index = index;
			this.item = friendList.get(index);
		}

		FriendinfoBean item;

		@Override
		public void sucess(ResultData result) {
			boolean success = result.getIs_success();
			if (success) {
				if(friendList!=null && friendList.size()>0){
					friendList.remove(item);
				}
				datachange(friendList);
				
				mHandler.sendEmptyMessage(FriendRequestActivity1.MSG_IGNORE_SUCCESS);
				if(friendList.size()==0){
					mHandler.sendEmptyMessage(FriendRequestActivity1.MSG_DESTROY);
				}
			} 

		}

		@Override
		public void Fail(int failCode, String failInfo) {
			// Transport or server failure reported through Fail sends MSG_IGNORE_FAIL and leaves
			// the list unchanged.
			mHandler.sendEmptyMessage(FriendRequestActivity1.MSG_IGNORE_FAIL);
		}
	}
}
