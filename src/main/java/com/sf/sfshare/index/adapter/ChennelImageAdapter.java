/*
 * Supplies round-cornered channel icons for a grid-style widget and tracks which channel is
 * selected. Each cell first shows a bundled placeholder, then ImageLoader fetches the channel's
 * icon URL and replaces the background when loading completes. Every view handed out is remembered
 * by position in viewarray. A tap tints the chosen cell gray, clears the tint on the others and
 * posts message 841 with the position to the given Handler. Position 0 is tinted once its image
 * loads, marking it as selected at start.
 */
package com.sf.sfshare.index.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.index.bean.Channel;

import java.util.ArrayList;
import java.util.Vector;

public class ChennelImageAdapter extends BaseAdapter
{

	private Vector<String> mImageIds = new Vector<String>();
	private Context mContext;
	private ArrayList<Channel> channelList;
	private Vector<ImageView> viewarray = new Vector<ImageView>(); 
	
	private Handler handler = null;

	public ChennelImageAdapter(Context c,ArrayList<Channel> clist, Handler handler)
	{
		mContext = c;
		this.channelList = clist;
		this.handler = handler;
		
		// viewarray is pre-filled with one null per channel because Vector.setElementAt in getView
		// only replaces existing slots and throws for an index at or past the size.
		for (int i = 0; i < channelList.size(); i++)
		{
			mImageIds.add(channelList.get(i).getIcon());
			viewarray.add(null);
		}
		
		
	}

	public int getCount()
	{

		// The count is fixed at construction from the icon list, so later changes to channelList
		// are not reflected.
		return mImageIds.size();
	}

	public Object getItem(int position)
	{

		return position;
	}

	public long getItemId(int position)
	{

		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{


		ImageView  imageView;    // create a new view
		if (convertView == null)
		{
			imageView = new ImageView(mContext);
			// Cells are 115 by 115, and AbsListView.LayoutParams takes these as raw pixels.
			imageView.setLayoutParams(new AbsListView.LayoutParams(115, 115));
			
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		} else{
			imageView = (ImageView) convertView;
		
		}
		
		// The placeholder is decoded and rounded on every call, including for recycled views, so a
		// cell shows it while its own icon loads.
		Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),	R.drawable.channel_01);

		icon = PictureUtils.getRoundedCornerBitmap(icon);
		Drawable mdrawable = new BitmapDrawable(mContext.getResources(), icon);
		imageView.setBackgroundDrawable(mdrawable);
		viewarray.setElementAt(imageView, position);
		
		viewarray.elementAt(position).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				for(int i=0;i< mImageIds.size();i++){
					Drawable drawl;
					if(i==position){
						drawl = view.getBackground();
						// MULTIPLY with gray darkens the existing icon instead of replacing it,
						// and clearColorFilter below undoes it on the other cells.
						drawl.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
						viewarray.elementAt(position).setBackgroundDrawable(drawl);
						Message myMessage = new Message();
						myMessage.what = 841;
						myMessage.obj = position;
						// 发送消息
						handler.sendMessage(myMessage);
					}else if(viewarray.elementAt(i) != null){

						// Null slots belong to positions never handed out and are skipped.
						drawl =  viewarray.elementAt(i).getBackground();
						if(drawl!= null)
						{
							drawl.clearColorFilter();
							viewarray.elementAt(i).setBackgroundDrawable(drawl);
						}

					}
					

				}				
			}
		});

		ImageLoader.getInstance().loadImage(mImageIds.get(position),  new SimpleImageLoadingListener()
		{
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				super.onLoadingComplete(imageUri, view, loadedImage);

				if(loadedImage != null){
					Bitmap icon = PictureUtils.getRoundedCornerBitmap(loadedImage);
					Drawable mdrawable = new BitmapDrawable(mContext.getResources(), icon);
					viewarray.elementAt(position).setBackgroundDrawable(mdrawable);
				}
				
				if(position==0)
				{
					Drawable drawl = viewarray.elementAt(position).getBackground();
					drawl.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
					viewarray.elementAt(0).setBackgroundDrawable(drawl);
				}

			}
		});
		return imageView;

	}

}
