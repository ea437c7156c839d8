/*
 * Shows the user's conversation list in a pull-to-refresh list, with a header holding two fixed
 * rows (a record-chat entry with a new-chat badge and a public account entry) and a footer for
 * loading more. On activity creation it reads cached conversations on a worker thread, shows them
 * on the UI thread, and fetches from the server when the cache is empty or refreshSign is set. A
 * refresh resets sPage to 1 and replaces the list, while load-more increments sPage and appends,
 * undoing the increment on failure. The static list is handed to SocialService through
 * notifyService, and the adapter asks for deletions through mHandler.
 */
package com.sf.sfshare.chat.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.FriendinfoBean;
import com.sf.sfshare.bean.UnreadMessagesBean;
import com.sf.sfshare.bean.UnreadMessagesInfo;
import com.sf.sfshare.chat.activity.ChatListActivity1;
import com.sf.sfshare.chat.activity.RecordChatListActivity;
import com.sf.sfshare.chat.activity.SocialMainActivity;
import com.sf.sfshare.chat.adapter.UnreadMessagesAdapter;
import com.sf.sfshare.chat.bean.TimeStyleUtil;
import com.sf.sfshare.chat.service.SocialService;
import com.sf.sfshare.parse.UnreadMessagesParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.HashMap;
import java.util.List;

public class MessagesRecordFragment extends Fragment {

	private final static String TAG = MessagesRecordFragment.class.getName();
	private FragmentActivity mActivity;
	private View mParent;

	/**
	 * Static, so it is shared by every instance of the fragment: replaced on refresh, appended to
	 * on load-more, and sent to SocialService as msg.obj.
	 */
	private static List<UnreadMessagesInfo> mUnreadMessagesList;
	private UnreadMessagesAdapter mUnreadMessagesAdapter;

	public static final int LOAD_TYPE_FRESHEN = 0;
	public static final int LOAD_TYPE_MORE = 1;

	private static int pageSize = 50;
	/**
	 * One-based page number sent with each request; static, so it outlives the fragment view.
	 */
	private static int sPage = 1;
	/**
	 * When true as cached data is shown, getCahceData forces a network refresh; any successful
	 * load clears it.
	 */
	public static boolean refreshSign = false;

	private View headView;

	private View moreView;
	private TextView txtMore;
	private CharSequence txtMoreDefault;

	private SwipeRefreshLayout swipeLayout;

	private ProgressBar progressLoadMore;

	private ListView lViChatRecord;

	/**
	 * Gate for scroll-triggered loading: cleared when a scroll load starts and set true again on
	 * success or failure, so repeated idle events at the bottom don't stack requests. The footer
	 * click path does not clear it.
	 */
	private boolean loadMore = true;

	/**
	 * True when the last fetched page was full, meaning more pages may exist.
	 */
	private boolean refreshType = false;

	private TextView txtNewChatCount;

	private FriendinfoBean publicInfoBean;
	private ImageView imgViewPublicIcon;
	private TextView txtPublicName;
	private TextView txtPublicNewMsgCount;
	private TextView txtPublicTime;
	private TextView txtPublicSign;

	/**
	 * A true "beStatus" only redraws the adapter from the current list; false runs a full refresh
	 * from page 1.
	 */
	public void dataChange(Bundle mBuddle) {

		boolean beStatus = mBuddle.getBoolean("beStatus");

		if (beStatus) {
			if (mUnreadMessagesAdapter != null) {
				mUnreadMessagesAdapter.dataChange();
			}
		} else {
			requestDataEffect();
		}

	}

	public void againSortMessageList() {
		mUnreadMessagesAdapter.dataChange();
	}

	/**
	 * Finds the first conversation whose id equals subjectId, sets its unread count to "0",
	 * redraws and informs the service. Exceptions, such as the list not yet being loaded, are
	 * swallowed.
	 */
	public void unreadCountChange(Bundle mBuddle) {

		String subjectId = mBuddle.getString("subjectId");

		try {
			for (UnreadMessagesInfo mUnreadMessagesInfo : mUnreadMessagesList) {

				if (mUnreadMessagesInfo.getId().equals(subjectId)) {

					int newUnreadCount = 0;
					mUnreadMessagesInfo.setUnReadCount(newUnreadCount + "");

					mUnreadMessagesAdapter.dataChange();

					notifyService(2018);

					break;
				}

			}
		} catch (Exception e) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.social_message_record, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView and getActivity are read here because both are needed by initView and initData;
		// initView runs first because initData's callbacks use the list view and header views.
		mParent = getView();
		mActivity = getActivity();
		
		initView();
		initData();
	}

