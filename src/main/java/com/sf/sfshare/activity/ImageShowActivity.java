/*
 * Shows one image full screen: the URL from the intent is converted with
 * ServiceUtil.parseImageUrl_RAW, loaded asynchronously, and once a drawable arrives its bitmap is
 * wrapped in a ViewArea that is added to the layout while the waiting view is hidden. The ViewArea
 * is recycled in onDestroy.
 */
package com.sf.sfshare.activity;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.view.ViewArea;
import com.sf.sfshare.R;
import com.sf.sfshare.util.ServiceUtil;

/**
 * Shows a single image loaded from the URL passed in the intent.
 */
public class ImageShowActivity extends BaseActivity{

	public static final String FLAG_IMAGE_URL = "imageUrl"; // intent extra with the image URL
	
	private String mImageUrl;
	private AsyncImageLoader mImageLoader; 
	private ViewArea mShowImageViewArea;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imageshow_layout);
		initData();
		initTitle();
		showBitmap();
	}

	private void initData() {
		mImageUrl = getIntent().getStringExtra(FLAG_IMAGE_URL);
		mImageUrl = ServiceUtil.parseImageUrl_RAW(mImageUrl);
		mImageLoader = new AsyncImageLoader();
	}

	private void initTitle() {
	}

	// loads the image asynchronously and shows it in a zoomable view area
	private void showBitmap() {		
		LinearLayout ll_viewArea=(LinearLayout)findViewById(R.id.ll_viewArea);
        LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
			    LinearLayout.LayoutParams.FILL_PARENT,
			    LinearLayout.LayoutParams.FILL_PARENT); 
		// No ImageView is passed, so the callback adds its own view; a null drawable leaves the
		// waiting view visible.
		mImageLoader.loadDrawable(mImageUrl, null, new AsyncImageLoader.ImageCallBack() {

					@Override
					public void imageLoaded(String imageUrl,
							Drawable imageDrawable, ImageView imgView) {
						if (imageDrawable != null) {
							mShowImageViewArea = new ViewArea(ImageShowActivity.this,
									CommUtil.drawable2Bitmap(imageDrawable),
									0);
							ll_viewArea.addView(mShowImageViewArea, parm);
							dismissLoadImgWaitingView();
							
						}
					}
				});
		
	}
	
	private void dismissLoadImgWaitingView() {
		View waitingView = findViewById(R.id.loadImgWaitingLayout);
		if (waitingView != null) {
			waitingView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		// Releases the view area's bitmap and drops the reference so nothing later uses the
		// recycled view.
		if (mShowImageViewArea != null) {
			mShowImageViewArea.recycle();
			mShowImageViewArea = null;
		}
		super.onDestroy();
	}
}
