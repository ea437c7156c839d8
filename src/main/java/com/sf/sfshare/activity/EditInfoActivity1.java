/*
 * Collects a sender's phone number and province, city and district address for a share, then
 * submits it along one of several paths chosen by the share type passed in the launching intent.
 * onCreate reads the intent extras, binds the views, and restores the last phone and address this
 * user saved in sendchoice_info; onDestroy writes them back. Province, city and district are
 * picked in cascading dialogs built on TM_ADDRESS rows, linked by ADDR_LEVEL and PARENT_CODE. On
 * submit, share types 50 and 19 hand the form to ShareSureActivity and pass its result back, type
 * 51 posts at once, and the other types upload any photos first and then publish or request a
 * donation. The fields province_code, city_code, area_code, orderType and pay_type carry the
 * user's choices between these steps.
 */
package com.sf.sfshare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.bean.PositionBean;
import com.sf.sfshare.bean.RequestUserBean;
import com.sf.sfshare.bean.UploadImgBean;
import com.sf.sfshare.bean.UploadInfoBean;
import com.sf.sfshare.controls.FileUploadDialog;
import com.sf.sfshare.map.LocationBaseActivity;
import com.sf.sfshare.parse.ParseSubmitShare;
import com.sf.sfshare.parse.PositionParse;
import com.sf.sfshare.parse.UploadInfoParse;
import com.sf.sfshare.util.FileUploadUtil;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.Share2FriendManager;
import com.sf.sfshare.util.SunShare2FriendManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发布需求时，填写详细信息界面
 *
 */
public class EditInfoActivity1 extends BaseActivity implements View.OnClickListener {
	/** 所在省的dialog id */
	private static final int province_dialog = 0;
	/** 所在市的dialog id */
	private static final int city_dialog = 1;
	/** 所在地区的dialog id */
	private static final int area_dialog = 0;
	/** 所在省的id */
	private String province_code = null;
	/** 所在市的id */
	private String city_code = null;
	/** 所在地区的id */
	private String area_code = null;
	
	
	/**
	 * The text in these three views is what gets sent as province, city and district names and
	 * what is saved. The matching codes are kept in separate fields, so the text and the code can
	 * drift apart, for example after RequestPositon fills them.
	 */
	private TextView province_choice,city_choice,area_choice;
	/** 选择省的适配器 */
	private static MyAdapter province_Adapter=null;
	/** 选择市的适配器 */
	private static MyAdapter city_Adapter=null;
	/** 选择地区的适配器 */
	private static MyAdapter area_Adapter=null;
	/**
	 * These are kept as fields so that onDestroy can close the cursors. Each new query replaces
	 * the reference, so only the most recent cursor of each level is closed there.
	 */
	private Cursor province_cursor=null;
	private Cursor city_cursor=null;
	private Cursor area_cursor=null;
	
	/**
	 * Opened in onCreate before getSaveData queries it, used by every address query, and closed
	 * last in onDestroy.
	 */
	private SQLiteDatabase db;
	private Button submitButton;
	private TextView title;
	private TextView mSendBySFView;
	private TextView send_see;
	/**标识发布需求的id*/
	private int id=-1;
	/**标识需求的类型*/
	private int mShareType;
	private String titleText=null;
	private String storyText=null;
	/**
	 * Both fields are required by doSubmit unless orderType is 1.
	 */
	private EditText edit_phone,edit_addr;
	/**
	 * Local photo paths from the intent. doSubmit uploads them before the info request, and
	 * deletePhotos removes the files from disk after a successful submit.
	 */
	private ArrayList<String> filePathList;
	private String userId;
	
	private UploadImgBean imgBean;
	private String share_label;
	private ProgressDialog uploadProgress;
	/**
	 * Passed through unchanged as maxAppCount and donationCount in getUploadInfoParams.
	 */
	private String applayCount,shareNum;
	
	private String upimge_threadname="upload_img";
	/**
	 * Used as the request name by both doUploadInfo and doSupportShare.
	 */
	private String upInfo_threadname="upload_info";

	private RadioGroup addr_group;
	private RadioGroup radiogroup;
	private RadioButton ower_radio,sharer_radio;
	
	private LinearLayout position_layout;
	
	/**请求分享的requestId*/
	private int requestId;
	
	private int mDonationId;
	
	/**
	 * Set in initData when the share type is not 10 and a title, a story or at least one photo was
	 * passed in.
	 */
	private boolean isSaveDraft=false;
	
	/**标示付费方式，1.物主付，2.分享者付*/
	private int pay_type;
 	/**标识寄送方式，-1.快递下单，1.自己付*/
	private int orderType;
	
	 /**
	  * Only forwarded to ShareSureActivity by send2TA.
	  */
	 private boolean isSameCity;
	
	 /**
	  * Forwarded to ShareSureActivity under the key "detialAddr".
	  */
	 private String  mGoodsAddr;
	 
	 /**请求分享关联ID*/
	 private String mRequestHelpId;

/**
 * Received from the intent and forwarded by send2TA. When it is non-null and the order type is -1,
 * send2TA replaces it with a new bean built from the form.
 */
private RequestUserBean mRequestUserBean;
	 
	 /**
	  * Together with share type 50, this turns send_see gray and leaves it without a click
	  * listener in initView.
	  */
	 private boolean isShare2Mul;
	 
	 private String mShareSureInfo1;
	 
	 private String mShareSureInfo2;
	 
	 private String mShareReason;
	
	/** 分享用户上传图片后的路径列表*/
	private ArrayList<String> mUploadedFileList;
	
