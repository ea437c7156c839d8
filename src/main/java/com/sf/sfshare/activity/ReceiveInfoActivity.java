/*
 * Collects a recipient's name, phone and detailed address, and returns them to the caller as a
 * ReceiveAddressBean under the "receiveAddress" extra. onCreate first loads the cached address
 * list and fills the fields from the default entry, then builds the views, whose visibility
 * depends on whether a detail address is already known. Tapping the address prompt or the address
 * row starts ChooseAddrActivity, and its result replaces mDetailAddressBean and shows the address
 * row and the submit button. Submit finishes with RESULT_OK only when a detail address exists and
 * the name, phone and address text are all non-blank.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.bean.ReceiveAddressBean;
import com.sf.sfshare.controls.DataCacheHandler;

import java.util.ArrayList;

/**
 * 收件人信息
 */
public class ReceiveInfoActivity extends BaseActivity 
implements View.OnClickListener{
	/**
	 * 收件人姓名
	 */
	protected EditText mRecipNameView;
	/**
	 * 联系电话
	 */
	protected EditText mRecipPhoneView;
	/**
	 * 门牌号，街道名称等
	 */
	protected TextView mOtherAddrView;
	/**
	 * 选择其他收件人地址
	 */
	protected TextView mChooseOtherAddrView;
	/**
	 * 地址详细信息布局
	 */
	protected View mOtherAddrDetialItem;
	
	/**
	 * 获取地址的请求码
	 */
	protected final int CODE_CHOOSE_ADDR = 0x0b;
	/**
	 * 正在编辑的收货人姓名
	 */
	protected String mRecipName;
	/**
	 * 正在编辑的收货人手机号码
	 */
	protected String mRecipPhone;
	/**
	 * 提交按钮
	 */
	protected Button mSubmitBtn;
	
	
	/**
	 * 构建的详细地址对象
	 */
	protected DetailAddressBean mDetailAddressBean;

	
	//-----------------数据管理-----------------
	/**
	 * 页面数据缓存处理者
	 */
	private DataCacheHandler mCacheHandler;
	/**
	 * 将要构建的收货地址对象
	 */
	private ReceiveAddressBean mReciveAddressBean;
	/**
	 * 可供选择的收货地址队列
	 */
    private ArrayList<ReceiveAddressBean> receiveAddressBeanList;
	

	
	/**
	 * initData must run before initViews, because initViews reads mRecipName, mRecipPhone and
	 * mDetailAddressBean to fill and show the fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_info);
		initData();
		initViews();
	}

	/**
	 * The cache handler has to exist before the cache is read; when no entry is flagged as
	 * default, a new empty bean is used so that submit still has an object to fill.
	 */
	private void initData(){
		//初始化数据处理者
		mCacheHandler = new DataCacheHandler(this);
		//读取收货地址信息
		readReciveAddressCacheData();
		//获取默认收货地址对象
		mReciveAddressBean  = getDefaultReceiveAddress();
		if(mReciveAddressBean != null){
			mRecipName = mReciveAddressBean.getRealName();
			mRecipPhone = mReciveAddressBean.getPhone();
			DetailAddressBean detailAddressBean = mReciveAddressBean.getDetailAddress();
			if(detailAddressBean != null){
				mDetailAddressBean = detailAddressBean;
			}
		}else{
			//新建一个收件人信息
			mReciveAddressBean = new ReceiveAddressBean();
		}
	}
	/**
	 * initSubmitViews runs before the visibility branch because that branch sets mSubmitBtn's
	 * visibility; without a detail address only the choose prompt is shown and the submit button
	 * is hidden.
	 */
	private void initViews(){
		initTitleStr();
		//初始化提交按钮
		initSubmitViews();
				
		mRecipNameView = (EditText) findViewById(R.id.recipName_et);
		mRecipNameView.setText(mRecipName);
		
		mRecipPhoneView = (EditText) findViewById(R.id.recipPhone_et);
		mRecipPhoneView.setText(mRecipPhone);
		
		mChooseOtherAddrView = (TextView) findViewById(R.id.chooseOtherAddr_tv);
		mChooseOtherAddrView.setOnClickListener(this);
		
		mOtherAddrView = (TextView) findViewById(R.id.otherAddrDetail_tv);
		mOtherAddrDetialItem = findViewById(R.id.otherAddrDetialItem);
		mOtherAddrDetialItem.setOnClickListener(this);
		if(mDetailAddressBean != null){
			mOtherAddrView.setText(mDetailAddressBean.getDetialAddr());
			mOtherAddrDetialItem.setVisibility(View.VISIBLE);
			mChooseOtherAddrView.setVisibility(View.GONE);
			mSubmitBtn.setVisibility(View.VISIBLE);
		}else{
			mOtherAddrDetialItem.setVisibility(View.GONE);
			mChooseOtherAddrView.setVisibility(View.VISIBLE);
			mSubmitBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Uses the title bar's right3_btn as the submit button, giving it the submit background and
	 * sending its clicks to onClick.
	 */
	private void initSubmitViews(){
		mSubmitBtn = (Button) findViewById(R.id.right3_btn);
		mSubmitBtn.setBackgroundResource(R.drawable.publish_submitbtn_bg);
		mSubmitBtn.setOnClickListener(this);
	}
	
	@Override
	protected String getBaseTitleStr() {
		return getString(R.string.recipInfo);
	}
	
	/**
	 * 获取默认收获地址对象,如果默认收获信息不存在，则返回null
	 * @return
	 */
	private ReceiveAddressBean getDefaultReceiveAddress(){
		// The loop does not stop at the first match, so if several entries are flagged the last
		// one is returned; a null or empty list, or no flagged entry, gives null.
		ReceiveAddressBean receiveAddressBean = null;
		if(receiveAddressBeanList != null && receiveAddressBeanList.size()>0){
			for(ReceiveAddressBean receiveAddress : receiveAddressBeanList){
				if(receiveAddress != null){
					if(receiveAddress.isFlag()){
						receiveAddressBean = receiveAddress;
					}
				}
			}
			return receiveAddressBean;
		}else{
			return receiveAddressBean;
		}
	}
	/**
	 * 读取本地缓存的收货地址信息
	 */
	private void readReciveAddressCacheData(){
		// Reads cache entry 4137 and casts its payload to the address list; a null payload leaves
		// the list null, which getDefaultReceiveAddress treats as having no default.
		DataCacheHandler.CacheDataInfo receiveAddressListInfo = 
				mCacheHandler.getCacheData(4137);
		receiveAddressBeanList = (ArrayList<ReceiveAddressBean>)receiveAddressListInfo.getDataObj(); 
	  
	}
	
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		//提交
		case R.id.right3_btn:
			// Values are read from the views when the button is clicked, so edits made after the
			// fields were filled are what get submitted.
			String realName = mRecipNameView.getText().toString();
			String telPhone = mRecipPhoneView.getText().toString();
			String addressStr = mOtherAddrView.getText().toString(); 
			// A name made only of spaces trims to "", so it fails this check and shows the toast
			// instead of submitting; a missing detail address fails the same way.
			if(mReciveAddressBean != null &&
					mDetailAddressBean != null &&
					realName != null &&
					telPhone != null &&
					addressStr != null &&
					(!"".equals(realName.trim())) &&
					(!"".equals(telPhone.trim()))&&
					(!"".equals(addressStr.trim()))
					){
				mReciveAddressBean.setRealName(realName);
				mReciveAddressBean.setPhone(telPhone);
				// The displayed address text is written into the detail bean before the bean is
				// attached, so the returned bean carries the string the user saw.
				mDetailAddressBean.setAddress(addressStr);
				mReciveAddressBean.setDetailAddress(mDetailAddressBean);
				intent = new Intent();
				intent.putExtra("receiveAddress", mReciveAddressBean);
				setResult(RESULT_OK, intent);
				finish();
			}else{
				CommUtil.showToast(getApplicationContext(),"请完善地址信息");
			}
			break;
		//选取其他地址，组合详细地址信息
		case R.id.chooseOtherAddr_tv:
		// The prompt and the address row both open the chooser with CODE_CHOOSE_ADDR, which
		// onActivityResult uses to recognise its result.
		case R.id.otherAddrDetialItem:
			intent = new Intent();
			intent.setClass(getApplicationContext(), ChooseAddrActivity.class);
			startActivityForResult(intent,CODE_CHOOSE_ADDR);
			break;

		default:
			break;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 获取地址
		if (requestCode == CODE_CHOOSE_ADDR) {
			// Only the request code and a non-null "addrInfo" extra decide whether the address is
			// replaced; a chooser that returns no data leaves the screen unchanged.
			if(data != null){
				DetailAddressBean tempAddress = (DetailAddressBean) data.getSerializableExtra("addrInfo");
				if(tempAddress != null){
					mDetailAddressBean = tempAddress;
					//显示详细地址布局
					mOtherAddrDetialItem.setVisibility(View.VISIBLE);
					mChooseOtherAddrView.setVisibility(View.GONE);
					//显示详细地址
					mOtherAddrView.setText(mDetailAddressBean.getDetialAddr());
					mSubmitBtn.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	
	
	
	
}
