/*
 * Turns a list of ReputationCommentBean into rows, each showing the author's avatar, name and star
 * count, the comment time and text, and up to three thumbnails. The list comes from setData, which
 * keeps the caller's reference and redraws the rows. Recycled rows are fully rebound, so each
 * visibility and image is set again on every bind. Tapping a thumbnail opens
 * ImageBrowsingDetailActivity with all of that comment's image URLs, the tapped index and the
 * thumbnail's screen bounds.
 */
package com.sf.sfshare.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.ReputationCommentBean;
import com.sf.sfshare.bean.ReputationCommentUserBean;
import com.sf.sfshare.controls.imagebrowsing.activity.ImageBrowsingDetailActivity;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

public class ReputationCommentListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context mContext;

	private Handler mHandler;

	private ArrayList<ReputationCommentBean> reputationCommentBeanList;

	public ReputationCommentListAdapter(Context mContext, Handler mHandler) {
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Stores the reference rather than a copy, so later changes the caller makes to the list show
	 * up after the next notify.
	 */
	public void setData(ArrayList<ReputationCommentBean> reputationCommentBeanList){
		this.reputationCommentBeanList = reputationCommentBeanList;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Reports zero rows before the first setData call.
		return (reputationCommentBeanList == null ? 0 : reputationCommentBeanList.size());
	}

	@Override
	public Object getItem(int arg0) {
		return reputationCommentBeanList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parant) {

		ReputationCommentBean reputationCommentBean = reputationCommentBeanList.get(position);

		ViewHolder holder = null;
		// The holder only carries the row's views; they are looked up again below on every bind,
		// whether the row is new or recycled.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_reputation_comment_list_item,null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);

		holder.tv_star_num = (TextView) convertView.findViewById(R.id.tv_star_num);
		holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);

		holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		
		holder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);

		holder.ll_img = (LinearLayout) convertView.findViewById(R.id.ll_img);
		holder.iv_img_1 = (ImageView) convertView.findViewById(R.id.iv_img_1);
		holder.iv_img_2 = (ImageView) convertView.findViewById(R.id.iv_img_2);
		holder.iv_img_3 = (ImageView) convertView.findViewById(R.id.iv_img_3);
		
		if(reputationCommentBean != null){		
			holder.tv_time.setText(ServiceUtil.parseHomeTimeShowFormat(reputationCommentBean.getCreateTm()));
			String content = reputationCommentBean.getContent();
			// A missing or blank comment falls back to the fixed text "好评哦！".
			if(content == null || "".equals(content.trim())){
				holder.tv_comment_content.setText("好评哦！");
			}else{
				holder.tv_comment_content.setText(content);
			}
			ArrayList<String> imgs = reputationCommentBean.getImgs();
			if(imgs != null && imgs.size()>0){
				holder.ll_img.setVisibility(View.VISIBLE);
				// The cases fall through on purpose to hide the thumbnail slots beyond the image
				// count: 1 image hides slots 2 and 3, and 2 hides slot 3. Case 0 cannot happen
				// inside this branch, and 3 or more hides nothing.
				switch(imgs.size()) {
				case 0:
					holder.iv_img_1.setVisibility(View.GONE);
				case 1:
					holder.iv_img_2.setVisibility(View.GONE);
				case 2:
					holder.iv_img_3.setVisibility(View.GONE);
					break;
				}
				// Shows and fills one slot for each of the first three images; a blank URL gets
				// the default icon. Images after the third have no slot and get no click listener.
				for(int i = 0;i<imgs.size();i++){
					String img = imgs.get(i);
					ImageView mIcon = null;
					if(i==0){
						holder.iv_img_1.setVisibility(View.VISIBLE);
						if(img == null || "".equals(img.trim())){
							holder.iv_img_1.setImageResource(R.drawable.icon_nomal);
						}else{
							ServiceUtil.loadUserIconRoundedCorner(img, holder.iv_img_1,0);
						}
						mIcon = holder.iv_img_1;
					}else if(i==1){
						holder.iv_img_2.setVisibility(View.VISIBLE);
						if(img == null || "".equals(img.trim())){
							holder.iv_img_2.setImageResource(R.drawable.icon_nomal);
						}else{
							ServiceUtil.loadUserIconRoundedCorner(img, holder.iv_img_2,0);
						}
						mIcon = holder.iv_img_2;
					}else if(i==2){
						holder.iv_img_3.setVisibility(View.VISIBLE);
						if(img == null || "".equals(img.trim())){
							holder.iv_img_3.setImageResource(R.drawable.icon_nomal);
						}else{
							ServiceUtil.loadUserIconRoundedCorner(img, holder.iv_img_3,0);
						}
						mIcon = holder.iv_img_3;
					}
					if(mIcon != null){
						// A new listener is set on each bind, so a recycled row opens its current
						// comment's images, not those of the comment it showed before.
						mIcon.setOnClickListener(new OnImageClickEvent(mContext, i,mIcon, imgs));
					}
				}
			}else{
				holder.ll_img.setVisibility(View.GONE);
			}
			
			if( reputationCommentBean != null){
				ReputationCommentUserBean reputationCommentUserBean = reputationCommentBean.getReputationCommentUserBean();
				String icon = reputationCommentUserBean.getImg();
				if(icon == null || "".equals(icon.trim())){
					holder.iv_user_icon.setImageResource(R.drawable.avatar1);
				}else{
					ServiceUtil.loadUserIconRound(icon, holder.iv_user_icon);
				}
				holder.tv_user_name.setText(reputationCommentUserBean.getNickName());
				holder.tv_star_num.setText(reputationCommentUserBean.getStars()+"");
			}
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView iv_user_icon;
		TextView tv_star_num;
		TextView tv_user_name;
		TextView tv_time;
		TextView tv_comment_content;
		LinearLayout ll_img;
		ImageView iv_img_1;
		ImageView iv_img_2;
		ImageView iv_img_3;
	}
	
	private class OnImageClickEvent implements View.OnClickListener {
		private ArrayList<String> imgs;
		private ImageView imageView;
		private Context mContext;
		private int position;

		public OnImageClickEvent(Context mContext, int position,
				ImageView imageView, ArrayList<String> imgs) {
			this.mContext = mContext;
			this.position = position;
			this.imageView = imageView;
			this.imgs = imgs;
		}

		@Override
		public void onClick(View arg0) {
			if (imageView != null) {
				Intent intent = new Intent(mContext,ImageBrowsingDetailActivity.class);
				intent.putExtra("images", imgs);
				intent.putExtra("position", position);
				
				int location[]=new int[2];
				imageView.getLocationOnScreen(location);
				
				// Moves the bounds 2 px inward on every side: a thumbnail at (100, 200) sized 80
				// by 80 is passed as (102, 202) sized 76 by 76.
				intent.putExtra("locationX", location[0] + 2);
				intent.putExtra("locationY", location[1] + 2);
				intent.putExtra("width", imageView.getWidth()-4);
				intent.putExtra("height", imageView.getHeight()-4);
				
				mContext.startActivity(intent);
				if (mContext instanceof Activity) {
					Activity activity = (Activity) mContext;
					// The default transition is turned off, but only when the adapter was built
					// with an Activity context.
					activity.overridePendingTransition(0, 0);
				}
			}
		}
	}
}
