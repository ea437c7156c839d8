/*
 * Shows up to four square thumbnails for a list of image URLs inside this LinearLayout. createView
 * measures the screen through the Activity, sets the thumbnail side to two ninths of the screen
 * width, clears old children and inflates one image_control item per URL. Each item first tries
 * the shared MyMemoryCache. On a miss it shows the default icon and loads the URL through
 * Universal Image Loader, then crops the result to a centered square, scales it, caches it under
 * the URL and displays it. imgViewList exposes the created ImageViews in URL order.
 */
package com.sf.sfshare.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.sf.sfshare.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class BusinessImageListControl extends LinearLayout {
	private Context context = null;
	private LayoutInflater inflater = null;
	private LinearLayout layout = null;
	private ArrayList<String> sourceUrl = null;
	public ArrayList<ImageView> imgViewList;
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Pixel side of each thumbnail; it is 140 until createView recomputes it from the screen
	 * width.
	 */
	private int unitSize = 70*2;
	public BusinessImageListControl(Context context) {
		super(context);
		init(context);
	}
	public BusinessImageListControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	/**
	 * context must be an Activity because of the casts below. Any exception while building is
	 * swallowed, leaving whatever items were already added; a null list leaves the control empty
	 * and imgViewList as it was.
	 */
	public void createView(Context context, ArrayList<String> sourceUrl){
		this.context = context;
		this.sourceUrl = sourceUrl;
		screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
		// The division happens first: a 1080 px width gives 1080/9 = 120, times 2 = 240; a 1000 px
		// width gives 111 * 2 = 222.
		unitSize = screenWidth/9*2;
		try {
			this.removeAllViews();				
			if(this.sourceUrl != null) {
				imgViewList = new ArrayList<ImageView>();
				createControl();
			}
		} catch (Exception e) {
		}
	}
	private void init(Context context){
		this.context = context;
	}
	private void createControl(){
		inflater = LayoutInflater.from(context);
		for(int i=0;i<sourceUrl.size();i++){
			layout = (LinearLayout) inflater.inflate(R.layout.image_control, null);			
			layout.setPadding(5, 5, 5, 5);
			ImageView imgView = (ImageView) layout.findViewById(R.id.imgViewControl);
			ProgressBar progress = (ProgressBar) layout.findViewById(R.id.progress);
			imgViewList.add(imgView);
			// Each ImageView gets its list index as id, from 0 to 3.
			imgView.setId(i);
			loadBitmaps(sourceUrl.get(i), imgView, progress);	
			addView(layout);
			// Stops after index 3, so at most four items are added however long the list is.
			if(i == 3) break;
		}
	}
	public void loadBitmaps(String imageUrl,ImageView imageView,View loadingView) {
	    try {
	        Bitmap bitmap = null;
	        // Cached bitmaps were already cropped and scaled when stored, so scaling again only
	        // changes their size when unitSize has changed since then.
	        bitmap = MyMemoryCache.mMemCache.getBitmapFromMemoryCache(imageUrl);
	        if (bitmap == null) {
	        	loadGoodsImageSquare(imageUrl,imageView,loadingView);
	        } else {
	        	if(imageView != null && bitmap!=null){
	        		Bitmap bmp = this.zoomBitmap(bitmap, unitSize, unitSize);
		        	imageView.setImageBitmap(bmp);
		            loadingView.setVisibility(View.GONE);
	        	}	
	        }
	    } catch (Exception e) {
	    	e.printStackTrace();
		}
	}
	private  void setDefaultIcon(ImageView imageView){
		Bitmap bmp = readBitMap(context, R.drawable.icon_nomal);
	    
		imageView.setImageBitmap(zoomBitmap(bmp,unitSize,unitSize));
	};
	/**
	 * The default icon is set before the asynchronous load starts, so the slot is not empty while
	 * loading. loadImage hands the bitmap to the listener instead of binding it to a view, so the
	 * listener sets it on imgView itself.
	 */
	public void loadGoodsImageSquare(final String img_url,final ImageView imgView,final View loadingView){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.icon_nomal)
		.showImageOnFail(R.drawable.icon_nomal)
		.resetViewBeforeLoading()
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		
		ImageLoader imageLoader = ImageLoader.getInstance();
		if(loadingView!=null)loadingView.setVisibility(View.VISIBLE);
		
		setDefaultIcon(imgView);

		
		imageLoader.loadImage(img_url, options, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				if(loadingView != null) loadingView.setVisibility(View.GONE);
				if(loadedImage != null){
					// Cropping before zoomBitmap keeps the aspect ratio, because zoomBitmap
					// stretches each axis on its own.
					Bitmap shareBmp = shearBitmap(loadedImage);
					Bitmap bmp = BusinessImageListControl.this.zoomBitmap(shareBmp, unitSize, unitSize);
					// The cache keeps the finished thumbnail, so a later loadBitmaps for the same
					// URL skips both the loader and the cropping.
					MyMemoryCache.mMemCache.addBitmapToMemoryCache(img_url, bmp);
					imgView.setImageBitmap(bmp);
				}else{
					setDefaultIcon(imgView);
				}
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				// On failure only the progress view is hidden; the default icon set before the
				// load stays shown.
				if(loadingView != null) loadingView.setVisibility(View.GONE);
			}
		});
	}
	
	
	/**
	 * RGB_565 takes two bytes per pixel instead of four; the purgeable options let the system
	 * reclaim the decoded pixels on platforms that honour them.
	 */
	public Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return BitmapFactory.decodeStream(
				context.getResources().openRawResource(resId), null, opt);
	}
	/**
	 * Re-encodes bmp as JPEG at quality 70 and decodes it back as RGB_565, giving a lossy copy
	 * that uses less memory.
	 */
	public Bitmap produceBitmap(Bitmap bmp) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return BitmapFactory.decodeStream(
				Bitmap2InputStream(bmp,70), null, opt);
	}
	public InputStream Bitmap2InputStream(Bitmap bm, int quality) {
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
	    return new ByteArrayInputStream( baos.toByteArray());
	}

	/**
	 * Scales width and height separately to exactly w by h, so 400x300 going to 240x240 uses
	 * factors 0.6 and 0.8 and is distorted; a null bitmap gives null.
	 */
	private Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		Bitmap bitmap1;
		if (bitmap == null) {
			bitmap1 = null;
			return null;
		} else {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			float scaleWidth = (float) w / width;
			float scaleHeight = (float) h / height;
			matrix.postScale(scaleWidth, scaleHeight);

			bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
			return bitmap1;
		}
	}
	/**
	 * Crops the largest centered square: for 400x300, unit = 300 and cha = 50, so columns 50 to
	 * 349 are kept; for 300x500, rows 100 to 399 are kept.
	 */
	private Bitmap shearBitmap(Bitmap bmp){
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int unit = (w<h) ? w:h;
		int cha = Math.abs(w-h)/2;
		Bitmap bitmap = null;
		if(w<h){
			bitmap = Bitmap.createBitmap(bmp, 0, cha, unit,unit);
		}else{
			bitmap = Bitmap.createBitmap(bmp, cha, 0, unit,unit);
		}
		return bitmap;
	}
}
