/*
 * Replaces the process-wide uncaught exception handler so that a crash writes a report to external
 * storage and asks the user, in a system-alert dialog, whether to upload it. Call
 * getInstance().initCrashHandlerException(context) once at startup; the previous default handler
 * is kept and used only when a crash cannot be handled. Handling runs on a new thread with its own
 * Looper, which writes the file and then shows the dialog. Uploading posts the report through
 * DataRequestControl, and both dialog buttons end by killing the process.
 */
package com.sf.client.fmk.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.sf.sfshare.parse.UploadErrorParse;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.ServiceUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 系统异常Handler
 */
public class CrashHandlerException implements Thread.UncaughtExceptionHandler {

	/**
	 * Constant true, so getLogInfo always includes the device details and the stack trace.
	 */
	public static final boolean DEBUG = true;
	/** TAG */
	private static final String TAG = "CrashHandlerException";
	/** CRASH日志存放路径 */
	private static final String PATH_LOG = MyContents.PATH_LOG;
	/** CRASH文件扩展名 txt */
	private static final String CRASH_REPORTER_EXTENSION = ".txt";

	/** CrashHandlerException对象 */
	private static CrashHandlerException mCrashHandlerException;
	/** 全局Context */
	private Context mContext;
	/** 系统默认 Exception Handler */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/** SimpleDateFormat对象  yyyyMMdd-HHmmss */
	private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
	/** SimpleDateFormat对象 yyyy-MM-dd HH:mm:ss*/
	private SimpleDateFormat mCrashSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Used only to check that external storage is mounted before a report is written.
	 */
	private SDCardHelper mSDCardHelper;

	private CrashHandlerException() {
		mSDCardHelper = SDCardHelper.getInstance();
	}

	/**
	 * 获取 CrashHandlerException 实例
	 * 
	 * @return CrashHandlerException 实例
	 */
	public static synchronized CrashHandlerException getInstance() {
		if (mCrashHandlerException == null) {
			mCrashHandlerException = new CrashHandlerException();
		}
		return mCrashHandlerException;
	}

