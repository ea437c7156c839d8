/*
 * Collects the recipient's name, phone and delivery choice for an order, then hands submission to
 * a subclass through doSubmit. onCreate loads the cached address list and picks the flagged
 * default address. Subclasses then call initCommData to read the Intent and seed name and phone,
 * and initCommViews to bind the layout. Picking a store or an address starts another activity, and
 * onActivityResult writes the pick into mStore or mOtherAddress and sets mChooseAddrType.
 * Submission validates the input and then calls doSubmit, which can build request maps from
 * getCommAddrParams; mChooseAddrType decides whether the store or the address fields are sent.
 */
package com.sf.sfshare.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.bean.ReceiveAddressBean;
import com.sf.sfshare.bean.Stores;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.util.ChangeViewTextWatcher;
import com.sf.sfshare.util.ETextFocusChangeListener;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收货地址选择页的基类
 * 
 */
public abstract class RecipInfoBaseActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * 请求码-选择门店
	 */
	protected final int CODE_CHOOSE_STORE = 10;
	/**
	 * 请求码-选择地址
	 */
	protected final int CODE_CHOOSE_ADDR = 11;
	/**
	 * 发货方式-门店自取
	 */
	protected final int ADDR_TYPE_STORE = 1;
	/**
	 * 发货方式-物流-第三方地址
	 */
	protected final int ADDR_TYPE_OTHER = 2;
	/**
	 * 选择门店View
	 */
	protected TextView mChooseStoreView;
	/**
	 * 选择其他地址View
	 */
	protected TextView mChooseOtherAddrView;
	/**
	 * 门店信息展示View
	 */
	protected TextView mStoreInfoView;
	/**
	 * 其他地址描述View
	 */
	protected TextView mOtherAddrView;
	/**
	 * 收货姓名
	 */
	protected EditText mRecipNameView;
	/**
	 * 收货电话
	 */
	protected EditText mRecipPhoneView;
	/**
	 * 提交按钮
	 */
	protected Button mSubmitBtn;
	/**
	 * 临时门店地址信息对象<br>
	 * 当发货方式{@link #mChooseAddrType=#ADDR_TYPE_STORE},此对象才有效
	 */
	protected Stores mStore;
	/**
	 * 其他地址信息对象<br>
	 * 当发货方式{@link #mChooseAddrType=#ADDR_TYPE_OTHER},此对象才有效
	 */
	protected DetailAddressBean mOtherAddress;
	/**
	 * 当前收货姓名
	 */
	protected String mRecipName;
	/**
	 * 当前收货电话
	 */
	protected String mRecipPhone;
	/**
	 * 当前选取的发货方式，一般两种：
	 * <ul>
	 * <li>门店自提{@link #ADDR_TYPE_STORE}</li>
	 * <li>第三方邮寄{@link #ADDR_TYPE_OTHER}</li>
	 * </ul>
	 */
	protected int mChooseAddrType;
	/**
	 * 当前订单的类型
	 */
	protected int mOrderType;
	/**
	 * 当前跑腿谁
	 */
	protected int mPlayWho;
	/**
	 * 商品ID
	 */
	protected String mGoodsId;
	/**
	 * 商品名称
	 */
	protected String mGoodsName;
	/**
	 * 爱心申请理由
	 */
	protected String mRequestReasion;
	/**
	 * 其他地址描述itemView
	 */
	protected View mOtherAddrDetialItem;

	/**
	 * Address list read from the data cache in onCreate; it stays null when the cache holds
	 * nothing.
	 */
	private ArrayList<ReceiveAddressBean> receiveAddressBeanList;
	/**
	 * 可用默认地址
	 */
	private ReceiveAddressBean defaultReciveAddressBean;
	/**
	 * 缓存handler
	 */
	private DataCacheHandler mCacheHandler;

	/**
	 * The order matters: the cache handler must exist before the cache read, and the list must be
	 * loaded before getDefaultReceiveAddress scans it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCacheHandler = new DataCacheHandler(this);
		// 初始化数据
		readReciveAddressCacheData();
		// 初始化默认地址信息
		defaultReciveAddressBean = getDefaultReceiveAddress();
	}

	/**
	 * 初始化 所有Intent数据
	 */
	protected void initCommData() {
		// Must run after onCreate, because it reads defaultReciveAddressBean, and before
		// initCommViews, because it resets mChooseAddrType to -1, which initRecipOtherAddrViews
		// may then change to ADDR_TYPE_OTHER.
		Intent intent = getIntent();
		// Without extras the order type is -1 and playWho is 1; an order type of 1 later skips all
		// checks in doBaseSubmit.
		mOrderType = intent.getIntExtra("order", -1);
		mPlayWho = intent.getIntExtra("playWho", 1);
		mGoodsId = intent.getStringExtra("goodsId");
		mGoodsName = intent.getStringExtra("goodsName");
		mRequestReasion = intent.getStringExtra("requestReasion");
		
		// 当前用户没有选择地址和门店的时候，其地址Type等于-1
		mChooseAddrType = -1;
		// 优先使用缓存中的默认地址，没有则使用保存在本地的收货人信息
		if (defaultReciveAddressBean != null) {// 在地址管理界面设置有默认地址的情况
			mRecipName = defaultReciveAddressBean.getRealName();
			mRecipPhone = defaultReciveAddressBean.getPhone();
		} else { // 地址管理界面没有设置默认地址的时候
			// 获取保存在本地的收货人信息，初始化收货人姓名和手机号
			String[] recipInfo = ServiceUtil.getRecipInfo(this
					.getApplicationContext());
			// Element 0 of the saved recipient info is used as the name and element 1 as the
			// phone.
			mRecipName = recipInfo[0];
			mRecipPhone = recipInfo[1];
		}
	}

	/**
	 * 初始化所有控件View
	 */
	protected void initCommViews() {
		// Needs the content view set first, since every step looks up views by id and uses them
		// without a null check.
		initUserInfoViews();
		initAddrViews();
		initSubmitViews();
	}

	/**
	 * 收货人初始化
	 */
	private void initUserInfoViews() {
		initRecipNameViews();
		initRecipPhoneViews();
	}

	/**
	 * 发货地址初始化
	 */
	private void initAddrViews() {
		initRecipStoreViews();
		initRecipOtherAddrViews();
	}

	private void initRecipNameViews() {
		mRecipNameView = (EditText) this.findViewById(R.id.recipName_et);
		mRecipNameView.setText(mRecipName);
		// 初始化光标
		try {
			// Puts the cursor after the prefilled name; any exception from the selection is
			// swallowed so view setup continues.
			if (!TextUtils.isEmpty(mRecipName)) {
				String mes = mRecipNameView.getText().toString();
				mRecipNameView.setSelection(mes.length());
			}
		} catch (Exception e) {
		}
		View delNameView = findViewById(R.id.delRecipName_ibtn);
		delNameView.setOnClickListener(this);
		// 对输入框输入的字符进行监听，控制删除按钮的显示与隐藏
		mRecipNameView.addTextChangedListener(new ChangeViewTextWatcher(
				delNameView));
		// 对输入框焦点进行监听，控制删除按钮的显示与隐藏
		mRecipNameView.setOnFocusChangeListener(new ETextFocusChangeListener(
				delNameView));
	}

	private void initRecipPhoneViews() {
		mRecipPhoneView = (EditText) this.findViewById(R.id.recipPhone_et);
		mRecipPhoneView.setText(mRecipPhone);
		if (!TextUtils.isEmpty(mRecipPhone)) {
			mRecipPhoneView.setSelection(mRecipPhone.length());
			// A prefilled phone gets the cursor at its end and takes focus.
			mRecipPhoneView.requestFocus();
		}
		View delPhoneView = findViewById(R.id.delRecipPhone_ibtn);
		delPhoneView.setOnClickListener(this);
		mRecipPhoneView.addTextChangedListener(new ChangeViewTextWatcher(
				delPhoneView));
		mRecipPhoneView.setOnFocusChangeListener(new ETextFocusChangeListener(
				delPhoneView));
	}

	private void initRecipStoreViews() {
		mChooseStoreView = (TextView) this.findViewById(R.id.chooseStore_tv);
		mChooseStoreView.setOnClickListener(this);
		mStoreInfoView = (TextView) this.findViewById(R.id.store_detail_tv);
		TextView explainStoreView = (TextView) this
				.findViewById(R.id.explainStore_view);
		// Styles the whole store explanation text as a link in the light colour; clicks on
		// explainStore_view open the explanation dialog in onClick.
		ServiceUtil.addHyperlinks(explainStoreView, 0, explainStoreView
				.getText().toString().length(), this.getResources().getColor(
				R.color.light_nomal_color), this);
	}

	private void initRecipOtherAddrViews() {
		mChooseOtherAddrView = (TextView) this
				.findViewById(R.id.chooseOtherAddr_tv);
		mChooseOtherAddrView.setOnClickListener(this);
		mOtherAddrView = (TextView) this.findViewById(R.id.otherAddrDetail_tv);
		mOtherAddrDetialItem = findViewById(R.id.otherAddrDetialItem);
		mOtherAddrDetialItem.setOnClickListener(this);
		// The submit button is looked up here as well, because the branches below set its
		// visibility and initSubmitViews has not run yet at this point of initCommViews.
		this.initSubmitViews();
		if (defaultReciveAddressBean != null) { // 有设置默认地址
			DetailAddressBean detailAddressBean = defaultReciveAddressBean
					.getDetailAddress();
			// Joins province, city, district and street with single spaces; a null part appears as
			// the text "null".
			String detailAdress = detailAddressBean.getProvinceName() + " "
					+ detailAddressBean.getCityName() + " "
					+ detailAddressBean.getDistrictName() + " "
					+ detailAddressBean.getAddress();
			mOtherAddrView.setText(detailAdress);
			mOtherAddrDetialItem.setVisibility(View.VISIBLE);
			mChooseOtherAddrView.setVisibility(View.GONE);
			mSubmitBtn.setVisibility(View.VISIBLE);
			// With a default address the page starts with the delivery method already chosen, so
			// the user can submit without opening the address picker.
			mChooseAddrType = ADDR_TYPE_OTHER;
			mOtherAddress = detailAddressBean;
		} else { // 没有设置默认地址
			mOtherAddrDetialItem.setVisibility(View.GONE);
			mChooseOtherAddrView.setVisibility(View.VISIBLE);
			mSubmitBtn.setVisibility(View.GONE);
		}

	}

	private void initSubmitViews() {
		mSubmitBtn = (Button) this.findViewById(R.id.right3_btn);
		mSubmitBtn.setBackgroundResource(R.drawable.publish_submitbtn_bg);
		mSubmitBtn.setOnClickListener(this);
	}

	/**
	 * Routes every click registered in this class; ids with no case are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delRecipName_ibtn:// 删除收货人姓名
			mRecipNameView.setText(null);
			break;
		case R.id.delRecipPhone_ibtn:
			mRecipPhoneView.setText(null);
			break;
		// The empty chooser and the filled address item both open the same picker, whose result
		// returns under CODE_CHOOSE_ADDR.
		case R.id.chooseOtherAddr_tv:// 选择第三方托管地址
		case R.id.otherAddrDetialItem:// 选择第三方托管地址
			Intent intent = new Intent();
			intent.setClass(this.getApplicationContext(),
					ChooseAddrActivity.class);
			startActivityForResult(intent, CODE_CHOOSE_ADDR);
			break;
		case R.id.chooseStore_tv:
			goChooseStore();
			break;
		case R.id.explainStore_view:// 说明
			showExplainStoreDialog();
			break;
		case R.id.right3_btn:// 提交
			doBaseSubmit();
			break;
		}
	}

	/**
	 * 弹出说明框
	 */
	private void showExplainStoreDialog() {
		showAlertDialog(getString(R.string.whatIsStore),
				getString(R.string.explainStoreInfo),
				0, getString(R.string.sure), null, null, true);
	}

	/**
	 * 去选择门店
	 */
	private void goChooseStore() {
		Intent intent = new Intent();
		intent.setClass(this.getApplicationContext(), NearStoreListActivity.class);
		this.startActivityForResult(intent, CODE_CHOOSE_STORE);
	}

	private void clearUserInfoViewsFocus(View view) {
		view.requestFocus();
	}

	/**
	 * Checks run in order and stop at the first failure with a toast: name, phone present, phone
	 * format, then delivery method.
	 */
	private void doBaseSubmit() {
		// 订单类型为1时，不验证收货人和收货地址信息。
		if (mOrderType == 1) {
			doSubmit();
		} else {
			// Re-reads the fields at submit time, so the values sent are what is on screen, not
			// the prefilled ones.
			mRecipName = mRecipNameView.getText().toString();
			if (TextUtils.isEmpty(mRecipName)) {
				CommUtil.showToast(this.getApplicationContext(),
						getString(R.string.noRecipName));
				return;
			}

			mRecipPhone = mRecipPhoneView.getText().toString();
			if (TextUtils.isEmpty(mRecipPhone)) {
				CommUtil.showToast(this.getApplicationContext(), this
						.getResources()
						.getString(R.string.editphone_hint));
				return;
			} else if (!ServiceUtil.isMobileValid(mRecipPhone)) { // 电话格式不正确
				CommUtil.showToast(this.getApplicationContext(),
						getString(R.string.plinput_rightPhone));
				return;
			}
			// Name and phone are saved before the delivery check, so they are kept even when that
			// check then stops the submit.
			ServiceUtil.saveRecipInfo(this.getApplicationContext(), mRecipName,
					mRecipPhone);
			// mChooseAddrType is still -1 when no store or address has been chosen; it only
			// changes in initRecipOtherAddrViews and onActivityResult.
			if (mChooseAddrType != ADDR_TYPE_STORE
					&& mChooseAddrType != ADDR_TYPE_OTHER) {
				CommUtil.showToast(this.getApplicationContext(),
						getString(R.string.noRecipAddr));
				return;
			}
			// 执行提交订单操作
			doSubmit();
		}
	}

	/**
	 * 执行提交。由子类实现
	 */
	protected abstract void doSubmit();

	/**
	 * 获取 收货地址相关参数部分
	 */
	protected HashMap<String, String> getCommAddrParams() {
		// Any type other than ADDR_TYPE_STORE, including -1 on the unchecked order type 1 path,
		// gets the third-party address fields.
		if (mChooseAddrType == ADDR_TYPE_STORE) {
			return getStoreAddrParams();
		} else {
			return getOtherAddrParams();
		}
	}

	/**
	 * 获取第三方收货地址的参数部分
	 */
	protected HashMap<String, String> getOtherAddrParams() {
		HashMap<String, String> params = getCommParams();
		// Without a chosen address, an empty bean is stored here and its getters supply the
		// values.
		if (mOtherAddress == null) {
			mOtherAddress = new DetailAddressBean();
		}
		params.put("provinceId", mOtherAddress.getProvinceId());
		params.put("provinceName", mOtherAddress.getProvinceName());
		params.put("cityId", mOtherAddress.getCityId());
		params.put("cityName", mOtherAddress.getCityName());
		params.put("districtId", mOtherAddress.getDistrictId());
		params.put("districtName", mOtherAddress.getDistrictName());
		params.put("address", mOtherAddress.getAddress());
		return params;
	}

	/**
	 * 获取门点收货地址参数
	 */
	protected HashMap<String, String> getStoreAddrParams() {
		// Opened here for the name lookups below and closed just before the return.
		SQLiteDatabase db = MySQLiteHelper.getInstance(this)
				.getReadableDatabase();
		HashMap<String, String> params = getCommParams();
		params.put("storeId", mStore.getStore_id());
		params.put("storeName", mStore.getStore_name());
		// 门店虚拟地址与前台保持一致，前台虚拟地址为空时传空
		params.put("virtualAddr", mStore.getVirtualAddr());
		Stores.DetailAddress detailAddress = mStore.getDetailAddress();
		params.put("provinceId", detailAddress.getProvinceid());
		String provinceName = detailAddress.getProvincename();
		// A store without a province name gets it from the local TM_ADDRESS table, from the level
		// 1 row whose code matches the province id; when no row matches, the name stays null.
		if (TextUtils.isEmpty(provinceName)) {
			// The code is placed inside quotes with each single quote doubled, so a code 12'3
			// becomes ADDR_CODE='12''3'.
			StringBuffer selectionBuffer = new StringBuffer();
			selectionBuffer.append("ADDR_LEVEL");
			selectionBuffer.append("=");
			selectionBuffer.append(1);
			selectionBuffer.append(" AND ");
			selectionBuffer.append("ADDR_CODE");
			selectionBuffer.append("='");
			// 转义单引号，避免拼接SQL出错
			selectionBuffer.append(String.valueOf(detailAddress.getProvinceid()).replace("'", "''"));
			selectionBuffer.append("'");
			provinceName = queryData(db, getApplicationContext(), 
					"TM_ADDRESS",
					new String[] { "ADDR_NAME" },
					"ADDR_NAME",
					selectionBuffer.toString());
		}
		params.put("provinceName", provinceName);
		params.put("cityId", detailAddress.getCityid());
		String cityName = detailAddress.getCityname();
		// Same fallback for the city, but from level 2 rows.
		if (TextUtils.isEmpty(cityName)) {
			StringBuffer selectionBuffer = new StringBuffer();
			selectionBuffer.append("ADDR_LEVEL");
			selectionBuffer.append("=");
			selectionBuffer.append(2);
			selectionBuffer.append(" AND ");
			selectionBuffer.append("ADDR_CODE");
			selectionBuffer.append("='");
			selectionBuffer.append(String.valueOf(detailAddress.getCityid()).replace("'", "''"));
			selectionBuffer.append("'");
			cityName = queryData(db, 
					getApplicationContext(),
					"TM_ADDRESS",
					new String[] { "ADDR_NAME" },
					"ADDR_NAME",
					selectionBuffer.toString());
		}
		params.put("cityName", cityName);
		params.put("districtId", detailAddress.getCountyid());
		// The district name has no table fallback and is sent as the store gives it.
		params.put("districtName", detailAddress.getCountyname());
		params.put("address", detailAddress.getAddress());
		db.close();
		return params;
	}

	/**
	 * 获取最基本的参数部分
	 */
	protected HashMap<String, String> getCommParams() {
		// storeId, storeName and virtualAddr start as null values in the map; getStoreAddrParams
		// replaces them, while the third-party address path keeps them null.
		HashMap<String, String> params = new HashMap<String, String>();
		// 用户ID
		params.put("userId", ServiceUtil.getUserId(this));
		// 用户的登录凭证
		params.put("ticket", ServiceUtil.getTicket(this));
		// 用户姓名
		params.put("name", mRecipName);
		// 手机
		params.put("tel", mRecipPhone);
		// 门店ID,非门店的地址需要所店编码默认传空
		params.put("storeId", null);
		// 门店名称,非门店的地址需要所店名称默认传空
		params.put("storeName", null);
		// 虚地址，非门店的地址需要所虚地址默认传空
		params.put("virtualAddr", null);
		return params;
	}

	/**
	 * 按查询条件查询数据库表中指定列的值
	 * 
	 * @param context
	 *            {@link android.content.Context context}
	 * @param table
	 *            数据库表名
	 * @param colums
	 *            查询的列名
	 * @param rKey
	 *            取值的列名
	 * @param id
	 *            查询条件
	 * @return 第一条记录对应列的结果值
	 */
	private String queryData(SQLiteDatabase db, Context context, String table,
			String[] colums, String rKey, String id) {
		// Returns the rKey column of the first row, or null when the query returns no rows; the
		// cursor is closed in both cases.
		Cursor cursor = SQLUtil.query(db, context, table, colums, id);
		String result = null;
		if (cursor.moveToFirst() && cursor.getCount() > 0) {
			result = cursor.getString(cursor.getColumnIndex(rKey));
		}
		cursor.close();
		return result;
	}

	/**
	 * A picker that returns no Intent, or one without the expected extra, leaves the current
	 * choice and the views unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CODE_CHOOSE_STORE) { // 选择门店的回调
			if (data == null) {
				return;
			}
			// A chosen store takes over as the delivery method: its name replaces the chooser
			// text, and the address item collapses back to the chooser.
			Stores tempStore = (Stores) data.getSerializableExtra("storeInfo");
			if (tempStore != null) {
				mStore = tempStore;
				mChooseAddrType = ADDR_TYPE_STORE;
				mChooseStoreView.setText(mStore.getStore_name());
				mStoreInfoView.setVisibility(View.VISIBLE);
				mStoreInfoView.setText(getString(R.string.storedetail_text,
						mStore.getDetailAddress().getAddress(),
						mStore.getPhone(), mStore.getStore_time()));
				// mOtherAddress is kept, so picking an address again just switches mChooseAddrType
				// back.
				mOtherAddrDetialItem.setVisibility(View.GONE);
				mChooseOtherAddrView.setVisibility(View.VISIBLE);
				mSubmitBtn.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == CODE_CHOOSE_ADDR) { // 选择第三方物流收货地址的回调
			if (data == null) {
				return;
			}
			DetailAddressBean tempAddress = (DetailAddressBean) data
					.getSerializableExtra("addrInfo");
			if (tempAddress != null) {
				// A chosen address becomes the delivery method and the store view goes back to the
				// hint text; mStore is kept but only used when the type is ADDR_TYPE_STORE.
				mOtherAddress = tempAddress;
				mChooseAddrType = ADDR_TYPE_OTHER;
				mOtherAddrDetialItem.setVisibility(View.VISIBLE);
				mChooseOtherAddrView.setVisibility(View.GONE);
				mOtherAddrView.setText(mOtherAddress.getDetialAddr());
				mChooseStoreView.setText(R.string.choice_nearstore_hint);
				mStoreInfoView.setVisibility(View.GONE);
				mSubmitBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 获取当前用户默认使用的收货地址
	 */
	private ReceiveAddressBean getDefaultReceiveAddress() {
		ReceiveAddressBean receiveAddressBean = null;
		if (receiveAddressBeanList != null && receiveAddressBeanList.size() > 0) {
			// The loop does not stop at a match, so when several entries are flagged the last one
			// in the list wins; null entries are skipped.
			for (ReceiveAddressBean receiveAddress : receiveAddressBeanList) {
				if (receiveAddress != null && receiveAddress.isFlag()) {
					receiveAddressBean = receiveAddress;
				}
			}
		}
		return receiveAddressBean;
	}

	/**
	 * 读取收货地址缓存信息
	 */
	private void readReciveAddressCacheData() {
		// Reads the cached entry under key 4137 and casts its payload to the address list without
		// a type check.
		DataCacheHandler.CacheDataInfo receiveAddressListInfo = mCacheHandler
				.getCacheData(4137);
		receiveAddressBeanList = (ArrayList<ReceiveAddressBean>) receiveAddressListInfo
				.getDataObj();
	}

}
