/*
 * A LinearLayout that shows the first of a set of image URLs as a thumbnail and opens a full image
 * viewer when it is tapped. Nothing is shown until createView is called: it stores the URLs and
 * context, reads the screen size to set unitSize, then createControl inflates the layout and
 * passes the first URL to loadBitmaps. That method uses a bitmap already in the shared
 * MyMemoryCache, or else starts an asynchronous Universal Image Loader request whose listener
 * crops and scales the result, caches it and sets it on the view. The touch flag only takes effect
 * if it is set before createView.
 */
package com.sf.sfshare.found.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.sf.sfshare.R;
import com.sf.sfshare.controls.MyMemoryCache;
import com.sf.sfshare.found.activity.ShowTitleImageActivity;
import com.sf.sfshare.util.ServiceUtil;

import java.io.InputStream;
import java.util.ArrayList;

public class TitleImageListControl extends LinearLayout {
	private static final int TYPE_ONLY = 0;
	private static final int TYPE_MANY = 1;
	private Context context = null;
	private String[] Imgs;
	private LayoutInflater inflater = null;
	public ArrayList<ImageView> imgViewList;
	private LinearLayout layout = null;
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Side of the square thumbnail in pixels, used by setDefaultIcon and the TYPE_MANY path;
	 * createView replaces this starting value with a size based on the screen width.
	 */
	private int unitSize = 140;

	/**
	 * Read only inside createControl, so changing it later does not add or remove listeners that
	 * already exist.
	 */
	private boolean touch = true;

	public TitleImageListControl(Context context) {
		super(context);
		init(context);
	}

	public TitleImageListControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void createView(Context context, String[] Imgs) {
		this.Imgs = Imgs;
		this.context = context;
		screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		screenHeight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
		// Integer division comes first, so a 720 px wide screen gives 720 / 9 = 80, times 2 = 160.
		unitSize = screenWidth / 9 * 2;
		if (this.Imgs != null) {
			imgViewList = new ArrayList<ImageView>();
			createControl();
		}

	}

	private void init(Context context) {
		this.context = context;
	}