	 /**
	  * Shown or hidden by changeSendType as the sending mode changes.
	  */
	 private View mMailInfoLayout;
	
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.edit_info);
	// The database must be open before getSaveData runs its query.
	db=MySQLiteHelper.getInstance(this).getReadableDatabase();
	// The order matters. initView reads mShareType, isShare2Mul and titleText, which initData
	// sets, and getSaveData writes into views that only initView has bound.
	initData();
	initView();
	getSaveData();
	
}

public void initView(){
	mMailInfoLayout = findViewById(R.id.mailInfoLayout);
	radiogroup=(RadioGroup)findViewById(R.id.choise_radio);
	ower_radio=(RadioButton)findViewById(R.id.choice_owner);
	sharer_radio=(RadioButton)findViewById(R.id.choice_sharer);
	send_see=(TextView)findViewById(R.id.send_see_tv);
	// Without a listener the user cannot switch orderType to 1 here, so a type 50 share to several
	// people keeps the order mode.
	if(mShareType == 50 && isShare2Mul){
		send_see.setTextColor(getResources().getColor(R.color.gray));	
	}else{
		send_see.setOnClickListener(this);
	}
	
	// Type 18 allows only the sharer-pays option, so pay_type is fixed at 2 and the send_see
	// option is removed.
	if(mShareType==18){
		send_see.setEnabled(false);
		send_see.setVisibility(View.GONE);
		ower_radio.setEnabled(false);
		ower_radio.setVisibility(View.GONE);
		sharer_radio.setChecked(true);
		pay_type=2;
	}
	mSendBySFView=(TextView)findViewById(R.id.send_sf_tv);
	mSendBySFView.setOnClickListener(this);
	province_choice=(TextView)findViewById(R.id.province_choice);
	province_choice.setOnClickListener(this);
	city_choice=(TextView)findViewById(R.id.city_choice);
	city_choice.setOnClickListener(this);
	area_choice=(TextView)findViewById(R.id.area_choice);
	area_choice.setOnClickListener(this);
	submitButton=(Button)findViewById(R.id.right3_btn);
	submitButton.setBackgroundResource(R.drawable.publish_submitbtn_bg);
	submitButton.setVisibility(View.VISIBLE);
	submitButton.setOnClickListener(this);
	title=(TextView)findViewById(R.id.edit_info_title);
	title.setText(titleText);
	edit_addr=(EditText)findViewById(R.id.edit_address);
	
	position_layout=(LinearLayout)findViewById(R.id.position_layout);
	// Hidden, so the location lookup in doGetPoisiton is not offered from this layout.
	position_layout.setVisibility(View.GONE);
	
	edit_phone=(EditText)findViewById(R.id.edit_phone);
}

public void initData(){
	Intent intent=getIntent();
	// A value of -1 means no draft row exists. doSaveDraft then inserts instead of updating, and
	// UploadInfoRequest deletes nothing from "draft".
	id=intent.getIntExtra("_id", -1);
	// Defaults to 7 when the extra is missing.
	mShareType=intent.getIntExtra("shareType", 7);
	titleText=intent.getStringExtra("title");
	storyText=intent.getStringExtra("story");
	
	filePathList=intent.getStringArrayListExtra("photo_list");
	// Example: with share type 7, title "A" and no photos the flag becomes true. With share type
	// 10 it stays false whatever is passed.
	if(mShareType != 10&&(!TextUtils.isEmpty(titleText)||!TextUtils.isEmpty(storyText)||(filePathList!=null&&filePathList.size()>0))){
		isSaveDraft=true;
	}
	
	requestId=intent.getIntExtra("requestId", -1);
	
	share_label=intent.getStringExtra("share_label");
	applayCount=intent.getStringExtra("shareApplyCount");
	shareNum=intent.getStringExtra("canRequestCount");
	// Starts as -1, the mode that send_sf_tv also selects. Only send_see or send2TA's caller sets
	// 1.
	orderType=-1;
	
	mDonationId = intent.getIntExtra("donationId", -1);
	
	isSameCity=intent.getBooleanExtra("isSameCity", false);
	
	mGoodsAddr=intent.getStringExtra("detialAddr");
	
	mRequestHelpId=intent.getStringExtra("requestHelpId");
	
	mRequestUserBean=(RequestUserBean) intent.getSerializableExtra("shareSureInfo");
	
	mShareSureInfo1=intent.getStringExtra("shareSureInfo1");
	mShareSureInfo2=intent.getStringExtra("shareSureInfo2");
	
	isShare2Mul=intent.getBooleanExtra("share2Mul", false);
	
	mShareReason=intent.getStringExtra("shareReason");
	
	userId=intent.getStringExtra("userId");
	
	// A value of 1 keeps only the owner radio and 2 keeps only the sharer radio. Any other value
	// other than -1 sets pay_type but hides no radio. send_see is hidden in every case.
	int ngoPaysType = intent.getIntExtra("ngoPaysType", -1);
	if(ngoPaysType != -1){
		// initData runs before initView, so the views used here are looked up here first
		send_see=(TextView)findViewById(R.id.send_see_tv);
		ower_radio=(RadioButton)findViewById(R.id.choice_owner);
		sharer_radio=(RadioButton)findViewById(R.id.choice_sharer);
		send_see.setEnabled(false);
		send_see.setVisibility(View.GONE);
		pay_type = ngoPaysType;
		if(ngoPaysType == 1){
			sharer_radio.setEnabled(false);
			sharer_radio.setVisibility(View.GONE);
			ower_radio.setChecked(true);
		}else if(ngoPaysType == 2){
			ower_radio.setEnabled(false);
			ower_radio.setVisibility(View.GONE);
			sharer_radio.setChecked(true);
		}
	}
	
	Log.v("txl", "EditInfoActivity1 ... initData() shareType=" + mShareType);
}

