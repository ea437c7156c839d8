/*
 * Shows each contact with name, phone and an invite button, and a grey letter header on the rows
 * whose position is in the letter-position list. setData swaps both lists and redraws. getView
 * builds a row once, keeps its views in a ViewHolder tag for reuse, and on each bind sets the
 * header, the text and a click listener. A click posts MSG_INVITE with that row's Contact to the
 * handler passed in.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.bean.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone contacts with an "invite" button each. A row that starts a letter's section (its position is
 * in the letter positions) shows the letter above it. The button sends message 3 with the Contact.
 */
public class ContactAdapter extends BaseAdapter {

	/**
	 * The what value of the message sent on an invite click; the handler has to check for it.
	 */
	public static final int MSG_INVITE = 3;

	private Context mContext;
	private Handler mHandler;
	private List<Contact> mContactList = new ArrayList<Contact>();
	private List<Integer> mLetterPositionList = new ArrayList<Integer>();

	public ContactAdapter(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public void setData(List<Contact> contactList, List<Integer> letterPositionList) {
		// A null list becomes an empty one, so getCount and contains never see null.
		mContactList = contactList == null ? new ArrayList<Contact>() : contactList;
		mLetterPositionList = letterPositionList == null ? new ArrayList<Integer>() : letterPositionList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mContactList.size();
	}

	@Override
	public Object getItem(int position) {
		return mContactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The base padding is 10 dp: at density 3 that is 30 px, and the letter header gets a
			// third of it, 10 px, above and below.
			int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			holder = new ViewHolder();
			holder.letterView = new TextView(mContext);
			holder.letterView.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
			holder.letterView.setTextColor(Color.DKGRAY);
			holder.letterView.setPadding(pad, pad / 3, pad, pad / 3);
			row.addView(holder.letterView);
			LinearLayout line = new LinearLayout(mContext);
			line.setGravity(Gravity.CENTER_VERTICAL);
			line.setPadding(pad, pad, pad, pad);
			LinearLayout texts = new LinearLayout(mContext);
			texts.setOrientation(LinearLayout.VERTICAL);
			holder.nameView = new TextView(mContext);
			holder.nameView.setTextColor(Color.BLACK);
			holder.phoneView = new TextView(mContext);
			holder.phoneView.setTextColor(Color.GRAY);
			texts.addView(holder.nameView);
			texts.addView(holder.phoneView);
			// Width 0 with weight 1 gives the name and phone column all the width the button does
			// not need, so the button sits at the right edge.
			line.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			holder.inviteBtn = new Button(mContext);
			holder.inviteBtn.setText("邀请");
			line.addView(holder.inviteBtn);
			row.addView(line);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Contact contact = mContactList.get(position);
		// A header shows only if the position is listed and the contact has a letter; otherwise it
		// is hidden with GONE, so a reused row drops a header left from its earlier contact.
		if (mLetterPositionList.contains(position) && contact.getLetter() != null) {
			holder.letterView.setVisibility(View.VISIBLE);
			holder.letterView.setText(contact.getLetter());
		} else {
			holder.letterView.setVisibility(View.GONE);
		}
		holder.nameView.setText(contact.getName());
		holder.phoneView.setText(contact.getTelphone());
		// The listener is set again on each bind because rows are reused; the final contact makes
		// the click send the contact this row shows now.
		holder.inviteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = mHandler.obtainMessage(MSG_INVITE);
				msg.obj = contact;
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}

	final class ViewHolder {
		TextView letterView, nameView, phoneView;
		Button inviteBtn;
	}
}
