/*
 * Binds a list of coupon images to recycled row views and loads each image asynchronously. No
 * click is handled locally: every listener posts a Message to the Handler given at construction,
 * with what=0 for a tap and what=1 for a delete tap or long press, the CouponBean in obj and the
 * position in arg1. One selected coupon view is tracked in lastView. Tapping a view tilts it 30
 * degrees and untilts the previous one, and tapping it again restores it and clears the selection.
 * performRotateClick replays a tap on the selected view, which deselects it.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.CouponBean;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Context mContext;
	private AsyncImageLoader mImageLoader;// 声明异步加载图片引用
	/**
	 * The coupon image view currently tilted by a tap, shared by all rows; null when nothing is
	 * selected.
	 */
	private View lastView;// 记录上一次所点击的优惠券对象

	private ArrayList<CouponBean> couponBeanList;

	public CouponAdapter(Context mContext, Handler mHandler) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.inflater = LayoutInflater.from(mContext);
		mImageLoader = new AsyncImageLoader();
		couponBeanList = new ArrayList<CouponBean>();
	}

	/**
	 * Receives every click message, so it must be non-null before any row is tapped.
	 */
	private Handler mHandler;

	/**
	 * Keeps the given list reference as it is and redraws; passing null makes getCount report 0
	 * rows.
	 */
	public void setData(ArrayList<CouponBean> mCouponBeanDataList) {
		this.couponBeanList = mCouponBeanDataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return couponBeanList != null ? couponBeanList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return couponBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final CouponBean couponBean = couponBeanList.get(position);
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_coupon_layout, null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The views are looked up again on every bind, not only when the row is first inflated.
		viewHolder.iv_coupon = (ImageView) convertView
				.findViewById(R.id.iv_coupon);
		viewHolder.iv_delete = (ImageView) convertView
				.findViewById(R.id.iv_delete);

		// Tagging the view with the image URL lets the callback below drop an image that arrives
		// after this recycled row has been rebound to a different coupon.
		viewHolder.iv_coupon.setTag(couponBean.getImg());
		mImageLoader.loadDrawable(couponBean.getImg(), viewHolder.iv_coupon,
				new AsyncImageLoader.ImageCallBack() {
					@SuppressWarnings("deprecation")
					@Override
					public void imageLoaded(String imageUrl,
							Drawable imageDrawable, ImageView imgView) {
						if (!TextUtils.equals(imageUrl, (String) imgView.getTag())) {
							return;
						}
						// A failed load falls back to the coupon_bg resource.
						if (imageDrawable != null) {
							imgView.setBackgroundDrawable(imageDrawable);
						} else {
							imgView.setBackgroundResource(R.drawable.coupon_bg);
						}

					}
				});

		// Only deletable coupons show the delete icon and accept a long press, and both send
		// what=1. Otherwise the long-press listener is cleared so a recycled row does not keep the
		// previous coupon's listener.
		if (couponBean.isCanDelete()) {
			viewHolder.iv_delete.setVisibility(View.VISIBLE);
			viewHolder.iv_delete.setOnClickListener(new OnDeleteClickEvent(
					mContext, position, couponBean));

			viewHolder.iv_coupon.setOnLongClickListener(new OnLongClickEvent(
					mContext, position, couponBean));
		} else {
			viewHolder.iv_delete.setVisibility(View.GONE);
			viewHolder.iv_coupon.setOnLongClickListener(null);
		}

		viewHolder.iv_coupon
				.setOnClickListener(new OnClickEvent(mContext, position,
						couponBean));
		return convertView;
	}

	// 以图片中心为轴进行旋转,fromOffset初始偏转角度，toOffset取反后为结束角度，toBack是否保持结束状态
	private void rotateView(View v, float fromOffset, float toOffset,
			boolean toBack) {
		// The end angle is the negation of toOffset. For example, (0, -30) animates from 0 to 30
		// degrees, and (30, 0) animates from 30 back to 0. Both pivot on the view's centre and
		// last 200 ms; fillAfter holds the end pose only when toBack is true.
		RotateAnimation rotate = new RotateAnimation(fromOffset, -toOffset,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setDuration(200);
		rotate.setFillAfter(toBack);
		v.startAnimation(rotate);
	}
	
	/**
	 * Does nothing when no coupon is selected.
	 */
	public void performRotateClick(){
		if(lastView!=null){
			lastView.performClick();
		}
	}

	class OnClickEvent implements View.OnClickListener {
		private Context mContext;
		private int position;
		private CouponBean couponBean;

		public OnClickEvent(Context mContext, int position,
				CouponBean couponBean) {
			this.mContext = mContext;
			this.position = position;
			this.couponBean = couponBean;
		}

		@Override
		public void onClick(View v) {
			// Sent as arg2: 1 when this tap selects the view, 0 when it deselects it.
			int isClick = 1;

			if (lastView != v) {
				if (lastView != null) {// 两次不一样,且至少点击过一个
					rotateView(lastView, 30f, 0f, false);
				}

				rotateView(v, 0f, -30f, true);// 当前点击的旋转30度
				lastView = v;
			} else {// 两次一样，回复原状
				isClick = 0;
				rotateView(lastView, 30f, 0f, false);
				lastView = null;
			}

			// what=0 marks a plain tap; obj carries the bean and arg1 the row position.
			Message msg = mHandler.obtainMessage();
			msg.what = 0;
			msg.obj = couponBean;
			msg.arg1 = position;
			msg.arg2 = isClick;
			mHandler.sendMessage(msg);
		}

	}

	class OnDeleteClickEvent implements View.OnClickListener {
		private Context mContext;
		private int position;
		private CouponBean couponBean;

		public OnDeleteClickEvent(Context mContext, int position,
				CouponBean couponBean) {
			this.mContext = mContext;
			this.position = position;
			this.couponBean = couponBean;
		}

		@Override
		public void onClick(View v) {
			// Sends the same what=1 as a long press, so the Handler cannot tell them apart; arg2
			// is not set.
			Message msg = mHandler.obtainMessage();
			msg.what = 1;
			msg.obj = couponBean;
			msg.arg1 = position;
			mHandler.sendMessage(msg);
		}

	}

	class OnLongClickEvent implements View.OnLongClickListener {
		private Context mContext;
		private int position;
		private CouponBean couponBean;

		public OnLongClickEvent(Context mContext, int position,
				CouponBean couponBean) {
			this.mContext = mContext;
			this.position = position;
			this.couponBean = couponBean;
		}

		@Override
		public boolean onLongClick(View v) {
			Message msg = mHandler.obtainMessage();
			msg.what = 1;
			msg.obj = couponBean;
			msg.arg1 = position;
			mHandler.sendMessage(msg);
			// Returning true consumes the long press, so the view does not also perform a click
			// afterwards.
			return true;
		}

	}

	/**
	 * Cached in the row's tag so a recycled row can find its holder.
	 */
	class ViewHolder {
		private ImageView iv_coupon, iv_delete;
	}
}
