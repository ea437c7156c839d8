/*
 * Shows a swipeable full-screen gallery of the images passed in the launching Intent, starting at
 * a given index. Each image gets its own page, with a row of dot indicators below. Only the
 * starting page is a SmoothImageView, which animates in from the thumbnail's size and position;
 * closing from that page while it is shown animates out before finishing. All other pages are
 * plain ImageViews that finish at once. Every page gets a PhotoViewAttacher for zoom and tap, and
 * its bitmap is loaded asynchronously through Universal Image Loader, which refreshes the attacher
 * on success and closes the activity on failure.
 */
package com.sf.sfshare.controls.imagebrowsing.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.controls.imagebrowsing.adapter.ImagePagerAdapter;
import com.sf.sfshare.controls.imagebrowsing.photoview.PhotoViewAttacher;
import com.sf.sfshare.controls.imagebrowsing.view.SmoothImageView;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

public class ImageBrowsingDetailActivity extends Activity {

	private Context context;
	
	private ViewPager Img_pager;
	/**
	 * Holds one inflated page per entry of mDatas, in the same order, so pager index i shows
	 * mDatas.get(i).
	 */
	private ArrayList<View> viewList = new ArrayList<View>();
	private LinearLayout viewGroup;
	
	private ArrayList<String> mDatas;
	/**
	 * Thumbnail position and size from the launching screen, each defaulting to 0 when its extra
	 * is absent; only the page at mPosition uses them.
	 */
	private int mLocationX;
	private int mLocationY;
	private int mWidth;
	private int mHeight;
	/**
	 * Index of the image that was tapped; the page at this index is the only SmoothImageView, so
	 * comparing it with the pager's current item decides whether an animated close is possible.
	 */
	private int mPosition;
	
	/**
	 * One dot per page, indexed like viewList; built in initPoint and restyled in onPageSelected.
	 */
	private ImageView[] imageViews;
	
