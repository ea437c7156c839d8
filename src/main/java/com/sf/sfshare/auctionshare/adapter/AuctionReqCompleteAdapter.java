/*
 * Binds the finished-auction applicant list: each ApplyBean in dataList becomes one row showing
 * rank, nickname, avatar, bid text, truncated recommend value and city. The row whose isClosest is
 * "1" is highlighted as the winner, and every other row is greyed and labelled as failed. For the
 * winning row, reqstate and mIsMyself decide whether the send button is shown and enabled; both
 * must be set through their setters before rows are bound to take effect. Tapping the send button
 * forwards the row position to the registered OnSendListener, and tapping an avatar opens
 * HisCommunityActivity for any user other than the signed-in one.
 */
package com.sf.sfshare.auctionshare.adapter;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.auctionshare.bean.ApplyBean;
import com.sf.sfshare.auctionshare.bean.AuctionDetailAddress;
import com.sf.sfshare.auctionshare.bean.AuctionUserInfo;
import com.sf.sfshare.auctionshare.bean.AuctionapplyInfo;
import com.sf.sfshare.community.activity.HisCommunityActivity;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

/*
 * 申请列表adapter
 */

public class AuctionReqCompleteAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ApplyBean> dataList;
	private OnSendListener onSendListener;
	/**
	 * Whether the viewer owns the auction; it is read only for the winning row when reqstate is 9,
	 * where true shows the enabled send button.
	 */
	private boolean mIsMyself = false;
	/**
	 * Auction state code; it defaults to 0, which falls into the final else branch and hides the
	 * whole send area of the winning row.
	 */
	private int reqstate;
	
	public AuctionReqCompleteAdapter(Context context,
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
		// Returns the position itself rather than the bean; row data is reached through
		// getDataList().get(position).
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View contentview, ViewGroup arg2) {
		final ViewHolder holder;
		// Only a fresh row is inflated and has its child views looked up; a recycled row reuses
		// its ViewHolder from the tag, so each look set below is applied on every bind to replace
		// the previous row's look.
		if (contentview == null) {
			holder = new ViewHolder();
			contentview = LayoutInflater.from(context).inflate(
					R.layout.auc_reqlist_complet_item, null);
			holder.request_root = (LinearLayout) contentview
					.findViewById(R.id.request_root);
			holder.img_userIcon = (ImageView) contentview
					.findViewById(R.id.img_userIcon);
			holder.tv_nickName = (TextView) contentview
					.findViewById(R.id.tv_nickName);
			holder.tv_auctionBean = (TextView) contentview
					.findViewById(R.id.tv_auctionBean);

			holder.tv_recommendValue = (TextView) contentview
					.findViewById(R.id.tv_recommendValue);
			holder.tv_cityname = (TextView) contentview
					.findViewById(R.id.tv_cityname);
			holder.rl_send = (RelativeLayout) contentview
					.findViewById(R.id.rl_send);
			holder.tv_toSend = (TextView) contentview
					.findViewById(R.id.tv_toSend);
			holder.tv_bidd_similar = (TextView) contentview
					.findViewById(R.id.tv_bidd_similar);
			holder.tv_randId = (TextView) contentview
					.findViewById(R.id.tv_randId);
			holder.btn_status = (Button) contentview
					.findViewById(R.id.btn_status);

			contentview.setTag(holder);
		} else {
			holder = (ViewHolder) contentview.getTag();

		}

		final ApplyBean applybean = dataList.get(position);
		final AuctionUserInfo aucUserInfo = applybean.getUserInfo();
		AuctionapplyInfo appyinfo = applybean.getApplyInfo();
		String isclosest = applybean.getIsClosest();
		appyinfo.getFlag();
		// The closest bid wins: it gets a tinted background, the similar-bid label, a red rank
		// number and the send area, and the nested branch then picks the send button state from
		// reqstate.
		if (isclosest.equals("1")) {
			holder.request_root.setBackgroundColor(Color
					.parseColor("#efe3d9"));
			holder.tv_bidd_similar.setVisibility(View.VISIBLE);
			holder.tv_randId
					.setTextColor(Color.parseColor("#d0021b"));
			holder.rl_send.setVisibility(View.VISIBLE);
			// State 9: only the owner (mIsMyself true) gets an enabled, visible send button with
			// the red outline; anyone else has it disabled and gone.
			if (reqstate == 9) {
				holder.btn_status.setBackgroundColor(Color
						.parseColor("#E83A16"));
				holder.btn_status.setText("竞拍成功");
				if (mIsMyself){
					holder.tv_toSend.setEnabled(true);
					holder.tv_toSend.setBackgroundResource(R.drawable.auction_send_shape);
					holder.tv_toSend.setTextColor(Color
							.parseColor("#d0021b"));
					holder.tv_toSend.setVisibility(View.VISIBLE);
				}else{
					holder.tv_toSend.setEnabled(false);
					holder.tv_toSend.setBackgroundResource(R.drawable.auction_send_disable);
					holder.tv_toSend.setTextColor(Color
							.parseColor("#cccccc"));
					holder.tv_toSend.setVisibility(View.GONE);
					
				}
			} else if (reqstate == 2) {
				// States 2 and 10 keep the send area visible but disable and hide the button
				// inside it.
				holder.btn_status.setBackgroundColor(Color
						.parseColor("#E83A16"));
				holder.btn_status.setText("竞拍成功");
				holder.tv_toSend.setEnabled(false);
				holder.tv_toSend.setBackgroundResource(R.drawable.auction_send_disable);
				holder.tv_toSend.setTextColor(Color.parseColor("#cccccc"));
				holder.tv_toSend.setVisibility(View.GONE);
				
				
				
			} else if (reqstate == 10) {
				holder.btn_status.setBackgroundColor(Color
						.parseColor("#E83A16"));
				holder.btn_status.setText("竞拍成功");
				holder.tv_toSend.setEnabled(false);
				holder.tv_toSend.setBackgroundResource(R.drawable.auction_send_disable);
				holder.tv_toSend.setTextColor(Color.parseColor("#cccccc"));
				holder.tv_toSend.setVisibility(View.GONE);
			}else{
				// Any other state, including the default 0, hides the whole send area rather than
				// just the button.
				holder.btn_status.setBackgroundColor(Color
						.parseColor("#E83A16"));
				holder.btn_status.setText("竞拍成功");
				holder.tv_toSend.setEnabled(false);
				holder.rl_send.setVisibility(View.GONE);
			}

			
			
			
			
			
		} else {
			// Losing rows get a transparent background, a similar-bid label that is hidden but
			// still takes up space (INVISIBLE), a grey rank and a grey failed badge.
			holder.request_root.setBackgroundColor(Color.TRANSPARENT);
			holder.tv_bidd_similar.setVisibility(View.INVISIBLE);
			holder.tv_randId.setTextColor(Color.parseColor("#b0b0b0"));
			holder.rl_send.setVisibility(View.GONE);
			holder.btn_status.setBackgroundColor(Color
					.parseColor("#7a7a7a"));
			holder.btn_status.setText("竞拍失败");
		}

		// Rank is 1-based in list order, so position 0 shows "1"; the order of dataList is the
		// ranking shown.
		holder.tv_randId.setText(position + 1 + "");
		if (aucUserInfo != null) {

			holder.tv_nickName.setText(aucUserInfo.getNickName());
			holder.tv_auctionBean.setText(applybean.getAuctionBean());

			String img_url = applybean.getUserInfo().getImg();

			ServiceUtil.loadUserIconRound(img_url, holder.img_userIcon,
					R.drawable.share_rank_icon);

			// The recommend value text is parsed as a float and cast to int, which truncates
			// toward zero, so "87.9" shows as 87; text that is not a number throws
			// NumberFormatException.
			holder.tv_recommendValue.setText((int) Float.parseFloat(applybean
					.getRecommendValue())
					+ "");
		}
		AuctionDetailAddress detailAddress = applybean.getApplyInfo()
				.getDetailAddress();
		if (detailAddress != null) {
			holder.tv_cityname.setText(detailAddress.getCityName());

		}
		// A new listener is attached on every bind, so a recycled row reports its current position
		// and not the one it was inflated for.
		holder.tv_toSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onSendListener.sendMsg(position);
			}
		});
		holder.img_userIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (aucUserInfo == null) {
					return;
				}
				// The signed-in user id is compared with the row's user id: an equal id does
				// nothing, and any other id opens that user's community page, passing the id under
				// the "user_id" extra.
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

	/**
	 * Caches a row's child views; it is kept as the row's tag so findViewById runs only once per
	 * inflated row.
	 */
	class ViewHolder {
		private LinearLayout request_root;
		private ImageView img_userIcon;
		private TextView tv_nickName;
		private TextView tv_auctionBean;
		private TextView tv_recommendValue;
		private TextView tv_cityname;
		private RelativeLayout rl_send;
		private TextView tv_toSend;
		private TextView tv_bidd_similar;
		private TextView tv_randId;
		private Button btn_status;

	}

	public ArrayList<ApplyBean> getDataList() {
		return dataList;
	}

	/**
	 * Only the list reference is replaced; rows are redrawn after notifyDataSetChanged.
	 */
	public void setDataList(ArrayList<ApplyBean> dataList) {
		this.dataList = dataList;
	}



	/**
	 * 开始发送分享消息  接口
	 *
	 */
	public interface OnSendListener {

		/**
		 * Called with the adapter position of the row whose send button was tapped.
		 */
		void sendMsg(int position);
	}



	public OnSendListener getOnSendListener() {
		return onSendListener;
	}



	/**
	 * The send button's click handler calls this listener directly, so it is set before rows can
	 * be tapped.
	 */
	public void setOnSendListener(OnSendListener onSendListener) {
		this.onSendListener = onSendListener;
	}


	public boolean ismIsMyself() {
		return mIsMyself;
	}

	public void setmIsMyself(boolean mIsMyself) {
		this.mIsMyself = mIsMyself;
	}

	public int getReqstate() {
		return reqstate;
	}

	/**
	 * Only rows bound after this call use the new state.
	 */
	public void setReqstate(int reqstate) {
		this.reqstate = reqstate;
	}
}
