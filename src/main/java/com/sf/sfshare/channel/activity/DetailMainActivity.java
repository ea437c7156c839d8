/*
 * Shows a share's detail as pages of a ViewPager, where each page is the window of an activity
 * started inside this ActivityGroup. The first page always hosts ShareDetailActivity, passing the
 * incoming shareId. A broadcast with action "com.requestlist.cn" adds a second page hosting
 * RequestListActivity, filled from a ShareDetailBean in that broadcast. The broadcast can also
 * switch the visible page. The back key closes the detail page's comment input, steps back one
 * page, or finishes the activity, in that order of priority. Paging speed is set by swapping
 * ViewPager's internal scroller through reflection.
 */
package com.sf.sfshare.channel.activity;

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

import com.sf.sfshare.R;
import com.sf.sfshare.activity.RequestListActivity;
import com.sf.sfshare.bean.ShareDetailBean;
import com.sf.sfshare.controls.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class DetailMainActivity extends ActivityGroup {
	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;
	/**
	 * Backing list for the adapter: index 0 is the detail page, and index 1 is the request list
	 * page, which the receiver adds at most once.
	 */
	private ArrayList<View> views;
	private View oneView,twoView;
	private String shareId="";
	private FixedSpeedScroller mScroller;
    private IntentFilter filter;  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.channel_sharedetail_main);
		Intent intent=getIntent();
		try {
			// If reading the extra as a string throws, it is read as an int and converted, so a
			// missing int extra gives "0".
			shareId = intent.getStringExtra("shareId");
		} catch (Exception e) {
			shareId = String.valueOf(intent.getIntExtra("shareId", 0));
			e.printStackTrace();
		}

		filter = new IntentFilter();  
		filter.addAction("com.requestlist.cn");
	    // Unregistered in onDestroy; until a broadcast arrives the pager holds only the first
	    // page.
	    registerReceiver(myReceiver, filter);
		views = new ArrayList<View>();
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int arg0) {
			}
		});

		// 通过反射替换ViewPager的Scroller以控制翻页速度
		try {
			// "mScroller" is ViewPager's private field; if the lookup or set fails, the exception
			// is printed and the default scroller stays.
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			mScroller = new FixedSpeedScroller(mViewPager.getContext(),new AccelerateInterpolator());
			mField.set(mViewPager, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// oneView must exist before addViews adds it, and both must run before the adapter is
		// attached, because getCount reads views.
		initView();
		addViews();

		mPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's key object is its own view (see instantiateItem), so identity is the
				// match.
				return arg0 == arg1;
			}
			@Override
			public int getCount() {
				return views.size();
			}
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager)container).removeView(views.get(position));
				System.out.println("destroyItem"+position);
			}
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager)container).addView(views.get(position));
				System.out.println("instantiateItem"+position);
				return views.get(position);
			}		
		};
		mViewPager.setAdapter(mPagerAdapter);
	}

	public void initView() {
		oneView = getViews(ShareDetailActivity.class, "one");
	}
	
	public void addViews(){
		views.add(oneView);
	}
	
	// 启动内嵌的activity并返回其视图
	public View getViews(Class<?> cls, String pageid) {
		// The started activity is kept by the LocalActivityManager under pageid, and its decor
		// view becomes the page.
		Intent intent = new Intent(this, ShareDetailActivity.class).putExtra("shareId", shareId);
		intent.addFlags(1048576);
		return getLocalActivityManager().startActivity(pageid, intent).getDecorView();
	}
	  @Override  
	 protected void onDestroy() {  
	   super.onDestroy();
	   try{
		   unregisterReceiver(myReceiver);
	   }catch(Exception e){
		   e.printStackTrace();
	   }
	 }  
	  @Override
	  public boolean dispatchKeyEvent(KeyEvent event) {
          // Only the back key's ACTION_UP is intercepted; every other event, including back's
          // ACTION_DOWN, takes the default path.
          if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
               if(mViewPager.getCurrentItem() == 0){
            	   // While the static flag marks the comment input as shown, back posts a hide
            	   // message instead of leaving the page.
            	   if(ShareDetailActivity.sendCommentViewSign){
	            	   Message msg=new Message();
						msg.what=ShareDetailActivity.COMMENT_CONTROL_HIDE;
						if(ShareDetailActivity.mDataUpdeteHandler!=null){
							ShareDetailActivity.mDataUpdeteHandler.sendMessage(msg);
						}
						return false;
            	   }else{
            		   finish();
                       return true;
            	   }
               }else{
                   // On any page after the first, back scrolls one page left with animation.
                   mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
                   return true;
               }
          }else {
              return super.dispatchKeyEvent(event);
          }
	  }
		private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		            @Override  
			 public void onReceive(Context context, Intent intent) {
		    	try{
		    		
		    		// This guard builds the request list page only once, even when later
		    		// broadcasts arrive.
		    		if(views.size()<2){
		    	     ShareDetailBean mShareDetailBean = (ShareDetailBean) intent.getSerializableExtra("mShareDetailBean");
		                boolean mIsMyself = intent.getBooleanExtra("mIsMyself", false);
		                
		                int tempNeed=0;
		                int shareLastNum=0;
		     	       try{
		    	    	   // Remaining count is donation count minus successful applications, e.g.
		    	    	   // 10 - 3 = 7; if parsing fails the count stays 0.
		    	    	   tempNeed =Integer.valueOf(mShareDetailBean.getShareInfo().getDonationCount());
			               shareLastNum=tempNeed-mShareDetailBean.getAppSuccessNum();
		                }catch(Exception e){
		                	
		                }
		     	       // A negative remainder is clamped, e.g. 2 - 5 = -3 becomes 0.
		     	       shareLastNum=shareLastNum>0?shareLastNum:0;
		     	       
		    		    // goodsId is parsed with Integer.valueOf; a non-numeric id throws to the
		    		    // outer catch, and no page is added.
		    		    twoView = getLocalActivityManager().startActivity("two",
		    		    		new Intent(DetailMainActivity.this, RequestListActivity.class)
		    		    		.putExtra("isMyself", mIsMyself)
		    		    		.putExtra("shareType", "SHA")
		    		    		.putExtra("goodsId", Integer.valueOf(mShareDetailBean.getShareInfo().getId()))
		    		    		.putExtra("goodsState", mShareDetailBean.getShareInfo().getState())
		    		    		.putExtra("goodsName", mShareDetailBean.getShareInfo().getTitle())
		    		    		.putExtra("donationType", mShareDetailBean.getShareInfo().getState())
		    		    		.putExtra("shareLastNum",String.valueOf(shareLastNum))
		    		    		.addFlags(1048576)).getDecorView(); 
		    		    views.add(twoView);
		    		    // Tells the ViewPager that getCount is now 2.
		    		    mPagerAdapter.notifyDataSetChanged();
					}
		    		
		    		// Page jumps run after the page may have been added; if both flags are set,
		    		// the later call leaves page 0 showing.
		    		boolean jumpto_requestlist = intent.getBooleanExtra("jumpto_requestlist", false);
		    		if(jumpto_requestlist){
		    			mViewPager.setCurrentItem(1, true);
		    		}
		    		boolean requestlist_back = intent.getBooleanExtra("requestlist_back", false);
		    		if(requestlist_back){
		    			mViewPager.setCurrentItem(0, true);
		    		}
		    		
		    	}catch(Exception e){
		    		e.printStackTrace();
		    	}
			 	}
		 };  


}
