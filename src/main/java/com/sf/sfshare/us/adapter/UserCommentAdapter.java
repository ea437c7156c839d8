/*
 * Lists comments on an item and routes user actions from each row. getView fills the avatar, name,
 * time and content. changetoFace turns [name] tokens in the content into face images. Reply
 * requests reach the owner's Handler as message 4112 with the comment bean, from two sources: the
 * reply button, or option 0 of the dialog opened by tapping a row. That dialog is kept in
 * showReportDialog so OnItemClickEvent can dismiss it. Its "report" option opens ReportActivity
 * instead. Tapping the avatar calls goUserDetailPage.
 */
package com.sf.sfshare.us.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.activity.ReportActivity;
import com.sf.sfshare.bean.CommentDataBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.bean.UserLevelDetailBean;
import com.sf.sfshare.chat.bean.TimeStyleUtil;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.DialogUitl;
import com.sf.sfshare.util.ServiceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class UserCommentAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The list passed in the constructor or through changeDataList is used as is, not copied. A
	 * null list gives zero rows.
	 */
	private ArrayList<CommentDataBean> mDataList;
	private Handler mHandler;

	public UserCommentAdapter(Context context, ArrayList<CommentDataBean> dataList,Handler handler) {
		mDataList = dataList;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mHandler = handler;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Views are looked up only when a row is first inflated. Recycled rows reuse the
			// holder stored in the tag.
			convertView = mInflater.inflate(R.layout.user_comment_item, null);
			viewHolder = new ViewHolder();
			viewHolder.headView = (ImageView) convertView
					.findViewById(R.id.userIcon_iv);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.userName_tv);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.userInfo1_tv);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.commentTime_tv);
			viewHolder.replyBtn = (TextView) convertView
					.findViewById(R.id.commentRep_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final CommentDataBean commentDataBean = mDataList.get(position);
		// The avatar view's tag is set to the image source before the load call.
		viewHolder.headView.setTag(commentDataBean.getUserImage());
		ServiceUtil.loadUserIconRound(commentDataBean.getUserImage(),
				viewHolder.headView, R.drawable.share_rank_icon);
		viewHolder.headView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				goUserDetailPage(mContext, commentDataBean);
			}
		});
		String username = commentDataBean.getUserName();
		// When the comment has no user name, visibility is left as it was, so a recycled row keeps
		// its previous button state.
		if(!TextUtils.isEmpty(username)){
			// The reply button is hidden on the current user's own comments. It stays in the
			// layout as INVISIBLE, not GONE.
			if(username.equals(ServiceUtil.getUserInfo(mContext).getUserNikeName())){
				viewHolder.replyBtn.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.replyBtn.setVisibility(View.VISIBLE);
			}
		}
		UserLevelDetailBean userLevelDetail = null;
		if(commentDataBean != null)
			userLevelDetail = commentDataBean.getUserLevelDetail();
		if(userLevelDetail != null){
			userLevelDetail.getLevel();
		}
		viewHolder.replyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the same message code and bean as dialog option 0, so the handler cannot
				// tell which route asked for the reply.
				Message msg = mHandler.obtainMessage(4112, commentDataBean);
				mHandler.sendMessage(msg);
			}
		});
		
		viewHolder.nameView.setText(commentDataBean.getUserName());
		// Clearing is required because changetoFace only appends. Without it, a recycled row would
		// show its old comment followed by the new one.
		viewHolder.contentView.setText("");
		changetoFace(viewHolder.contentView, commentDataBean.getContent(), mContext);
		viewHolder.timeView.setText(TimeStyleUtil.getTimeMessage(commentDataBean.getCreateTm()));
		convertView.setOnClickListener(new OnClickEvent(mContext, commentDataBean));
		return convertView;
	}

	public void changeDataList(ArrayList<CommentDataBean> dataList) {
		this.mDataList = dataList;
		notifyDataSetChanged();
	}
	
	final class ViewHolder {
		ImageView headView;
		TextView nameView;
		TextView contentView;
		TextView timeView;
		TextView replyBtn;
	}
	
	/**
	 * Set by OnClickEvent when the dialog opens and dismissed in OnItemClickEvent. Every dialog
	 * replaces this one shared reference.
	 */
	private Dialog showReportDialog;
	
	class OnClickEvent implements View.OnClickListener {
		private Context mContext;
		private CommentDataBean commentDataBean;

		public OnClickEvent(Context context, CommentDataBean commentDataBean) {
			mContext = context;
			this.commentDataBean = commentDataBean;
		}

		@Override
		public void onClick(View view) {
			// TextUtils.equals accepts nulls. Tapping your own comment opens no dialog, which
			// matches the hidden reply button.
			if(!TextUtils.equals(commentDataBean.getUserName(), ServiceUtil.getUserInfo(mContext).getUserNikeName())){
				ArrayList<String> arrayList = new ArrayList<String>();
				// The order of these entries sets the positions handled in OnItemClickEvent: 0 is
				// reply, 1 is report.
				arrayList.add("回复评论");
				arrayList.add("举报");
				showReportDialog = DialogUitl.showReportDialog(mContext,
						arrayList, new OnItemClickEvent(mContext,
								commentDataBean));
			}
		}
	}
	
	class OnItemClickEvent implements AdapterView.OnItemClickListener {
		private Context mContext;
		private CommentDataBean commentDataBean;

		public OnItemClickEvent(Context context, CommentDataBean commentDataBean) {
			mContext = context;
			this.commentDataBean = commentDataBean;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:
				showReportDialog.dismiss();// 回复
				Message msg = mHandler.obtainMessage(4112, commentDataBean);
				mHandler.sendMessage(msg);
				break;
			case 1:
				showReportDialog.dismiss();
				// ReportActivity receives the kind "COMMENT", the comment id as key, and the
				// reported text and author. It also gets the reporter id from the "login_info"
				// preferences, which is "" when none is stored.
				String type = "COMMENT";
				String key = commentDataBean.getId();
				String b_content = commentDataBean.getContent();
				String b_userId = commentDataBean.getUserId();
				SharedPreferences preferences = mContext.getSharedPreferences(
						"login_info", Activity.MODE_PRIVATE);
				String userId = preferences.getString("user_id", "");
				Intent intent = new Intent();
				intent.setClass(mContext, ReportActivity.class);
				intent.putExtra("key", key);
				intent.putExtra("b_content", b_content);
				intent.putExtra("b_userId", b_userId);
				intent.putExtra("type", type);
				intent.putExtra("userId", userId);
				mContext.startActivity(intent);
				break;
			case 2:
			// Any other position only closes the dialog.
			default:
				showReportDialog.dismiss();
				break;
			}
		}
	}
	   
	   /**
	    * Appends pstrValue to textView. Each "[name]" whose asset face/name.png exists is replaced by
	    * that image, spanning the text "name". Example: "hi[smile]!" appends "hi", then the smile
	    * image, then "!" through recursion on the rest. Each call handles one bracket pair, so
	    * recursion depth grows with the number of pairs.
	    */
	   public void changetoFace(final TextView textView, String pstrValue, Context mContext) {
	     AssetManager asset = mContext.getAssets();
	     
	     // Base case: with no "[" or no "]" left, the rest is appended as plain text. A null value
	     // appends nothing.
	     if(TextUtils.isEmpty(pstrValue) || !pstrValue.contains("[") || !pstrValue.contains("]")){
	    	 if(pstrValue != null){
	    		 textView.append(pstrValue);
	    		 return;
	    	 }
	    	 return;
	     }
	     
	     int indextf = pstrValue.indexOf("[");
	     int indextend = pstrValue.indexOf("]");
	     
	     // This is the normal case, "[" before "]". The token between them is the asset name, and
	     // the text before "[" is appended first.
	     if(indextend > indextf){
	    	 String face = pstrValue.substring((indextf + 1), indextend);
	    	 
	    	 String begintext = pstrValue.substring(0,indextf);
	    	 textView.append(begintext);


	    	 try {
				InputStream ims = asset.open("face/" + face + ".png");

				Bitmap bmp = BitmapFactory.decodeStream(ims);
				ImageSpan gifSpan = new ImageSpan(mContext, bmp);

				// The span covers the token's own characters, so the image replaces the name but
				// the underlying text still holds it.
				SpannableString spanString = new SpannableString(face);
				spanString.setSpan(gifSpan, 0, face.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  

				textView.append(spanString);
				
				changetoFace(textView, pstrValue.substring((indextend + 1)), mContext);
			} catch (IOException e) {
				e.printStackTrace();
				textView.append(pstrValue.substring(indextf, indextf + 1));
				changetoFace(textView, pstrValue.substring((indextf + 1)), mContext);
			}
	     }else{
	    	 // A "]" comes before the first "[". This branch appends that "]" and recurses on the
	    	 // text after it.
	    	 textView.append(pstrValue.substring(indextend, indextend + 1));
	    	 changetoFace(textView, pstrValue.substring((indextend + 1)), mContext);
	     }
	    }
	   
	   /**
	    * Opens the profile page only when the comment author is not the logged-in user. The page
	    * gets a UserInfoBean built from the comment's author id, name and image, with isMyself set
	    * to false.
	    */
	   protected void goUserDetailPage(Context context, CommentDataBean commentDataBean) {
			String userId = ServiceUtil.getUserId(context);
			if(!userId.equals(commentDataBean.getUserId())){
				Intent intent = new Intent(mContext, HisUserPageActivity.class);
				intent.putExtra("isMyself", false);
				UserInfoBean userinfobean = new UserInfoBean();
				userinfobean.setUserId(commentDataBean.getUserId());
				userinfobean.setUserName(commentDataBean.getUserName());
				userinfobean.setUsrImg(commentDataBean.getUserImage());
				intent.putExtra("userInfo", userinfobean);
				mContext.startActivity(intent);
			}
		}
}
