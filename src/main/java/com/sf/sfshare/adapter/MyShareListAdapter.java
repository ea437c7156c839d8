/*
 * Fills a list of the user's shares whose behaviour depends on one share state fixed in the
 * constructor: 1 needs action, 2 under review, 3 review failed, 4 done. Each row shows the share's
 * first image, title, formatted time, comment count, a "新" or "热" tag, a coloured section label,
 * and the donor's icon, name and level; in state 3 it also shows the review-failure reason.
 * setEditStatus reveals a function button whose text and action follow the state: pin to top in
 * state 1, a toast in state 2, delete in states 3 and 4. The pin and delete requests are handed to
 * the hosting ShareListActivity. Tapping a row opens a detail screen chosen by donation type, and
 * both click listeners cast the context to ShareListActivity, so the adapter must be created with
 * that activity.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.ShareListActivity;
import com.sf.sfshare.bean.ChannelShareData;
import com.sf.sfshare.bean.ShareDonatorInfo;
import com.sf.sfshare.bean.ShareInfo;
import com.sf.sfshare.bean.UserLevelDetailBean;
import com.sf.sfshare.channel.activity.ChannelActivity;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.chat.bean.TimeStyleUtil;
import com.sf.sfshare.trial.activity.BusinessDetailActivity;
import com.sf.sfshare.util.LevelUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MyShareListAdapter extends BaseAdapter {
	private boolean mIsEditing = false;
	private Context mContext;

	/** 数据list **/
	private ArrayList<ChannelShareData> shareList;
	/**
	 * Holds one of the four state constants below for the adapter's whole life. It drives
	 * setFunctionButton, the function button's action and whether the review-failure reason can
	 * show.
	 */
	private int shareState;
	private AsyncImageLoader mImageLoader;
	private LayoutInflater inflater;

	/** 分享需要处理状态 **/
	private final int shareDoingState = 1;
	/** 分享审核中状态 **/
	private final int shareJudgeDoingState = 2;
	/** 分享审核失败状态 **/
	private final int shareJudgeFailedState = 3;
	/** 分享处理完成状态 **/
	private final int shareDoneState = 4;

	public MyShareListAdapter(Context context, int state) {
		mContext = context;
		shareState = state;
		mImageLoader = new AsyncImageLoader();
		inflater = LayoutInflater.from(mContext);
	}

	public void setData(ArrayList<ChannelShareData> list) {
		shareList = list;
		notifyDataSetChanged();
	}

	/**
	 * Toggling editing shows or hides the function area on every row, because the rows are rebuilt
	 * here.
	 */
	public void setEditStatus(boolean isEdit) {
		this.mIsEditing = isEdit;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shareList == null ? 0 : shareList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the share; getView reads row data straight from
		// shareList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChannelShareData channelShareData = shareList.get(position);
		ShareDonatorInfo donatorInfo = null;
		ShareInfo shareInfo = null;
		ArrayList<String> categoryList = null;

		ViewHolder viewHolder;
		// Rows are recycled: child views are looked up once and kept in the tag. Every branch
		// below must set or hide each field it touches, or values from a previously bound share
		// stay visible.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_share_list_item,
					null);

			viewHolder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			viewHolder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.iv_user_icon = (ImageView) convertView
					.findViewById(R.id.iv_user_icon);
			viewHolder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			viewHolder.ll_level_icon_layout = (LinearLayout) convertView
					.findViewById(R.id.ll_level_icon_layout);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_comment_num = (TextView) convertView
					.findViewById(R.id.tv_comment_num);
			viewHolder.rl_function = (RelativeLayout) convertView
					.findViewById(R.id.rl_function);
			viewHolder.bt_function = (Button) convertView
					.findViewById(R.id.bt_function);
			viewHolder.ll_judge_failed_reason = (LinearLayout) convertView
					.findViewById(R.id.ll_judge_failed_reason);
			// Hidden by default; only state 3 with a non-blank reason shows it.
			viewHolder.ll_judge_failed_reason.setVisibility(View.GONE);
			viewHolder.tv_judge_failed_reason = (TextView) convertView
					.findViewById(R.id.tv_judge_failed_reason);

			// 界面上的分享图标图片
			viewHolder.rl_share_icon = (RelativeLayout) convertView
					.findViewById(R.id.rl_share_icon);
			viewHolder.iv_share_icon = (ImageView) convertView
					.findViewById(R.id.iv_share_icon);
			viewHolder.progress = (ProgressBar) convertView
					.findViewById(R.id.progress);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (mIsEditing) {

			viewHolder.rl_function.setVisibility(View.VISIBLE);
			// In state 2 the button stays hidden while editing, even though the function area
			// itself is shown.
			if (shareState != shareJudgeDoingState) {
				viewHolder.bt_function.setVisibility(View.VISIBLE);
				setFunctionButton(viewHolder.bt_function);
			} else {
				viewHolder.bt_function.setVisibility(View.GONE);
			}

			if (channelShareData != null) {
				// The listener receives the current position, which it passes on to the activity's
				// pin or delete request.
				viewHolder.bt_function.setOnClickListener(new OnClickEvent(
						mContext, position, channelShareData));
			}
		} else {
			viewHolder.rl_function.setVisibility(View.GONE);
		}

		if (channelShareData != null) {
			donatorInfo = channelShareData.getDonatorInfo();
			shareInfo = channelShareData.getShareInfo();
			categoryList = channelShareData.getCategoryList();
			// Concatenating with "" turns the numeric comment count into text.
			viewHolder.tv_comment_num.setText(channelShareData.getCommetNum()
					+ "");
		} else {
			viewHolder.tv_comment_num.setText("");
		}

		if (shareInfo != null) {

			// 分享图标图片地址
			String firstImgUrl = shareInfo.getFirstImg();
			viewHolder.progress.setVisibility(View.GONE);
			// A null or blank image URL hides the whole image area instead of loading an image.
			if (firstImgUrl == null || "".equals(firstImgUrl.trim())) {
				viewHolder.rl_share_icon.setVisibility(View.GONE);
			} else {
				viewHolder.rl_share_icon.setVisibility(View.VISIBLE);
				// 图片
				ServiceUtil.loadGoodsImage(shareInfo.getFirstImg(),
						viewHolder.iv_share_icon, viewHolder.progress);
			}

			// 分享审核失败
			if (shareJudgeFailedState == shareState) {
				String failedReason = shareInfo.getApprovaReason();
				// Only a reason with non-blank text is shown, prefixed with a fixed label; a null
				// or blank reason hides the block.
				if (failedReason != null && !"".equals(failedReason.trim())) {
					failedReason = "审核原因：" + failedReason;
					viewHolder.tv_judge_failed_reason.setText(failedReason);
					viewHolder.ll_judge_failed_reason.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ll_judge_failed_reason.setVisibility(View.GONE);
				}
			} else {
				viewHolder.ll_judge_failed_reason.setVisibility(View.GONE);
			}

			viewHolder.tv_title.setText(shareInfo.getTitle());
			String tiemData = shareInfo.getCreateTm();
			// The creation time uses the pattern yyyyMMddHHmmssSS, the same pattern getTimeDiff
			// parses.
			if (tiemData != null) {
				viewHolder.tv_time.setText(TimeStyleUtil.getDateShowStyle(
						tiemData, "yyyyMMddHHmmssSS"));
			}

			// The tag is cleared first because the view may be recycled, and the checks below may
			// show it again. The hot check runs second, so a share that is both new and hot shows
			// "热".
			viewHolder.tv_status.setVisibility(View.GONE);

			// 是否需要投放新标签
			if (getTimeDiff(shareInfo.getCreateTm()) < 60L) {
				viewHolder.tv_status.setVisibility(View.VISIBLE);
				viewHolder.tv_status.setText("新");
			}

			// channelShareData is non-null here because shareInfo was read from it. The threshold
			// comes from ChannelActivity.hotCondition.
			if ((channelShareData.getCommetNum()) >= ChannelActivity.hotCondition) {
				viewHolder.tv_status.setVisibility(View.VISIBLE);
				viewHolder.tv_status.setText("热");
			}
		}

		// 设置节点的文字
		if (shareInfo != null && shareInfo.getShareType() != null
				&& !"".equals(shareInfo.getShareType())
				&& shareInfo.getSectionName() != null
				&& !"".equals(shareInfo.getSectionName().trim())
				&& categoryList != null && categoryList.size() > 0
				&& !"".equals(categoryList.get(0).trim())) {
			// The label needs the type, section name and first category all to be non-blank. STORY
			// shares show the section name in orange; other types show the first category in blue;
			// both are formatted through sectionFrame.
			String typeStr = shareInfo.getShareType();
			String sectionStr;
			if ("STORY".equals(typeStr)) {
				viewHolder.tv_type.setTextColor(Color.parseColor("#fa7509"));
				sectionStr = mContext.getString(R.string.sectionFrame,
						shareInfo.getSectionName().trim());
			} else {
				viewHolder.tv_type.setTextColor(Color.parseColor("#3690ff"));
				sectionStr = mContext.getString(R.string.sectionFrame,
						categoryList.get(0).trim());
			}
			viewHolder.tv_type.setText(sectionStr);
		} else {
			viewHolder.tv_type.setText("");
		}

		// 设置捐赠者的基本信息
		if (donatorInfo != null) {
			ServiceUtil.loadUserIconRound(donatorInfo.getImg(),
					viewHolder.iv_user_icon);
			viewHolder.tv_user_name.setText(donatorInfo.getNickName());
			// The level defaults to "0" when the level bean or its value is null, and blank text
			// also becomes "0". Other text is trimmed and must parse as an integer, or parseInt
			// throws.
			String levelStr = "0";
			UserLevelDetailBean levelBean = donatorInfo.getUserLevelDetail();
			if (levelBean != null && levelBean.getLevel() != null) {
				levelStr = levelBean.getLevel();
			}
			if ("".equals(levelStr.trim())) {
				levelStr = "0";
			} else {
				levelStr = levelStr.trim();
			}
			/** 加载用户等级 **/
			new LevelUtil().initLevelIcon(viewHolder.ll_level_icon_layout,
					Integer.parseInt(levelStr), 0);
		} else {
			// With no donor, the icon is loaded from an empty URL, the name is cleared and level 0
			// is drawn, so a recycled row does not keep the previous donor.
			ServiceUtil.loadUserIconRound("", viewHolder.iv_user_icon);
			viewHolder.tv_user_name.setText("");
			new LevelUtil().initLevelIcon(viewHolder.ll_level_icon_layout, 0, 0);
		}

		if (channelShareData != null) {
			convertView.setOnClickListener(new OnItemClickEvent(mContext,
					channelShareData));
		}
		return convertView;
	}

	/** 距离创建时间的分钟数 **/
	private long getTimeDiff(String goodsTime) {
		// Parses the time as yyyyMMddHHmmssSS and returns whole minutes since then, truncated:
		// 90,000 ms ago gives 1. Any parse exception leaves diff at 0, so the result is 0.
		long diff = 0;
		try {
			long time = TimeStyleUtil.parseDateTime(goodsTime,
					"yyyyMMddHHmmssSS");
			Date date = new Date();
			long now = date.getTime();
			diff = now - time;
		} catch (Exception e) {
		}
		return diff / 1000 / 60;
	}

	private void setFunctionButton(Button bt_function) {
		// The label follows shareState: 1 gives "置顶", 3 and 4 give "删除", and 2 clears the text.
		// Any other state leaves the button's previous text.
		switch (shareState) {
		case shareDoingState:
			bt_function.setText("置顶");
			break;
		case shareJudgeDoingState:
			bt_function.setText("");
			break;
		case shareJudgeFailedState:
			bt_function.setText("删除");
			break;
		case shareDoneState:
			bt_function.setText("删除");
			break;
		default:
			break;
		}
	}


	/**
	 * 右边功能按钮点击
	 */
	class OnClickEvent implements View.OnClickListener {

		private Context mContext;
		private int position;
		private ChannelShareData channelShareData;

		public OnClickEvent(Context context, int position,
				ChannelShareData channelShareData) {
			this.mContext = context;
			this.position = position;
			this.channelShareData = channelShareData;
		}

		@Override
		public void onClick(View v) {
			final ShareDonatorInfo donatorInfo = channelShareData
					.getDonatorInfo();
			ShareInfo shareInfo = channelShareData.getShareInfo();

			// If either the donor or the share info is missing, the tap does nothing.
			if (donatorInfo == null || shareInfo == null) {
			} else {

				switch (shareState) {
				case shareDoingState:
					// 置顶操作
					String userId = donatorInfo.getUserId();
					// The pin request sends the donor's user id, the share id as text under "key"
					// and the login ticket. The activity also receives the state and the row
					// position.
					String ticket = ServiceUtil.getTicket(mContext);
					String shareId = shareInfo.getId() + "";

					HashMap<String, String> topParams = new HashMap<String, String>();
					topParams.put("userId", userId);
					topParams.put("key", shareId);
					topParams.put("ticket", ticket);

					((ShareListActivity) mContext).doPutShareToTopRequest(topParams, shareState, position);

					break;
				case shareJudgeDoingState:
					CommUtil.showToast(mContext, "审核中，不可以操作，");
					break;
				case shareJudgeFailedState:
					// 删除操作
					String userIdDel = donatorInfo.getUserId();
					String ticketDel = ServiceUtil.getTicket(mContext);
					String shareIdDel = shareInfo.getId() + "";
					// Deletion in states 3 and 4 builds the same parameters: user id, share id as
					// donationId, type "SHA" and the ticket.
					String typeDel = "SHA";

					HashMap<String, String> delParams = new HashMap<String, String>();
					delParams.put("userId", userIdDel);
					delParams.put("donationId", shareIdDel);
					delParams.put("type", typeDel);
					delParams.put("ticket", ticketDel);
					((ShareListActivity) mContext).doDeleteShareRequest(
							delParams, shareState, position);

					break;
				case shareDoneState:
					// 删除操作
					String userIdDel_1 = donatorInfo.getUserId();
					String ticketDel_1 = ServiceUtil.getTicket(mContext);
					String shareIdDel_1 = shareInfo.getId() + "";
					String typeDel_1 = "SHA";

					HashMap<String, String> delParams_1 = new HashMap<String, String>();
					delParams_1.put("userId", userIdDel_1);
					delParams_1.put("donationId", shareIdDel_1);
					delParams_1.put("type", typeDel_1);
					delParams_1.put("ticket", ticketDel_1);

					((ShareListActivity) mContext).doDeleteShareRequest(
							delParams_1, shareState, position);

					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 点击listItem进入详情页
	 */
	class OnItemClickEvent implements View.OnClickListener {

		private Context mContext;
		private ChannelShareData channelShareData;

		public OnItemClickEvent(Context context,
				ChannelShareData channelShareData) {
			this.mContext = context;
			this.channelShareData = channelShareData;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();

			// Taps on rows without donor or share info are ignored.
			ShareDonatorInfo donatorInfo = channelShareData.getDonatorInfo();
			ShareInfo shareInfo = channelShareData.getShareInfo();
			if (donatorInfo == null || shareInfo == null) {
				return;
			}
			String imgUrl = shareInfo.getFirstImg();
			String userimgUrl = donatorInfo.getImg();
			// This requires a numeric share id. Otherwise it throws.
			intent.putExtra("goodsId", Integer.parseInt(shareInfo.getId()));

			
				// String.valueOf turns the donation type into text so it can be compared with "8".
				// Type 8 opens BusinessDetailActivity and every other value opens
				// DetailMainActivity; each gets the share id as a string.
				String donationType = String.valueOf(shareInfo.getDonationType());
				//我的页面打开详情
				if("8".equals(donationType)){//商家详情页
					intent.setClass(mContext, BusinessDetailActivity.class);
					intent.putExtra("shareId",String.valueOf(shareInfo.getId()));
				}else{ //我的页面打开详情
					intent.setClass(mContext, DetailMainActivity.class);
					intent.putExtra("shareId",String.valueOf(shareInfo.getId()));
				}
			


			// 传递图片地址
			intent.putExtra("iconUrl", imgUrl);

			intent.putExtra("userIconUrl", userimgUrl);

			// Every detail launch from this list uses shareType 5 and request code 1, so the
			// result comes back to ShareListActivity under code 1.
			intent.putExtra("shareType", 5);

			((ShareListActivity) mContext).startActivityForResult(intent, 1);
		}
	}

	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		private ImageView iv_user_icon;
		private TextView tv_user_name;
		private LinearLayout ll_level_icon_layout;
		private TextView tv_status;
		private TextView tv_type;
		private TextView tv_title;
		private TextView tv_comment_num;
		private TextView tv_time;
		private RelativeLayout rl_function;
		private Button bt_function;

		private LinearLayout ll_judge_failed_reason;
		private TextView tv_judge_failed_reason;

		private RelativeLayout rl_share_icon;
		private ImageView iv_share_icon;
		private ProgressBar progress;
	}

}
