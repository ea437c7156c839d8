/*
 * Shows a paged feed of share snapshots in a ListView, with pull-to-refresh, load-more on scroll,
 * inline commenting, praise toggling and deletion. Data first comes from a local cache on a
 * background thread. It is then fetched from the server through DataRequestControl; each response
 * goes through dataLoad, which replaces or extends shareCircleInfoList, writes it back to the
 * cache and refreshes the adapter. The adapter reports user actions back through mHandler as
 * messages carrying an item index, which is then used to index shareCircleInfoList. The minTm
 * field is the shared paging cursor: empty means a fresh first page, otherwise it is the create
 * time of the last loaded item.
 */
package com.sf.sfshare.chat.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.CommentsData;
import com.sf.sfshare.bean.InsertCommentDataInfo;
import com.sf.sfshare.bean.ShareCircleBean;
import com.sf.sfshare.bean.ShareCircleInfo;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.chat.activity.ShareCircleNewActivity;
import com.sf.sfshare.chat.adapter.ShareCircleAdapter;
import com.sf.sfshare.chat.service.SocialService;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.controls.DataCacheHandler.CacheDataInfo;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.parse.ParseSubmitShare;
import com.sf.sfshare.parse.ShareCircleParse;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Fragment that owns the feed list, its cache copy and the bottom comment bar, and that sends the
 * network requests for feed, comment, praise and delete.
 */
public class CircleFragment extends Fragment {
	private static final String TAG = CircleFragment.class.getName();
	/**
	 * Sent as the "type" parameter of both comment and praise requests.
	 */
	public static final String REQUEST_TYPE = "SNAPSHOT";
	/**
	 * The next three constants are message codes the adapter sends to mHandler.
	 */
	public static final int DELETE_ITEM = 1024;
	public static final int REQUEST_DO_COMMENT = 1022;

	public static final int REQUEST_DO_PRAISE = 1023;
	/**
	 * Message code for opening the comment bar; msg.obj must be an InsertCommentDataInfo.
	 */
	public static final int COMMENT_SHOW = 123;
	private ListView lViShareCircle;
	private ShareCircleAdapter mShareCircleAdapter;

	private View moreView;
	private FragmentActivity mActivity;
	private View mParent;
	private TextView txtMore;
	private ProgressBar progressLoadMore;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Paging cursor sent as "minTm": empty asks for the newest page, and dataLoad treats empty as
	 * "replace the list" rather than "append".
	 */
	private String minTm = "";
	/** 是否有加载更多的请求正在进行 */
	private boolean loadingMore = false;
	/**
	 * Request code for launching ShareCircleNewActivity; a canceled result from it triggers a full
	 * refresh.
	 */
	public static final int DATA_UPDATE = 150;
	/** 是否还有更多数据可加载 */
	private boolean refreshType = false;
	/**
	 * Loaded feed items in display order; adapter message indexes and the load-more cursor both
	 * refer to positions in this list.
	 */
	private ArrayList<ShareCircleInfo> shareCircleInfoList;
	/**
	 * Key under which the feed is stored in and read from DataCacheHandler.
	 */
	private static final int Social_ShareCircle_Id = 4372;

	// 评论相关
	private Button btnCancelComment;
	private Button btnSendComment;
	private EditText edtTxtComment;
	private LinearLayout layoutSendComment;

	// 头像相关
	private View headView;
	private TextView txtUserName;
	private String ueserNike;
	private RelativeLayout newMsgViewLayout = null;
	private ImageView haveNewMsgHintView = null;
	private TextView haveNewMsgTxt = null;
	/**
	 * Target item and draft text of the comment being written; set by a COMMENT_SHOW message and
	 * cleared on cancel.
	 */
	private InsertCommentDataInfo insertDataInfo = null;
	private DataCacheHandler dataCacheHandler;

