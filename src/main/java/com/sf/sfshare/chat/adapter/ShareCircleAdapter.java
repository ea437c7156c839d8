/*
 * Binds a list of ShareCircleInfo posts to list rows, reusing each inflated row through a
 * ViewHolder stored as the view's tag. Each row shows the author, a relative time and an optional
 * praise-and-comment block. It also shows a single-image card or an image list, chosen by the
 * snapshot type. Delete, praise and comment taps are not carried out here: they post Messages to
 * the owner's Handler with the row position as "indexItem", so the handler can look up the same
 * list entry. Praise taps also update the in-memory data and refresh the list at once, while card
 * and avatar taps start detail or profile activities.
 */
package com.sf.sfshare.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.CommentsData;
import com.sf.sfshare.bean.FriendinfoBean;
import com.sf.sfshare.bean.InsertCommentDataInfo;
import com.sf.sfshare.bean.ShareCircleInfo;
import com.sf.sfshare.bean.ShareCircleUserInfo;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.chat.bean.TimeStyleUtil;
import com.sf.sfshare.chat.fragment.CircleFragment;
import com.sf.sfshare.controls.CommentsControl;
import com.sf.sfshare.controls.ImageListControl;
import com.sf.sfshare.trial.activity.BusinessDetailActivity;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.wish.activity.WishDetailActivity;

import java.util.ArrayList;

public class ShareCircleAdapter extends BaseAdapter{
	
