/*
 * Checks the server for a newer app version, compares it with the installed version and offers the
 * update in a dialog. checkUpdate posts the request. The inner checkUpdateRequest receives the
 * parsed UpdateBean, may start UpdateAddrService, stores the share and QR code links, and shows
 * the dialog whose buttons are handled by OnDialogClick. An optional update accepted from an
 * automatic check downloads in the background UpdateService; every other accepted update goes
 * through UpdateControl with a progress dialog fed by ForceUpdateHander. The bean and the update
 * type saved while handling the response are read later by the click handlers.
 */
package com.sf.client.fmk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.GetPhoneState;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.activity.QRCodeActivity;
import com.sf.sfshare.bean.UpdateBean;
import com.sf.sfshare.parse.UpdateParse;
import com.sf.sfshare.util.AppConfig;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.Share2FriendManager;

import java.util.HashMap;

/**
 * 检查更新
 */
public class CheckUpdateService {

	/**
	 * Check modes. An automatic check honours a version the user chose to skip; a manual check
	 * ignores that choice and reports "no update" with type 2.
	 */
	public static final int CHECK_AUTO = 0;
	public static final int CHECK_HAND = 1;

	/**
	 * Broadcast action sent when the server version is higher than the installed one.
	 */
	public final static String NEW_VERSION = "sfshare.newVersion";
	/**
	 * Last server version parsed by any instance, shared statically; it stays 0 until a response
	 * has been parsed.
	 */
	public static float newVersion = 0.0f;// 服务端版本号

	private Activity mActivity;
	private UpdateBean mUpdateBean;

	private CheckUpdateListener mUpdateListener;
	/**
	 * mCheckType holds CHECK_AUTO or CHECK_HAND. mUpdateType is the server's update type; it is
	 * set only when a newer version is found and is passed to every listener callback made from
	 * the dialog.
	 */
	private int mCheckType;
	private int mUpdateType;

	public interface CheckUpdateListener {
		public void checkUpdateSuccess();

		public void checkUpdateFaild();

		public void needUpdate(boolean state, int updateType);

		public void updateSuccess(int updateType);

		public void cancelLoad(int updateType);

		public void updateNow(int updateType);

		public void updateNext(int updateType);

		public void updateFaild(int updateType);
	}

	/**
	 * The activity-only form runs an automatic check.
	 */
	public CheckUpdateService(BaseActivity mActivity) {
		this(mActivity, CHECK_AUTO);
	}

	public CheckUpdateService(Activity mActivity, int checkType) {
		this.mActivity = mActivity;
		this.mCheckType = checkType;
	}

	/**
	 * The result arrives asynchronously in checkUpdateRequest.sucess or Fail, so set the listener
	 * before calling this.
	 */
	public void checkUpdate() {
		DataRequestControl.getInstance().requestData(
				new checkUpdateRequest(new UpdateParse()), "update_task",
				"https://www.update-host.example/service/getSystemConstant",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(mActivity, false), getUpdateParams());

	}

	// 应用更新
	public HashMap<String, String> getUpdateParams() {
		// The request body holds a fixed type and the last address-table time read through
		// SQLUtil.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "update");
		params.put("addr_max_tm", SQLUtil.loadAddrMaxTime(mActivity));
		return params;
	}

	private void startDownService() {
		// The file is saved as "sfShare" plus the server version string plus ".apk"; for example,
		// version "V2.1" gives "sfShareV2.1.apk".
		String mSaveDir = MyContents.PATH_UPDATE;
		UpdateBean.UpdateResut result = mUpdateBean.getUpdate_result();
		Intent it = new Intent(mActivity, UpdateService.class);
		it.putExtra("updateDownload", UpdateConstants.STATUS_DOWNLOAD_START);
		it.putExtra("updateIcon", R.drawable.ic_launcher);
		it.putExtra("updateTitle",
				mActivity.getString(R.string.app_name));
		it.putExtra("updateContent", "有更新，请点击下载更新");
		it.putExtra("updateUrl", result.getUpdate_url());
		it.putExtra("updateVersion", result.getVersion());
		it.putExtra("updateInfo", "更新页面");
		it.putExtra("savePath", mSaveDir);
		it.putExtra("saveFileName", "sfShare"
				+ result.getVersion() + ".apk");
		mActivity.startService(it);
	}

