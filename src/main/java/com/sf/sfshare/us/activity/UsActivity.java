/*
 * Shows a three-tab screen with a feedback list, a newcomer guide list and an about-us list. Each
 * list is a pull-to-refresh view with its own adapter, bean list, page counter and refresh flag.
 * onCreate builds the views, fills each list from the local cache and selects tab 0. initViews
 * also starts the first feedback request, while the other two lists are fetched only when their
 * tab is checked and their list is still empty. Item taps come back from the adapters through
 * mDealHandler, and onDestroy writes up to the first ten items of each list back to the cache.
 */
package com.sf.sfshare.us.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.activity.PublishFeedbackActivity;
import com.sf.sfshare.activity.SimpleWebActivity;
import com.sf.sfshare.adapter.SimpleViewPagerAdapter;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.us.adapter.AboutUsAdapter;
import com.sf.sfshare.us.adapter.NewnerGuideAdapter;
import com.sf.sfshare.us.adapter.UserFeedbackAdapter;
import com.sf.sfshare.us.bean.AboutUsBean;
import com.sf.sfshare.us.bean.AboutUsData;
import com.sf.sfshare.us.bean.MarqueeBean;
import com.sf.sfshare.us.bean.NewnerGuideBean;
import com.sf.sfshare.us.bean.NewnerGuideData;
import com.sf.sfshare.us.bean.UserFeedbackBean;
import com.sf.sfshare.us.bean.UserFeedbackData;
import com.sf.sfshare.us.bean.UserFeedbackWithMarqueeBean;
import com.sf.sfshare.us.parse.AboutUsParse;
import com.sf.sfshare.us.parse.NewnerGuideParse;
import com.sf.sfshare.us.parse.UserFeedbackParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * UsActivity
 *
 * “我们”界面：投诉建议、新人指引、关于我们
 *
 */
