/*
 * Hosts four fragments in a ViewPager whose tabs stay in step with it both ways: a tap moves the
 * pager, and a page change re-highlights the tabs. The static mDataUpdeteHandler is the entry
 * point for outside updates. Most of its cases, as well as onResume and setup, end in
 * setNewCountViews, which reads SocialService's shared counts into the tab badges, the friends
 * page badge and the message and circle fragments. Most fragment calls that touch views first
 * check getView() != null, because a page's view may not exist yet.
 */
package com.sf.sfshare.chat.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.FriendListData;
import com.sf.sfshare.bean.FriendinfoBean;
import com.sf.sfshare.chat.bean.SocialStatusInfo;
import com.sf.sfshare.chat.fragment.CircleFragment;
import com.sf.sfshare.chat.fragment.FriendsFragment;
import com.sf.sfshare.chat.fragment.MessagesRecordFragment;
import com.sf.sfshare.chat.fragment.NoticeFragment;
import com.sf.sfshare.chat.service.SocialService;

/**
 * 消息页（首页第三个标签）：消息、好友、分享圈、通知四页；SocialService 等通过 mDataUpdeteHandler
 * 送来数据和新消息数（110 好友列表、120 聊天记录、1299 提醒数、1300/1301 消息列表、1302 公众号）。
 */
public class SocialMainActivity extends FragmentActivity {

	/** 页面存在时非空，onDestroy 后为 null，发送方需先判断 */
	public static DataUpdeteHandler mDataUpdeteHandler = null;

	/**
	 * These fields are the same instances that getItem returns, so the handler reaches the pages
	 * through them.
	 */
	private MessagesRecordFragment messagesRecordFragment = new MessagesRecordFragment();
	private FriendsFragment friendsFragment = new FriendsFragment();
	private CircleFragment circleFragment = new CircleFragment();
	private NoticeFragment noticeFragment = new NoticeFragment();
	/**
	 * Array order is page order and must match tabViews: 0 messages, 1 friends, 2 circle, 3
	 * notice.
	 */
	private Fragment[] fragments = { messagesRecordFragment, friendsFragment, circleFragment, noticeFragment };

	private ViewPager viewPager;
	private View[] tabViews;
	private TextView txtMessageCount, txtFriendCount, txtCircleCount;

	/**
	 * 新消息提示：数量大于 0 时显示（超过 99 显示 99+），否则隐藏。
	 */
	public static void setNewMsgWarnControlStyle(TextView textView, int newCount) {
		// Example: 5 shows "5" and 150 shows "99+". Zero or a negative count empties the text and
		// sets GONE, so the badge takes no space.
		if (newCount > 0) {
			textView.setText(newCount > 99 ? "99+" : String.valueOf(newCount));
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setText("");
			textView.setVisibility(View.GONE);
		}
	}

