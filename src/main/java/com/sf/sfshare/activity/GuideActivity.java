/*
 * Shows a three-page onboarding pager with a row of dot indicators, then leaves for the main
 * screen. initView inflates the pages, builds one dot per page and wires the adapter, a page
 * listener and a touch listener. PageListener keeps the dots in step with the selected page and
 * records the scrolled position in lastpage, which the touch listener reads. A left swipe on the
 * last page, or a tap on the last page's button or layout, calls gointoHome. gointoHome picks the
 * target screen from a stored channel value and finishes this activity; onDestroy recycles the
 * page background bitmaps.
 */
package com.sf.sfshare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.sf.client.fmk.tools.GetPhoneState;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.GuidePagerAdapter;
import com.sf.sfshare.index.activity.IndexActivity;
import com.sf.sfshare.index.bean.Channel;
import com.sf.sfshare.index.model.ChannelParamUtil;
import com.sf.sfshare.util.AnimationUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * App引导页
 * 
 */
public class GuideActivity extends Activity implements View.OnClickListener {
	private LinearLayout viewGroup;
	private ImageView[] imageViews;

	private ViewPager mGuideImgPager;
	/** viewpager表循的视图集合 **/
	private List<View> mGuideItemList = new ArrayList<>();
	private List<int[]> animationimagelist = new ArrayList<>();
	private Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_guide);
		context = this;
		height = GetPhoneState.getPhoneHight(context);
		width = GetPhoneState.getPhoneWidth(context);
		initView();

	}

	/** 初始化页面 **/
	private void initView() {
		// Clearing first keeps the page list to just these three pages if initView ever runs
		// again.
		mGuideItemList.clear();
		mGuideImgPager = (ViewPager) findViewById(R.id.guideImg_pager);
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		View guidepage1 = LayoutInflater.from(context).inflate(
				R.layout.guide_page1, null);

		View guidepage2 = LayoutInflater.from(context).inflate(
				R.layout.guide_page2, null);

		View guidepage4 = LayoutInflater.from(context).inflate(
				R.layout.guide_page4, null);

		LinearLayout intohome_btn = (LinearLayout) guidepage4
				.findViewById(R.id.intohome_btn);
		intohome_btn.setOnClickListener(this);
		RelativeLayout page4_layout = (RelativeLayout) guidepage4
				.findViewById(R.id.page4_layout);
		page4_layout.setOnClickListener(this);

		mGuideItemList.add(guidepage1);
		mGuideItemList.add(guidepage2);
		mGuideItemList.add(guidepage4);

		// Must run after the pages are added, because initPoint sizes the dot array from
		// mGuideItemList.
		initPoint();
		GuidePagerAdapter adapter = new GuidePagerAdapter(context,
				mGuideItemList);
		mGuideImgPager.setAdapter(adapter);
		mGuideImgPager.setCurrentItem(0);
		mGuideImgPager.setOnPageChangeListener(new PageListener());
		mGuideImgPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = (int) event.getX();
					startY = (int) event.getY();
					break;
				case MotionEvent.ACTION_UP:
					endX = (int) event.getX();
					endY = (int) event.getY();
					Log.i("startX-endX===" + (startX - endX));
					Log.i("endY-startY===" + (endY - startY));

					// 在最后一页向左滑动时进入主页
					if ((startX - endX) > 150 && (endY - startY) < 150) {
						Log.i("lastpage===" + lastpage);
						// lastpage equals size - 1 (2 here) only when the pager rests on the final
						// page.
						if (lastpage == mGuideItemList.size() - 1) {
							gointoHome();
						}
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the ViewPager still performs its
				// own paging.
				return false;
			}
		});
	}

	/** 制作动画 **/
	private void startAnimation(View guideview, int[] animationimagearray) {
		// Entries equal to -1 are skipped, but the loop index is still passed to viewAnimation, so
		// each image keeps its array position as its animation index.
		for (int i = 0; i < animationimagearray.length; i++) {
			if (animationimagearray[i] == -1) {
				continue;
			}
			ImageView view = (ImageView) guideview
					.findViewById(animationimagearray[i]);
			AnimationUtil2 animation = new AnimationUtil2(this);
			animation.viewAnimation(view, i);
		}
	}

	/** 选中指示小点初始化 **/
	private void initPoint() {
		int piontwidth = 15;
		// The dots array has one entry per page; the first dot starts selected to match
		// setCurrentItem(0).
		imageViews = new ImageView[mGuideItemList.size()];
		for (int i = 0; i < imageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					piontwidth, piontwidth);
			layoutParams.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(layoutParams);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.shape_guide_dot_select);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.shape_guide_dot_unselect);
			}
			viewGroup.addView(imageViews[i]);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.intohome_btn || v.getId() == R.id.page4_layout) {
			gointoHome();
		}
	}

	private void gointoHome() {

		// The intent targets HomeActivity unless no channel value is stored, in which case it is
		// redirected to IndexActivity.
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);

		String channelParam = ChannelParamUtil.getValue(
				getApplicationContext(), "channel_paramkey");

		if (channelParam.equals("")) {
			intent.setClass(getApplicationContext(), IndexActivity.class);
		} else {
			Gson gson = new Gson();
			// The stored value is JSON for a Channel, passed to the next screen under
			// "channelInfo".
			Channel channel = gson.fromJson(channelParam, Channel.class);
			intent.putExtra("channelInfo", channel);
			Intent i = new Intent();
			// A "JUMP_PAGE" broadcast is sent only when a channel value exists.
			i.setAction("JUMP_PAGE");
			sendBroadcast(i);
		}
		startActivity(intent);
		// Finishing removes the guide from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	/**
	 * viewpager的滑动页面监听类
	 * 
	 */
	public class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			Log.i("onPageScrolled arg0===" + arg0);
			// In onPageScrolled the first argument is the leftmost visible page, so this tracks
			// the current page during and after a drag.
			lastpage = arg0;
		}

		@Override
		public void onPageSelected(final int arg0) {
			// Exactly one dot, the one matching the newly selected page, gets the selected
			// drawable.
			for (int i = 0; i < imageViews.length; i++) {
				if (arg0 == i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.shape_guide_dot_select);
				} else {
					imageViews[i]
							.setBackgroundResource(R.drawable.shape_guide_dot_unselect);
				}
			}

		}
	}

	private int height = 800;
	private int width = 480;

	private int startX = 0;
	private int endX = 0;

	private int startY = 0;
	private int endY = 0;

	private int lastpage = 0;

	/** 释放引导页背景图片 **/
	@Override
	protected void onDestroy() {
		if (mGuideItemList != null) {
			for (View page : mGuideItemList) {
				// Each page background is assumed to be a BitmapDrawable. It is detached from its
				// view and its callback before the bitmap is recycled, so the view cannot draw a
				// recycled bitmap.
				BitmapDrawable bd = (BitmapDrawable) page.getBackground();
				if (bd != null) {
					page.setBackgroundResource(0);
					bd.setCallback(null);
					bd.getBitmap().recycle();
				}
			}
		}
		super.onDestroy();
	}

}
