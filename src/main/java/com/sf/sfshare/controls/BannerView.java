/*
 * Runs the home-page ad carousel: a ViewPager backed by AdsRoundPagerAdapter with a row of
 * RadioButton dots beneath it, hidden until initData receives items. initData loads the adapter,
 * rebuilds the dots and calls doHomeBannerRound. That method keeps one Runnable posted on the
 * Handler, which advances the page and its dot every 5 seconds using adsImgIndex as shared state.
 * Pressing the pager removes the pending Runnable, and releasing it restarts the 5-second wait.
 * The Context passed in must be an Activity, because it is cast for the adapter and for inflating
 * dots.
 */
package com.sf.sfshare.controls;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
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

/**
 * 首页广告位
 */
public class BannerView extends LinearLayout {

    private LayoutInflater inflater = null;
    private Context context;
    private ViewPager vp_ad_round;
    private RelativeLayout rl_ad_round;
    private RadioGroup rg_ad_round;

    private AdsRoundPagerAdapter mPagerAdapter;
    private ArrayList<TemplateBean.TemplateResult> homeBannerTemplateResult;

    /**
     * Current auto-rotation position, shared between ticks; it is wrapped modulo the adapter
     * count.
     */
    private int adsImgIndex = 0;

    private Handler adsRoundHandler = new Handler();
    /**
     * Reference to the posted tick, needed so touch handling and restarts can cancel it.
     */
    private Runnable adsRoundRunnable;

    public BannerView(Context con) {
        super(con);
        context = con;
        initView();
    }

    private void initView() {
        View homeBannerView = LayoutInflater.from(context).inflate(R.layout.banner_layout, null);
        vp_ad_round = (ViewPager) homeBannerView.findViewById(R.id.vp_ad_round);
        rl_ad_round = (RelativeLayout) homeBannerView.findViewById(R.id.rl_ad_round);
        rg_ad_round = (RadioGroup) homeBannerView.findViewById(R.id.rg_ad_round);

        vp_ad_round.setVisibility(View.GONE);
        rl_ad_round.setVisibility(View.GONE);

        mPagerAdapter = new AdsRoundPagerAdapter((Activity) context);
        vp_ad_round.setAdapter(mPagerAdapter);
        vp_ad_round.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // The dot index is taken modulo the dot count, so with 4 dots page 5 checks dot 1.
                RadioButton radioButton = (RadioButton) rg_ad_round.getChildAt(index % rg_ad_round.getChildCount());
                radioButton.setChecked(true);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        //按下时暂停自动轮播，抬起后重新开始
        vp_ad_round.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener returns false, so the pager still handles the gesture itself after
                // pausing the timer.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    adsRoundHandler.removeCallbacks(adsRoundRunnable);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    doHomeBannerRound();
                }
                return false;
            }
        });
        this.addView(homeBannerView);
    }

    public void stopBannerRound() {
    }

    public void initData(ArrayList<TemplateBean.TemplateResult> data) {
        homeBannerTemplateResult = data;
        // A null or empty list keeps the carousel hidden, and no rotation is scheduled.
        if (homeBannerTemplateResult != null && homeBannerTemplateResult.size() > 0) {
            rl_ad_round.setVisibility(View.VISIBLE);
            vp_ad_round.setVisibility(View.VISIBLE);
            mPagerAdapter.setData(homeBannerTemplateResult);

            // Dots are rebuilt before the timer starts, because each tick checks a dot looked up
            // by index.
            initRadioGroup();
            doHomeBannerRound();
        } else {
            rl_ad_round.setVisibility(View.GONE);
            vp_ad_round.setVisibility(View.GONE);
        }

    }

    private void initRadioGroup() {
        int size = homeBannerTemplateResult.size();
        rg_ad_round.removeAllViews();
        RadioButton radioButton = null;

        for (int i = 0; i < size; i++) {
            radioButton = (RadioButton) ((Activity) context).getLayoutInflater().inflate(R.layout.home_radiobutton_layout, null);
            // Dots are 15 by 15 raw pixels, with a 20-pixel margin on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.setMargins(20, 0, 20, 0);
            radioButton.setLayoutParams(params);
            radioButton.setText("");
            rg_ad_round.addView(radioButton);
            if (i == 0) {
                radioButton.setChecked(true);
            }
        }
    }

    private void doHomeBannerRound() {
        // Removing the old tick first stops a second timer from starting on each initData call or
        // finger lift.
        adsRoundHandler.removeCallbacks(adsRoundRunnable);
        adsRoundHandler.postDelayed(adsRoundRunnable = new Runnable() {
            public void run() {
                int size = mPagerAdapter.getCount();
                if (size > 0) {
                    // Example with 4 items: index 3 becomes 4 % 4 = 0 and the carousel returns to
                    // the first page.
                    adsImgIndex = (++adsImgIndex) % size;
                    vp_ad_round.setCurrentItem(adsImgIndex, true);
                    RadioButton radioButton = (RadioButton) rg_ad_round.getChildAt(adsImgIndex);
                    radioButton.setChecked(true);
                    // The next tick is scheduled only while the adapter has items.
                    adsRoundHandler.postDelayed(this, 5000L);
                }
            }
        }, 5000L);// 每5秒钟启动
    }
}