	private void createControl() {
		// Clearing the children first means a repeated createView replaces the old thumbnail
		// instead of adding a second one.
		this.removeAllViews();
		inflater = LayoutInflater.from(context);
		layout = (LinearLayout) inflater.inflate(
				R.layout.title_image_control, null);
		
		ImageView imgView = (ImageView) layout.findViewById(R.id.imgViewControl);
		ProgressBar progress = (ProgressBar) layout.findViewById(R.id.progress);
		
		imgView.setId(0);
		// Only the first URL is displayed, so an empty array throws here. Type 0 is TYPE_ONLY, so
		// the loaded image goes through setImageSize rather than the square crop.
		loadBitmaps(Imgs[0], imgView , progress,  0);

		if (touch) {
			imgView.setOnTouchListener(new MyTouchListener());

			imgView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					v.getId();
					// Index 0 is always passed, matching the single image shown.
					showImageGlance(0);
				}
			});

		}

		this.addView(layout);
	}
	
	public void loadBitmaps(String imageUrl,ImageView imageView , View loadingView,
			int type) {
		try {
			// The URL is normalised before the cache lookup, so the cache key matches the URL
			// later passed to the loader.
			imageUrl = ServiceUtil.parseImageUrl_RAW(imageUrl);

			Bitmap bitmap = MyMemoryCache.mMemCache.getBitmapFromMemoryCache(imageUrl);
			if (bitmap == null) {
				loadGoodsImageSquare(imageUrl, imageView, loadingView, type);
			} else {
				if (imageView != null && bitmap != null) {
					imageView.setImageBitmap(bitmap);
					// On a cache hit loadingView is used without a null check, unlike the
					// asynchronous path.
					loadingView.setVisibility(View.GONE);
				}
			}
		} catch (Exception ex) {
			// Any failure, such as a bad URL, is printed and swallowed, leaving the view as it
			// was.
			ex.printStackTrace();
		}
	}
	
	private void setDefaultIcon(final ImageView imageView) {
		Bitmap bmp = readBitMap(context, R.drawable.icon_nomal);
		imageView.setImageBitmap(zoomBitmap(bmp, unitSize, unitSize));
	}

	public void loadGoodsImageSquare(final String img_url, final ImageView imgView, final View loadingView,
			final int type) {
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_nomal)
				.showImageOnFail(R.drawable.icon_nomal).resetViewBeforeLoading()
				.cacheInMemory().cacheOnDisc()
				.build();

		ImageLoader imageLoader = ImageLoader.getInstance();
		
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
		
		// The placeholder is set before the request starts, so it stays visible if loading fails,
		// because onLoadingFailed only hides the progress view.
		setDefaultIcon(imgView);
		
		imageLoader.loadImage(img_url,options, new SimpleImageLoadingListener(){

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				if (loadedImage != null) {
					if (type == TYPE_MANY) {
						// The image is cropped to its centre square and then scaled to unitSize on
						// each side.
						Bitmap shareBmp = TitleImageListControl.this.shearBitmap(loadedImage);
						Bitmap bmp = TitleImageListControl.this.zoomBitmap(shareBmp, unitSize, unitSize);
						MyMemoryCache.mMemCache.addBitmapToMemoryCache(img_url, bmp);
						imgView.setImageBitmap(bmp);
					} else {
						Bitmap bmp = setImageSize(loadedImage);
						MyMemoryCache.mMemCache.addBitmapToMemoryCache(imageUri, bmp);
						imgView.setImageBitmap(bmp);
					}
				} else {
					setDefaultIcon(imgView);
				}
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
			}
		});
	}

	private Bitmap setImageSize(Bitmap bmp) {
		int bmpW = bmp.getWidth();
		int bmpH = bmp.getHeight();

		// Both target sides are two thirds of the screen width, for example 480 on a 720 px
		// screen.
		int unitW = screenWidth / 3 * 2;
		int unitH = unitW;

		int zoomW = bmpW * unitH / bmpH;
		// zoomW and zoomH are the other side after scaling to the target. For an 800x400 image
		// with a 480 target, zoomW = 960 and zoomH = 240.
		int zoomH = bmpH * unitW / bmpW;

		// 只有图片超出缩放尺寸时才缩放
		if (bmpW >= zoomW || bmpH >= zoomH) {
			// In that 800x400 example, 480 - 240 = 240 is greater than 480 - 960 = -480, so the
			// image becomes 480x240. Because zoomBitmap crops to a square first, the result is the
			// centre 400x400 square scaled to 480x240.
			if (unitH - zoomH > unitW - zoomW) {
				bmp = zoomBitmap(bmp, unitW, zoomH);
			} else {
				bmp = zoomBitmap(bmp, zoomW, unitH);
			}
		}
		return bmp;
	}

	private void setImageSize(Bitmap bmp, View view) {
		int bmpW = bmp.getWidth();
		int bmpH = bmp.getHeight();

		int unitW = 3 * screenWidth / 5;
		int unitH = screenHeight / 3;

		int zoomW = bmpW * unitH / bmpH;
		int zoomH = bmpH * unitW / bmpW;

		if (bmpW < zoomW && bmpH < zoomH) {
			BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bmp);
			view.setBackgroundDrawable(bitmapDrawable);
		} else if (unitH - zoomH > unitW - zoomW) {
			Bitmap b = zoomBitmap(bmp, unitW, zoomH);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), b);
			view.setBackgroundDrawable(bitmapDrawable);
		} else {
			Bitmap b = zoomBitmap(bmp, zoomW, unitH);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), b);
			view.setBackgroundDrawable(bitmapDrawable);
		}
	}

	private void showImageGlance(int index) {
		Intent intent = null;

		// The URL array is handed over through a static field of the activity, and only the start
		// index travels in the Intent.
		ShowTitleImageActivity.Imgs = Imgs;
		intent = new Intent();
		intent.setClass(context, ShowTitleImageActivity.class);
		intent.putExtra("position", index);

		context.startActivity(intent);
	}

	public void remove() {
	}

	public Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4, and the purgeable flags let the system
		// reclaim pixel memory on older platforms.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	private Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// A null bitmap is passed back as null so callers such as setDefaultIcon do not crash
		// inside this method.
		if (null == bitmap) {
			return null;
		} 
		// 先裁成正方形再缩放
		bitmap = shearBitmap(bitmap);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) width / w);
		float scaleHeight = ((float) height / h);
		// Separate x and y factors force the exact target size. For example, a 200x200 square
		// scaled to 160 uses a factor of 0.8 on both axes.
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	private Bitmap shearBitmap(Bitmap bmp) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		// unit is the shorter side, and cha is half the difference between the sides. A 300x200
		// bitmap gives unit 200 and cha 50, so the crop starts at x = 50 and keeps the centre
		// 200x200 square.
		int unit = w < h ? w : h;
		int cha = Math.abs(w - h) / 2;
		bmp   =   w < h  
                ? Bitmap.createBitmap(bmp, 0, cha, unit, unit)  
                : Bitmap.createBitmap(bmp, cha, 0, unit, unit);  
		return bmp;
	}

	public boolean isTouch() {
		return touch;
	}

	public void setTouch(boolean touch) {
		this.touch = touch;
	}

	private class MyTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View imgView, MotionEvent event) {
			// The tint is applied to the background drawable, so nothing happens for a view that
			// only has an image bitmap and no background.
			Drawable drawable = imgView.getBackground();
			if (drawable != null) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					drawable.setColorFilter(Color.GRAY,
							PorterDuff.Mode.MULTIPLY);
					imgView.setBackgroundDrawable(drawable);
					break;
				case MotionEvent.ACTION_UP:
					drawable.clearColorFilter();
					imgView.setBackgroundDrawable(drawable);
					break;
				case MotionEvent.ACTION_CANCEL:
					drawable.clearColorFilter();
					imgView.setBackgroundDrawable(drawable);
					break;
				}
			}
			// Returning false leaves the event unconsumed, so the click listener still receives
			// the tap and opens the viewer.
			return false;
		}
	}
}
