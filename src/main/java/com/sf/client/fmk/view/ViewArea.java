/*
 * A frame that hosts a TouchView showing the given bitmap. The view is sized to the display width
 * and to the display height minus the title height, and centred. setImgDisplayWH later changes the
 * clamping area handed to the TouchView, and recycle frees the bitmap.
 */
package com.sf.client.fmk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;

public class ViewArea extends FrameLayout {
	private Bitmap mBitmap;
	private TouchView touchView;
	private int imgDisplayW,imgDisplayH;
	private int imgW,imgH;
	
	public ViewArea(Context context,Bitmap bp,int titleH) {
		super(context);
		
		// With a null bitmap the frame stays empty and touchView stays null, so setImgDisplayWH
		// must not be called in that case.
		if(bp==null)
			return;
		mBitmap = bp;
		imgDisplayW = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		// For example, a 1280-pixel-high display with a 50-pixel title gives 1230.
		imgDisplayH = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight()- titleH;
		
		touchView = new TouchView(context, imgDisplayW, imgDisplayH);
		touchView.setImageBitmap(mBitmap);
		 imgW = mBitmap.getWidth();
		 imgH =mBitmap.getHeight();
		 
		 LayoutParams lp=new LayoutParams(imgDisplayW, imgDisplayH);
		 lp.gravity=Gravity.CENTER;
		 touchView.setLayoutParams(lp);
		addView(touchView);
	}
	
	/**
	 * Call this only once the image is no longer displayed, because the TouchView still draws this
	 * bitmap.
	 */
	public void recycle(){
		if(mBitmap!=null){
			mBitmap.recycle();
			mBitmap=null;
		}
	}
	
	public void setImgDisplayWH(int displayW,int displayH){
		imgDisplayW=displayW;
		imgDisplayH=displayH;
		touchView.setScreenWH(displayW, displayH);
	}
 
}
