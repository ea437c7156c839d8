/*
 * Adapts a friend list to an AdapterView and builds each row in code: a letter header above a line
 * with the head image, nickname and declaration. Rows are recycled through a ViewHolder kept as
 * the tag, so every bind resets the header, the texts, the image and both listeners. Both lists
 * are held by reference. dataChange swaps the friend list but keeps the letter positions object.
 */
package com.sf.sfshare.chat.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.bean.FriendinfoBean;
import com.sf.sfshare.chat.activity.ChatListActivity1;
import com.sf.sfshare.controls.SocialDialog;
import com.sf.sfshare.util.ServiceUtil;

import java.util.List;
import java.util.Locale;

/**
 * The friends list: head image, nickname and declaration; a row that starts a letter's section (its
 * position is in the letter positions) shows the letter above it. A tap opens the chat with the
 * friend; a long press offers to delete the friend (SocialDialog, message 1 with the index).
 */
public class SocialFriendsAdapter extends BaseAdapter {

	private FragmentActivity mActivity;
	private List<FriendinfoBean> mFriendList;
	private List<Integer> mLetterPositionList;
	private Handler mHandler;

	public SocialFriendsAdapter(FragmentActivity activity, List<FriendinfoBean> friendList,
			List<Integer> letterPositionList, Handler handler) {
		mActivity = activity;
		mFriendList = friendList;
		mLetterPositionList = letterPositionList;
		mHandler = handler;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before data arrives.
		return mFriendList == null ? 0 : mFriendList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFriendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Sizes are dp converted to pixels. At density 2.0, pad is 20 px, the header's
			// vertical padding is 20 / 3 = 6 px after integer division, and the head image is 80 x
			// 80 px.
			float density = mActivity.getResources().getDisplayMetrics().density;
			int pad = (int) (10 * density);
			LinearLayout row = new LinearLayout(mActivity);
			row.setOrientation(LinearLayout.VERTICAL);
			holder = new ViewHolder();
			holder.letterView = new TextView(mActivity);
			holder.letterView.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
			holder.letterView.setTextColor(Color.DKGRAY);
			holder.letterView.setPadding(pad, pad / 3, pad, pad / 3);
			row.addView(holder.letterView);
			LinearLayout line = new LinearLayout(mActivity);
			line.setGravity(Gravity.CENTER_VERTICAL);
			line.setPadding(pad, pad, pad, pad);
			holder.headView = new ImageView(mActivity);
			line.addView(holder.headView, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
			LinearLayout texts = new LinearLayout(mActivity);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(pad, 0, 0, 0);
			holder.nameView = new TextView(mActivity);
			holder.nameView.setTextColor(Color.BLACK);
			holder.signView = new TextView(mActivity);
			holder.signView.setTextColor(Color.GRAY);
			holder.signView.setSingleLine(true);
			texts.addView(holder.nameView);
			texts.addView(holder.signView);
			line.addView(texts);
			row.addView(line);
			// The holder goes in the tag so a recycled row skips building views and only rebinds.
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FriendinfoBean friend = mFriendList.get(position);
		String nickLetter = friend.getNickLetter();
		// Shows the header only for a section start with a non-empty nickLetter.
		// contains(position) boxes the int, so it matches equal Integer values.
		if (mLetterPositionList != null && mLetterPositionList.contains(position) && !TextUtils.isEmpty(nickLetter)) {
			holder.letterView.setVisibility(View.VISIBLE);
			// Shows only the first character, upper-cased with Locale.ENGLISH so the device locale
			// cannot change the result; "zhang" gives "Z".
			holder.letterView.setText(nickLetter.substring(0, 1).toUpperCase(Locale.ENGLISH));
		} else {
			// Hidden explicitly, otherwise a recycled row would keep the header of the row it
			// showed before.
			holder.letterView.setVisibility(View.GONE);
		}
		holder.nameView.setText(friend.getNickname());
		holder.signView.setText(friend.getDeclaration());
		ServiceUtil.loadUserIconRound(friend.getUsr_img(), holder.headView);
		// Set anew on every bind so a recycled row opens the friend it now shows, not the one it
		// was built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ChatListActivity1.class);
				// The whole FriendinfoBean goes in as the extra, which putExtra accepts only for
				// Serializable or Parcelable types.
				intent.putExtra("friendinfo", friend);
				mActivity.startActivity(intent);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new SocialDialog(mActivity, position, friend, SocialDialog.STYLE_FRIENDS, mHandler);
				// Returning true consumes the long press, so the click listener does not also open
				// the chat.
				return true;
			}
		});
		return convertView;
	}

	/**
	 * mLetterPositionList is kept, so headers follow whatever that same list object holds.
	 */
	public void dataChange(List<FriendinfoBean> friendList) {
		mFriendList = friendList;
		notifyDataSetChanged();
	}

	final class ViewHolder {
		TextView letterView, nameView, signView;
		ImageView headView;
	}
}