/**
 * 获取之前保存的用户信息
 */
public void getSaveData() {
	Log.v("userId="+ServiceUtil.getUserId(this));
	// Filters on the current user's id, and only the first matching row is read.
	Cursor cursor=SQLUtil.query(db,this,"sendchoice_info",null,"user_id='"+ServiceUtil. getUserId(this)+"'");
	if(cursor!=null&&cursor.getCount()>0){
		cursor.moveToFirst();
		String phone=cursor.getString(cursor.getColumnIndex("phone"));
		String addr=cursor.getString(cursor.getColumnIndex("detail_addr"));
		String province=cursor.getString(cursor.getColumnIndex("province"));
		String city=cursor.getString(cursor.getColumnIndex("city"));
		String area=cursor.getString(cursor.getColumnIndex("area"));
		// The codes are restored even when they are null, so a saved row with no city leaves
		// city_code null and doSubmit will ask for an address.
		province_code=cursor.getString(cursor.getColumnIndex("province_code"));
		city_code=cursor.getString(cursor.getColumnIndex("city_code"));
		area_code=cursor.getString(cursor.getColumnIndex("area_code"));
		// A null column leaves the layout's default text in place.
		if(phone!=null){
			edit_phone.setText(phone);
		}
		if(addr!=null){
			edit_addr.setText(addr);
		}
		if(province!=null){
			province_choice.setText(province);
		}
		if(city!=null){
			city_choice.setText(city);
		}
		if(area!=null){
			area_choice.setText(area);
		}
	}
	// The cursor is closed whether or not it had rows.
	if(cursor!=null){
		cursor.close();
	}
}

/**
 * 保存用户填写的信息
 */
public void saveData() {
	// A row is saved only when both the phone and the province text are non-empty. The delete
	// followed by the insert keeps at most one row per user.
	if(!TextUtils.isEmpty(edit_phone.getText())&&!TextUtils.isEmpty(province_choice.getText())){
		SQLUtil.delete(this, "sendchoice_info", "user_id=?", new String[]{ServiceUtil.getUserId(this)});
		ContentValues value=new ContentValues();
		value.put("user_id", ServiceUtil.getUserId(this));
		value.put("phone", edit_phone.getText().toString());
		value.put("province", province_choice.getText().toString());
		value.put("province_code", province_code);
		// City, district and detail address are added only when their text is non-empty, so those
		// columns are left out of the row otherwise.
		if(!TextUtils.isEmpty(city_choice.getText())){
			value.put("city", city_choice.getText().toString());
			value.put("city_code", city_code);
		}
		if(!TextUtils.isEmpty(area_choice.getText())){
			value.put("area", area_choice.getText().toString());
			value.put("area_code", area_code);
		}
		if(!TextUtils.isEmpty(edit_addr.getText())){	 
			value.put("detail_addr", edit_addr.getText().toString());
		}
		SQLUtil.insert(this, "sendchoice_info", value);
	}
}

@Override
protected void onDestroy() {
	super.onDestroy();
	// Runs on every destroy, so the form is remembered even when nothing was submitted. It runs
	// before the cursors and db are closed.
	saveData();
	// 关闭三个查询的cursor
	if(province_cursor!=null){
		province_cursor.close();
	}
	if(city_cursor!=null){
		city_cursor.close();
	}
	if(area_cursor!=null){
		area_cursor.close();
	}
	db.close();
}

@Override
protected void onResume() {
	super.onResume();
	// Each time a type 50 screen resumes, for example after returning from ShareSureActivity, the
	// mode goes back to -1.
	if(mShareType == 50){
		orderType = -1;
	}
	
}

/**
 * 点击省适配器
 */
public void doProvinceChoice(){
	// Level 1 rows are provinces. When the table has no such rows, no dialog opens.
	province_cursor = SQLUtil.query(db,this, "TM_ADDRESS", SQLUtil.addrcolumns, "ADDR_LEVEL=1");
	if(province_cursor.getCount()>0){

		province_Adapter = new MyAdapter(this, province_cursor);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.province_hint))
		.setIcon(android.R.drawable.ic_menu_more)
		.setAdapter(province_Adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// For a CursorAdapter, getItem returns the cursor moved to the tapped row, so the
				// name and code are read from that position.
				Cursor addr_cursor = (Cursor)province_Adapter.getItem(which);
				Log.v(addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_NAME")));
				province_choice.setText(addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_NAME")));
				province_code = addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_CODE"));
				// Picking a province cascades: the first city of that province is filled in, then
				// the first district of that city. Example: a province with no level 2 rows sets
				// the placeholder texts and null codes, and doSubmit then stops at the city_code
				// check.
				city_cursor=SQLUtil.query(db, EditInfoActivity1.this, "TM_ADDRESS", SQLUtil.addrcolumns, "ADDR_LEVEL=2 and PARENT_CODE='"+ province_code + "'");	
				if(city_cursor.getCount()>0){
					city_cursor.moveToFirst();
					city_choice.setText(city_cursor.getString(city_cursor.getColumnIndex("ADDR_NAME")));
					city_code=city_cursor.getString(city_cursor.getColumnIndex("ADDR_CODE"));
					area_cursor = SQLUtil.query(db,EditInfoActivity1.this, 	"TM_ADDRESS",SQLUtil.addrcolumns, "ADDR_LEVEL=3 and PARENT_CODE='" 	+ city_code + "'");	
					if (area_cursor.getCount() > 0) {
						area_cursor.moveToFirst();
						area_choice.setText(area_cursor.getString(area_cursor.getColumnIndex("ADDR_NAME")));
						area_code = area_cursor.getString(area_cursor.getColumnIndex("ADDR_CODE"));
					}else{
						area_choice.setText(getResources().getString(R.string.area));
						area_code = null;
					}
				}else{
					city_choice.setText(getResources().getString(R.string.city));
					area_choice.setText(getResources().getString(R.string.area));
					city_code = null;
					area_code = null;
				}
			}
		});
		
		Dialog province_dialog = builder.create();
		province_dialog.show();	
	}
}

