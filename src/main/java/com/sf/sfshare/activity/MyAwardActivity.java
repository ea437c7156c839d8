/*
 * Shows the current user's lottery prizes in a horizontal list, with a detail panel and actions to
 * exchange or delete a prize. onCreate shows a waiting view and posts a load request, and its
 * callback fills the adapter with the prizes plus the extra goods whose count is above zero. The
 * adapter reports taps through mHandler: message 0 records the tapped position and fills the
 * detail panel, and message 1 asks the user to confirm a delete. The code treats adapter positions
 * as counting the extra goods ahead of the prizes, so every lookup into the prize list subtracts
 * the extra-goods count. Exchanging opens another screen, and a successful result marks the
 * recorded prize as exchanged.
 */
package com.sf.sfshare.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.view.HorizontalListView;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.AwardAdapter;
import com.sf.sfshare.bean.AwardData;
import com.sf.sfshare.bean.AwardDetailBean;
import com.sf.sfshare.bean.ExtGoodsBean;
import com.sf.sfshare.bean.LotteryGoods;
import com.sf.sfshare.parse.AwardParse;
import com.sf.sfshare.parse.DefaultParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MyAwardActivity extends BaseActivity{
	private RelativeLayout rl_no_award_content;
	private RelativeLayout rl_award_content;
	private HorizontalListView hlv_award;
	private LinearLayout ll_award_detail;

	private LinearLayout ll_go_exchange; // 兑奖按钮
	private Button bt_go_exchange;
	private TextView tv_award_name;
	private TextView tv_award_description;
	private TextView tv_exchange_state;
	private TextView tv_created_at;
	private TextView tv_mark;
	
	/**
	 * Prize list from the last successful load; it is null until then and is replaced only when a
	 * response carries a non-null list.
	 */
	private ArrayList<AwardDetailBean> awardDetailBeanList; 
	/**
	 * Extra goods after filtering. It is null before the first successful load and never null
	 * afterwards, because the filter always returns a list. Its size is the offset between adapter
	 * positions and indexes into awardDetailBeanList.
	 */
	private ArrayList<ExtGoodsBean> extGoodsList;
	private AwardAdapter awardAdapter;
	
	/**
	 * Set by message 0, not by the exchange button, so onActivityResult acts on whichever entry
	 * was last shown in the detail panel. It is an adapter position and still includes the
	 * extra-goods offset.
	 */
	private int exchangePosition;// 记录点击兑换奖品的位置
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_award);
		// 显示等待框
        WaitingManagerUtil.showWaitingView(this);
        
        getWindow().setBackgroundDrawableResource(R.color.luckdraw_bg_blue);
        
		initViews();
		doGetAwardRequest();
	}

	private void initViews() {
		initTitleStr();
		isNeedBack = true;
				
		rl_no_award_content = (RelativeLayout) findViewById(R.id.rl_no_award_content);
		rl_award_content = (RelativeLayout) findViewById(R.id.rl_award_content);
		hlv_award = (HorizontalListView) findViewById(R.id.hlv_award);
		ll_award_detail = (LinearLayout) findViewById(R.id.ll_award_detail);
		
		ll_go_exchange = (LinearLayout) findViewById(R.id.ll_go_exchange);
		bt_go_exchange = (Button) findViewById(R.id.bt_go_exchange);
		tv_award_name = (TextView) findViewById(R.id.tv_award_name);
		tv_award_description = (TextView) findViewById(R.id.tv_award_description);
		tv_exchange_state = (TextView) findViewById(R.id.tv_exchange_state);
		tv_created_at = (TextView) findViewById(R.id.tv_created_at);
		tv_mark = (TextView) findViewById(R.id.tv_mark);
		
		// The adapter is given mHandler so that its item taps come back as the messages handled
		// below.
		awardAdapter = new AwardAdapter(this,mHandler);
		hlv_award.setAdapter(awardAdapter);
		
		// Taps anywhere on the content area go to the adapter's performRotateClick, the same call
		// that runs after a successful delete.
		findViewById(R.id.rl_award_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				awardAdapter.performRotateClick();
			}
		});
	}
	
	@Override
	protected String getBaseTitleStr() {
		return getString(R.string.my_award);
	}
	
	private void isShowAwardContentView(boolean isHaveData) {
		if (isHaveData) {
			rl_no_award_content.setVisibility(View.GONE);
			rl_award_content.setVisibility(View.VISIBLE);
		} else {
			rl_no_award_content.setVisibility(View.VISIBLE);
			rl_award_content.setVisibility(View.GONE);
		}
	}
	
	/**
	 * In messages from the adapter, arg1 is the adapter position, arg2 is 1 to show the detail
	 * panel, and obj is the prize. Message 1 reads the id from obj directly, so a delete message
	 * must carry a non-null prize.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			final int position = msg.arg1;
			final int showDetail = msg.arg2;
			final AwardDetailBean awardDetailBean = (AwardDetailBean) msg.obj;
			switch (msg.what) {
			case 0:
				// Stored here so that a later exchange result can find this prize again.
				exchangePosition = position;
				showAwardDetail(awardDetailBean,showDetail);
				break;
			case 1:
				final String awardId = awardDetailBean.getId();
				AlertDialog.Builder builder = new AlertDialog.Builder(MyAwardActivity.this);
				builder.setTitle("删除");
				builder.setMessage("确定要删除该奖品吗？");
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("确定",
		                new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface arg0, int arg1) {
		                        // The position and id are captured when the message arrives, so
		                        // the delete callback removes the entry that was tapped even if
		                        // another entry is shown later.
		                        doDeleteAwardRequest(position, awardId);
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
	 * Panel visibility follows showDetail, but a null prize, or a prize without lottery goods,
	 * hides the panel regardless. For an exchanged prize the exchange button is hidden and its
	 * listener cleared; otherwise the listener is bound to this prize.
	 */
	private void showAwardDetail(AwardDetailBean awardDetailBean, int showDetail) {
		if (showDetail == 1) {			
			ll_award_detail.setVisibility(View.VISIBLE);
		} else {
			ll_award_detail.setVisibility(View.GONE);
		}
		
		if (awardDetailBean != null) {
			LotteryGoods lotteryGoods = awardDetailBean.getLotteryGoods();
			if (lotteryGoods != null) {
				tv_award_name.setText(lotteryGoods.getName());
				tv_award_description.setText(lotteryGoods.getDescription());
				tv_exchange_state.setText(getExchangeState(awardDetailBean.isExchangeState()));
				tv_created_at.setText(ServiceUtil.parseDateTime2Str(awardDetailBean.getCreateTm()));
				if (awardDetailBean.isExchangeState()) {
					ll_go_exchange.setVisibility(View.GONE);
					bt_go_exchange.setOnClickListener(null);
				} else {
					ll_go_exchange.setVisibility(View.VISIBLE);
					// Request code 0 is the one matched in onActivityResult. The exchange screen
					// receives the prize id and the exchange service address.
					bt_go_exchange.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							
							Intent i = new Intent(getApplicationContext(),
									RecipInfoActivity.class);
							i.putExtra("goodsType", 203);
							i.putExtra("mShareId", awardDetailBean.getId());
							i.putExtra("exchange_url", "https://www.giftapp.example/service/exchangeLottery");
							MyAwardActivity.this.startActivityForResult(i,0);
						}
					});
				}
			} else {
				ll_award_detail.setVisibility(View.GONE);
			}
		} else {
			ll_award_detail.setVisibility(View.GONE);
		}
	}
	
	private String getExchangeState(boolean exchangeState) {
		String exchangeStrState;
		if (exchangeState) {
			exchangeStrState = getString(R.string.has_exchange);
		} else {
			exchangeStrState =getString(R.string.no_exchange);
		}
		return exchangeStrState;
	}

	/**
	 * 删除奖品请求
	 */
	private void doDeleteAwardRequest(int position, String id) {
		DataRequestControl.getInstance().requestData(
				new DeleteAwardRequest(new DefaultParse(), position),
				"delete_my_award",
				"https://www.giftapp.example/service/deleteLotteryDetail",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), deleteAwardParams(id));
	}
	
	/**
	 * 查询记录请求
	 */
	private void doGetAwardRequest() {
		DataRequestControl.getInstance().requestData(
				new GetAwardRequest(new AwardParse()), "load_my_award",
				"https://www.giftapp.example/service/userLotteryGoodsDetail",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), getAwardParams());
	}
	/**
	 * position is captured when the request is built, and it is turned into a prize index only
	 * when the response arrives.
	 */
	class DeleteAwardRequest extends RequestObject {
		private int position;

		public DeleteAwardRequest(BaseParse dataparse, int position) {
			super(dataparse);
			this.position = position;
		}

		@Override
		public void sucess(ResultData result) {
			CommUtil.showToast(getApplicationContext(), "删除成功");
			int extGoodsSize = (extGoodsList == null) ? 0 : extGoodsList.size();
			// Example: with 2 extra goods, adapter position 3 removes prize index 1. Only
			// positions past the extra goods map to a prize index.
			awardDetailBeanList.remove(position - extGoodsSize);
			awardAdapter.setData(awardDetailBeanList, extGoodsList);
			awardAdapter.performRotateClick();
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			CommUtil.showToast(getApplicationContext(), "删除失败");
		}
	}
	
	class GetAwardRequest extends RequestObject {
		
		public GetAwardRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			WaitingManagerUtil.dismissWaitingView(MyAwardActivity.this);
			AwardData awardData = (AwardData) result;
			ArrayList<AwardDetailBean> tempAwardDetailBeanList = awardData
					.getAwardDetailBeanList();
			// The mark text goes both to the screen and to the adapter.
			tv_mark.setText(awardData.getMark());
			awardAdapter.setMark(awardData.getMark());
			
			extGoodsList = awardData.getExtGoodsList();
			// Drops null entries and entries whose count is zero or below.
			extGoodsList = filterExtGoodsBeanList(extGoodsList);
			// When the response has no prize list, the adapter keeps its previous data and the
			// filtered extra goods are not pushed to it.
			if (tempAwardDetailBeanList != null) {
				awardDetailBeanList = tempAwardDetailBeanList;
				awardAdapter.setData(awardDetailBeanList, extGoodsList);
			}
			// The empty layout shows only when the adapter reports zero items.
			isShowAwardContentView(awardAdapter.getCount() > 0);
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			WaitingManagerUtil.dismissWaitingView(MyAwardActivity.this);
			CommUtil.showToast(getApplicationContext(), "获取失败");
			// On failure the content layout is shown rather than the empty one.
			isShowAwardContentView(true);
		}
	}
	
	private HashMap<String, String> getAwardParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("ticket", ServiceUtil.getTicket(this));
		// All records are requested in one page of up to 1000, and no further pages are fetched
		// here.
		params.put("pageSize", "1000");
		return params;
	}

	private HashMap<String, String> deleteAwardParams(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("id", id);
		return params;
	}
	
	/**
	 * Returns a new list in every case: an empty list for null or empty input, otherwise the
	 * non-null entries with a count above zero, in their original order.
	 */
	private ArrayList<ExtGoodsBean> filterExtGoodsBeanList(ArrayList<ExtGoodsBean> extGoodsSourceList) {
		ArrayList<ExtGoodsBean> resultExtGoodsList = new ArrayList<ExtGoodsBean>();
		if (extGoodsSourceList != null && extGoodsSourceList.size() > 0) {
			for (ExtGoodsBean extGoods : extGoodsSourceList) {
				if (extGoods != null && extGoods.getCount() > 0) {
					resultExtGoodsList.add(extGoods);
				}
			}
		}
		return resultExtGoodsList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the exchange screen marks the prize as exchanged.
		if (requestCode == 0 &&resultCode==RESULT_OK) {
			int extGoodsSize = (extGoodsList == null) ? 0 : extGoodsList.size();
			// This uses the same offset as delete: with 2 extra goods and exchangePosition 4,
			// prize index 2 is updated.
			AwardDetailBean awardDetailBean = awardDetailBeanList.get(exchangePosition-extGoodsSize);
			awardDetailBean.setExchangeState(true);
			awardDetailBeanList.set(exchangePosition-extGoodsSize, awardDetailBean);
			awardAdapter.setData(awardDetailBeanList, extGoodsList);
			// Passing 0 hides the detail panel while still refreshing its fields, which now show
			// the exchanged state and no exchange button.
			showAwardDetail(awardDetailBean, 0);
		}
	}
	
}
