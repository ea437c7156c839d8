/*
 * Loads avatars and goods images through the shared ImageLoader singleton, with per-call display
 * options. The constructor configures that singleton with memory and disc caching and default
 * options, so a PictureHandler is constructed before its loading methods are used. Methods that
 * call displayImage let the library bind the result to the ImageView and apply any rounding
 * displayer. Methods that call loadImage receive the bitmap in a listener and set the view
 * themselves. That lets them round it with PictureUtils, fall back to a drawable when the bitmap
 * is null, or hide a loading indicator.
 */
package com.sf.sfshare.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;

public class PictureHandler {

	/**
	 * 初始化加载图片配置
	 * @param con
	 */
	public PictureHandler(Context con) {
		// These are the defaults for displayImage calls made without their own options. They show
		// the launcher icon for an empty URI or a failure, and cache both in memory and on disc.
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory()
				.cacheOnDisc().build();
		// The disc cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and 500 files.
		// denyCacheImageMultipleSizesInMemory keeps one decoded size per URI in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				con).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(1024 * 1024))
				.memoryCacheSize(1024 * 1024).memoryCacheSize(20)
				.defaultDisplayImageOptions(options)
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(500)
				.build();
		// Initialises the process-wide singleton, so this configuration governs every
		// ImageLoader.getInstance() caller, not only this object.
		ImageLoader.getInstance().init(config);
	}

	/**
	 *  加载用户头像， 带圆角
	 * 
	 * @param img_url
	 * @param imgView
	 */
	public void loadUserIconRounded(String img_url, final ImageView imgView) {
		// The default avatar is set immediately so the view doesn't keep showing a previous image
		// while the load is pending.
		imgView.setImageResource(R.drawable.avatar1);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.avatar1)
				.showImageOnFail(R.drawable.avatar1).resetViewBeforeLoading()
				.cacheInMemory().cacheOnDisc().build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		// With loadImage the library doesn't bind imgView. The listener receives the bitmap,
		// rounds it with PictureUtils and sets it on the view itself.
		imageLoader.loadImage(img_url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				// A null bitmap falls back to avatar1, so the view is never left empty.
				if(loadedImage == null){
					imgView.setImageResource(R.drawable.avatar1);
				}else{
					imgView.setImageBitmap(PictureUtils
							.getRoundedCornerBitmap(loadedImage));
				}
			}
		});
	}
	
	/**
	 * 加载用户头像， 带圆角
	 * 			支持默认图设置
	 * @param img_url
	 * @param imgView
	 */
	public void loadUserIconRounded(String img_url, final ImageView imgView,final int defaultImage) {
		// Follows the same flow as the two-argument overload. The caller's drawable is used for
		// the placeholder, for an empty URI, for a failure and for a null bitmap.
		imgView.setImageResource(defaultImage);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage).resetViewBeforeLoading()
				.cacheInMemory().cacheOnDisc().build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.loadImage(img_url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				if(loadedImage == null){
					imgView.setImageResource(defaultImage);
				}else{
					imgView.setImageBitmap(PictureUtils
							.getRoundedCornerBitmap(loadedImage));
				}
			}
		});
	}

	/**
	 * 加载用户头像，带圆角 参数单位转换 px = (int) TypedValue.applyDimension(
	 * TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics())
	 * 
	 * @param img_url
	 * @param imgView
	 * @param corner
	 */
	public void loadUserIconRoundedCorners(String img_url,
			final ImageView imgView, int corner) {
		// RoundedBitmapDisplayer takes the corner radius in pixels, so a dp value is converted
		// first, as the Javadoc shows. For example, 5 dp at density 2.0 gives 10.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.avatar1)
				.showImageOnFail(R.drawable.avatar1).resetViewBeforeLoading()
				.cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(corner)) // 设置成圆角图片
				.build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		// displayImage binds to imgView itself, so no listener is needed. The displayer does the
		// rounding.
		imageLoader.displayImage(img_url, imgView, options);
	}

	/**
	 * 加载用户头像，直角
	 * 
	 * @param img_url
	 * @param imgView
	 */
	public void loadUserIconSquare(String img_url, ImageView imgView) {
		// Uses the same avatar fallbacks as the rounded variants but no rounding displayer, so the
		// image is shown with square corners.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.avatar1)
				.showImageOnFail(R.drawable.avatar1).resetViewBeforeLoading()
				.cacheInMemory().cacheOnDisc()
				.build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(img_url, imgView, options);
		
	}

	/**
	 * 加载商品图片，带圆角 参数单位转换 px = (int) TypedValue.applyDimension(
	 * TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics())
	 * 
	 * @param img_url
	 * @param imgView
	 * @param corner
	 */
	public void loadGoodsImageRoundedCorners(String img_url,
			ImageView imgView, int corner) {
		// Matches loadUserIconRoundedCorners except that goods use icon_nomal as the empty-URI and
		// failure image.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_nomal)
				.showImageOnFail(R.drawable.icon_nomal).resetViewBeforeLoading()
				.cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(corner)) // 设置成圆角图片
				.build();
		ImageLoader.getInstance().displayImage(img_url, imgView, options);
	}
	
	
	
	

	/**
	 * 加载商品图片，直角
	 * 
	 * @param img_url
	 * @param imgView
	 */
	public void loadGoodsImageSquare(String img_url, final ImageView imgView,
			final View loadingView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_nomal)
				.showImageOnFail(R.drawable.icon_nomal).resetViewBeforeLoading()
				.cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory().cacheOnDisc().build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		// loadingView is optional. A null one is skipped here and in both callbacks.
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
		// The placeholder is set before the load starts, because loadImage doesn't touch imgView
		// until the listener runs.
		imgView.setImageResource(R.drawable.icon_nomal);
		imageLoader.loadImage(img_url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				// The indicator is hidden on completion as well as on failure, so it doesn't stay
				// visible after either outcome.
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				if (loadedImage != null)
					imgView.setImageBitmap(loadedImage);
				else {
					imgView.setImageResource(R.drawable.icon_nomal);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				// On failure imgView keeps the icon_nomal placeholder set before loading.
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
			}
		});
	}

	
	
	/**
	 * 加载商品图片，带圆角
	 * @param img_url
	 * @param imgView
	 */
	public void loadGoodsImageRounded(String img_url,
			ImageView imgView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_nomal)
				.showImageOnFail(R.drawable.icon_nomal).resetViewBeforeLoading()
				.cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(1000)) // 设置成圆角图片
				.build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(img_url, imgView, options);
	}
	
	
	/**
	 * 
	 * @param img_url
	 * @param imgView
	 */
	public void loadImageCorner(String img_url, ImageView imgView, int corner, int defaultImage) {
		// The generalised rounded loader: the caller picks both the radius in pixels and the
		// fallback drawable.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage).resetViewBeforeLoading()
				.cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(corner)) // 设置成圆角图片
				.build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(img_url, imgView, options);
		
	}

	
	
	/**
	 * 自定义加载图片显示类型
	 */
	public void loadCustomStyleImage(String img_url, ImageView imgView, DisplayImageOptions options){
		// The caller's options fully replace the presets the other methods build.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(img_url, imgView, options);
	}
}
