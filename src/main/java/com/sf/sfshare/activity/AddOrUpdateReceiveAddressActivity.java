/*
 * Adds or edits one receive address. The launching Intent supplies the mode and, optionally, a
 * ReceiveAddressBean, and the form is filled from them. The user picks province, city and district
 * from TM_ADDRESS rows in a local SQLite database through list dialogs. The screen then posts a
 * save/edit, delete or set-default request through DataRequestControl. Dialog callbacks and
 * isCanSubmit write into receiveAddressBean and its shared detailAddress, and the parameter
 * builders read those beans, so form text must be copied in before a request is built. Every
 * success callback returns RESULT_OK with isUpdate true and finishes. Back returns isUpdate false,
 * and onDestroy closes the cursors and the database.
 */
package com.sf.sfshare.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.sf.sfshare.bean.ReceiveAddressBean;
import com.sf.sfshare.parse.DefaultParse;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.util.HashMap;

public class AddOrUpdateReceiveAddressActivity extends BaseActivity implements View.OnClickListener{
	
	private Button bt_back;
	private TextView tv_title;
	private EditText et_receive_person;
	private EditText et_telphone;
	private TextView tv_province_choice;
	private TextView tv_city_choice;
	private TextView tv_area_choice;
	private ImageButton ibt_delete_receive_person;
	private ImageButton ibt_delete_telphone;
	private ImageButton ibt_delete_detail_address;
	private EditText et_detail_address;
	private Button bt_submit;
	private Button bt_delete_receive_address;
	private Button bt_setDefault;
	
