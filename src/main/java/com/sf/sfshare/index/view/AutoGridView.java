/*
 * Inflates a two-column layout and fills it with one ImageItem per Channel, alternating columns so
 * even indexes go left and odd ones right; init must be called after construction and may be
 * called again, since it empties both columns first.
 */
package com.sf.sfshare.index.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sf.sfshare.R;
import com.sf.sfshare.index.bean.Channel;

import java.util.ArrayList;

public class AutoGridView extends RelativeLayout{
	private Context context;
	private View view;

	public AutoGridView(Context context) {
		super(context);
		initView(context);
		// The field is assigned after initView, which uses its parameter instead, so it is set
		// before init needs it for creating items.
		this.context=context;
	}

	public AutoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		this.context=context;
	}
	
	public void initView(Context context) {
		view=LayoutInflater.from(context).inflate(R.layout.indexgrid, this);
	}
	
	public void init( ArrayList<Channel> imageinfolist,OnViewClickListener clickListener ){
		LinearLayout first_column = (LinearLayout) view.findViewById(R.id.first_column);
		LinearLayout second_column = (LinearLayout) view.findViewById(R.id.second_column);
		first_column.removeAllViews();
		second_column.removeAllViews();
		for(int i=0;i < imageinfolist.size();i++ ){
			Channel imaginfo = imageinfolist.get(i);
			ImageItem imgitem = new ImageItem(context);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, 28);
			imgitem.setLayoutParams(params);
			imgitem.init(imaginfo, imageinfolist.size(), i, clickListener);
			// For five channels, indexes 0, 2 and 4 go to the first column and 1 and 3 to the
			// second.
			if(i%2 == 0){
				first_column.addView(imgitem);
			} else{
				second_column.addView(imgitem);
			}
		}
	}

}