	/**
	 * An inner class, so handleMessage can reach the fragments. It is created with no Looper in
	 * onCreate, so it runs on the main thread, which the view updates need.
	 */
	@SuppressLint("HandlerLeak")
	public class DataUpdeteHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SocialService.FRIENDLIST_LOAD_SUCESS:
				// The friend list is applied only when the message carries one; the badges are
				// refreshed either way.
				if (msg.obj != null) {
					friendsFragment.setFriendList(((FriendListData) msg.obj).getFriendinfolist());
				}
				// Uses SocialService's copy of the public account info, applied only once the
				// messages page has a view to draw into.
				if (messagesRecordFragment.getView() != null && SocialService.getPublicInfo() != null) {
					messagesRecordFragment.setPublicViewInfo(SocialService.getPublicInfo());
				}
				setNewCountViews();
				break;
			// These two carry nothing that is read here; only the badges are redrawn from the
			// shared counts.
			case SocialService.CHAT_RECORD_LOAD_SUCESS:
			case 1299:
				setNewCountViews();
				break;
			case 1300:
				if (messagesRecordFragment.getView() != null) {
					messagesRecordFragment.dataChange(msg.getData());
				}
				setNewCountViews();
				break;
			// Updates unread counts on the messages page only; the tab badges are not recomputed
			// in this case.
			case 1301:
				if (messagesRecordFragment.getView() != null) {
					messagesRecordFragment.unreadCountChange(msg.getData());
				}
				break;
			// Here the public account info comes in msg.obj instead of from SocialService.
			case 1302:
				if (messagesRecordFragment.getView() != null) {
					messagesRecordFragment.setPublicViewInfo((FriendinfoBean) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_main);
		initView();
		// Created before asking SocialService to resend, so replies to SOCIAL_ALL_DATA_GET find a
		// non-null handler.
		mDataUpdeteHandler = new DataUpdeteHandler();
		// 让 SocialService 重新送出缓存的好友、聊天记录和提醒数
		if (SocialService.socialServiceHandler != null) {
			SocialService.socialServiceHandler.sendEmptyMessage(SocialService.SOCIAL_ALL_DATA_GET);
		}
	}

	private void initView() {
		txtMessageCount = (TextView) findViewById(R.id.txtMessageCount);
		txtFriendCount = (TextView) findViewById(R.id.txtFriendCount);
		txtCircleCount = (TextView) findViewById(R.id.txtCircleCount);
		tabViews = new View[] { findViewById(R.id.layoutTabMessage), findViewById(R.id.layoutTabFriend),
				findViewById(R.id.layoutTabCircle), findViewById(R.id.layoutTabNotice) };
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// A limit of 4 with 4 pages keeps all pages instantiated together instead of dropping the
		// off-screen ones.
		viewPager.setOffscreenPageLimit(fragments.length);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		// Swipes and tab taps both end here, so the highlight follows the pager whichever way the
		// page changed.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setSelectedTab(position);
			}
		});
		for (int i = 0; i < tabViews.length; i++) {
			// Copied into a final local so each listener keeps its own tab index.
			final int index = i;
			tabViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
		}
		// Called directly because onPageSelected does not fire for the initial page.
		setSelectedTab(0);
		setNewCountViews();
	}

	private void setSelectedTab(int position) {
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setSelected(i == position);
			// The selected tab is white and the others light grey.
			tabViews[i].setBackgroundColor(i == position ? 0xffffffff : 0xfff2f2f2);
		}
	}

	/** 各标签的新消息数：消息（聊天+私信）、好友请求、分享圈 */
	private void setNewCountViews() {
		SocialStatusInfo info = SocialService.getmSocialStatusInfo();
		// Example: 3 new chats plus 2 new private letters show 5 on the messages tab.
		setNewMsgWarnControlStyle(txtMessageCount, info.getNewMsgCount() + info.getNewLetterCount());
		setNewMsgWarnControlStyle(txtFriendCount, info.getNewFriendCount());
		// Looked up on every call because this badge exists only after the friends fragment has
		// built its layout.
		TextView txtNewFriendCount = friendsFragment.getView() == null ? null // 好友页“新的朋友”一栏
				: (TextView) friendsFragment.getView().findViewById(R.id.txtNewFriendCount);
		if (txtNewFriendCount != null) {
			setNewMsgWarnControlStyle(txtNewFriendCount, info.getNewFriendCount());
		}
		setNewMsgWarnControlStyle(txtCircleCount, info.getNewCircleCount());
		messagesRecordFragment.setNewChatCount();
		if (circleFragment.getView() != null) {
			circleFragment.setNewMsgViewLayoutStyle(SocialService.circleNewPraiseIds, SocialService.circleNewCommentIds);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setNewCountViews();
	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy so senders that check for null stop posting. Clearing the
		// static reference also stops it from keeping this activity alive through the inner
		// handler.
		mDataUpdeteHandler = null;
		super.onDestroy();
	}
}
