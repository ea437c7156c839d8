/*
 * Shows two paged notification lists in a ViewPager, tab 0 for at-me replies and tab 1 for related
 * replies, with a radio bar, a sliding underline image and an unread dot per tab. initview builds
 * both pages, their footers and their scroll and swipe listeners, then requests the first tab.
 * notiRequest posts to the replies service, and NotiesRequest routes the parsed RelatedBean to
 * updateView for the tab it was made for. currentState, the per-tab lists and the per-tab more
 * flags are shared by the scroll listeners, the refresh listener, updateView and the clear button.
 * After each load the newest item time is saved through NoticeTmUtil and sent with every later
 * request.
 */
package com.sf.sfshare.index.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.adapter.SimpleViewPagerAdapter;
import com.sf.sfshare.bean.NoticeCleanBean;
import com.sf.sfshare.index.adapter.AtmeAdapter;
import com.sf.sfshare.index.adapter.RelateAdapter;
import com.sf.sfshare.index.bean.RelateUserInfo;
import com.sf.sfshare.index.bean.RelatedBean;
import com.sf.sfshare.index.bean.RelatedData;
import com.sf.sfshare.index.model.NoticeTmUtil;
import com.sf.sfshare.parse.NotiRelateParse;
import com.sf.sfshare.parse.NoticeCleanParse;
import com.sf.sfshare.util.DialogUitl;
import com.sf.sfshare.util.SendMsgManager;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class NoticeActivity extends FragmentActivity implements View.OnClickListener {
	private String TAG = "NotiActivity";
	private Context context;
	private ViewPager viewpager;
	/** 头部的title **/
	private Button left_btn;
	private TextView title_tv;
	/** 底部的线条 **/
	private ImageView iv_subIndex;
	/**
	 * Screen width in pixels, set in initview before any indicator math; the underline position is
	 * derived from it.
	 */
	private int screenW;
	private RadioGroup rg_bar;
	/**移动线条到当前Position的位置,默认为第一个*/
	private int lastLocationX=0;
	private ImageView atme_img_dot;
	private ImageView relate_img_dot;
	private int cursorW;

	/**
	 * Number of tabs; the underline travels screenW - screenW / tabSize pixels across the pages,
	 * e.g. 540 on a 1080-pixel screen.
	 */
	private int tabSize = 2;
	/**
	 * Index of the visible tab, 0 or 1, matching ATMEDATATYPE and RELATEDATATYPE; setCurrentState
	 * sets it, and load-more, the clear button and onDestroy read it.
	 */
	private int currentState = 0;
	private final int ATMEDATATYPE = 0;
	private final int RELATEDATATYPE = 1;
	private ListView atMeListview;
	private ListView relateListview;
	private ArrayList<View> viewList;
	private SimpleViewPagerAdapter viewPagerAdapter;
	/**
	 * Page size sent to the server and compared with each response's count to decide whether more
	 * pages may exist.
	 */
	private int mPageSize = 10;
	private ArrayList<RelatedData> atMeDatalist = new ArrayList<RelatedData>();
	private RelateAdapter relateapter;
	private AtmeAdapter atme_adapter;
	private ArrayList<RelatedData> relateDatalist = new ArrayList<RelatedData>();
	private View atmeMoreView = null;
	private View relateMoreView = null;
	private TextView atmetxtMore = null;
	private ProgressBar atmeprogressLoadMore = null;
	private TextView relatetxtMore = null;
	private ProgressBar relateprogressLoadMore = null;
	/**
	 * True when the last at-me response filled a whole page; it enables load-more and makes
	 * updateView append instead of replace.
	 */
	private boolean atmemoreSign = false;
	private boolean relatemoreSign = false;
	/**
	 * Message code the handler answers by opening the send-message dialog.
	 */
	private static final int SENDMSG = 0X235;
	private SwipeRefreshLayout meswipeLayout;
	private SwipeRefreshLayout relateswipeLayout;
	private TextView right_btn;
	private SendMsgManager mSendMsgManager;
	/**
	 * Main-thread handler shared with both adapters; see onCreate.
	 */
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noti_page);
		context = this;
		// On SENDMSG it casts msg.obj to RelateUserInfo and opens the send-message dialog for that
		// user id and name; other codes are ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SENDMSG:

					RelateUserInfo userinfo = (RelateUserInfo) msg.obj;
					startSendMsg(userinfo.getUserid(), userinfo.getTrue_name());
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		initview();

	}

	private void initview() {

		ServiceUtil.getTaken(context);

		// The waiting view stays up until a request succeeds or fails; both NotiesRequest
		// callbacks dismiss it.
		WaitingManagerUtil.showWaitingView(this);

		// Footers must exist before addFooterView and setRefreshMode use them below.
		initListViewFooterView();

		/** 获取屏幕的宽度,用来设置两个fragment切换的动画 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.screenW = dm.widthPixels;
		/** 设置头部的标题 */
		left_btn = (Button) findViewById(R.id.left_btn);
		left_btn.setVisibility(View.VISIBLE);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("通知");
		left_btn.setOnClickListener(this);
		title_tv.setOnClickListener(this);

		right_btn = (TextView) findViewById(R.id.right3_btn);
		right_btn.setTextColor(getResources().getColor(R.color.color_white));
		right_btn.setBackgroundResource(R.drawable.transpColor);
		right_btn.setText("一键清空");
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setOnClickListener(this);

		/** 设置底部互动与通知的圆点 */
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		atme_img_dot = (ImageView) findViewById(R.id.atme_img_dot);
		relate_img_dot = (ImageView) findViewById(R.id.relate_img_dot);
		rg_bar = (RadioGroup) findViewById(R.id.rg_bar);
		rg_bar.setOnCheckedChangeListener(new OnCheckedChangeEvent());
		iv_subIndex = (ImageView) findViewById(R.id.iv_subIndex);
		/** 通过图片的矩阵来设置滚动条默认显示的位置 */
		Matrix matrix = new Matrix(); 
		// Starts the underline at an eighth of the screen width, e.g. 135 px on a 1080-px screen.
		matrix.postTranslate(screenW / 8, 0);
		iv_subIndex.setImageMatrix(matrix);
		viewList = new ArrayList<View>();
		// 加入列表内容
		// 我的互动
		
		View view2me = LayoutInflater.from(this).inflate(R.layout.noti_view,
				null);

		meswipeLayout = (SwipeRefreshLayout) view2me
				.findViewById(R.id.swipe_container);
		meswipeLayout.setColorScheme(R.color.holo_red_light1,
				R.color.holo_red_light2, R.color.holo_red_light3,
				R.color.holo_red_light4);
		atMeListview = (ListView) view2me.findViewById(R.id.relateLView);
		// The footer is added before setAdapter and starts hidden.
		atMeListview.addFooterView(atmeMoreView);

		// A list size of 0 hides the footer and clears atmemoreSign until a full page arrives.
		setRefreshMode(mPageSize, 0, ATMEDATATYPE);

		// The adapter shares the handler above, whose SENDMSG case opens the send-message dialog.
		atme_adapter = new AtmeAdapter(this, atMeDatalist,handler);
		atMeListview.setAdapter(atme_adapter);
		viewList.add(view2me);

		
		View viewrelate = LayoutInflater.from(this).inflate(R.layout.noti_view,
				null);
		relateswipeLayout = (SwipeRefreshLayout) viewrelate
				.findViewById(R.id.swipe_container);
		relateswipeLayout.setColorScheme(R.color.holo_red_light1,
				R.color.holo_red_light2, R.color.holo_red_light3,
				R.color.holo_red_light4);

		relateListview = (ListView) viewrelate.findViewById(R.id.relateLView);
		relateListview.addFooterView(relateMoreView);
		setRefreshMode(mPageSize, 0, RELATEDATATYPE);
		relateapter = new RelateAdapter(context, relateDatalist, handler);
		relateListview.setAdapter(relateapter);
		viewList.add(viewrelate);

		viewPagerAdapter = new SimpleViewPagerAdapter(viewList, this);
		viewpager.setAdapter(viewPagerAdapter);
		viewpager.setOnPageChangeListener(onpagechangelistenr);
		// Checking the first radio button here can fire OnCheckedChangeEvent, which selects page 0
		// and requests data while its list is empty.
		setCurrentState(0);
		listviewScrollListener();

		meswipeLayout.setOnRefreshListener(new Refreshlistener(ATMEDATATYPE));
		relateswipeLayout
		.setOnRefreshListener(new Refreshlistener(RELATEDATATYPE));
		// Only the first tab loads now; the second tab loads when its radio button is checked
		// while its list is empty.
		notiRequest(ATMEDATATYPE,"");

	}

	private void listviewScrollListener() {
		atMeListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Per-list guard: after a load-more request it stays false for 4000 ms, so repeated
			// idle events at the bottom send no extra requests.
			boolean sign = true;

			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Load-more fires only when scrolling stops with the last row (the footer
					// included) on screen, and only if the previous response filled a page.
					if (atMeListview.getLastVisiblePosition() == atMeListview
							.getCount() - 1) {
						Log.v("atMeListview====loadMore==");
						if (atmemoreSign && sign) {
							sign = false;
							// getMinTm takes the last item's createTm as the oldest shown time, so
							// the next page asks for earlier items; an empty list gives an empty
							// string, which requests the newest page.
							String atmeMinTm = getMinTm(atMeDatalist);
							// Passes currentState, the visible tab, to switch that tab's footer to
							// its waiting text and spinner.
							setListViewBottomStyle(true, currentState);
							notiRequest(ATMEDATATYPE, atmeMinTm);
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									sign = true;
								}
							}, 4000);
						}

					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Pull-to-refresh is enabled only while the first row is visible, so swiping down
				// mid-list scrolls instead of refreshing.
				if (firstVisibleItem == 0) {
					meswipeLayout.setEnabled(true);
				} else {
					meswipeLayout.setEnabled(false);
				}
			}
		});
		
		// Same logic as the at-me listener, using the related list, its more flag and its swipe
		// layout.
		relateListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			boolean sign = true;

			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (relateListview.getLastVisiblePosition() == relateListview
							.getCount() - 1) {
						Log.v("relateListview====loadMore==");
						if (relatemoreSign && sign) {
							sign = false;
							String relateMinTm = getMinTm(relateDatalist);
							setListViewBottomStyle(true, currentState);
							notiRequest(RELATEDATATYPE, relateMinTm);
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									sign = true;
								}
							}, 4000);
						}

					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0) {
					relateswipeLayout.setEnabled(true);
				} else {
					relateswipeLayout.setEnabled(false);
				}

			}
		});

	}

	/**
	 * Inflates one footer per list from the same layout, hidden at first, and caches each footer's
	 * text and spinner.
	 */
	private void initListViewFooterView() {
		atmeMoreView = LayoutInflater.from(context).inflate(
				R.layout.social_share_circle_bottom, null);
		atmeMoreView.setVisibility(View.GONE);
		atmeMoreView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		atmetxtMore = (TextView) atmeMoreView.findViewById(R.id.txtMore);
		atmeprogressLoadMore = (ProgressBar) atmeMoreView
				.findViewById(R.id.progressLoadMore);

		relateMoreView = LayoutInflater.from(context).inflate(
				R.layout.social_share_circle_bottom, null);
		relateMoreView.setVisibility(View.GONE);
		relateMoreView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		relatetxtMore = (TextView) relateMoreView.findViewById(R.id.txtMore);
		relateprogressLoadMore = (ProgressBar) relateMoreView
				.findViewById(R.id.progressLoadMore);
	}

	/**
	 * Shows the footer and sets the more flag for the given tab only when listSize reaches
	 * pageSize. With pageSize 10, a response of 10 shows the footer and sets the flag, and a
	 * response of 7 hides it and clears the flag. Other tab values change nothing.
	 */
	private void setRefreshMode(int pageSize, int listSize, int currentState) {
		switch (currentState) {
		case ATMEDATATYPE:
			if (listSize < pageSize) {
				atmeMoreView.setVisibility(View.GONE);
				atmemoreSign = false;
			} else {
				atmeMoreView.setVisibility(View.VISIBLE);
				atmemoreSign = true;
			}

			break;
		case RELATEDATATYPE:
			if (listSize < pageSize) {
				relateMoreView.setVisibility(View.GONE);
				relatemoreSign = false;
			} else {
				relateMoreView.setVisibility(View.VISIBLE);
				relatemoreSign = true;
			}

			break;
		default:
			break;
		}
	}
	/**
	 * Sets the tab's footer to the waiting text with a spinner when status is true, or to the
	 * load-fail text without one when false; any state other than ATMEDATATYPE is treated as the
	 * related tab.
	 */
	private void setListViewBottomStyle(boolean status, int state) {
		if (state == ATMEDATATYPE) {
			atmetxtMore = (TextView) atmeMoreView.findViewById(R.id.txtMore);
			atmeprogressLoadMore = (ProgressBar) atmeMoreView
					.findViewById(R.id.progressLoadMore);
			if (status) {
				atmetxtMore.setText(R.string.waiting);
				atmeprogressLoadMore.setVisibility(View.VISIBLE);
			} else {
				atmetxtMore.setText(R.string.loadFail);
				atmeprogressLoadMore.setVisibility(View.GONE);
			}
		} else {
			relatetxtMore = (TextView) relateMoreView.findViewById(R.id.txtMore);
			relateprogressLoadMore = (ProgressBar) relateMoreView
					.findViewById(R.id.progressLoadMore);
			if (status) {
				relatetxtMore.setText(R.string.waiting);
				relateprogressLoadMore.setVisibility(View.VISIBLE);
			} else {
				relatetxtMore.setText(R.string.loadFail);
				relateprogressLoadMore.setVisibility(View.GONE);
			}
		}

	}

	/*
	 * 滑动viewPager出发的事件
	 */
	private ViewPager.OnPageChangeListener onpagechangelistenr = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		// Maps the pager's scroll offset onto the underline track: with two tabs on a 1080-px
		// screen, halfway through the swipe scrollX is 540 and toLocationX is 540 * 540 / 1080 =
		// 270. Multiplying before dividing keeps integer division from truncating to zero.
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			/** 获取viewPager滑动的位置 */
			int scrollX = viewpager.getScrollX();
			/** 获取控件要滑动到的位置 */
			int toLocationX = (screenW - screenW / tabSize) * scrollX
					/ screenW;
			setControlLocation(toLocationX);

		}

		// Selecting a page updates currentState, the dots and the checked radio button.
		@Override
		public void onPageSelected(int position) {
			setCurrentState(position);
		}

	};

	/**
	 * Sets currentState and hides the dot of the tab that was not selected, then checks the radio
	 * button at the same child index, so position must be a valid child index of rg_bar. If the
	 * check changes, OnCheckedChangeEvent fires and sets the pager to that same page.
	 */
	private void setCurrentState(int position) {
		if (position == ATMEDATATYPE) {
			currentState = ATMEDATATYPE;
			relate_img_dot.setVisibility(View.INVISIBLE);
		} else if (position == RELATEDATATYPE) {
			currentState = RELATEDATATYPE;
			atme_img_dot.setVisibility(View.INVISIBLE);
		}

		RadioButton radioButton = (RadioButton) rg_bar.getChildAt(position);
		radioButton.setChecked(true);
	}

	/**
	 * Request callback bound to one tab, so a response updates the list it was made for even if
	 * the user switched tabs meanwhile.
	 */
	class NotiesRequest extends RequestObject {
		private int curentState;

		public NotiesRequest(BaseParse dataparse, int curentState) {
			super(dataparse);
			this.curentState = curentState;
		}

		@Override
		public void sucess(ResultData result) {
			Log.v("加载数据====isRelated==" + curentState);
			WaitingManagerUtil.dismissWaitingView(NoticeActivity.this);
			updateView(result, curentState);
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			Log.e("failCode====" + failCode);
			// On failure the requesting tab's footer shows the load-fail text, and the lists are
			// left as they were.
			setListViewBottomStyle(false, curentState);
			WaitingManagerUtil.dismissWaitingView(NoticeActivity.this);
		}

	}

	/**
	 * 请求通知列表
	 * 
	 * @param curentState
	 *            0:@我的，1:相关的
	 * @param MinTm
	 *            为空时请求最新数据，否则请求早于该时间的数据
	 */
	public void notiRequest(int curentState, String MinTm) {
		// Both saved newest times are sent whichever tab is requested; isRelated is false only for
		// state 0, so any other value asks for related items.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(context));
		params.put("ticket", ServiceUtil.getTicket(context));
		params.put("pageSize", String.valueOf(mPageSize));
		if (curentState == 0) {
			params.put("isRelated", "false"); 
		} else {
			params.put("isRelated", "true"); 
		}
		String atmetm = NoticeTmUtil.getNoticeTm(context, "atMeTm");
		params.put("atMeTm", atmetm); 
		String relatetm = NoticeTmUtil.getNoticeTm(context,
				"relateTm");
		params.put("relatedTm", relatetm); 
		params.put("minTm", MinTm); // 显示旧消息
		Log.v("MinTm====" + MinTm);
		// NotiRelateParse parses the response, which then goes to a NotiesRequest bound to
		// curentState.
		DataRequestControl.getInstance().requestData(
				new NotiesRequest(new NotiRelateParse(), curentState),
				"noti_relate", "https://www.notice-host.example/service/replies", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(context, false), params);
	}

	/**
	 * Refreshes both unread dots from the response counts, then replaces or extends the tab's list
	 * and saves its newest time.
	 */
	private void updateView(ResultData result, int currentState) {
		WaitingManagerUtil.dismissWaitingView(NoticeActivity.this);
		RelatedBean relatedbean = (RelatedBean) result;
		String atmeNumStr = relatedbean.getAtMeNum();
		String relateNumStr = relatedbean.getRelatedNum();
		// A count that is null or not a number makes parseInt throw NumberFormatException, which
		// is caught here; if the at-me count fails, the related dot is also left as it was.
		try {
			if (Integer.parseInt(atmeNumStr) > 0) {
				atme_img_dot.setVisibility(View.VISIBLE);
			} else {
				atme_img_dot.setVisibility(View.INVISIBLE);
			}
			if (Integer.parseInt(relateNumStr) > 0) {
				relate_img_dot.setVisibility(View.VISIBLE);
			} else {
				relate_img_dot.setVisibility(View.INVISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null replies list leaves the lists, footers and saved times unchanged.
		ArrayList<RelatedData> datalist = relatedbean.getReplies();
		if (datalist != null) {
			switch (currentState) {
			case ATMEDATATYPE:
				// The more flag still holds the previous response's state here. False, after a
				// refresh or a short page, means replace; true means this is a load-more page to
				// append. setRefreshMode then updates the flag from this page's size.
				if (!atmemoreSign) {

					// Because the field now points at the response's list, the adapter is given
					// the list again below.
					this.atMeDatalist = datalist;
				} else {
					this.atMeDatalist.addAll(datalist);
				}
				setRefreshMode(mPageSize, datalist.size(), currentState);
				this.atme_adapter.setDatalist(atMeDatalist);
				this.atme_adapter.notifyDataSetChanged();
				// The first item's createTm is saved as the newest seen time and sent as atMeTm on
				// later requests; an empty list saves an empty string.
				String maxAtMeTm = getMaxTm(atMeDatalist);
				NoticeTmUtil.saveNoticeTm(this, "atMeTm", maxAtMeTm);

				break;
			case RELATEDATATYPE:
				if (!relatemoreSign) {

					this.relateDatalist = datalist;
				} else {
					this.relateDatalist.addAll(datalist);
				}
				setRefreshMode(mPageSize, datalist.size(), currentState);
				this.relateapter.setDatalist(relateDatalist);
				this.relateapter.notifyDataSetChanged();
				String maxRelatedTm = getMaxTm(relateDatalist);
				NoticeTmUtil.saveNoticeTm(this, "relateTm",
						maxRelatedTm);

				break;

			default:
				break;
			}

		}

	}

	
	
	
	/**
	 * Returns the last item's createTm, used as the paging cursor for older items, or an empty
	 * string for a null or empty list or a null last item.
	 */
	private String getMinTm(ArrayList<RelatedData> datalist) {
		String minTm = "";
		if (datalist != null && datalist.size() > 0) {
			RelatedData relatedata = datalist.get(datalist.size() - 1);
			if (relatedata != null) {
				minTm = relatedata.getCreateTm();
			}
		}

		return minTm;

	}

	/**
	 * Returns the first item's createTm, or an empty string in the same null or empty cases as
	 * getMinTm.
	 */
	private String getMaxTm(ArrayList<RelatedData> datalist) {
		String maxTm = "";
		if (datalist != null && datalist.size() > 0) {
			RelatedData relatedata = datalist.get(0);
			if (relatedata != null) {
				maxTm = relatedata.getCreateTm();
			}
		}

		return maxTm;

	}

	/**
	 * 开始发送消息的，页面
	 * 
	 * @param userId
	 *            接收者的id
	 */
	public void startSendMsg(String userId, String userNikeName) {

		// The manager is created once and reused for every later dialog.
		if (mSendMsgManager == null) {
			mSendMsgManager = new SendMsgManager(this);
			mSendMsgManager.setMsgTypeId("sendMsgId");
			mSendMsgManager.setMsgType("MSG");
		}
		mSendMsgManager.showSendMsgDialog(userId, userNikeName);

	}

	/**
	 * Asks the cleanUp service to clear one tab up to its newest shown time, and clears the local
	 * list only after success.
	 */
	private void cleanlist(final boolean isRelated) {
		RequestObject request = new RequestObject(new NoticeCleanParse()) {
			@Override
			public void sucess(ResultData result) {
				NoticeCleanBean noticeCleanBean = (NoticeCleanBean) result;

				// isRelated is captured from the enclosing call, so the response clears the list
				// that was requested even if the tab has changed.
				if (!isRelated) {
					atMeDatalist.clear();
					atme_adapter.setDatalist(atMeDatalist);
					atme_adapter.notifyDataSetChanged();
				} else {
					relateDatalist.clear();
					relateapter.setDatalist(relateDatalist);
					relateapter.notifyDataSetChanged();
				}
				CommUtil.showAnimationToast(context, noticeCleanBean.getMsg());

			}

			@Override
			public void Fail(int failCode, String failInfo) {
				// Failure handling is left to ServiceUtil.doFail, and the list is kept.
				ServiceUtil.doFail(failCode, failInfo, context);

			}
		};
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ServiceUtil.getUserId(context));
		paramMap.put("ticket", ServiceUtil.getTicket(context));
		paramMap.put("isRelated", isRelated+"");
		// Only the cleared tab's newest time is sent; onClick stops before this when that list is
		// empty.
		if (!isRelated) {
			String maxAtMeTm = getMaxTm(atMeDatalist);
			paramMap.put("atMeTm", maxAtMeTm);
		} else {
			String maxRelatedTm = getMaxTm(relateDatalist);
			paramMap.put("relatedTm", maxRelatedTm);
		}
		DataRequestControl.getInstance().requestData(request, "HOME",
				"https://www.notice-host.example/service/cleanUp", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(context, false), paramMap);

	}

	

	/**
	 * Pull-to-refresh handler for the one tab fixed at construction.
	 */
	public class Refreshlistener implements SwipeRefreshLayout.OnRefreshListener {

		private int state = 0;

		public Refreshlistener(int state) {
			this.state = state;
			
		}

		@Override
		public void onRefresh() {
			Handler handler = new Handler();
			// After 800 ms it stops the spinner, clears the tab's more flag so that updateView
			// replaces rather than appends, and requests the newest page with an empty minTm.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					switch (state) {
					case ATMEDATATYPE:
						meswipeLayout.setRefreshing(false);
						setListViewBottomStyle(true, state);
						String atmeMinTm = "";
						atmemoreSign = false;
						notiRequest(ATMEDATATYPE,atmeMinTm);
						break;
					case RELATEDATATYPE:
						relateswipeLayout.setRefreshing(false);
						setListViewBottomStyle(true, state);
						String relateMinTm = "";
						relatemoreSign = false;
						notiRequest(RELATEDATATYPE,relateMinTm);
						break;
					default:
						break;
					}

				}
			}, 800);

		}

	}

	/**
	 * 设置控件的宽度
	 * 
	 * @param view
	 *            需要设置的控件
	 * @param width
	 *            宽度设置成多少
	 */
	private void setViewHeight(View view, int width) {
		// 获取控件的LayoutParams
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		// 设置宽度
		linearParams.width = width;
		view.setLayoutParams(linearParams);
	}

	/**
	 * 设置底部线条的控件滑动动画
	 * 
	 * @param currentLocationX
	 */
	private void setControlLocation(int currentLocationX) {
		// Animates from the last recorded x to the new one, so each call continues from where the
		// previous animation ended; the view's layout position never moves, which is why
		// lastLocationX is tracked.
		Animation animation = new TranslateAnimation(lastLocationX, currentLocationX,0,0);
		/**初始化移动到的位置*/
		lastLocationX = currentLocationX;
		/** 这个是当动画执行完之后，是否恢复到开始动画前的状态 **/
		animation.setFillAfter(true);
		animation.setDuration(100);
		iv_subIndex.startAnimation(animation);
	}

	private class OnCheckedChangeEvent implements
			RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Choosing a tab by radio button moves the pager and loads the tab only if its list is
			// empty, so returning to a tab that already has data sends no request.
			switch (checkedId) {
			case R.id.rb_rela_me:
				viewpager.setCurrentItem(0);
				if (atMeDatalist.size() == 0) {
					notiRequest(0, "");
				}
				break;
			case R.id.rb_relative:
				viewpager.setCurrentItem(1);
				if (relateDatalist.size() == 0) {
					notiRequest(1, "");
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right3_btn:
			// Clearing applies to the visible tab; an empty list shows a toast and returns without
			// a dialog.
			boolean isRelated = false;
			if (currentState == 0) {
				isRelated = false;
				if (atMeDatalist.size() == 0) {
					CommUtil.showAnimationToast(context, "没有数据需要清理");
					return;
				}
			} else if (currentState == 1) {
				isRelated = true;
				if (relateDatalist.size() == 0) {
					CommUtil.showAnimationToast(context, "没有数据需要清理");
					return;
				}
			}
			// A final copy lets the dialog's anonymous listener capture the tab choice.
			final boolean typeflag = isRelated;
			
			DialogUitl.showAlertDialog(context, null, "确定要清空列表吗",0,
					getString(R.string.ok), getString(R.string.cancel),
					new BaseActivity.OnDialogClickListener() {
						public void onPositiveButtonClick() {
							// cleanlist runs only on the positive button; the cancel button does
							// nothing.
							cleanlist(typeflag);
						}

						public void onNegativeButtonClick() {

						}
					}, true);

			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Leaving the screen marks the visible tab as read by hiding its dot before both dots are
		// checked.
		if (currentState == ATMEDATATYPE) {
			atme_img_dot.setVisibility(View.INVISIBLE);
		} 
		if (currentState == RELATEDATATYPE) {
			relate_img_dot.setVisibility(View.INVISIBLE);
		} 
		boolean atmeReadFlag = true;
		boolean relateReadFlag = true;
		if (atme_img_dot.getVisibility() == View.VISIBLE) {
			atmeReadFlag = false;
		} 
		if (relate_img_dot.getVisibility() == View.VISIBLE) {
			atmeReadFlag = false;
		}
		// The broadcast with MSGHINT false is sent only when neither dot is visible after that
		// step.
		if (atmeReadFlag && relateReadFlag) {
			Intent intent = new Intent();
			intent.setAction("cn.jpush.android.shacomment");
			intent.putExtra("MSGHINT", false);
			sendBroadcast(intent);
		}
		super.onDestroy();
	}
	
	
}
