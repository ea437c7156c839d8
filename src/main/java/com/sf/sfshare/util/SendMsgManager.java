/*
 * Shows a dialog for writing a titled message to one user, checks that both the title and the body
 * are filled in, and sends them as a POST request through DataRequestControl. The send can also be
 * started directly through sendMsg. Both paths show a progress dialog that cannot be cancelled.
 * The shared mSendMsgRequest callback closes that dialog on success and on failure, then tells the
 * optional SendMsgListener. The values given to setMsgTypeId and setMsgType before a send go out
 * as the "key" and "type" parameters.
 */
package com.sf.sfshare.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.parse.ParseSubMsg;

import java.util.HashMap;

/**
 * 发送站内信管理类
 * 
 */
public class SendMsgManager {

	private Activity mActivity = null;
	/**
	 * The button listeners read this field when they are clicked, not a view captured at creation,
	 * so they act on whichever view the latest showSendMsgDialog call inflated.
	 */
	private View mContentView = null;
	private SendMsgListener mSendMsgListener = null;
	/**
	 * Created lazily by showLoadingDialog and set back to null by dismissLoadingDialog, so a send
	 * after a finished one builds a fresh dialog.
	 */
	private ProgressDialog mLoadingDialog = null;
	/**
	 * Sent as the "key" parameter. It stays null until setMsgTypeId is called.
	 */
	private String mMsgTypeId;
	private String mMsgType;

