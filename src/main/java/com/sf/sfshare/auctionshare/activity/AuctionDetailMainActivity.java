/*
 * Shows an auction's detail page and, on request, a second list page, as two embedded activities
 * hosted in a ViewPager. onCreate reads the share id, registers two broadcast receivers, swaps in
 * a FixedSpeedScroller, starts AuctionShareDetailActivity as page 0 and binds the adapter to the
 * views list. The first "com.auction.requestlist.cn" broadcast builds page 1 from the
 * ShareDetailBean it carries, and every such broadcast can also move the pager. A
 * "com.auction.sharetohimsuccess" broadcast finishes the whole screen, and the back key pages
 * backward before closing.
 */
package com.sf.sfshare.auctionshare.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;

import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.auctionshare.model.LeftTimeUtil;
import com.sf.sfshare.bean.ShareDetailBean;
import com.sf.sfshare.controls.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class AuctionDetailMainActivity extends ActivityGroup {
	
	public static final String SHARE_ID = "shareId";

	private ViewPager mViewPager;
	
	private View oneView;
	
	/**
	 * Pager pages: index 0 is the detail page added in onCreate, index 1 is added at most once by
	 * myReceiver, so the size is 1 or 2.
	 */
	private ArrayList<View> views ;
	
	private PagerAdapter mPagerAdapter;
	
	private String shareId;
	
	private FixedSpeedScroller mScroller;
	
	private View twoView;
	
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			try{
				// Only the first broadcast builds page 1; later ones skip straight to the paging
				// flags. A broadcast without the bean throws here and is swallowed by the catch
				// below.
				if(views.size()<2){
					ShareDetailBean mShareDetailBean =(ShareDetailBean) intent
							.getSerializableExtra("mShareDetailBean");
					boolean mIsMyself =  intent.getBooleanExtra("mIsMyself",false);
					int reqState =mShareDetailBean.getShareInfo().getState();
					ArrayList<String> imgs = mShareDetailBean.getShareInfo().getImgs();
					String goodsimg = "";
					if(imgs!=null&&imgs.size()>0){
						goodsimg = imgs.get(0);
					}
					Intent jumpintent ;
					// A positive left time opens the applicant list; zero or negative opens the
					// completed list.
					if(LeftTimeUtil.getLeftTime(mShareDetailBean.getAuctionEndTime())>0){//goto AuctionReqListActivity
						jumpintent = new Intent(AuctionDetailMainActivity.this, AuctionReqListActivity.class);
					}else{//goto AuctionReqCompleteListActivity
						jumpintent = new Intent(AuctionDetailMainActivity.this, AuctionReqCompleteListActivity.class);
					}
					// The SHARE_STATE key matches AuctionReqCompleteListActivity.SHARE_STATE,
					// which that activity reads into reqstate; goodsState and donationType both
					// carry the same state value.
					jumpintent
						.putExtra("isMyself", mIsMyself)
						.putExtra("shareType", "SHA")
						.putExtra("goodsId", Integer.valueOf(mShareDetailBean.getShareInfo().getId()))
						.putExtra("goodsState", mShareDetailBean.getShareInfo().getState())
						.putExtra("goodsName", mShareDetailBean.getShareInfo().getTitle())
						.putExtra("goodsImg", goodsimg)
						.putExtra("donationType", mShareDetailBean.getShareInfo().getState())
						.putExtra("SHARE_STATE", reqState)
						.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
						
					// Starting under the id "two" embeds the activity, and its decor view becomes
					// page 1; notifyDataSetChanged makes getCount report 2.
					twoView = getLocalActivityManager().startActivity("two",
							jumpintent).getDecorView();
					views.add(twoView);
					mPagerAdapter.notifyDataSetChanged();
				}
				// The flags are checked after page 1 may have been built, so one broadcast can
				// both create page 1 and show it.
				boolean jumpto_requestlist = intent.getBooleanExtra("jumpto_requestlist", false);
				if(jumpto_requestlist){
					mViewPager.setCurrentItem(1,true);
				}
				// AuctionReqCompleteListActivity sends this flag from its back button to return to
				// page 0.
				boolean requestlist_back = intent.getBooleanExtra("requestlist_back", false);
				if(requestlist_back){
					mViewPager.setCurrentItem(0,true);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	/**
	 * AuctionReqCompleteListActivity sends this action after EditInfoActivity returns RESULT_OK,
	 * closing the host and both embedded pages.
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Log.e("AuctionDetailMainActivity>>>>>>closePage");
			AuctionDetailMainActivity.this.finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.channel_sharedetail_main);
		 Intent intent = getIntent();
		 try{
			 shareId = intent.getStringExtra(SHARE_ID);
	        }catch(Exception _e){
	        	// If reading a string extra throws, the id is re-read as an int extra and becomes
	        	// "0" when absent.
	        	shareId = String.valueOf(intent.getIntExtra(SHARE_ID, 0));
	        	_e.printStackTrace();
	        }
		 
		 // Both receivers stay registered until onDestroy.
		 IntentFilter filter = new IntentFilter();
	        filter.addAction("com.auction.requestlist.cn");
	        registerReceiver(myReceiver, filter);
	        
	        IntentFilter closefilter = new IntentFilter();
	        closefilter.addAction("com.auction.sharetohimsuccess");//关闭详情页
	        registerReceiver(closeReceiver, closefilter);

		views = new ArrayList<View>();
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		try {
			// Reflection replaces ViewPager's private scroller, so the animated setCurrentItem
			// calls use FixedSpeedScroller. If the lookup fails, the default scroller stays.
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mScroller = new FixedSpeedScroller(mViewPager.getContext(),
					new AccelerateInterpolator());
			mField.set(mViewPager, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// initView has to run before addViews, which adds oneView, and both run before the adapter
		// exists, so the first getCount returns 1.
		initView();
		addViews();
		mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
				System.out.println("destroyItem" + position);
			}

			@Override
			public Object instantiateItem(View container, int position) {
				 ((ViewPager)container).addView(views.get(position));
				System.out.println("instantiateItem" + position);
				return views.get(position);
			}

		};
		mViewPager.setAdapter(mPagerAdapter);

	}

	public void initView() {	
		oneView = getViews(AuctionDetailMainActivity.class, "one");
	}
	
	public void addViews() {
		views.add(oneView);
	}
	
	/**
	 * Embeds AuctionShareDetailActivity under pageid with the current shareId and returns its
	 * decor view for use as a pager page.
	 */
	public View getViews(Class<?> cls, String pageid) {
	     Intent intent = new Intent(this, AuctionShareDetailActivity.class)
	     .putExtra("shareId", shareId)
	     .addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		 return getLocalActivityManager().startActivity(pageid,intent).getDecorView();
		}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
		  unregisterReceiver(myReceiver);
		  unregisterReceiver(closeReceiver);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-up of BACK is handled; every other event goes to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				 && event.getAction() == KeyEvent.ACTION_UP) {

			if(mViewPager.getCurrentItem()==0){
				// While the detail page's comment view is open, BACK asks that page's handler to
				// hide it and returns false without finishing.
				if(AuctionShareDetailActivity.sendCommentViewSign){
					Message msg = new Message();
					msg.what = AuctionShareDetailActivity.COMMENT_CONTROL_HIDE;
					if(AuctionShareDetailActivity.mDataUpdeteHandler != null) {
						AuctionShareDetailActivity.mDataUpdeteHandler.sendMessage(msg);
					}
					return false;
				}
				finish();
			}else{
				// On page 1, BACK animates back to page 0 instead of closing.
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
			}
			return true;
		 }
		
		return super.dispatchKeyEvent(event);
	}
	
	
	
	
}
