/*
 * Fills the list rows for the comments on a shared item, one row per ShareDetailCommentsData
 * entry, and reuses recycled row views through a ViewHolder kept in each view's tag. For each row,
 * getView reads the entry's comment info and shows the name, avatar, level icons, reputation,
 * images and time. The comment text goes through changetoFace, which turns [name] tokens into
 * images from assets/face. When the entry carries an origin comment, a reply block with that
 * comment's author, text and images is also shown. Reply taps go to the supplied Handler, avatar
 * taps open another user's page, and dataChange swaps or refreshes the list.
 */
package com.sf.sfshare.channel.adapter;

import android.content.Context;
import android.content.Intent;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.ShareDetailCommentsData;
import com.sf.sfshare.bean.ShareDetailCommentsInfo;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.bean.UserLevelDetail;
import com.sf.sfshare.chat.bean.TimeStyleUtil;
import com.sf.sfshare.controls.ImageListControl;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.LevelUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 
 * @类名 ShareDetailCommentAdapter
 * @功能描述 分享详情 评论相关适配器
 * 
 * 
 */
public class ShareDetailCommentAdapter extends BaseAdapter {
	/**
	 * This is the caller's list, stored by reference; dataChange() with no argument only works if
	 * the caller changes this same list.
	 */
	private ArrayList<ShareDetailCommentsData> mCommentDataBean;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Reply taps are sent here as messages, so it must be non-null before any reply area is
	 * tapped.
	 */
	private Handler mHandler;

	public ShareDetailCommentAdapter(Context con,
			ArrayList<ShareDetailCommentsData> listData, Handler handler) {
		this.context = con;
		this.mCommentDataBean = listData;
		this.mHandler = handler;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return mCommentDataBean == null ? 0 : mCommentDataBean.size();
	}

	@Override
	public Object getItem(int positon) {
		return mCommentDataBean.get(positon);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Row views are recycled, so every visibility and text that a branch changes is set again for
	 * each row; if a reset were skipped, one comment's state would show up in another row.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.share_detail_item, null);
			holder = new ViewHolder();
			holder.imageListControl = (ImageListControl) convertView
					.findViewById(R.id.imageListControl);
			holder.imgViewHead = (ImageView) convertView
					.findViewById(R.id.imgViewHead);
			holder.txtTime = (TextView) convertView
					.findViewById(R.id.txtTime);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.txtName);
			holder.txtContent = (TextView) convertView
					.findViewById(R.id.txtContent);
			holder.txtToUserName = (TextView) convertView
					.findViewById(R.id.txtToUserName);
			holder.layoutBg = (LinearLayout) convertView
					.findViewById(R.id.layoutBg);
			holder.ll_level_img_layout = (LinearLayout) convertView
					.findViewById(R.id.ll_level_img_layout);
			holder.tv_reputation = (TextView) convertView
					.findViewById(R.id.tv_reputation);
			holder.ll_reply_content = (LinearLayout) convertView
					.findViewById(R.id.ll_reply_content);
			holder.ll_reply = (LinearLayout) convertView
					.findViewById(R.id.ll_reply);
			holder.ilc_ilc_toUserImgs = (ImageListControl) convertView
					.findViewById(R.id.ilc_toUserImgs);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A row with no comment info is made INVISIBLE, so this line undoes that when the same
		// view is reused.
		convertView.setVisibility(View.VISIBLE);

		final ShareDetailCommentsInfo shareDetailCommentsInfo = mCommentDataBean
				.get(position).getCommentInfo();
		UserLevelDetail userLevelDetail = null;
		if (shareDetailCommentsInfo != null) {
			userLevelDetail = shareDetailCommentsInfo.getUserLevelDetail();
		} else {
			// 评论信息为空时该行留空，不显示上一条评论的内容
			convertView.setVisibility(View.INVISIBLE);
			return convertView;
		}
		holder.txtName.setText(shareDetailCommentsInfo.getTrue_name());

		String content = shareDetailCommentsInfo.getContent();
		if (content == null || content.length() == 0) {
			holder.txtContent.setVisibility(View.GONE);
		} else {
			holder.txtContent.setVisibility(View.VISIBLE);
		}
		// changetoFace only appends, so the text is cleared first; otherwise a recycled row would
		// show the previous comment followed by this one.
		holder.txtContent.setText("");

