/*
 * Base screen for the app's activities. On create it paints the window background and reads the
 * back-button flag and screen width. On each resume it wires the left_btn back button to doBack.
 * Subclasses also get shared helpers for one tracked progress dialog, two styles of confirmation
 * dialog, a plain custom-view dialog, starting activities by class or action, and short rotate
 * animations. The hooks needBackBtn, doBack and getBaseTitleStr are overridden to change this
 * behaviour.
 */
package com.sf.sfshare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.sf.client.fmk.tools.GetPhoneState;
import com.sf.sfshare.R;

public class BaseActivity extends Activity {

	/**
	 * Callback for the custom-layout showAlertDialog; the dialog is already dismissed when either
	 * method runs.
	 */
	public interface OnDialogClickListener {

		void onPositiveButtonClick();

		void onNegativeButtonClick();
	}

	protected static final int TM_TYPE_MIX = 1;
	protected static final int TM_TYPE_MAX = 2;

	protected static final int LOAD_TYPE_NOMAL = 0;
	/** 缓存数据 */
	protected static final int LOAD_TYPE_CACHE = 1;
	/** 刷新 */
	protected static final int LOAD_TYPE_REFRESH = 2;
	/** 加载下一页 */
	protected static final int LOAD_TYPE_LOAD = 3;

	protected static final int FLAG_REFRESH_DATA = 1000;

	// 加载提示框
	protected ProgressDialog mLoadingDialog = null;
	/**
	 * Last dialog built by the AlertDialog overload of showAlertDialog; kept so a second call
	 * while it shows is ignored and so dismissAlertDialog can close it.
	 */
	private AlertDialog alertDialog = null;

	/**
	 * Set by showMyDialog and closed by dismissMyDialog; each showMyDialog call replaces it, so
	 * only the latest one can be dismissed this way.
	 */
	private Dialog dialog = null;

