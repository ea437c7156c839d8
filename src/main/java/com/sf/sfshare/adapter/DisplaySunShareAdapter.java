/*
 * Binds a list of DisplayShaInfoBean items to rows of display_sunshare_list_item. Each row shows
 * the poster's avatar and name, a relative time, the content, the donor's name, the title, the
 * images and, when there are any, the comments. getView reuses rows through a ViewHolder stored as
 * the row's tag. The adapter acts on no tap itself: the comment button posts MSG_REPLY to the
 * handler passed in, and an avatar tap opens HisUserPageActivity with a UserInfoBean. The list is
 * held by reference, so callers either change it and call dataChange() or hand over a new list.
 */
package com.sf.sfshare.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.DisplaySunShareActivity;
import com.sf.sfshare.bean.CommentsInfo;
import com.sf.sfshare.bean.DisplayShaInfo;
import com.sf.sfshare.bean.DisplayShaInfoBean;
import com.sf.sfshare.bean.DisplayShaUser;
import com.sf.sfshare.bean.DonatorInfo;
import com.sf.sfshare.bean.InsertCommentDataInfo;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.controls.CommentsControl;
import com.sf.sfshare.controls.ImageListControl;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.ServiceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DisplaySunShareAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DisplayShaInfoBean> dataList;
	private LayoutInflater mInflater;
	/**
	 * Receives MSG_REPLY from each comment button and is also passed to every row's
	 * CommentsControl.
	 */
	private Handler mHandler;

	public DisplaySunShareAdapter(Context con, ArrayList<DisplayShaInfoBean> list,
			Handler mhandler) {
		context = con;
		// The caller's list is kept as is, so later changes the caller makes to it show after the
		// next notify.
		dataList = list;
		mInflater = LayoutInflater.from(con);
		mHandler = mhandler;
	}

	/** 
	 * 获取元素个数 
	 * @see android.widget.Adapter#getCount() 
	 */
	public int getCount() {
		return dataList.size();// 返回元素个数
	}

	/** 
	 * 获取指定索引位置的元素 
	 * @see android.widget.Adapter#getItem(int) 
	 */
	public Object getItem(int positon) {
		return dataList.get(positon);// 返回指定索引位置元素
	}

	/** 
	 * 获取用于标识指定索引位置元素的唯一id 
	 * @see android.widget.Adapter#getItemId(int) 
	 */
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id shifts when items before it are inserted
		// or removed.
		return position;
	}

	/** 
	 * 获取指定索引位置的视图对象 
	 * @see android.widget.Adapter#getView(int, android.view.View,  
	 *      android.view.ViewGroup) 
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The binding below dereferences every one of these parts, so each bean must carry a user,
		// an info, a donor and a comments object.
		DisplayShaInfoBean displayShaInfoBean = dataList.get(position);
		DonatorInfo donatorInfo = displayShaInfoBean.getDonatorInfo();
		DisplayShaInfo displayShaInfo = displayShaInfoBean
				.getDisplayShaInfo();
		DisplayShaUser displayShaUser = displayShaInfoBean
				.getDisplayShaUser();
		CommentsInfo commentsInfo = displayShaInfoBean.getComments();
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; its child views are looked up
		// once and kept in the holder tag, so recycled rows skip findViewById.
		if (convertView == null){
			convertView = mInflater.inflate(
					R.layout.display_sunshare_list_item, null);
			holder = new ViewHolder();
			holder.imgViewHead = (ImageView) convertView
					.findViewById(R.id.imgViewUserHead);
			holder.txtUserName = (TextView) convertView
					.findViewById(R.id.txtUserName);
			holder.txtCreateTm = (TextView) convertView
					.findViewById(R.id.txtCreateTm);
			holder.txtContent = (TextView) convertView
					.findViewById(R.id.txtContent);
			holder.txtShareUserName = (TextView) convertView
					.findViewById(R.id.txtShareUserName);
			holder.txtShareTitle = (TextView) convertView
					.findViewById(R.id.txtShareTitle);
			holder.btnComment = (Button) convertView
					.findViewById(R.id.btnComments);
			holder.imageListControl = (ImageListControl) convertView
					.findViewById(R.id.imageListControl);
			holder.commentsListLayout = (LinearLayout) convertView
					.findViewById(R.id.commentsListLayout);
			holder.commentsControl = (CommentsControl) convertView
					.findViewById(R.id.commentsControl);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set again on each bind because a recycled row still shows the previous
		// item's data.
		String usr_img = displayShaUser.getUsr_img();
		loadIcon(usr_img, holder.imgViewHead);
		// A new listener is attached on each bind, so the tap opens the user of this position and
		// not the user of the row's earlier item.
		holder.imgViewHead.setOnClickListener(new OnClickEvent(context,displayShaUser));
		holder.txtUserName.setText(displayShaUser.getTrue_name());
		String timeStr = displayShaInfo.getUpdateTm();
		// getTimeMessage returns null for short or unparsable times, which leaves the field empty.
		holder.txtCreateTm.setText(getTimeMessage(timeStr));
		holder.txtContent.setText(displayShaInfo.getContent());
		holder.txtShareUserName.setText(donatorInfo.getTrue_name());
		holder.txtShareTitle.setText(displayShaInfo.getTitle());
		holder.imageListControl.createView(context,
				displayShaInfo.getFileNames());
		// Rows without comments hide the whole comments area with GONE; otherwise the control is
		// rebuilt with this position so that replies can be traced back to the item.
		if (commentsInfo.getComments().size() > 0) {
			holder.commentsListLayout.setVisibility(View.VISIBLE);
			holder.commentsControl.createView(position, null, commentsInfo.getComments(), mHandler);
			holder.commentsControl.updateControl();
		} else {
			holder.commentsListLayout.setVisibility(View.GONE);
		}
	    final int index=position;
		holder.btnComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The reply request carries this item's index, location 0 and empty content; the
				// activity's handler decides what happens next.
				InsertCommentDataInfo insertDataInfo = new InsertCommentDataInfo();
				insertDataInfo.setItemIndex(index);
				insertDataInfo.setLocationIndex(0);
				insertDataInfo.setContent("");
				Message msg = mHandler
						.obtainMessage(DisplaySunShareActivity.MSG_REPLY);
				msg.obj = insertDataInfo;
				mHandler.sendMessage(msg);
				
			}
		});
		return convertView;
	}

	/**
	 * Creates a new AsyncImageLoader on each call; the callback shows the loaded bitmap with
	 * rounded corners, or avatar1 when nothing was loaded.
	 */
	private void loadIcon(String usr_img, ImageView imgView) {
		AsyncImageLoader imageLoader = new AsyncImageLoader();
		imageLoader.loadDrawable(usr_img, imgView,
				new AsyncImageLoader.ImageCallBack() {
					@Override
					public void imageLoaded(String imageUrl,
							Drawable imageDrawable, ImageView imgView) {
						if (imageDrawable != null && imgView != null) {
							// The cast expects the loader to deliver a BitmapDrawable.
							imgView.setImageBitmap(PictureUtils
									.getRoundedCornerBitmap(((BitmapDrawable) imageDrawable)
											.getBitmap()));
						} else
							imgView.setImageResource(R.drawable.avatar1);
					}
				});
	}

	/**
	 * Holds a row's child views; getView stores it as the row's tag.
	 */
	final class ViewHolder {

		ImageView imgViewHead;
		TextView txtUserName;
		TextView txtCreateTm;
		TextView txtContent;
		TextView txtShareUserName;
		TextView txtShareTitle;
		Button btnComment;
		ImageListControl imageListControl;
		LinearLayout commentsListLayout;
		CommentsControl commentsControl;
	}

	@SuppressLint("SimpleDateFormat")
	private static String getTimeMessage(String timeStr) {
		// Strings shorter than ten characters return null without being parsed.
		if (timeStr == null || timeStr.length() < 10)
			return null;
		String timeMessage = null;
		try {
			long timeV = ServiceUtil.parseDateTime(timeStr);
			long now = new Date().getTime();
			long elapsed = now - timeV;
			// Each unit is truncated on its own: 2 h 30 min elapsed gives mm 150, hh 2 and dd 0,
			// so the hours branch yields "2小时前".
			long mm = elapsed / (60 * 1000);// 分钟
			long hh = elapsed / (60 * 60 * 1000);// 小时
			long dd = elapsed / (24 * 60 * 60 * 1000);// 天
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date dt = new Date(timeV);
			String sDateTime = sdf.format(dt);
			// Branch order matters: up to 3 minutes, which includes future times because their
			// elapsed value is negative, gives "刚刚..."; 1 to 10 days gives days; 12 days ago falls
			// through to the yyyy-MM-dd date.
			if (mm <= 3)
				timeMessage = "刚刚...";
			else if (mm > 3 && hh <= 0)
				timeMessage = mm + "分钟前";
			else if (hh > 0 && dd <= 0)
				timeMessage = hh + "小时前";
			else if (dd > 0 && dd <= 10)
				timeMessage = dd + "天前";
			else
				timeMessage = sDateTime;
		} catch (Exception e) {
			// On a parse failure timeMessage is still null, so the row shows no time.
			return timeMessage;
		}
		return timeMessage;
	}
	
	
	
	
	 /**
	  * Redraws after the caller has changed the shared list in place.
	  */
	 public void dataChange(){
	    	
	    	
	    	this.notifyDataSetChanged();
	    }
	 
	 

	    /**
	     * Replaces the list reference, then redraws.
	     */
	    public void dataChange(ArrayList<DisplayShaInfoBean> list){
	    	
	    	dataList=list;
	    	this.notifyDataSetChanged();
	    }
	    /**
		 * Click Head to his page!
		 */
		class OnClickEvent implements View.OnClickListener {
			private Context mContext;
			private DisplayShaUser displayShaUser;

			public OnClickEvent(Context mContext, DisplayShaUser displayShaUser) {
				this.mContext = mContext;
				this.displayShaUser=displayShaUser;
			}

			@Override
			public void onClick(View v) {
				UserInfoBean userInfo= new UserInfoBean();
				// The true name fills both the true-name and user-name fields; the bean is passed
				// under the extra key "userInfo".
				userInfo.setUserId(displayShaUser.getUserid());
				userInfo.setTrueName(displayShaUser.getTrue_name());
				userInfo.setUsrImg(displayShaUser.getUsr_img());
				userInfo.setUserName(displayShaUser.getTrue_name());
				Intent intent = new Intent(mContext,
						HisUserPageActivity.class);
				intent.putExtra("userInfo",
						userInfo);
				mContext.startActivity(intent);
			}

		}
}
