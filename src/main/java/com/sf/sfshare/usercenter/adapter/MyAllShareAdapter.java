/*
 * Builds the rows of a user's share list, choosing a layout and texts for each row from the row
 * bean's state string, its flag and its share info. getView sends each bean through
 * dealStateContentView, which parses the state and hands off to one loader per state; the
 * in-progress and finished states branch again on the bean's flag. Every loader inflates a fresh
 * row, fills the ViewHolder passed down from getView, and fills the time, title and image the same
 * way. Taps are not handled here: each row and each function button gets an OnClickEvent that
 * posts a Message with the bean to the Handler given at construction.
 */
package com.sf.sfshare.usercenter.adapter;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.controls.CountdownControl;
import com.sf.sfshare.controls.ExpandableLayout;
import com.sf.sfshare.usercenter.bean.MyShareListBean;
import com.sf.sfshare.usercenter.bean.ShareInfoBean;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

/**
 * Row states drive everything: a row's look and its click messages depend only on the
 * MyShareListBean at that position, so callers change rows by calling setData with new beans.
 */
public class MyAllShareAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<MyShareListBean> mMyShareListBeanList;
	/**
	 * Receives every click as a Message whose what is one of the OnClickEvent constants and whose
	 * obj is the tapped bean; the owner of this Handler decides what each tap does.
	 */
	private Handler mHandler;
	/**
	 * These flags share their values with OnClickEvent's WAIT_SELECT_APPLICANT_STATE,
	 * WAIT_SEND_STATE and WAIT_EVALUATION_STATE (1, 2, 3), but the code keeps them apart: flags
	 * pick a layout, the OnClickEvent constants pick the message what.
	 */
	private final int FLAG_SELECT_APPLICANT = 1;
	private final int FLAG_WAIT_SEND = 2;
	private final int FLAG_WAIT_EVALUATION = 3;

	public MyAllShareAdapter(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Keeps the caller's list by reference, so later edits to that list reach the rows only after
	 * another setData or notifyDataSetChanged.
	 */
	public void setData(ArrayList<MyShareListBean> myShareListBeanList) {
		mMyShareListBeanList = myShareListBeanList;
		notifyDataSetChanged();
	}

	/**
	 * Reports 0 until setData gives a list, so the ListView asks for no rows before data arrives.
	 */
	@Override
	public int getCount() {
		return null == mMyShareListBeanList ? 0 : mMyShareListBeanList.size();
	}

	/**
	 * Indexes the list set by setData directly; position comes from the ListView and stays below
	 * getCount.
	 */
	@Override
	public Object getItem(int position) {
		return mMyShareListBeanList.get(position);
	}

	/**
	 * The row position doubles as its id, so ids are not stable across setData calls that reorder
	 * beans.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The convertView passed in is replaced, not reused: a new row is inflated on every call,
	 * because rows of different states use different layouts and child sets.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyShareListBean myShareListBean = mMyShareListBeanList.get(position);

		// A new holder per row; the loaders fill only the fields their layout has, so fields such
		// as tv_function stay null on rows that lack them.
		ViewHolder viewHolder = new ViewHolder();
		convertView = dealStateContentView(myShareListBean, position,
				viewHolder);
		convertView.setTag(viewHolder);
		// The whole row posts DEFAULT_STATE with its bean; function buttons set their own
		// listeners, which take the tap before it reaches the row.
		convertView.setOnClickListener(new OnClickEvent(myShareListBean,
				OnClickEvent.DEFAULT_STATE));
		return convertView;
	}

	/**
	 * Maps the bean's state to a loader. A null bean or a bean without share info yields null, as
	 * does any state with no case here.
	 */
	private View dealStateContentView(MyShareListBean myShareListBean,
			final int position, ViewHolder viewHolder) {

		View convertView = null;

		if (null != myShareListBean) {
			ShareInfoBean shareInfoBean = myShareListBean.getShareInfoBean();
			String stateStr = myShareListBean.getState();
			// A null or blank state string counts as 0, so it takes the same path as state "0".
			// The string is trimmed before parsing, so " 1 " gives 1; text that is not an integer
			// makes Integer.parseInt throw NumberFormatException.
			int state = 0;
			if (null != stateStr && !"".equals(stateStr.trim())) {
				state = Integer.parseInt(stateStr.trim());
			}

			if (null != shareInfoBean) {

				shareInfoBean.getDonationType();

				// Example: state "1" with flag 1 gives the wait-select-applicant row; state "2"
				// with flag 3 gives the wait-evaluation row; state "3" gives the cancelled row
				// with a delete button bound to this position.
				switch (state) {
				case 0:// 发布审核中
					convertView = loadAuditContentView(myShareListBean,
							viewHolder);
					break;
				case 1:// 进行中
					convertView = loadDoingContentView(myShareListBean,
							viewHolder);
					break;
				case 2:// 已结束
					convertView = LoadFinishContentView(myShareListBean,
							viewHolder);
					break;
				case 3:// 撤销
					convertView = loadCancelContentView(myShareListBean,
							position, viewHolder);
					break;
				case 4:// 发布失败
					convertView = loadAuditFailContentView(myShareListBean,
							position, viewHolder);
					break;
				case 8:// 资料待完善
					convertView = loadImperfectContentView(myShareListBean,
							viewHolder);
					break;
				// States 9 and 10 reuse the finished-state loader, so they also branch on the
				// bean's flag.
				case 9:
					convertView = LoadFinishContentView(myShareListBean,
							viewHolder);
					break;
				case 10:
					convertView = LoadFinishContentView(myShareListBean,
							viewHolder);
					break;
				}
			}
		}

		return convertView;
	}

	// 审批中
	private View loadAuditContentView(MyShareListBean myShareListBean,
			ViewHolder viewHolder) {
		ShareInfoBean shareInfoBean = myShareListBean.getShareInfoBean();
		// The inflater gets a null parent, so the ListView applies its own layout params when it
		// adds the row.
		View convertView = inflater.inflate(R.layout.item_my_all_share_item,
				null);
		viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		viewHolder.tv_share_state = (TextView) convertView
				.findViewById(R.id.tv_share_state);
		viewHolder.iv_goods_icon = (ImageView) convertView
				.findViewById(R.id.iv_goods_icon);
		viewHolder.tv_title = (TextView) convertView
				.findViewById(R.id.tv_title);

		viewHolder.tv_share_state.setText("审批中");

		if (null != shareInfoBean) {

			viewHolder.tv_time.setText(ServiceUtil
					.parseSimpleDateShowFormat(shareInfoBean.getCreateTm()));
			viewHolder.tv_title.setText(shareInfoBean.getTitle());

			String firstImg = shareInfoBean.getFirstImg();
			// A null or blank image URL falls back to the bundled default icon; any other value is
			// passed to ServiceUtil.loadGoodsImage for the icon view.
			if (null == firstImg || "".equals(firstImg.trim())) {// 为空：加载默认图片
				viewHolder.iv_goods_icon
						.setImageResource(R.drawable.icon_nomal);
			} else {// 不为空：加载图片

				ServiceUtil.loadGoodsImage(firstImg, viewHolder.iv_goods_icon);
			}
		}
		return convertView;
	}

	// 进行中
	private View loadDoingContentView(MyShareListBean myShareListBean,
			ViewHolder viewHolder) {
		// Only flag 1 (FLAG_SELECT_APPLICANT) changes the in-progress layout; every other flag
		// gets the default in-progress row.
		int flag = myShareListBean.getFlag();

		View convertView = null;

		if (FLAG_SELECT_APPLICANT == flag) {// 待选申请人
			convertView = loadWaitSelectApplicantContentView(myShareListBean,
					viewHolder);
		} else {
			convertView = loadDoingDefaultContentView(myShareListBean,
					viewHolder);
		}

		return convertView;
	}

	// 默认
	private View loadDoingDefaultContentView(MyShareListBean myShareListBean,
			ViewHolder viewHolder) {
		// Besides the shared fields, this layout also holds the auction-time strip and the
		// countdown view; both are looked up even when the share is not an auction.
		ShareInfoBean shareInfoBean = myShareListBean.getShareInfoBean();
		View convertView = inflater.inflate(R.layout.item_my_all_share_item,
				null);
		viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		viewHolder.tv_share_state = (TextView) convertView
				.findViewById(R.id.tv_share_state);
		viewHolder.iv_goods_icon = (ImageView) convertView
				.findViewById(R.id.iv_goods_icon);
		viewHolder.tv_title = (TextView) convertView
				.findViewById(R.id.tv_title);
		viewHolder.ll_auction_time = (LinearLayout) convertView
				.findViewById(R.id.ll_auction_time);
		viewHolder.countdownControl = (CountdownControl) convertView
				.findViewById(R.id.countdownControl);

		if (null != shareInfoBean) {

			viewHolder.tv_time.setText(ServiceUtil
					.parseSimpleDateShowFormat(shareInfoBean.getCreateTm()));
			viewHolder.tv_title.setText(shareInfoBean.getTitle());

			String firstImg = shareInfoBean.getFirstImg();
			if (null == firstImg || "".equals(firstImg.trim())) {// 为空：加载默认图片
				viewHolder.iv_goods_icon
						.setImageResource(R.drawable.icon_nomal);
			} else {// 不为空：加载图片

				ServiceUtil.loadGoodsImage(firstImg, viewHolder.iv_goods_icon);
			}

			// Donation type 9 (auction) starts the countdown from the bean's auction end time and
			// shows the strip; any other type hides the strip, so the countdown inside it is never
			// started.
			int donationType = shareInfoBean.getDonationType();
			switch (donationType) {
			case 9:// 竞拍
				viewHolder.tv_share_state.setText("成功发布竞拍分享");

				viewHolder.countdownControl.initView(
						myShareListBean.getAuctionEndTime(), 0);
				viewHolder.countdownControl.setVisibility(View.VISIBLE);
				viewHolder.ll_auction_time.setVisibility(View.VISIBLE);
				break;

			default:
				viewHolder.tv_share_state.setText("成功发布分享");

				viewHolder.ll_auction_time.setVisibility(View.GONE);
				break;
			}

		}

		return convertView;
	}

	// 待选申请人
	private View loadWaitSelectApplicantContentView(
			MyShareListBean myShareListBean, ViewHolder viewHolder) {
		ShareInfoBean shareInfoBean = myShareListBean.getShareInfoBean();
		// The wait-select-applicant row uses its own layout, whose function button posts
		// WAIT_SELECT_APPLICANT_STATE.
		View convertView = inflater.inflate(
				R.layout.item_my_wait_select_applicant_list_item, null);
		viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		viewHolder.tv_share_state = (TextView) convertView
				.findViewById(R.id.tv_share_state);
		viewHolder.iv_goods_icon = (ImageView) convertView
				.findViewById(R.id.iv_goods_icon);
		viewHolder.tv_title = (TextView) convertView
				.findViewById(R.id.tv_title);
		viewHolder.tv_function = (TextView) convertView
				.findViewById(R.id.tv_function);

		if (null != shareInfoBean) {

			viewHolder.tv_time.setText(ServiceUtil
					.parseSimpleDateShowFormat(shareInfoBean.getCreateTm()));
			viewHolder.tv_title.setText(shareInfoBean.getTitle());

			String firstImg = shareInfoBean.getFirstImg();
			if (null == firstImg || "".equals(firstImg.trim())) {// 为空：加载默认图片
				viewHolder.iv_goods_icon
						.setImageResource(R.drawable.icon_nomal);
			} else {// 不为空：加载图片

				ServiceUtil.loadGoodsImage(firstImg, viewHolder.iv_goods_icon);
			}
		}

		// The button listener is set even when the share info is null, unlike the delete button in
		// the cancelled and failed rows.
		viewHolder.tv_function
				.setOnClickListener(new OnClickEvent(myShareListBean,
						OnClickEvent.WAIT_SELECT_APPLICANT_STATE));
		return convertView;
	}

	// 撤销
	private View loadCancelContentView(MyShareListBean myShareListBean,
			int position, ViewHolder viewHolder) {
		ShareInfoBean shareInfoBean = myShareListBean.getShareInfoBean();
		View convertView = inflater.inflate(R.layout.item_my_all_share_item,
				null);
		viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		viewHolder.tv_share_state = (TextView) convertView
				.findViewById(R.id.tv_share_state);
		viewHolder.iv_goods_icon = (ImageView) convertView
				.findViewById(R.id.iv_goods_icon);
		viewHolder.tv_title = (TextView) convertView
				.findViewById(R.id.tv_title);

		viewHolder.tv_function = (TextView) convertView
				.findViewById(R.id.tv_function);
		viewHolder.tv_reason = (TextView) convertView
				.findViewById(R.id.tv_reason);
		viewHolder.v_divider = convertView.findViewById(R.id.v_divider);
		// In the shared row layout the reason text, function button and divider are switched on
		// here, so the cancelled row shows the fixed reason text and a function button.
		viewHolder.tv_reason.setVisibility(View.VISIBLE);

		viewHolder.tv_share_state.setText("发布被撤销");
		viewHolder.tv_reason.setText("你已取消本次分享");

		viewHolder.tv_function.setVisibility(View.VISIBLE);
		viewHolder.v_divider.setVisibility(View.VISIBLE);

		// The state label is greyed with #999999, as in the failed and finished rows.
		viewHolder.tv_share_state.setTextColor(Color.parseColor("#999999"));

		if (null != shareInfoBean) {

			viewHolder.tv_time.setText(ServiceUtil
					.parseSimpleDateShowFormat(shareInfoBean.getCreateTm()));
			viewHolder.tv_title.setText(shareInfoBean.getTitle());

			String firstImg = shareInfoBean.getFirstImg();
			if (null == firstImg || "".equals(firstImg.trim())) {// 为空：加载默认图片
				viewHolder.iv_goods_icon
						.setImageResource(R.drawable.icon_nomal);
			} else {// 不为空：加载图片

				ServiceUtil.loadGoodsImage(firstImg, viewHolder.iv_goods_icon);
			}

			// The delete button is wired only when share info exists; its message carries this
			// row's position in arg1 as well as the bean.
			viewHolder.tv_function.setOnClickListener(new OnClickEvent(
					myShareListBean, OnClickEvent.DELETE_SHARE, position));
		}

		return convertView;
	}

	// 发布失败
	private View loadAuditFailContentView(MyShareListBean myShareListBean,
			int position, ViewHolder viewHolder) {
		ShareInfoBean shareInfoBean = myShareListBean.getShareInfoBean();
		View convertView = inflater.inflate(R.layout.item_my_all_share_item,
				null);
		viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		viewHolder.tv_share_state = (TextView) convertView
				.findViewById(R.id.tv_share_state);
		viewHolder.iv_goods_icon = (ImageView) convertView
				.findViewById(R.id.iv_goods_icon);
		viewHolder.tv_title = (TextView) convertView
				.findViewById(R.id.tv_title);
		viewHolder.tv_function = (TextView) convertView
				.findViewById(R.id.tv_function);

		viewHolder.v_divider = convertView.findViewById(R.id.v_divider);

		// The failure block, its header, arrow, reason box and reason text are looked up only for
		// this state; other rows leave these holder fields null.
		viewHolder.ll_share_fail = (LinearLayout) convertView
				.findViewById(R.id.ll_share_fail);
		viewHolder.ll_share_hint = (LinearLayout) convertView
				.findViewById(R.id.ll_share_hint);
		viewHolder.iv_arrow = (ImageView) convertView
				.findViewById(R.id.iv_arrow);
		viewHolder.ll_fail_reason = (LinearLayout) convertView
				.findViewById(R.id.ll_fail_reason);
		viewHolder.tv_fail_reason = (TextView) convertView
				.findViewById(R.id.tv_fail_reason);

		viewHolder.tv_function.setVisibility(View.VISIBLE);
		viewHolder.v_divider.setVisibility(View.VISIBLE);

		viewHolder.tv_share_state.setText("发布失败");
		viewHolder.tv_share_state.setTextColor(Color.parseColor("#999999"));

		viewHolder.ll_share_fail.setVisibility(View.VISIBLE);

		// Touching the failure header turns its arrow through OnViewTouchEvent. The listener is
		// set before the null check on the share info, so the arrow turns even when no reason is
		// filled.
		viewHolder.ll_share_hint.setOnTouchListener(new OnViewTouchEvent(
				mContext, viewHolder.iv_arrow));

		if (null != shareInfoBean) {

			viewHolder.tv_time.setText(ServiceUtil
					.parseSimpleDateShowFormat(shareInfoBean.getCreateTm()));
			viewHolder.tv_title.setText(shareInfoBean.getTitle());

			String firstImg = shareInfoBean.getFirstImg();
			if (null == firstImg || "".equals(firstImg.trim())) {// 为空：加载默认图片
				viewHolder.iv_goods_icon
						.setImageResource(R.drawable.icon_nomal);
			} else {// 不为空：加载图片

				ServiceUtil.loadGoodsImage(firstImg, viewHolder.iv_goods_icon);
			}

			// A null or blank approval reason shows the fixed fallback text; any other value is
			// shown trimmed.
			String approvaReason = shareInfoBean.getApprovaReason();
			if(null == approvaReason || "".equals(approvaReason.trim())){
				viewHolder.tv_fail_reason.setText("原因未列明，如有疑问请联系星河客服");
			}else{
				viewHolder.tv_fail_reason.setText(approvaReason.trim());
			}

			// A new ExpandableLayout is built for each inflated row, pairing the header with the
			// reason box.
			ExpandableLayout expandableLayout = new ExpandableLayout(
					viewHolder.ll_share_hint, viewHolder.ll_fail_reason);
			expandableLayout.init(mContext);

			// As in the cancelled row, the delete button carries the position, and it is wired
			// only when share info exists.
			viewHolder.tv_function.setOnClickListener(new OnClickEvent(
					myShareListBean, OnClickEvent.DELETE_SHARE, position));
		}

		return convertView;
	}

	// 资料待完善
	private View loadImperfectContentView(MyShareListBean myShareListBean,
			ViewHolder viewHolder) {
		ShareInfoBean shareInfoBean = myShareListBean.getShareInfoBean();
		View convertView = inflater.inflate(R.layout.item_my_all_share_item,
				null);
		viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		viewHolder.tv_share_state = (TextView) convertView
				.findViewById(R.id.tv_share_state);
		viewHolder.iv_goods_icon = (ImageView) convertView
				.findViewById(R.id.iv_goods_icon);
		viewHolder.tv_title = (TextView) convertView
				.findViewById(R.id.tv_title);

		viewHolder.tv_share_state.setText("资料待完善");

		if (null != shareInfoBean) {

			viewHolder.tv_time.setText(ServiceUtil
					.parseSimpleDateShowFormat(shareInfoBean.getCreateTm()));
			viewHolder.tv_title.setText(shareInfoBean.getTitle());

			String firstImg = shareInfoBean.getFirstImg();
			if (null == firstImg || "".equals(firstImg.trim())) {// 为空：加载默认图片
				viewHolder.iv_goods_icon
						.setImageResource(R.drawable.icon_nomal);
			} else {// 不为空：加载图片

				ServiceUtil.loadGoodsImage(firstImg, viewHolder.iv_goods_icon);
			}
		}

		return convertView;
	}

	// 结束
	private View LoadFinishContentView(MyShareListBean myShareListBean,
			ViewHolder viewHolder) {
		// Flag 2 gives the wait-send row and flag 3 the wait-evaluation row; every other flag,
		// including 1, gives the default finished row.
		int flag = myShareListBean.getFlag();

		View convertView = null;

		switch (flag) {
		case FLAG_WAIT_SEND:// 待寄货
			convertView = loadWaitSendContentView(myShareListBean, viewHolder);
			break;
		case FLAG_WAIT_EVALUATION:// 待评价
			convertView = loadWaitEvaluationContentView(myShareListBean,
					viewHolder);
			break;
		default:
			convertView = loadFinishDefaultContentView(myShareListBean,
					viewHolder);
			break;
		}

		return convertView;
	}

	// 待寄货
	private View loadWaitSendContentView(MyShareListBean myShareListBean,
			ViewHolder viewHolder) {
		ShareInfoBean shareInfoBean = myShareListBean.getShareInfoBean();
		// The wait-send row has its own layout; its button posts WAIT_SEND_STATE whether or not
		// share info exists.
		View convertView = inflater.inflate(R.layout.item_my_wait_send_list_item,
				null);
		viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		viewHolder.tv_share_state = (TextView) convertView
				.findViewById(R.id.tv_share_state);
		viewHolder.iv_goods_icon = (ImageView) convertView
				.findViewById(R.id.iv_goods_icon);
		viewHolder.tv_title = (TextView) convertView
				.findViewById(R.id.tv_title);
		viewHolder.tv_function = (TextView) convertView
				.findViewById(R.id.tv_function);

		if (null != shareInfoBean) {

			viewHolder.tv_time.setText(ServiceUtil
					.parseSimpleDateShowFormat(shareInfoBean.getCreateTm()));
			viewHolder.tv_title.setText(shareInfoBean.getTitle());

			String firstImg = shareInfoBean.getFirstImg();
			if (null == firstImg || "".equals(firstImg.trim())) {// 为空：加载默认图片
				viewHolder.iv_goods_icon
						.setImageResource(R.drawable.icon_nomal);
			} else {// 不为空：加载图片

				ServiceUtil.loadGoodsImage(firstImg, viewHolder.iv_goods_icon);
			}
		}

		// The tap goes to the Handler with the bean only; no position is attached.
		viewHolder.tv_function.setOnClickListener(new OnClickEvent(
				myShareListBean, OnClickEvent.WAIT_SEND_STATE));
		return convertView;
	}

	// 待评价
	private View loadWaitEvaluationContentView(
			MyShareListBean myShareListBean, ViewHolder viewHolder) {
		ShareInfoBean shareInfoBean = myShareListBean.getShareInfoBean();
		View convertView = inflater.inflate(
				R.layout.item_my_wait_evaluation_list_item, null);
		viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		viewHolder.tv_share_state = (TextView) convertView
				.findViewById(R.id.tv_share_state);
		viewHolder.iv_goods_icon = (ImageView) convertView
				.findViewById(R.id.iv_goods_icon);
		viewHolder.tv_title = (TextView) convertView
				.findViewById(R.id.tv_title);
		viewHolder.tv_function = (TextView) convertView
				.findViewById(R.id.tv_function);

		if (null != shareInfoBean) {

			viewHolder.tv_time.setText(ServiceUtil
					.parseSimpleDateShowFormat(shareInfoBean.getCreateTm()));
			viewHolder.tv_title.setText(shareInfoBean.getTitle());

			String firstImg = shareInfoBean.getFirstImg();
			if (null == firstImg || "".equals(firstImg.trim())) {// 为空：加载默认图片
				viewHolder.iv_goods_icon
						.setImageResource(R.drawable.icon_nomal);
			} else {// 不为空：加载图片

				ServiceUtil.loadGoodsImage(firstImg, viewHolder.iv_goods_icon);
			}
		}

		// Same pattern as the wait-send button, with WAIT_EVALUATION_STATE as the message what.
		viewHolder.tv_function.setOnClickListener(new OnClickEvent(
				myShareListBean, OnClickEvent.WAIT_EVALUATION_STATE));
		return convertView;
	}

	// 默认
	private View loadFinishDefaultContentView(MyShareListBean myShareListBean,
			ViewHolder viewHolder) {
		ShareInfoBean shareInfoBean = myShareListBean.getShareInfoBean();
		View convertView = inflater.inflate(R.layout.item_my_all_share_item,
				null);
		viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		viewHolder.tv_share_state = (TextView) convertView
				.findViewById(R.id.tv_share_state);
		viewHolder.iv_goods_icon = (ImageView) convertView
				.findViewById(R.id.iv_goods_icon);
		viewHolder.tv_title = (TextView) convertView
				.findViewById(R.id.tv_title);
		viewHolder.tv_reason = (TextView) convertView
				.findViewById(R.id.tv_reason);
		viewHolder.v_divider = convertView.findViewById(R.id.v_divider);

		// The grey colour is set before the null check, so it applies even when share info is
		// missing and the label keeps its layout default text.
		viewHolder.tv_share_state.setTextColor(Color.parseColor("#999999"));

		if (null != shareInfoBean) {

			viewHolder.tv_time.setText(ServiceUtil
					.parseSimpleDateShowFormat(shareInfoBean.getCreateTm()));
			viewHolder.tv_title.setText(shareInfoBean.getTitle());

			String firstImg = shareInfoBean.getFirstImg();
			if (null == firstImg || "".equals(firstImg.trim())) {// 为空：加载默认图片
				viewHolder.iv_goods_icon
						.setImageResource(R.drawable.icon_nomal);
			} else {// 不为空：加载图片

				ServiceUtil.loadGoodsImage(firstImg, viewHolder.iv_goods_icon);
			}

			int donationType = shareInfoBean.getDonationType();
			// failFlag is read only by the auction branch below; for other donation types it has
			// no effect.
			int failFlag = myShareListBean.getFailFlag();

			switch (donationType) {
			case 9:// 竞拍
				viewHolder.tv_share_state.setText("竞拍失败");
				viewHolder.tv_reason.setVisibility(View.VISIBLE);
				viewHolder.v_divider.setVisibility(View.VISIBLE);

				// For an auction, failFlag 1 and 2 each choose a fixed reason text; any other
				// value hides the reason again right after it was made visible, while the divider
				// stays visible.
				if (1 == failFlag) {
					viewHolder.tv_reason.setText("本次竞拍无人出价:(请再接再厉哦！");
				} else if (2 == failFlag) {
					viewHolder.tv_reason.setText("本次竞拍中出价和您的估值差距太大，竞拍失败咯:(");
				} else {
					viewHolder.tv_reason.setVisibility(View.GONE);
				}

				break;

			default:
				viewHolder.tv_share_state.setText("已结束");
				// Non-auction finished rows hide the divider and leave tv_reason at whatever
				// visibility the layout gives it.
				viewHolder.v_divider.setVisibility(View.GONE);
				break;
			}

		}

		return convertView;
	}

	/**
	 * Turns a tap into a Handler message: state picks message.what, obj is always the bean, and
	 * arg1 is set only for DELETE_SHARE.
	 */
	private class OnClickEvent implements View.OnClickListener {
		private MyShareListBean myShareListBean;
		private int position;

		/**
		 * The field starts at DEFAULT_STATE, but both constructors overwrite it with the caller's
		 * value.
		 */
		private int state = DEFAULT_STATE;
		public final static int DEFAULT_STATE = 0;
		public final static int WAIT_SELECT_APPLICANT_STATE = 1;
		public final static int WAIT_SEND_STATE = 2;
		public final static int WAIT_EVALUATION_STATE = 3;
		public final static int DELETE_SHARE = 4;

		/**
		 * Used for the row itself and for buttons that need no position; position stays 0 here.
		 */
		public OnClickEvent(MyShareListBean myShareListBean, int state) {
			this.myShareListBean = myShareListBean;
			this.state = state;
		}

		/**
		 * Used by the delete buttons so the handler also learns which row was tapped.
		 */
		public OnClickEvent(MyShareListBean myShareListBean, int state,
				int position) {
			this.myShareListBean = myShareListBean;
			this.state = state;
			this.position = position;
		}

		/**
		 * Values outside 1 to 4, including DEFAULT_STATE, fall to the default branch and post
		 * DEFAULT_STATE.
		 */
		@Override
		public void onClick(View v) {

			Message message;

			switch (state) {
			case WAIT_SELECT_APPLICANT_STATE:// 待选申请人

				message = mHandler.obtainMessage();
				message.what = WAIT_SELECT_APPLICANT_STATE;
				message.obj = myShareListBean;
				mHandler.sendMessage(message);
				break;
			case WAIT_SEND_STATE:// 待寄货

				message = mHandler.obtainMessage();
				message.what = WAIT_SEND_STATE;
				message.obj = myShareListBean;
				mHandler.sendMessage(message);
				break;
			case WAIT_EVALUATION_STATE:// 待评价

				message = mHandler.obtainMessage();
				message.what = WAIT_EVALUATION_STATE;
				message.obj = myShareListBean;
				mHandler.sendMessage(message);
				break;
			case DELETE_SHARE:// 删除
				message = mHandler.obtainMessage();
				message.what = DELETE_SHARE;
				message.obj = myShareListBean;
				// Only the delete message carries the row position, which the receiver gets in
				// message.arg1.
				message.arg1 = position;
				mHandler.sendMessage(message);
				break;
			default:// 默认

				message = mHandler.obtainMessage();
				message.what = DEFAULT_STATE;
				message.obj = myShareListBean;
				mHandler.sendMessage(message);
				break;
			}

		}
	}

	/**
	 * Turns the given arrow view half a turn when a touch on the failure header is released, and
	 * leaves the event for others to handle.
	 */
	private class OnViewTouchEvent implements View.OnTouchListener {
		private Context mContext;
		private View view;

		public OnViewTouchEvent(Context context, View view) {
			super();
			this.mContext = context;
			this.view = view;
		}

		/**
		 * The lint suppression covers View.getRotation and ObjectAnimator, which the SDK check
		 * below guards at run time.
		 */
		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the release of a touch animates, so one tap gives one turn; on API level 11 and
			// below the arrow does not move.
			if (event.getAction() == MotionEvent.ACTION_UP
					&& Build.VERSION.SDK_INT > 11) {
				// Starting from the current rotation means taps add up: 0 animates to 180, the
				// next tap 180 to 360, over 500 ms each.
				float rotation = view.getRotation();
				ObjectAnimator.ofFloat(view, "rotation", rotation,
						180f + rotation).setDuration(500).start();
			}
			// Returning false leaves the touch unconsumed, so the header's own touch handling and
			// other listeners still see it.
			return false;
		}

	}

	/**
	 * Holds the child views of one row. Each loader fills only the fields its layout provides, and
	 * getView stores the holder as the row's tag.
	 */
	private class ViewHolder {
		private TextView tv_time;
		private TextView tv_share_state;// 分享状态
		private ImageView iv_goods_icon;
		private TextView tv_title;
		private TextView tv_reason;
		private View v_divider;

		private TextView tv_function;// 功能按钮

		private LinearLayout ll_share_fail;
		private LinearLayout ll_share_hint;
		private ImageView iv_arrow;
		private LinearLayout ll_fail_reason;
		private TextView tv_fail_reason;

		/**
		 * Used only by in-progress rows: the auction strip and its countdown, started for donation
		 * type 9.
		 */
		private LinearLayout ll_auction_time;
		private CountdownControl countdownControl;

	}

}