	/**
	 * 处理逻辑结果
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Each case reads its item index from the message; the index points into
			// shareCircleInfoList, not into the ListView, whose positions are shifted by the
			// header.
			switch (msg.what) {
			case COMMENT_SHOW:
				setCommentMode(true);
				// setCommentMode(true) has just cleared the edit text, so the draft must be filled
				// in after it, not before.
				insertDataInfo = (InsertCommentDataInfo) msg.obj;
				if (insertDataInfo != null) {
					edtTxtComment.setText(insertDataInfo.getContent());
					CharSequence text = edtTxtComment.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						// Places the cursor after the prefilled text, so a 12-character draft
						// leaves the caret at offset 12.
						Selection.setSelection(spanText, text.length());
					}
				}
				break;

			// The "praise" flag from the adapter picks which endpoint doPraise calls; the item id
			// is looked up here by index.
			case REQUEST_DO_PRAISE:
				Bundle dataPraise = msg.getData();
				int indexItemPraise = dataPraise.getInt("indexItem");
				boolean isPraise = dataPraise.getBoolean("praise");
				String keyidPraise = shareCircleInfoList.get(indexItemPraise)
						.getSnapshotInfo().getId();
				doPraise(indexItemPraise, isPraise, keyidPraise);
				break;

			// Deletion is not sent directly; the user must confirm in the dialog first.
			case DELETE_ITEM:
				Bundle dataIndex = msg.getData();
				int indexItem = dataIndex.getInt("indexItem");
				String keyid = shareCircleInfoList.get(indexItem)
						.getSnapshotInfo().getId();
				showItemDeleteDialog(mActivity, indexItem, keyid);
				break;
			}
		}
	};

	/**
	 * 监听ListView滚动到底部
	 */
	private OnScrollListener mOnScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE: // 空闲状态
				// getCount includes the header and footer views, so this fires once the footer row
				// is visible after scrolling stops.
				if (lViShareCircle.getLastVisiblePosition() == lViShareCircle
						.getCount() - 1) { // 滑动到底部
					// refreshType is true only after the last page came back full, so an exhausted
					// feed does not send more requests.
					if (refreshType) {
						loadMoreData();
					}
				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.social_share_circle, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mParent = getView();
		mActivity = getActivity();
		initView();
		getShareCircleCacheData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 is Activity.RESULT_CANCELED, so the refresh runs when the user backs out of the
		// new-messages screen.
		if (resultCode == 0) {
			switch (requestCode) {
			case DATA_UPDATE:
				requestDataEffect();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Must run after the activity exists, because every view here is looked up from mParent and
	 * inflated with mActivity.
	 */
	private void initView() {
		dataCacheHandler = new DataCacheHandler(mActivity);
		swipeLayout = (SwipeRefreshLayout) mParent
				.findViewById(R.id.swipe_refresh);
		swipeLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clearing the cursor makes the response replace the list instead of appending to
				// it.
				minTm = "";
				requestShareCircleData(mActivity);
				// The spinner is stopped after a fixed 1200 ms, whether or not the request has
				// finished.
				new Handler().postDelayed(new Runnable() {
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
		lViShareCircle = (ListView) mParent.findViewById(R.id.lViShareCircle);
		lViShareCircle.setOnScrollListener(mOnScrollListener);
		initListViewHeadView();
		initListViewBottomView();
		initComment();
		// Header and footer are added here, before dataLoad first sets the adapter.
		lViShareCircle.addHeaderView(headView);
		lViShareCircle.addFooterView(moreView);
	}

	/**
	 * 初始化ListView HeadView
	 */
	private void initListViewHeadView() {
		headView = LayoutInflater.from(mActivity).inflate(
				R.layout.social_share_circle_top, null);
		RelativeLayout layoutBg = (RelativeLayout) headView
				.findViewById(R.id.layoutBg);
		ImageView imgViewIcon = (ImageView) headView
				.findViewById(R.id.imgViewIcon);
		txtUserName = (TextView) headView.findViewById(R.id.txtName);
		// The background area has a listener with an empty body.
		layoutBg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// 点击新消息提示时触发的事件
		newMsgViewLayout = (RelativeLayout) headView
				.findViewById(R.id.newMsgViewLayout);
		haveNewMsgHintView = (ImageView) headView
				.findViewById(R.id.haveNewMsgHintView);
		haveNewMsgTxt = (TextView) headView.findViewById(R.id.haveNewMsgTxt);
		// Opens the new-messages screen for result, so coming back can trigger requestDataEffect
		// through onActivityResult.
		newMsgViewLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, ShareCircleNewActivity.class);
				// Passes the friend info that SocialService currently holds for the newest circle
				// activity.
				intent.putExtra("friendinfo",
						SocialService.circleNewFriendinfo);
				startActivityForResult(intent, DATA_UPDATE);
			}
		});

		// The nickname is kept in ueserNike because it is also used as the author name of locally
		// added comments.
		ueserNike = ServiceUtil.getUserInfo(mActivity).getUserNikeName();
		txtUserName.setText(ueserNike);
		String imgPath = ServiceUtil.getUserInfo(mActivity).getUsrImg();
		ServiceUtil.loadUserIconRound(imgPath, imgViewIcon);
	}

	/**
	 * 根据新的赞和评论数更新新消息提示
	 */
	public void setNewMsgViewLayoutStyle(ArrayList<String> newPraiseIds,
			ArrayList<String> newCommentIds) {
		// The badge count is the sum of both lists, with a null list counted as zero: 2 new
		// praises and 3 new comments show 5. Any exception is swallowed, so a call made before the
		// views exist does nothing visible.
		try {
			int newMsgCount = 0;
			if (newPraiseIds != null) {
				newMsgCount = newMsgCount + newPraiseIds.size();
			}
			if (newCommentIds != null) {
				newMsgCount = newMsgCount + newCommentIds.size();
			}
			// With no new items the whole hint row is hidden; otherwise it shows the friend's
			// avatar when one is known, plus the count.
			if (newMsgCount > 0) {
				newMsgViewLayout.setVisibility(View.VISIBLE);
				if (SocialService.circleNewFriendinfo != null)
					ServiceUtil.loadUserIconRound(
							SocialService.circleNewFriendinfo.getUsr_img(),
							haveNewMsgHintView);
				haveNewMsgTxt.setText(getString(R.string.social_circle_new_msg_warn, newMsgCount));
			} else {
				newMsgViewLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化ListView BottomView
	 */
	private void initListViewBottomView() {
		// The footer starts hidden and becomes visible only when setRefreshMode sees a full page.
		moreView = LayoutInflater.from(mActivity).inflate(
				R.layout.social_share_circle_bottom, null);
		// Tapping the footer runs the same load-more path as scrolling to the bottom.
		moreView.setVisibility(View.GONE);
		moreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreData();
			}
		});
		txtMore = (TextView) moreView.findViewById(R.id.txtMore);
		progressLoadMore = (ProgressBar) moreView
				.findViewById(R.id.progressLoadMore);
	}

	/**
	 * Fetches the next page, using the create time of the current last item as the cursor.
	 */
	private void loadMoreData() {
		// Blocks overlapping page requests; the flag is cleared in both callbacks of
		// requestShareCircleData.
		if (loadingMore) {
			return;
		}
		setListViewBottomStyle(true);
		if (shareCircleInfoList != null && shareCircleInfoList.size() > 0) {
			int count = shareCircleInfoList.size();
			ShareCircleInfo mShareCircleInfo = shareCircleInfoList.get(count - 1);
			// Setting minTm to a non-empty value makes dataLoad append the response instead of
			// replacing the list.
			minTm = mShareCircleInfo.getSnapshotInfo().getCreateTm();
			loadingMore = true;
			requestShareCircleData(mActivity);
		}
	}

	/**
	 * True shows the waiting text with a spinner; false shows the load-failed text and hides the
	 * spinner.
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
	 * 初始化评论
	 */
	private void initComment() {
		// Wires the bottom comment bar: input length check, keyboard hiding, cancel and send.
		layoutSendComment = (LinearLayout) mParent
				.findViewById(R.id.layoutSendComment);

		edtTxtComment = (EditText) mParent.findViewById(R.id.edtTxtComment);
		edtTxtComment.addTextChangedListener(new TextWatcher() {
			// Start position of the previous edit; starting at Integer.MAX_VALUE means the first
			// edit can never trip the length check.
			private int lastStart = Integer.MAX_VALUE;
			private int commentLen = 50; // 最大允许输入的文字数

			@Override
			public void onTextChanged(CharSequence charSequence, int start,
					int before, int count) {
				if (TextUtils.isEmpty(charSequence)) {
					btnSendComment.setEnabled(false);
				} else {
					// Warns and disables sending only when an edit starts past position 50 and
					// after the previous edit: typing at 51 after 50 disables the button, while an
					// edit at 20 re-enables it.
					if (start > lastStart && start > commentLen) {
						CommUtil.showToast(mActivity,
								getString(R.string.commentSize));
						btnSendComment.setEnabled(false);
					} else {
						btnSendComment.setEnabled(true);
					}
					// Only non-empty text updates lastStart; clearing the field disables sending
					// without resetting it.
					lastStart = start;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Hides the soft keyboard whenever the input loses focus.
		edtTxtComment.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus)
					ServiceUtil.hintSoftInput(mActivity, edtTxtComment);
			}
		});

		btnCancelComment = (Button) mParent.findViewById(R.id.btnCancelComment);
		btnCancelComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCommentMode(false);
				insertDataInfo = null;
			}
		});
		// Sending assumes a COMMENT_SHOW message has already set insertDataInfo.
		btnSendComment = (Button) mParent.findViewById(R.id.btnSendComment);
		btnSendComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bar closes before the request is sent; the comment is added to the list
				// locally first, then sent to the server.
				setCommentMode(false);
				// The stored content is trimmed, so the local copy and the sent text match.
				insertDataInfo.setContent(edtTxtComment.getText().toString()
						.trim());
				// Local insertion uses the current nickname as the author name.
				addComment(insertDataInfo.getItemIndex(), ueserNike,
						insertDataInfo.getContent());
				String keyid = shareCircleInfoList.get(insertDataInfo.getItemIndex())
						.getSnapshotInfo().getId();
				// The button is handed over so the request callbacks can re-enable it.
				sendComment(btnSendComment, insertDataInfo.getContent(), keyid);
			}
		});
	}

	/**
	 * True shows the bar, focuses the input, clears it and opens the keyboard; false hides the bar
	 * and the keyboard.
	 */
	private void setCommentMode(boolean result) {
		if (result) {
			layoutSendComment.setVisibility(View.VISIBLE);
			edtTxtComment.setFocusable(true);
			edtTxtComment.requestFocus();
			edtTxtComment.setText(null);
			ServiceUtil.showSoftInput(mActivity, edtTxtComment);
		} else {
			layoutSendComment.setVisibility(View.GONE);
			ServiceUtil.hintSoftInput(mActivity, edtTxtComment);
		}
	}

	/**
	 * Inserts a comment at the top of an item's comment list so it shows without a reload.
	 */
	private void addComment(int itemIndex, String userName, String content) {
		ShareCircleInfo shareCircleInfo = shareCircleInfoList.get(itemIndex);
		// Items without related snapshot info cannot hold comments, so nothing is added for them.
		if (shareCircleInfo.getRelateToSnapshotInfo() == null) {
			return;
		}
		ArrayList<CommentsData> commentsDataList = shareCircleInfo
				.getRelateToSnapshotInfo().getComments().getComments();
		CommentsData comment = new CommentsData();
		comment.setTrue_name(userName);
		comment.setContent(content);
		// Index 0 puts the new comment first in the item's list.
		commentsDataList.add(0, comment);
		shareCircleInfoList.get(itemIndex).getRelateToSnapshotInfo()
				.getComments().setComments(commentsDataList);
		mShareCircleAdapter.dataChange();
	}

	/**
	 * 根据最后获取的数据和每页显示数重设加载更多状态
	 */
	private void setRefreshMode(int pageSize, int listSize) {
		// A page shorter than pageSize is taken as the last one: with 10 per page, 7 results hide
		// the footer and stop load-more, while 10 results show "load more".
		if (listSize < pageSize) {
			moreView.setVisibility(View.GONE);
			refreshType = false;
		} else {
			moreView.setVisibility(View.VISIBLE);
			refreshType = true;
			txtMore.setText(R.string.load_more);
			progressLoadMore.setVisibility(View.GONE);
		}
	}

	/**
	 * Public entry for a full reload; it does nothing until initView has run and the list view
	 * exists.
	 */
	public void requestDataEffect() {
		if (lViShareCircle != null) {
			swipeLayout.setRefreshing(true);
			minTm = "";
			requestShareCircleData(mActivity);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					swipeLayout.setRefreshing(false);
				}
			}, 1200);
		}
	}

	/**
	 * 根据返回数据加载界面
	 */
	private void dataLoad(ResultData result) {
		// Any failure, including a result that is not a ShareCircleBean, is swallowed and leaves
		// the list unchanged.
		try {
			ShareCircleBean shareCircleBean = (ShareCircleBean) result;
			// An empty cursor means a first page, so the list is replaced; otherwise the new page
			// is appended to it.
			if ("".equals(minTm)) {
				shareCircleInfoList = shareCircleBean.getSnapshots();
			} else {
				shareCircleInfoList.addAll(shareCircleBean.getSnapshots());
			}
			// The whole accumulated list, not just this page, is written back to the cache.
			setShareCircleCacheData();
			// The adapter is created on the first load and later only given the updated list.
			if (mShareCircleAdapter == null) {
				mShareCircleAdapter = new ShareCircleAdapter(mActivity,
						shareCircleInfoList, mHandler);
				lViShareCircle.setAdapter(mShareCircleAdapter);
			} else {
				mShareCircleAdapter.dataChange(shareCircleInfoList);
			}
			// 10 is the same page size sent in requestShareCircleData, so a full page keeps
			// load-more enabled.
			setRefreshMode(10, shareCircleBean.getSnapshots().size());
			// Passes code 1299 to SocialService.deliverDataToSocialMain after every successful
			// load.
			SocialService.deliverDataToSocialMain(1299, null);
		} catch (Exception e) {
		} 
	}

	/**
	 * Reads the cached feed off the main thread, then applies it on the UI thread because dataLoad
	 * touches views.
	 */
	public void getShareCircleCacheData() {
		new Thread() {
			public void run() {
				final CacheDataInfo cacheDataInfo = dataCacheHandler
						.getCacheData(Social_ShareCircle_Id);
				// Cache hit: show the cached list at once and refetch only if it is stale. Cache
				// miss: fetch from the server.
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						try {
							ResultData dataObj = (ResultData) cacheDataInfo
									.getDataObj();
							if (dataObj != null) {
								dataLoad(dataObj);
								String tm = cacheDataInfo.getTm();
								long timeDiff = 0;
								// The cache time is parsed as epoch milliseconds; if parsing
								// fails, timeDiff stays 0 and the cached data counts as fresh.
								try {
									long timeV = Long.parseLong(tm);
									Date date = new Date();
									long now = date.getTime();
									timeDiff = now - timeV;
								} catch (Exception e) {
									Log.v(TAG,
											".......getCacheData() Exception="
													+ e);
								}
								// Integer division to whole minutes, so "> 1" means at least two
								// minutes: 119 s gives 1 and no refetch, 120 s gives 2 and a
								// refetch.
								long timeDiffMin = timeDiff / (1000 * 60);
								if (timeDiffMin > 1) {
									// 缓存已过期，需要重新获取数据
									requestShareCircleData(mActivity);
								}
							} else {
								// 缓存没有数据
								requestShareCircleData(mActivity);
							}
						} catch (Exception e) {
							Log.v(TAG, ".......getCacheData() Exception="
									+ e);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Stores the current list under Social_ShareCircle_Id; it is skipped while no list has been
	 * loaded.
	 */
	private void setShareCircleCacheData() {
		if (shareCircleInfoList != null) {
			ShareCircleBean shareCircleBean = new ShareCircleBean();
			shareCircleBean.setSnapshots(shareCircleInfoList);
			dataCacheHandler.updateCacheData(Social_ShareCircle_Id,
					shareCircleBean);
		}
	}

	/**
	 * Requests one page of 10 items older than minTm, or the newest page when minTm is empty; the
	 * callbacks feed dataLoad or the footer error state.
	 */
	private void requestShareCircleData(final Context con) {
		RequestObject request = new RequestObject(new ShareCircleParse()) {
			@Override
			public void sucess(ResultData result) {
				// Clearing loadingMore in both callbacks lets the next load-more request run.
				loadingMore = false;
				dataLoad(result);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				loadingMore = false;
				ServiceUtil.doFail(failCode, failInfo, mActivity);
				// Shows the load-failed text on the footer.
				setListViewBottomStyle(false);
			}
		};
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ticket", ServiceUtil.getTicket(con));
		paramMap.put("userId", ServiceUtil.getUserId(con));
		paramMap.put("pageSize", String.valueOf(10));
		paramMap.put("isFilter", "false");
		// The cursor is read when the request is built, so callers must set minTm before calling.
		paramMap.put("minTm", minTm);
		DataRequestControl.getInstance().requestData(request, "getSnapshots",
				"https://www.circle-app.example/service/getSnapshots", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(con, false), paramMap);
	}

	/**
	 * 发送评论到服务器
	 */
	protected void sendComment(final Button sendCommentBtn,
			String content, String keyId) {

		// Both callbacks re-enable the send button. A failure whose text
		// ServiceUtil.containIllegalInfo accepts stops there, without the general doFail handling.
		RequestObject sendCommentRequest = new RequestObject(new ParseSubMsg()) {

			@Override
			public void sucess(ResultData result) {
				SubMesgRes msgbean = (SubMesgRes) result;
				ActionPropsUtil.showProps(mActivity, msgbean);
				// Success only shows the server's result through ActionPropsUtil; the comment was
				// already added locally before sending.
				sendCommentBtn.setEnabled(true);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				sendCommentBtn.setEnabled(true);
				if (ServiceUtil.containIllegalInfo(mActivity, failInfo)) {
					return;
				}
				ServiceUtil.doFail(failCode, failInfo, mActivity);
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(mActivity));
		params.put("ticket", ServiceUtil.getTicket(mActivity));
		params.put("key", keyId);
		params.put("type", REQUEST_TYPE);
		params.put("content", content);

		String url = "https://www.circle-app.example/service/saveComment";

		DataRequestControl.getInstance()
				.requestData(sendCommentRequest, "sendCommentRequest", url, DataConfig.CON_TYPE_POST,
						ServiceUtil.getHead(mActivity, false), params);
	}

	/**
	 * 发送赞/取消赞到服务器
	 */
	protected void doPraise(final int indexItem, final boolean isPraise,
			String key) {
		// Neither callback changes the local list; success shows the server's result and failure
		// goes to ServiceUtil.doFail.
		RequestObject praiseRequest = new RequestObject(new ParseSubMsg()) {

			@Override
			public void sucess(ResultData result) {
				SubMesgRes msgbean = (SubMesgRes) result;
				ActionPropsUtil.showProps(mActivity, msgbean);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				ServiceUtil.doFail(failCode, failInfo, mActivity);
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(mActivity));
		params.put("ticket", ServiceUtil.getTicket(mActivity));
		params.put("key", key);
		params.put("type", REQUEST_TYPE);

		String url = getPraiseUrl(isPraise);

		DataRequestControl.getInstance().requestData(praiseRequest,
				"praiseRequest", url, DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(mActivity, false), params);
	}

	/**
	 * 获取赞/取消赞url
	 */
	protected String getPraiseUrl(boolean isPraise) {
		String url = null;
		// A true flag selects the unpraise endpoint and false selects the praise endpoint.
		if (isPraise) {
			url = "https://www.circle-app.example/service/unpraise";
		} else {
			url = "https://www.circle-app.example/service/praise";
		}
		return url;
	}

	/**
	 * 删除Item对话框
	 */
	public void showItemDeleteDialog(final Context context, final int indexItem,
			final String key) {
		// Builds a cancelable confirmation dialog; only the delete button sends the request.
		final Dialog loadingDialog = new Dialog(context, R.style.finish_dialog);

		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_social_delete, null);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.dialog_view);
		TextView txtInfo = (TextView) view.findViewById(R.id.txtInfo);
		txtInfo.setText(getString(R.string.social_circle_delete));
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.cancel();
			}
		});
		Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete request is sent before the dialog closes; the item leaves the list
				// only when the server reports success.
				deleteSnapshot(indexItem, key);
				loadingDialog.cancel();
			}
		});

		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		loadingDialog.show();
	}

	/**
	 * 删除Snapshot
	 */
	protected void deleteSnapshot(final int IndexItem, String key) {
		// On success the item at the captured index is removed from shareCircleInfoList and the
		// adapter refreshed; on failure the list is left as is.
		RequestObject praiseRequest = new RequestObject(new ParseSubmitShare()) {

			@Override
			public void sucess(ResultData result) {
				if (shareCircleInfoList != null) {
					// Removes by the index captured when the dialog opened.
					shareCircleInfoList.remove(IndexItem);
					mShareCircleAdapter.dataChange();
				}
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				ServiceUtil.doFail(failCode, failInfo, mActivity);
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(mActivity));
		params.put("ticket", ServiceUtil.getTicket(mActivity));
		params.put("id", key);

		String url = "https://www.circle-app.example/service/deleteSnapshot";

		DataRequestControl.getInstance().requestData(praiseRequest,
				"deleteSnapshot", url, DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(mActivity, false), params);
	}

	@Override
	public void onResume() {
		// Refreshes the nickname and the new-message badge on every resume; exceptions are
		// swallowed so a failed update cannot stop the resume.
		try {
			// 更新用户昵称和新消息提示
			ueserNike = ServiceUtil.getUserInfo(mActivity).getUserNikeName();
			txtUserName.setText(ueserNike);
			setNewMsgViewLayoutStyle(SocialService.circleNewPraiseIds, SocialService.circleNewCommentIds);
		} catch (Exception e) {
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Saves the current list to the cache so the next launch can show it before the network
		// answers.
		setShareCircleCacheData();
		super.onDestroy();
	}
}
