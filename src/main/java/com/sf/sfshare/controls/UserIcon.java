/*
 * Round user avatar built from usericonlayout: an icon image, a ring image around it and a bottom
 * badge. createView sizes the icon and ring for icon_level, sets the badge visibility and loads
 * the image through ServiceUtil.loadUserIconRound. setIcon_level has to be called before
 * createView to have any effect.
 */
package com.sf.sfshare.controls;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sf.sfshare.R;
import com.sf.sfshare.util.ServiceUtil;

public class UserIcon extends RelativeLayout {


    private View view;
	
	private int icon_level=0;
	/**
	 * These pixel defaults apply only when the level is not 0, 1 or 2.
	 */
	private int iconwh=56;
	private int aroundwh=60;
	
	
	
	public UserIcon(Context context) {
		super(context);
		initcontext(context);
	}
	public UserIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initcontext(context);
	}
	
	public void initcontext(Context context){
		// Inflated with this control as the root, so the children attach directly to it.
		view = LayoutInflater.from(context).inflate(R.layout.usericonlayout, this);
		
	}
	
	public void createView(String usr_img,boolean  botmiconShowFlag){//基础的布局及显示
		
		ImageView userIcon_iv;
		ImageView imageView_around;
		ImageView userbotmicon;
		
        userIcon_iv = (ImageView)view.findViewById(R.id.userIcon_iv);
        imageView_around = (ImageView)view.findViewById(R.id.imageView_around);
        userbotmicon = (ImageView) view.findViewById(R.id.userbotmicon);
        
        setIconLayoutWH(userIcon_iv,imageView_around,icon_level);
        userbotmicon.setVisibility(View.GONE);
        setBotmiconShow(userbotmicon,botmiconShowFlag);
        ServiceUtil.loadUserIconRound(usr_img, userIcon_iv);
        
	}
	
	public void  setBotmiconShow(ImageView userbotmicon,boolean flag){
		if (flag == false){
			userbotmicon.setVisibility(View.GONE);
		}else{
			userbotmicon.setVisibility(View.VISIBLE);
		}
	}
	
	public void setIconLayoutWH(ImageView imageview,ImageView imageView_around,int level){
		
		 Resources res=getResources();
			
		    // Level 0 uses comment-size dimensions, 1 and 2 the header sizes; getDimension returns
		    // pixels, truncated to int.
		    if(level==0){
		    	float iconHW = res.getDimension(R.dimen.commentHeadIconW);
		    	float aroundHW = res.getDimension(R.dimen.commentHeadAroundW);
		    	iconwh=(int) iconHW;
		    	aroundwh=(int) aroundHW;
		    }else if(level==1){
		    	float iconHW = res.getDimension(R.dimen.headIconLW);
		    	float aroundHW = res.getDimension(R.dimen.headAroundLW);
		    	iconwh=(int) iconHW;
		    	aroundwh=(int) aroundHW;
		    }else if(level==2){
		    	float iconHW = res.getDimension(R.dimen.headIconHW);
		    	float aroundHW = res.getDimension(R.dimen.headAroundHW);
		    	iconwh=(int) iconHW;
		    	aroundwh=(int) aroundHW;
		    }
			  	
			  	android.widget.RelativeLayout.LayoutParams  params  = new android.widget.RelativeLayout.LayoutParams(iconwh, iconwh);
			  	// -1 is RelativeLayout.TRUE; centering both views makes the ring concentric with
			  	// the icon.
			  	params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			  	imageview.setLayoutParams(params);
			  	
			  	android.widget.RelativeLayout.LayoutParams  params2  = new android.widget.RelativeLayout.LayoutParams(aroundwh, aroundwh);
			  	params2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			  	imageView_around.setLayoutParams(params2);

		
	}
	
	public void setIcon_level(int icon_level){
		this.icon_level = icon_level ; 
	}

}