/**
 * 点击市适配器
 */
public void doCityChoice(){
	Log.v("province_code="+province_code);
	// With no province chosen, every level 2 row in the table is listed.
	if(province_code!=null){
		city_cursor=SQLUtil.query(db, this, "TM_ADDRESS", SQLUtil.addrcolumns, "ADDR_LEVEL=2 and PARENT_CODE='"+ province_code + "'");			
	}else{
		city_cursor = SQLUtil.query(db,this,"TM_ADDRESS", SQLUtil.addrcolumns,"ADDR_LEVEL=2");
	}
	if(city_cursor.getCount()>0){
		city_Adapter = new MyAdapter(this, city_cursor);
			
			
		Dialog city_dialog=new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.city_hint))
		.setIcon(android.R.drawable.ic_menu_more)
		.setAdapter(city_Adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Cursor addr_cursor = (Cursor)city_Adapter.getItem(which);
				Log.v(addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_NAME")));
				city_choice.setText(addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_NAME")));
				city_code = addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_CODE"));
				// Picking a city refreshes the district to that city's first child, or to the
				// placeholder with a null code.
				area_cursor = SQLUtil.query(db,EditInfoActivity1.this, 	"TM_ADDRESS",SQLUtil.addrcolumns, "ADDR_LEVEL=3 and PARENT_CODE='" 	+ city_code + "'");	
				if (area_cursor.getCount() > 0) {
					area_cursor.moveToFirst();
					area_choice.setText(area_cursor.getString(area_cursor.getColumnIndex("ADDR_NAME")));
					area_code = area_cursor.getString(area_cursor.getColumnIndex("ADDR_CODE"));
				}else{
					area_choice.setText(getResources().getString(R.string.area));
					area_code=null;
				}
			}
		}).create();
		city_dialog.show();
	}
}

/**
 * 点击地区适配器
 */
public void doAreaChoice(){
	if(city_code!=null){
		// With no city chosen, every level 3 row is listed.
		area_cursor = SQLUtil.query(db,this,"TM_ADDRESS", SQLUtil.addrcolumns,"ADDR_LEVEL=3 and PARENT_CODE='"+ city_code + "'");	
	}else{
		area_cursor = SQLUtil.query(db, this, "TM_ADDRESS", SQLUtil.addrcolumns, "ADDR_LEVEL=3");
	}
	if(area_cursor.getCount()>0){
		area_Adapter = new MyAdapter(this, area_cursor);
			
 		Dialog city_dialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.area_hint)).setIcon(
					android.R.drawable.ic_menu_more).setAdapter(area_Adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Cursor addr_cursor = (Cursor)area_Adapter.getItem(which);
						Log.v(addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_NAME")));
						area_choice.setText(addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_NAME")));
						// Picking a district leaves the province and city untouched.
						area_code = addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_CODE"));
					}
				}).create();
		 city_dialog.show();
	}
}



/**
 * 点击提交按钮
 */
public void doSubmit(){	
	// orderType 1 skips all form checks. Otherwise the checks run in order (empty phone, invalid
	// phone, no city code, empty detail address), and the first one that fails shows a toast and
	// returns.
	if(orderType != 1){
		if (TextUtils.isEmpty(edit_phone.getText())) {
			CommUtil.showToast(this, getResources().getString(R.string.editphone_hint));
			return;
		}
		//校验手机号码
		if(!ServiceUtil.isMobileValid( edit_phone.getText().toString() )){
			CommUtil.showToast(this, getString(R.string.plinput_rightPhone));
			return;
		}
		if(city_code==null){
			CommUtil.showToast(this, getResources().getString(R.string.choice_addr_hint));
			return;
		}
		
		if(TextUtils.isEmpty(edit_addr.getText())){
			CommUtil.showToast(this, getResources().getString(R.string.input_detailaddr_hint));
			return;
		}		
	}
	
	// The checked radio overrides pay_type. If neither is checked, pay_type keeps the value set in
	// initData or initView, or 0 if none was set.
	if(ower_radio.isChecked()){
		pay_type=1;
	}else if(sharer_radio.isChecked()){
		pay_type=2;
	}
	
	// The routing depends only on the share type and photos. For example, type 51 with photos goes
	// to sendByHistoryShare and its photos are not uploaded.
	if(mShareType == 50 || mShareType == 19){
		sendByOrder();
	}else if(mShareType == 51){
		sendByHistoryShare();
	}else if(filePathList!=null&&filePathList.size()>0){
		doUploadImage();
	}else{		
		FileUploadDialog.dismissDialog();
		
		// Without photos, types 10 and 18 request a donation and all other types publish. This is
		// the same split the upload callbacks use.
		if(mShareType == 10 || mShareType==18){
			doSupportShare();
		}else{
			doUploadInfo();
		}
	}
	
}
public void sendByHistoryShare(){
	// The listener body is empty, so tapping the dialog does nothing. Both callbacks below dismiss
	// it.
	FileUploadDialog.showDialog(this,new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
		}
		
	},Gravity.CENTER);
	// Posts getShareHistoryParams under the request name "chooseHistShare".
	DataRequestControl.getInstance().requestData(new RequestObject(new ParseSubmitShare() ) {
		
		@Override
		public void sucess(ResultData result) {
			FileUploadDialog.dismissDialog();
			// The result is set and the activity finishes before the toast. The toast uses the
			// application context, so it still shows after the activity ends.
			setResult(Activity.RESULT_OK);
			finish();
			CommUtil.showToast(getApplicationContext(), getString(R.string.shareSuccess));
		}
		
		@Override
		public void Fail(int failCode, String failInfo) {
			FileUploadDialog.dismissDialog();
			String failInfoStr=failInfo;			
			if(TextUtils.isEmpty(failInfoStr)){
				failInfoStr = getString(R.string.shareFaild);
			}
			CommUtil.showToast(getApplicationContext(), failInfoStr);
		}
	},"chooseHistShare","https://www.giftapp.example/service/speRequestDonation",DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), getShareHistoryParams());
}

