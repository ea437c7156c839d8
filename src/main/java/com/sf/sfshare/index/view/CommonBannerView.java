/*
 * Shows a paging banner of TemplateBean results with one dot per page that advances every five
 * seconds. initData gives the list to the pager adapter, rebuilds the dots and starts the timer,
 * or hides everything for a null or empty list. Touching the pager cancels the timer on press and
 * restarts it on release. The context must be an Activity, since it is cast to one.
 */
package com.sf.sfshare.index.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.sf.sfshare.R;
import com.sf.sfshare.adapter.AdsRoundPagerAdapter;
import com.sf.sfshare.bean.TemplateBean;

import java.util.ArrayList;

public class CommonBannerView extends LinearLayout {
	private ViewPager vp_ad_round;
	private RadioGroup rg_ad_round;
	private RelativeLayout rl_ad_round;
	/**
	 * Advanced only by the timer Runnable; selecting a page by swipe does not change it.
	 */
	private int adsImgIndex = 0;
	private AdsRoundPagerAdapter mPagerAdapter;
	/**
	 * Holds the latest scheduled Runnable so removeCallbacks can cancel it; null until
	 * doHomeBannerRound first runs.
	 */
	private Runnable adsRoundRunnable;
	private Handler adsRoundHandler = new Handler();
	private View homeBannerView;
	private Context context;
	private ArrayList<TemplateBean.TemplateResult> imageList;
	
	public CommonBannerView(Context context) {
		super(context);
		this.context=context;
		initView();
	}
	public CommonBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}
	
	private void initView() {
		homeBannerView = LayoutInflater.from(context).inflate(
				R.layout.common_banner_layout, this);
		vp_ad_round = (ViewPager) homeBannerView.findViewById(R.id.vp_ad_round);
		rl_ad_round = (RelativeLayout) homeBannerView.findViewById(R.id.rl_ad_round);
		rg_ad_round = (RadioGroup) homeBannerView.findViewById(R.id.rg_ad_round);
		vp_ad_round.setVisibility(View.GONE);
		rl_ad_round.setVisibility(View.GONE);
		mPagerAdapter = new AdsRoundPagerAdapter((Activity)context);
		vp_ad_round.setAdapter(mPagerAdapter);
		vp_ad_round.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Taking the position modulo the dot count keeps the index in range if the adapter
			// reports more pages than there are dots.
			@Override
			public void onPageSelected(int position) {
				// 滚动事件
				((RadioButton) rg_ad_round.getChildAt(position
						% rg_ad_round.getChildCount())).setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		vp_ad_round.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pressing stops auto-advance and releasing schedules a fresh five-second delay;
				// returning false leaves the pager's own swipe handling intact.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					adsRoundHandler.removeCallbacks(adsRoundRunnable);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					doHomeBannerRound();
				}
				return false;
			}
		});
	}
	public void initData(ArrayList<TemplateBean.TemplateResult> imageList){
		this.imageList=imageList;
		if (imageList != null&& imageList.size() > 0) {
			rl_ad_round.setVisibility(View.VISIBLE);
			vp_ad_round.setVisibility(View.VISIBLE);
			mPagerAdapter.setData(imageList);
			initRadioGroup();
			doHomeBannerRound();
			homeBannerView.setVisibility(View.VISIBLE);
		} else {
			rl_ad_round.setVisibility(View.GONE);
			vp_ad_round.setVisibility(View.GONE);
			homeBannerView.setVisibility(View.GONE);
		}
	
	}
	private void initRadioGroup() {
		int size = imageList.size();
		rg_ad_round.removeAllViews();
		for (int i = 0; i < size; i++) {
			RadioButton radioButton = (RadioButton) ((Activity) context)
					.getLayoutInflater().inflate(
							R.layout.home_radiobutton_layout, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					15, 15);
			layoutParams.setMargins(20, 10, 20, 10);
			radioButton.setLayoutParams(layoutParams);
			radioButton.setText("");
			rg_ad_round.addView(radioButton);
			// The first dot starts checked, matching page 0.
			if (i == 0) {
				radioButton.setChecked(true);
			}
		}
	}
	private void doHomeBannerRound() {
		// Cancelling first keeps a single advance chain running even when this is called
		// repeatedly from initData and touch release.
		adsRoundHandler.removeCallbacks(adsRoundRunnable);
		adsRoundHandler.postDelayed(adsRoundRunnable = new Runnable() {
			@Override
			public void run() {
				// The index wraps around, so with three pages it goes 0, 1, 2, 0; the Runnable
				// reposts itself every five seconds only while the adapter has pages.
				int total = mPagerAdapter.getCount();
				if (total > 0) {
					// 取下一下位置
					adsImgIndex = (adsImgIndex + 1) % total;
					vp_ad_round.setCurrentItem(adsImgIndex, true);
					RadioButton radioButton = (RadioButton) rg_ad_round
							.getChildAt(adsImgIndex);
					radioButton.setChecked(true);
					adsRoundHandler.postDelayed(this, 5000);
				}
			}
		}, 5 * 1000);
	}

	public void stopBannerRound() {
	}
}
