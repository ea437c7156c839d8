/*
 * Lists the user's goods applications in one state and lets them be cancelled, deleted or opened.
 * The state passed to the constructor fixes, for the adapter's life, both the label of the
 * edit-mode button and which request its click sends. Rows show title, reason, formatted creation
 * time and an icon, and setEditStatus toggles the button row for all rows at once. Both click
 * handlers cast the context to ApplyListActivity, which performs the cancel or delete request and
 * receives the detail screen's result, so the adapter must be built with that activity.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.ApplyListActivity;
import com.sf.sfshare.bean.GoodsInfoBean;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.trial.activity.BusinessDetailActivity;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ApplyListAdapter extends BaseAdapter {
	
	private ArrayList<GoodsInfoBean> applyList;
	private Context mContext;
	private boolean mIsEditing = false;
	private LayoutInflater inflater;
	private AsyncImageLoader mImageLoader;

	/**
	 * These four codes are the accepted values of applyState; any other value leaves the button
	 * text unset and makes its click do nothing.
	 */
	private final int applyDoingState = 1;
	private final int applySuccessState = 2;
	private final int applyFailedState = 3;
	private final int applyImperfectState = 4;
	private int applyState;
	
	public ApplyListAdapter(Context mContext,int applyState) {
		this.mContext = mContext;
		this.applyState = applyState;
		mImageLoader = new AsyncImageLoader();
		inflater = LayoutInflater.from(mContext);
	}

	public void setData(ArrayList<GoodsInfoBean> applyList) {
		this.applyList = applyList;
		notifyDataSetChanged();
	}

	/**
	 * Redraws all rows so each one shows or hides its function button according to the new flag.
	 */
	public void setEditStatus(boolean isEditing) {
		mIsEditing = isEditing;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return applyList == null ? 0 : applyList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		GoodsInfoBean goodsInfoBean = applyList.get(position);

		ViewHolder viewHolder;
		if (null == contentView) {
			viewHolder = new ViewHolder();
			contentView = inflater.inflate(R.layout.item_share_list_item, null);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		viewHolder.iv_goodsIcon = (ImageView) contentView.findViewById(R.id.iv_goodsicon);
		viewHolder.tv_title = (TextView) contentView.findViewById(R.id.tv_share_title);
		viewHolder.tv_createTm = (TextView) contentView.findViewById(R.id.tv_createTm);
		viewHolder.tv_goodsIntro = (TextView) contentView.findViewById(R.id.tv_goodsIntro);
		viewHolder.rl_function = (RelativeLayout) contentView.findViewById(R.id.rl_function);
		viewHolder.bt_function = (Button) contentView.findViewById(R.id.bt_function);
		// In edit mode the button's label and listener are set on every bind, since the listener
		// holds this row's position and bean.
		if (mIsEditing) {
			viewHolder.rl_function.setVisibility(View.VISIBLE);
			viewHolder.bt_function.setVisibility(View.VISIBLE);
			setFunctionButton(viewHolder.bt_function);
			viewHolder.bt_function.setOnClickListener(new OnClickEvent(mContext, position, goodsInfoBean));
		} else {
			viewHolder.rl_function.setVisibility(View.GONE);
		}
		viewHolder.tv_title.setText(goodsInfoBean.getTitle());
		viewHolder.tv_goodsIntro.setText(goodsInfoBean.getReason());
		viewHolder.tv_createTm.setText(ServiceUtil.parseHomeTimeShowFormat(goodsInfoBean.getCreateTm()));		
		// A null drawable from the loader falls back to the icon_nomal background.
		mImageLoader.loadDrawable(goodsInfoBean.getIconUrl(), viewHolder.iv_goodsIcon,
				new AsyncImageLoader.ImageCallBack() {
					public void imageLoaded(String imageUrl, Drawable imageDrawable, ImageView imgView) {
						if (null != imageDrawable) {
							imgView.setBackgroundDrawable(imageDrawable);
						} else {
							imgView.setBackgroundResource(R.drawable.icon_nomal);
						}
					}
				});			
		contentView.setOnClickListener(new OnItemClickEvent(mContext, goodsInfoBean));
		return contentView;
	}

	/**
	 * States 1 and 4 label the button as cancel, and states 2 and 3 as delete, matching the
	 * request OnClickEvent sends for the same state.
	 */
	private void setFunctionButton(Button bt_function) {
		switch (applyState) {
		case applyDoingState:
			bt_function.setText(R.string.cancel);
			break;
		case applySuccessState:
			bt_function.setText(R.string.delete_text);
			break;
		case applyFailedState:
			bt_function.setText(R.string.delete_text);
			break;
		case applyImperfectState:
			bt_function.setText(R.string.cancel);
			break;
		default:
			break;
		}
	}

	class ViewHolder {
		private ImageView iv_goodsIcon;
		private TextView tv_title;
		private TextView tv_createTm;
		private TextView tv_goodsIntro;
		private RelativeLayout rl_function;
		private Button bt_function;
	}

	class OnClickEvent implements View.OnClickListener {
		private Context mContext;
		private int position;
		private GoodsInfoBean goodsInfoBean;

		public OnClickEvent(Context mContext, int position, GoodsInfoBean goodsInfoBean) {
			this.mContext = mContext;
			this.position = position;
			this.goodsInfoBean = goodsInfoBean;
		}

		@Override
		public void onClick(View view) {
			// Every branch sends the current user id, the ticket and type "APP"; the branches
			// differ in which id is sent and which activity method runs.
			String userId = "";
			String donationId = "";
			String type = "";
			String ticket = "";
			switch (applyState) {
			// Cancelling sends the application id under key "id" with state "3", then calls
			// doCancelApplyRequest with the adapter's state and this row's position.
			case applyDoingState:									
				userId = ServiceUtil.getUserId(mContext);
				ticket = ServiceUtil.getTicket(mContext);
				donationId = goodsInfoBean.getApplicationId()+"";
				type = "APP";

				HashMap<String, String> params_01 = new HashMap<String, String>();
				params_01.put("userId", userId);
				params_01.put("id", donationId);
				params_01.put("type", type);
				params_01.put("ticket", ticket);
				params_01.put("state", "3");
				
				((ApplyListActivity) mContext).doCancelApplyRequest(params_01, applyState, position);	
				break;
			// Deleting sends the donation id under key "donationId" and no state, and goes to
			// doDeleteApplyRequest instead.
			case applySuccessState:
				userId = ServiceUtil.getUserId(mContext);
				ticket = ServiceUtil.getTicket(mContext);
				donationId = goodsInfoBean.getDonationId()+"";
				type = "APP";

				HashMap<String, String> params_02 = new HashMap<String, String>();
				params_02.put("userId", userId);
				params_02.put("donationId", donationId);
				params_02.put("type", type);
				params_02.put("ticket", ticket);
				((ApplyListActivity) mContext).doDeleteApplyRequest(params_02, applyState, position);	
				break;
			case applyFailedState:
				userId = ServiceUtil.getUserId(mContext);
				ticket = ServiceUtil.getTicket(mContext);
				donationId = goodsInfoBean.getDonationId()+"";
				type = "APP";

				HashMap<String, String> params_03 = new HashMap<String, String>();
				params_03.put("userId", userId);
				params_03.put("donationId", donationId);
				params_03.put("type", type);
				params_03.put("ticket", ticket);
				((ApplyListActivity) mContext).doDeleteApplyRequest(params_03, applyState, position);
				break;
			// Same request as the in-progress case: application id, state "3",
			// doCancelApplyRequest.
			case applyImperfectState:
				userId = ServiceUtil.getUserId(mContext);
				ticket = ServiceUtil.getTicket(mContext);
				donationId = goodsInfoBean.getApplicationId()+"";
				type = "APP";

				HashMap<String, String> params_04 = new HashMap<String, String>();
				params_04.put("userId", userId);
				params_04.put("id", donationId);
				params_04.put("type", type);
				params_04.put("ticket", ticket);
				params_04.put("state", "3");				
				((ApplyListActivity) mContext).doCancelApplyRequest(params_04, applyState, position);
				break;		
			}
		}
	}

	/**
	 * Opens the detail screen for a row in any state, whether or not edit mode is on.
	 */
	class OnItemClickEvent implements View.OnClickListener {
		private Context mContext;
		private GoodsInfoBean goodsInfoBean;

		public OnItemClickEvent(Context mContext, GoodsInfoBean goodsInfoBean) {
			this.mContext = mContext;
			this.goodsInfoBean = goodsInfoBean;
		}

		@Override
		public void onClick(View view) {
			// The detail screen is started for a result with request code 1, so its result arrives
			// in ApplyListActivity.onActivityResult.
			Intent intent = new Intent();
			
			String iconUrl = goodsInfoBean.getIconUrl();
			String userIconUrl = goodsInfoBean.getUserIconUrl();
			
			intent.putExtra("goodsId", goodsInfoBean.getId());
			String donationType = goodsInfoBean.getDonationTypeStr();
			
			// Donation type "8" opens BusinessDetailActivity, and any other value, including null,
			// opens DetailMainActivity; both receive the donation id as shareId.
			if("8".equals(donationType)){
				intent.setClass(mContext, BusinessDetailActivity.class);
				intent.putExtra("shareId", goodsInfoBean.getDonationId()+"");
		    }else{
		    	intent.setClass(mContext, DetailMainActivity.class);
				intent.putExtra("shareId", goodsInfoBean.getDonationId()+"");
		    }			
			
			// Both screens also get the icon URLs, a fixed shareType of 3 and the whole bean as
			// goodsData.
			intent.putExtra("iconUrl", iconUrl);
			intent.putExtra("userIconUrl", userIconUrl);
			intent.putExtra("shareType", 3);	
			intent.putExtra("goodsData", goodsInfoBean);	
			((ApplyListActivity) mContext).startActivityForResult(intent,1);						
		}
	}
}