/**
 * 上传图片
 */
public void doUploadImage(){
	FileUploadDialog.showDialog(this,new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
		}
		
	},Gravity.CENTER);
	
	FileUploadUtil fileUploadUtil = new FileUploadUtil(getApplicationContext());
	// The completion callback receives the server-side paths, which are stored in
	// mUploadedFileList for getCallbackPicPath and the first-image parameter.
	fileUploadUtil.setUploadFileList(filePathList);
	fileUploadUtil.setUploadFileCompleteListener(new FileUploadUtil.OnUploadFileCompleteListener() {
		
		@Override
		public void onUploadFileFailed(ArrayList<String> failedList) {
			// A failed upload only dismisses the dialog and shows a toast; no info request is
			// sent.
			FileUploadDialog.dismissDialog();
			CommUtil.showToast(EditInfoActivity1.this, getString(R.string.photo_failhint));
		}
		
		@Override
		public void onUploadFileComplete(ArrayList<String> uploadedFileList,ArrayList<String> failedList) {
			
			// Only uploadedFileList is read here, so the info is submitted with whatever files did
			// upload.
			mUploadedFileList = uploadedFileList;
			
			if(mShareType != 10 && mShareType !=18){
				doUploadInfo();
			}else{
				doSupportShare();
			}
		}
	});
	fileUploadUtil.doUploadFile();
}

/**
 * Joins the uploaded paths with commas. Example: ["a.jpg","b.jpg"] gives "a.jpg,b.jpg". With no
 * uploads the result is "".
 */
public String getCallbackPicPath(){
	if(mUploadedFileList!=null&&mUploadedFileList.size()>0){
		StringBuffer picPath = new StringBuffer();
		for(String path:mUploadedFileList){
			picPath.append(path).append(",");
		}
		// Removes the trailing comma left by the loop.
		picPath.deleteCharAt(picPath.lastIndexOf(","));
		return picPath.toString();
	}else{
		return "";
	}
}

/**
 * Parameters for the type 51 post. The codes can be null when nothing was chosen, and donationId
 * is "-1" when the intent had no donationId.
 */
public HashMap<String, String> getShareHistoryParams(){
	HashMap<String, String> map = new HashMap<String,String>();
	map.put("ticket", ServiceUtil.getTicket(this));
	map.put("userId", ServiceUtil.getUserId(this));
	map.put("whoPay", String.valueOf(pay_type));
	map.put("cityId", city_code);
	map.put("cityName", city_choice.getText().toString());
	map.put("districtId", area_code);
	map.put("districtName", area_choice.getText().toString());
	map.put("address", edit_addr.getText().toString());
	map.put("provinceId", province_code);
	map.put("provinceName", province_choice.getText().toString());
	map.put("tel", edit_phone.getText().toString());
	map.put("requestId", String.valueOf(requestId));
	map.put("donationId", mDonationId+"");
	map.put("order", orderType+"");
	return map;
}


/**
 * 上传分享信息的参数
 */
public HashMap<String,String> getUploadInfoParams(){
	HashMap<String, String> map=new HashMap<String,String>();
	map.put("ticket", ServiceUtil.getTicket(this));
	map.put("title", titleText);
	map.put("userId", ServiceUtil.getUserId(this));
	map.put("label",share_label);
	map.put("maxAppCount", applayCount);
	map.put("donationCount", shareNum);
	map.put("whoPay", String.valueOf(pay_type));
	map.put("order", String.valueOf(orderType));
	map.put("story", storyText);
	map.put("cityId",city_code);
	map.put("cityName",city_choice.getText().toString());
	map.put("districtId",area_code);
	map.put("districtName", area_choice.getText().toString());
	map.put("address", edit_addr.getText().toString());
	map.put("provinceId",province_code);
	map.put("provinceName",province_choice.getText().toString());
	map.put("tel",edit_phone.getText().toString());
	map.put("fileNames",getCallbackPicPath());
	// Types 10, 51 and 18 add requestId and their own extra keys with fixed values. Other types
	// send none of these.
	if(mShareType == 10){
		map.put("requestId", String.valueOf(requestId));
		map.put("newCreatedSpecified", "0");
	}else if(mShareType == 51){
		map.put("requestId", String.valueOf(requestId));
		map.put("donationId", "0");
	}else if(mShareType == 18){
		map.put("requestId",String.valueOf(requestId));
		map.put("newCreatedSpecified", "1");
		map.put("donationType", "4");
	}
	
	// Only added when at least one file uploaded, using the first uploaded path.
	if(mUploadedFileList != null && mUploadedFileList.size()>0){
		map.put("fisrtImgUrl", mUploadedFileList.get(0));
	}
	
	
	return map;
}

