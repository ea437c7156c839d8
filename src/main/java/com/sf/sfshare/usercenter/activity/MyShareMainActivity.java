/*
 * Hosts four tabbed share lists ("my shares", waiting for applicant choice, waiting to send,
 * waiting for evaluation) in a ViewPager under a row of clickable tab labels and a sliding
 * indicator bar. onCreate reads pending counts from the launching Intent, binds views and hint
 * badges, sizes the indicator from the screen width, then installs the adapter. Tab clicks move
 * the pager, and onPageSelected records the page in the static CURRENT_PAGE_INDEX, recolors labels
 * and animates the indicator. onResume restores that static page, so the last tab survives across
 * instances of this activity.
 */
package com.sf.sfshare.usercenter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.usercenter.fragment.MyAllShareFragment;
import com.sf.sfshare.usercenter.fragment.MyWaitEvaluationFragment;
import com.sf.sfshare.usercenter.fragment.MyWaitSelectApplicantFragment;
import com.sf.sfshare.usercenter.fragment.MyWaitSendFragment;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.umeng.analytics.MobclickAgent;

public class MyShareMainActivity extends FragmentActivity 
{
	// 当前页角标
	public static int CURRENT_PAGE_INDEX = 0;
	/**
	 * Intent extra keys a caller sets to pass pending counts; initData reads them with default 0,
	 * so a missing extra hides the matching hint.
	 */
	public static final String WAIT_SELECT_APPLICANT_COUNT = "wait_select_applicant_count";
	public static final String WAIT_SEND_COUNT = "wait_send_count";
	public static final String WAIT_EVALUATION_COUNT = "wait_evaluation_count";
	
	/**
	 * These private constants are compile-time constants, which the switch statements need; the
	 * public TAB_INDEX_* fields below are not final and cannot serve as case labels.
	 */
	private static final int TAB_INDEX_COUNT = 4;
	private static final int TAB_INDEX_ONE = 0;
	private static final int TAB_INDEX_TWO = 1;
	private static final int TAB_INDEX_THREE = 2;
	private static final int TAB_INDEX_FOUR = 3;
	
	private LinearLayout ll_my_all_share;
	private LinearLayout ll_wait_select_applicant;
	private LinearLayout ll_wait_send;
	private LinearLayout ll_wait_evaluation;
	
	private TextView tv_my_all_share;
	private TextView tv_wait_select_applicant;
	private TextView tv_wait_send;
	private TextView tv_wait_evaluation;
	
	// 待选择申请人标签
	private TextView tv_wait_select_applicant_hint;
	// 待发送标签
	private TextView tv_wait_send_hint;
	// 待评价标签
	private TextView tv_wait_evaluation_hint;
	
	public static int TAB_INDEX_ALL_SHARE = 0;
	public static int TAB_INDEX_WAIT_SELECT_APPLICANT = 1;
	public static int TAB_INDEX_WAIT_SEND = 2;
	public static int TAB_INDEX_WAIT_EVALUATION = 3;
	
	private ImageView iv_tab_index;
	
	private ViewPager mViewPager;
	private ViewPagerAdapter mViewPagerAdapter;

	/**
	 * Set in initImageView; both stay 0 until it runs, so any offset math before then yields 0.
	 */
	private int cursorW, screenW;
	
	private int mWaitSelectApplicantCount = 0;
	private int mWaitSendCount = 0;
	private int mWaitEvaluationCount = 0;
	
	/**
	 * Static so it can be reached without a reference to the activity; it is null before initView
	 * runs and again after onDestroy.
	 */
	public static DataUpdeteHandler mDataUpdeteHandler = null;
	
