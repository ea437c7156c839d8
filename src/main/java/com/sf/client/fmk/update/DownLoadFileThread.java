/*
 * Downloads one file over HTTP on its own thread and reports progress and the outcome to a Handler
 * as message codes; FLAG_START_DOWNLOAD and FLAG_DOWNLOADING carry byte counts in arg1. Handlers
 * such as ForceUpdateHander and MyUpdateHandler turn these into UI. Cancellation is requested from
 * another thread through setCancleDownload and is checked once per chunk.
 */
package com.sf.client.fmk.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class DownLoadFileThread extends Thread {
	private Handler mHandler;
	private String mPath; // 存储目录
	private Context mContext;
	private String mFileName; // 保存文件名称

	private int mFileSize = 0;// 文件大小
	/**
	 * Running total of bytes written, sent with each progress message.
	 */
	private int mDownloadSize = 0;// 已下载大小
	private String mUrlStr; // 地址

	private boolean isCancleDownload = false;

	public DownLoadFileThread(Context context, Handler handler, String path,
			String fileName, String urlStr) {
		this.mContext = context;
		this.mHandler = handler;
		this.mPath = path;
		this.mFileName = fileName;
		this.mUrlStr = urlStr;

	}

	@Override
	public void run() {

		// Without storage, FLAG_NO_SD is reported and no file or connection is touched.
		if (!CommUtil.isSDCardMounted()) {
			sendMsg(UpdateConstants.FLAG_NO_SD);
			return;
		}

		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;

		File path = new File(mPath);
		if (!path.exists())
			path.mkdirs();
		File saveFile = new File(path, mFileName);
		// Any earlier file with the same name is removed before the download starts.
		if (saveFile.exists())
			saveFile.delete();

		HttpURLConnection mHttpURLConnection = null;
		try {
			mHttpURLConnection = NetworkControl.getURLConnection(mUrlStr,
					mContext);
			mHttpURLConnection.connect();

			if (mHttpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				sendMsg(UpdateConstants.FLAG_NETWORK_UNUSUAL);
				return;
			} else {
				inputStream = mHttpURLConnection.getInputStream();
			}

			if (inputStream == null) {
				throw new IOException("inputStream is null");
			}

			this.mFileSize = mHttpURLConnection.getContentLength();
			Log.v("DownLoadFileThread......run()---->mUrlStr=" + mUrlStr);
			Log.v("DownLoadFileThread......run()---->mFileSize=" + mFileSize);
			mDownloadSize = 0;

			// 文件过小视为网络异常
			if (mFileSize < 1024 * 100) {
				Log.v("DownLoadFileThread......run()---->getContent="
						+ mHttpURLConnection.getContent());
				throw new IOException("network unusual");
			} else {
				sendMsg(UpdateConstants.FLAG_START_DOWNLOAD, mFileSize);
			}

			int size = 0;
			fileOutputStream = new FileOutputStream(saveFile);
			byte[] bytes = new byte[1024];
			// Reads up to 1 KB at a time and reports the total after each chunk; for example, a
			// 204800-byte file produces at least 200 progress messages.
			while ((size = inputStream.read(bytes)) != -1) {
				if (isCancleDownload || size <= 0) {
					break;
				}

				fileOutputStream.write(bytes, 0, size);
				mDownloadSize += size;
				Log.v("DownLoadFileThread......run()---->downloadSize="
						+ mDownloadSize);
				sendMsg(UpdateConstants.FLAG_DOWNLOADING, mDownloadSize);

			}

			// A cancelled, short download sends FLAG_CANCLE_DOWNLOAD, and a short one without
			// cancellation reports a network error. Anything else counts as complete, including a
			// cancel that came after the last byte.
			if (mDownloadSize < mFileSize && isCancleDownload) {
				deleteDownLoadFile();
			} else if (mDownloadSize < mFileSize) {
				sendMsg(UpdateConstants.FLAG_NETWORK_UNUSUAL);
			} else {
				sendMsg(UpdateConstants.FLAG_END_DOWNLOAD);
			}

		} catch (IOException exception) {
			sendMsg(UpdateConstants.FLAG_NETWORK_UNUSUAL);
			exception.printStackTrace();
		} finally {
			// Streams are closed and the connection released on every path, including the early
			// returns.
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			if (mHttpURLConnection != null) {
				mHttpURLConnection.disconnect();
			}
		}
	}

	private void sendMsg(int flag, int size) {
		Message msg = mHandler.obtainMessage();
		msg.what = flag;
		msg.arg1 = size;
		mHandler.sendMessage(msg);
	}

	private void sendMsg(int flag) {
		mHandler.sendEmptyMessage(flag);
	}

	public boolean isCancleDownload() {
		return isCancleDownload;
	}

	public void setCancleDownload(boolean isCancleDownload) {
		this.isCancleDownload = isCancleDownload;
	}

	/**
	 * Only sends the cancel message; the receiving handler deletes the file.
	 */
	public void deleteDownLoadFile() {
		sendMsg(UpdateConstants.FLAG_CANCLE_DOWNLOAD);
	}

}