	/**
	 * 初始化 <br/>
	 * 简要描述：初始化 <br/>
	 * 详细描述：初始化 <br/>
	 * 
	 * @param context
	 */
	public void initCrashHandlerException(Context context) {
		mContext = context;
		// Saved before this handler replaces it, so uncaughtException can fall back to it.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// When handleException returns true, the previous handler is not called at all.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 保存错误信息到文件中 <br/>
	 * 简要描述：保存错误信息到文件中 <br/>
	 * 详细描述：保存错误信息到文件中 <br/>
	 * 
	 * @param ex
	 *            异常
	 */
	private void saveCrashInfoToFile(Throwable ex) {
		
		// With no mounted card no file is written, but the dialog is still shown by the caller.
		if (!mSDCardHelper.sdCardMounted()) {
			return ;
		}
		
		String dir = getLogDirectoryPath();
		
		if (dir == null) {
			return;
		}

		FileWriter fileWriter = null;

		try {
			// Appends to a file named by the yyyyMMdd-HHmmss pattern inside the per-day folder, so
			// two crashes in the same second share one file.
			String path = dir + File.separator + mSimpleDateFormat.format(new Date()) + CRASH_REPORTER_EXTENSION;
			fileWriter = new FileWriter(path, true);
			fileWriter.write(getLogInfo(ex));
		} catch (IOException e) {
			// A write failure is only logged, and the crash flow goes on to the dialog.
			Log.e("crash handler", "load file failed...", e.getCause());
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private String getLogInfo(Throwable ex) {
		
		String version = getVersionInfo();
		String device = getDeviceInfo();
		String crashInfo = getCrashInfo(ex);

		StringBuffer buffer = new StringBuffer();

		buffer.append("\n=====Version Info=====\n");

		// With DEBUG false, only the version line and the crash time would remain.
		if (DEBUG) {
			buffer.append("\n=====Version Info=====\n");
		}

		buffer.append(version + "\n");
		buffer.append("\n=====Device Info======\n");

		if (DEBUG) {
			buffer.append(device + "\n");
			buffer.append("=====CrashInfo======\n");
		}

		buffer.append("Crash Time : " + mCrashSimpleDateFormat.format(new Date()) + "\n");
		buffer.append("\n=====Crash Track Info======\n");

		if (DEBUG) {
			buffer.append(crashInfo + "\n");
		}

		return buffer.toString();
	}

	private boolean handleException(Throwable ex) {
		
		Log.e("crash handler", "CrashHandlerException ... handleException()");
		
		// Returning false hands the crash to the saved default handler, for example before
		// initCrashHandlerException has set mContext.
		if (ex == null || mContext == null) {
			return false;
		}

		new Thread() {
			@Override
			public void run() {
				// The thread needs its own Looper so the dialog and its click callbacks can run on
				// it. Looper.loop at the end keeps this thread alive until the process is killed.
				Looper.prepare();
				ex.printStackTrace();
				// 保存错误报告文件
				saveCrashInfoToFile(ex);
				// 提示用户错误信息
				try {
					showCrashDialog(ex);
				}catch (Exception ee) {
					ee.printStackTrace();
					exitSystem();
				}
				
				Looper.loop();
			}
		}.start();

		// True tells uncaughtException that the crash is being handled on the new thread.
		return true;
	}
	
	
	private void showCrashDialog(final Throwable ex){
		
		// getIdentifier looks these strings up by name at runtime and returns 0 when a name is
		// missing.
		int upload =mContext.getResources().getIdentifier("upload", "string", mContext.getPackageName());
		int ignore =mContext.getResources().getIdentifier("ignore", "string", mContext.getPackageName());
		int msg =mContext.getResources().getIdentifier("app_crash_exception", "string", mContext.getPackageName());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(msg);
		builder.setPositiveButton(upload,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {	
						
						// The report is rebuilt here, so its crash time is the time of the click
						// rather than the time of the crash.
						uploadErrorMessage(getLogInfo(ex));
						dialog.dismiss();
			
					}
				});
		builder.setNegativeButton(ignore, new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Ignoring kills the process at once.
				exitSystem();
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		// A system-alert window lets the dialog appear without an Activity; if show throws, the
		// catch in handleException kills the process.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();

	}
	

	/**
	 * 获取Crash信息<br/>
	 * 简要描述：捕获全局异常，获取Crash信息<br/>
	 * 详细描述：捕获全局异常，获取Crash信息<br/>
	 * 
	 * @param ex
	 * @return Exception信息
	 */
	private String getCrashInfo(Throwable ex) {
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.close();
		return writer.toString();
	}

	/**
	 * 获取当前设备信息 <br/>
	 * 简要描述：获取当前设备信息 <br/>
	 * 详细描述：获取当前设备信息 <br/>
	 * 
	 * @return 设备信息
	 */
	private String getDeviceInfo() {
		String deviceInfo = "BRAND : " + Build.BRAND + "\n";
		deviceInfo += "MODEL : " + Build.MODEL + "\n";
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		deviceInfo += "Resolution:" + dm.widthPixels + " * " + dm.heightPixels + "\n";
		deviceInfo += "Android SDK Version : " + Build.VERSION.RELEASE + "\n";
		return deviceInfo;
	}

	/**
	 * 获取当前APK的版本信息 <br/>
	 * 简要描述：获取当前APK的版本信息 <br/>
	 * 详细描述：获取当前APK的版本信息 <br/>
	 * 
	 * @return APK版本信息
	 */
	private String getVersionInfo() {
		String versionName = "Unknow Version";

		try {
			PackageManager packageManager = mContext.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
			versionName = "APP Version : " + packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionName;
	}
	
	
	/**
	 * 获得异常日志文件存放目录<br/>
	 * 简要描述：获得异常日志文件存放目录<br/>
	 * 详细描述：获得异常日志文件存放目录<br/>
	 * 
	 * @return 文件目录路径
	 */
	private String getLogDirectoryPath(){
		String path = null;
		
		// Returns null when there is no external storage directory, and the caller then skips
		// writing.
		if (Environment.getExternalStorageDirectory() == null) {
			return path;
		}
		
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// Builds PATH_LOG plus a folder named by the yyyyMMdd pattern, giving one folder per day.
		path = PATH_LOG;
		path += File.separator + sdf.format(d);
		File directory = new File(path);
		if (!directory.isDirectory()) {
			if (directory.mkdirs()) {
				return path;
			}
		} else {
			return path;
		}
		
		return null;
	}
	
	
	private int sendMailByIntent(String body){
		// Returns 1 when the mail activity was started and 0 when startActivity threw.
		int rst = 1;
		

		try {			
			String[] reciver = new String[] { "crash-reports@mail.example"};  
			   
			Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);  
			// FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			myIntent.setType("message/rfc822");  
			myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);  
			myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "发送错误信息...");  
			myIntent.putExtra(android.content.Intent.EXTRA_TEXT,body);    
			mContext.startActivity(myIntent);  
		} catch (Exception e) {
			e.printStackTrace();
			rst = 0;
		}
		
		return rst;
	}
	
	
	private void exitSystem(){
		android.os.Process.killProcess(android.os.Process.myPid());
		// System.exit follows in case the process is still running after killProcess.
		System.exit(1);
	}
	
	
	private void uploadErrorMessage(String errorMessage) {
		
		RequestObject requestObject = new RequestObject(new UploadErrorParse()) {
			
			// Success and failure both kill the process, so the app ends once the upload answers
			// either way.
			@Override
			public void sucess(ResultData result) {
				Log.v(TAG, ".......requestData() result=" + result);
				exitSystem();	
			}
			
			@Override
			public void Fail(int failCode, String failInfo) {
				exitSystem();	
			}
		};
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("errorMsg", errorMessage);
		// The server receives the report text and the current user ID as POST parameters.
		post.put("userId", ServiceUtil.getUserId(mContext));
		
		DataRequestControl.getInstance().requestData(requestObject, "uploadErrorMessage", "https://api.app.example/service/saveErrorInfo", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(mContext, false), post);
	}
}
