/*
 * Avatar with rounded corners: inflates usericonlayout_corner, shows or hides the bottom badge and
 * loads the user image through AsyncImageLoader. A loaded image has its corners rounded by 8 px
 * through PictureUtils and is set as the view background, with avatar1 as the fallback.
 */
package com.sf.sfshare.controls;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;

public class UserIconCorner extends RelativeLayout {


    private View view;

	
	
	public UserIconCorner(Context context) {
		super(context);
		initcontext(context);
	}
	public UserIconCorner(Context context, AttributeSet attrs) {
		super(context, attrs);
		initcontext(context);
	}
	
	public void initcontext(Context context){
		view = LayoutInflater.from(context).inflate(R.layout.usericonlayout_corner, this);
		
	}
	
	public void createView(String usr_img,boolean  botmiconShowFlag){//基础的布局及显示
		
		ImageView userIcon_iv;
		ImageView userbotmicon;
		
        userIcon_iv = (ImageView)view.findViewById(R.id.userIcon_iv);
        userbotmicon = (ImageView) view.findViewById(R.id.userbotmicon);
        
        userbotmicon.setVisibility(View.GONE);
        setBotmiconShow(userbotmicon,botmiconShowFlag);
        loadUserHeadIcon(usr_img, userIcon_iv);
        
	}
	
	public void  setBotmiconShow(ImageView userbotmicon,boolean flag){
		if (flag == false){
			userbotmicon.setVisibility(View.GONE);
		}else{
			userbotmicon.setVisibility(View.VISIBLE);
		}
	}
	
	//圆角图片
	public void loadUserHeadIcon(String usr_img,final ImageView imageview) {
		// A new loader is created on each call.
		AsyncImageLoader imageLoader = new AsyncImageLoader();
		final int px = 8;
		imageLoader.loadDrawable(usr_img, imageview,
				new AsyncImageLoader.ImageCallBack() {
					@Override
					public void imageLoaded(String imageUrl,
							Drawable imageDrawable, ImageView imgView) {
						// The image is set as a background, not as the image content; a missing
						// drawable or view gives avatar1.
						if (imageDrawable != null && imgView != null) {

							// The cast requires the loader to return a BitmapDrawable.
							BitmapDrawable bitmapDrawable = (BitmapDrawable) imageDrawable;

							imageview.setBackgroundDrawable(new BitmapDrawable(PictureUtils.getRoundedCornerBitmap(
											bitmapDrawable.getBitmap(), px)));

						} else {
							imageview.setBackgroundResource(R.drawable.avatar1);
						}
					}
				});

	}


}
