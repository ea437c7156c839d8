/*
 * Supplies banner pages to a ViewPager from a list of home templates. Each page shows one image,
 * chosen between the current and ended URLs by the entry's state, plus an optional labelled
 * button, and opens its entry through TemplateClickEvent when tapped. setData, getItemPosition and
 * viewMap work together so that a data change rebuilds every page, while scrolling back to a page
 * reuses its view.
 */
package com.sf.sfshare.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.TemplateBean;
import com.sf.sfshare.util.TemplateClickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Banner pager. Each page is built once per position for the current data and then reused from viewMap.
 */
public class AdsRoundPagerAdapter extends PagerAdapter {
	private ArrayList<TemplateBean.TemplateResult> homeBannerTemplateResultList;

	private Activity mContext;
	
	private LayoutInflater inflater;
	
	/**
	 * Maps a page position to its inflated view; setData clears it so views built for old data are
	 * never shown for new entries.
	 */
	private Map<Integer,View>viewMap = new HashMap<Integer,View>();
	//默认
	private final String TYPE_DEF = "DEF";
	//广告
	private final String TYPE_ADV ="ADV";
	//活动
	private final String TYPE_ACT = "ACT";
	//晒单
	private final String TYPE_SHA = "SHA";
	//需求
	private final String TYPE_REQ = "REQ";
	//晒爱
	private final String TYPE_SAI = "SAI";
	//拼团成功
	private final String TYPE_SUC = "SUC";
	//抽签
	private final String TYPE_LOT = "LOT";
	
	private final String isTrue = "1";
	
	
	public AdsRoundPagerAdapter(Activity mContext) {
		this.mContext = mContext;
		homeBannerTemplateResultList = new ArrayList<TemplateBean.TemplateResult>();
		
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return homeBannerTemplateResultList == null?0:homeBannerTemplateResultList.size();
	}

	public void setData(ArrayList<TemplateBean.TemplateResult> homeBannerTemplateResultList){
		this.homeBannerTemplateResultList = homeBannerTemplateResultList;
		viewMap.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager drop and re-instantiate every page on
		// notifyDataSetChanged, which, with viewMap emptied in setData, forces new views for new
		// data.
		return POSITION_NONE;
	}
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * The view is detached but stays in viewMap. Detaching is required because instantiateItem
	 * adds a cached view back, and addView rejects a child that still has a parent.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		 ((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final TemplateBean.TemplateResult homeBannerTemplateResult = homeBannerTemplateResultList.get(position);
		homeBannerTemplateResult.getType();
		String state = homeBannerTemplateResult.getState();
		String hasBut = homeBannerTemplateResult.getHasBut();
		String butLab = homeBannerTemplateResult.getButLab();
		String imageUrl = homeBannerTemplateResult.getImageUrl();
		String endImageUrl = homeBannerTemplateResult.getEndImageUrl();
		View view = viewMap.get(position);
		if(null==view){
			view = inflater.inflate(R.layout.home_banner_adv, null);
			viewMap.put(position, view);
			final ImageView iv_home_banner = (ImageView)view.findViewById(R.id.iv_home_banner);
			Button button = (Button) view.findViewById(R.id.btn_home_banner);
			String url = "";
			// A null, blank or "2" state picks the ended image, and any other state, such as "1",
			// picks the current image; " 2 " also counts as ended after trimming.
			if(null == state || "".equals(state.trim()) || "2".equals(state.trim())){
				url = endImageUrl;
			}else{
				url = imageUrl;
			}
			// Boolean.valueOf is true only for "true" in any letter case, so "1" or null hides the
			// button.
			if(Boolean.valueOf(hasBut)){
				button.setVisibility(View.VISIBLE);
				button.setText(butLab);
			}else{
				button.setVisibility(View.GONE);
				button.setText("");
			}
			loadIcon(url, iv_home_banner);
		}
		// Set for cached views too, so the listener always follows the entry at this position.
		view.setOnClickListener(new TemplateClickEvent(mContext, homeBannerTemplateResult));
		((ViewPager) container).addView(view);
		return view;
	}

	private void loadIcon(String url, final ImageView iv_home_banner) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Missing or failing images fall back to icon_nomal, and results are cached in memory and
		// on disk so revisiting a banner can be served from cache.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_nomal)
				.showImageOnFail(R.drawable.icon_nomal)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		imageLoader.loadImage(url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				super.onLoadingComplete(imageUri, view, bitmap);
				iv_home_banner.setImageBitmap(bitmap);
			}
		});
	}
}
