/*
 * Shows the details of a store chosen for a share, collects a contact phone and submits the share
 * to the server. onCreate builds the views and then fills them from intent extras and from the
 * phone last saved for this user. The submit button checks the phone and opens a confirmation
 * dialog. Its confirm button sends share type 9 straight to the request endpoint. Any other type
 * first uploads the local photos and then publishes with the uploaded file names. The phone is
 * read from the local sendchoice_info table on create and written back on destroy.
 */
package com.sf.sfshare.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.Stores;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.bean.UploadImgBean;
import com.sf.sfshare.bean.UploadInfoBean;
import com.sf.sfshare.controls.FileUploadDialog;
import com.sf.sfshare.map.ShowMapActivity;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.parse.UploadInfoParse;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.FileUploadUtil;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class StoreDetailActivity extends BaseActivity implements
		View.OnClickListener {
	public ImageView iconView;
	public Button left_bt, right3_bt;
	public TextView store_name;
	public TextView service_one;
	public TextView service_two;
	public TextView service_three;
	public TextView store_addr;
	public TextView store_addrId;
	public TextView store_phone;
	public TextView store_time;
	public TextView title;
	public Button submit_button;
	public EditText editPhone;
	/**
	 * Read with a default of 7 when the extra is absent; the value 9 picks the want-request path
	 * both in onClick and in getUploadInfoParams.
	 */
	public int mShareType;
	public String titleText = null;
	public String storyText = null;
	public Stores stores;
	public UploadImgBean imgBean;
	public String upimge_threadname = "store_upload_img";
	/**
	 * Passed as the request tag for the publish call in doUploadInfo.
	 */
	public String upInfo_threadname = "stroe_upload_info";
	public ArrayList<String> filePathList;
	/**
	 * -1 means no existing goods item; any other value changes the dialog title and is sent as
	 * "id" for type 9.
	 */
	public int goodsID = -1;
	/**
	 * Row _id of the draft this screen was opened from, or -1; a successful publish deletes that
	 * draft row.
	 */
	public int id = -1;
	public ProgressDialog uploadProgress;
	/**
	 * Server-side names of uploaded photos; null until a photo upload completes, and read by
	 * getCallbackPicPath and getUploadInfoParams.
	 */
	private ArrayList<String> mUploadedFileList;
	private String share_label;
	/**
	 * Defaults to 1; the values 1 and 2 pick the freight text in the dialog, and the value is sent
	 * as whoPay.
	 */
	public int pay_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because initData writes into the views it looks up, including
		// editPhone, which getSaveData fills.
		initView();
		initData();
	}

	public void initData() {
		Intent intent = getIntent();
		mShareType = intent.getIntExtra("shareType", 7);
		titleText = intent.getStringExtra("title");
		storyText = intent.getStringExtra("story");
		pay_type = intent.getIntExtra("pay_type", 1);
		filePathList = intent
				.getStringArrayListExtra("photo_list");
		share_label = intent.getStringExtra("share_label");
		id = intent.getIntExtra("_id", -1);
		// The stores extra is required: the display lines below and every later request
		// dereference it.
		stores = (Stores) intent.getSerializableExtra("stores");
		store_name.setText(stores.getStore_name());
		store_addr.setText(stores.getDetailAddress().getAddress());
		store_addrId.setText(stores.getVirtualAddr());
		store_phone.setText(stores.getPhone());
		store_time.setText(stores.getStore_time());
		AsyncImageLoader loadicon = new AsyncImageLoader();
		loadicon.loadDrawable(stores.getStore_imageUrl(), iconView,
				new AsyncImageLoader.ImageCallBack() {

					@Override
					public void imageLoaded(String imageUrl,
							Drawable imageDrawable, ImageView imgView) {
						// The loaded image is set as the view's background, not its image source.
						imgView.setBackgroundDrawable(imageDrawable);

					}
				});

		goodsID = intent.getIntExtra("goodsId", -1);
		// Prefills the phone field with the number saved for this user, if any.
		getSaveData();
	}

	public void initView() {
		setContentView(R.layout.store_detail);
		iconView = (ImageView) findViewById(R.id.storeDtail_icon);
		store_name = (TextView) findViewById(R.id.store_name);
		service_one = (TextView) findViewById(R.id.service_one);
		service_two = (TextView) findViewById(R.id.service_two);
		service_three = (TextView) findViewById(R.id.service_three);
		store_addr = (TextView) findViewById(R.id.stroe_addr);
		// Tapping the address opens the map through onClick.
		store_addr.setOnClickListener(this);
		store_addrId = (TextView) findViewById(R.id.store_addrId);
		store_phone = (TextView) findViewById(R.id.store_phone);
		store_time = (TextView) findViewById(R.id.store_time);
		left_bt = (Button) findViewById(R.id.left_btn);
		// Both header buttons are hidden on this screen.
		left_bt.setVisibility(View.GONE);
		right3_bt = (Button) findViewById(R.id.right3_btn);
		right3_bt.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title_tv);
		title.setTextColor(getResources().getColor(R.color.light_nomal_color));
		title.setText(getString(R.string.nearstoreDetail_title));
		submit_button = (Button) findViewById(R.id.submit_button);
		submit_button.setOnClickListener(this);
		editPhone = (EditText) findViewById(R.id.edit_phone);
	}

	public void dosubmit() {
		// An empty check runs first, then a format check; only a phone that passes both reaches
		// the confirmation dialog.
		if (TextUtils.isEmpty(editPhone.getText())) {
			CommUtil.showToast(this, getResources().getString(
					R.string.editphone_hint));
		} else if (!ServiceUtil.isMobileValid(editPhone.getText().toString())) {
			CommUtil.showToast(this, getString(R.string.plinput_rightPhone));
		} else {
			View view = LayoutInflater.from(this).inflate(
					R.layout.requestshare_dialog, null);
			TextView dialog_title = (TextView) view
					.findViewById(R.id.dialog_title_text);
			// The dialog title is replaced only when a goods id was passed in.
			if (goodsID != -1) {
				dialog_title.setText(getString(R.string.wantRequest));
			}
			TextView title = (TextView) view.findViewById(R.id.title_text);
			title.setText(titleText);
			TextView pay = (TextView) view.findViewById(R.id.pay_text);
			// A pay_type other than 1 or 2 leaves the layout's default text in place.
			if (pay_type == 1) {
				pay.setText(getString(R.string.draft_paytext)
						+ getString(R.string.freight_choice_one));
			} else if (pay_type == 2) {
				pay.setText(getString(R.string.draft_paytext)
						+ getString(R.string.freight_choice_two));
			}
			TextView phone = (TextView) view.findViewById(R.id.phone_text);
			phone.setText(getString(R.string.phone_hint)
					+ editPhone.getText().toString());
			TextView store_text = (TextView) view
					.findViewById(R.id.store_text);
			store_text.setText(getString(R.string.stroechoice_hint)
					+ stores.getStore_name());
			Button sure_button = (Button) view.findViewById(R.id.button_sure);
			// Both dialog buttons route to this activity's onClick through their ids button_sure
			// and dialog_delete.
			sure_button.setOnClickListener(this);
			ImageView closeButton = (ImageView) view
					.findViewById(R.id.dialog_delete);
			closeButton.setOnClickListener(this);
			showMyDialog(view, "");
		}
	}

	/**
	 * 封装一个回调图片地址，负责将多张图片的地址封装成字符串的形式传递到Server端，多个地址用逗号隔开
	 * 
	 * @return String 多张图片地址封装的字符串
	 */
	public String getCallbackPicPath() {
		String picPath = "";
		if (mUploadedFileList != null && mUploadedFileList.size() > 0) {
			StringBuffer _picPath = new StringBuffer();
			for (String str : mUploadedFileList) {
				_picPath.append(str);
				_picPath.append(",");
			}

			// Every name is followed by a comma, so the last comma is removed; for example
			// ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg,", then "a.jpg,b.jpg". A null or empty list
			// gives "".
			_picPath.deleteCharAt(_picPath.lastIndexOf(","));
			picPath = _picPath.toString();
		}

		return picPath;
	}

	public HashMap<String, String> getUploadInfoParams() {
		SQLiteDatabase db = MySQLiteHelper.getInstance(this)
				.getReadableDatabase();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ticket", ServiceUtil.getTicket(this));
		map.put("title", titleText);
		map.put("userId", ServiceUtil.getUserId(this));
		map.put("cityId", stores.getDetailAddress().getCityid());
		// The store's own city name is used if present; otherwise it is looked up in the local
		// TM_ADDRESS table at level 2 by city code, escaped as an SQL string literal.
		if (stores.getDetailAddress().getCityname() != null) {
			map.put("cityName", stores.getDetailAddress().getCityname());
		} else {
			Cursor coursor_city = SQLUtil.query(db, this, "TM_ADDRESS",
					SQLUtil.addrcolumns, "ADDR_LEVEL=2 and ADDR_CODE="
							+ DatabaseUtils.sqlEscapeString(String.valueOf(
									stores.getDetailAddress().getCityid())));
			// Only the first matching row is used; with no match, cityName is sent with a null
			// value.
			if (coursor_city.getCount() > 0) {
				coursor_city.moveToFirst();
				map.put("cityName", coursor_city.getString(coursor_city
						.getColumnIndex("ADDR_NAME")));
				Log.v("StoreDetailActivity.......query city = "
						+ coursor_city.getString(coursor_city
								.getColumnIndex("ADDR_NAME")));
				coursor_city.close();
			} else {
				map.put("cityName", null);
			}
		}

		map.put("districtId", stores.getDetailAddress().getCountyid());
		map.put("districtName", stores.getDetailAddress()
				.getCountyname());
		map.put("address", stores.getDetailAddress().getAddress());
		map.put("provinceId", stores.getDetailAddress()
				.getProvinceid());
		if (stores.getDetailAddress().getProvincename() != null) {
			map.put("provinceName", stores.getDetailAddress()
					.getProvincename());
		} else {
			// Same fallback as for the city, at address level 1 with the province code.
			Cursor coursor_province = SQLUtil.query(db, this, "TM_ADDRESS",
					SQLUtil.addrcolumns, "ADDR_LEVEL=1 and ADDR_CODE="
							+ DatabaseUtils.sqlEscapeString(String.valueOf(
									stores.getDetailAddress().getProvinceid())));
			if (coursor_province.getCount() > 0) {
				coursor_province.moveToFirst();
				map.put("provinceName", coursor_province
						.getString(coursor_province
								.getColumnIndex("ADDR_NAME")));
				Log.v("StoreDetailActivity.......query province = "
						+ coursor_province.getString(coursor_province
								.getColumnIndex("ADDR_NAME")));
				coursor_province.close();
			} else {
				map.put("provinceName", null);
			}
		}

		// The phone comes from the edit field at call time, so this map must be built after the
		// dialog was confirmed.
		map.put("tel", editPhone.getText().toString());
		map.put("storeId", stores.getStore_id());
		map.put("storeName", stores.getStore_name());
		// share type 9 is a "want" request for an existing goods item
		if (mShareType == 9) {
			map.put("id", String.valueOf(goodsID));
			map.put("content", storyText);
		} else {
			map.put("story", storyText);
			map.put("whoPay", String.valueOf(pay_type));
			map.put("label", share_label);
			map.put("fileNames", getCallbackPicPath());
			// The first uploaded name is sent as the cover image only when at least one upload
			// exists.
			if (mUploadedFileList != null && mUploadedFileList.size() > 0) {
				map.put("fisrtImgUrl", mUploadedFileList.get(0));
			}
		}

		// The database is closed only after both address lookups have run.
		db.close();
		return map;
	}

	public void doWantRequest() {
		// Shows a blocking progress dialog with a no-op click listener; the WantRequest callbacks
		// dismiss it.
		FileUploadDialog.showDialog(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		}, Gravity.CENTER);
		ParseSubMsg parse = new ParseSubMsg();
		DataRequestControl.getInstance().requestData(new WantRequest(parse),
				"want_request", "https://www.app-server.example/service/requestShare",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
				getUploadInfoParams());
	}

	public void doUploadImage() {
		// Any dialog already shown, such as the confirmation dialog, is dismissed first so that
		// only the progress dialog remains.
		FileUploadDialog.dismissDialog();
		FileUploadDialog.showDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}, Gravity.CENTER);
		// With no local photos, the upload step is skipped and the share is published at once.
		if (filePathList != null && filePathList.size() > 0) {
			FileUploadUtil fileUploadUtil = new FileUploadUtil(
					getApplicationContext());
			fileUploadUtil.setUploadFileList(filePathList);
			fileUploadUtil
					.setUploadFileCompleteListener(new FileUploadUtil.OnUploadFileCompleteListener() {

						@Override
						public void onUploadFileComplete(
								ArrayList<String> uploadedFileList,
								ArrayList<String> failedList) {
							// The list is stored before doUploadInfo runs, because
							// getUploadInfoParams reads it to build fileNames and the cover image.
							mUploadedFileList = uploadedFileList;
							// Local photo files are removed once the upload completes, before the
							// publish request is sent.
							deletePhotos();
							doUploadInfo();
						}

						@Override
						public void onUploadFileFailed(
								ArrayList<String> failedList) {
							// On failure the progress dialog closes and nothing is published; the
							// local photos stay on disk.
							FileUploadDialog.dismissDialog();
							CommUtil.showToast(StoreDetailActivity.this,
									getString(R.string.photo_failhint));
						}
					});
			fileUploadUtil.doUploadFile();
		} else {
			doUploadInfo();
		}
	}

	public void doUploadInfo() {
		DataRequestControl
				.getInstance()
				.requestData(
						new Upload_InfoRequest(new UploadInfoParse()),
						upInfo_threadname,
						"https://www.app-server.example/service/publish-request",
						DataConfig.CON_TYPE_POST,
						ServiceUtil.getHead(this, false),
						getUploadInfoParams());
	}

	public void deletePhotos() {
		// Walks every path in filePathList and skips any file that no longer exists.
		for (String filePath : filePathList) {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the back key is handled; for any other key this returns false without calling
		// super. Back reports result code -1 (Activity.RESULT_OK), while both success callbacks
		// report 0.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(-1);
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	public void showMap() {
		Intent _intent = new Intent();
		_intent.putExtra("title",
				stores.getStore_name());
		_intent.putExtra("addr",
				stores.getDetailAddress().getAddress());
		// The coordinates are passed as Double extras for the map screen.
		_intent.putExtra("Latitude",
				Double.valueOf(stores.getLatitude()));
		_intent.putExtra("Longitude",
				Double.valueOf(stores.getLongitude()));
		_intent.setClass(this, ShowMapActivity.class);
		startActivity(_intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_button:
			dosubmit();
			break;
		case R.id.dialog_delete:
			FileUploadDialog.dismissDialog();
			break;
		case R.id.button_sure:
			// Matches the branch in getUploadInfoParams: type 9 posts the want request directly,
			// and every other type goes through the photo upload first.
			if (mShareType == 9) {
				doWantRequest();
			} else {
				doUploadImage();
			}
			break;

		case R.id.stroe_addr:
			showMap();
			break;
		}
	}

	/**
	 * Callback for an image upload request. On success it keeps the result in imgBean, deletes the
	 * local photos and publishes, the same sequence the FileUploadUtil listener runs.
	 */
	class Upload_ImgRequest extends RequestObject {

		public Upload_ImgRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			imgBean = (UploadImgBean) result;
			deletePhotos();
			doUploadInfo();
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			FileUploadDialog.dismissDialog();
			// Without a server message, code 100 shows a connection error and 253 a parse error;
			// other codes show nothing.
			if (TextUtils.isEmpty(failInfo)) {
				switch (failCode) {
				case 100:
					CommUtil.showToast(StoreDetailActivity.this,
							getResources().getString(
									R.string.connect_fail_hint));
					break;
				case 253:
					CommUtil.showToast(StoreDetailActivity.this,
							getResources()
									.getString(R.string.parse_fail_hint));
					break;
				default:
					break;
				}
			} else {
				CommUtil.showToast(StoreDetailActivity.this, failInfo);
			}
		}

	}

	class Upload_InfoRequest extends RequestObject {

		public Upload_InfoRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			// Closes the progress dialog, confirms that the share was submitted for review,
			// deletes the source draft if there is one, and finishes with result code 0.
			FileUploadDialog.dismissDialog();
			UploadInfoBean info_bean = (UploadInfoBean) result;
			Log.v("info_bean....id=" + info_bean.getId());
			CommUtil.showToast(StoreDetailActivity.this, getResources()
					.getString(R.string.submit_success_audit));
			setResult(0);
			// Only a screen opened from a draft has a row to delete.
			if (id != -1) {
				SQLUtil.delete(StoreDetailActivity.this, "draft",
						"_id" + "=?", new String[] { String.valueOf(id) });
			}
			finish();
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			FileUploadDialog.dismissDialog();
			ServiceUtil.doFail(failCode, failInfo, StoreDetailActivity.this);
		}

	}

	class WantRequest extends RequestObject {
		public WantRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			SubMesgRes msgbean = (SubMesgRes) result;
			// showProps reports whether it showed something for the response; the generic success
			// toast appears only when it did not.
			boolean propflag = ActionPropsUtil.showProps(
					getApplicationContext(), msgbean);
			FileUploadDialog.dismissDialog();
			if (!propflag) {
				CommUtil.showToast(StoreDetailActivity.this, getResources()
						.getString(R.string.submit_success));
			}
			setResult(0);
			// Broadcasts a refresh so that other screens reload their data before this one
			// finishes.
			ServiceUtil.sendRefreshDataReceiver(getApplicationContext());
			finish();
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			FileUploadDialog.dismissDialog();
			ServiceUtil.doFail(failCode, failInfo, StoreDetailActivity.this);
		}

	}

	public void saveData() {
		// An empty phone is never stored. Otherwise an existing row for this user is updated and a
		// new row is inserted only when none exists, so each user has at most one saved phone.
		if (!TextUtils.isEmpty(editPhone.getText())) {
			String[] whereArg = { ServiceUtil.getUserId(StoreDetailActivity.this) };
			SQLiteDatabase db = MySQLiteHelper.getInstance(
					StoreDetailActivity.this).getReadableDatabase();

			Cursor cursor = SQLUtil.query(db, StoreDetailActivity.this,
					"sendchoice_info", null, "user_id="
							+ DatabaseUtils.sqlEscapeString(String.valueOf(
									ServiceUtil.getUserId(StoreDetailActivity.this))));
			if (cursor != null && cursor.getCount() > 0) {
				ContentValues update_value = new ContentValues();
				update_value.put("phone", editPhone.getText().toString());
				SQLUtil.update(StoreDetailActivity.this,
						"sendchoice_info", update_value,
						"user_id=?", whereArg);
				cursor.close();

			} else {
				ContentValues value = new ContentValues();
				value.put("user_id",
						ServiceUtil.getUserId(StoreDetailActivity.this));
				value.put("phone", editPhone.getText().toString());
				SQLUtil.insert(StoreDetailActivity.this,
						"sendchoice_info", value);

			}
			db.close();
		}
	}

	public void getSaveData() {
		Log.v("userId=" + ServiceUtil.getUserId(StoreDetailActivity.this));
		SQLiteDatabase db = MySQLiteHelper.getInstance(StoreDetailActivity.this)
				.getReadableDatabase();
		Cursor cursor = SQLUtil.query(db, StoreDetailActivity.this,
				"sendchoice_info", null, "user_id="
						+ DatabaseUtils.sqlEscapeString(String.valueOf(
								ServiceUtil.getUserId(StoreDetailActivity.this))));
		// Only the first row's phone is used, and a null value leaves the field empty.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String phone = cursor.getString(cursor.getColumnIndex("phone"));
			if (phone != null) {
				editPhone.setText(phone);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the phone on every exit, submitted or not, so the next visit can prefill it.
		saveData();
	}
}
