/*
 * Binds a list of Stores to ListView rows, showing each store's icon, name and address. The list
 * passed to the constructor is kept by reference in the public storeList field, so the count
 * follows any changes the caller makes to it, and getCount treats a null list as empty. getView
 * reuses recycled rows through a ViewHolder kept in the row's tag. It fetches the icon through
 * AsyncImageLoader, whose callback sets either the loaded image or a default icon.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.Stores;

import java.util.List;

public class NearStoreAdapter extends BaseAdapter{
	//与Listview关联的数据
	public List<Stores> storeList;
	private LayoutInflater mInflater;
	//异步下载图片类
	private AsyncImageLoader mAsyncImageLoader;
	private Context con;
	
	public NearStoreAdapter(Context context, List<Stores> data){
		storeList = data;
		mInflater = LayoutInflater.from(context);
		con = context;
		mAsyncImageLoader = new AsyncImageLoader();		
	}

	@Override
	public int getCount() {
		return storeList == null ? 0:storeList.size();
	}

	@Override
	public Object getItem(int positon) {
		return storeList.get(positon);
	}

	@Override
	public long getItemId(int positon) {
		return positon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.storelsit_item, null);
			holder = new ViewHolder();
			holder.iconView = (ImageView)convertView.findViewById(R.id.store_icon);
			holder.titileView = (TextView)convertView.findViewById(R.id.store_title);
			holder.addrView = (TextView)convertView.findViewById(R.id.store_addr);
			holder.distanceView = (TextView)convertView.findViewById(R.id.store_distance);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		//设置数据
		Stores s = storeList.get(position);
		mAsyncImageLoader.loadDrawable(s.getStore_imageUrl(), holder.iconView, new AsyncImageLoader.ImageCallBack() {
		@Override
		public void imageLoaded(String imageUrl,Drawable imageDrawable, ImageView imgView) {
			if(imageDrawable != null){
				imgView.setBackgroundDrawable(imageDrawable);
			}else{
				// A null drawable means the load produced nothing, so the default icon is shown
				// instead.
				imgView.setBackgroundResource(R.drawable.icon_nomal);
			}
		}
		});
		
		holder.titileView.setText(s.getStore_name());
		// Both the nested address object and its text are checked. The address is cleared
		// otherwise, so a recycled row does not keep the previous store's address.
		if(s.getDetailAddress() != null && s.getDetailAddress().getAddress() != null){
			holder.addrView.setText(s.getDetailAddress().getAddress());
		}else{
			holder.addrView.setText("");
		}
		return convertView;
	}
	
	final class ViewHolder{
		ImageView iconView;
		TextView titileView;
		TextView addrView;
		TextView distanceView;
	}

}
