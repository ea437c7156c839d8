package com.sf.sfshare.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.FriendNewsBean;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

/**
 * Shows a list of friend news items with avatar, nickname, title, creation date and a praise icon.
 * Avatars are loaded once by URL, rounded, and stored back on the bean so later binds reuse the
 * bitmap. A praise tap sends the row position to the Handler and sets the item's praise flag to
 * false, so the item takes no more praise taps until that flag is set true again.
 */
public class FriendnewAdapter extends BaseAdapter{

	private Context context;
	
	/**
	 * Beans serve as data and as a cache for the rounded avatar bitmap set after loading.
	 */
	private ArrayList<FriendNewsBean> newsList;
	
	private LayoutInflater mInflater;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	private Handler mhandler;
	
	public FriendnewAdapter(Context con,ArrayList<FriendNewsBean> list,Handler handler)
	{
		context = con;
		newsList = list;
		mInflater = LayoutInflater.from(context);
		mhandler = handler;
	}
	
	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
        if(convertView == null){            
    	    convertView = mInflater.inflate(R.layout.friendnewsitem, null); 
    	    holder = new ViewHolder();
    	    
    	    holder.headimg = (ImageView) convertView.findViewById(R.id.headimg); //头像
    	    holder.name = (TextView) convertView.findViewById(R.id.username_tv); //姓名
    	    holder.title = (TextView) convertView.findViewById(R.id.text_tv);   //描述
    	    holder.time = (TextView) convertView.findViewById(R.id.time_tv);    //时间
    	    holder.praise_img = (ImageView) convertView.findViewById(R.id.praise_img);
    	    holder.praise_layout = (RelativeLayout) convertView.findViewById(R.id.praise_layout);  //点赞
    	    
    	    convertView.setTag(holder);
        }else{
        	
    		holder = (ViewHolder) convertView.getTag();
    	}
        
        //加载图片
		if(newsList.get(position).getHeadimg()!=null)
	    {
	    	// A cached bitmap is used first; a URL starts an async load; with neither the default
	    	// avatar is shown.
	    	holder.headimg.setImageBitmap(newsList.get(position).getHeadimg());
	    }else if(newsList.get(position).getHeadimg_url()!=null)
	    {
	    	// The position is copied into a final local so the callback can store the bitmap on
	    	// the right bean.
	    	final int index = position;
	    	imageLoader.loadDrawable(newsList.get(position).getHeadimg_url(), holder.headimg, new AsyncImageLoader.ImageCallBack(){
				@Override
				public void imageLoaded(String imageUrl, Drawable imageDrawable, ImageView imgView) {
					if(imageDrawable!=null && imgView!=null){
						//变成圆角
						Bitmap b = PictureUtils.getRoundedCornerBitmap(
								((BitmapDrawable) imageDrawable).getBitmap());
						// Caches the rounded bitmap on the bean, so the redraw below binds this
						// row through the cached branch and does not load it again.
						newsList.get(index).setHeadimg(b);
						
						imgView.setImageBitmap(PictureUtils.getRoundedCornerBitmap(
								((BitmapDrawable) imageDrawable).getBitmap()));
						
						// Redraws the list so every view bound to this item picks up the cached
						// bitmap.
						notifyDataSetChanged();
					}else if(imageDrawable==null){
						// A null drawable shows the default avatar and caches nothing, so the next
						// bind tries the URL again.
						imgView.setImageResource(R.drawable.avatar1);
					}
				}
			});
	    }
	    else
	    {
	    	holder.headimg.setImageResource(R.drawable.avatar1);
	    }
		
		// The icon background reflects whether the item is already praised.
		if(newsList.get(position).isPraise()){
			holder.praise_img.setBackgroundResource(R.drawable.praise_have);
		}else{
			holder.praise_img.setBackgroundResource(R.drawable.praise_no);
		}

		holder.name.setText(newsList.get(position).getNickname());
		
		holder.title.setText(newsList.get(position).getTitle());
		// Only the date part of the creation time is shown, in "yyyy-MM-dd" form.
		holder.time.setText(ServiceUtil.parseDateTime2Str(newsList.get(position).getCreateTm(), "yyyy-MM-dd"));
		
		//点赞点击状态是否可用
		holder.praise_layout.setClickable(newsList.get(position).isPraiseClickable());
		// Clickability comes from the bean at bind time, but the listener checks the flag again,
		// because it is cleared on tap without rebinding.
		holder.praise_layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Ignores a second tap made before the row is bound again.
				if(!newsList.get(position).isPraiseClickable()) return;
				Log.v("xxxxxxxxxxxxxxxxxxxxxx praise onclick");
				// 通知处理该项的点赞
				Message meg = new Message();
				// what 0 marks a praise request and arg1 carries the row position, which the
				// Handler maps back into the list.
				meg.what = 0;
				meg.arg1 = position;
				mhandler.sendMessage(meg);
				// The flag is cleared after the message is sent; the layout's clickable state
				// changes only at the next bind.
				newsList.get(position).setPraiseClickable(false);
			}
			
		});	
		
		return convertView;
	}
	
	/**
	 * Replaces the list and redraws; cached avatars carry over only when the new list holds the
	 * same bean objects.
	 */
	public void dataChage(ArrayList<FriendNewsBean> list){
		newsList = list;
		this.notifyDataSetChanged();
	}
	
	final class ViewHolder{
		ImageView headimg;     //头像
		TextView  name;        //姓名
		TextView  title;       //新闻简介
		TextView  time;        //时间
		ImageView praise_img;   //赞 图标
		RelativeLayout praise_layout;  //赞  layout
	}
}