public class UsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created in initViews before the cache reads in onCreate use it, and null-checked again by
	 * the save methods.
	 */
	private DataCacheHandler mCacheHandler;

	// 界面控件
	private Button bt_back, bt_publish;
	private ImageView iv_header;
	private TextView tv_title;
	private ViewPager vp_us;
	private RadioGroup rg_us;

	private LayoutInflater inflater;
	private View page_user_feedback, page_newner_guide, page_about_us;
	private PullToRefreshListView prlv_user_feedback, prlv_newner_guide,
			prlv_about_us;
	/**
	 * Assigned only in setCurrentState when index is 0; ShowMarqueeData and the tv_message click
	 * both read it.
	 */
	private TextView tv_message;
	private LinearLayout ll_marquee_message;

	// 页面管理
	private ArrayList<View> viewList;
	private SimpleViewPagerAdapter viewPagerAdapter;

	// 数据适配器
	private UserFeedbackAdapter userFeedbackAdapter;
	private NewnerGuideAdapter newnerGuideAdapter;
	private AboutUsAdapter aboutUsAdapter;

	/**
	 * These lists are replaced by a first-page response or a non-empty cache read, and appended to
	 * by later pages; each change is pushed to the matching adapter through setData.
	 */
	private ArrayList<UserFeedbackBean> mUserFeedbackBeanList = new ArrayList<UserFeedbackBean>();
	private ArrayList<NewnerGuideBean> mNewnerGuideBeanList = new ArrayList<NewnerGuideBean>();
	private ArrayList<AboutUsBean> mAboutUsBeanList = new ArrayList<AboutUsBean>();
	private ArrayList<MarqueeBean> mMarqueeBeanList = new ArrayList<MarqueeBean>();

	// 上拉、下拉刷新取值
	private int mUserFeedbackPage = 1, mNewnerGuidePage = 1, mAboutUsPage = 1;
	/**
	 * True makes the next non-empty response replace its list, false makes it append; the pull
	 * direction sets it before the request is sent.
	 */
	private boolean isUserFeedbackRefresh = true, isNewnerGuideRefresh = true,
			isAboutUsRefresh = true;

	// 更新完成handle
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			postDelayed(new Runnable() {

				@Override
				public void run() {
					doOnRefreshComplete();
				}
			}, 1000);

		}
	};

	// 抛出回调
	private Handler mDealHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				UserFeedbackBean userFeedbackBean = (UserFeedbackBean) msg.obj;
				if (userFeedbackBean != null) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							UserFeedbackDetailActivity.class);
					intent.putExtra("feedback_id", userFeedbackBean.getId());
					intent.putExtra("feedback_data", userFeedbackBean);
					startActivity(intent);
				}
				break;
			case 2:
				NewnerGuideBean newnerGuideBean = (NewnerGuideBean) msg.obj;
				if (newnerGuideBean != null) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							SimpleWebActivity.class);
					intent.putExtra("title", newnerGuideBean.getTitle());
					intent.putExtra("url", newnerGuideBean.getUrl());
					startActivity(intent);
				}
				break;
			case 3:
				AboutUsBean aboutUsBean = (AboutUsBean) msg.obj;
				if (aboutUsBean != null) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							SimpleWebActivity.class);
					intent.putExtra("title", aboutUsBean.getTitle());
					intent.putExtra("url", aboutUsBean.getUrl());
					startActivity(intent);
				}
				break;
			}
		}
	};

	/**
	 * Treats a page shorter than pageSize as the last one and disables pull-from-end: with
	 * pageSize 10, a page of 7 rows gives PULL_FROM_START only, while a full page of 10 keeps
	 * BOTH.
	 */
	private void setRefreshMode(PullToRefreshListView pullToRefreshListView,
			int pageSize, int listSize) {
		if (listSize < pageSize) {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}

	/**
	 * Ends the refresh animation on all three lists at once, whichever list was pulled.
	 */
	private void doOnRefreshComplete() {
		prlv_user_feedback.onRefreshComplete();
		prlv_newner_guide.onRefreshComplete();
		prlv_about_us.onRefreshComplete();
	}

	/**
	 * The cache reads must run after initViews because they use the adapters and list views it
	 * creates. setCurrentState(0) then checks the first radio button; if that button was not
	 * already checked, the radio listener also fires and requests feedback again when the list is
	 * still empty.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_us_main);
		initViews();
		// 先读取缓存
		readUserFeedbackCacheData();
		readNewnerGuideCacheData();
		readAboutUsCacheData();
		// 设置选中
		setCurrentState(0);
	}

	/**
	 * The three pages are inflated without a parent and handed to the ViewPager, which attaches
	 * them. The order in which they go into viewList fixes the indices the radio listener and
	 * setCurrentState use.
	 */
	private void initViews() {
		mCacheHandler = new DataCacheHandler(this);
		// 设置头部按钮的显示
		bt_back = (Button) findViewById(R.id.left_btn);
		bt_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText("我们");
		// The publish button starts visible because page 0 is shown first; onPageSelected hides it
		// on the other pages.
		bt_publish = (Button) findViewById(R.id.right3_btn);
		bt_publish.setBackgroundResource(R.drawable.add_icon_btn);
		bt_publish.setVisibility(View.VISIBLE);
		bt_publish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						PublishFeedbackActivity.class);
				startActivity(intent);
			}
		});
		// 初始化页面显示
		vp_us = (ViewPager) findViewById(R.id.vp_us);
		rg_us = (RadioGroup) findViewById(R.id.rg_tool_bar);
		iv_header = (ImageView) findViewById(R.id.iv_header);
		inflater = LayoutInflater.from(UsActivity.this);
		page_user_feedback = inflater.inflate(R.layout.page_user_feedback, null);
		page_newner_guide = inflater.inflate(R.layout.page_newner_guide, null);
		page_about_us = inflater.inflate(R.layout.page_about_us, null);

		prlv_user_feedback = (PullToRefreshListView) page_user_feedback
				.findViewById(R.id.prlv_user_feedback);
		prlv_newner_guide = (PullToRefreshListView) page_newner_guide
				.findViewById(R.id.prlv_newner_guide);
		prlv_about_us = (PullToRefreshListView) page_about_us
				.findViewById(R.id.prlv_about_us);
		// 设置上拉，下拉刷新
		prlv_user_feedback.setMode(PullToRefreshBase.Mode.BOTH);
		prlv_newner_guide.setMode(PullToRefreshBase.Mode.BOTH);
		prlv_about_us.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置适配器
		userFeedbackAdapter = new UserFeedbackAdapter(UsActivity.this,
				mDealHandler);
		newnerGuideAdapter = new NewnerGuideAdapter(UsActivity.this,
				mDealHandler);
		aboutUsAdapter = new AboutUsAdapter(UsActivity.this, mDealHandler);
		prlv_user_feedback.setAdapter(userFeedbackAdapter);
		prlv_newner_guide.setAdapter(newnerGuideAdapter);
		prlv_about_us.setAdapter(aboutUsAdapter);

		// 投诉建议类显示动态消息
		ll_marquee_message = (LinearLayout) page_user_feedback
				.findViewById(R.id.ll_marquee_message);

		// 设置上拉刷新监听
		setOnRefreshListener();

		// Index 0 is feedback, 1 is newcomer guide and 2 is about us, matching the radio cases and
		// the header images in setCurrentState.
		viewList = new ArrayList<View>();
		viewList.add(page_user_feedback);
		viewList.add(page_newner_guide);
		viewList.add(page_about_us);
		viewPagerAdapter = new SimpleViewPagerAdapter(viewList, this);
		vp_us.setAdapter(viewPagerAdapter);
		vp_us.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// A swipe keeps the radio group and the header image in step with the page shown.
				setCurrentState(index);
				if (index == 0) {
					bt_publish.setVisibility(View.VISIBLE);
				} else {
					bt_publish.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Moves the pager to the matching page and fetches that list only while it is empty, so
		// cached or loaded data is not fetched again on a tab switch. The pager then calls
		// onPageSelected, and its setChecked on the already-checked button does not fire this
		// listener a second time.
		rg_us.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_user_feedback:
					vp_us.setCurrentItem(0, true);
					if (mUserFeedbackBeanList.size() == 0) {
						doGetUserFeedbackRequest();
					}
					break;
				case R.id.rb_newner_guide:
					vp_us.setCurrentItem(1, true);
					if (mNewnerGuideBeanList.size() == 0) {
						doGetNewnerGuideRequest();
					}
					break;
				case R.id.rb_about_us:
					vp_us.setCurrentItem(2, true);
					if (mAboutUsBeanList.size() == 0) {
						doGetAboutUsRequest();
					}
					break;
				}
			}
		});
		// 取服务器数据
		doGetUserFeedbackRequest();

	}

	/**
	 * All three listeners follow one pattern, and the page and flag are set before the request
	 * because the params and the response handler read them. For example, if a list is on page 2,
	 * a pull from the end requests sPage 3 in append mode, and a pull from the start requests
	 * sPage 1 in replace mode.
	 */
	private void setOnRefreshListener() {
		prlv_user_feedback.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				switch (refreshView.getCurrentMode()) {
				case PULL_FROM_START:
					mUserFeedbackPage = 1;
					isUserFeedbackRefresh = true;
					doGetUserFeedbackRequest();
					mHandler.sendMessage(mHandler.obtainMessage());
					break;
				case PULL_FROM_END:
					// Advanced before the request, so getUserFeedbackRequestParams sends the new
					// page; Fail steps it back if the request fails.
					mUserFeedbackPage++;
					isUserFeedbackRefresh = false;
					doGetUserFeedbackRequest();
					mHandler.sendMessage(mHandler.obtainMessage());
					break;
				}
			}
		});
		prlv_newner_guide.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				switch (refreshView.getCurrentMode()) {
				case PULL_FROM_START:
					mNewnerGuidePage = 1;
					isNewnerGuideRefresh = true;
					doGetNewnerGuideRequest();
					mHandler.sendMessage(mHandler.obtainMessage());
					break;
				case PULL_FROM_END:
					mNewnerGuidePage++;
					isNewnerGuideRefresh = false;
					doGetNewnerGuideRequest();
					mHandler.sendMessage(mHandler.obtainMessage());
					break;
				}
			}
		});
		prlv_about_us.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				switch (refreshView.getCurrentMode()) {
				case PULL_FROM_START:
					mAboutUsPage = 1;
					isAboutUsRefresh = true;
					doGetAboutUsRequest();
					mHandler.sendMessage(mHandler.obtainMessage());
					break;
				case PULL_FROM_END:
					mAboutUsPage++;
					isAboutUsRefresh = false;
					doGetAboutUsRequest();
					mHandler.sendMessage(mHandler.obtainMessage());
					break;
				}
			}
		});
	}

	/**
	 * An index outside the radio group's child range skips the check but still sets the header
	 * image. The code assumes the group's children are RadioButtons in page order.
	 */
	private void setCurrentState(int index) {
		if (index < rg_us.getChildCount() && index >= 0) {
			RadioButton rb = (RadioButton) rg_us.getChildAt(index);
			rb.setChecked(true);
		}
		// A TextView needs the selected and focused state for Android to run its marquee
		// scrolling; the click opens the full notice list.
		if (index == 0) {
			tv_message = (TextView) page_user_feedback
					.findViewById(R.id.tv_message);
			tv_message.setSelected(true);
			tv_message.requestFocus();
			tv_message.setOnClickListener(this);
		}
		if (index == 0) {
			iv_header.setImageResource(R.drawable.banner_feedback);
		} else if (index == 1) {
			iv_header.setImageResource(R.drawable.banner_newner_guide);
		} else if (index == 2) {
			iv_header.setImageResource(R.drawable.banner_about_us);
		}
		// The shade animation replays on every state change, including a reselect of the current
		// page.
		iv_header.startAnimation(AnimationUtils.loadAnimation(UsActivity.this,
				R.anim.shade));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			onBackPressed();
			break;
		// The whole marquee list goes in as an extra, so the beans in it must be serializable for
		// the intent to carry it.
		case R.id.tv_message:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),
					NoticeMessageActivity.class);
			intent.putExtra("marquee_data", mMarqueeBeanList);
			startActivity(intent);
		default:
			break;
		}
	}

	/**
	 * 显示跑马灯消息
	 */
	private void ShowMarqueeData() {
		// Joins all entries into one scrolling line as type label, "物品：", content, a comma, the
		// waybill and a tab. For example, an EXCHANGE entry reads "兑换物品：" followed by its content,
		// a comma and its waybill. An empty or null list hides the marquee row.
		if (mMarqueeBeanList != null && mMarqueeBeanList.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (MarqueeBean marqueeBean : mMarqueeBeanList) {
				buffer.append(getTypeStr(marqueeBean.getType())).append("物品：")
						.append(marqueeBean.getContent()).append(",")
						.append(marqueeBean.getWaybill()).append("\t");
			}
			tv_message.setText(buffer);
			ll_marquee_message.setVisibility(View.VISIBLE);
		} else {
			ll_marquee_message.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the label for LOTTERY or EXCHANGE; any other value, including null, gives an empty
	 * string. Calling equals on the literal keeps a null type from throwing.
	 */
	private String getTypeStr(String type) {
		String typeStr = "";
		if ("LOTTERY".equals(type)) {
			typeStr = "抽奖";
		} else if ("EXCHANGE".equals(type)) {
			typeStr = "兑换";
		}
		return typeStr;
	}

	/**
	 * Each call builds a fresh RequestObject whose sucess and Fail update this list's state. The
	 * request is sent with a tag, the POST type, the header from ServiceUtil and params that read
	 * the current page counter at call time.
	 */
	private void doGetUserFeedbackRequest() {
		GetUserFeedbackRequest getUserFeedbackRequest = new GetUserFeedbackRequest(
				new UserFeedbackParse());
		DataRequestControl.getInstance().requestData(
				getUserFeedbackRequest, "getUserFeedback",
				"https://www.demo-portal.example/service/feedbacks", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(getApplicationContext(), false),
				getUserFeedbackRequestParams());
	}

	private void doGetNewnerGuideRequest() {
		GetNewnerGuideRequest getNewnerGuideRequest = new GetNewnerGuideRequest(
				new NewnerGuideParse());
		DataRequestControl.getInstance().requestData(
				getNewnerGuideRequest, "getNewnerGuide",
				"https://www.demo-portal.example/service/templatesInUs", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(getApplicationContext(), false),
				getNewnerGuideRequestParams());
	}

	/**
	 * Uses the same endpoint as the guide request; only the type parameter, FRESHMAN or ABOUTUS,
	 * tells the two lists apart.
	 */
	private void doGetAboutUsRequest() {
		GetAboutUsRequest getAboutUsRequest = new GetAboutUsRequest(
				new AboutUsParse());
		DataRequestControl.getInstance().requestData(
				getAboutUsRequest, "getAboutUs",
				"https://www.demo-portal.example/service/templatesInUs", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(getApplicationContext(), false),
				getAboutUsRequestParams());
	}

	/**
	 * 获取用户投诉建议请求参数
	 */
	private HashMap<String, String> getUserFeedbackRequestParams() {
		// Only the feedback request sends the user id and ticket. All three requests ask for 10
		// rows, the same 10 used by setRefreshMode and as the save limit.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
		params.put("pageSize", "10");
		params.put("sPage", mUserFeedbackPage + "");
		return params;
	}

	/**
	 * 获取新人指引请求参数
	 */
	private HashMap<String, String> getNewnerGuideRequestParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "10");
		params.put("type", "FRESHMAN");
		params.put("sPage",  mNewnerGuidePage + "");
		return params;
	}

	/**
	 * 获取关于我们请求参数
	 */
	private HashMap<String, String> getAboutUsRequestParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "10");
		params.put("type", "ABOUTUS");
		params.put("sPage", mAboutUsPage + "");
		return params;
	}

	/**
	 * 用户投诉建议列表请求返回
	 *
	 */
	private class GetUserFeedbackRequest extends RequestObject {

		public GetUserFeedbackRequest(BaseParse dataparse) {
			super(dataparse);
		}

		/**
		 * Any marquee list that is present replaces the old one, so an empty list hides the row. A
		 * non-empty feedback page replaces or appends according to isUserFeedbackRefresh. An empty
		 * page leaves the list, the refresh mode and the advanced page counter as they are. The
		 * adapter is refreshed even when nothing changed.
		 */
		@Override
		public void sucess(ResultData result) {
			UserFeedbackData userFeedbackData = (UserFeedbackData) result;
			if (userFeedbackData != null) {
				UserFeedbackWithMarqueeBean userFeedbackWithMarqueeBean = userFeedbackData
						.getUserFeedbackWithMarqueeBean();
				if (userFeedbackWithMarqueeBean != null) {
					ArrayList<UserFeedbackBean> tempUserFeedbackBeanList = userFeedbackWithMarqueeBean
							.getUserFeedbackBeanList();
					ArrayList<MarqueeBean> tempMarqueeBeanList = userFeedbackWithMarqueeBean
							.getMarqueeBeanList();
					if (tempMarqueeBeanList != null) {
						mMarqueeBeanList = tempMarqueeBeanList;
						ShowMarqueeData();// 显示滚动消息
					}
					if (tempUserFeedbackBeanList != null
							&& tempUserFeedbackBeanList.size() > 0) {
						if (isUserFeedbackRefresh) {
							mUserFeedbackBeanList = tempUserFeedbackBeanList;
						} else {
							mUserFeedbackBeanList.addAll(tempUserFeedbackBeanList);
						}
						setRefreshMode(prlv_user_feedback, 10,
								tempUserFeedbackBeanList.size());
					}
					userFeedbackAdapter.setData(mUserFeedbackBeanList);
				}
			}
		}

		/**
		 * Undoes the advance made by a load-more pull, so page 3 goes back to 2; page 1 stays 1.
		 * The pre-decrement assigns the value and the ternary then assigns the same value again.
		 */
		@Override
		public void Fail(int failCode, String failInfo) {
			mUserFeedbackPage = mUserFeedbackPage > 1 ? --mUserFeedbackPage : 1;
		}
	}

	/**
	 * 新人指引列表请求返回
	 *
	 */
	private class GetNewnerGuideRequest extends RequestObject {

		public GetNewnerGuideRequest(BaseParse dataparse) {
			super(dataparse);
		}

		/**
		 * Same replace-or-append rule as the feedback response, without marquee handling.
		 */
		@Override
		public void sucess(ResultData result) {
			NewnerGuideData newnerGuideData = (NewnerGuideData) result;
			if (newnerGuideData != null) {
				ArrayList<NewnerGuideBean> tempNewnerGuideBeanList = newnerGuideData
						.getNewnerGuideBeanList();
				if (tempNewnerGuideBeanList != null
						&& tempNewnerGuideBeanList.size() > 0) {
					if (isNewnerGuideRefresh) {
						mNewnerGuideBeanList = tempNewnerGuideBeanList;
					} else {
						mNewnerGuideBeanList.addAll(tempNewnerGuideBeanList);
					}
					setRefreshMode(prlv_newner_guide, 10,
							tempNewnerGuideBeanList.size());
				}
				newnerGuideAdapter.setData(mNewnerGuideBeanList);
			}
		}

		/**
		 * Steps back the page a failed load-more advanced, never below 1.
		 */
		@Override
		public void Fail(int failCode, String failInfo) {
			mNewnerGuidePage = mNewnerGuidePage > 1 ? --mNewnerGuidePage : 1;
		}
	}

	/**
	 * 关于我们列表请求返回
	 *
	 */
	private class GetAboutUsRequest extends RequestObject {

		public GetAboutUsRequest(BaseParse dataparse) {
			super(dataparse);
		}

		/**
		 * Same replace-or-append rule as the guide response, keyed on isAboutUsRefresh.
		 */
		@Override
		public void sucess(ResultData result) {
			AboutUsData aboutUsData = (AboutUsData) result;
			if (aboutUsData != null) {
				ArrayList<AboutUsBean> tempAboutUsBeanList = aboutUsData
						.getAboutUsBeanList();
				if (tempAboutUsBeanList != null
						&& tempAboutUsBeanList.size() > 0) {
					if (isAboutUsRefresh) {
						mAboutUsBeanList = tempAboutUsBeanList;
					} else {
						mAboutUsBeanList.addAll(tempAboutUsBeanList);
					}
					setRefreshMode(prlv_about_us, 10,
							tempAboutUsBeanList.size());
				}
				aboutUsAdapter.setData(mAboutUsBeanList);
			}
		}

		/**
		 * Steps back the page a failed load-more advanced, never below 1.
		 */
		@Override
		public void Fail(int failCode, String failInfo) {
			mAboutUsPage = mAboutUsPage > 1 ? --mAboutUsPage : 1;
		}
	}

	/**
	 * The lists are saved before super.onDestroy, and each one is cut to its first ten items.
	 */
	@Override
	protected void onDestroy() {
		saveUserFeedbackCacheData();
		saveNewnerGuideCacheData();
		saveAboutUsCacheData();
		super.onDestroy();
	}

	/**
	 * 从本地缓存文件读取我们-用户投诉建议数据
	 */
	@SuppressWarnings("unchecked")
	private void readUserFeedbackCacheData() {
		// Keys 4624, 4625 and 4626 pair each read with the save method that writes the same key.
		// The stored object is cast back to the bean list type, and only a non-empty cached list
		// replaces the field.
		DataCacheHandler.CacheDataInfo userFeedbackListInfo = mCacheHandler
				.getCacheData(4624);
		ArrayList<UserFeedbackBean> tempUserFeedbackBeanList = (ArrayList<UserFeedbackBean>) userFeedbackListInfo
				.getDataObj();
		if (tempUserFeedbackBeanList != null
				&& tempUserFeedbackBeanList.size() > 0) {
			mUserFeedbackBeanList = tempUserFeedbackBeanList;
			setRefreshMode(prlv_user_feedback, 10,
					tempUserFeedbackBeanList.size());
		}
		// The adapter gets the list in both cases, so with an empty cache it shows the empty list
		// from the field initializer.
		userFeedbackAdapter.setData(mUserFeedbackBeanList);
	}

	/**
	 * 从本地缓存文件读取我们-新人指引数据
	 */
	@SuppressWarnings("unchecked")
	private void readNewnerGuideCacheData() {
		// Same pattern as the feedback cache read, under key 4625.
		DataCacheHandler.CacheDataInfo newnerGuideBeanListInfo = mCacheHandler
				.getCacheData(4625);
		ArrayList<NewnerGuideBean> tempNewnerGuideBeanList = (ArrayList<NewnerGuideBean>) newnerGuideBeanListInfo
				.getDataObj();
		if (tempNewnerGuideBeanList != null
				&& tempNewnerGuideBeanList.size() > 0) {
			mNewnerGuideBeanList = tempNewnerGuideBeanList;
			setRefreshMode(prlv_newner_guide, 10,
					tempNewnerGuideBeanList.size());
		}
		newnerGuideAdapter.setData(mNewnerGuideBeanList);
	}

	/**
	 * 从本地缓存文件读取我们-关于我们数据
	 */
	@SuppressWarnings("unchecked")
	private void readAboutUsCacheData() {
		// Same pattern as the feedback cache read, under key 4626.
		DataCacheHandler.CacheDataInfo aboutUsBeanListInfo = mCacheHandler
				.getCacheData(4626);
		ArrayList<AboutUsBean> tempAboutUsBeanList = (ArrayList<AboutUsBean>) aboutUsBeanListInfo
				.getDataObj();
		if (tempAboutUsBeanList != null && tempAboutUsBeanList.size() > 0) {
			mAboutUsBeanList = tempAboutUsBeanList;
			setRefreshMode(prlv_about_us, 10,
					tempAboutUsBeanList.size());
		}
		aboutUsAdapter.setData(mAboutUsBeanList);
	}

	/**
	 * 保存我们-用户投诉建议数据至本地缓存文件
	 */
	private void saveUserFeedbackCacheData() {
		// size is the smaller of the list size and 10: a 25-item list saves items 0 to 9, and a
		// 4-item list saves all 4. Because subList is only a view, copying it into a new ArrayList
		// keeps the saved list separate from the live one.
		if (mCacheHandler != null && mUserFeedbackBeanList != null) {
			int size = 10;
			if (mUserFeedbackBeanList.size() < 10) {
				size = mUserFeedbackBeanList.size();// 避免下角标越界
			}
			ArrayList<UserFeedbackBean> subList = new ArrayList<UserFeedbackBean>();
			subList.addAll(mUserFeedbackBeanList.subList(0, size));
			mCacheHandler.updateCacheData(4624,
					subList);
		}
	}

	/**
	 * 保存我们-新人指引数据至本地缓存文件
	 */
	private void saveNewnerGuideCacheData() {
		// Same truncation to ten as the feedback save, written under the key that
		// readNewnerGuideCacheData reads.
		if (mCacheHandler != null && mNewnerGuideBeanList != null) {
			int size = 10;
			if (mNewnerGuideBeanList.size() < 10) {
				size = mNewnerGuideBeanList.size();// 避免下角标越界
			}
			ArrayList<NewnerGuideBean> subList = new ArrayList<NewnerGuideBean>();
			subList.addAll(mNewnerGuideBeanList.subList(0, size));
			mCacheHandler.updateCacheData(4625,
					subList);
		}
	}

	/**
	 * 保存我们-关于我们数据至本地缓存文件
	 */
	private void saveAboutUsCacheData() {
		// Same truncation to ten, written under the key that readAboutUsCacheData reads.
		if (mCacheHandler != null && mAboutUsBeanList != null) {
			int size = 10;
			if (mAboutUsBeanList.size() < 10) {
				size = mAboutUsBeanList.size();// 避免下角标越界
			}
			ArrayList<AboutUsBean> subList = new ArrayList<AboutUsBean>();
			subList.addAll(mAboutUsBeanList.subList(0, size));
			mCacheHandler.updateCacheData(4626,
					subList);
		}
	}
}
