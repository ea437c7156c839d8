/*
 * Drives a password-reset screen where the user enters a phone number, asks for a verification
 * code, then submits that code with a new password typed twice. Asking for a code checks the phone
 * number, drops any earlier code response, disables the request button and starts a
 * once-per-second countdown on a Handler, while a POST asks the server for the code; the AuthBean
 * in the response supplies the encrypt value needed later. Submitting checks every field in a
 * fixed order and, only when an AuthBean with an encrypt value is held, POSTs phone, code,
 * password and encrypt; success closes the screen. The shared delaytime field lets either failure
 * path end the countdown early.
 */
package com.sf.sfshare.activity;

import android.os.Bundle;
import android.os.Handler;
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
import com.sf.sfshare.bean.AuthBean;
import com.sf.sfshare.parse.AuthParse;
import com.sf.sfshare.parse.ModifyPasswdParse;
import com.sf.sfshare.util.ChangeViewTextWatcher;
import com.sf.sfshare.util.ETextFocusChangeListener;
import com.sf.sfshare.util.ServiceUtil;

import java.util.HashMap;

public class ForgetPasswdActivity extends BaseActivity implements  View.OnClickListener {
	public EditText mPhoneView;
	public EditText mAuthView;
	public Button mLoadAuthBtn;
	public EditText mPwView;
	public EditText mEnsurePwView;
	public Button mSubmitBtn;
	/**
	 * Holds the parsed code response; it is reset to null on each new code request and filled only
	 * by RequestAuth.sucess, so doSubmit refuses to submit until the latest request has answered.
	 */
	public AuthBean authBean;
	