public void doUploadInfo(){

	// The reply is handled by UploadInfoRequest.
	DataRequestControl.getInstance().requestData(new UploadInfoRequest(new UploadInfoParse()),
			upInfo_threadname, "https://www.giftapp.example/service/publish-donation",DataConfig.CON_TYPE_POST,ServiceUtil.getHead(this, false), getUploadInfoParams());
	
}

public void doSupportShare(){
	// Same parameters as doUploadInfo, but the reply is handled by SupportShareRequest.
	DataRequestControl.getInstance().requestData(new SupportShareRequest(new ParseSubmitShare()),
			upInfo_threadname, "https://www.giftapp.example/service/requestDonation",DataConfig.CON_TYPE_POST,ServiceUtil.getHead(this, false), getUploadInfoParams());
}

/**
 * Joins the address pieces with the province and city suffix strings. The district is skipped when
 * its text equals the city plus the city suffix. Example: P, C, D and X give P+suffix, C+suffix,
 * D, X.
 */
public String getAddr(){
	String address="";
	if(!TextUtils.isEmpty(province_choice.getText().toString()))
		address+=(province_choice.getText().toString()+getString(R.string.province_flag));
	if(!TextUtils.isEmpty(city_choice.getText()))
		address+=(city_choice.getText().toString()+getString(R.string.city_flag));
	if(!TextUtils.isEmpty(area_choice.getText())&&!area_choice.getText().toString().equals(city_choice.getText().toString()+getString(R.string.city_flag)))
		address+=(area_choice.getText().toString());
	address+=edit_addr.getText().toString();
	return address;
}

/**
 * 显示分享给好友的对话框
 */
private void showSahre2FriendDialog(int shareType,int id){
	SunShare2FriendManager share2FriendManager = new SunShare2FriendManager(this);
	String content = storyText;
	StringBuffer buf = new StringBuffer();
	int contentLen = 40;
	buf.append(content.substring(0, content.length() < contentLen?content.length():contentLen));
	if(content.length()>contentLen){
		buf.append("...");
	}
	
	String iconUrl = null;
	// The icon is the local path of the first photo, or null when there are none.
	if(filePathList != null && !filePathList.isEmpty()){
		iconUrl = filePathList.get(0);
	}
	share2FriendManager.initData(getWeiboContent(titleText+buf.toString()), iconUrl, titleText, buf.toString(), shareType, id);
	share2FriendManager.setShare2FriendListener(new Share2FriendManager.Share2FriendListener(){

		@Override
		public void onShare2Friend(int share2FriendType) {
			// The activity finishes only after the user picks a share target in this dialog.
			setResult(Activity.RESULT_OK);
			finish();
		}
		
	});
	share2FriendManager.showShare2FriendDialog(getString(R.string.sendEventDonationSuccess));
}

/**
 * 获取微博的分享内容,内容=传入信息+详情地址+下载地址+用户id
 * @return
 */
private String getWeiboContent(String info){
	// The result is the passed-in text, then the detail label and site address, then the download
	// label, the download address and the user id.
	String themeInfo = getString(R.string.weibo_share_detail)+ "http://www.giftapp.example";
	String download = getString(R.string.weibo_info_download)+ Share2FriendManager.download_url+ServiceUtil.getUserId(this);
	return info+themeInfo+download;
}
/**
 * Handles the donation-request reply. On success it deletes the local photos, then either shows
 * the share dialog for type 18 using requestId, or returns RESULT_OK and finishes.
 */
class SupportShareRequest extends RequestObject{

	public SupportShareRequest(BaseParse dataparse) {
		super(dataparse);
	}

	@Override
	public void sucess(ResultData result) {
		FileUploadDialog.dismissDialog();
		CommUtil.showToast(EditInfoActivity1.this, getResources().getString(R.string.submit_success));
		deletePhotos();
		if(mShareType == 18){
			showSahre2FriendDialog(18, requestId);
		}else{
			setResult(Activity.RESULT_OK);
			finish();		
		}
	}

	@Override
	public void Fail(int failCode, String failInfo) {
		FileUploadDialog.dismissDialog();
		ServiceUtil.doFail(failCode, failInfo, EditInfoActivity1.this);
	}
	
}
/**
 * Handles the publish reply. On success it returns RESULT_CANCELED, deletes the draft row when id
 * is set, deletes the local photos, sends the refresh broadcast and finishes.
 */
class UploadInfoRequest extends RequestObject{

	public UploadInfoRequest(BaseParse dataparse) {
		super(dataparse);
	}

	@Override
	public void sucess(ResultData result) {
		FileUploadDialog.dismissDialog();
		UploadInfoBean info_bean=(UploadInfoBean)result;
		Log.v("info_bean....id="+info_bean.getId());
		CommUtil.showToast(EditInfoActivity1.this, getResources().getString(R.string.submit_success_audit));
		setResult(Activity.RESULT_CANCELED);
		if (id != -1) {
			SQLUtil.delete(EditInfoActivity1.this, "draft",
					"_id=?", new String[] { String.valueOf(id) });
		}
		deletePhotos();
		ServiceUtil.sendRefreshDataReceiver(getApplicationContext());
		finish();
		
	}

	@Override
	public void Fail(int failCode, String failInfo) {
		FileUploadDialog.dismissDialog();
		ServiceUtil.doFail(failCode, failInfo, EditInfoActivity1.this);
	}
	
}

/**
 * Stores the image reply in imgBean and then follows the same type 10 or 18 split as the upload
 * completion listener.
 */
class UploadImgRequest extends RequestObject{

