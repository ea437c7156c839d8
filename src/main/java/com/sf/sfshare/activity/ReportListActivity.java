/*
 * Shows a paged, pull-to-refresh list of reports, either those filed against the user or those the
 * user filed, as chosen by the TYPE extra. Each pull from the start or end changes mPage and sends
 * one request; GetReportListRequest then replaces or extends reportInfoList, hands it to
 * ReportAdapter, and setRefreshMode turns off pulling from the end once a page comes back short.
 * Every pull also posts a message that closes the refresh indicator shortly afterwards,
 * independently of the request's reply. Rows for shared items can open DetailMainActivity, and the
 * complaint button, shown only for TYPE_INFORMED, opens ComplaintActivity.
 */
package com.sf.sfshare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.ReportInfoBean;
import com.sf.sfshare.bean.ReportListBean;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.controls.WaitingDialog;
import com.sf.sfshare.parse.ReportListParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 举报和被举报列表页
 */
public class ReportListActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "ReportListActivity";

	public static final String TYPE = "type";//传递过来的 常量：根据type来区分是被举报还是举报
	public static final String TYPE_INFORMED = "B_INFORMED";//被举报常量标识
	public static final String TYPE_INFORMER = "INFORMER";//举报常量标识

	/**
	 * Never null after initData, which falls back to TYPE_INFORMED.
	 */
	private String reportType = "";//被举报和举报的类型

	private PullToRefreshListView prlv_report;
	
	private ReportAdapter dataAdapter;
	
	/**
	 * Given to dataAdapter at first; on page 1 it is replaced by the reply's list, and datachange
	 * then points the adapter at whichever list this field holds.
	 */
	private ArrayList<ReportInfoBean> reportInfoList = new ArrayList<ReportInfoBean>();

	/**
	 * The page number is 1-based. A pull from start resets it to 1, a pull from end raises it by
	 * one, and Fail steps back to the last page already shown.
	 */
	private int mPage = 1;
	
	/**
	 * Sent as pageSize and used by Fail to turn the row count back into a page number.
	 */
	private int mPageSize = 10;

	private Button bt_complaint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_list_layout);

		initData();
		initView();
		// Must follow initView, which looks up bt_complaint, and initData, which sets reportType.
		initComplaintButton();

		new WaitingDialog(
				ReportListActivity.this,
				getString(R.string.loading_hint));
		// The first load asks for page 1; sucess and Fail both close the waiting dialog.
		doGetReportListRequest();
	}

	@Override
	protected String getBaseTitleStr() {
		return getString(R.string.reportList);
	}

	private void initView() {

		initTitleStr();

		bt_complaint = (Button) findViewById(R.id.right3_btn);
		bt_complaint.setBackgroundResource(R.drawable.transpColor);
		bt_complaint.setText("申诉");
		bt_complaint.setTextColor(getResources().getColor(R.color.color_white));
		bt_complaint.setOnClickListener(this);

		prlv_report = (PullToRefreshListView) findViewById(R.id.prlv_report);
		// Both directions start enabled; setRefreshMode narrows this after each successful reply.
		prlv_report.setMode(PullToRefreshBase.Mode.BOTH);
		dataAdapter = new ReportAdapter(this,reportInfoList);
		prlv_report.setAdapter(dataAdapter);
		prlv_report.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				switch (refreshView.getCurrentMode()) {
				case PULL_FROM_START:
					// Reloading from the top resets to page 1, so the reply replaces the list
					// instead of being appended to it.
					mPage = 1;
					doGetReportListRequest();
					break;
				case PULL_FROM_END:
					// Loading more asks for the next page and the reply is appended; if it fails,
					// Fail recomputes mPage from the rows already shown.
					mPage++;
					doGetReportListRequest();
					break;
				default:
					break;
				}
				// Sent for every pull, whatever the mode, so the indicator is closed whether or
				// not the request has answered.
				Message msg = mHandler.obtainMessage();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		});
	}

	private void initData() {
		String type = getIntent().getStringExtra(TYPE);
		// A missing or blank type falls back to the list of reports against the user.
		if(type == null || "".equals(type.trim())){
			reportType = TYPE_INFORMED;
		}else{
			reportType = type;
		}
	}

	private void initComplaintButton() {
		if(reportType.equals(TYPE_INFORMED)){
			bt_complaint.setVisibility(View.VISIBLE);
		}else{
			bt_complaint.setVisibility(View.GONE);
		}
	}

	private void setRefreshMode(PullToRefreshListView pullRefreshListView,
			int pageSize, int listSize) {
		// A short page means there is nothing more to load: with page size 10, a reply of 7 rows
		// (or none) leaves only pull-from-start, while a reply of exactly 10 keeps both, so one
		// more pull may return 0 rows.
		if (listSize < pageSize) {
			pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// onRefreshComplete runs 10 ms later from a posted Runnable rather than inside the
				// refresh callback itself.
				this.postDelayed(new Runnable() {
					@Override
					public void run() {
						doOnRefreshComplete();
					}
				}, 10L);
				break;
			}
		}
	};

	private void doOnRefreshComplete() {
		prlv_report.onRefreshComplete();
	}

	class GetReportListRequest extends RequestObject {

		public GetReportListRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			WaitingDialog.close();
			ArrayList<ReportInfoBean> tempReportInfoList = null;
			ReportListBean  dataListBean= (ReportListBean) result;
			if (dataListBean != null) {
				tempReportInfoList = dataListBean.getReportInfoBean();
				// A null list in the reply leaves reportInfoList untouched, and the row count
				// given to setRefreshMode becomes 0.
				if(tempReportInfoList != null){
					// On page 1 the reply's own list object becomes reportInfoList; on later pages
					// its rows are appended to the existing list.
					if(mPage == 1){
						reportInfoList = tempReportInfoList;
					}else{
						reportInfoList.addAll(tempReportInfoList);
					}
				}
			}
			dataAdapter.datachange(reportInfoList);
			// Uses the literal 10 as page size and counts only this reply's rows, not the whole
			// list.
			setRefreshMode(prlv_report, 10,
					tempReportInfoList == null ? 0 : tempReportInfoList.size());
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			WaitingDialog.close();
			ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
			// Steps back to the last page already shown in the list, never going below 1. For
			// example, if page 3 fails, mPage goes back to 2 and the next pull asks for 3 again.
			mPage = Math.max(1, (reportInfoList.size() + mPageSize - 1) / mPageSize);
		}
	}

	private void doGetReportListRequest(){
		DataRequestControl.getInstance().requestData(
				new GetReportListRequest(new ReportListParse()),
				"report_list",
				"https://www.app-server.example/service/getInform",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), getReportListParams());
	}

	private HashMap<String, String> getReportListParams(){
		HashMap<String, String> params = new HashMap<String, String>();
		// sPage and pageSize are sent as decimal strings; userId and ticket come from ServiceUtil,
		// not from the Intent.
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("type", reportType);
		params.put("sPage", mPage + "");
		params.put("pageSize", mPageSize + "");
		return params;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class ReportAdapter extends BaseAdapter {

		ArrayList<ReportInfoBean> dataList = null;
		private LayoutInflater mInflater;
		private Context context;

		public ReportAdapter(Context con, ArrayList<ReportInfoBean> list) {
			dataList = list;
			mInflater = LayoutInflater.from(con);
			context = con;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int positon) {
			return dataList.get(positon);
		}

		@Override
		public long getItemId(int positon) {
			return positon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final ReportInfoBean reportInfoBean = dataList.get(position);
			// Rows are inflated once and then reused; the holder stored in the tag saves repeated
			// findViewById calls on recycled views.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.reporot_item, null);
				holder = new ViewHolder();
				holder.tv_report_context = (TextView) convertView.findViewById(R.id.tv_report_context);
				holder.tv_report_type    = (TextView) convertView.findViewById(R.id.tv_report_type);
				holder.tv_report_time    = (TextView) convertView.findViewById(R.id.tv_report_time);
				holder.tv_state             = (TextView) convertView.findViewById(R.id.tv_state);
				holder.tv_reason         = (TextView) convertView.findViewById(R.id.tv_reason);
				holder.ll_reply           = (LinearLayout) convertView.findViewById(R.id.ll_reply);
				holder.tv_reply           = (TextView) convertView.findViewById(R.id.tv_reply);
				holder.rl_go_to_detail = (RelativeLayout) convertView.findViewById(R.id.rl_go_to_detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if(reportInfoBean != null){
				
				holder.tv_report_context.setText(reportInfoBean.getB_content());
				holder.tv_report_type.setText(reportInfoBean.getInformType());
				holder.tv_report_time.setText(ServiceUtil.parseHomeTimeShowFormat(reportInfoBean.getCreateAt()));
				String state = reportInfoBean.getState();
				holder.tv_state.setText(getStateContent(state));
				holder.tv_reason.setText(reportInfoBean.getInformReason().trim());
				// The reply area shows for any non-blank state other than "1", unknown codes
				// included; a null reply shows as empty text.
				if(state != null && !"".equals(state.trim()) && !"1".equals(state.trim())){
					String reply = reportInfoBean.getReply();
					if(reply == null){
						reply = "";
					}else{
						reply = reply.trim();
					}
					holder.tv_reply.setText(reply);
					holder.ll_reply.setVisibility(View.VISIBLE);
				}else{
					holder.ll_reply.setVisibility(View.GONE);
				}
				
				// Only items of type SHA get a detail link; for every other type it is hidden,
				// which also hides it on a recycled row that showed it before.
				if("SHA".equals(reportInfoBean.get_type())){
					holder.rl_go_to_detail.setVisibility(View.VISIBLE);
					holder.rl_go_to_detail.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							jump(reportInfoBean);
						}
					});
				}else{
					holder.rl_go_to_detail.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		/**
		 * Maps state codes 1 to 4 to their display text; null or any other code gives an empty
		 * string.
		 */
		private String getStateContent(String state) {
			String content = "";
			if("1".equals(state)){
				content = "未处理";
			}else if("2".equals(state)){
				content = "处理中";
			}else if("3".equals(state)){
				content = "已处理";
			}else if("4".equals(state)){
				content = "无效举报";
			}
			return content;
		}


		final class ViewHolder {

			private TextView tv_report_context;
			private TextView tv_report_type;
			private TextView tv_report_time;
			private TextView tv_state;
			private TextView tv_reason;
			private LinearLayout ll_reply;
			private TextView tv_reply;
			private RelativeLayout rl_go_to_detail;

		}


		private void jump(ReportInfoBean reporInfoBean){
			String key  = reporInfoBean.get_key();
			String type = reporInfoBean.get_type();
			if("SHA".equals(type)){
				Intent intent = new Intent();
				// The key is passed twice, as an int goodsId and as the string shareId;
				// Integer.valueOf throws NumberFormatException if the key is not a decimal
				// integer.
				intent.putExtra("goodsId", Integer.valueOf(key));
				intent.putExtra("shareType", 1);
				intent.setClass(context, DetailMainActivity.class);
				intent.putExtra("shareId", key);
				context.startActivity(intent);
			}
		}

		/**
		 * Points the adapter at the given list instead of copying it, then redraws.
		 */
		public void datachange(ArrayList<ReportInfoBean> dataList) {
			this.dataList = dataList;
			notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The only click registered here is the complaint button, which opens ComplaintActivity
		// with no extras.
		case R.id.right3_btn:
			Intent intent = new Intent(this,ComplaintActivity.class);
			startActivity(intent);
			break;
		}
	}
}
