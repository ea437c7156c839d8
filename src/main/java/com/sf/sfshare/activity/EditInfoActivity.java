/*
 * Collects the delivery details for a share (phone, province/city/district, street address, who
 * pays and whether delivery is by courier or online) and submits them to a remote service. The
 * three address pickers query a local address table by level and parent code. Picking a higher
 * level fills in the first child at each lower level, so the three code fields stay consistent.
 * The contact details are stored per user in a local table: they are read back when the screen is
 * created and written again when it is destroyed. On submit, the order type hands off to a
 * confirmation activity and relays its result, the history type posts directly, and other types
 * may upload photos first and then post to a publish or request endpoint. Most fields are shared
 * state that the parameter builders read when a request is made.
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
import android.view.KeyEvent;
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
 * Acts as the click listener for every clickable view it wires up; onClick dispatches on the view
 * id.
 */
public class EditInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Matches the ShareSureActivity launch in send2TA with the result handling in
	 * onActivityResult.
	 */
	private static final int SHARE_SURE_REQUEST_CODE = 1001;

	/** 订单分享类型 常量 */
	private static final int TYPE_ORDER = 50;
	/** 历史试穿类型 常量 */
	private static final int TYPE_HISTORY_TRY = 51;
	/** 新邮寄类型 常量 */
	private static final int TYPE_NEW_MAIL = 18;
	/** 帮助分享 常量 */
	private static final int TYPE_SUPPORET_SHARE = 10;

	/**
	 * Taken from the intent and passed on to the confirmation screen only; local storage and
	 * requests use ServiceUtil.getUserId instead.
	 */
	private String userId; // 用户id
	/**
	 * This and the following intent values are forwarded unchanged to the confirmation screen by
	 * send2TA, except mRequestUserBean, whose order type and payer are overwritten there before it
	 * is serialized.
	 */
	private String mGoodsAddr;
	private String mRequestHelpId;
	private boolean isSameCity;
	private boolean isShare2Mul;
	private RequestUserBean mRequestUserBean;
	private String mShareSureInfo1;
	private String mShareSureInfo2;
	private String mShareReason;

	private RadioGroup radiogroup;
	private RadioButton ower_radio;
	private RadioButton sharer_radio;
	private EditText edit_phone;
	private EditText edit_addr;
	private TextView province_choice = null;
	private TextView city_choice = null;
	private TextView area_choice = null;
	private TextView send_see;
	private View mMailInfoLayout;
	private TextView mSendBySFView;
	private LinearLayout position_layout;
	private Button submitButton;

	private static final int province_dialog = 0;
	private static final int city_dialog = 1;
	private static final int area_dialog = 0;

	/**
	 * Set by the pickers, restored from the saved contact row, and (for city_code) by the position
	 * lookup; null means nothing chosen, and doSubmit refuses courier delivery while city_code is
	 * null.
	 */
	private String province_code = null;
	private String city_code = null;
	private String area_code = null;

	/**
	 * The dialog click listeners read the chosen row back through these adapters, because getItem
	 * moves the cursor to the tapped position.
	 */
	private static MyAdapter province_Adapter = null;
	private static MyAdapter city_Adapter = null;
	private static MyAdapter area_Adapter = null;
	/**
	 * Kept in fields so onDestroy can close them; each picker query replaces the field with a
	 * fresh cursor.
	 */
	private Cursor province_cursor = null;
	private Cursor city_cursor = null;
	private Cursor area_cursor = null;

	private TextView title;
	private String titleText = null;
	private String storyText = null;

	/**
	 * Local photo paths from the intent: uploaded before publishing, used as the share icon, and
	 * deleted after a successful submit.
	 */
	private ArrayList<String> filePathList;
	/**
	 * File names returned by the upload step; getCallbackPicPath joins them and the first one
	 * becomes the cover image parameter.
	 */
	private ArrayList<String> mUploadedFileList;
	private int mShareType;
	private String share_label;
	/**
	 * -1 means courier delivery and 1 means online delivery; it is sent to the server as "order"
	 * and decides whether doSubmit validates the address fields.
	 */
	private int orderType;
	private int requestId;
	private String applayCount;
	private String shareNum;
	private int mDonationId;
	/**
	 * 1 when the owner option is checked and 2 when the sharer option is checked; it stays 0 until
	 * a radio, the ngoPaysType extra or the new-mail type sets it.
	 */
	private int pay_type;

	private UploadImgBean imgBean;
	/**
	 * One readable handle, opened in onCreate and used by the address and contact queries;
	 * onDestroy closes it.
	 */
	private SQLiteDatabase db;
	private String upimge_threadname = "upload_img";// 图片上传请求线程
	private String upInfo_threadname = "upload_info";// 提交申请资料线程
	/**
	 * True when the intent brought a title, a story or photos for any type other than support
	 * share.
	 */
	private boolean isSaveDraft = false;
	/**
	 * Row id of the draft being edited, -1 for a new one; it decides insert versus update in
	 * doSaveDraft and which row is removed after publishing.
	 */
	private int id = -1;// _id
	private ProgressDialog uploadProgress;

	/**
	 * Share type and multi-share flag are read before initView because it branches on them;
	 * initView must run before initData (which hides views it found), and getSaveData runs last to
	 * fill those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_info);
		db = MySQLiteHelper.getInstance(this).getReadableDatabase();
		mShareType = getIntent().getIntExtra("shareType", 7);
		isShare2Mul = getIntent().getBooleanExtra("share2Mul", false);
		titleText = getIntent().getStringExtra("title");
		initView();
		initData();
		getSaveData();
	}

	public void initView() {
		mMailInfoLayout = findViewById(R.id.mailInfoLayout);

		radiogroup = (RadioGroup) findViewById(R.id.choise_radio);
		ower_radio = (RadioButton) findViewById(R.id.choice_owner);
		sharer_radio = (RadioButton) findViewById(R.id.choice_sharer);
		send_see = (TextView) findViewById(R.id.send_see_tv);
		// 多人分享的下单不可点击线上投递
		if (mShareType == TYPE_ORDER && isShare2Mul) {
			send_see.setTextColor(getResources().getColor(R.color.gray));
		} else {
			send_see.setOnClickListener(this);
		}

		// The new-mail type removes the online option and the owner option and preselects the
		// sharer; doSubmit later reads the checked radio and arrives at the same value 2.
		if (TYPE_NEW_MAIL == mShareType) {
			// 该类型只能由分享者支付
			send_see.setEnabled(false);
			send_see.setVisibility(View.GONE);
			ower_radio.setEnabled(false);
			ower_radio.setVisibility(View.GONE);
			sharer_radio.setChecked(true);
			pay_type = 2;
		}
		mSendBySFView = (TextView) findViewById(R.id.send_sf_tv);
		mSendBySFView.setOnClickListener(this);

		province_choice = (TextView) findViewById(R.id.province_choice);
		province_choice.setOnClickListener(this);
		city_choice = (TextView) findViewById(R.id.city_choice);
		city_choice.setOnClickListener(this);
		area_choice = (TextView) findViewById(R.id.area_choice);
		area_choice.setOnClickListener(this);

		// The title-bar button serves as submit; its id reaches doSubmit through the right3_btn
		// case in onClick.
		submitButton = (Button) findViewById(R.id.right3_btn);
		submitButton.setBackgroundResource(R.drawable.publish_submitbtn_bg);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setOnClickListener(this);

		title = (TextView) findViewById(R.id.edit_info_title);
		title.setText(titleText);
		edit_addr = (EditText) findViewById(R.id.edit_address);

		position_layout = (LinearLayout) findViewById(R.id.position_layout);
		// The location row starts hidden; its id is handled in onClick by doGetPoisiton.
		position_layout.setVisibility(View.GONE);

		edit_phone = (EditText) findViewById(R.id.edit_phone);
	}

	/**
	 * Reads every extra that the submit paths need; some of them (share type, title, multi-share
	 * flag) repeat what onCreate already read.
	 */
	public void initData() {
		Intent intent = getIntent();
		id = intent.getIntExtra("_id", -1);
		mShareType = intent.getIntExtra("shareType", 7);
		titleText = intent.getStringExtra("title");
		storyText = intent.getStringExtra("story");
		filePathList = intent.getStringArrayListExtra("photo_list");
		// Example: a support share with a title leaves the flag false; share type 50 with an empty
		// title and story but one photo sets it true.
		if (mShareType != TYPE_SUPPORET_SHARE
				&& (!TextUtils.isEmpty(titleText)
						|| !TextUtils.isEmpty(storyText) || (filePathList != null && filePathList
							.size() > 0))) {
			isSaveDraft = true;
		}
		requestId = intent.getIntExtra("requestId", -1);
		share_label = intent.getStringExtra("share_label");
		applayCount = intent.getStringExtra("shareApplyCount");
		shareNum = intent.getStringExtra("canRequestCount");
		// Courier delivery is the starting mode; onClick and onResume change it later.
		orderType = -1;
		mDonationId = intent.getIntExtra("donationId", -1);
		isSameCity = intent.getBooleanExtra("isSameCity", false);
		mGoodsAddr = intent.getStringExtra("detialAddr");
		mRequestHelpId = intent.getStringExtra("requestHelpId");
		mRequestUserBean = (RequestUserBean) intent
				.getSerializableExtra("shareSureInfo");
		mShareSureInfo1 = intent.getStringExtra("shareSureInfo1");
		mShareSureInfo2 = intent.getStringExtra("shareSureInfo2");
		isShare2Mul = intent.getBooleanExtra("share2Mul", false);
		mShareReason = intent.getStringExtra("shareReason");
		userId = intent.getStringExtra("userId");
		int ngoPaysType = intent.getIntExtra("ngoPaysType", -1);
		// A fixed payer hides online delivery and, for 1 or 2, hides the opposite radio and checks
		// the allowed one; any other value only hides online delivery and keeps the value until
		// doSubmit reads a checked radio.
		if (ngoPaysType != -1) {
			send_see.setEnabled(false);
			send_see.setVisibility(View.GONE);

			pay_type = ngoPaysType;
			if (ngoPaysType == 1) {
				sharer_radio.setEnabled(false);
				sharer_radio.setVisibility(View.GONE);
				ower_radio.setChecked(true);
			} else if (ngoPaysType == 2) {
				ower_radio.setEnabled(false);
				ower_radio.setVisibility(View.GONE);
				sharer_radio.setChecked(true);
			}
		}
		Log.v("txl", "EditInfoActivity ... initData() shareType=" + mShareType);
	}

	/**
	 * Restores the current user's saved contact from the first matching row; a null column leaves
	 * that view's text as it was, and the restored codes let doSubmit pass without reopening the
	 * pickers.
	 */
	public void getSaveData() {
		Log.v("userId=" + ServiceUtil.getUserId(this));
		Cursor cursor = SQLUtil.query(db, this, "sendchoice_info", null,
				"user_id='" + ServiceUtil.getUserId(this) + "'");
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String phone = cursor.getString(cursor.getColumnIndex("phone"));
			String addr = cursor
					.getString(cursor.getColumnIndex("detail_addr"));
			String province = cursor
					.getString(cursor.getColumnIndex("province"));
			String city = cursor.getString(cursor.getColumnIndex("city"));
			String area = cursor.getString(cursor.getColumnIndex("area"));
			province_code = cursor.getString(cursor
					.getColumnIndex("province_code"));
			city_code = cursor.getString(cursor.getColumnIndex("city_code"));
			area_code = cursor.getString(cursor.getColumnIndex("area_code"));
			if (phone != null) {
				edit_phone.setText(phone);
			}
			if (addr != null) {
				edit_addr.setText(addr);
			}
			if (province != null) {
				province_choice.setText(province);
			}
			if (city != null) {
				city_choice.setText(city);
			}
			if (area != null) {
				area_choice.setText(area);
			}
		}
		// Closed whether or not a row matched, since query may return an empty cursor.
		if (cursor != null)
			cursor.close();
	}

	/**
	 * Writes nothing unless both phone and province text are present; delete followed by insert
	 * keeps a single row per user, and an empty city, area or address is simply left out of the
	 * new row.
	 */
	public void saveData() {
		if (TextUtils.isEmpty(edit_phone.getText())
				|| TextUtils.isEmpty(province_choice.getText()))
			return;
		String[] whereArg = { ServiceUtil.getUserId(this) };
		SQLUtil.delete(this, "sendchoice_info", "user_id=?", whereArg);
		ContentValues value = new ContentValues();
		value.put("user_id", ServiceUtil.getUserId(this));
		value.put("phone", edit_phone.getText().toString());
		value.put("province", province_choice.getText().toString());
		value.put("province_code", province_code);
		if (!TextUtils.isEmpty(city_choice.getText())) {
			value.put("city", city_choice.getText().toString());
			value.put("city_code", city_code);
		}
		if (!TextUtils.isEmpty(area_choice.getText())) {
			value.put("area", area_choice.getText().toString());
			value.put("area_code", area_code);
		}
		if (!TextUtils.isEmpty(edit_addr.getText())) {
			value.put("detail_addr", edit_addr.getText().toString());
		}
		SQLUtil.insert(this, "sendchoice_info", value);
	}

	/**
	 * saveData runs before the handle and cursors are closed; it writes through SQLUtil with the
	 * context rather than the db field.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		saveData();
		if (province_cursor != null)
			province_cursor.close();
		if (city_cursor != null)
			city_cursor.close();
		if (area_cursor != null)
			area_cursor.close();
		db.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen, for example from the confirmation activity, puts an order share
		// back into courier mode.
		if (mShareType == TYPE_ORDER) {
			orderType = -1;
		}
	}

	/**
	 * Cascading pick: choosing a province selects its first city and that city's first district,
	 * so all three codes match; with no cities, city and district return to their placeholder
	 * strings and both codes become null.
	 */
	public void doProvinceChoice() {
		province_cursor = SQLUtil.query(db, this, "TM_ADDRESS",
				SQLUtil.addrcolumns, "ADDR_LEVEL=1");
		// With no level-1 rows the method returns without showing anything.
		if (province_cursor.getCount() > 0) {
			province_Adapter = new MyAdapter(EditInfoActivity.this,
					province_cursor);

			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(
							getResources().getString(R.string.province_hint))
					.setIcon(android.R.drawable.ic_menu_more)
					.setAdapter(province_Adapter,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// getItem positions the adapter's cursor on the tapped row, so
									// the reads below come from that row.
									Cursor addr_cursor = (Cursor) province_Adapter
											.getItem(which);
									Log.v(addr_cursor.getString(addr_cursor
											.getColumnIndex("ADDR_NAME")));
									province_choice.setText(addr_cursor
											.getString(addr_cursor
													.getColumnIndex("ADDR_NAME")));
									province_code = addr_cursor
											.getString(addr_cursor
													.getColumnIndex("ADDR_CODE"));
									city_cursor = SQLUtil
											.query(db,
													EditInfoActivity.this,
													"TM_ADDRESS",
													SQLUtil.addrcolumns,
													"ADDR_LEVEL=2 and PARENT_CODE='"
															+ province_code
															+ "'");
									// Example: a province whose query returns rows sets city_code
									// from row 0, and then the district query runs with that code.
									if (city_cursor.getCount() > 0) {
										city_cursor.moveToFirst();
										city_choice
												.setText(city_cursor
														.getString(city_cursor
																.getColumnIndex("ADDR_NAME")));
										city_code = city_cursor.getString(city_cursor
												.getColumnIndex("ADDR_CODE"));
										area_cursor = SQLUtil
												.query(db,
														EditInfoActivity.this,
														"TM_ADDRESS",
														SQLUtil.addrcolumns,
														"ADDR_LEVEL=3 and PARENT_CODE='"
																+ city_code
																+ "'");
										if (area_cursor.getCount() > 0) {
											area_cursor.moveToFirst();
											area_choice
													.setText(area_cursor
															.getString(area_cursor
																	.getColumnIndex("ADDR_NAME")));
											area_code = area_cursor.getString(area_cursor
													.getColumnIndex("ADDR_CODE"));
										} else {
											area_choice
													.setText(getResources()
															.getString(
																	R.string.area));
											area_code = null;
										}
									} else {
										city_choice
												.setText(getResources()
														.getString(
																R.string.city));
										area_choice
												.setText(getResources()
														.getString(
																R.string.area));
										city_code = null;
										area_code = null;
									}

								}
							});
			builder.show();
		}
	}

	/**
	 * Lists only the current province's cities once a province code exists, otherwise every
	 * level-2 row; choosing a city also selects its first district, or resets the district to its
	 * placeholder and null.
	 */
	public void doCityChoice() {
		Log.v("province_code=" + province_code);
		if (province_code != null) {
			city_cursor = SQLUtil.query(db, this, "TM_ADDRESS",
					SQLUtil.addrcolumns, "ADDR_LEVEL=2 and PARENT_CODE='"
							+ province_code + "'");
		} else {
			city_cursor = SQLUtil.query(db, this, "TM_ADDRESS",
					SQLUtil.addrcolumns, "ADDR_LEVEL=2");
		}
		if (city_cursor.getCount() > 0) {
			city_Adapter = new MyAdapter(EditInfoActivity.this, city_cursor);

			Dialog city_dialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.city_hint))
					.setIcon(android.R.drawable.ic_menu_more)
					.setAdapter(city_Adapter,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Cursor addr_cursor = (Cursor) city_Adapter
											.getItem(which);
									Log.v(addr_cursor.getString(addr_cursor
											.getColumnIndex("ADDR_NAME")));
									city_choice.setText(addr_cursor
											.getString(addr_cursor
													.getColumnIndex("ADDR_NAME")));
									city_code = addr_cursor
											.getString(addr_cursor
													.getColumnIndex("ADDR_CODE"));
									area_cursor = SQLUtil
											.query(db,
													EditInfoActivity.this,
													"TM_ADDRESS",
													SQLUtil.addrcolumns,
													"ADDR_LEVEL=3 and PARENT_CODE='"
															+ city_code + "'");
									if (area_cursor.getCount() > 0) {
										area_cursor.moveToFirst();
										area_choice
												.setText(area_cursor
														.getString(area_cursor
																.getColumnIndex("ADDR_NAME")));
										area_code = area_cursor.getString(area_cursor
												.getColumnIndex("ADDR_CODE"));
									} else {
										area_choice
												.setText(getResources()
														.getString(
																R.string.area));
										area_code = null;
									}
								}
							}).create();
			city_dialog.show();
		}
	}

	/**
	 * Same pattern one level down: filters by city_code when set, otherwise lists every level-3
	 * row; a choice changes only the district name and code.
	 */
	public void doAreaChoice() {
		if (city_code != null) {
			area_cursor = SQLUtil.query(db, this, "TM_ADDRESS",
					SQLUtil.addrcolumns, "ADDR_LEVEL=3 and PARENT_CODE='"
							+ city_code + "'");
		} else {
			area_cursor = SQLUtil.query(db, this, "TM_ADDRESS",
					SQLUtil.addrcolumns, "ADDR_LEVEL=3");
		}
		if (area_cursor.getCount() > 0) {
			area_Adapter = new MyAdapter(EditInfoActivity.this, area_cursor);

			Dialog city_dialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.area_hint))
					.setIcon(android.R.drawable.ic_menu_more)
					.setAdapter(area_Adapter,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Cursor addr_cursor = (Cursor) area_Adapter
											.getItem(which);
									Log.v(addr_cursor.getString(addr_cursor
											.getColumnIndex("ADDR_NAME")));
									area_choice.setText(addr_cursor
											.getString(addr_cursor
													.getColumnIndex("ADDR_NAME")));
									area_code = addr_cursor
											.getString(addr_cursor
													.getColumnIndex("ADDR_CODE"));
								}
							}).create();
			city_dialog.show();
		}
	}

	/**
	 * Address checks apply only to courier delivery: a non-empty phone that passes the mobile
	 * check, a chosen city (the district is optional) and a non-empty street address; the first
	 * failure shows a toast and stops the submit.
	 */
	public void doSubmit() {

		// 非线上投递时需要电话和地址
		if (orderType != 1) {
			if (TextUtils.isEmpty(edit_phone.getText())) {
				CommUtil.showToast(
						EditInfoActivity.this,
						getResources()
								.getString(R.string.editphone_hint));
				return;
			} else {
				if (!ServiceUtil.isMobileValid(edit_phone.getText()
						.toString())) {
					CommUtil.showToast(EditInfoActivity.this,
							getString(R.string.plinput_rightPhone));
					return;
				}
			}
			if (city_code == null) {
				CommUtil.showToast(
						EditInfoActivity.this,
						getResources().getString(R.string.choice_addr_hint));
				return;
			}
			if (TextUtils.isEmpty(edit_addr.getText())) {
				CommUtil.showToast(
						EditInfoActivity.this,
						getResources().getString(
								R.string.input_detailaddr_hint));
				return;
			}
		}

		// When neither radio is checked, pay_type keeps its earlier value from the new-mail setup
		// or ngoPaysType, or 0.
		if (ower_radio.isChecked()) {
			pay_type = 1;
		} else if (sharer_radio.isChecked()) {
			pay_type = 2;
		}
		// Order shares go to the confirmation screen, history shares post directly, and every
		// other type uploads photos first when there are any.
		if (mShareType == TYPE_ORDER) {
			sendByOrder();
		} else if (mShareType == TYPE_HISTORY_TRY) {
			sendByHistoryShare();
		} else {
			if (filePathList != null && filePathList.size() > 0) {
				doUploadImage();
			} else {
				// The progress dialog gets an empty click listener; the request callbacks dismiss
				// it.
				FileUploadDialog.showDialog(this,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						}, Gravity.CENTER);
				// Support and new-mail shares post to the donation-request endpoint through
				// SupportShareRequest, and all others publish through UploadInfoRequest.
				if (mShareType !=  TYPE_SUPPORET_SHARE && mShareType != TYPE_NEW_MAIL) {
					doUploadInfo();
				} else {
					doSupportShare();
				}
			}
		}
	}

	/**
	 * 已发送分享（历史试穿）
	 * 
	 * <p>
	 * <code>TYPE_HISTORY_TRY</code>
	 * </p>
	 */
	public void sendByHistoryShare() {
		// The loading dialog blocks the screen until one of the callbacks dismisses it; on success
		// the caller gets RESULT_OK, and on failure the server message is shown, or a default text
		// when it is empty.
		showLoadingDialog("", "分享中...", true);
		DataRequestControl.getInstance().requestData(
				new RequestObject(new ParseSubmitShare()) {

					@Override
					public void sucess(ResultData result) {
						dismissLoadingDialog();
						setResult(Activity.RESULT_OK);
						finish();
						CommUtil.showToast(getApplicationContext(),
								getString(R.string.shareSuccess));
					}

					@Override
					public void Fail(int failCode, String failInfo) {
						dismissLoadingDialog();
						String failInfoStr = failInfo;
						if (TextUtils.isEmpty(failInfoStr)) {
							failInfoStr = getString(R.string.shareFaild);
						}
						CommUtil.showToast(getApplicationContext(), failInfoStr);
					}
				}, "chooseHistShare",
				"https://www.gifting.example/service/speRequestDonation",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
				getShareHistoryParams());
	}

	/**
	 * Photo upload runs before the info request; if the upload fails, only a toast is shown and
	 * nothing is posted, and on completion the returned names are kept and the same endpoint
	 * choice as doSubmit is made.
	 */
	public void doUploadImage() {
		FileUploadDialog.showDialog(this,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}, Gravity.CENTER);
		FileUploadUtil fileUploadUtil = new FileUploadUtil(getApplicationContext());
		fileUploadUtil.setUploadFileList(filePathList);
		fileUploadUtil
				.setUploadFileCompleteListener(new FileUploadUtil.OnUploadFileCompleteListener() {

					@Override
					public void onUploadFileFailed(
							ArrayList<String> failedList) {
						FileUploadDialog.dismissDialog();
						CommUtil.showToast(EditInfoActivity.this,
								getString(R.string.photo_failhint));
					}

					@Override
					public void onUploadFileComplete(
							ArrayList<String> uploadedFileList,
							ArrayList<String> failedList) {
						mUploadedFileList = uploadedFileList;
						if (mShareType !=  TYPE_SUPPORET_SHARE && mShareType != TYPE_NEW_MAIL) {
							doUploadInfo();
						} else {
							doSupportShare();
						}
					}
				});
		fileUploadUtil.doUploadFile();
	}

	/*
	 * 获取回调的图片URL字符串
	 */
	public String getCallbackPicPath() {
		// Example: ["a.jpg", "b.jpg"] builds "a.jpg,b.jpg," and removing the last comma returns
		// "a.jpg,b.jpg"; with nothing uploaded it returns "".
		if (mUploadedFileList != null && mUploadedFileList.size() > 0) {
			StringBuffer picPath = new StringBuffer();
			for (String path : mUploadedFileList) {
				picPath.append(path).append(",");
			}
			picPath.deleteCharAt(picPath.lastIndexOf(","));
			return picPath.toString();
		} else {
			return "";
		}
	}

	/**
	 * 历史试穿
	 * 
	 * <p>
	 * <code>TYPE_HISTORY_TRY</code>
	 * </p>
	 */
	public HashMap<String, String> getShareHistoryParams() {
		// Address values are sent exactly as the views and code fields hold them, so in online
		// mode they can be empty strings or null codes; orderType and pay_type are sent as decimal
		// strings.
		HashMap<String, String> map = new HashMap<String, String>();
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
		map.put("donationId", mDonationId + "");
		map.put("order", orderType + "");
		return map;
	}

	public HashMap<String, String> getUploadInfoParams() {
		// Used by both the publish and the donation-request calls, so the branches below add the
		// keys that differ by share type.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ticket", ServiceUtil.getTicket(this));
		map.put("title", titleText);
		map.put("userId", ServiceUtil.getUserId(this));
		map.put("label", share_label);
		map.put("maxAppCount", applayCount);
		map.put("donationCount", shareNum);
		map.put("whoPay", String.valueOf(pay_type));
		map.put("order", String.valueOf(orderType));
		map.put("story", storyText);
		map.put("cityId", city_code);
		map.put("cityName", city_choice.getText().toString());
		map.put("districtId", area_code);
		map.put("districtName", area_choice.getText().toString());
		map.put("address", edit_addr.getText().toString());
		map.put("provinceId", province_code);
		map.put("provinceName", province_choice.getText().toString());
		map.put("tel", edit_phone.getText().toString());
		map.put("fileNames", getCallbackPicPath());

		// 分享类型
		if (mShareType == TYPE_SUPPORET_SHARE) {//支持类
			map.put("requestId", String.valueOf(requestId));
			map.put("newCreatedSpecified", "0");
		} else if (mShareType == TYPE_HISTORY_TRY) {//历史试穿
			map.put("requestId", String.valueOf(requestId));
			map.put("donationId", "0");
		}else if(mShareType == TYPE_NEW_MAIL){  //新换邮
			map.put("requestId", String.valueOf(requestId));
			map.put("newCreatedSpecified", "1");
			map.put("donationType", "4");
		}

		// The first uploaded name doubles as the cover image; the key is added only when at least
		// one upload succeeded.
		if (mUploadedFileList != null && mUploadedFileList.size() > 0) {
			map.put("fisrtImgUrl", mUploadedFileList.get(0));
		}
		return map;
	}

	public void doUploadInfo() {
		// Shares its thread name with doSupportShare; the parameters are built at call time, after
		// any upload has filled mUploadedFileList.
		DataRequestControl.getInstance().requestData(
				new UploadInfoRequest(new UploadInfoParse()), upInfo_threadname,
				"https://www.gifting.example/service/publish-donation", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), getUploadInfoParams());
	}

	public void doSupportShare() {
		DataRequestControl.getInstance().requestData(
				new SupportShareRequest(new ParseSubmitShare()),
				upInfo_threadname,
				"https://www.gifting.example/service/requestDonation",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
				getUploadInfoParams());
	}

	/**
	 * Example: province P, city C, district D, address S gives P + province flag + C + city flag +
	 * D + S; the district is skipped when its text equals the city name plus the city flag, and
	 * each empty part is left out.
	 */
	public String getAddr() {
		String address = "";
		if (!TextUtils.isEmpty(province_choice.getText().toString())) {
			address += province_choice.getText().toString()
					+ getString(R.string.province_flag);
		}

		if (!TextUtils.isEmpty(city_choice.getText())) {
			address += city_choice.getText().toString()
					+ getString(R.string.city_flag);
		}

		if (!TextUtils.isEmpty(area_choice.getText())) {
			if (!area_choice.getText()
					.toString()
					.equals((city_choice.getText().toString() + getString(R.string.city_flag)))) {
				address += area_choice.getText().toString();
			}
		}
		address += edit_addr.getText().toString();
		return address;

	}

	/**
	 * 弹出分享至第三方对话框
	 * 
	 */
	private void showSahre2FriendDialog(int shareType, int id) {
		// The story is cut to 40 characters plus "..." when longer (a 45-character story gives 40
		// characters and "...", a 30-character one stays whole); the icon is the first local photo
		// path, and the screen finishes with RESULT_OK once the user shares.
		SunShare2FriendManager share2FriendManager = new SunShare2FriendManager(
				this);
		String content = storyText;
		StringBuffer buf = new StringBuffer();
		int contentLen = 40;
		// 字数控制
		buf.append(content.substring(0,
				(content.length() < contentLen ? content.length() : contentLen)));
		if (content.length() > contentLen) {
			buf.append("...");
		}

		String iconUrl = null;
		if (filePathList != null && !filePathList.isEmpty()) {
			iconUrl = filePathList.get(0);
		}

		share2FriendManager.initData(
				getWeiboContent(titleText + buf.toString()), iconUrl,
				titleText, buf.toString(), shareType, id);
		share2FriendManager
				.setShare2FriendListener(new Share2FriendManager.Share2FriendListener() {

					@Override
					public void onShare2Friend(int share2FriendType) {
						setResult(Activity.RESULT_OK);
						finish();
					}
				});
		share2FriendManager
				.showShare2FriendDialog(getString(R.string.sendEventDonationSuccess));
	}

	private String getWeiboContent(String info) {
		// Joins the given text, a detail line with the site address, and a download line that ends
		// with the current user id.
		String themeInfo = getString(R.string.weibo_share_detail)
				+ "http://www.gifting.example";
		String download = getString(R.string.weibo_info_download)
				+ Share2FriendManager.download_url + ServiceUtil.getUserId(this);
		return info + themeInfo + download;
	}

	/**
	 * Removes the local photo files after a successful submit; paths that no longer exist are
	 * skipped.
	 */
	public void deletePhotos() {
		if (filePathList == null) {
			return;
		}
		for (String path : filePathList) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	// 定位相关
	public HashMap<String, String> getPositionParams(Double lat, Double lon) {
		// Longitude goes in before latitude here, while the caller passes latitude first.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("lng", String.valueOf(lon));
		map.put("lat", String.valueOf(lat));
		map.put("pois", "0");
		return map;
	}

	public void doGetPoisiton() {
		// The key listener returns true for every key, so the dialog never handles keys itself;
		// only a back-key press dismisses it.
		showLoadingDialog("", getResources().getString(R.string.gettingpositon),
				new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							dismissLoadingDialog();
						}
						return true;
					}
				});
		LocationBaseActivity locationbase = new LocationBaseActivity(this);
		locationbase
				.setOnLocationListener(new LocationBaseActivity.OnLocationListener() {

					@Override
					public void doOnLocationFinish(Location location) {
						Log.v("location..............lat="
								+ location.getLatitude());
						Log.v("location..............log="
								+ location.getLongitude());
						DataRequestControl
								.getInstance()
								.requestData(
										new RequestPositon(new PositionParse()),
										"getposition",
										"https://www.gifting.example/service/getAddress",
										DataConfig.CON_TYPE_POST,
										ServiceUtil
												.getHead(
														EditInfoActivity.this,
														false),
										getPositionParams(
												location.getLatitude(),
												location.getLongitude()));
					}

					@Override
					public void doOnLocationFail() {

					}
				});
		locationbase.enableLocation();
	}

	@Override
	public void onClick(View v) {
		// Both submit ids lead to doSubmit; the two delivery options set orderType before anything
		// else happens.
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
		// 快递投递
		case R.id.send_sf_tv:
			// Switches to courier mode and shows the mail info again.
			orderType = -1;
			changeSendType(-1);
			break;
		// 线上投递
		case R.id.send_see_tv:
			// An order share is handed straight to confirmation here without the address checks;
			// history and support shares only switch the UI, and other types get orderType 1 with
			// no visible change.
			orderType = 1;
			if (mShareType == TYPE_ORDER) {
				sendBySee();
			} else if (mShareType == TYPE_HISTORY_TRY
					|| mShareType == TYPE_SUPPORET_SHARE) {
				changeSendType(1);
			}
			break;
		case R.id.position_layout:
			doGetPoisiton();
			break;
		case R.id.submit_button:
			doSubmit();
			break;
		case R.id.right3_btn:
			doSubmit();
			break;
		default:
			break;
		}
	}

	/**
	 * Highlights the chosen option; online mode makes the mail info INVISIBLE, which keeps its
	 * space in the layout, and courier mode shows it again.
	 */
	private void changeSendType(int type) {
		orderType = type;
		if (type == 1) {
			send_see.setBackgroundResource(R.drawable.pay_bg);
			mSendBySFView.setBackgroundResource(R.drawable.transpColor);
			mMailInfoLayout.setVisibility(View.INVISIBLE);
		} else {
			mSendBySFView.setBackgroundResource(R.drawable.pay_bg);
			send_see.setBackgroundResource(R.drawable.transpColor);
			mMailInfoLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 线上投递
	 * 
	 * <p>
	 * <code>TYPE_ORDER</code>
	 * </p>
	 */
	private void sendBySee() {
		// Online delivery for an order share: goes to confirmation with order 1, so no address
		// extras are added.
		send2TA(1);
	}

	/**
	 * 下单
	 * 
	 * <p>
	 * <code>TYPE_ORDER</code>
	 * </p>
	 */
	private void sendByOrder() {
		// Courier delivery for an order share, reached from doSubmit after the address checks
		// passed.
		send2TA(-1);
	}

	/**
	 * 分享到 TA
	 * 
	 * <p>
	 * <code>TYPE_ORDER</code>
	 * </p>
	 * 
	 * @param orderType
	 *            -1 或 1（线上投递）
	 */
	private void send2TA(int orderType) {
		// The orderType parameter here shadows the field; the address and phone extras are added
		// only when it is not 1, and the result comes back in onActivityResult.
		Intent intent = new Intent(getApplicationContext(),
				ShareSureActivity.class);
		intent.putExtra("goodsId", requestId);
		intent.putExtra("isSameCity", isSameCity);
		intent.putExtra("detialAddr", mGoodsAddr);
		intent.putExtra("requestHelpId", mRequestHelpId);
		if (mRequestUserBean != null) {
			mRequestUserBean.setOrderType(String.valueOf(orderType));
			mRequestUserBean.setWhoPays(String.valueOf(pay_type));
		}
		intent.putExtra("shareSureInfo", mRequestUserBean);
		intent.putExtra("shareSureInfo1", mShareSureInfo1);
		intent.putExtra("shareSureInfo2", mShareSureInfo2);
		intent.putExtra("shareReason", mShareReason);
		intent.putExtra("shareType", mShareType);
		intent.putExtra("order", orderType);
		intent.putExtra("playWho", pay_type);
		if (orderType != 1) {
			intent.putExtra("provinceId", province_code);
			intent.putExtra("provinceName", province_choice.getText()
					.toString());
			intent.putExtra("cityCode", city_code);
			intent.putExtra("cityName", city_choice.getText().toString());
			intent.putExtra("districtId", area_code);
			intent.putExtra("districtName", area_choice.getText().toString());
			intent.putExtra("address", edit_addr.getText().toString());
			intent.putExtra("tel", edit_phone.getText().toString());
		}
		intent.putExtra("userId", userId);
		startActivityForResult(intent, SHARE_SURE_REQUEST_CODE);
	}

	public void doSaveDraft() {
		// 至少有一项要保存
		if (TextUtils.isEmpty(titleText) && TextUtils.isEmpty(storyText)
				&& !(filePathList.size() > 0)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("use_id", ServiceUtil.getUserId(this));
		values.put("user_name", "username");
		if (!TextUtils.isEmpty(titleText)) {
			values.put("title", titleText);
		}
		if (!TextUtils.isEmpty(storyText)) {
			values.put("story", storyText);
		}
		values.put("shareType", mShareType);
		values.put("pay_type", pay_type);
		// -1 means this screen did not come from an existing draft, so a new row is inserted;
		// otherwise the row is updated by its _id.
		if (id == -1) {
			SQLUtil.insert(this, "draft", values);
		} else {
			String[] whereArg = { String.valueOf(id) };
			SQLUtil.update(this, "draft", values, SQLUtil.whereClause_id,
					whereArg);
		}
		CommUtil.showToast(EditInfoActivity.this,
				getResources().getString(R.string.save_draft_hint));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful confirmation is relayed: the caller gets the current orderType and the
		// returned state (2 when the extra is missing), and this screen finishes.
		if (requestCode == SHARE_SURE_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra("order", orderType);
			if (data != null) {
				intent.putExtra("state", data.getIntExtra("state", 2));
			}
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class DialogListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// -1 and -2 are the dialog's positive and negative buttons: positive saves the draft
			// and closes the screen, negative reports LastChoice "NO" with RESULT_OK.
			if (which == -1) {
				doSaveDraft();
				finish();
			} else if (which == -2) {
				Intent intent = new Intent();
				intent.putExtra("LastChoice", "NO");
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}

	class RequestPositon extends RequestObject {
		public RequestPositon(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			dismissLoadingDialog();
			PositionBean positon = (PositionBean) result;
			PositionBean.Result ra = positon.getResult();
			PositionBean.Result.AddressComponent addr = ra.getAddressComponent();
			city_code = SQLUtil.getCityCodeByName(getApplicationContext(),
					addr.getCity());
			if (TextUtils.isEmpty(city_code)) {
				CommUtil.showToast(EditInfoActivity.this,
						getString(R.string.getposition_fail));
			} else {
				CommUtil.showToast(EditInfoActivity.this, addr.getCity());
				province_choice.setText(addr.getProvince());
				city_choice.setText(addr.getCity());
				area_choice.setText(addr.getDistrict());
				// The street address is the street name followed directly by the street number,
				// with no separator.
				edit_addr.setText(addr.getStreet() + addr.getStreet_number());
			}

		}

		@Override
		public void Fail(int failCode, String failInfo) {
			dismissLoadingDialog();
			// A server message takes priority; without one, code 100 shows the connection text,
			// 101 and 253 show the parse text, and any other code shows nothing.
			if (TextUtils.isEmpty(failInfo)) {
				switch (failCode) {
				case 100:
					CommUtil.showToast(
							EditInfoActivity.this,
							getResources().getString(R.string.connect_fail_hint));
					break;
				case 101:
				case 253:
					CommUtil.showToast(
							EditInfoActivity.this,
							getResources().getString(R.string.parse_fail_hint));
					break;
				default:
					break;
				}
			} else {
				CommUtil.showToast(EditInfoActivity.this, failInfo);
			}
		}
	}

	class UploadImgRequest extends RequestObject {
		public UploadImgRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			// Stores the parsed image result and goes on with the same endpoint choice as
			// doSubmit.
			imgBean = (UploadImgBean) result;
			if (mShareType ==  TYPE_SUPPORET_SHARE || mShareType == TYPE_NEW_MAIL) {
				doSupportShare();
			} else {
				doUploadInfo();
			}
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			FileUploadDialog.dismissDialog();
			ServiceUtil.doFail(failCode, failInfo, EditInfoActivity.this);
		}
	}

	class UploadInfoRequest extends RequestObject {
		public UploadInfoRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			FileUploadDialog.dismissDialog();
			UploadInfoBean info_bean = (UploadInfoBean) result;
			Log.v("info_bean....id=" + info_bean.getId());
			CommUtil.showToast(EditInfoActivity.this,
					getResources().getString(R.string.submit_success_audit));
			setResult(Activity.RESULT_CANCELED);
			if (id != -1) {
				SQLUtil.delete(EditInfoActivity.this, "draft", "_id=?",
						new String[] { String.valueOf(id) });
			}
			deletePhotos();

			// 发送广播刷新动态数据
			ServiceUtil.sendRefreshDataReceiver(getApplicationContext());

			finish();
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			FileUploadDialog.dismissDialog();
			ServiceUtil.doFail(failCode, failInfo, EditInfoActivity.this);
		}
	}

	/**
	 * 帮助分享请求
	 */
	class SupportShareRequest extends RequestObject {
		/**
		 * New-mail shares stay open to show the share-to-friends dialog, whose listener finishes
		 * the screen; other types finish right away with RESULT_OK.
		 */
		public SupportShareRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			FileUploadDialog.dismissDialog();
			CommUtil.showToast(EditInfoActivity.this,
					getResources().getString(R.string.submit_success));
			deletePhotos();
			if (mShareType == TYPE_NEW_MAIL) {
				showSahre2FriendDialog(TYPE_NEW_MAIL, requestId);
			} else {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			FileUploadDialog.dismissDialog();
			ServiceUtil.doFail(failCode, failInfo, EditInfoActivity.this);
		}
	}

	class MyAdapter extends CursorAdapter {

		@SuppressWarnings("deprecation")
		public MyAdapter(Context context, Cursor c) {
			super(context, c);
		}

		/**
		 * Fills each row from the ADDR_NAME column at the cursor's current position; newView only
		 * inflates the row layout.
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView text = (TextView) view.findViewById(R.id.addr_text);
			text.setText(cursor.getString(cursor.getColumnIndex("ADDR_NAME")));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			Log.v("newView...........");
			Log.v("newView...cursor positon=" + cursor.getPosition());
			View view = LayoutInflater.from(context).inflate(R.layout.addr_item,
					null);
			return view;
		}

	}
}