	public UploadImgRequest(BaseParse dataparse) {
		super(dataparse);
	}

	@Override
	public void sucess(ResultData result) {
		imgBean=(UploadImgBean)result;
		if(mShareType != 10 && mShareType !=18){
			doUploadInfo();
		}else{
			doSupportShare();
		}
	}

	@Override
	public void Fail(int failCode, String failInfo) {
		FileUploadDialog.dismissDialog();
		ServiceUtil.doFail(failCode, failInfo, EditInfoActivity1.this);	
	}
	
}

/**
 * Deletes each local photo file that still exists. The return value of delete is not checked.
 */
public void deletePhotos(){
	if(filePathList == null){
		return;
	}
	for(String path:filePathList){
		File file = new File(path);
		if(file.exists()){
			file.delete();
		}
	}
}

/**
 * The longitude goes under "lng" and the latitude under "lat", with "pois" fixed at "0".
 */
public HashMap<String,String> getPositionParams(Double lat,Double lon){
	HashMap<String,String> map = new HashMap<String,String>();
	map.put("lng",String.valueOf(lon));
	map.put("lat",String.valueOf(lat));
	map.put("pois","0");
	return map;
}

/**
 * Shows the wait dialog, waits for a location fix, then posts the coordinates. RequestPositon
 * handles the reply and dismisses the dialog.
 */
public void doGetPoisiton(){
	FileUploadDialog.showDialog(this, new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
		}
		
	}, Gravity.CENTER);
	LocationBaseActivity locationbase = new LocationBaseActivity(this);
	locationbase.setOnLocationListener(new LocationBaseActivity.OnLocationListener(){

		@Override
		public void doOnLocationFinish(Location location) {
			Log.v("location..............lat="+location.getLatitude());
			Log.v("location..............log="+location.getLongitude());
			DataRequestControl.getInstance().requestData(new RequestPositon(new PositionParse()),
					"getposition", "https://www.giftapp.example/service/getAddress",DataConfig.CON_TYPE_POST, ServiceUtil.getHead(EditInfoActivity1.this, false), getPositionParams(location.getLatitude(), location.getLongitude()));
			
		}

		@Override
		public void doOnLocationFail() {
			
		}
		
	});
	locationbase.enableLocation();
}

/**
 * Maps the returned city name to a local city code through SQLUtil. If no code is found, a toast
 * shows and the form is left unchanged.
 */
class RequestPositon extends RequestObject{

	public RequestPositon(BaseParse dataparse) {
		super(dataparse);
	}

	@Override
	public void sucess(ResultData result) {
		FileUploadDialog.dismissDialog();
		PositionBean positon=(PositionBean)result;
		PositionBean.Result ra = positon.getResult();
		PositionBean.Result.AddressComponent addr=ra.getAddressComponent();
		// Only city_code is updated. province_code and area_code keep their earlier values even
		// though the texts change below.
		city_code = SQLUtil.getCityCodeByName( getApplicationContext(), addr.getCity());
		if(TextUtils.isEmpty(city_code)){
			CommUtil.showToast(EditInfoActivity1.this, getString(R.string.getposition_fail));			
		}else{
			CommUtil.showToast(EditInfoActivity1.this, addr.getCity());
			province_choice.setText(addr.getProvince());
			city_choice.setText(addr.getCity());
			area_choice.setText(addr.getDistrict());
			edit_addr.setText(addr.getStreet()+addr.getStreet_number());
		}
	}

	@Override
	public void Fail(int failCode, String failInfo) {
		FileUploadDialog.dismissDialog();
		// When failInfo is empty, code 100 shows the connect-failure string and codes 101 and 253
		// show the parse-failure string. Any other code shows nothing.
		if(TextUtils.isEmpty(failInfo)) {
            switch (failCode){
            case 100:
                CommUtil.showToast(EditInfoActivity1.this, getResources().getString(R.string.connect_fail_hint));
                break;
            case 101:
            case 253:
                CommUtil.showToast(EditInfoActivity1.this, getResources().getString(R.string.parse_fail_hint));
                break;
           
            }
        }else{
            CommUtil.showToast(EditInfoActivity1.this, failInfo);
        }
	}
}

/**
 * 提示保存为草稿的监听器
 *
 */
class DialogListener implements DialogInterface.OnClickListener{

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(which==AlertDialog.BUTTON_POSITIVE){
			doSaveDraft();
			finish();
		}else if(which==AlertDialog.BUTTON_NEGATIVE){
			Intent intent=new Intent();
			intent.putExtra("LastChoice", "NO");
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
}

/**
 * 省市区列表的适配器类
 *
 */
class MyAdapter extends CursorAdapter{

	public MyAdapter(Context context, Cursor c) {
		super(context, c);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView text=(TextView)view.findViewById(R.id.addr_text);
		text.setText(cursor.getString(cursor.getColumnIndex("ADDR_NAME")));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		Log.v("newView...........");
		Log.v("newView...cursor positon="+cursor.getPosition());
		return LayoutInflater.from(context).inflate(R.layout.addr_item, null);
	}
}

