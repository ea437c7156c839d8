/*
 * Shows one row per conversation, built in code: a weighted text column on the left and a
 * time-and-count column on the right. Rows are recycled through a ViewHolder in the tag, so each
 * bind resets the texts, the badge visibility and both listeners. Deleting is not done here. The
 * long-press menu only posts MSG_DELETE to the handler given at construction, which leaves the
 * owner to change the list and call a dataChange method.
 */
package com.sf.sfshare.chat.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.bean.UnreadMessagesInfo;
import com.sf.sfshare.chat.activity.MessageDetailActivity;
import com.sf.sfshare.chat.bean.TimeStyleUtil;

import java.util.List;

/**
 * Private-message conversations: the friend's nickname, the last message, its time and the unread
 * count. A tap opens the conversation (MessageDetailActivity); a long press offers to delete it,
 * which sends message 1 with the row index in arg1.
 */
public class UnreadMessagesAdapter extends BaseAdapter {

	/**
	 * Public so the receiving handler can match msg.what against it.
	 */
	public static final int MSG_DELETE = 1;

	private FragmentActivity mActivity;
	private List<UnreadMessagesInfo> mDataList;
	private Handler mHandler;

	public UnreadMessagesAdapter(FragmentActivity activity, List<UnreadMessagesInfo> dataList, Handler handler) {
		mActivity = activity;
		mDataList = dataList;
		mHandler = handler;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// 10 dp in pixels: at density 3.0, pad is 30 px and the badge's side padding is 15 px.
			int pad = (int) (10 * mActivity.getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(mActivity);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			LinearLayout texts = new LinearLayout(mActivity);
			texts.setOrientation(LinearLayout.VERTICAL);
			holder = new ViewHolder();
			holder.nameView = new TextView(mActivity);
			holder.nameView.setTextColor(Color.BLACK);
			holder.nameView.setTextSize(16);
			holder.msgView = new TextView(mActivity);
			holder.msgView.setTextColor(Color.GRAY);
			holder.msgView.setSingleLine(true);
			texts.addView(holder.nameView);
			texts.addView(holder.msgView);
			// Width 0 with weight 1 makes the text column take the space the right column leaves,
			// which pushes the time and badge to the edge.
			row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			LinearLayout right = new LinearLayout(mActivity);
			right.setOrientation(LinearLayout.VERTICAL);
			right.setGravity(Gravity.RIGHT);
			holder.timeView = new TextView(mActivity);
			holder.timeView.setTextColor(Color.GRAY);
			holder.countView = new TextView(mActivity);
			holder.countView.setTextColor(Color.WHITE);
			holder.countView.setBackgroundColor(Color.RED);
			holder.countView.setPadding(pad / 2, 0, pad / 2, 0);
			right.addView(holder.timeView);
			right.addView(holder.countView);
			row.addView(right);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final UnreadMessagesInfo info = mDataList.get(position);
		holder.nameView.setText(info.getFriendNickName());
		holder.msgView.setText(info.getLastMsg());
		String time = info.getLatestMessageCreateAt();
		// Times are read with "yyyyMMddHHmmssSS". A null time shows empty, and an unparsable one
		// also ends as "" because getDateShowStyle catches the failure.
		holder.timeView.setText(time == null ? "" : TimeStyleUtil.getDateShowStyle(time, "yyyyMMddHHmmssSS"));
		String count = info.getUnReadCount();
		// Null, "" and "0" hide the badge, and "3" shows it. "00" would show, since only the exact
		// text "0" counts as none.
		boolean hasUnread = !TextUtils.isEmpty(count) && !"0".equals(count);
		holder.countView.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
		// Set even when hidden, so a recycled badge never keeps a stale count.
		holder.countView.setText(count);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, MessageDetailActivity.class);
				// The row's id is sent as subjectId, along with the friend's id, nickname and
				// unread count.
				intent.putExtra("subjectId", info.getId());
				intent.putExtra("friendUserId", info.getFriendUserId());
				intent.putExtra("friendNickName", info.getFriendNickName());
				intent.putExtra("unReadCount", info.getUnReadCount());
				mActivity.startActivity(intent);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The dialog has a single item, so the which index is never read.
				new AlertDialog.Builder(mActivity).setTitle(info.getFriendNickName())
						.setItems(new String[] { "删除该私信" }, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Message msg = mHandler.obtainMessage(MSG_DELETE);
								// arg1 holds the position captured when this row was last bound.
								msg.arg1 = position;
								mHandler.sendMessage(msg);
							}
						}).show();
				return true;
			}
		});
		return convertView;
	}

	/** Redraws after the list was changed in place. */
	public void dataChange() {
		notifyDataSetChanged();
	}

	public void dataChange(List<UnreadMessagesInfo> dataList) {
		mDataList = dataList;
		notifyDataSetChanged();
	}

	final class ViewHolder {
		TextView nameView, msgView, timeView, countView;
	}
}