	/**
	 * Never null once initData has run; it is the bean returned under "data" after a successful
	 * add or update.
	 */
	private ReceiveAddressBean receiveAddressBean;
	/**
	 * The same object held by receiveAddressBean as its detail address, so the choice dialogs and
	 * isCanSubmit update the bean that is later sent back.
	 */
	private DetailAddressBean detailAddress;
	/**
	 * The launching Intent must carry this extra, because initData replaces the MODE_ADD default
	 * with its value and initViews, onClick and the parameter builder call equals on it.
	 */
	public static String MODE= "mode";
	public static final String MODE_ADD= "add";
	public static final String MODE_UPDATE= "update";
	public static final String PARAM_DATA= "paramData";
	private String currentMode= MODE_ADD;
	/**
	 * Opened writable in initData, shared by all three choice methods, and closed last in
	 * onDestroy.
	 */
	public SQLiteDatabase mSqLiteDatabase;
	/**
	 * The anonymous dialog listeners read these adapters to resolve the tapped row; each one is
	 * replaced every time its dialog is opened.
	 */
	public static MyCursorAdapter province_Adapter;
	public static MyCursorAdapter city_Adapter;
	public static MyCursorAdapter area_Adapter;
	/**
	 * Each holds the latest query result for its level and is reassigned on every query; whichever
	 * cursor is held at the end is closed in onDestroy.
	 */
	public Cursor province_cursor;
	public Cursor city_cursor;
	public Cursor area_cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_or_update_receive_address);
		initData();
		initViews();
		showReceiveAddressData();
	}
	
	
	/**
	 * Guarantees both beans are non-null. For example, add mode with no PARAM_DATA gives a fresh
	 * ReceiveAddressBean holding a fresh DetailAddressBean.
	 */
	private void initData(){
		Intent intent= getIntent();
		currentMode=intent.getStringExtra(MODE);
		receiveAddressBean = (ReceiveAddressBean)intent.getSerializableExtra(PARAM_DATA);
		
		if(receiveAddressBean!= null)	detailAddress = receiveAddressBean.getDetailAddress();
		else
			receiveAddressBean = new ReceiveAddressBean();
		
		if(detailAddress== null)	detailAddress= new DetailAddressBean();
		// This re-attach links the bean and the detailAddress field to one object, even when the
		// detail was created on the line above.
		receiveAddressBean.setDetailAddress(detailAddress);
		mSqLiteDatabase= MySQLiteHelper.getInstance(this).getWritableDatabase();
	}
	
	private void initViews(){
		bt_back= (Button)findViewById(R.id.left_btn);
		tv_title= (TextView)findViewById(R.id.title_tv);
		
		bt_back.setVisibility(View.VISIBLE);
		bt_back.setOnClickListener(this);
		if(currentMode.equals(MODE_ADD)){
			tv_title.setText("新增收件地址");
		}else{
			tv_title.setText("修改收件地址");
		}
		
		et_receive_person= (EditText)findViewById(R.id.et_receive_person);
		et_telphone= (EditText)findViewById(R.id.et_telphone);
		et_detail_address= (EditText)findViewById(R.id.et_detail_address);
		tv_province_choice= (TextView)findViewById(R.id.tv_province_choice);
		tv_city_choice= (TextView)findViewById(R.id.tv_city_choice);
		tv_area_choice= (TextView)findViewById(R.id.tv_area_choice);
		tv_province_choice.setOnClickListener(this);
		tv_city_choice.setOnClickListener(this);
		tv_area_choice.setOnClickListener(this);
		
		ibt_delete_receive_person= (ImageButton)findViewById(R.id.ibt_delete_receive_person);
		ibt_delete_telphone= (ImageButton)findViewById(R.id.ibt_delete_telphone);
		ibt_delete_detail_address= (ImageButton)findViewById(R.id.ibt_delete_detail_address);
		
		bt_submit= (Button)findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		
		bt_delete_receive_address= (Button)findViewById(R.id.bt_delete_receive_address);
		bt_delete_receive_address.setOnClickListener(this);
		
		bt_setDefault= (Button)findViewById(R.id.bt_setDefault);
		bt_setDefault.setOnClickListener(this);
		// Add mode has no server id yet, so delete and set-default are hidden. Update mode always
		// shows delete and hides set-default while isFlag() is true.
		if(currentMode.equals(MODE_ADD)){
			bt_delete_receive_address.setVisibility(View.GONE);
			bt_setDefault.setVisibility(View.GONE);
		}else{
			bt_delete_receive_address.setVisibility(View.VISIBLE);
			if(receiveAddressBean!=null&&receiveAddressBean.isFlag()){
				bt_setDefault.setVisibility(View.GONE);
			}else{
				bt_setDefault.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Both beans are non-null after initData, so both branches always run. In add mode the fields
	 * receive whatever the empty beans return.
	 */
	private void showReceiveAddressData(){
		if(receiveAddressBean!=null){
			et_receive_person.setText(receiveAddressBean.getRealName());
			et_telphone.setText(receiveAddressBean.getPhone());
		}
		if(detailAddress!=null){
			tv_province_choice.setText(detailAddress.getProvinceName());
			tv_city_choice.setText(detailAddress.getCityName());
			tv_area_choice.setText(detailAddress.getDistrictName());
			et_detail_address.setText(detailAddress.getAddress());
		}
	}
	
	//进行省选择
		public void doProvinceChoice() {
			province_cursor= SQLUtil.query(mSqLiteDatabase, this, "TM_ADDRESS", SQLUtil.addrcolumns, "ADDR_LEVEL=1");
			if(province_cursor.getCount()>0){
				province_Adapter= new MyCursorAdapter(this,province_cursor);
				AlertDialog.Builder builder= new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.province_hint))
						.setIcon(android.R.drawable.ic_menu_more)
						.setAdapter(province_Adapter, new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// CursorAdapter.getItem returns the shared cursor moved to row
								// which, so it must be read before any other use of that cursor.
								Cursor addr_cursor =(Cursor)province_Adapter.getItem(which);
								Log.v(addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_NAME")));
								String provinceStr=addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_NAME"));
								tv_province_choice.setText(provinceStr);
								String province_code=addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_CODE"));
								detailAddress.setProvinceName(provinceStr);
								detailAddress.setProvinceId(province_code);
								
								
								
								// Picking a province also picks the first city whose PARENT_CODE
								// equals the province code, and then the first district under that
								// city. The three fields and the bean stay consistent without more
								// taps. If the province has no cities, both lower levels revert to
								// placeholder text and are cleared in the bean.
								city_cursor= SQLUtil.query(mSqLiteDatabase, getApplicationContext(), "TM_ADDRESS", SQLUtil.addrcolumns, "ADDR_LEVEL=2 and PARENT_CODE='"+province_code+"'");
								// The submit button is made visible after any province pick.
								bt_submit.setVisibility(View.VISIBLE);
								if(city_cursor.getCount()>0){
									city_cursor.moveToFirst();
									String cityName=city_cursor.getString(city_cursor.getColumnIndex("ADDR_NAME"));
									tv_city_choice.setText(cityName);
									String city_code=city_cursor.getString(city_cursor.getColumnIndex("ADDR_CODE"));
									
									detailAddress.setCityName(cityName);
									detailAddress.setCityId(city_code);
									
									area_cursor= SQLUtil.query(mSqLiteDatabase, getApplicationContext(), "TM_ADDRESS", SQLUtil.addrcolumns, "ADDR_LEVEL=3 and PARENT_CODE='"+city_code+"'");
									if(area_cursor.getCount()>0){
										area_cursor.moveToFirst();
										String areaName=area_cursor.getString(area_cursor.getColumnIndex("ADDR_NAME"));
										tv_area_choice.setText(areaName);
										String area_code=area_cursor.getString(area_cursor.getColumnIndex("ADDR_CODE"));
										
										detailAddress.setDistrictName(areaName);
										detailAddress.setDistrictId(area_code);
									}else{
										// The bean's district is cleared, but isCanSubmit checks
										// only the displayed text, not detailAddress.
										tv_area_choice.setText(getResources().getString(R.string.area));
										detailAddress.clearDistrict();
									}
								}else{
									tv_city_choice.setText(getResources().getString(R.string.city));
									tv_area_choice.setText(getResources().getString(R.string.area));
									detailAddress.clearCity();
									detailAddress.clearDistrict();
								}
								
							}
						});
				builder.show();
			}
			
		}
		
		//进行市选择
		public void doCityChoice() {
			// Restricts cities to the chosen province when its id is set; otherwise every level-2
			// row is offered.
			String province_code = detailAddress.getProvinceId();
			android.util.Log.v("txl", "ChooseAddrActivity ... doCityChoice() provinceCode="+province_code);
			if(province_code != null) {
				city_cursor= SQLUtil.query(mSqLiteDatabase, this, "TM_ADDRESS", SQLUtil.addrcolumns, "ADDR_LEVEL=2 and PARENT_CODE='"+province_code+"'");
			}else {
				city_cursor= SQLUtil.query(mSqLiteDatabase, this, "TM_ADDRESS", SQLUtil.addrcolumns, "ADDR_LEVEL=2");
			}
			if(city_cursor.getCount()>0){
				city_Adapter= new MyCursorAdapter(this,city_cursor);
				Dialog city_dialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.city_hint))
						.setIcon(android.R.drawable.ic_menu_more)
						.setAdapter(city_Adapter, new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Cursor addr_cursor =(Cursor)city_Adapter.getItem(which);
								Log.v(addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_NAME")));
								String cityName=addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_NAME"));
								tv_city_choice.setText(cityName);
								String city_code=addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_CODE"));
								detailAddress.setCityName(cityName);
								detailAddress.setCityId(city_code);
								// A new city invalidates the old district, so the first district
								// under it is chosen, or the district is cleared when the city has
								// none.
								area_cursor= SQLUtil.query(mSqLiteDatabase, getApplicationContext(), "TM_ADDRESS", SQLUtil.addrcolumns, "ADDR_LEVEL=3 and PARENT_CODE='"+city_code+"'");
								if(area_cursor.getCount()>0){
									area_cursor.moveToFirst();
									String areaName=area_cursor.getString(area_cursor.getColumnIndex("ADDR_NAME"));
									tv_area_choice.setText(areaName);
									String area_code=area_cursor.getString(area_cursor.getColumnIndex("ADDR_CODE"));
									detailAddress.setDistrictName(areaName);
									detailAddress.setDistrictId(area_code);
								}else{
									tv_area_choice.setText(getResources().getString(R.string.area));
									detailAddress.clearDistrict();
								}
							}
						}).create();
				
				city_dialog.show();
			}
			
		}
		
		//进行地区选择
		public void doAreaChoice() {
			// Restricts districts to the chosen city when its id is set; otherwise every level-3
			// row is listed. Choosing a district changes no other level.
			String city_code=detailAddress.getCityId();
			if(city_code!=null){
			    area_cursor= SQLUtil.query(mSqLiteDatabase, this, "TM_ADDRESS", SQLUtil.addrcolumns, "ADDR_LEVEL=3 and PARENT_CODE='"+city_code+"'");
			}else{
				area_cursor= SQLUtil.query(mSqLiteDatabase, this, "TM_ADDRESS", SQLUtil.addrcolumns, "ADDR_LEVEL=3");
			}
			if(area_cursor.getCount()>0){
				area_Adapter= new MyCursorAdapter(this,area_cursor);
				Dialog city_dialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.area_hint))
						.setIcon(android.R.drawable.ic_menu_more)
						.setAdapter(area_Adapter, new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Cursor addr_cursor =(Cursor)area_Adapter.getItem(which);
								Log.v(addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_NAME")));
								String areaName=addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_NAME"));
								tv_area_choice.setText(areaName);
								String area_code=addr_cursor.getString(addr_cursor.getColumnIndex("ADDR_CODE"));
								detailAddress.setDistrictId(area_code);
								detailAddress.setDistrictName(areaName);
							}
						}).create();
				
				city_dialog.show();
			}
			
		}
		
		
		
		/**
		 * 用户地址查询CURSOR  绑定类
		 * 
		 */
		private class MyCursorAdapter extends CursorAdapter{
			
			

			/**
			 * Binds the shared cursor; the cursor is not closed here.
			 */
			public MyCursorAdapter(Context context, Cursor c) {
				super(context, c);
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				TextView text= (TextView)view.findViewById(R.id.addr_text);
				text.setText(cursor.getString(cursor.getColumnIndex("ADDR_NAME")));
			}

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				return LayoutInflater.from(context).inflate(R.layout.addr_item, null);
			}
			
		}
		
		/**
		 * The URL picks save or edit. Parameters are gathered at call time from the beans, so
		 * onClick calls this only after isCanSubmit has copied the form text in.
		 */
		private void doAddOrUpdateReceiveAddressRequest(String url) {
			DataRequestControl.getInstance().requestData(
					new AddOrUpdateReceiveAddressRequest(new DefaultParse()),
					"addOrUpdateReceiveAddressRequest", 
					url, 
					DataConfig.CON_TYPE_POST,
					ServiceUtil.getHead(this, false), 
					getAddOrUpdateReceiveAddressRequestParam());

		}

		class AddOrUpdateReceiveAddressRequest extends RequestObject {
			public AddOrUpdateReceiveAddressRequest(final BaseParse dataparse) {
				super(dataparse);
			}

			@Override
			public void sucess(final ResultData result) {
				CommUtil.showToast(getApplicationContext(), "成功");
					Intent intent= new Intent();
					intent.putExtra("isUpdate", true);
					intent.putExtra("data", receiveAddressBean);
					setResult(RESULT_OK, intent);
					finish();
			}

			@Override
			public void Fail(final int failCode, final String failInfo) {
				
				CommUtil.showToast(getApplicationContext(), "失败-->"+failInfo);
			}
		}
		
		
		/**
		 * Reuses the "addOrUpdateReceiveAddressRequest" tag of the add/update call; only the
		 * callback object and parameters differ.
		 */
		private void doDeleteReceiveAddressRequest() {
			DataRequestControl.getInstance().requestData(
					new DeleteReceiveAddressRequest(new DefaultParse()),
					"addOrUpdateReceiveAddressRequest", 
					"https://service-host.example/service/deleteUserAddressInfo", 
					DataConfig.CON_TYPE_POST,
					ServiceUtil.getHead(this, false), 
					getDeleteReceiveAddressRequestParam());

		}
		
		class DeleteReceiveAddressRequest extends RequestObject {
			public DeleteReceiveAddressRequest(final BaseParse dataparse) {
				super(dataparse);
			}

			@Override
			public void sucess(final ResultData result) {
				CommUtil.showToast(getApplicationContext(), "删除成功");
					Intent intent= new Intent();
					intent.putExtra("isUpdate", true);
					setResult(RESULT_OK, intent);
					finish();
			}

			@Override
			public void Fail(final int failCode, final String failInfo) {
				
				CommUtil.showToast(getApplicationContext(), "删除失败-->"+failInfo);
			}
		}
		
		/**
		 * id has already been checked as non-blank by onClick.
		 */
		private void doSetDefaultReceiveAddressRequest(String id) {
			DataRequestControl.getInstance().requestData(
					new SetDefaultReceiveAddressRequest(new DefaultParse()),
					"setDefaultReceiveAddressRequest", 
					"https://service-host.example/service/setDefaultUAInfo", 
					DataConfig.CON_TYPE_POST,
					ServiceUtil.getHead(this, false), 
					getSetDefaultReceiveAddressParams(id));

		}
		
		
		class SetDefaultReceiveAddressRequest extends RequestObject {
			public SetDefaultReceiveAddressRequest(final BaseParse dataparse) {
				super(dataparse);
			}

			@Override
			public void sucess(final ResultData result) {
				CommUtil.showToast(getApplicationContext(), "设置成功");
					Intent intent= new Intent();
					intent.putExtra("isUpdate", true);
					setResult(RESULT_OK, intent);
					finish();
			}

			@Override
			public void Fail(final int failCode, final String failInfo) {
				
				CommUtil.showToast(getApplicationContext(), "设置失败");
			}
		}
		
		
		
		/**
		 * Identifies the user by id and ticket, and the target address by id.
		 */
		private HashMap<String, String> getSetDefaultReceiveAddressParams(String id) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
			params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
			params.put("id", id);
			return params;
		}
		
		
		/**
		 * Values come straight from the beans. Any level cleared by a dialog is sent as whatever
		 * its getter now returns.
		 */
		private HashMap<String,String> getAddOrUpdateReceiveAddressRequestParam(){
			HashMap<String,String> params= new HashMap<String, String>();
			params.put("userId",  ServiceUtil.getUserId(getApplicationContext()));
			params.put("ticket",  ServiceUtil.getTicket(getApplicationContext()));
			params.put("provinceId", detailAddress.getProvinceId());
			params.put("provinceName", detailAddress.getProvinceName());
			params.put("cityId", detailAddress.getCityId());
			params.put("cityName", detailAddress.getCityName());
			params.put("districtId", detailAddress.getDistrictId());
			params.put("districtName", detailAddress.getDistrictName());
			params.put("address", detailAddress.getAddress());
			params.put("tel", receiveAddressBean.getPhone());
			params.put("name", receiveAddressBean.getRealName());
			
			// Only update mode sends id. Add mode leaves it out, so the server creates a new
			// record.
			if(currentMode.equals(MODE_UPDATE)){
				params.put("id", receiveAddressBean.getId());
			}
			return params;
		}
		
		/**
		 * Delete is reachable only in update mode, where the bean comes from PARAM_DATA and should
		 * carry its id.
		 */
		private HashMap<String,String> getDeleteReceiveAddressRequestParam(){
			HashMap<String,String> params= new HashMap<String, String>();
			params.put("userId",  ServiceUtil.getUserId(getApplicationContext()));
			params.put("ticket",  ServiceUtil.getTicket(getApplicationContext()));
			params.put("id", receiveAddressBean.getId());
			return params;
		}
	
		@Override
		public void onClick(View v) {
			// Clicks are routed by view id. The choice views, back, delete, set-default and submit
			// all register this activity as listener in initViews.
			switch (v.getId()) {
			case R.id.left_btn:
				onBackPressed();
				break;
			case R.id.tv_province_choice:
				doProvinceChoice();
				break;
			case R.id.tv_city_choice:
				doCityChoice();
				break;
			case R.id.tv_area_choice:
				doAreaChoice();
				break;
			case R.id.bt_delete_receive_address:
				doDeleteReceiveAddressRequest();
				break;
			case R.id.bt_setDefault:
				//手动设置
				String id= receiveAddressBean.getId();
				if(id!=null&&!"".equals(id.trim()))	doSetDefaultReceiveAddressRequest(id);
				break;
			case R.id.bt_submit:
				// Submit posts only when all six fields are filled; otherwise a toast reports
				// incomplete information.
				if(isCanSubmit()){
					if(currentMode.equals(MODE_ADD))	doAddOrUpdateReceiveAddressRequest("https://service-host.example/service/saveUserAddressInfo");
					else
						doAddOrUpdateReceiveAddressRequest("https://service-host.example/service/editUserAddressInfo");
				}else{
					
					CommUtil.showToast(getApplicationContext(), "信息未填写完整");
				}
				break;

			default:
				break;
			}
		}
		
		
		
		/**
		 * All six displayed texts must be non-blank after trim. Only then are name, phone and
		 * detail address copied into the beans; province, city and district were already written
		 * by the dialogs. For example, a phone of " " trims to empty, so it returns false and
		 * leaves the beans unchanged.
		 */
		private boolean isCanSubmit(){
			boolean isCanSubmit= false;
			String tv_rename=et_receive_person.getText().toString();
			String tv_retel=et_telphone.getText().toString();
			String tv_readdress=et_detail_address.getText().toString();
			String recvprovince= tv_province_choice.getText().toString();
			String recvcity= tv_city_choice.getText().toString();
			String recvdistrict= tv_area_choice.getText().toString();
		
			if(tv_rename!= null&&!"".equals(tv_rename.trim())&&tv_retel!=null&&!"".equals(tv_retel.trim())
					&&tv_readdress!=null&&!"".equals(tv_readdress.trim())
					&&recvprovince!=null&&!"".equals(recvprovince.trim())
					&&recvcity!=null&&!"".equals(recvcity.trim())
					&&recvdistrict!=null&&!"".equals(recvdistrict.trim())
			){
				
				detailAddress.setAddress(tv_readdress);
				receiveAddressBean.setPhone(tv_retel);
				receiveAddressBean.setRealName(tv_rename);
				isCanSubmit= true;
			}
			
			return isCanSubmit;
		}

		@Override
		public void onBackPressed() {
			super.onBackPressed();
			Intent intent= new Intent();
			intent.putExtra("isUpdate", false);
			setResult(RESULT_OK, intent);
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			if(province_cursor!= null) province_cursor.close();
			if(city_cursor!= null)	    city_cursor.close();
			if(area_cursor!= null)		area_cursor.close();
			if(mSqLiteDatabase!= null)	mSqLiteDatabase.close();
		}
		
		
}
