/*
 * Drives phone-number registration: the user requests an SMS code, fills in the password fields,
 * accepts the protocol, then submits. loadVerifyCode sends the code request and starts a 90-second
 * countdown on the request button; RequestAuth keeps the returned AuthBean, whose encrypt value
 * the register request later sends back. doRegist runs the validators in order and posts the
 * register request. RegistRequest then either saves the returned account into the login_info
 * preferences and moves on, or, on fail code -1, reveals an image captcha that must be filled in
 * from then on. The validators store the input text in fields that the parameter maps read.
 */
package com.sf.sfshare.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.connect.BaseConnect;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.AuthBean;
import com.sf.sfshare.bean.RegistBean;
import com.sf.sfshare.parse.AuthParse;
import com.sf.sfshare.parse.RegistParse;
import com.sf.sfshare.util.AppConfig;
import com.sf.sfshare.util.ChangeViewTextWatcher;
import com.sf.sfshare.util.ETextFocusChangeListener;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.xmpp.ServiceManager;

import java.util.HashMap;

/**
 * 注册界面
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Seconds the code request button stays disabled after a request; passed to doDelayTimer.
	 */
	public static final int AUTH_DELAY_TIME = 90;

	/**
	 * Task tags for DataRequestControl; removeOneTask is called with the same tag before each new
	 * request of that kind.
	 */
	private final String FLAG_REQUEST_AUTH = "request_auth";
	private final String FLAG_REGIST = "request_regist";

	private EditText mRegistNameView; //用户名输入控件
	private EditText mPwView; //密码输入控件
	private EditText mConfirmPwView; //密码确认输入控件
	private EditText mVerifyCodeView; //验证码输入控件
	private Button mLoadVerifyCodeBtn; //获取验证码按钮
	private EditText mImgVerifyCodeView; //图片验证码输入控件
	private ImageView mVerifyCodeImageView; //图片验证码显示图片控件(同时也是重新获取验证码按钮)
	private View mWaitLoadVerifyImgView; //等待加载验证码图片View

	private AuthBean mVerifyCodeBean; //验证码bean类
	/**
	 * Countdown seconds left; setting it to 0 makes the next AuthDelayRunnable tick end the
	 * countdown and re-enable the button.
	 */
	private int mDelayTime; //记录获取验证码延迟时间
	private Handler mHandler; //用于发送延迟任务
	private AsyncImageLoader mImageLoader;
	/**
	 * Set to true after the server answers a register request with fail code -1 and never reset in
	 * this activity, so every later submit requires and sends imgCaptcha.
	 */
	private boolean isNeedVerifyImg; //是否需要验证图片

	public static final int LENGHT_MIN_PW = 6; //密码最小长度
	public static final int LENGHT_MAX_PW = 15; //密码最大长度

	private Button mRegistBtn;

	private CheckBox mServiceProtocolBox;

	/**
	 * The validators fill these fields and the parameter maps read them, so a map must only be
	 * built after its validation has passed.
	 */
	private String mUserName; //保存输入的用户名
	private String mPw; //保存输入的密码
	private String mConfirmPw; //保存确认输入的密码
	private String mAuthCode; //保存输入的验证码
	private String mImgAuthCode; //保存输入的图片验证码
	/**
	 * Toggled by waitingLoadVerifyImg; it stops repeated taps on the captcha image from starting
	 * overlapping downloads.
	 */
	private boolean isLoading;//判断是否正在加载验证码图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_layout);
		initViews();
	}

	private void initViews() {
		initTitleStr();
		initRegistNameViews();
		initVerifyCodeViews();
		initImageVerifyCodeViews();
		initPwViews();
		initRegistBtn();
		initServiceProtocolViews();
	}

	/**
	 * 初始化用户名输入处理
	 */
	private void initRegistNameViews() {
		View delUserNameView = findViewById(R.id.delUserNameBtn);//手机号码输入清空按钮
		delUserNameView.setOnClickListener(this);
		mRegistNameView = (EditText) findViewById(R.id.userName_et); //手机号码输入框
		mRegistNameView.addTextChangedListener(new ChangeViewTextWatcher(delUserNameView));
		mRegistNameView.setOnFocusChangeListener(new ETextFocusChangeListener(delUserNameView));
	}

	/**
	 * 初始化验证码输入处理
	 */
	private void initVerifyCodeViews() {
		View delVerifyCodeView = findViewById(R.id.delverifyCodeBtn);//验证码输入清空按钮
		delVerifyCodeView.setOnClickListener(this);
		mVerifyCodeView = (EditText) findViewById(R.id.verifyCode_et); //验证码输入框
		mVerifyCodeView.addTextChangedListener(new ChangeViewTextWatcher(delVerifyCodeView));
		mVerifyCodeView.setOnFocusChangeListener(new ETextFocusChangeListener(delVerifyCodeView));

		mLoadVerifyCodeBtn = (Button) findViewById(R.id.getVerify_btn); //获取验证码按钮
		mLoadVerifyCodeBtn.setOnClickListener(this);
	}

	/**
	 * 初始化图片验证码输入处理
	 */
	private void initImageVerifyCodeViews() {
		mWaitLoadVerifyImgView = findViewById(R.id.loadVerifyImg_view); //等待加载验证码图片View
		mImgVerifyCodeView = (EditText) findViewById(R.id.imgVerifyCode_et); //图片验证码输入框

		mVerifyCodeImageView = (ImageView) findViewById(R.id.imgVerifyCode_iv); //图片验证码显示图片控件(同时也是重新获取验证码按钮)
		mVerifyCodeImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps while a download is in progress are ignored, so only one image load runs at
				// a time.
				if (!isLoading) {
					loadVerifyImg();
				}
			}
		});
	}

	/**
	 * 显示图片验证码输入框
	 */
	private void showImgVerifyCodeLayout() {
		findViewById(R.id.imgVerifyCodeItemLayout).setVisibility(View.VISIBLE);
	}

	/**
	 * 等待加载验证码图片
	 * @param isLoading 是否正在加载
	 */
	private void waitingLoadVerifyImg(boolean isLoading) {
		if (isLoading) {
			mWaitLoadVerifyImgView.setVisibility(View.VISIBLE);
		} else {
			mWaitLoadVerifyImgView.setVisibility(View.GONE);
		}
		this.isLoading = isLoading;
	}

	/**
	 * 加载图片验证码
	 */
	private void loadVerifyImg() {
		waitingLoadVerifyImg(true);
		// The previous answer belongs to the old image, so it is cleared before the new one
		// arrives.
		mImgVerifyCodeView.setText(null); //清空上次图片验证码输入
		if (mImageLoader == null) {
			mImageLoader = new AsyncImageLoader();
			// Caching is off so that each load fetches a fresh image instead of showing the
			// previous captcha.
			mImageLoader.setNeedCache(false);
		}
		mImageLoader.loadDrawable("http://www.portal.example/checkCode", mVerifyCodeImageView, new AsyncImageLoader.ImageCallBack() {

			@SuppressLint("NewApi")
			@Override
			public void imageLoaded(String imageUrl, Drawable imageDrawable, ImageView imgView) {
				// The cookie from the image response is handed to BaseConnect as its session id.
				BaseConnect.setA_SESSION_ID(mImageLoader.getCookie());
				if (imageDrawable != null) {
					imgView.setBackgroundDrawable(imageDrawable);
				}
				// The loading flag is cleared even when no drawable came back, so the user can tap
				// the image to retry.
				waitingLoadVerifyImg(false);
			}
		});
	}

	/**
	 * 密码输入处理
	 */
	private void initPwViews() {
		View delPwView = findViewById(R.id.delpwBtn);//密码输入清空按钮
		delPwView.setOnClickListener(this);
		mPwView = (EditText) findViewById(R.id.pw_et); //密码输入框
		mPwView.addTextChangedListener(new ChangeViewTextWatcher(delPwView));
		mPwView.setOnFocusChangeListener(new ETextFocusChangeListener(delPwView));

		// 是否显示密码按钮
		final Button showPasswordView = (Button) findViewById(R.id.showPassword_btn);
		showPasswordView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's selected state doubles as the show-password toggle.
				showPasswordView.setSelected(!showPasswordView.isSelected());
				if (showPasswordView.isSelected()) {
					mPwView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					mPwView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				Editable etable = mPwView.getText();
				// Moves the cursor back to the end of the existing text after the input type
				// switch.
				Selection.setSelection(etable, etable.length());
			}
		});

		View delConfirmPwView = findViewById(R.id.delComfirmpwBtn);//确认密码输入清空按钮
		delConfirmPwView.setOnClickListener(this);
		mConfirmPwView = (EditText) findViewById(R.id.comfirmpw_et); //密码确认输入框
		mConfirmPwView.addTextChangedListener(new ChangeViewTextWatcher(delConfirmPwView));
		mConfirmPwView.setOnFocusChangeListener(new ETextFocusChangeListener(delConfirmPwView));
	}

	/**
	 * 初始化注册按钮
	 */
	private void initRegistBtn() {
		mRegistBtn = (Button) findViewById(R.id.registBtn);
	}

	/**
	 * 初始化服务协议处理
	 */
	private void initServiceProtocolViews() {
		mServiceProtocolBox = (CheckBox) findViewById(R.id.serviceProt_cb);
		mServiceProtocolBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The register button follows the checkbox state directly.
				if (isChecked) {
					mRegistBtn.setEnabled(true);
				} else {
					mRegistBtn.setEnabled(false);
				}
			}
		});
		TextView serviceProtocolView = (TextView) findViewById(R.id.serviceProtocol_view); //超链接服务协议按钮
		String protocolInfo1 = getString(R.string.serviceProtocolHint1);
		String protocolInfo2 = getString(R.string.serviceProtocolHint2);
		serviceProtocolView.setText(protocolInfo1 + protocolInfo2);
		// The link covers only the second hint: with hint1 of length n and hint2 of length m,
		// characters n to n+m are tinted and made clickable. This activity is the listener, and
		// the serviceProtocol_view case handles the tap.
		ServiceUtil.addHyperlinks(serviceProtocolView, protocolInfo1.length(), protocolInfo1.length() + protocolInfo2.length(), Color.parseColor("#86a829"), this);
	}

	@Override
	protected String getBaseTitleStr() {
		return getString(R.string.registTitle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delUserNameBtn:
			// Each delete button clears only its own field.
			mRegistNameView.setText(null);
			break;
		case R.id.delverifyCodeBtn:
			mVerifyCodeView.setText(null);
			break;
		case R.id.delpwBtn:
			mPwView.setText(null);
			break;
		case R.id.delComfirmpwBtn:
			mConfirmPwView.setText(null);
			break;
		case R.id.getVerify_btn:
			loadVerifyCode();
			break;
		case R.id.serviceProtocol_view:
			startActivity(ProtocolActivity.class);
			break;
		case R.id.registBtn:
			doRegist();
			break;
		case R.id.goLoginBtn:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 加载验证码
	 */
	private void loadVerifyCode() {
		// Validating the number also stores it in mUserName, which getAuthParams reads.
		if (isAllowedUserName()) {
			// Dropping the old bean means a register attempt made before the new code arrives
			// fails isAllowedAuthCode.
			mVerifyCodeBean = null;
			mLoadVerifyCodeBtn.setEnabled(false);
			// Register stays disabled until RequestAuth succeeds while the protocol box is
			// checked.
			mRegistBtn.setEnabled(false);
			// The countdown starts before the reply arrives; a failed reply cuts it short by
			// zeroing mDelayTime.
			doDelayTimer(AUTH_DELAY_TIME);
			DataRequestControl.getInstance().removeOneTask(FLAG_REQUEST_AUTH);
			DataRequestControl.getInstance().requestData(new RequestAuth(new AuthParse()), FLAG_REQUEST_AUTH, "https://www.portal.example/service/captcha",
					DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), getAuthParams());
		}
	}

	/**
	 * 获取验证码请求参数
	 * @return 请求参数映射
	 */
	public HashMap<String, String> getAuthParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", mUserName);
		return map;
	}

	/**
	 * 注册处理
	 */
	private void doRegist() {
		// The validators short-circuit in this order, so only the first failing check shows its
		// toast and takes focus. isAllowedAuthCode also guarantees that mVerifyCodeBean and its
		// encrypt value are non-null for getRegistparamMap.
		if (isAllowedUserName() && isAllowedAuthCode() && isAllowedPw() && isAgreeProtocol() && isAllowedImgAuthCode()) {
			showLoadingDialog(getString(R.string.waitingRegist));
			// Either callback of RegistRequest enables it again.
			mRegistBtn.setEnabled(false);
			DataRequestControl.getInstance().removeOneTask(FLAG_REGIST);
			DataRequestControl.getInstance().requestData(new RegistRequest(new RegistParse()), FLAG_REGIST, "https://www.portal.example/service/registerNew", DataConfig.CON_TYPE_POST,
					ServiceUtil.getHead(this, true), getRegistparamMap());
		}
	}

	/**
	 * 获取注册对应参数的映射
	 * @return 注册参数映射
	 */
	public HashMap<String, String> getRegistparamMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", mUserName);
		map.put("password", mPw);
		map.put("repassword", mConfirmPw);
		map.put("captcha", mAuthCode);
		// Echoes the value returned with the SMS code request; isAllowedAuthCode has already
		// checked that it is not null.
		map.put("encrypt", mVerifyCodeBean.getEncrypt());
		// Index 0 is sent as lat and index 1 as lng.
		double[] postion = AppConfig.getPosition(getApplicationContext());
		map.put("lat", String.valueOf(postion[0]));
		map.put("lng", String.valueOf(postion[1]));
		// imgCaptcha is sent only after the server has asked for an image code.
		if (isNeedVerifyImg) {
			map.put("imgCaptcha", mImgAuthCode);
		}
		return map;
	}

	/**
	 * 保存注册用户信息
	 * @param registBean 注册返回的用户信息
	 */
	public void saveRegistUserInfo(RegistBean registBean) {
		// A null bean writes nothing; otherwise all fields are written in one commit, replacing
		// any earlier login_info values under these keys.
		if (registBean != null) {
			SharedPreferences save = getSharedPreferences("login_info", MODE_PRIVATE);
			SharedPreferences.Editor edit = save.edit();
			edit.putString("user_id", registBean.getUserid());
			edit.putString("ticket", registBean.getTicket());
			edit.putString("true_name", registBean.getTrue_name());
			edit.putString("phone", registBean.getPhone());
			edit.putString("email", registBean.getEmail());
			edit.putString("usr_img", registBean.getUsr_img());
			edit.putString("rank", registBean.getRank());
			edit.putString("user_name", registBean.getUser_name());
			edit.putString("encrypt_value", registBean.getEncrypt_value());
			edit.putString("server_addr", registBean.getServer());
			edit.putString("user_invite_code", registBean.getInviteCode());
			edit.commit();
		}
	}

	/**
	 * 请求验证码
	 */
	private class RequestAuth extends RequestObject {

		public RequestAuth(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			// Keeping this bean is what later lets isAllowedAuthCode pass and supplies the encrypt
			// parameter.
			mVerifyCodeBean = (AuthBean) result;
			CommUtil.showToast(getApplicationContext(), mVerifyCodeBean.getMessage());
			if (mServiceProtocolBox.isChecked()) {
				mRegistBtn.setEnabled(true);
			}
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			// A running countdown sees 0, decrements it to -1 on its next tick and re-enables the
			// request button.
			mDelayTime = 0; //立即允许重新获取验证码
			ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
		}

	}

	/**
	 * 注册请求对象
	 */
	private class RegistRequest extends RequestObject {

		public RegistRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			Log.v("RegistActivity ... RegistRequest ... sucess()");
			dismissLoadingDialog();
			mRegistBtn.setEnabled(true);
			CommUtil.showToast(getApplicationContext(), getString(R.string.registsucess_hint));
			RegistBean registBean = (RegistBean) result;
			// The user name and the encrypted password come from the local input rather than from
			// the reply, and only the form returned by ServiceUtil.Encrypt is stored.
			if (registBean != null) {
				registBean.setUser_name(mUserName);
				registBean.setEncrypt_value(ServiceUtil.Encrypt(mPw, "ENCRYPT_KEY_HERE"));
				saveRegistUserInfo(registBean);
			}
			// The service starts only if ServiceUtil.isLoaded returns true after the save.
			if (ServiceUtil.isLoaded(RegistActivity.this)) {
				ServiceManager.getInstance(RegistActivity.this).startService();
			}

			startActivity(UserInfoAddActivity.class);

			ServiceUtil.loadPosition(getApplicationContext());
			ServiceUtil.sendChangeUserReceiver(getApplicationContext());
			// RESULT_OK tells the caller that registration completed before this screen closes.
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			dismissLoadingDialog();
			mRegistBtn.setEnabled(true);
			// Code -1 switches the form into image-captcha mode: the field is shown, a fresh image
			// is fetched, and isAllowedImgAuthCode becomes mandatory. Code -2 only shows the
			// server message. Code 2 is passed to ServiceUtil.doFail as 500, and all other codes
			// are passed unchanged.
			if (failCode == -1) {
				isNeedVerifyImg = true;
				CommUtil.showToast(getApplicationContext(), getString(R.string.needImgAuthCode));
				showImgVerifyCodeLayout();
				loadVerifyImg();
			} else if (failCode == -2) {
				CommUtil.showToast(getApplicationContext(), failInfo);
			} else {
				ServiceUtil.doFail(failCode == 2 ? 500 : failCode, failInfo, getApplicationContext());
			}

		}
	}

	/**
	 * 验证码重新获取等待任务
	 */
	private class AuthDelayRunnable implements Runnable {

		@Override
		public void run() {
			// Each tick decrements first. Starting from 90, the button shows 89 down to 1, one
			// second apart, and the tick that brings the count to 0 or below restores the button.
			mDelayTime--;
			if (mDelayTime > 0) {
				mLoadVerifyCodeBtn.setText(getString(R.string.requestauth_later, mDelayTime));
				mHandler.postDelayed(this, 1000);
			} else {
				mLoadVerifyCodeBtn.setEnabled(true);
				mLoadVerifyCodeBtn.setText(getString(R.string.requestauth_hint));
				mHandler.removeCallbacks(this);
			}
		}

	}

	/**
	 * 启动验证码等待处理
	 * @param time 等待秒数
	 */
	private void doDelayTimer(int time) {
		mDelayTime = time;
		if (mHandler == null) {
			mHandler = new Handler();
		}
		// A zero delay runs the first tick on the handler's next pass, so the label changes almost
		// at once.
		mHandler.postDelayed(new AuthDelayRunnable(), 0);
	}

	/**
	 * 手机号码验证
	 * @return 允许注册返回true,否则返回false
	 */
	private boolean isAllowedUserName() {
		mUserName = mRegistNameView.getText().toString();
		// The raw text is checked by ServiceUtil.isMobilePhone; on failure the field is focused
		// again.
		if (!ServiceUtil.isMobilePhone(mUserName)) {
			CommUtil.showToast(getApplicationContext(), getString(R.string.plinput_rightPhone));
			mRegistNameView.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * 验证码验证
	 * @return 已输入验证码且已获取验证码返回true,否则返回false
	 */
	private boolean isAllowedAuthCode() {
		mAuthCode = mVerifyCodeView.getText().toString();
		// 输入为空
		if (TextUtils.isEmpty(mAuthCode)) {
			CommUtil.showToast(getApplicationContext(), getString(R.string.inputRightAuthCode));
			mVerifyCodeView.requestFocus();
			return false;
		} else if (mVerifyCodeBean == null || mVerifyCodeBean.getEncrypt() == null) {
			CommUtil.showToast(getApplicationContext(), getString(R.string.reinput_auth));
			mDelayTime = 0; //立即允许重新获取验证码
			mVerifyCodeView.requestFocus();

			return false;
		}
		return true;
	}

	/**
	 * 密码验证
	 * @return 密码符合要求返回true,否则返回false
	 */
	private boolean isAllowedPw() {
		mPw = mPwView.getText().toString();
		if (TextUtils.isEmpty(mPw)) {
			CommUtil.showToast(getApplicationContext(), getString(R.string.inputPwdHint));
			mPwView.requestFocus();
			return false;
		} else {
			int length = mPw.length();
			// Length is counted in chars and must lie in 6..15 inclusive; a length of 5 is too
			// short and 16 is too long.
			if (length < LENGHT_MIN_PW) {
				CommUtil.showToast(getApplicationContext(), getString(R.string.shortPassword, LENGHT_MIN_PW));
				mPwView.requestFocus();
				return false;
			} else if (length > LENGHT_MAX_PW) {
				CommUtil.showToast(getApplicationContext(), getString(R.string.longPassword, LENGHT_MAX_PW));
				mPwView.requestFocus();
				return false;
			} else {
				mConfirmPw = mConfirmPwView.getText().toString();
				// On a mismatch only the confirm field is cleared, so the main password is kept.
				if (!mPw.equals(mConfirmPw)) {
					CommUtil.showToast(getApplicationContext(), getString(R.string.passwd_wrong));
					mConfirmPwView.setText(null);
					mConfirmPwView.requestFocus();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 图片验证码验证
	 * @return 无需图片验证码或已输入返回true,否则返回false
	 */
	private boolean isAllowedImgAuthCode() {
		// Checked only after the server has required an image code.
		if (isNeedVerifyImg) {
			mImgAuthCode = mImgVerifyCodeView.getText().toString();
			if (TextUtils.isEmpty(mImgAuthCode)) {
				CommUtil.showToast(getApplicationContext(), getString(R.string.inputRightImgAuthCode));
				mImgVerifyCodeView.requestFocus();
				return false;
			}
		}
		return true;
	}

	/**
	 * 服务条款是否被同意
	 * @return 同意返回true,否则返回false
	 */
	private boolean isAgreeProtocol() {
		// Shows a toast but, unlike the other validators, moves no focus.
		boolean isAgree = mServiceProtocolBox.isChecked();
		if (!isAgree) {
			CommUtil.showToast(getApplicationContext(), getString(R.string.agreeProtocolHint));
		}
		return isAgree;
	}
}