	private int screenWidth;
	private int screenHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.imagebrowsingpage);
		context = this;
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		Img_pager = (ViewPager) findViewById(R.id.Img_pager);
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		
		// The "images" extra must be present, because the loop below calls size() on it directly.
		mDatas = (ArrayList<String>) getIntent().getSerializableExtra("images");
		mPosition = getIntent().getIntExtra("position", 0);
		mLocationX = getIntent().getIntExtra("locationX", 0);
        mLocationY = getIntent().getIntExtra("locationY", 0);
        mWidth = getIntent().getIntExtra("width", 0);
        mHeight = getIntent().getIntExtra("height", 0);
		
        for (int i = 0; i < mDatas.size(); i++) {  
        	if (i != mPosition) {
        		View viewnormal = LayoutInflater.from(this).inflate(
        				R.layout.normalimageitem, null);
        		final ImageView imageViewnormal = (ImageView) viewnormal.findViewById(R.id.imageView);    
                imageViewnormal.setScaleType (ImageView.ScaleType.FIT_CENTER);
                final ProgressBar progressBarnormal = (ProgressBar) viewnormal.findViewById(R.id.loading);
                
                PhotoViewAttacher mAttacher = null;
                mAttacher = new PhotoViewAttacher(imageViewnormal);
                mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                    	ImageBrowsingDetailActivity.this.finish();
                    }
                });
                loadBitmaps(mDatas.get(i), imageViewnormal,progressBarnormal,mAttacher);
                
                viewList.add(viewnormal);
			} else {
				final View view = LayoutInflater.from(this).inflate(
						R.layout.smoothitem, null);
				final SmoothImageView imageView = (SmoothImageView) view.findViewById(R.id.imageView);    
				final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.loading);
	            
                // The thumbnail size and position are handed to the view before transformIn() is
                // started.
                imageView.setOriginalInfo(mWidth, mHeight, mLocationX, mLocationY);
                imageView.transformIn();

                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
                imageView.setScaleType (ImageView.ScaleType.FIT_CENTER);
                
                PhotoViewAttacher mAttacher = null;
                mAttacher = new PhotoViewAttacher(imageView);
                mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                    	// If the pager is showing this page, the listener is registered before
                    	// transformOut(), so the activity finishes only once the
                    	// STATE_TRANSFORM_OUT transform reports completion. Taps reaching it from
                    	// any other page finish immediately.
                    	int indext=Img_pager.getCurrentItem();

                    	if (indext==mPosition) {
                    		try {
                    			imageView.setOnTransformListener(new SmoothImageView.TransformListener() {

									@Override
									public void onTransformComplete(int mode) {
										if (mode == SmoothImageView.STATE_TRANSFORM_OUT) {
											ImageBrowsingDetailActivity.this.finish();
										}
									}
								});
                    			imageView.transformOut();
							} catch (Exception e) {
								e.printStackTrace();
							}
                    	} else {
                    		ImageBrowsingDetailActivity.this.finish();
						}
                    }
                });
                loadBitmaps(mDatas.get(i), imageView,progressBar,mAttacher);
                
                viewList.add(view);
			}
		} 
        // Runs after the loop because initPoint sizes the dot array from viewList.size().
        initPoint();
        ImagePagerAdapter pageAdapter = new ImagePagerAdapter(context,viewList);
        Img_pager.setAdapter(pageAdapter);
        Img_pager.setOnPageChangeListener(new PagerChangeListener());
        // Must follow setAdapter, since the pager has no pages to select before an adapter is set.
        Img_pager.setCurrentItem(mPosition);
        // Keeps up to two pages on each side of the current one alive instead of destroying their
        // views.
        Img_pager.setOffscreenPageLimit(2);
	}
	
	/**
	 * 加载图片
	 */
	public void loadBitmaps(String imageUrl, ImageView imageView, View loadingView, PhotoViewAttacher mAttacher)  {
		try {
			if(!imageUrl.contains("file://")) {
				imageUrl=ServiceUtil.parseImageUrl_BIG(imageUrl);
			}
			loadGoodsImageSquare(imageUrl, imageView, loadingView, mAttacher);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadGoodsImageSquare(final String img_url,
			final ImageView imgView, final View loadingView, final PhotoViewAttacher mAttacher) {
		// A placeholder is shown for an empty URI or a failed load, the view is reset before
		// loading, and results are cached both in memory and on disc.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_nomal)
				.showImageOnFail(R.drawable.icon_nomal).resetViewBeforeLoading()
				.cacheInMemory().cacheOnDisc().build();

		ImageLoader imageLoader = ImageLoader.getInstance();
		// The indicator is made visible before the request and hidden again in both the success
		// and the failure callback.
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
		imageLoader.loadImage(img_url, options,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);

						imgView.setImageBitmap(loadedImage);

						if (loadingView != null) {
							loadingView.setVisibility(View.GONE);
						}
						// Called after the new bitmap is set, so the attacher recomputes its zoom
						// state for the new drawable's dimensions.
						mAttacher.update();
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						String message = null;
						// Each FailReason type maps to a fixed toast text.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "下载错误";
							break;
						case DECODING_ERROR:
							message = "图片无法显示";
							break;
						case NETWORK_DENIED:
							message = "网络有问题，无法下载";
							break;
						case OUT_OF_MEMORY:
							message = "图片太大无法显示";
							break;
						case UNKNOWN:
							message = "未知的错误";
							break;
						}
						Toast.makeText(
								context,
								message,
								Toast.LENGTH_SHORT).show();
						if (loadingView != null) {
							loadingView.setVisibility(View.GONE);
						}
						
						// Any single failed page closes the whole viewer, not just that page.
						ImageBrowsingDetailActivity.this.finish();
					}

				});
	}
	
	/**
	 * 加载动态点
	 */
	private void initPoint() {
		// The dots are 15 by 15 pixels with 5-pixel side margins; these are raw pixel values, not
		// density-scaled.
		int piontwidth = 15;
		int piontheight = 15;
		imageViews = new ImageView[viewList.size()];
		for (int i = 0; i < imageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					piontwidth, piontheight);  
            layoutParams.setMargins(5, 0, 5, 0);  
            imageView.setLayoutParams(layoutParams);
			imageViews[i] = imageView;
			// Dot 0 starts in the selected style; onPageSelected restyles all dots whenever the
			// page changes.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.shape_guide_dot_select1);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.shape_guide_dot_unselect);
			}
			viewGroup.addView(imageViews[i]);
		}
	}

	@Override
	public void onBackPressed() {
		// Only the page at mPosition contains a SmoothImageView, so the cast below runs only there
		// and every other page finishes directly.
		int index = Img_pager.getCurrentItem(); 
		View currentview = viewList.get(index);
		
		if (index==mPosition) {
			try {
				SmoothImageView imageView = (SmoothImageView) currentview.findViewById(R.id.imageView);
				// A null drawable means the bitmap has not loaded yet, so the activity finishes
				// without the out-animation. An exception in this block also falls back to a plain
				// finish.
				if (imageView.getDrawable() == null) {
					Log.i("getDrawable() == null");
					finish();
				} else {
					Log.i("getDrawable() != null");
					imageView.setOnTransformListener(new SmoothImageView.TransformListener() {

						@Override
						public void onTransformComplete(int mode) {
							if (mode == SmoothImageView.STATE_TRANSFORM_OUT) {
								ImageBrowsingDetailActivity.this.finish();
							}
						}
					});
					imageView.transformOut();
				}
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
			
		} else {
			finish();
		}
	}

	public class PagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int incex) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int item) {
			Img_pager.setCurrentItem(item);
			// Walks every dot, so exactly one, the one at index item, ends in the selected style.
			for (int i = 0; i < imageViews.length; i++) {
				if (item == i) {
					imageViews[i].setBackgroundResource(R.drawable.shape_guide_dot_select1);
				} else {
					imageViews[i].setBackgroundResource(R.drawable.shape_guide_dot_unselect);
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (this.isFinishing()) {
			
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.activity_core_close);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