	private void initView() {

		swipeLayout = (SwipeRefreshLayout) mParent
				.findViewById(R.id.swipe_refresh);

		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// Resetting to the first page makes the result replace the list rather than
				// append.
				sPage = 1;

				requestUnreadMessagesData(mActivity, LOAD_TYPE_FRESHEN);

				// The spinner is hidden after a fixed 1200 ms, whether or not the request has
				// finished.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeLayout.setRefreshing(false);
					}
				}, 1200);
			}
		});

		swipeLayout.setColorScheme(R.color.holo_red_light1,
				R.color.holo_red_light2, R.color.holo_red_light3,
				R.color.holo_red_light4);

		lViChatRecord = (ListView) mParent.findViewById(R.id.lViChatRecord);
		lViChatRecord.setOnScrollListener(mOnScrollListener);

		initListViewHeadView();
		initListViewBottomView();

		// Header and footer are added here, before any adapter is set in initData or dataLoad, as
		// older ListView versions require.
		lViChatRecord.addHeaderView(headView);
		lViChatRecord.addFooterView(moreView);

	}
	
	/**
	 * A page shorter than pageSize is taken as the last one. With pageSize 50, a page of 37 hides
	 * the footer and sets refreshType false; a page of 50 shows it and sets refreshType true.
	 */
	private void setRefreshMode(int pageSize,int listSize) {
		if (listSize<pageSize){
			moreView.setVisibility(View.GONE);
			refreshType = false;
		}else{
			moreView.setVisibility(View.VISIBLE);
			refreshType = true;
		}
	} 
	
	/**
	 * The header is one inflated layout holding two clickable rows.
	 */
	private void initListViewHeadView() {
		headView = LayoutInflater.from(mActivity).inflate(
				R.layout.social_record_chat_item, null);

		RelativeLayout layoutBgRecordChat = (RelativeLayout) headView
				.findViewById(R.id.layoutBg1);

		txtNewChatCount = (TextView) headView
				.findViewById(R.id.txtNewChatCount);

		layoutBgRecordChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, RecordChatListActivity.class);
				intent.putExtra("friendinfo",
						SocialService.circleNewFriendinfo);
				startActivity(intent);
			}
		});

		imgViewPublicIcon = (ImageView) headView
				.findViewById(R.id.imgViewPublicIcon);
		txtPublicName = (TextView) headView.findViewById(R.id.txtPublicName);
		txtPublicNewMsgCount = (TextView) headView
				.findViewById(R.id.txtPublicNewMsgCount);
		txtPublicTime = (TextView) headView.findViewById(R.id.txtPublicTime);
		txtPublicSign = (TextView) headView.findViewById(R.id.txtPublicSign);

		RelativeLayout layoutBgPublic = (RelativeLayout) headView
				.findViewById(R.id.layoutBg2);

		layoutBgPublic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (publicInfoBean != null) {
					// Clears the badge locally before opening the chat screen.
					publicInfoBean.setNewMsgCount(0);

					setPublicViewInfo(publicInfoBean);

					Intent intent = new Intent();
					intent.setClass(mActivity, ChatListActivity1.class);
					intent.putExtra("friendinfo", publicInfoBean);
					startActivity(intent);
				}

			}
		});

		// Default public account entry, shown until getCahceData supplies one from
		// SocialService.getPublicInfo().
		FriendinfoBean usetInfoBean = new FriendinfoBean();
		usetInfoBean.setUserid("00000000000000000000800000000156");
		usetInfoBean.setUsername("10000000000");
		usetInfoBean.setNickname("官方团队");
		usetInfoBean
				.setUsr_img("http://img.service.example/imgserver/191/w_6d396458d539498d9d221b4c372ae0c7.png");


		publicInfoBean = usetInfoBean;

		setPublicViewInfo(publicInfoBean);

	}

	private void initListViewBottomView() {
		moreView = LayoutInflater.from(mActivity).inflate(
				R.layout.social_share_circle_bottom, null);
		moreView.setVisibility(View.GONE);
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreData();
			}
		});
		txtMore = (TextView) moreView.findViewById(R.id.txtMore);
		// Keeps the footer's original text so a successful load-more can restore it.
		txtMoreDefault = txtMore.getText();
		progressLoadMore = (ProgressBar) moreView
				.findViewById(R.id.progressLoadMore);
	}

	/**
	 * The page is incremented before the request; Fail decrements it, so a retry asks for the same
	 * page.
	 */
	private void loadMoreData() {
		setListViewBottomStyle(true);
		sPage++;
		requestUnreadMessagesData(mActivity, LOAD_TYPE_MORE);
	}

	/**
	 * True shows the loading text and progress bar; false shows the load-failure text and hides
	 * the bar.
	 */
	private void setListViewBottomStyle(boolean status) {
		if (status) {
			txtMore.setText(R.string.waiting);
			progressLoadMore.setVisibility(View.VISIBLE);
		} else {
			txtMore.setText(R.string.loadFail);
			progressLoadMore.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing until initView has found the list view, so calls that arrive before the view
	 * exists are ignored.
	 */
	public void requestDataEffect() {
		if (lViChatRecord != null) {
			swipeLayout.setRefreshing(true);
			sPage = 1;
			requestUnreadMessagesData(mActivity, LOAD_TYPE_FRESHEN);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					swipeLayout.setRefreshing(false);
				}
			}, 1200);
		}
	}

	private void initData() {
		getCahceData();
	}

	public void getCahceData() {
		// The cache is read on a worker thread; results are applied through runOnUiThread because
		// they touch views.
		new Thread() {
			@Override
			public void run() {

				final List<UnreadMessagesInfo> unreadMessagesList = SocialService
						.giveMessageRecordCacheData();

				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						mUnreadMessagesList = unreadMessagesList;

						if (mUnreadMessagesList != null && mActivity != null) {
							if (mUnreadMessagesAdapter == null) {
								mUnreadMessagesAdapter = new UnreadMessagesAdapter(
										mActivity, mUnreadMessagesList, mHandler);

								lViChatRecord
										.setAdapter(mUnreadMessagesAdapter);
							} else {
								mUnreadMessagesAdapter
										.dataChange(mUnreadMessagesList);
							}

							// An empty cache or a pending refreshSign triggers a network refresh.
							if (mUnreadMessagesList.size() == 0
									|| refreshSign) {
								requestDataEffect();
							}
						}

						// Replaces the default public entry with the service's version, if it has
						// one.
						FriendinfoBean mFriendinfoBean = SocialService
								.getPublicInfo();

						if (mFriendinfoBean != null) {

							setPublicViewInfo(mFriendinfoBean);

						}

						setNewChatCount();

						// Removes the activity's waiting indicator once cached data has been
						// shown.
						WaitingManagerUtil.dismissWaitingView(mActivity);
					}
				});
			}
		}.start();
	}

	/**
	 * Stores the bean as the current public entry and fills its row; a missing receive time shows
	 * as blank. An exception leaves the row partly filled.
	 */
	public void setPublicViewInfo(FriendinfoBean mPublicInfoBean) {

		try {
			publicInfoBean = mPublicInfoBean;

			txtPublicName.setText(publicInfoBean.getNickname());

			ServiceUtil.loadUserIconRound(publicInfoBean.getUsr_img(),
					imgViewPublicIcon);

			String tiemData = publicInfoBean.getMsgReceiveTime();

			if (tiemData != null) {
				txtPublicTime.setText(TimeStyleUtil
						.getDateShowStyle(tiemData));
			} else {
				txtPublicTime.setText("");
			}

			int newMsgCount = publicInfoBean.getNewMsgCount();
			SocialMainActivity.setNewMsgWarnControlStyle(txtPublicNewMsgCount,
					newMsgCount);

		} catch (Exception e) {
		}
	}

	/**
	 * The header badge comes from the service's global status count; it is skipped if the header
	 * is not yet built.
	 */
	public void setNewChatCount() {
		int newMsgCount = SocialService.getmSocialStatusInfo()
				.getNewMsgCount();

		if (txtNewChatCount != null) {
			SocialMainActivity.setNewMsgWarnControlStyle(txtNewChatCount,
					newMsgCount);
		}
	}

	/**
	 * requestType is captured by the callbacks to choose between replace and append; pageSize and
	 * sPage are read at call time.
	 */
	private void requestUnreadMessagesData(Context con, final int requestType) {

		RequestObject request = new RequestObject(new UnreadMessagesParse()) {
			@Override
			public void sucess(ResultData mResultData) {
				Log.v(TAG, ".......requestShareCircleData() result="
						+ mResultData);

				dataLoad(mResultData, requestType);

				if (LOAD_TYPE_MORE == requestType) {
					txtMore.setText(txtMoreDefault);
					progressLoadMore.setVisibility(View.GONE);
				}

				// Re-enables scroll loading and clears the pending-refresh flag after any
				// successful response.
				loadMore = true;

				refreshSign = false;

			}

			@Override
			public void Fail(int failCode, String failInfo) {
				ServiceUtil.doFail(failCode, failInfo, mActivity);
				loadMore = true;
				// Only a load-more failure marks the footer as failed and steps the page back.
				if (LOAD_TYPE_MORE == requestType){
					setListViewBottomStyle(false);
					sPage--;
				}
			}
		};

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ticket", ServiceUtil.getTicket(con));
		paramMap.put("userId", ServiceUtil.getUserId(con));
		paramMap.put("pageSize", String.valueOf(pageSize));
		paramMap.put("sPage", String.valueOf(sPage));

		DataRequestControl.getInstance().requestData(request,

				"loadMessages", "https://api.service.example/service/messageFriends",

				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(con, false), paramMap);
	}

	/**
	 * index is the row position the adapter reported; on success that position is removed from the
	 * shared list.
	 */
	private void deleteUserMessagesData(Context con, String subjectId,
			final int index) {

		RequestObject request = new RequestObject(new UnreadMessagesParse()) {
			@Override
			public void sucess(ResultData mResultData) {
				Log.v(TAG, ".......deleteUserMessagesData() result");

				mUnreadMessagesList.remove(index);
				mUnreadMessagesAdapter.dataChange();
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				ServiceUtil.doFail(failCode, failInfo, mActivity);
			}
		};

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ticket", ServiceUtil.getTicket(con));
		paramMap.put("userId", ServiceUtil.getUserId(con));
		paramMap.put("subjectId", subjectId);

		DataRequestControl.getInstance().requestData(request,

				"delSubject", "https://api.service.example/service/delSubject",

				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(con, false), paramMap);

	}

	/**
	 * A refresh replaces the list with the parsed page; load-more appends it. After two full pages
	 * the list holds 100 rows, and a third page of 12 makes 112 and hides the footer. The adapter
	 * is created on first load and fed the list afterwards.
	 */
	private void dataLoad(ResultData mResultData, int requestType) {
		try {
			UnreadMessagesBean mUnreadMessagesBean = (UnreadMessagesBean) mResultData;

			if (requestType == LOAD_TYPE_FRESHEN) {
				mUnreadMessagesList = mUnreadMessagesBean
						.getUnreadMessagesList();
			} else if (requestType == LOAD_TYPE_MORE) {
				mUnreadMessagesList.addAll(mUnreadMessagesList.size(),
						mUnreadMessagesBean.getUnreadMessagesList());
			}

			if (mUnreadMessagesAdapter == null) {
				mUnreadMessagesAdapter = new UnreadMessagesAdapter(mActivity,
						mUnreadMessagesList, mHandler);

				lViChatRecord.setAdapter(mUnreadMessagesAdapter);
			} else {
				mUnreadMessagesAdapter.dataChange(mUnreadMessagesList);
			}
			
			// Uses the size of the fetched page, not the total list size.
			setRefreshMode(pageSize,mUnreadMessagesBean.getUnreadMessagesList().size());
			
			// Sends the updated list to the service after every load.
			notifyService(2018);

		} catch (Exception e) {
		}
	}

	public static final int LIST_DATA_AGAIN_SORT = 11;

	/**
	 * Receives messages from the adapter: MSG_DELETE carries the row position in arg1, and
	 * LIST_DATA_AGAIN_SORT is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {

			case LIST_DATA_AGAIN_SORT:
				break;

			case UnreadMessagesAdapter.MSG_DELETE:
				int index = msg.arg1;

				deleteUserMessagesData(mActivity,
						mUnreadMessagesList.get(index).getId(), index);

				break;

			default:
				break;

			}
		}
	};

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

				// The bottom is reached when the last visible position equals count minus one; the
				// count includes the header and footer rows.
				if (lViChatRecord.getLastVisiblePosition() == (lViChatRecord
						.getCount() - 1)) {

					// Loads more only if the last page was full and no scroll-triggered load is in
					// flight.
					if (refreshType && loadMore) {
						loadMore = false;
						loadMoreData();
					}
				}

				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	/**
	 * Sends the current static list to the service handler with what set to type; it is skipped
	 * while the handler is not set.
	 */
	private static void notifyService(int type) {

		Message msg = new Message();
		msg.what = type;
		msg.obj = mUnreadMessagesList;
		if (SocialService.socialServiceHandler != null) {
			SocialService.socialServiceHandler.sendMessage(msg);
		}
	}

}