	public Handler handler;
	/**
	 * Seconds left on the countdown, read and changed by timeRun, by RequestAuth.Fail and by
	 * doSubmit.
	 */
	public int delaytime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpasswd);	
		initData();
		initView();	
	}

	public void initData() {
		
	}

	public void initView() {
		initTitleStr();
        initRegistNameViews();
		initVerifyCodeViews();
		initPwViews();
		initSubmitBtn();        
	}

	private void  initSubmitBtn(){
		mSubmitBtn = (Button) findViewById(R.id.fg_submit_button);
		mSubmitBtn.setOnClickListener(this);
	}

	@Override
	protected String getBaseTitleStr(){
		return getString(R.string.forget_passwd_title);
	}

	private void initRegistNameViews(){
		final View delUserNameView = findViewById(R.id.delUserNameBtn);
		delUserNameView.setOnClickListener(this);
		mPhoneView =(EditText) findViewById(R.id.fg_phone_et);
		mPhoneView.addTextChangedListener(new ChangeViewTextWatcher(delUserNameView));
		mPhoneView.setOnFocusChangeListener(new ETextFocusChangeListener(delUserNameView));
	}

	private void initVerifyCodeViews(){
		final View delVerifyCodeView = findViewById(R.id.delverifyCodeBtn);
		delVerifyCodeView.setOnClickListener(this);
		mAuthView = (EditText)findViewById(R.id.fg_auth_et);
		mAuthView.addTextChangedListener(new ChangeViewTextWatcher(delVerifyCodeView));
		mAuthView.setOnFocusChangeListener(new ETextFocusChangeListener(delVerifyCodeView));
		
		mLoadAuthBtn = (Button)findViewById(R.id.forget_auth_bt);
		mLoadAuthBtn.setOnClickListener(this);
	}
	
	private void initPwViews(){
		final View delPwView = findViewById(R.id.delpwBtn);
		delPwView.setOnClickListener(this);
		mPwView = (EditText)findViewById(R.id.fg_newpw_et);
		mPwView.addTextChangedListener(new ChangeViewTextWatcher(delPwView));
		mPwView.setOnFocusChangeListener(new ETextFocusChangeListener(delPwView));
		
		View delConfirmPwView = findViewById(R.id.delComfirmpwBtn);
		delConfirmPwView.setOnClickListener(this);		
		mEnsurePwView = (EditText)findViewById(R.id.fg_ensurepw_et);
		mEnsurePwView.addTextChangedListener(new ChangeViewTextWatcher(delConfirmPwView));
		mEnsurePwView.setOnFocusChangeListener(new ETextFocusChangeListener(delConfirmPwView));
	}
	
	
	
	/**
	 * Checks stop at the first failure with one toast: phone present and a mobile number, code
	 * present, password present, both entries equal, then length 6 to 30 inclusive, so a matching
	 * 5-character password is rejected and a 30-character one passes.
	 */
	public void doSubmit(){
		if(TextUtils.isEmpty(mPhoneView.getText())){
    			CommUtil.showToast(this, getString(R.string.plinput_rightPhone));
    			return ;
    		}
		if(!ServiceUtil.isMobilePhone(mPhoneView.getText().toString())){
			CommUtil.showToast(this, getString(R.string.plinput_rightPhone));
			return ;
		}
		if(TextUtils.isEmpty(mAuthView.getText())){
			CommUtil.showToast(this, getString(R.string.plinput_auth));
			return ;
		}
		if(TextUtils.isEmpty(mPwView.getText())){
			CommUtil.showToast(this,getResources().getString(R.string.passwd_input));
			return ;
		}
		if(!mPwView.getText().toString().equals(mEnsurePwView.getText().toString())){
			CommUtil.showToast(this,getResources().getString(R.string.passwd_wrong));
			return ;
		}
		if((mPwView.getText().toString().length()< 6)||(mPwView.getText().toString().length()>30)){
			CommUtil.showToast(this,getResources().getString(R.string.passwd_length_hint));
			return ;
		}
		// no valid verification code response yet: ask for a new code and release the countdown
		if(authBean ==null||authBean.getEncrypt() == null){
			CommUtil.showToast(this, getString(R.string.reinput_auth));
			delaytime = 0;
			return ;
		}
		doModifyPasswd();
	}
	
	/**
	 * Needs authBean to be non-null because getModifypwParams reads its encrypt value; doSubmit
	 * makes sure of that before calling here.
	 */
	public void doModifyPasswd(){
		showLoadingDialog(getString(R.string.submiting_hint));
		DataRequestControl.getInstance().requestData(new RequestPasswd(new ModifyPasswdParse()),"fg_modify_pw" ,
				"https://www.app-portal.example/service/updatePwd"  ,DataConfig.CON_TYPE_POST, 
					ServiceUtil.getHead(this, false), getModifypwParams());
	}
	
    public HashMap<String, String> getModifypwParams(){
        HashMap<String , String> params =new HashMap<String , String> ();
        params.put("mobile", mPhoneView.getText().toString());
        params.put("captcha",mAuthView.getText().toString());
        params.put("password", mPwView.getText().toString());
        params.put("encrypt", authBean.getEncrypt());
        return params;
    }	

    /**
     * Both callbacks dismiss the loading dialog shown by doModifyPasswd; success shows the success
     * toast and closes the screen, while failure keeps every field as entered and passes the code
     * and message to ServiceUtil.doFail.
     */
    class RequestPasswd extends RequestObject {
		public  RequestPasswd( BaseParse dataparse){
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			dismissLoadingDialog();
			CommUtil.showToast(ForgetPasswdActivity.this, getString(R.string.forget_passwd_sucess));
			ForgetPasswdActivity.this.finish();
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			dismissLoadingDialog();
			ServiceUtil.doFail(failCode, failInfo,ForgetPasswdActivity.this);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each clear button empties only its own field; the code button and the submit button
		// start the two request flows.
		switch(v.getId()){
			case R.id.delUserNameBtn:
				mPhoneView.setText(null);
				break;
			case R.id.forget_auth_bt:
			    doRequestAuth();
				break;
			case R.id.delverifyCodeBtn:
				mAuthView.setText(null);
				break;
			case R.id.delpwBtn:
				mPwView.setText(null);
				break;
			case R.id.delComfirmpwBtn:
				mEnsurePwView.setText(null);
				break;
			case R.id.fg_submit_button:
				doSubmit();
				break;
		}
	}
	
	/**
	 * Checks the phone number the same way doSubmit does, before any state is changed.
	 */
	public void doRequestAuth(){
		if(TextUtils.isEmpty(mPhoneView.getText())){
			CommUtil.showToast(this, getString(R.string.plinput_rightPhone));
			return ;
		}
		if(!ServiceUtil.isMobilePhone(mPhoneView.getText().toString())){
			CommUtil.showToast(this, getString(R.string.plinput_rightPhone));
			return ;
		}
		// Dropping the old response means a submit made before this request answers is refused
		// instead of using the previous encrypt value.
		authBean = null;
		// The button stays disabled until the countdown reaches zero or a failure sets delaytime
		// to 0.
		mLoadAuthBtn.setEnabled(false);
		mLoadAuthBtn.setClickable(false);
		doDelayTimer(90);
		// Removes any earlier task under the same key before queuing the new one.
		DataRequestControl.getInstance().removeOneTask("fg_request_auth");
		DataRequestControl.getInstance().requestData(new RequestAuth(new AuthParse()),"fg_request_auth" ,
				"https://www.app-portal.example/service/pwdCaptcha"  ,DataConfig.CON_TYPE_POST, 
					ServiceUtil.getHead(this, false), getAuthParams());
	}
	
	public HashMap<String, String> getAuthParams(){
		HashMap<String , String> params =new HashMap<String , String> ();
		params.put("mobile", mPhoneView.getText().toString());
		return params;
	}
	
	/**
	 * Each call makes a new Handler and posts the first tick with no delay; traced for 90, the
	 * first tick shows 89, later ticks follow one second apart down to 1, and the 90th tick, about
	 * 89 seconds in, re-enables the button.
	 */
	public void doDelayTimer(int time){
		delaytime = time;
		handler = new Handler();
		handler.postDelayed(new timeRun(), 0);
	}
	
	// counts down once per second, then re-enables the request button
	class timeRun implements Runnable{

		@Override
		public void run() {
			// Decrementing before the check means a 0 set elsewhere becomes -1 and still takes the
			// re-enable branch at the next tick.
			delaytime--;
			if(delaytime > 0){
				mLoadAuthBtn.setText(getString(R.string.requestauth_later,delaytime));
				handler.postDelayed(this, 1000);
			}else{
				mLoadAuthBtn.setEnabled(true);
				mLoadAuthBtn.setClickable(true);
				mLoadAuthBtn.setText(getString(R.string.requestauth_hint));
				
				
			}
		}
		
	}
	
	 class RequestAuth extends  RequestObject{

		public  RequestAuth( BaseParse dataparse){
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			// The cast relies on AuthParse producing an AuthBean; a successful code request leaves
			// the countdown running.
			authBean = (AuthBean)result ;
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			// Ends the countdown at its next tick so the user can ask again right after a failed
			// request.
			delaytime = 0 ;
			ServiceUtil.doFail(failCode, failInfo,ForgetPasswdActivity.this);
		}
	}
}
