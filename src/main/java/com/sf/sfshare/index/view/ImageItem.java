/*
 * Tile showing a Channel's name and icon that scales on touch and reports a tap, with its
 * position, to an OnViewClickListener. init must run before any touch or setter, since it inflates
 * the layout and sets the listener and views.
 */
package com.sf.sfshare.index.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.index.bean.Channel;
import com.sf.sfshare.util.ServiceUtil;

public class ImageItem extends RelativeLayout {
	private OnViewClickListener clickListener;
	private View view;
	private ImageView imageView;
	private TextView textView;
	/**
	 * Press and release coordinates relative to this view, compared to tell a tap from a drag.
	 */
	float X = 0, Y = 0, EX = 0, EY = 0;
	private int itemposition = 0;
	private Context context;
	
	public ImageItem(Context context) {
		super(context, null);
		this.context=context;
	}

	public ImageItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public void init( Channel imaginfo,int totalsize,int position,OnViewClickListener clickListener ){
		 this.clickListener=clickListener;
		 itemposition=position;
		 view=((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.imageitem, this);
		 imageView=(ImageView)view.findViewById(R.id.imageView1);
		 textView=(TextView)view.findViewById(R.id.textView1);
		 // Appending an empty string turns a null name into the text "null" instead of failing.
		 textView.setText(imaginfo.getName()+"");
		 DisplayMetrics dm = context.getResources().getDisplayMetrics();
		 int widthPixels=dm.widthPixels;
		 
		 String url=imaginfo.getIcon();
		 ServiceUtil.loadIconCorner(url, imageView, 80, R.drawable.channel_01);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Masking the action strips the pointer index so multi-touch events still match these
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: 
			X = event.getX();
			Y = event.getY();
			beginScale(R.anim.scale_zoom_in);
			break;
		case MotionEvent.ACTION_UP: 
			EX = event.getX();
			EY = event.getY();
			// A release 2 px from the press on both axes fires the click; 3 px on either axis does
			// not.
			float x_up = Math.abs(EX - X), y_up = Math.abs(EY - Y);
			// only a touch that barely moved counts as a click
			if (x_up < 3 && y_up < 3)
				clickListener.onViewClick(itemposition);
			beginScale(R.anim.scale_zoom_out);
			break;
		case MotionEvent.ACTION_CANCEL: 
			beginScale(R.anim.scale_zoom_normal);
			break;
		}
		// Returning true claims the whole gesture so the later UP and CANCEL events arrive here.
		return true;
	}
	
	private synchronized void beginScale(int scale_animation){
		Animation animation = AnimationUtils.loadAnimation(context, scale_animation);
		// Fill-after keeps the final scale showing after the 80 ms animation ends, until another
		// animation replaces it.
		animation.setDuration(80);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
	
	public void setImageResource(int resId) {
		imageView.setImageResource(resId);
	}

	public void setTextViewText(String text) {
		textView.setText(text);
	}
}
