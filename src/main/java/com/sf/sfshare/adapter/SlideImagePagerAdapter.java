/*
 * Supplies one full-page view per ImageBean to a ViewPager. instantiateItem builds a page through
 * loadPageView and adds it to the pager, and destroyItem removes that same view, so the page view
 * also serves as the key object. Each page's ImageView is tagged with its image URL. A click on a
 * page asks the registered status listener for that position's load state, given as an ImageStatus
 * code. The adapter keeps the caller's list by reference.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.ImageBean;

import java.util.ArrayList;

public class SlideImagePagerAdapter extends PagerAdapter {

	/**
	 * Load-state codes that a listener returns from getImageStatus: failure is negative, and the
	 * values rise from init through loading to success.
	 */
	public static final class ImageStatus {
		// 图片加载失败
		public static final int STATUS_LOAD_FAILD = -1;
		// 图片初始化
		public static final int STATUS_INIT = 0;
		// 图片加载中
		public static final int STATUS_LOADING = 1;
		// 图片加载成功
		public static final int STATUS_LOAD_SUCESS = 2;

	}

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<ImageBean> mDataList;
	
	private ImageStatusChangeListener mStatusChangeListener;
	

	public SlideImagePagerAdapter(Context context,
			ArrayList<ImageBean> dataList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);

		mDataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list yields zero pages rather than an exception.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are matched by identity with their own root view, which instantiateItem returns as
		// the key.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {

		// Keeps PagerAdapter's default answer, so existing pages are reported as unchanged when
		// the data changes.
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View view, int position) {
		View contentView = loadPageView(position);
		((ViewPager) view).addView(contentView);
		return contentView;
	}

	/*
	 * 加载每一个pageView
	 */

	private View loadPageView(final int position) {
		// An out-of-range position throws here, so the position must be below getCount.
		ImageBean imageBean = mDataList.get(position);

		// Inflated with no parent; instantiateItem attaches the view to the pager itself.
		View rootView = mInflater.inflate(R.layout.item_pager_image, null);
		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener registered, a click has no effect.
				if (mStatusChangeListener != null) {
					int status = mStatusChangeListener
							.getImageStatus(position);

					switch (status) {
					case ImageStatus.STATUS_LOADING:

						break;
					case ImageStatus.STATUS_LOAD_FAILD:

						break;
					case ImageStatus.STATUS_INIT:
						

						break;
					}

				}

			}
		});

		ImageView imageView = (ImageView) rootView.findViewById(R.id.image_iv);
		// Only the URL is stored as the view's tag; no image is set on the view at this point.
		imageView.setTag(imageBean.getImageUrl());

		ProgressBar progressBar = (ProgressBar) rootView
				.findViewById(R.id.loadingImage_pb);

		return rootView;
	}

	/**
	 * Callback the host supplies: it reports each position's load state as an ImageStatus code and
	 * receives page clicks.
	 */
	private interface ImageStatusChangeListener {
		/*
		 * 获取图片加载状态
		 */
		public int getImageStatus(int position);

		/*
		 * 图片点击事件函数
		 */
		public void itemOnClick(int position);
	};

	public void setStatusChangeListener(
			ImageStatusChangeListener statusChangeListener) {
		mStatusChangeListener = statusChangeListener;
	}

}