	protected boolean mIsFinished;
	/**
	 * 标示是否需要显示本界面的返回键 默认为true 由子类重写needBackBtn方法来改变
	 */
	protected boolean isNeedBack;
	/**
	 * 屏幕的宽度 在initBaseData中进行设置
	 */
	protected int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setBackgroundDrawableResource(R.drawable.global);
		// Runs inside onCreate, so an override of needBackBtn must not rely on fields a subclass
		// sets later in its own onCreate.
		initBaseData();
	}
	
	/**
	 * Meant to be called after the layout is set; a layout without title_tv is left untouched.
	 */
	protected void initTitleStr () {
		TextView titleView = (TextView) findViewById(R.id.title_tv);
		if (titleView != null) {
			titleView.setText(getBaseTitleStr());
		}
	}
	protected String getBaseTitleStr() {
		return this.getString(R.string.app_name);
	}
	/**
	 * 初始化基本的一些数据 比如返回键标识，屏幕宽度
	 */
	private void initBaseData() {
		isNeedBack = needBackBtn();
		screenWidth = GetPhoneState.getPhoneWidth(BaseActivity.this
				.getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done on resume rather than create because the subclass has set its layout by then; the
		// listener is reattached on every resume.
		initBackBtn();
	}

	/**
	 * 给返回按钮一个统一的处理
	 */
	protected void initBackBtn() {
		if (isNeedBack) {
			Button backBtn = (Button) findViewById(R.id.left_btn);
			// Layouts without left_btn simply get no back button.
			if (backBtn == null) {
				return;
			}
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					doBack();
				}
			});
		}
	}

	/**
	 * 标示这个界面是否需要显示返回按钮
	 * 
	 * @return
	 */
	protected boolean needBackBtn() {
		return true;
	}

	/**
	 * 返回按钮 点击之后的触发事件，默认为finish 界面
	 */
	protected void doBack() {
		this.finish();
	}

	public void showLoadingDialog(String title, String msg,
			DialogInterface.OnKeyListener keylistener) {
		// A new dialog is built only when none is showing; while one is visible the call is
		// ignored, so its title and message are not updated.
		if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
			mLoadingDialog = new ProgressDialog(this);
			mLoadingDialog.setTitle(title);
			mLoadingDialog.setMessage(msg);
			mLoadingDialog.setOnKeyListener(keylistener);
			mLoadingDialog.show();
		}
	}

	public void showLoadingDialog(String title, String msg, boolean cancelAble) {
		if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
			mLoadingDialog = new ProgressDialog(this);
			mLoadingDialog.setTitle(title);
			mLoadingDialog.setMessage(msg);
			mLoadingDialog.setOnKeyListener(null);
			mLoadingDialog.setCancelable(cancelAble);
			mLoadingDialog.show();
		}
	}

	public void showLoadingDialog() {
		showLoadingDialog(getString(R.string.loading_hint));
	}

	public void showLoadingDialog(boolean cancelAble) {
		showLoadingDialog(getString(R.string.loading_hint), cancelAble);
	}

	public void showLoadingDialog(String msg) {
		showLoadingDialog(msg, false);
	}

	public void showLoadingDialog(String msg, boolean cancelAble) {
		// The shorter overloads all end here with an empty title; the no-argument form shows
		// loading_hint and is not cancelable.
		showLoadingDialog("", msg, cancelAble);
	}

	public void dismissLoadingDialog() {
		if (mLoadingDialog != null) {
			try {
				// While the activity is finishing, the dialog is not dismissed and the field keeps
				// its reference; exceptions from dismiss are only printed.
				if (!this.isFinishing()) {
					mLoadingDialog.dismiss();
					mLoadingDialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showAlertDialog(String title, String msg, int icon,
			String positivebutton, String NegativeButton,
			final OnDialogClickListener lister, boolean isCanceable) {
		// This local dialog shadows the dialog field, so dismissMyDialog cannot close it, and
		// every call builds a new one even if one is already showing.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.curstom_dialog_view, null);
		TextView titleView = (TextView) layout.findViewById(R.id.tv_dialogtitle);
		titleView.setText(title);
		TextView tv_dialogContent = (TextView) layout
				.findViewById(R.id.tv_dialogContent);
		tv_dialogContent.setText(msg);
		Button btnYes = (Button) layout.findViewById(R.id.btnYes);
		btnYes.setText(positivebutton);
		Button btnNo = (Button) layout.findViewById(R.id.btnNo);
		btnNo.setText(NegativeButton);
		// A null or empty negative label hides the No button, leaving a single-button dialog.
		if (NegativeButton == null || "".equals(NegativeButton)) {
			btnNo.setVisibility(View.GONE);
		}
		// 按下是否后dialog消失
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dismissing first lets the listener open another dialog; the listener must not be
				// null, as both buttons call it unconditionally.
				dialog.dismiss();
				lister.onPositiveButtonClick();
			}
		});
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				lister.onNegativeButtonClick();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(isCanceable);
		dialog.setContentView(layout);
		dialog.show();
	}

	public void showAlertDialog(String title, String msg, int icon,
			String positivebutton, String NegativeButton,
			DialogInterface.OnClickListener positiveLister,
			DialogInterface.OnClickListener negativeLister, boolean isCanceable) {
		// Unlike the custom overload, this one shows at most one AlertDialog at a time through the
		// field.
		if (alertDialog == null || !alertDialog.isShowing()) {
			alertDialog = new AlertDialog.Builder(this).setIcon(icon)
					.setTitle(title).setMessage(msg)
					.setPositiveButton(positivebutton, positiveLister)
					.setNegativeButton(NegativeButton, negativeLister).create();
			alertDialog.setCancelable(isCanceable);
			alertDialog.show();
		}
	}

	public void dismissAlertDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	public void showMyDialog(View view, String msg) {
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		dialog.show();
	}

	public void dismissMyDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	protected void startActivity(Class<?> cls) {
		this.startActivity(cls, null);
	}

	protected void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		// A null bundle starts the activity with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		this.startActivity(intent);
	}

	protected void startActivity(String action) {
		this.startActivity(action, null);
	}

	protected void startActivity(String action, Bundle bundle) {
		Intent intent = new Intent();
		intent.setAction(action);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		this.startActivity(intent);
	}

	/**
	 * 图标旋转动画
	 * 
	 * @param view
	 */
	protected void rotateView(View view, float fromDegrees, float toDegrees) {
		// The end angle is negated and both pivots are the view centre, so rotate2Left turns 0 to
		// -45 degrees and rotate2Right turns -15 to 0; fill-after keeps the final angle once the
		// 200 ms run ends.
		RotateAnimation ra = new RotateAnimation(fromDegrees, -toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		ra.setDuration(200);
		ra.setFillAfter(true);
		view.startAnimation(ra);
	}

	protected void rotate2Left(View view) {
		rotateView(view, 0, 45);
	}

	protected void rotate2Right(View view) {
		rotateView(view, -15, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mIsFinished = true;
	}

}