	/**
	 * Created once per activity and returned by ViewPagerAdapter.getItem, so each page keeps the
	 * same fragment instance.
	 */
	private MyAllShareFragment mMyALLShareFragment = new MyAllShareFragment();
	private MyWaitSelectApplicantFragment mMyWaitSelectApplicantFragment = new MyWaitSelectApplicantFragment();
	private MyWaitSendFragment mMyWaitSendFragment = new MyWaitSendFragment();
	private MyWaitEvaluationFragment mMyWaitEvaluationFragment = new MyWaitEvaluationFragment();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Order matters: counts must be read before initView decides hint visibility, and initView
		// must bind iv_tab_index and mViewPager before initImageView and setUpViewPager use them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_share_main);
		
		WaitingManagerUtil.showWaitingView(this);
		
		initData();
		
		initView();
		
		initImageView();
		
		setUpViewPager();

	}
	
	/**
	 * Re-measures the screen and installs a fresh adapter, but does not call initData, so hint
	 * badges keep the counts from onCreate.
	 */
	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		
		initImageView();
		
		setUpViewPager();
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// setCurrentItem fires onPageSelected only when the page actually changes, so the
		// indicator is positioned here explicitly as well.
		setCurrentItem(CURRENT_PAGE_INDEX);

		// Simplifies to (screenW / 4) * index; with screenW 1080 and index 2 this gives 270 * 2 =
		// 540.
		int offset = screenW - ((screenW - (screenW / TAB_INDEX_COUNT)
				* CURRENT_PAGE_INDEX));

		setControlLocation(offset);
	}
	
	/**初始化数据
	 * 
	 */
	private void initData()
	{
		Intent intent = getIntent();
		
		mWaitSelectApplicantCount = intent.getIntExtra(WAIT_SELECT_APPLICANT_COUNT, 0);
		mWaitSendCount = intent.getIntExtra(WAIT_SEND_COUNT, 0);
		mWaitEvaluationCount = intent.getIntExtra(WAIT_EVALUATION_COUNT, 0);
	}
	
	/**初始化UI
	 * 
	 */
	private void initView()
	{
		mDataUpdeteHandler = new DataUpdeteHandler();
		((TextView) findViewById(R.id.title_tv)).setText("我的分享");
		View bt_back = findViewById(R.id.left_btn);
		bt_back.setVisibility(View.VISIBLE);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				MyShareMainActivity.this.onBackPressed();
			}
		});
		
		mViewPager = (ViewPager) findViewById(R.id.pagerSocial);
		//保存内存中页面视图的个数，防止视图重复加载
		mViewPager.setOffscreenPageLimit(TAB_INDEX_COUNT);
		
		iv_tab_index = (ImageView) findViewById(R.id.iv_tab_index);
		
		ll_my_all_share = (LinearLayout) findViewById(R.id.ll_my_all_share);
		ll_wait_select_applicant = (LinearLayout) findViewById(R.id.ll_wait_select_applicant);
		ll_wait_send = (LinearLayout) findViewById(R.id.ll_wait_send);
		ll_wait_evaluation = (LinearLayout) findViewById(R.id.ll_wait_evaluation);
		
		tv_my_all_share = (TextView) findViewById(R.id.tv_my_all_share);
		tv_wait_select_applicant = (TextView) findViewById(R.id.tv_wait_select_applicant);
		tv_wait_send = (TextView) findViewById(R.id.tv_wait_send);
		tv_wait_evaluation = (TextView) findViewById(R.id.tv_wait_evaluation);
		tv_wait_select_applicant_hint = (TextView) findViewById(R.id.tv_wait_select_applicant_hint);
		tv_wait_send_hint = (TextView) findViewById(R.id.tv_wait_send_hint);
		tv_wait_evaluation_hint = (TextView) findViewById(R.id.tv_wait_evaluation_hint);
		
		ll_my_all_share.setOnClickListener(new ViewOnClickListener(
				TAB_INDEX_ONE));
		ll_wait_select_applicant.setOnClickListener(new ViewOnClickListener(
				TAB_INDEX_TWO));
		ll_wait_send.setOnClickListener(new ViewOnClickListener(TAB_INDEX_THREE));
		ll_wait_evaluation.setOnClickListener(new ViewOnClickListener(
				TAB_INDEX_FOUR));
		
		// A count of zero or below hides the badge; any positive count shows it.
		if(mWaitSelectApplicantCount <= 0)
		{
			tv_wait_select_applicant_hint.setVisibility(View.GONE);
		}
		else
		{
			tv_wait_select_applicant_hint.setVisibility(View.VISIBLE);
		}
		
		if(mWaitSendCount <= 0)
		{
			tv_wait_send_hint.setVisibility(View.GONE);
		}
		else
		{
			tv_wait_send_hint.setVisibility(View.VISIBLE);
		}
		
		if(mWaitEvaluationCount <= 0)
		{
			tv_wait_evaluation_hint.setVisibility(View.GONE);
		}
		else
		{
			tv_wait_evaluation_hint.setVisibility(View.VISIBLE);
		}
	}
	
	/**设置标签选中
	 * @param index	标签id
	 */
	private void setLableEffect(int index) 
	{
		// Highlights exactly one label and greys the other three; an index outside 0..3 leaves all
		// colors unchanged.
		int colorHighlight = getResources().getColor(R.color.style_color_holiday0);
		int colorNormal = getResources().getColor(R.color.gray_color);
		switch (index) 
		{
		case TAB_INDEX_ONE:
			tv_my_all_share.setTextColor(colorHighlight);
			tv_wait_select_applicant.setTextColor(colorNormal);
			tv_wait_send.setTextColor(colorNormal);
			tv_wait_evaluation.setTextColor(colorNormal);
			break;
		case TAB_INDEX_TWO:
			tv_wait_select_applicant.setTextColor(colorHighlight);
			tv_my_all_share.setTextColor(colorNormal);
			tv_wait_send.setTextColor(colorNormal);
			tv_wait_evaluation.setTextColor(colorNormal);
			break;
		case TAB_INDEX_THREE:
			tv_wait_send.setTextColor(colorHighlight);
			tv_wait_select_applicant.setTextColor(colorNormal);
			tv_my_all_share.setTextColor(colorNormal);
			tv_wait_evaluation.setTextColor(colorNormal);
			break;
		case TAB_INDEX_FOUR:
			tv_wait_send.setTextColor(colorNormal);
			tv_wait_select_applicant.setTextColor(colorNormal);
			tv_my_all_share.setTextColor(colorNormal);
			tv_wait_evaluation.setTextColor(colorHighlight);
			break;
		default:
			break;
		}

	}
	
	/**设置当前标签
	 * @param index	标签id
	 */
	private void setCurrentItem(int index) 
	{
		// Smooth scroll; the empty switch below has no effect on the result.
		mViewPager.setCurrentItem(index, true);
		switch (index) 
		{
		case TAB_INDEX_ONE:
			break;
		case TAB_INDEX_TWO:
			break;
		case TAB_INDEX_THREE:
			break;
		case TAB_INDEX_FOUR:
			break;
		default:
			break;
		}

	}

	
	/**设置View的宽度
	 * @param nHeight	设置的宽度
	 */
	private void setViewHeight(View view, int nHeight) 
	{
		// The cast requires the view's parent to be a LinearLayout, otherwise getLayoutParams
		// returns another type and this throws ClassCastException.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view
				.getLayoutParams(); // 取控件当前的布局参数
		// Despite the parameter name, this sets the width.
		linearParams.width = nHeight;// 控件的宽强制设成nHeight

		view.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件上
	}
	
	/**初始化指示线
	 * 
	 */
	private void initImageView() 
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		// The cursor is one tab wide minus a twentieth of the screen; with screenW 1080, 270 - 54
		// = 216 pixels.
		cursorW = screenW / TAB_INDEX_COUNT - (screenW / 20);

		setViewHeight(iv_tab_index, cursorW);
		Matrix matrix = new Matrix();
		// A zero translation leaves the matrix as identity, so the image itself starts unshifted
		// and only the animation moves it.
		matrix.postTranslate(0, 0);
		iv_tab_index.setImageMatrix(matrix);
	}

	/**设置指示线显示位置
	 * @int locationX 指示线X位置
	 * 
	 */
	private void setControlLocation(int locationX) 
	{
		// Adds half of the screenW / 20 gap so the cursor sits centered in its tab; with screenW
		// 1080, 540 + 27 = 567, and 27 + 216 + 27 fills the 270-pixel tab.
		locationX = locationX + ((screenW / 20) / 2);
		// Animates from the last stored position, so consecutive moves chain smoothly; the first
		// move starts from 0.
		TranslateAnimation animation = new TranslateAnimation(lastLocationX,
				locationX, 0, 0);
		lastLocationX = locationX;
		// 图片滑过后就显示在当前位置
		animation.setFillAfter(true);
		// 滑动时间100毫秒
		animation.setDuration(100);
		iv_tab_index.startAnimation(animation);
	}

	private void setUpViewPager() 
	{
		// A new adapter each call; FragmentPagerAdapter only calls getItem for positions whose
		// fragment the manager does not already hold.
		mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mViewPagerAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() 
		{

			@Override
			public void onPageSelected(int currentPageIndex) 
			{
				// Written to the static field so onResume can restore this page later.
				CURRENT_PAGE_INDEX = currentPageIndex;
				setLableEffect(CURRENT_PAGE_INDEX);
				int offset = screenW - ((screenW - (screenW / TAB_INDEX_COUNT)
						* CURRENT_PAGE_INDEX));

				setControlLocation(offset);
				switch (CURRENT_PAGE_INDEX) 
				{
				case TAB_INDEX_ONE:
					break;
				case TAB_INDEX_TWO:		
					break;
				case TAB_INDEX_THREE:
					break;
				case TAB_INDEX_FOUR:
					break;
				default:
					break;
				}

			}
		});
	}
	
	/**点击标签项监听事件
	 * 
	 */
	public class ViewOnClickListener implements View.OnClickListener 
	{
		/**
		 * Fixed per tab at construction; a click just asks the pager to scroll, and the recoloring
		 * and indicator move happen in onPageSelected.
		 */
		private int index = 0;

		public ViewOnClickListener(int i) 
		{
			index = i;
		}

		@Override
		public void onClick(View v) 
		{
			setCurrentItem(index);

		}
	}
	
	/**
	 * Start position of the next indicator animation, updated by setControlLocation after each
	 * move.
	 */
	private int lastLocationX = 0;

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume for the analytics session.
		MobclickAgent.onPause(this);
	}

	/**
	 * ViewPager适配器
	 * 
	 */
	public class ViewPagerAdapter extends FragmentPagerAdapter 
	{

		public ViewPagerAdapter(FragmentManager fm) 
		{
			super(fm);

		}

		@Override
		public Fragment getItem(int index) 
		{
			Fragment result = null;
			switch (index) 
			{
			case TAB_INDEX_ONE:
				result = mMyALLShareFragment;
				break;
			case TAB_INDEX_TWO:
				result = mMyWaitSelectApplicantFragment;
				break;
			case TAB_INDEX_THREE:
				result = mMyWaitSendFragment;
				break;
			case TAB_INDEX_FOUR:
				result = mMyWaitEvaluationFragment;
				break;
			default:
				// getCount returns 4, so only 0..3 are requested; any other index falls back to
				// the first tab's fragment.
				result = mMyALLShareFragment;
				break;
			}
			return result;

		}

		@Override
		public int getCount() 
		{
			return TAB_INDEX_COUNT;
		}
	}
	
	/**数据更新Handler
	 * 
	 */
	@SuppressLint("HandlerLeak")
	public class DataUpdeteHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			
			// Only what 0 is listed, and it does nothing; every message is currently ignored apart
			// from the base call.
			switch(msg.what)
			{
				case 0:
					break;
			}
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		// Cleared before the activity is torn down, so callers of the static field must check for
		// null.
		mDataUpdeteHandler = null;
		super.onDestroy();
	}
}
