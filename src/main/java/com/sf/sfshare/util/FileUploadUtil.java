/*
 * Uploads a list of local files one at a time. For each file it asks the app service for an upload
 * token through DataRequestControl, then sends the file with the Qiniu UploadManager, and it moves
 * to the next index only after that result arrives. Callers set the list and optionally the
 * listener, then call doUploadFile. The list must hold at least one path, because get(0) runs at
 * once. Uploaded keys and failed paths collect in two instance lists shared by every request of
 * the run. After the last index, a set listener gets onUploadFileComplete if any upload succeeded
 * and onUploadFileFailed otherwise.
 */
package com.sf.sfshare.util;

import android.content.Context;
import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.bean.FileUploadTokenBean;
import com.sf.sfshare.bean.FileUploadTokenData;
import com.sf.sfshare.parse.FileUploadTokenParse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FileUploadUtil {
	private Context mContext;
	private OnUploadFileCompleteListener uploadFileCompleteListener;
	private ArrayList<String> mUploadFileList;
	/**
	 * Nothing in this class clears these lists, so a second doUploadFile on the same instance adds
	 * to the first run's results.
	 */
	private ArrayList<String> mUploadedFileList = new ArrayList<String>();
	private ArrayList<String> mFailedFileList = new ArrayList<String>();

	public FileUploadUtil(Context mContext) {
		this.mContext = mContext;
	}

	public void setUploadFileList(ArrayList<String> filelist) {
		this.mUploadFileList = filelist;
	}

	public void doUploadFile() {
		doGetFileUploadTokenRequest(0, mUploadFileList);
	}

	public void setUploadFileCompleteListener(
			OnUploadFileCompleteListener uploadFileCompleteListener) {
		this.uploadFileCompleteListener = uploadFileCompleteListener;
	}

	private void doGetFileUploadTokenRequest(int index,
			ArrayList<String> sourceFileList) {
		// The request name carries the index; for example, the third file uses
		// GetFileUploadTokenRequest2.
		String sourceFile = sourceFileList.get(index);
		// 获取图片上传token,然后上传图片到七牛
		DataRequestControl.getInstance().requestData(
				new GetFileUploadTokenRequest(new FileUploadTokenParse(),
						index, sourceFileList), "GetFileUploadTokenRequest"
						+ index, "https://www.appservice.example/service/uploadToken",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(mContext, false),
				getFileUploadTokenRequestParams(sourceFile));
	}

	/**
	 * Sends the file's byte length and suffix along with the user id and ticket. File.length()
	 * returns 0 for a missing path, so such a file is still requested, with dataLength 0.
	 */
	private HashMap<String, String> getFileUploadTokenRequestParams(
			String sourceFile) {
		File file = new File(sourceFile);
		String filename = file.getName();
		String suffix = getFileSuffix(filename);
		Log.i("hhhhh", "*****************" + file.length());

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(mContext));
		params.put("ticket", ServiceUtil.getTicket(mContext));
		params.put("dataLength", "" + file.length());
		params.put("postfix", suffix);
		return params;
	}

	/**
	 * Returns the text after the last dot, or jpg by default. For example, photo.png gives png,
	 * a.tar.gz gives gz, and both noext and name. give jpg.
	 */
	private String getFileSuffix(String filename) {
		String suffix = "jpg";
		if (filename != null && filename.length() > 0) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length() - 1))) {
				suffix = filename.substring(dot + 1);
			}
		}

		return suffix;
	}

	/**
	 * When a listener is set, one of these fires after the last file. onUploadFileComplete can
	 * still carry failures in its second list.
	 */
	public interface OnUploadFileCompleteListener {
		void onUploadFileComplete(ArrayList<String> uploadedFileList,
				ArrayList<String> failedFileList);

		void onUploadFileFailed(ArrayList<String> failedFileList);
	}

	/**
	 * sourceFile is read once in the constructor, so changing index later does not change which
	 * path this instance records as failed.
	 */
	private class GetFileUploadTokenRequest extends RequestObject {
		private int index;
		private ArrayList<String> sourceFileList;
		private String sourceFile = "";

		public GetFileUploadTokenRequest(BaseParse dataparse, int index,
				ArrayList<String> sourceFileList) {
			super(dataparse);
			this.sourceFileList = sourceFileList;
			this.index = index;
			this.sourceFile = sourceFileList.get(index);
		}

		@Override
		public void sucess(ResultData result) {
			// The cast relies on FileUploadTokenParse producing FileUploadTokenData.
			FileUploadTokenData fileUploadTokenData = (FileUploadTokenData) result;
			final FileUploadTokenBean fileUploadTokenBean = fileUploadTokenData
					.getFileUploadTokenBean();
			final String fileUploadToken = fileUploadTokenBean
					.getFileUploadToken();
			UploadManager uploadManager = new UploadManager();
			Map<String, String> params = new HashMap<String, String>();
			// Every file is sent with content type image/jpg, whatever suffix was reported to the
			// token service.
			UploadOptions opt = new UploadOptions(params, "image/jpg", false,
					null, null);
			// The storage key is imgServer/dir/w_fileName. For example, server s, dir d and name
			// a.jpg give s/d/w_a.jpg. On success the recorded value drops "s/" and every "w_",
			// which leaves d/a.jpg.
			String fileName = fileUploadTokenBean.getImgServer() + "/"
					+ fileUploadTokenBean.getDir() + "/w_"
					+ fileUploadTokenBean.getFileName();
			uploadManager.put(sourceFile, fileName, fileUploadToken,
					new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info,
								JSONObject response) {
							// A null info, a non-OK status or a null key each count as a failure,
							// and the local path is recorded instead of a key.
							if (info != null && info.isOK() && key != null) {
								mUploadedFileList.add(key.replace(
										fileUploadTokenBean.getImgServer() + "/",
										"").replace("w_", ""));
							} else {
								mFailedFileList.add(sourceFile);
							}
							// 上传成功..
							if (index < sourceFileList.size() - 1) {
								// The next token request starts from inside the upload callback,
								// which keeps uploads strictly sequential; the listener is reached
								// only from the last index.
								index = index + 1;
								doGetFileUploadTokenRequest(index,
										sourceFileList);
							} else if (uploadFileCompleteListener != null) {
								if (mUploadedFileList.size() > 0) {
									uploadFileCompleteListener
											.onUploadFileComplete(
													mUploadedFileList,
													mFailedFileList);
								} else {
									uploadFileCompleteListener
											.onUploadFileFailed(mFailedFileList);
								}
							}
						}
					}, opt);
		}

		/**
		 * A failed token request shows a toast, records the path and still moves on, so one bad
		 * file does not stop the rest. The end-of-run choice of callback matches the upload path.
		 */
		@Override
		public void Fail(int failCode, String failInfo) {
			// 获取上传token失败，上传图片失败
			CommUtil.showToast(mContext, "获取文件上传token失败");
			mFailedFileList.add(sourceFile);
			if (index < sourceFileList.size() - 1) {
				index = index + 1;
				doGetFileUploadTokenRequest(index, sourceFileList);
			} else {
				if (uploadFileCompleteListener != null) {
					if (mUploadedFileList != null
							&& mUploadedFileList.size() > 0) {
						uploadFileCompleteListener.onUploadFileComplete(
								mUploadedFileList, mFailedFileList);
					} else {
						uploadFileCompleteListener
								.onUploadFileFailed(mFailedFileList);
					}

				}
			}
		}
	}

}
