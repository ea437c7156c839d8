/*
 * Receives DownLoadFileThread's messages for a blocking update on the thread it was created on. It
 * moves the progress dialog, starts the installer when the download completes, and on storage or
 * network failure closes the dialog and finishes the activity. The APK path must be set through
 * setFile, FLAG_FILEPATH or FLAG_INSTALL before the install or delete cases use it.
 */
package com.sf.client.fmk.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;

import java.io.File;

public class ForceUpdateHander extends Handler {
	private ProgressDialog mProgressDialog;
	public Activity mActivity;
	private int mDownloadPrecent;
	private int mFileSize;
	private String file; // apk文件

	public ForceUpdateHander(Activity activity, ProgressDialog progressDialog) {
		this.mActivity = activity;
		this.mProgressDialog = progressDialog;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public void setupAPK(Activity act, String filename) {
		if (filename != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + filename),
					"application/vnd.android.package-archive");
			act.startActivityForResult(intent, UpdateConstants.INSTALL_REQUEST_Code);
		}
	}

	public void deleteFile(String filename) {
		File sfile = new File(filename);
		if (sfile.exists()) {
			sfile.delete();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case UpdateConstants.FLAG_START_DOWNLOAD:
			mFileSize = msg.arg1;
			break;
		case UpdateConstants.FLAG_DOWNLOADING:
			int downloadSize = msg.arg1;
			// The dialog is redrawn only after a rise of 5 or more points, or at 100. For example,
			// with a 1,000,000-byte file, 30,000 bytes gives 3 and is skipped if the last value
			// was 0, while 50,000 gives 5 and is shown.
			int tempPrecent = downloadSize * 100 / mFileSize;
			if ((tempPrecent - mDownloadPrecent) < 5 && tempPrecent != 100) {
				break;
			}
			mDownloadPrecent = tempPrecent;
			mProgressDialog.setProgress(mDownloadPrecent);
			break;
		case UpdateConstants.FLAG_END_DOWNLOAD:
			mProgressDialog.dismiss();
			CommUtil.showToast(mActivity,
					mActivity.getString(R.string.downloadEnd));
			setupAPK(mActivity, file);
			break;
		case UpdateConstants.FLAG_NO_SD:
			CommUtil.showToast(mActivity, mActivity.getString(R.string.noSD));
			mProgressDialog.dismiss();
			mActivity.finish();
			break;
		case UpdateConstants.FLAG_NETWORK_UNUSUAL:
			CommUtil.showToast(mActivity,
					mActivity.getString(R.string.networkUnusual_title));
			mProgressDialog.dismiss();
			mActivity.finish();
			// On a network failure the partial APK is removed after the activity is finished.
			deleteFile(file);
			break;

		case UpdateConstants.FLAG_FILEPATH:
			this.file = (String) msg.obj;
			break;
		case UpdateConstants.FLAG_INSTALL:
			this.file = (String) msg.obj;
			setupAPK(mActivity, file);
			break;

		case UpdateConstants.FLAG_CANCLE_DOWNLOAD:
			deleteFile(file);
			break;
		default:
			break;
		}
	}

}
