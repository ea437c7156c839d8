/*
 * Binds the open applicant list: each ApplyBean becomes a row with avatar, nickname, bid text and
 * a formatted application time. Child views are cached in a ViewHolder kept on the row tag and
 * refilled on each bind. Tapping an avatar opens HisCommunityActivity for any user other than the
 * signed-in one.
 */
package com.sf.sfshare.auctionshare.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.auctionshare.bean.ApplyBean;
import com.sf.sfshare.auctionshare.bean.AuctionUserInfo;
import com.sf.sfshare.community.activity.HisCommunityActivity;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

/*
 * 申请列表adapter
 */

public class AuctionRequestAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ApplyBean> dataList;

	public AuctionRequestAdapter(Context context,
			ArrayList<ApplyBean> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position index, not the bean.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View contentview, ViewGroup arg2) {
		ViewHolder holder;
		// Only a fresh row is inflated from auc_reqlist_item and has its views looked up; recycled
		// rows take the holder from the tag.
		if (contentview == null) {
			holder = new ViewHolder();
			contentview = LayoutInflater.from(context).inflate(
					R.layout.auc_reqlist_item, null);
			holder.img_userIcon = (ImageView) contentview
					.findViewById(R.id.img_userIcon);
			holder.tv_nickName = (TextView) contentview
					.findViewById(R.id.tv_nickName);
			holder.tv_auctionBean = (TextView) contentview
					.findViewById(R.id.tv_auctionBean);
			holder.tv_auctionDate = (TextView) contentview
					.findViewById(R.id.tv_auctionDate);
			contentview.setTag(holder);
		} else {
			holder = (ViewHolder) contentview.getTag();

		}

		ApplyBean applybean = dataList.get(position);
		final AuctionUserInfo aucUserInfo = applybean.getUserInfo();

		// Text, date and avatar are filled only when the bean carries user info.
		if (aucUserInfo != null) {

			holder.tv_nickName.setText(aucUserInfo.getNickName());
			holder.tv_auctionBean.setText(applybean.getAuctionBean());
			String create_time = applybean.getCreateTm();

			// ServiceUtil reformats the raw create time for display before it is shown.
			String date = ServiceUtil.parseHomeTimeShowFormat(create_time);
			holder.tv_auctionDate.setText(date);

			String img_url = applybean.getUserInfo().getImg();

			ServiceUtil.loadUserIconRound(img_url, holder.img_userIcon,
					R.drawable.share_rank_icon);

		}

		// The listener is rebuilt on each bind so that it captures this row's user info; with no
		// user info the tap does nothing.
		holder.img_userIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (aucUserInfo == null) {
					return;
				}
				// A tap on the viewer's own avatar has no effect, and any other user id is passed
				// as the "user_id" extra to HisCommunityActivity.
				String userId_this = ServiceUtil.getUserId(context);
				String userId_other = aucUserInfo.getUserId();
				if (userId_this.equals(userId_other)) {
					// own icon: nothing to open

				} else {
					String user_id = aucUserInfo.getUserId();
					Intent intent = new Intent();
					intent.setClass(context, HisCommunityActivity.class);
					intent.putExtra("user_id", user_id);
					context.startActivity(intent);
				}
			}
		});
		return contentview;
	}

	class ViewHolder {
		private ImageView img_userIcon;
		private TextView tv_nickName;
		private TextView tv_auctionBean;
		private TextView tv_auctionDate;

	}

	public ArrayList<ApplyBean> getDataList() {
		return dataList;
	}

	/**
	 * Swaps the list reference; rows refresh only after notifyDataSetChanged.
	 */
	public void setDataList(ArrayList<ApplyBean> dataList) {
		this.dataList = dataList;
	}

}