   @Override
public void onClick(View v) {
	   switch (v.getId()) {
	case R.id.province_choice:
		doProvinceChoice();
		break;
	case R.id.city_choice:
		doCityChoice();
		break;
		case R.id.area_choice:
				doAreaChoice();
				break;
	case R.id.send_sf_tv:
		// Selects the order mode and shows the mail info layout again.
		orderType = -1;
		changeSendType(-1);
		break;
	case R.id.send_see_tv:
		// orderType becomes 1 for every share type. Types 50 and 19 go straight to
		// ShareSureActivity without form checks, types 51 and 10 only switch the UI, and other
		// types change nothing else.
		orderType = 1;
		if(mShareType == 50 || mShareType == 19){
			
			sendBySee();
		}else{
			if(mShareType == 51 || mShareType == 10){
				changeSendType(1);				
			}
		}
		break;
	case R.id.position_layout:
		doGetPoisiton();
		break;
	// Both submit view ids lead to the same doSubmit.
	case R.id.submit_button:
		doSubmit();
		break;
	case R.id.right3_btn:
		doSubmit();
		break;
	}
}

/**
 * Highlights the chosen option. INVISIBLE hides the mail fields but keeps their space in the
 * layout.
 */
private void changeSendType(int type){
	orderType = type;
	if(type == 1){
		send_see.setBackgroundResource(R.drawable.pay_bg);
		mSendBySFView.setBackgroundResource(R.drawable.transpColor);
		mMailInfoLayout.setVisibility(View.INVISIBLE);
	}else{
		mSendBySFView.setBackgroundResource(R.drawable.pay_bg);
		send_see.setBackgroundResource(R.drawable.transpColor);
		mMailInfoLayout.setVisibility(View.VISIBLE);
	}
}

private void sendBySee(){
	send2TA(1);
}

private void sendByOrder(){
	send2TA(-1);
}

/**
 * The parameter shadows the orderType field: sendBySee passes 1 and sendByOrder passes -1.
 */
private void send2TA(int orderType){
	Intent intent=new Intent( getApplicationContext(), ShareSureActivity.class);
	
	intent.putExtra("goodsId", requestId);
	
	intent.putExtra("isSameCity", isSameCity);
	intent.putExtra("detialAddr", mGoodsAddr);
	
	intent.putExtra("requestHelpId", mRequestHelpId);
	// Otherwise the bean is forwarded as it came in, which may be null.
	if(mRequestUserBean != null && orderType == -1){
		mRequestUserBean = new RequestUserBean();
		mRequestUserBean.setOrderType(String.valueOf(orderType));
		mRequestUserBean.setWhoPays(String.valueOf(pay_type));
		
		DetailAddressBean detailAddressBean = new DetailAddressBean();
		detailAddressBean.setProvinceId(province_code);
		detailAddressBean.setProvinceName(province_choice.getText().toString());
		detailAddressBean.setCityId(city_code);
		detailAddressBean.setCityName(city_choice.getText().toString());
		detailAddressBean.setDistrictId(area_code);
		detailAddressBean.setDistrictName(area_choice.getText().toString());
		detailAddressBean.setAddress(edit_addr.getText().toString());
		
		mRequestUserBean.setDetailAddressBean(detailAddressBean);
		
		mRequestUserBean.setTel(edit_phone.getText().toString());
		mRequestUserBean.setNickName(ServiceUtil.getUserInfo(getApplicationContext()).getUserNikeName());
	}
	intent.putExtra("shareSureInfo", mRequestUserBean);
	intent.putExtra("shareSureInfo1", mShareSureInfo1);
	
	intent.putExtra("shareReason", mShareReason);
	
	intent.putExtra("shareType", mShareType);
	intent.putExtra("order", orderType);
	intent.putExtra("playWho", pay_type);
	
	
	// The address and phone extras are sent only for the order mode.
	if(orderType!=1){
		intent.putExtra("provinceId", province_code);
		intent.putExtra("provinceName", province_choice.getText().toString());
		intent.putExtra("cityCode", city_code);
		intent.putExtra("cityName", city_choice.getText().toString());
		intent.putExtra("districtId", area_code);
		intent.putExtra("districtName", area_choice.getText().toString());
		intent.putExtra("address", edit_addr.getText().toString());
		
		intent.putExtra("tel", edit_phone.getText().toString());		
	}
	
	intent.putExtra("userId", userId);
	// The reply arrives in onActivityResult, matched by this request code.
	startActivityForResult(intent, SHARE_SURE_REQUEST_CODE);
}

/**
 * Writes a draft only when there is a title, a story or a photo. With id -1 a new row is inserted,
 * otherwise row id is updated.
 */
public void doSaveDraft(){
	if(!TextUtils.isEmpty(titleText)||!TextUtils.isEmpty(storyText)||filePathList.size()>0){
		ContentValues values = new ContentValues();
		values.put("use_id", ServiceUtil.getUserId(this));
		values.put("user_name", "username");
		if(!TextUtils.isEmpty(titleText)){
			values.put("title", titleText);
		}
		if(!TextUtils.isEmpty(storyText)){
			values.put("story", storyText);
		}
		values.put("shareType", mShareType);	
		values.put("pay_type", pay_type);
		if(this.id==-1){
			SQLUtil.insert(this,"draft",values);
		}else{
			String[] whereArg = new String[] { String.valueOf(id) };
			SQLUtil.update(this, "draft", values,SQLUtil.whereClause_id, whereArg);
		}
		CommUtil.showToast(this,getResources().getString(R.string.save_draft_hint));
	}
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// On RESULT_OK from ShareSureActivity, this passes back orderType and the returned state (2
	// when missing) and finishes. Other results only reach the superclass.
	if(requestCode == SHARE_SURE_REQUEST_CODE&&resultCode == Activity.RESULT_OK){
		Intent intent = new Intent();
		intent.putExtra("order", orderType);
		if(data!=null)
			intent.putExtra("state", data.getIntExtra("state", 2));
		setResult(RESULT_OK,intent);
		finish();
	}
	super.onActivityResult(requestCode, resultCode, data);
}

private static final int SHARE_SURE_REQUEST_CODE = 1001;

}
