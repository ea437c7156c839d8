/*
 * Builds a home-page carousel: a ViewPager of ads with a row of radio-button dots under it, which
 * moves to the next page every five seconds. The constructor inflates the layout and hides both
 * the pager and the dot container. initData later shows them, gives the list to the adapter,
 * rebuilds one dot per item and starts the timer. One Handler and the shared adsImgIndex tie the
 * timer, the page-change listener and touch handling together: a press pauses the timer by
 * removing the pending runnable, and a lift or cancel restarts it. The context must be an
 * Activity, because it is cast to one for the adapter and for inflating the dots.
 */
package com.sf.sfshare.firstpage.view;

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
 * 首页轮播可视化类
 *
 */
public class BannerView extends LinearLayout {

    private Context context;



    private ViewPager vp_ad_round; 
    private AdsRoundPagerAdapter mPagerAdapter;
    private RelativeLayout rl_ad_round;
    private RadioGroup rg_ad_round;
    private LayoutInflater inflater = null;
    /**
     * Page the timer last moved to. Only the timer runnable writes it, so swipes change the pager
     * without updating it, and new data does not reset it.
     */
    private int adsImgIndex = 0;
    private Handler adsRoundHandler = new Handler();
    /**
     * Keeps the most recently posted runnable so that removeCallbacks can cancel exactly that
     * pending tick.
     */
    private Runnable adsRoundRunnable;
    private ArrayList<TemplateBean.TemplateResult> homeBannerTemplateResult;
    
    /**
     * 首页轮播构造函数
     * @param con
     */
    public BannerView(Context con) {
        super(con);
        this.context = con;
        initView();
    }
    
    /**
     * view 加载
     */
    private void initView() {
        
        View homeBannerView = LayoutInflater.from(context).inflate(R.layout.first_page_banner_layout, null);

        vp_ad_round = (ViewPager) homeBannerView.findViewById(R.id.vp_ad_round);
        rl_ad_round = (RelativeLayout) homeBannerView.findViewById(R.id.rl_ad_round);
        rg_ad_round = (RadioGroup) homeBannerView.findViewById(R.id.rg_ad_round);
        
        // Both stay hidden until initData receives a non-empty list.
        vp_ad_round.setVisibility(View.GONE);
        rl_ad_round.setVisibility(View.GONE);
        
        // This cast throws ClassCastException unless the view was built with an Activity context.
        mPagerAdapter = new AdsRoundPagerAdapter((Activity) context);
        vp_ad_round.setAdapter(mPagerAdapter);
        vp_ad_round.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // Keeps the dots in step with manual swipes. The modulo maps the page into the dot
            // range, so page 5 with 3 dots checks dot 2.
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) rg_ad_round.getChildAt(position
                        % rg_ad_round.getChildCount())).setChecked(true);
            }
        });
        
        vp_ad_round.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 按下时轮播暂停
                if (event.getAction() == 0) {
                    // Action 0 is ACTION_DOWN. Removing the pending runnable pauses auto-scroll
                    // while the finger is down, and action 1 (ACTION_UP) or a cancel restarts the
                    // countdown from a full five seconds.
                    adsRoundHandler.removeCallbacks(adsRoundRunnable);
                } else if (event.getAction() == 1 || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // 抬起手我开始轮播
                    doHomeBannerRound();
                }

                // Returning false leaves the event unconsumed, so the ViewPager still performs the
                // swipe itself.
                return false;
            }
        });
        this.addView(homeBannerView);
    }
    
    /**
     * 首页轮播数据绑定
     * @param data
     */
    public void initData(ArrayList<TemplateBean.TemplateResult> data) {
        
        homeBannerTemplateResult = data;
        
        // A null or empty list only hides the banner. It does not touch the adapter or any timer
        // already posted.
        if (homeBannerTemplateResult == null || homeBannerTemplateResult.size() <= 0) {
            rl_ad_round.setVisibility(View.GONE);
            vp_ad_round.setVisibility(View.GONE);
        } else {
            rl_ad_round.setVisibility(View.VISIBLE);
            vp_ad_round.setVisibility(View.VISIBLE);
            
            mPagerAdapter.setData(homeBannerTemplateResult);
        
            // The dots must exist before the round starts, because each tick looks up a dot by the
            // same index it gives the pager.
            initRadioGroup();
            //轮播开始
            doHomeBannerRound();
        }
    }
    
    // 初始化轮播指示点
    private void initRadioGroup() {
        
        int size = homeBannerTemplateResult.size();
        
        // Clearing first keeps the dot count equal to the list size when initData is called more
        // than once.
        rg_ad_round.removeAllViews();

        for (int i = 0; i < size; i++) {

            RadioButton radioButton = (RadioButton) ((Activity) context).getLayoutInflater().inflate(
                    R.layout.home_radiobutton_layout, null);
            // LayoutParams sizes are raw pixels: each dot is 15x15 px with 20 px on both sides.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
            lp.setMargins(20, 0, 20, 0);
            radioButton.setLayoutParams(lp);
            radioButton.setText("");
            rg_ad_round.addView(radioButton);
            if (i == 0) {
                radioButton.setChecked(true);
            }

        }
    }
    
    /**
     * 轮播开始
     */
    private void doHomeBannerRound() {
        // Cancelling first means repeated calls (every touch-up, every initData) leave a single
        // timer chain running.
        adsRoundHandler.removeCallbacks(adsRoundRunnable);
        adsRoundHandler.postDelayed(adsRoundRunnable = new Runnable() {
            @Override
            public void run() {
                // The count is read on every tick. For example, with 3 pages and index 2, (2+1)%3
                // gives 0 and the carousel wraps to the first page. A count of 0 skips the repost,
                // which ends the chain.
                int count = mPagerAdapter.getCount();
                if (count > 0) {
                    adsImgIndex = (adsImgIndex + 1) % count;
                    vp_ad_round.setCurrentItem(adsImgIndex, true);
                    RadioButton radioButton = (RadioButton) rg_ad_round
                            .getChildAt(adsImgIndex);
                    radioButton.setChecked(true);
                    // 每五秒钟滚动一张图片
                    adsRoundHandler.postDelayed(this, 5 * 1000);
                }
            }
        }, 5 * 1000);
    }

    public void stopBannerRound() {
        
    }
}
