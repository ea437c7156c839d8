/*
 * Lists the user's coupons of one kind in a horizontal list with a detail panel and a delete
 * action; the service paths, the name and the mark text all come from the launching Intent.
 * onCreate reads the extras, builds the views, shows a waiting view and posts a load request whose
 * callback replaces couponBeanList and pushes it to the adapter. The adapter reports taps through
 * mHandler: message 0 fills the key/value detail panel, and message 1 asks the user to confirm a
 * delete. The delete callback removes the tapped position directly from couponBeanList. Both
 * requests append a path from the extras to one base address.
 */
package com.sf.sfshare.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.view.HorizontalListView;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.CouponAdapter;
import com.sf.sfshare.bean.CouponBean;
import com.sf.sfshare.bean.CouponData;
import com.sf.sfshare.parse.CouponParse;
import com.sf.sfshare.parse.DefaultParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class MyCouponActivity extends BaseActivity {
	private HorizontalListView hlv_coupon;
	private LinearLayout ll_coupon_detail;
	private LayoutInflater inflater;
	private TextView tv_list_title;
	private TextView tv_mark;
	public static final String MARK = "mark";
	private ArrayList<CouponBean> couponBeanList; 
	private CouponAdapter couponAdapter;
	/**
	 * Defaults to LOTTERY and is replaced only by a non-blank couponType extra, which is trimmed
	 * first.
	 */
	private String couponType="LOTTERY";
	/**
	 * Path read from the extras in initData and appended to the service base address for the load
	 * request; delUrl plays the same role for delete.
	 */
	private String url="";
	private String delUrl="";
	private String name="";
	private String mark="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupon);
		// 显示等待框
        WaitingManagerUtil.showWaitingView(this);
        
        getWindow().setBackgroundDrawableResource(R.color.luckdraw_bg_blue);
        
		// initData must run before initViews, which puts name and mark into the title and mark
		// views.
		initData();
		initViews();
		doGetCouponRequest();
	}
	
	private void initData() {
		Intent intent = getIntent();
		String type = intent.getStringExtra("couponType");
		url = intent.getStringExtra("url");
		delUrl = intent.getStringExtra("delUrl");
		name = intent.getStringExtra("goodsName");
		mark = intent.getStringExtra(MARK);
		// A blank or whitespace-only value keeps the default; " X " is stored as "X".
		if(type != null && !"".equals(type.trim())) {
			couponType = type.trim();
		}
	}
 
	private void initViews() {
		initTitleStr();
		isNeedBack = true;
		hlv_coupon = (HorizontalListView) findViewById(R.id.hlv_coupon);
		ll_coupon_detail = (LinearLayout) findViewById(R.id.ll_coupon_detail);
		tv_list_title = (TextView) findViewById(R.id.tv_list_title);
		tv_list_title.setText("我的"+name);
		((TextView)findViewById(R.id.title_tv)).setText("我的"+name);
		tv_mark = (TextView) findViewById(R.id.tv_mark);
		tv_mark.setText(mark);
		inflater = LayoutInflater.from(this);
		
		// Starts empty; the load callback replaces it with the server's list.
		couponBeanList = new ArrayList<CouponBean>();		
		couponAdapter = new CouponAdapter(this,mHandler);
		hlv_coupon.setAdapter(couponAdapter);
		
		findViewById(R.id.rl_coupon_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				couponAdapter.performRotateClick();
			}
		});
		
	}
	
	@Override
	protected String getBaseTitleStr() {
		return getString(R.string.my_coupon);
	}
	
	
	/**
	 * In these messages, arg1 is the adapter position, arg2 is 1 to show the detail panel, and obj
	 * is the coupon. The id is read before the switch, so every message, including ones with an
	 * unknown what, must carry a non-null coupon.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			final int position = msg.arg1;
			final CouponBean couponBean = (CouponBean) msg.obj;
			final String couponId = couponBean.getId();
			switch (msg.what) {
			case 0:
				int showDetail = msg.arg2;
				showCouponDetail(couponBean, showDetail);
				break;
			case 1:
				AlertDialog.Builder builder = new AlertDialog.Builder(MyCouponActivity.this);
				builder.setTitle("删除");
				builder.setMessage("确定要删除吗？");
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("确定",
		                new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface arg0, int arg1) {
		                        // The position and id are captured when the message arrives, so
		                        // the confirmed delete targets the tapped coupon.
		                        doDeleteCouponRequest(position, couponId);
		                    }
		                });
				builder.show();
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Each call rebuilds the panel from the coupon's LinkedHashMap, clearing earlier rows and then
	 * inflating one row per key in insertion order. A showDetail other than 1, a null coupon or a
	 * null map hides the panel instead.
	 */
	private void showCouponDetail(CouponBean couponBean, int showDetail) {
		if (showDetail == 1) {			
			ll_coupon_detail.setVisibility(View.VISIBLE);
			if (couponBean != null) {
				LinkedHashMap<String, String> map = couponBean.getMap();
				if (map != null ) {
					Set<String> keys = map.keySet();
					if (keys != null) {
						ll_coupon_detail.removeAllViews();
						Iterator<String> it = keys.iterator();
						while (it.hasNext()) {
							String key = it.next();
							View coupon_detail_view = inflater
									.inflate(R.layout.item_coupon_detail, null);
							TextView tv_key = (TextView) coupon_detail_view
									.findViewById(R.id.tv_key);
							TextView tv_value = (TextView) coupon_detail_view
									.findViewById(R.id.tv_value);
							tv_key.setText(key);
							tv_value.setText(map.get(key));
							ll_coupon_detail.addView(coupon_detail_view);
						}

					}
				} else {
					ll_coupon_detail.setVisibility(View.GONE);
				}
			} else {
				ll_coupon_detail.setVisibility(View.GONE);
			}
		} else {
			ll_coupon_detail.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 删除请求
	 */
	private void doDeleteCouponRequest(int position, String id) {
		DataRequestControl.getInstance().requestData(
				new DeleteCouponRequest(new DefaultParse(), position),
				"delete_my_coupon",
				"https://www.giftapp.example/" + delUrl,
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), deleteCouponParams(id));
	}
	
	/**
	 * 查询记录请求
	 */
	private void doGetCouponRequest() {
		DataRequestControl.getInstance().requestData(
				new GetCouponRequest(new CouponParse()), "load_my_coupon",
				"https://www.giftapp.example/" + url, 
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), getCouponParams());
	}
	/**
	 * position stays an adapter position. No offset is subtracted, so adapter positions are taken
	 * to match couponBeanList indexes one to one.
	 */
	class DeleteCouponRequest extends RequestObject {
		private int position;

		public DeleteCouponRequest(BaseParse dataparse, int position) {
			super(dataparse);
			this.position = position;
		}

		@Override
		public void sucess(ResultData result) {
			CommUtil.showToast(getApplicationContext(), "删除成功");
			couponBeanList.remove(position);
			// Pushes the shortened list back so that the adapter re-renders without a reload.
			couponAdapter.setData(couponBeanList);
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			CommUtil.showToast(getApplicationContext(), "删除失败");
		}
	}
	
	class GetCouponRequest extends RequestObject {
		
		public GetCouponRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			CouponData couponData = (CouponData) result;
			ArrayList<CouponBean> tempCouponList = couponData
					.getCouponBeanList();
			// The server list replaces the local one outright, including the empty list built in
			// initViews.
			couponBeanList = tempCouponList;
			couponAdapter.setData(couponBeanList);
			// The waiting view is dismissed only after the data is set. On failure it is dismissed
			// as well, and the list stays as it was.
			WaitingManagerUtil.dismissWaitingView(MyCouponActivity.this);
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			WaitingManagerUtil.dismissWaitingView(MyCouponActivity.this);
			CommUtil.showToast(getApplicationContext(), "获取失败");
		}
	}


	private HashMap<String, String> getCouponParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("ticket", ServiceUtil.getTicket(this));
		// Requests up to 1000 records in one page; no paging is done here.
		params.put("pageSize", "1000");
		return params;
	}
	
	private HashMap<String, String> deleteCouponParams(String counponId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("id", counponId);
		return params;
	}

}
