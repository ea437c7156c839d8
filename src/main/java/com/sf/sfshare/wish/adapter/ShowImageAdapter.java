/*
 * Feeds a list or grid with one image cell per URL, inflating item_image_item for new cells and
 * reusing recycled ones. Each bind starts an asynchronous load through one shared
 * AsyncImageLoader, and the callback puts the result into the cell's iv_image view.
 */
package com.sf.sfshare.wish.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;

import java.util.ArrayList;

public class ShowImageAdapter extends BaseAdapter {

	private ArrayList<String> imgUrlList;
	private LayoutInflater inflater;
	private Context mContext;
	private AsyncImageLoader imageLoader;
	
	public ShowImageAdapter(Context context) {
		this.mContext = context;
		this.imageLoader = new AsyncImageLoader();
		inflater = LayoutInflater.from(context);
		imgUrlList = new ArrayList<String>();
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, and rebinds the visible cells.
	 */
	public void setData(ArrayList<String> imgUrlList){
		this.imgUrlList = imgUrlList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return imgUrlList == null ? 0 : imgUrlList.size();
	}

	@Override
	public Object getItem(int position) {
		return imgUrlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String imgUrl = imgUrlList.get(position);
		// Every cell, new or recycled, requests the image of its own position.
		if(convertView == null) {
			
			convertView = inflater.inflate(R.layout.item_image_item,null);
		}
		// No holder is kept, so the image view is looked up on every bind.
		final ImageView imgView = (ImageView)convertView.findViewById(R.id.iv_image);
		imageLoader.loadDrawable(imgUrl,imgView,
				new AsyncImageLoader.ImageCallBack(){

					@Override
					public void imageLoaded(String imageUrl,
							Drawable drawable, ImageView imageView) {
						// A loaded drawable is cast to BitmapDrawable and its bitmap passed to
						// PictureUtils.scaleBitmap with 237 and 237 before being shown; if scaling
						// throws, the trace is printed and the cell keeps its current image. No
						// drawable gives the default icon.
						if (drawable != null	&& imageView != null) {
							BitmapDrawable bmpDrawable = (BitmapDrawable)drawable;
							Bitmap scaledBitmap;
							try {
								scaledBitmap = PictureUtils.scaleBitmap(bmpDrawable.getBitmap(), 237, 237);
								imageView.setImageBitmap(scaledBitmap);;
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}else {
							imageView.setImageResource(R.drawable.icon_nomal);
						}
						
					}
			
		});
		return convertView;
	}

}