		changetoFace(holder.txtContent,
				shareDetailCommentsInfo.getContent(), context);

		// The level text becomes "0" when the level detail or its level is null, and blank text
		// becomes 0 below; for example, " 3 " trims to 3.
		String levelStr = "0";

		// 等级可能为null，此时按0处理
		if (userLevelDetail != null && userLevelDetail.getLevel() != null) {
			levelStr = userLevelDetail.getLevel();
		}
		int level;
		if ("".equals(levelStr.trim())) {
			level = 0;
		} else {
			level = Integer.parseInt(levelStr.trim());
		}

		new LevelUtil().initLevelIcon(holder.ll_level_img_layout, level,
				0);

		String userImg = shareDetailCommentsInfo.getUsr_img();
		if (userImg == null || "".equals(userImg.trim())) {
			holder.imgViewHead.setImageResource(R.drawable.avatar1);
		} else {
			ServiceUtil.loadUserIconRound(userImg, holder.imgViewHead);
		}

		// A new listener holding this row's comment is made on each bind, so a reused view never
		// opens the previous commenter's page.
		holder.imgViewHead.setOnClickListener(new OnClickEvent(context,
				shareDetailCommentsInfo));

		// A missing or blank reputation is shown as "0", and any other value is shown trimmed.
		String reputation = shareDetailCommentsInfo.getReputation();
		if (reputation == null || "".equals(reputation.trim())) {
			reputation = "0"; // 没有都默认为0
		} else {
			reputation = reputation.trim();
		}
		holder.tv_reputation.setText(reputation);

