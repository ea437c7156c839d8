/*
 * Lays out one tappable row per HonoursData entry in a vertical list. createView stores the list
 * and handler and rebuilds the rows, adding each one straight to this view, so no separate update
 * call is needed. updateControl can later replace them with any prepared rows.
 */
package com.sf.sfshare.controls;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.HonoursData;

import java.util.ArrayList;


public class HonoursControl extends LinearLayout
{
	private LayoutInflater inflater = null;
	private ArrayList<HonoursData> honoursDataList;
	private int itemIndex = 0;

	private Handler mHandler;

	public HonoursControl(Context context)
	{
		super(context);
		init(context);
		this.setOrientation(VERTICAL);
	}

	public HonoursControl(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
		this.setOrientation(VERTICAL);
	}

	private void init(Context context)
	{
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null list just clears the view.
	 */
	public void createView(ArrayList<HonoursData> honoursDataList, Handler mhandler)
	{
		this.honoursDataList = honoursDataList;
		this.mHandler = mhandler;
		createControl();
	}
	
	/**
	 * Removes the built rows and shows only the given layouts.
	 */
	public void updateControl(ArrayList<LinearLayout> commentLayoutList) {
		this.removeAllViews();
		for (LinearLayout layout : commentLayoutList) {
			addView(layout);
		}
	}

	private void createControl()
	{
		this.removeAllViews();
		createNoticeControl();
	}

	private void createNoticeControl()
	{
		if(honoursDataList !=null)
		{
			for(int i = 0; i < honoursDataList.size(); ++i)
			{
				LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.honours_control, null);
				LinearLayout layoutShare = (LinearLayout)layout.findViewById(R.id.layoutShare);
				// Gives pressed-state feedback only; returning false leaves the tap to the click
				// listener.
				layoutShare.setOnTouchListener(new MyTouchListener());
				TextView txtComment = (TextView)layout.findViewById(R.id.txtComment);
				
				// The row's id is set to its list index, as in CommentsControl.
				layoutShare.setId(i);
				layoutShare.setBackgroundResource(R.drawable.sunshare_comment_bg);
				layoutShare.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
					}
				});
				addView(layout);
			}
		}
	}

	public void remove()
	{
	}
	
	private class MyTouchListener implements OnTouchListener{
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// Down shows the pressed background; up and cancel restore the normal one.
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					view.setBackgroundResource(R.drawable.sunshare_comment_bf);
					break;
				}
				case MotionEvent.ACTION_UP: {
					view.setBackgroundResource(R.drawable.sunshare_comment_bg);
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					view.setBackgroundResource(R.drawable.sunshare_comment_bg);
					break;
				}
			}
			return false;
		}
	}
}