	/**
	 * Held by reference from the caller and replaced by dataChange(list); every position sent to
	 * the Handler indexes into this list.
	 */
	private ArrayList<ShareCircleInfo> shareCircleInfoList;
	private LayoutInflater mInflater;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Id of the signed-in user, read in the constructor and re-read in the delete click; it
	 * decides whether a row shows the delete button.
	 */
	private String myUserId="";
	/**
	 * Snapshot type codes compared with get_type(): SHA, WISH and TRIAL use the single-image card,
	 * SAI uses the image list.
	 */
	private static final String  TYPE_SHARE = "SHA"; //分享
	private static final String  TYPE_SUNSHARE = "SAI"; //晒单
	private static final String  TYPE_WISH = "WISH"; //心愿
	private static final String  TYPE_TRIAL = "TRIAL"; //评测
	public ShareCircleAdapter(Context con, ArrayList<ShareCircleInfo> shareCircleInfo, Handler mhandler) {
		mContext = con;
		
		shareCircleInfoList = shareCircleInfo;
		
		mInflater = LayoutInflater.from(mContext);
		
		mHandler = mhandler;
		
		// getView calls equals on this value, so it must not be null.
		myUserId = ServiceUtil.getUserId(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return shareCircleInfoList == null ? 0 : shareCircleInfoList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return shareCircleInfoList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids follow list order rather than identifying a post.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		
		ViewHolder viewHolder = null;
		// Views are inflated and looked up only for a new row; a recycled row reuses its holder,
		// so everything set below must be set for each position or it keeps the earlier item's
		// state.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.social_share_circle_item, null);
			viewHolder = new ViewHolder();
			viewHolder.layoutUserIcon = (RelativeLayout)convertView.findViewById(R.id.layoutUserIcon);
			viewHolder.imgViewUserHead = (ImageView)convertView.findViewById(R.id.imgViewUserHead);
			viewHolder.txtUserName = (TextView)convertView.findViewById(R.id.txtUserName);
			viewHolder.txtCreateTm = (TextView)convertView.findViewById(R.id.txtCreateTm);
			viewHolder.layoutPraise = (LinearLayout)convertView.findViewById(R.id.layoutPraise);
			viewHolder.layoutComments = (LinearLayout)convertView.findViewById(R.id.layoutComments);
			viewHolder.txtDelete = (TextView)convertView.findViewById(R.id.txtDelete);
			viewHolder.imgViewPraise = (ImageView)convertView.findViewById(R.id.imgViewPraise);
			viewHolder.txtPraise = (TextView)convertView.findViewById(R.id.txtPraise);
			
			viewHolder.commentsControl = (CommentsControl)convertView.findViewById(R.id.commentsControl);
			
			viewHolder.layoutShare = (LinearLayout)convertView.findViewById(R.id.layoutShare);
			viewHolder.imgViewShareImg = (ImageView)convertView.findViewById(R.id.imgViewShareImg);
			viewHolder.txtShareContent = (TextView)convertView.findViewById(R.id.txtShareContent);
			
			viewHolder.layoutSunShare = (LinearLayout)convertView.findViewById(R.id.layoutSunShare);
			viewHolder.imageListControl = (ImageListControl)convertView.findViewById(R.id.imageListControl);
			viewHolder.txtSunShareContent = (TextView)convertView.findViewById(R.id.txtSunShareContent);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final ShareCircleInfo mShareCircleInfo = shareCircleInfoList.get(position);
		// Final copy of the position, captured by the click listeners and sent to the Handler.
		final int indexItem = position;
		//用户头像
		ServiceUtil.loadUserIconRound(mShareCircleInfo.getUser().getUsr_img(),viewHolder.imgViewUserHead);
		//用户名
		viewHolder.txtUserName.setText(mShareCircleInfo.getUser().getTrue_name());
		
		String tiem = TimeStyleUtil.getTimeMessage(mShareCircleInfo.getSnapshotInfo().getCreateTm());
		viewHolder.txtCreateTm.setText(tiem);
		
		// The praise/comment block shows only when related info exists and at least one list is
		// non-empty; for example, 0 praises and 2 comments shows it, while 0 and 0 hides it.
		if(mShareCircleInfo.getRelateToSnapshotInfo()!=null){
			ArrayList<ShareCircleUserInfo> praiseUserList = mShareCircleInfo.getRelateToSnapshotInfo().getPraises().getUserInfos();
			ArrayList<CommentsData> commentList = mShareCircleInfo.getRelateToSnapshotInfo().getComments().getComments();
			if(praiseUserList.size()==0&&commentList.size()==0){
				viewHolder.commentsControl.setVisibility(View.GONE);
			}else{
				viewHolder.commentsControl.setVisibility(View.VISIBLE);
				viewHolder.commentsControl.createView(position, praiseUserList, commentList,mHandler);
				viewHolder.commentsControl.updateControl();
			}
			
		}else{
			viewHolder.commentsControl.setVisibility(View.GONE);
		}
		
		//隐藏
		viewHolder.layoutShare.setVisibility(View.GONE);
		viewHolder.layoutSunShare.setVisibility(View.GONE);
		viewHolder.txtDelete.setVisibility(View.GONE);
		
		// Only the signed-in user's own posts get a delete button.
		if(myUserId.equals(mShareCircleInfo.getUser().getUserid())){
			viewHolder.txtDelete.setVisibility(View.VISIBLE);
			
			viewHolder.txtDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Re-reads the user id at click time, so a row bound before the signed-in user
					// changed does not request deleting someone else's post; the handler receives
					// only the position.
					myUserId = ServiceUtil.getUserId(mContext);
					if(myUserId.equals(mShareCircleInfo.getUser().getUserid())){
						Message msg = mHandler.obtainMessage(CircleFragment.DELETE_ITEM);
						Bundle bundle = new Bundle();
						bundle.putInt("indexItem", indexItem);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
				}
			});
		}
		
		
		// Types other than the four codes leave both content sections hidden.
		if(TYPE_SHARE.equals(mShareCircleInfo.getSnapshotInfo().get_type())
		   ||TYPE_WISH.equals(mShareCircleInfo.getSnapshotInfo().get_type())
		   ||TYPE_TRIAL.equals(mShareCircleInfo.getSnapshotInfo().get_type())){
			viewHolder.layoutShare.setVisibility(View.VISIBLE);
			ArrayList<String> imgs = mShareCircleInfo.getSnapshotInfo().getImgs();
			// Shows the first image when there is one, otherwise a placeholder drawable.
			if(imgs!=null&&imgs.size()>0){
				ServiceUtil.loadGoodsImage(mShareCircleInfo.getSnapshotInfo().getImgs().get(0), viewHolder.imgViewShareImg);
			} else {
				viewHolder.imgViewShareImg.setImageResource(R.drawable.icon_nomal);
			}
			
			viewHolder.txtShareContent.setText(mShareCircleInfo.getSnapshotInfo().getContent());
			
			viewHolder.layoutShare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 进入评测、心愿单、分享详情页
					String shareId = mShareCircleInfo.getSnapshotInfo().get_key();
					// Re-checks the type at click time to pick the detail screen; a wish passes
					// its key as "wishId", share and trial pass it as "shareId".
					if(TYPE_SHARE.equals(mShareCircleInfo.getSnapshotInfo().get_type())){
						Intent intent = new Intent(mContext, DetailMainActivity.class);
						intent.putExtra("shareId", shareId);
						mContext.startActivity(intent);
					} else if(TYPE_WISH.equals(mShareCircleInfo.getSnapshotInfo().get_type())){
						Intent intent = new Intent();
						intent.putExtra("wishId", shareId);
						intent.setClass(mContext, WishDetailActivity.class);
						mContext.startActivity(intent);
					} else if(TYPE_TRIAL.equals(mShareCircleInfo.getSnapshotInfo().get_type())){
						Intent intent = new Intent(mContext, BusinessDetailActivity.class);
						intent.putExtra("shareId", shareId);
						mContext.startActivity(intent);
					}
				}
			});
		} else if(TYPE_SUNSHARE.equals(mShareCircleInfo.getSnapshotInfo().get_type())){
			viewHolder.layoutSunShare.setVisibility(View.VISIBLE);
			viewHolder.txtSunShareContent.setText(mShareCircleInfo.getSnapshotInfo().getContent());
			viewHolder.imageListControl.createView(mContext, mShareCircleInfo.getSnapshotInfo().getImgs());
		}
		
		// The starting praise state is false when the post has no related info.
		boolean myPraise = mShareCircleInfo.getRelateToSnapshotInfo() != null
				&& mShareCircleInfo.getRelateToSnapshotInfo().getPraises().isPraise();
		setPraiseBtnStyle(viewHolder.layoutPraise, viewHolder.imgViewPraise, viewHolder.txtPraise, myPraise);
		
		// Final alias so the praise listener can restyle this row's views.
		final ViewHolder holder = viewHolder;
		//点赞
		viewHolder.layoutPraise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the state from the data rather than the button, so the message carries the
				// state before the toggle; e.g. an already praised post sends praise=true, and the
				// button then flips to not praised.
				boolean isPraise = mShareCircleInfo.getRelateToSnapshotInfo() != null
						&& mShareCircleInfo.getRelateToSnapshotInfo().getPraises().isPraise();
				Message msg = mHandler.obtainMessage(CircleFragment.REQUEST_DO_PRAISE);
				Bundle bundle = new Bundle();
				bundle.putInt("indexItem", indexItem);
				bundle.putBoolean("praise", isPraise);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
				
				if(isPraise){
					isPraise = false;
				} else isPraise = true;
				
				// The button, the stored flag and the praise user list all change before any
				// result of the handler's request is known.
				setPraiseBtnStyle(holder.layoutPraise, holder.imgViewPraise, holder.txtPraise, isPraise);
				if (mShareCircleInfo.getRelateToSnapshotInfo() != null)
					mShareCircleInfo.getRelateToSnapshotInfo().getPraises().setPraise(isPraise);
				updatePraiseIconSytle(indexItem, isPraise);
			}
		});
		//评论
		viewHolder.layoutComments.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks the owner to open the comment input for this row, with empty text and
				// location index 0.
				InsertCommentDataInfo insertDataInfo = new InsertCommentDataInfo();
				insertDataInfo.setItemIndex(indexItem);
				insertDataInfo.setLocationIndex(0);
				insertDataInfo.setContent("");
				Message msg = mHandler.obtainMessage(CircleFragment.COMMENT_SHOW);
				msg.obj = insertDataInfo;
				mHandler.sendMessage(msg);
			}
		});
		
		viewHolder.layoutUserIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 用户ID
				UserInfoBean userInfo = new UserInfoBean();
				userInfo.setUserId(mShareCircleInfo.getUser().getUserid());
				userInfo.setUserNikeName(mShareCircleInfo.getUser().getTrue_name());
				userInfo.setUsrImg(mShareCircleInfo.getUser().getUsr_img());
				FriendinfoBean friendinfoBean = new FriendinfoBean();
				friendinfoBean.setUserid(mShareCircleInfo.getUser().getUserid());
				friendinfoBean.setNickname(mShareCircleInfo.getUser().getTrue_name());
				friendinfoBean.setUsr_img(mShareCircleInfo.getUser().getUsr_img());
				friendinfoBean.setUsername(mShareCircleInfo.getUser().getUsername());
				// 进入他人个人中心页面
				Intent intent = new Intent(mContext,HisUserPageActivity.class);
				intent.putExtra("userInfo", userInfo);
				intent.putExtra("myFriendinfoBean", friendinfoBean);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * 设置点赞样式
	 * @param layoutPraise
	 * @param imgViewPraise
	 * @param txtPraise
	 * @param isPraise
	 */
	private void setPraiseBtnStyle(LinearLayout layoutPraise,ImageView imgViewPraise,TextView txtPraise,boolean isPraise){
		
		// Background, icon, label and text color change together, so the button always matches the
		// given state.
		if (isPraise) {
			layoutPraise.setBackgroundResource(R.drawable.social_share_circle_btn_press);
			imgViewPraise.setBackgroundResource(R.drawable.social_share_circle_praise);
			txtPraise.setText(R.string.praiseOk);
			int colorV = mContext.getResources().getColor(R.color.color_white);
			txtPraise.setTextColor(colorV);
		} else {
			layoutPraise.setBackgroundResource(R.drawable.social_share_circle_item_btn);
			imgViewPraise.setBackgroundResource(R.drawable.social_share_circle_no_praise);
			txtPraise.setText(R.string.praise);
			int colorV = mContext.getResources().getColor(R.color.share_circle_btn_color);
			txtPraise.setTextColor(colorV);
		}
	}
	
	//更新点赞UI
	private void updatePraiseIconSytle(int itemIndex,boolean praiseStatue){
		try {
			if(!praiseStatue){
				ArrayList<ShareCircleUserInfo> praiseUserList = shareCircleInfoList.get(itemIndex).getRelateToSnapshotInfo().getPraises().getUserInfos();
				String myUserId = ServiceUtil.getUserId(mContext);
				for(int i=0; i < praiseUserList.size(); i++){//取消点赞
					if(myUserId.equals(praiseUserList.get(i).getUserid())){
						praiseUserList.remove(i);
					}
				}
				shareCircleInfoList.get(itemIndex).getRelateToSnapshotInfo().getPraises().setUserInfos(praiseUserList);
				
			}else{
				ArrayList<ShareCircleUserInfo> praiseUserList = shareCircleInfoList.get(itemIndex).getRelateToSnapshotInfo().getPraises().getUserInfos();
				ShareCircleUserInfo userInfo = new ShareCircleUserInfo();
				String myUserId = ServiceUtil.getUserId(mContext);
				userInfo.setUserid(myUserId);
				String myUserImg = ServiceUtil.getUserInfo(mContext).getUsrImg();
				userInfo.setUsr_img(myUserImg);
				praiseUserList.add(0, userInfo);
				shareCircleInfoList.get(itemIndex).getRelateToSnapshotInfo().getPraises().setUserInfos(praiseUserList);
			}
		} catch (Exception e) {
		}
		
		// The refresh runs even when the update above threw, so the rows redraw from whatever
		// state the data now holds.
		dataChange();
	}

	/**
	 * Swaps in a new backing list; positions in later messages refer to this list.
	 */
	public void dataChange(ArrayList<ShareCircleInfo> list){
		shareCircleInfoList = list;
		notifyDataSetChanged();
	}
	
	public void dataChange(){
		notifyDataSetChanged();
	}
	
	/**
	 * Caches a row's child views, so findViewById runs only once per inflated row.
	 */
	private class ViewHolder{
		
		private RelativeLayout layoutUserIcon; //头像
		private ImageView imgViewUserHead; //头像
		private TextView txtUserName; //用户名
		private TextView txtCreateTm; // 时间
		
		private LinearLayout layoutPraise; //点赞
		private LinearLayout layoutComments; //评论
		
		
		private ImageView imgViewPraise;
		private TextView txtPraise;
		
		private CommentsControl commentsControl;
		
		private LinearLayout layoutShare;
		private ImageView imgViewShareImg;
		private TextView txtShareContent;
		
		private LinearLayout layoutSunShare;
		private ImageListControl imageListControl;
		private TextView txtSunShareContent;
		
		private TextView txtDelete;
		
		
	}
}
