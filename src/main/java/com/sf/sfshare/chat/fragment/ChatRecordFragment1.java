/*
 * Shows chat records, one FriendinfoBean per friend, in a list with a header row.
 * onActivityCreated stores the root view and the activity, then builds the list before initData
 * runs. setChatRecordList can swap in new data later. Sorting and deletion change the shared
 * record list in place and then ask the adapter to refresh. Deletion also clears the stored
 * history and sends a broadcast.
 */
package com.sf.sfshare.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.FriendinfoBean;
import com.sf.sfshare.chat.adapter.ChatRecordAdapter;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

public class ChatRecordFragment1 extends Fragment {
	private FragmentActivity mActivity;
	private View mParent;

	private TextView txtNewChatCount;
	private ListView lViChatRecord;
	private ArrayList<FriendinfoBean> chatRecordList;
	private ChatRecordAdapter chatRecordAdapter;
	private View headView;

	public ChatRecordFragment1() {
	}

	public void setChatRecordList(ArrayList<FriendinfoBean> dataList) {
		this.chatRecordList = dataList;
		initData();
	}

	/**
	 * Replaces the matching record with the passed-in bean at index 0. The loop breaks right after
	 * the removal, so the for-each iterator is never used on the changed list. With no match, the
	 * order stays unchanged.
	 */
	public void againSortChatRecord(FriendinfoBean myFriendInfo) { // 移到最上面
		for (FriendinfoBean dbFriendInfo : chatRecordList) {
			String userid = dbFriendInfo.getUserid();
			if (userid.equals(myFriendInfo.getUserid())) {
				chatRecordList.remove(dbFriendInfo);
				chatRecordList.add(0, myFriendInfo);
				break;
			}
		}
		chatRecordAdapter.dataChange();
	}

	/**
	 * Call only after onActivityCreated, because mActivity is needed, and keep index within the
	 * list's range. Stored rows are deleted before the list entry is removed.
	 */
	public void deleteChatRecord(int index) {
		if (chatRecordList != null) {
			FriendinfoBean dFriendInfo = chatRecordList.get(index);
			doDeleteMessage(
					ServiceUtil.getUserInfo(mActivity).getUserName(),
					dFriendInfo.getUsername());
			chatRecordList.remove(index);
			chatRecordAdapter.dataChange();
		}
	}

	/**
	 * Removes chat_history rows for this user pair, mapping the other name through
	 * ServiceUtil.getNameformUser, then broadcasts the delete-history action.
	 */
	public void doDeleteMessage(String myUserName, String otherUserName) { // 清空聊天记录
		SQLUtil.delete(
				mActivity,
				"chat_history",
				"my_username=? and other_username=?",
				new String[] { myUserName,
						ServiceUtil.getNameformUser(otherUserName) });
		mActivity.sendBroadcast(new Intent("com.sf.sfshare.chatseting.deletehistory"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.social_chat_record, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mParent = getView();
		mActivity = getActivity();
		initView();
		initData();
	}

	private void initView() {
		lViChatRecord = (ListView) mParent.findViewById(R.id.lViChatRecord);
		headView = LayoutInflater.from(mActivity).inflate(R.layout.social_record_chat_item, null);
		lViChatRecord.addHeaderView(headView);
	}

	private void initData() {
	}

}