	/**
	 * The dialog cannot be closed with back, so its button is the only way out; the button stops
	 * the download through UpdateControl and reports cancelLoad.
	 */
	private ProgressDialog showProgressDialog(String version) {
		ProgressDialog mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setTitle(mActivity.getString(R.string.app_name) + "("
				+ version + ")");
		mProgressDialog.setMessage(mActivity
				.getString(R.string.update_downloading));
		mProgressDialog.setIcon(R.drawable.ic_launcher);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgress(100);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, mActivity
				.getString(R.string.cancel_download),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 取消下载
						UpdateControl.stopDownload();
						if (mUpdateListener != null)
							mUpdateListener.cancelLoad(mUpdateType);
					}
				});
		mProgressDialog.show();

		return mProgressDialog;
	}

	class checkUpdateRequest extends RequestObject {
		public checkUpdateRequest(BaseParse dataparse) {
			super(dataparse);
		}

		/**
		 * Puts each slash-separated item of the server list on its own line under a heading; for
		 * example, "a/b" becomes the heading, then "a", then "b". A null list stays null, so the
		 * dialog shows no message.
		 */
		public String getUpdateMsg(String updateMsg) {
			if (updateMsg == null) {
				return null;
			}
			return mActivity.getString(R.string.update_listhint) + "\n"
					+ updateMsg.replace("/", "\n");

		}

		@Override
		public void sucess(ResultData result) {
			// The listener learns that the request succeeded before any version comparison runs.
			if (mUpdateListener != null) {
				mUpdateListener.checkUpdateSuccess();
			}
			mUpdateBean = (UpdateBean) result;
			// An updateAddress value of "1" starts UpdateAddrService whether or not a newer
			// version exists.
			if ((mUpdateBean != null)
					&& ("1".equals(mUpdateBean.getUpdate_result()
							.getUpdateAddress()))) {
				Intent it = new Intent(mActivity, UpdateAddrService.class);
				mActivity.startService(it);
			}
			// Both versions are compared as floats, and the first character of the server string
			// is dropped, so "V1.2" gives 1.2. If the parse fails the server version stays 0, and
			// no update is offered to any installed version above 0.
			float current_version = Float.parseFloat(GetPhoneState
					.getApplicationVersion(mActivity));
			float newversion = 0f;
			try {
				newversion = Float.parseFloat(mUpdateBean.getUpdate_result()
						.getVersion().substring(1));
			} catch (Exception e) {
				e.printStackTrace();
			}
			newVersion = newversion;

			// The WX and TDC values replace the share download link and the QR code content, but
			// only when they are non-null.
			String wxUrl = mUpdateBean.getUpdate_result()
					.getWX();
			String downloadUrl = mUpdateBean.getUpdate_result()
					.getTDC();
			setWeixinUrl(wxUrl, downloadUrl);

			Log.v("CheckUpdateService ........current_version="
					+ current_version + "   newversion=" + newversion);

			// Type 0 is optional, and its cancel button reads "update next". Other types keep the
			// exit label, and for type 1 the cancel button finishes the activity.
			if (newversion > current_version) {
				mUpdateType = ServiceUtil.safeParseInt(mUpdateBean
						.getUpdate_result().getUpdate_type());
				int cancelStrId = R.string.exit_dialog_button;
				if (mUpdateType == 0) {
					cancelStrId = R.string.update_next;
					// 自动更新，且当前版本用户已忽略， 不需要显示更新
					if (mCheckType == CHECK_AUTO) {
						if (!AppConfig.needRemindUpdate(mActivity, String
								.valueOf(newversion))) {
							// Returning here also skips the needUpdate callback and the
							// NEW_VERSION broadcast.
							return;
						}
					}
				}
				// The dialog cannot be dismissed with back, so only its two buttons answer it.
				showAlertDialog(mUpdateBean.getUpdate_result().getMsg(),
						getUpdateMsg(mUpdateBean.getUpdate_result()
								.getUgd_list()), R.drawable.ic_launcher,
						mActivity.getString(R.string.update_now_button),
						mActivity.getString(cancelStrId), new OnDialogClick(),
						false);
				if (mUpdateListener != null) {
					mUpdateListener.needUpdate(true, mUpdateType);
				}
			} else {
				if (mUpdateListener != null) {
					// 2为手动检测更新
					mUpdateListener.needUpdate(false, getUpdateType(0));
				}
			}

			// Compares the static newVersion with the installed version again and broadcasts
			// NEW_VERSION when the installed one is older.
			sendNewVersion();
		}

		private void sendNewVersion() {
			try {
				String nowVersion = GetPhoneState
						.getApplicationVersion(mActivity);
				float sversion = newVersion;
				float myVersion = Float.valueOf(nowVersion);
				if (myVersion < sversion) {
					Intent mIntent = new Intent(NEW_VERSION);
					mActivity.sendBroadcast(mIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 手动检测时返回2，否则返回传入的值
		private int getUpdateType(int setvalue) {
			if (mCheckType == CHECK_HAND) {
				return 2;
			}
			return setvalue;
		}

		@Override
		public void Fail(int ServerState, String errorInfo) {
			if (mUpdateListener != null) {
				mUpdateListener.checkUpdateFaild();
			}
		}
	}

	class OnDialogClick implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Positive button: an optional update from an automatic check downloads in the
			// background service after a toast. A forced type or a manual check instead runs a
			// blocking download with a progress dialog.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				if (mUpdateListener != null)
					mUpdateListener.updateNow(mUpdateType);
				if (mUpdateType == 0 && mCheckType == CHECK_AUTO) {
					CommUtil.showToast(mActivity,
							mActivity.getString(R.string.noticeLoadingHint));
					startDownService();
				} else {
					UpdateControl
							.doForceUpdate(
									mActivity,
									new ForceUpdateHander(
											mActivity,
											showProgressDialog(mUpdateBean
													.getUpdate_result()
													.getVersion())),
									MyContents.PATH_UPDATE, "sfshare",
									mUpdateBean.getUpdate_result()
											.getUpdate_url(), mUpdateBean
											.getUpdate_result().getVersion());
				}
				return;
			}

			// Negative button: for type 1 the current activity is closed and the listener is not
			// notified; other types report updateNext.
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				if (mUpdateType == 1)
					mActivity.finish();
				else if (mUpdateListener != null)
					mUpdateListener.updateNext(mUpdateType);
				return;
			}
		}

	}

	public CheckUpdateListener getUpdateListener() {
		return mUpdateListener;
	}

	/**
	 * A null listener is allowed; every callback checks for null and is skipped.
	 */
	public void setUpdateListener(CheckUpdateListener mUpdateListener) {
		this.mUpdateListener = mUpdateListener;
	}

	/**
	 * 设置微信url
	 * 
	 * @param wxUrl
	 */
	private void setWeixinUrl(String wxUrl, String downloadUrl) {
		if (wxUrl != null) {
			Share2FriendManager.download_url = wxUrl;
		}
		if (downloadUrl != null) {
			QRCodeActivity.content = downloadUrl;
		}
	}

	/**
	 * 选择对话框
	 */
	public void showAlertDialog(String title, String msg, int icon,
			String positivebutton, String NegativeButton,
			DialogInterface.OnClickListener lister, boolean isCanceable) {
		// Both buttons share one listener, which tells them apart by its which argument.
		AlertDialog am = new AlertDialog.Builder(mActivity).setIcon(icon).setTitle(title)
				.setMessage(msg).setPositiveButton(positivebutton, lister)
				.setNegativeButton(NegativeButton, lister).create();
		am.setCancelable(isCanceable);
		am.show();
	}

}
