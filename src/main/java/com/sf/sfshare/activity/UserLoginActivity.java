/*
 * Logs the user in. doLogin checks the user name and password fields, then posts them as one
 * tagged request. LoginRequest.sucess saves the user, starts the push and message services,
 * broadcasts the login and finishes with RESULT_OK. Fail re-enables the button and hands the error
 * to ServiceUtil. A successful registration started from here also finishes this screen with
 * RESULT_OK.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.LoginBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.parse.LoginParse;
import com.sf.sfshare.util.JPushUtil;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.xmpp.ServiceManager;

import java.util.HashMap;

/**
 * 登录界面：用户名（手机号）和密码登录，登录信息存入 login_info；可转到注册和找回密码。
 * 登录或注册成功后以 RESULT_OK 返回。
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tag of the login task, used to cancel a pending login before a new one is sent.
	 */
	private static final String FLAG_LOGIN = "request_login";
	/**
	 * Request code for RegistActivity, checked in onActivityResult.
	 */
	private static final int REQUEST_REGIST = 1;

	private EditText mUserNameView; //用户名输入控件
	private EditText mPwView; //密码输入控件
	private Button mLoginBtn;

	/**
	 * Kept after doLogin because the callback reads them: the name as a fallback user name, the
	 * password to store encrypted.
	 */
	private String mUserName;
	private String mPw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_layout);
		initTitleStr();
		mUserNameView = (EditText) findViewById(R.id.userName_et);
		mPwView = (EditText) findViewById(R.id.password_et);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mLoginBtn.setOnClickListener(this);
		findViewById(R.id.regist_btn).setOnClickListener(this);
		findViewById(R.id.forgetPw_tv).setOnClickListener(this);
		// 上次登录的用户名
		String loginName = ServiceUtil.getLoginName(this);
		// The field stays empty when no name was saved before.
		if (loginName != null) {
			mUserNameView.setText(loginName);
		}
	}

	@Override
	protected String getBaseTitleStr() {
		return getString(R.string.login_text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			doLogin();
			break;
		case R.id.regist_btn:
			startActivityForResult(new Intent(this, RegistActivity.class), REQUEST_REGIST);
			break;
		case R.id.forgetPw_tv:
			startActivity(ForgetPasswdActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功即已登录
		if (requestCode == REQUEST_REGIST && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	private void doLogin() {
		mUserName = mUserNameView.getText().toString().trim();
		mPw = mPwView.getText().toString();
		// The user name is trimmed and must not be empty; the password is taken as typed, spaces
		// included, and only checked for emptiness.
		if (TextUtils.isEmpty(mUserName)) {
			CommUtil.showToast(getApplicationContext(), getString(R.string.plinput_rightPhone));
			return;
		}
		if (TextUtils.isEmpty(mPw)) {
			CommUtil.showToast(getApplicationContext(), getString(R.string.inputPwdHint));
			return;
		}
		showLoadingDialog(getString(R.string.waiting));
		// The button stays disabled until sucess or Fail runs, so a second tap cannot start a
		// parallel login.
		mLoginBtn.setEnabled(false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", mUserName);
		params.put("password", mPw);
		// Removing any task with the same tag first means at most one login request is pending.
		DataRequestControl.getInstance().removeOneTask(FLAG_LOGIN);
		DataRequestControl.getInstance().requestData(new LoginRequest(new LoginParse()), FLAG_LOGIN,
				MyContents.ConnectUrl.LOGIN_URL, DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, true), params);
	}

	private class LoginRequest extends RequestObject {

		public LoginRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			dismissLoadingDialog();
			mLoginBtn.setEnabled(true);
			LoginBean loginBean = (LoginBean) result;
			// The server reply may lack a user name, so the name the user typed is stored instead.
			if (TextUtils.isEmpty(loginBean.getUser_name())) {
				loginBean.setUser_name(mUserName);
			}
			// The password is saved only in encrypted form, through ServiceUtil.Encrypt, inside
			// the bean passed to saveUserInfo.
			loginBean.setEncrypt_value(ServiceUtil.Encrypt(mPw, "KEY_PLACEHOLDER_"));
			ServiceUtil.saveUserInfo(UserLoginActivity.this, loginBean);

			ServiceManager.getInstance(UserLoginActivity.this).startService();
			JPushUtil.setAlias(loginBean.getUserid());
			ServiceUtil.loadPosition(getApplicationContext());
			ServiceUtil.sendReceiver(getApplicationContext(), MyContents.ACTION_NOMAL_LOGIN);
			ServiceUtil.sendChangeUserReceiver(getApplicationContext());
			CommUtil.showToast(getApplicationContext(), "登录成功");

			// 新用户先完善资料
			UserInfoBean userInfo = loginBean.getUserInfo();
			// A new user is sent on to complete their profile, but this screen still returns
			// RESULT_OK and finishes.
			if (userInfo != null && userInfo.isNewUser()) {
				startActivity(new Intent(getApplicationContext(), CompleteUserInfoActivity.class)
						.putExtra("userinfo", userInfo));
			}
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			dismissLoadingDialog();
			mLoginBtn.setEnabled(true);
			ServiceUtil.doFail(failCode, failInfo, UserLoginActivity.this);
		}
	}
}