	public SendMsgManager(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 弹出发送站内信的对话框
	 * @param toUser 发送的目标用户
	 * @param userNikeName 目标用户的昵称
	 */
	public void showSendMsgDialog(final String toUser, String userNikeName) {
		// An empty title makes the dialog fill in the hint title built from the nickname.
		showSendMsgDialog(toUser, "", userNikeName);
	}

	/**
	 * @param title 消息的标题，为空时用昵称生成
	 */
	public void showSendMsgDialog(final String toUser, String title, String userNikeName) {
		mContentView = LayoutInflater.from(mActivity).inflate(
				R.layout.send_msg_dialog, null);
		AlertDialog mSendMsgDialog = new AlertDialog.Builder(mActivity)
				.setView(mContentView)
				.setPositiveButton(mActivity.getString(R.string.send),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The title is checked first, then the body. An empty field only
								// shows a toast. The AlertDialog button closes the dialog either
								// way, so the typed text is not kept.
								String msgTitle = ((TextView) mContentView.findViewById(R.id.msgTitle_et))
										.getText().toString();
								String content = ((EditText) mContentView
										.findViewById(R.id.msgInfo_et))
										.getText().toString();
								if (TextUtils.isEmpty(msgTitle)) {
									CommUtil.showToast(mActivity, mActivity
											.getString(R.string.msgTitleIsEmpty));
								} else if (TextUtils.isEmpty(content)) {
									CommUtil.showToast(mActivity, mActivity
											.getString(R.string.msgIsEmpty));
								} else {
									// No related link is attached when sending from the dialog, so
									// uri is the empty string.
									sendMsg(toUser, msgTitle, content, "");
								}
							}
						})
				.setNegativeButton(mActivity.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							// Cancel clears only the body field. The title field keeps its text
							// until a later call inflates a new view.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								((EditText) mContentView
										.findViewById(R.id.msgInfo_et))
										.setText(null);
							}
						}).create();
		TextView titleView = (TextView) mContentView
				.findViewById(R.id.msgTitle_et);
		// With an empty title, the msgTitleHint string is formatted with the nickname; any
		// non-empty title is shown as given.
		titleView.setText(TextUtils.isEmpty(title) ? mActivity.getString(R.string.msgTitleHint,
				userNikeName) : title);
		// Focus goes to the body, because the title field already holds text.
		mContentView.findViewById(R.id.msgInfo_et).requestFocus();
		mSendMsgDialog.show();
	}

	/**
	 * 发送消息
	 * @param toUser 发送的目标用户
	 * @param title 消息的标题
	 * @param content 消息的内容
	 * @param uri 相关链接
	 */
	public void sendMsg(String toUser, String title, String content, String uri) {
		// The progress dialog stays up until one of the mSendMsgRequest callbacks dismisses it.
		showLoadingDialog();
		// The result is parsed by the ParseSubMsg passed to mSendMsgRequest, and the header comes
		// from ServiceUtil.getHead with false.
		DataRequestControl.getInstance().requestData(mSendMsgRequest,
				"sendMsgInfo", "https://www.gift-portal.example/service/pub_msg_sub",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(mActivity, false),
				getSendMsgParams(toUser, title, content, uri));
	}

	/**
	 * One request object serves every send from this manager. The cast in sucess relies on
	 * ParseSubMsg producing a SubMesgRes.
	 */
	private RequestObject mSendMsgRequest = new RequestObject(new ParseSubMsg()) {

		@Override
		public void sucess(ResultData result) {
			SubMesgRes msgbean = (SubMesgRes) result;
			// When showProps returns true, the generic success toast is skipped.
			boolean propflag = ActionPropsUtil.showProps(mActivity, msgbean);

			if (!propflag) {
				CommUtil.showToast(mActivity,
						mActivity.getString(R.string.sendMsgSuccess));
			}
			// The dialog is dismissed before the listener runs, so the listener sees it closed.
			dismissLoadingDialog();
			if (mSendMsgListener != null) {
				mSendMsgListener.sucess();
			}
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			ServiceUtil.doFail(failCode, failInfo, mActivity);
			// When failInfo counts as illegal info, containIllegalInfo shows its own toast in place
			// of this one.
			if (!ServiceUtil.containIllegalInfo(mActivity, failInfo)) {
				CommUtil.showToast(mActivity,
						mActivity.getString(R.string.sendMsgFail));
			}
			dismissLoadingDialog();
			if (mSendMsgListener != null) {
				mSendMsgListener.faild(failCode, failInfo);
			}
		};
	};

	/**
	 * Builds the POST body. The user id and ticket are read at send time, and key and type may be
	 * null if their setters were never called.
	 */
	private HashMap<String, String> getSendMsgParams(String toUser,
			String title, String content, String uri) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("toUser", toUser);
		params.put("title", title);
		params.put("content", content);
		params.put("uri", uri);
		params.put("userId", ServiceUtil.getUserId(mActivity));
		params.put("ticket", ServiceUtil.getTicket(mActivity));
		params.put("key", mMsgTypeId);
		params.put("type", mMsgType);
		return params;
	}

	public void setSendMsgListener(SendMsgListener mSendMsgListener) {
		this.mSendMsgListener = mSendMsgListener;
	}

	public void setMsgTypeId(String mMsgTypeId) {
		this.mMsgTypeId = mMsgTypeId;
	}

	public void setMsgType(String mMsgType) {
		this.mMsgType = mMsgType;
	}

	/**
	 * Reuses an existing dialog, showing it only if it is hidden. setCancelable(false) stops the
	 * back key from closing it while a request is pending.
	 */
	private void showLoadingDialog() {
		if (mLoadingDialog != null) {
			if (!mLoadingDialog.isShowing()) {
				mLoadingDialog.show();
			}
		} else {
			mLoadingDialog = new ProgressDialog(mActivity);
			mLoadingDialog.setMessage(mActivity.getString(R.string.sendChat));
			mLoadingDialog.setOnKeyListener(null);
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.show();
		}
	}

	/**
	 * Clearing the field makes the next showLoadingDialog build a new dialog.
	 */
	private void dismissLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	/**
	 * Callbacks run on the UI of mActivity after the progress dialog is closed; faild receives the
	 * same code and text that ServiceUtil.doFail handled.
	 */
	public interface SendMsgListener {
		public void sucess();

		public void faild(int failCode, String failInfo);
	}
}
