/*
 * Lets the user report one piece of content: it shows the reported text passed in the Intent,
 * loads the selectable report types from the server, and posts the report when submit is pressed.
 * onCreate must run initData before init, because init puts b_content into the text view and
 * builds the adapter that later receives the type list. Two request objects handle the replies:
 * getReportTypeRequest fills reportTypeList and redraws the grid, and ReportRequestObject shows a
 * toast and, on success, closes the screen. The chosen type reaches informType as a message on
 * mHandler, and submit requires it to be non-blank.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.ReportTypeAdapter;
import com.sf.sfshare.bean.ReportTypeData;
import com.sf.sfshare.parse.ReportParse;
import com.sf.sfshare.parse.ReportTypeParse;
import com.sf.sfshare.util.LocationUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportActivity extends BaseActivity implements View.OnClickListener{
	
	// 传递过来的数据
	private String key = "";
	/**
	 * These defaults are replaced in initData by getStringExtra, which yields null for any extra
	 * the caller did not put, so after onCreate each of these fields may be null.
	 */
	private String b_content = "";
	private String b_userId = "";
	private String type = "";
	private String userId = "";
	
	// 请求服务器数据
	private String informType = "";
	/**
	 * informType stays empty until a message with what 1 arrives on mHandler; informReason is
	 * copied from et_report_reason only when submit is pressed.
	 */
	private String informReason = "";
	
	// 控件
	private Button    btn_back;
	private Button    btn_submit;
	private TextView  tv_report_content;
	private EditText  et_report_reason;
	private EditText  et_contact;
	private GridView  gv_report_type;
	
	/**
	 * Starts empty, so the grid shows nothing until the type reply arrives; it is then replaced as
	 * a whole, not appended to.
	 */
	private ArrayList<String> reportTypeList = new ArrayList<String>();
	private ReportTypeAdapter reportTypeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_activity);
		
		initData();
		init();
		// The type list is requested only once, here; its Fail does nothing, so on failure the
		// grid stays empty and submit keeps asking for a type.
		doGetReportTypeRequest();
		
	}
	
	private void initData(){
		Intent intent = getIntent();
		key             = intent.getStringExtra("key");
		b_content   = intent.getStringExtra("b_content");
		b_userId    = intent.getStringExtra("b_userId");
		type              = intent.getStringExtra("type");
		userId         = intent.getStringExtra("userId");
	}
	
	private void init(){
		initTitleStr();
		btn_back                = (Button) findViewById(R.id.left_btn);
		btn_back.setVisibility(View.VISIBLE);
		btn_submit              = (Button) findViewById(R.id.btn_submit);
		tv_report_content  = (TextView) findViewById(R.id.tv_report_content);
		et_report_reason    = (EditText) findViewById(R.id.et_report_reason);
		et_contact             = (EditText)findViewById(R.id.et_contact);
		gv_report_type   = (GridView) findViewById(R.id.gv_report_type);
		
		btn_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		
		tv_report_content.setText(b_content);
		
		
		// mHandler is handed to the adapter; a message with what 1 on it carries the chosen type
		// as a String.
		reportTypeAdapter = new ReportTypeAdapter(ReportActivity.this, mHandler);
		gv_report_type.setAdapter(reportTypeAdapter);
	}

	@Override
	protected String getBaseTitleStr()
	{
		return getString(R.string.report);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			onBackPressed();
			break;
		case R.id.btn_submit:
			// The reason is read before any check, and an empty reason is still sent; only the
			// type is required.
			informReason = et_report_reason.getText().toString();
			LocationUtil locationUtil=new LocationUtil(this);
			// The network check comes first, so with no connection the network toast appears even
			// when no type is chosen.
			if(locationUtil.isNetworkAvailable(this)){
				if(informType == null || "".equals(informType.trim())){
					CommUtil.showToast(ReportActivity.this, "请选择一个举报类型");
				}else{
					doGetReportRequest();
				}
			}else{
				CommUtil.showToast(ReportActivity.this, getString(R.string.networkUnusual_title));
			} 
			break;
		}
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 1:
					// msg.obj must hold a String for this cast; the grid is then redrawn with the
					// new selection and the current list.
					informType = (String) msg.obj;
					reportTypeAdapter.setData(informType, reportTypeList);
					break;
			}
		}
	};
	
	class ReportRequestObject extends RequestObject{
		 
		public ReportRequestObject(BaseParse dataparse){
			 super(dataparse);
		 }

		 
		 public void sucess(ResultData result) {
			 CommUtil.showToast(getApplicationContext(), "举报成功");
			 // A successful report closes the screen, as if back were pressed.
			 onBackPressed();
		 }
		 
		 public void Fail(int failCode, String failInfo) {
			 CommUtil.showToast(getApplicationContext(), "举报失败");
		 }		 
	 }
	 class getReportTypeRequest extends RequestObject{
		 
		 public getReportTypeRequest(BaseParse dataparse){
			 super(dataparse);
		 }
		 
		 public void sucess(ResultData result) {
			 ReportTypeData reportTypeData = (ReportTypeData) result;
			 if(reportTypeData != null){
				 HashMap<String, String> mapData = reportTypeData.getMapData();
				 if(mapData!=null){
					 // The list is built from the map's values only, so the keys are dropped and
					 // the order is whatever HashMap iteration gives, not the server's order.
					 ArrayList<String> tempList = new ArrayList<String>(mapData.values());
					 // An empty map leaves the previous list and grid as they were.
					 if(tempList != null && tempList.size() > 0){
					 		reportTypeList = tempList;
					 		 reportTypeAdapter.setData(informType,reportTypeList);
						 }
				 }
			 }
		 }
		 
		 public void Fail(int failCode, String failInfo) {
			 
		 }
		 
	 }
	 
	 private void doGetReportRequest(){
		 DataRequestControl.getInstance().requestData(new ReportRequestObject(new ReportParse()),
				 "report",
				 "https://www.app-server.example/service/inform",
				 DataConfig.CON_TYPE_POST,
				 ServiceUtil.getHead(this, false),
				 getReportParams());
	 }
	 
	 private void doGetReportTypeRequest(){
		 DataRequestControl.getInstance().requestData(new getReportTypeRequest(new ReportTypeParse()),
				 	"report_type",
				 	"https://www.app-server.example/service/getSystemConstant",
				 	DataConfig.CON_TYPE_POST,
				 	ServiceUtil.getHead(this, false),
				 	getReportTypeParams());
	 }
	 
	 private HashMap<String, String> getReportParams(){
		 HashMap<String, String> map = new HashMap<String, String>();
		 map.put("type", type);
		 // Concatenating with "" turns a null key into the text "null" instead of a null value.
		 map.put("key", key + "");
		 map.put("b_content", b_content);
		 map.put("b_userId", b_userId);
		 map.put("userId", userId);
		 map.put("informType", informType);
		 map.put("informReason", informReason);
		 map.put("contact", et_contact.getText().toString());
		 map.put("ticket", ServiceUtil.getTicket(this));
		 return map;
	 }
	 
	 private HashMap<String, String> getReportTypeParams(){
		 HashMap<String, String> map = new HashMap<String, String>();
		 // Asks the constants service for the INFORMTYPE group only.
		 map.put("type", "INFORMTYPE");
		 return map;
	 }
}
