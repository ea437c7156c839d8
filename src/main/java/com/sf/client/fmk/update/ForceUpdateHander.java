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
			act.startActivityForResult(intent, 0x100);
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
		case 0:
			mFileSize = msg.arg1;
			break;
		case 1:
			int downloadSize = msg.arg1;
			int tempPrecent = downloadSize * 100 / mFileSize;
			if ((tempPrecent - mDownloadPrecent) < 5 && tempPrecent != 100) {
				break;
			}
			mDownloadPrecent = tempPrecent;
			mProgressDialog.setProgress(mDownloadPrecent);
			break;
		case 2:
			mProgressDialog.dismiss();
			CommUtil.showToast(mActivity,
					mActivity.getString(R.string.downloadEnd));
			setupAPK(mActivity, file);
			break;
		case 4:
			CommUtil.showToast(mActivity, mActivity.getString(R.string.noSD));
			mProgressDialog.dismiss();
			mActivity.finish();
			break;
		case 5:
			CommUtil.showToast(mActivity,
					mActivity.getString(R.string.networkUnusual_title));
			mProgressDialog.dismiss();
			mActivity.finish();
			deleteFile(file);
			break;

		case 6:
			this.file = (String) msg.obj;
			break;
		case 7:
			this.file = (String) msg.obj;
			setupAPK(mActivity, file);
			break;

		case 3:
			deleteFile(file);
			break;
		default:
			break;
		}
	}

}