		holder.tv_reputation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});

		holder.imageListControl.createView(context,
				shareDetailCommentsInfo.getImgs());

		holder.txtToUserName.setVisibility(View.GONE);

		String tiemData = shareDetailCommentsInfo.getCreateTm();

		if (tiemData != null) {
			holder.txtTime.setText(TimeStyleUtil.getDateShowStyle(
					tiemData, "yyyyMMddHHmmssSS"));
		} else {
			holder.txtTime.setText("");
		}

		// 点击回复时把该评论交给 Handler 处理
		holder.ll_reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The handler gets message code 235 with this row's comment as obj; the final
				// local captured here is the one bound for this position.
				Message msg = mHandler.obtainMessage(235);
				msg.obj = shareDetailCommentsInfo;
				mHandler.sendMessage(msg);
			}
		});

		holder.layoutBg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		// The reply block starts hidden and is shown only when the first origin comment is
		// non-null; an empty origin list throws on get(0), the catch swallows it, and the block
		// stays hidden.
		holder.ll_reply_content.setVisibility(View.GONE);
		holder.txtToUserName.setVisibility(View.GONE);
		if (mCommentDataBean.get(position).getOriginComment() != null) {
			try {
				ShareDetailCommentsInfo originCommentInfo = mCommentDataBean
						.get(position).getOriginComment()
						.get(0);
				if (originCommentInfo != null) {
					holder.txtToUserName.setVisibility(View.VISIBLE);
					holder.ll_reply_content.setVisibility(View.VISIBLE);
					// The field is cleared before appending for the same reason as above; the
					// quoted line is built as "回复" + name + "：" + content, so faces in it are
					// rendered as well.
					holder.txtToUserName.setText("");
					changetoFace(holder.txtToUserName,
							"回复"
									+ originCommentInfo.getTrue_name()
									+ "："
									+ originCommentInfo.getContent(), context);

					// 如果含有图片，则显示
					holder.ilc_ilc_toUserImgs.createView(context,
							originCommentInfo.getImgs());
				}
			} catch (Exception e) {

			}
		}

		return convertView;
	}

	/**
	 * Walks content from left to right by recursion. Text before the first "[" is appended as it
	 * is. The name between that "[" and the first "]" is loaded as face/name.png from assets and
	 * appended as an ImageSpan over the name's characters. The rest after "]" is then handled the
	 * same way. For "hi[smile]!" this appends "hi", then an image for "smile", then "!".
	 */
	public void changetoFace(TextView textv, String content, Context context) {
		AssetManager am = context.getAssets(); // 表情图片从 assets/face 目录读取
		if (!TextUtils.isEmpty(content) && content.contains("[")
				&& content.contains("]")) {
			int indextf = content.indexOf("[");
			int indextend = content.indexOf("]");
			// When the first "]" comes before the first "[", that "]" is appended as text and
			// scanning goes on after it.
			if (indextend > indextf) {
				String face = content.substring(indextf + "[".length(),
						indextend);
				String begintext = content.substring(0, indextf);
				textv.append(begintext);
				try {
					InputStream input = am.open("face/" + face + ".png");
					Bitmap bitmap = BitmapFactory.decodeStream(input);
					ImageSpan imageSpan = new ImageSpan(context, bitmap);
					SpannableString spannableString = new SpannableString(face);
					spannableString.setSpan(imageSpan, 0, face.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					textv.append(spannableString);
					changetoFace(textv, content.substring(indextend
							+ "]".length()), context);
				} catch (IOException e) {
					// If the image can't be opened, the "[" is appended as plain text and scanning
					// restarts just after it. For "[x]y" with no x.png, this appends "[", then the
					// whole "x]y", since that part has no "[", so the text is unchanged.
					e.printStackTrace();
					textv.append(content
							.substring(indextf, indextf + "[".length()));
					changetoFace(
							textv,
							content.substring(indextf + "[".length()),
							context);
				}
			} else {
				textv.append(content.substring(indextend, indextend
						+ "]".length()));
				changetoFace(textv, content.substring(indextend + "]".length()),
						context);
			}

		} else {
			// Null content appends nothing.
			if (content != null) {
				textv.append(content);
			}
		}
	}

	/**
	 * 
	 * @类名 ViewHolder
	 * @功能描述 ViewHolder对象
	 * 
	 * 
	 */
	final class ViewHolder {
		ImageListControl imageListControl;
		ImageView imgViewHead;
		TextView txtTime;
		TextView txtName;
		TextView txtContent;
		TextView txtToUserName;
		LinearLayout layoutBg;
		LinearLayout ll_level_img_layout;
		TextView tv_reputation;
		LinearLayout ll_reply_content;
		LinearLayout ll_reply;
		ImageListControl ilc_ilc_toUserImgs; // 被回复评论的图片
	}

	/**
	 * 
	 * @类名 OnClickEvent
	 * @功能描述 点击头像打开他人主页
	 * 
	 * 
	 */
	private class OnClickEvent implements View.OnClickListener {
		private Context mContext;
		ShareDetailCommentsInfo shareDetailCommentsData;

		public OnClickEvent(Context mContext,
				ShareDetailCommentsInfo shareDetailCommentsData) {
			this.mContext = mContext;
			this.shareDetailCommentsData = shareDetailCommentsData;
		}

		@Override
		public void onClick(View v) {
			// The other user's page opens only when the commenter's id differs from the id
			// ServiceUtil.getUserId returns; if they match, the tap does nothing. The page is sent
			// isMyself false and a UserInfoBean with the commenter's id, name and avatar.
			if (!ServiceUtil.getUserId(context).equals(
					shareDetailCommentsData.getUserid())) {
				Intent intent = new Intent();
				intent.setClass(mContext, HisUserPageActivity.class);
				intent.putExtra("isMyself", false);
				UserInfoBean userinfobean = new UserInfoBean();
				userinfobean.setUserId(shareDetailCommentsData.getUserid());
				userinfobean.setUserName(shareDetailCommentsData.getTrue_name());
				userinfobean.setUsrImg(shareDetailCommentsData.getUsr_img());
				intent.putExtra("userInfo", userinfobean);
				mContext.startActivity(intent);
			}

		}
	}

	/**
	 * Replaces the list reference and redraws all rows.
	 */
	public void dataChange(ArrayList<ShareDetailCommentsData> list) {
		mCommentDataBean = list;
		notifyDataSetChanged();
	}

	/**
	 * Only redraws, for when the caller has changed the current list in place.
	 */
	public void dataChange() {
		notifyDataSetChanged();
	}
}
