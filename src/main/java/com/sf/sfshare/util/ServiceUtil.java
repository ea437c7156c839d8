/*
 * Static helpers for an Android client. They keep login state and the user profile in the
 * "login_info" SharedPreferences file and user counters in "user_data". They also build request
 * header maps, turn server failure codes into toasts or screens, format server time strings,
 * rewrite and load image URLs, send broadcasts, and do AES hex encryption and decryption. Login
 * state is written by saveUserInfo and read back by getUserId, getUserInfo, getTaken and getPwd;
 * LoginOut wipes it and keeps only the user name. checkNeedLoad, isLoaded and the per-user no-tip
 * flag all depend on the stored user id. Server timestamps use the 17-digit yyyyMMddHHmmssSSS form
 * that getCurrentTimeStr produces and the display helpers parse through shared static formatters.
 */
package com.sf.sfshare.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.GetPhoneState;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.ComplaintDialogActivity;
import com.sf.sfshare.activity.UserLoginActivity;
import com.sf.sfshare.bean.ConstantForCreditPointBean;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.bean.LoginBean;
import com.sf.sfshare.bean.UserDataBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.bean.UserLevelDetailBean;
import com.sf.sfshare.map.LocationBaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 服务器操作类
 * 
 */
public final class ServiceUtil {
	/**
	 * Shared by getCurrentTimeStr, parseHomeTimeShowFormat and parseSimpleDateShowFormat; 17
	 * digits down to milliseconds, e.g. 20140603152314123 is 2014-06-03 15:23:14.123.
	 */
	final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	/**
	 * The three display formats here set the precision parseHomeTimeShowFormat shows: clock time
	 * for recent stamps, month-day within the month, full date otherwise.
	 */
	final static SimpleDateFormat dayFormat = new SimpleDateFormat("HH:mm");
	final static SimpleDateFormat monthFormat = new SimpleDateFormat("MM-dd");
	final static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * 判断是否登陆，如果没有登陆则开启登陆界面
	 * 
	 * @param context
	 */
	public static boolean checkNeedLoad(Context context) {
		// Returns true when the caller must stop because no user is logged in; by then the login
		// screen has been started and a toast shown.
		boolean isNullUser = false;
		String userId = getUserId(context);

		if (TextUtils.isEmpty(userId)) {

			Intent intent = new Intent(context, UserLoginActivity.class);
			// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application, start
			// the login screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			CommUtil.showToast(context, context.getString(R.string.noLogin));
			isNullUser = true;

		}

		return isNullUser;
	}
	
	/**
	 * 判断是否登陆
	 * 
	 * @param context
	 */
	public static boolean isLoaded(Context context) {
		// Logged in means a non-empty user_id in login_info; getUserId falls back to an empty
		// result when the key is absent, so a fresh install reads as logged out.
		String userId = getUserId(context);

		return !TextUtils.isEmpty(userId);
	}

	// 隐藏输入键盘
	public static void hintSoftInput(Activity activity) {
		// Only changes the window's soft-input mode, which governs the keyboard when the window
		// gains focus; the overload below hides a keyboard already on screen.
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public static void hintSoftInput(Activity activity, EditText editText) {
		// Hides the keyboard at once through the window token of editText, so the EditText must be
		// attached to a window for the call to take effect.
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void showSoftInput(Activity activity, View view) {
		// SHOW_FORCED keeps the keyboard open until it is closed explicitly, rather than closing
		// it when the user moves away.
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view,
				InputMethodManager.SHOW_FORCED);
	}
	
	/**
	 * 返回一个map,里面包含所有请求需要的公共参数
	 * 
	 * @param context
	 * @param needPhoneInfo
	 * @return
	 */
	public synchronized static HashMap<String, String> getHead(Context context,
			boolean needPhoneInfo) {

		// A new map is built on each call, so callers can add request-specific entries without
		// affecting other requests; the method is synchronized on the class.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("screen_size", GetPhoneState.getPhoneWidth(context) + "x"
				+ GetPhoneState.getPhoneHight(context));
		map.put("platform", "android");
		map.put("imei", GetPhoneState.readTelephoneSerialNum(context));
		// The token comes from the taken key of login_info, sent as "0" when none is stored.
		map.put("token", getTaken(context));
		map.put("client_ver", GetPhoneState.getApplicationVersion(context));
		map.put("model", GetPhoneState.getModel());
		map.put("carrier", GetPhoneState.getCarrier(context));
		// Version, model and platform each appear under two key names, so both naming styles are
		// present in every header map.
		map.put("appVer", GetPhoneState.getApplicationVersion(context)); // 版本号
		map.put("phone", GetPhoneState.getModel()); // 机型
		map.put("phoneSys", "android"); // 手机系统
		map.put("phoneSysVer", GetPhoneState.getSysRelease()); // 手机系统版本

		return map;
	}

	public static String getUserId(Context context) {
		// All login state lives in the private login_info file that saveUserInfo writes and
		// LoginOut clears.
		SharedPreferences share = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		return share.getString("user_id", "");
	}

	/**
	 * Returns null when no ticket is stored, whereas getUserInfo falls back to "0" for the same
	 * key.
	 */
	public static String getTicket(Context context) {
		SharedPreferences share = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		return share.getString("ticket", null);
	}
	
	/**
	 * Returns "0" when the taken key is absent; getHead sends this value as the token header.
	 */
	public static String getTaken(Context context) {
		SharedPreferences share = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		return share.getString("taken", "0");
	}
	
	/**
	 * Rebuilds a UserInfoBean from the keys saveUserInfo writes. The level and address sub-beans
	 * are always created, filled with "0" or empty defaults when nothing was saved.
	 */
	public static UserInfoBean getUserInfo(Context context) {
		UserInfoBean infoBean = new UserInfoBean();
		SharedPreferences share = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		infoBean.setUserId(share.getString("user_id", null));
		infoBean.setUserName(share.getString("user_name", null));
		infoBean.setTicket(share.getString("ticket", "0"));
		infoBean.setUserNikeName(share.getString("true_name", null));
		infoBean.setPhone(share.getString("phone", null));
		infoBean.setEmail(share.getString("email", null));
		infoBean.setUsrImg(share.getString("usr_img", null));
		infoBean.setCreditNum(share.getString("rank", null));
		infoBean.setDeclaration(share.getString("declaration", null));
		
		UserLevelDetailBean levelDetailBean = new UserLevelDetailBean();
		levelDetailBean.setLevel(share.getString("user_level", "0"));
		levelDetailBean.setLevelName(share.getString("user_level_name", ""));
		levelDetailBean.setIntervalBeg(share.getString("user_level_begin", "0"));
		levelDetailBean.setIntervalEnd(share.getString("user_level_end", "0"));
		infoBean.setUserLevelDetail(levelDetailBean);
		infoBean.setRealName(share.getString("user_real_name", ""));
		// saveUserInfo stores user_is_binded as a string, so it is parsed here; a stored value
		// that is not numeric would throw NumberFormatException.
		infoBean.setIsBinded(Integer.parseInt(share.getString("user_is_binded", "0")));
		infoBean.setInviteCode(share.getString("user_invite_code", ""));
		// Defaults to true, so a user whose flag was never saved is treated as having already
		// entered a code.
		infoBean.setHasWritedCode(share.getBoolean("user_has_writed_code", true));
		infoBean.setReputation(share.getInt("user_reputation", 0));
		infoBean.setLoginType(share.getString("user_login_type", ""));
		
		DetailAddressBean detailAddressBean = new DetailAddressBean();
		detailAddressBean.setCityId(share.getString("cityId", "0"));
		detailAddressBean.setCityName(share.getString("cityName", ""));
		detailAddressBean.setProvinceId(share.getString("provinceId", "0"));
		detailAddressBean.setProvinceName(share.getString("provinceName", ""));
		detailAddressBean.setAddress(share.getString("detailAddress", ""));
		infoBean.setDetailAddress(detailAddressBean);

		return infoBean;
	}
	/**
	 * 保存登陆用户名称，这里需要持久保存，避免在登陆之前退出程序用户名丢失
	 * 
	 * @param context
	 * @param userName
	 */
	public static void saveLoginName(Context context, String userName) {
		// commit writes synchronously. The name also survives LoginOut, which writes user_name
		// back after clearing.
		SharedPreferences save = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		save.edit().putString("user_name", userName).commit();
	}

	/**
	 * 获得登陆用户名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getLoginName(Context context) {
		SharedPreferences share = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		return share.getString("user_name", null);
	}
	/**
	 * Decrypts the encrypt_value hex string stored by saveUserInfo with a fixed 16-character key;
	 * returns null when nothing is stored or decryption fails.
	 */
	public static String getPwd(Context context) {
		SharedPreferences share = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		return Decrypt(share.getString("encrypt_value", null), "KEY_PLACEHOLDER_");
	}

	/**
	 * 登出
	 * 
	 * @param context
	 */
	public static void LoginOut(Context context) {
		// The user name is read before clearing so it can be written back, keeping the login field
		// filled after logout.
		SharedPreferences share = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		String userName = share.getString("user_name", null);

		SharedPreferences.Editor editor = share.edit();
		editor.remove("user_id");
		editor.remove("ticket");
		editor.remove("true_name");
		editor.remove("phone");
		editor.remove("email");
		editor.remove("usr_img");
		editor.remove("rank");
		// Editor applies clear() before any puts in the same commit, whatever the call order, so
		// after commit the file holds only user_name. The removes above are covered by it.
		// Recipient info, server_addr, level, address and the isFirstLoad/version flags in
		// login_info are erased too.
		editor.clear();
		editor.putString("user_name", userName);
		editor.commit();
		
		CommUtil.showToast(context,
				context.getString(R.string.logoutsucess_hint));
		
	}

	/**
	 * Opens the login screen without checking state; checkNeedLoad does the same only when no user
	 * id is stored.
	 */
	public static void login(Context context) {
		Intent intent = new Intent(context, UserLoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	
	/**
	 * 保存收件人信息 
	 * C2C或二手时，多次使用收件人信息
	 * 此处保存保存下来 方便多次使用
	 * @param context
	 * @param name
	 * @param phonenum
	 */
	public static void saveRecipInfo(Context context
			, String name, String phonenum) {
		// Kept in login_info, so LoginOut's clear also erases the saved recipient.
		SharedPreferences share = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		
		editor.putString("recipName", name);
		editor.putString("recipPhone", phonenum);
		
		editor.commit();
	}
	
	
	/**
	 * 
	 * @param context
	 * @return 0:收件人姓名 1:收件人电话
	 */
	public static String[] getRecipInfo(Context context) {
		// Index 0 is the name and 1 the phone; both are null if saveRecipInfo was never called, or
		// after logout.
		String[] recipInfos = new String[2];
		
		SharedPreferences share = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		recipInfos[0] = share.getString("recipName", null);
		recipInfos[1] = share.getString("recipPhone", null);
		
		return recipInfos;
	}

	/**
	 * Accepts exactly 11 digits whose second digit is 3 to 9; e.g. 13812345678 matches and
	 * 12812345678 does not.
	 */
	public static boolean isMobilePhone(String mobile) {

		return isPhoneNum(mobile,
				"^(1[3-9][0-9])\\d{8}$");

	}

	/**
	 * Accepts a mobile number, or a landline with a 3- or 4-digit area code starting with 0, an
	 * optional hyphen and spaces (e.g. 010-12345678), or a bare local number of 7 to 8 digits.
	 * Because matches() is used, the whole string must fit one alternative.
	 */
	public static boolean isMobileValid(String phoneNum) {

		return isPhoneNum(phoneNum, "^(1[3-9][0-9])\\d{8}"
				+ "|(0\\d{2}-?(\\s*)\\d{7,8})" + "|0\\d{3}-?(\\s*)\\d{7,8}"
				+ "|^\\d{7,8}$");
	}

	public static boolean isPhoneNum(String phoneNum, String pattern) {

		// Null or empty input is rejected before compiling, so the matcher never sees null.
		if (TextUtils.isEmpty(phoneNum)) {
			return false;
		}

		// The pattern is compiled on every call; matches() requires the entire string to match,
		// not just a prefix.
		Pattern regex = Pattern.compile(pattern);
		Matcher matcher = regex.matcher(phoneNum);
		return matcher.matches();
	}

	/**
	 * Reports a failed request. With no server message, each code maps to a local string. With a
	 * server message, that text is shown for the codes listed in the second switch. Codes missing
	 * from either switch show the generic serverError string, so a server message for an unlisted
	 * code is not shown.
	 */
	public static void doFail(int failcode, String failInfo, Context context) {
		Log.v("ServiceUtil.........doFail(1)----->failcode=" + failcode);
		Log.v("ServiceUtil.........doFail(2)----->failInfo=" + failInfo);
		Log.v("ServiceUtil.........doFail(3)----->context=" + context);
		if(TextUtils.isEmpty(failInfo)){
			switch (failcode) {
				case MyContents.ConnectSts.FLAG_SERVER_TICKETOUTDATE:
					
					CommUtil.showToast(context,
							context.getString(R.string.loginTimeout));
					
					// 跳转到登陆界面
					Intent intent = new Intent(context, UserLoginActivity.class);
					
					// This intent has no FLAG_ACTIVITY_NEW_TASK, unlike the branch below, so the
					// context passed in must be an Activity for startActivity to succeed.
					context.startActivity(intent);
					break;
				// Connect and comm failures share the same hint.
				case MyContents.ConnectSts.FLAG_FAILD_CONNECT:
					CommUtil.showToast(context,
							context.getString(R.string.connect_fail_hint));// "网络连接错误，请重试；"
					break;
				case MyContents.ConnectSts.FLAG_FAILD_COMM:
					CommUtil.showToast(context,
							context.getString(R.string.connect_fail_hint));// "网络连接错误，请重试；"
					break;
				case MyContents.ConnectSts.FLAG_FAILD_PARSE:
					CommUtil.showToast(context,
							context.getString(R.string.parse_fail_hint));// 解析失败
					break;
				case MyContents.ConnectSts.FLAG_FAILD_LOGIN:
					CommUtil.showToast(context, context.getResources().getString(R.string.login_fail_hint));//登录失败
					break;
				case MyContents.ConnectSts.FLAG_FALD_AUTH:
					CommUtil.showToast(context, context.getResources().getString(R.string.authfail_hint));// 授权失败
					break;
				case MyContents.ConnectSts.FLAG_FALD_REGIST:
					CommUtil.showToast(context, context.getResources().getString(R.string.registfail_hint));// 注册失败
					break;
				default:
					CommUtil.showToast(context,
							context.getString(R.string.serverError));// 拉取失败，请重试
					break;
			}
		}else{
			switch (failcode) {
			
				// From here on, the server's own failInfo text is the toast for each listed code.
				case MyContents.ConnectSts.FLAG_SERVER_COMMFAIL:
					CommUtil.showToast(context,failInfo);
					break;
				case MyContents.ConnectSts.FLAG_SERVER_TICKETOUTDATE:
					
					CommUtil.showToast(context,failInfo);
					
					// 跳转到登陆界面
					Intent intent = new Intent(context, UserLoginActivity.class);
					// The flag is set here, so any Context can start the login screen.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					break;
				// Order-time and area errors fall through to the same toast.
				case MyContents.ConnectSts.FLAG_ERROR_ORDER_TIME:
				case MyContents.ConnectSts.FLAG_ERROR_AREA:
					CommUtil.showToast(context,failInfo);
					break;
			case MyContents.ConnectSts.FLAG_FAILD_LOGIN:
				CommUtil.showToast(context, failInfo);// 登录失败
				break;
			case MyContents.ConnectSts.FLAG_FALD_AUTH:
				CommUtil.showToast(context, failInfo);// 授权失败
				break;
			case MyContents.ConnectSts.FLAG_FALD_REGIST:
				CommUtil.showToast(context, failInfo);// 注册失败
				break;
			case MyContents.ConnectSts.FLAG_FALD_ABOUT:
				CommUtil.showToast(context, failInfo);
				break;
			// A ban opens the complaint dialog instead of showing failInfo.
			case MyContents.ConnectSts.FLAG_ERROR_BAN:
				Intent mintent = new Intent(context, ComplaintDialogActivity.class);
				mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mintent);
					break;
				// failInfo is dropped for any other code.
				default:
					CommUtil.showToast(context,
							context.getString(R.string.serverError));// 拉取失败，请重试
					break;
			}
		
			
		}
		
		
	}
	/**
	 * Copies a raw resource into the app's database directory under databaseName and creates the
	 * directory if needed. With isCover true, an existing file is deleted and always recopied.
	 * With false, an existing file is kept and the resource is not copied.
	 */
	public static void copyDataBase(Context mContext, int rawSrcID, String databaseName, Boolean isCover){  
	        String DATABASE_DIR_PATH = GetPhoneState.getDatabasePath(mContext);  
	        File dir = new File(DATABASE_DIR_PATH); 
	        if (!dir.exists()) {
	        	dir.mkdirs();	  
	        }	        
	         
	        File dataFile = new File(dir, databaseName);  
	        if(isCover && dataFile.exists()){  
	            dataFile.delete();  //删除原有数据库
	        }  
	     
	        if(!dataFile.exists()){  
	            FileOutputStream out = null;  
	            InputStream in =  mContext.getResources().openRawResource(rawSrcID);
	            try{  
	                out =  new FileOutputStream(dataFile);  
	                // Copies in 1024-byte chunks; read returns -1 at the end of the resource,
	                // which stops the loop.
	                byte buff [] = new byte[1024];
	                int offset =0;  
	                while((offset = in.read(buff)) > 0) {  
    	                out.write(buff,0,offset);  
	                }  
	                out.flush();  
	            }catch(Exception ex){  
	                ex.printStackTrace();
	                // A copy that failed midway is removed, so the next call finds no file and
	                // copies again instead of keeping a truncated database.
	                dataFile.delete();  //删除未复制完整的数据库
	            }finally{  
            		// Both streams are closed here whether or not the copy succeeded.
            		try{  
            			if(out!=null){  
	                        out.close();           
	                    }  
                        if(in!=null){  
                            in.close();   
                        }  
                    }catch(IOException e){  
                    	e.printStackTrace();
                	} 
                }  
             }  
    }
	
	/**
	 * 
	 * @param src
	 * @return
	 */
	public static long parseDateTime(String src){
		// The calendar starts at the current time, so when src fails to parse (null included) the
		// result is the moment of the call, not an error value.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat dateFormat;		
		try {
			// A new formatter is made per call; this pattern ends in two S digits, unlike the
			// class's 17-digit dateTimeFormat.
			dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSS");
			cal.setTime(dateFormat.parse(src));
		} catch (ParseException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}		
		return cal.getTimeInMillis();
	}
	
	/**
	 * @param dateTime 例如 20140603152314
	 * @return 2014-06-03 15:23:14
	 */
	public static String parseDateTime2Str(String dateTime, final String dateFormatStr) {
		// Empty input returns an empty string instead of formatting the current-time fallback of
		// parseDateTime.
		if(TextUtils.isEmpty(dateTime)) {
			return "";
		}
		long mills = parseDateTime(dateTime);
		return CommUtil.parseDetailTime(mills, dateFormatStr);
	}
	
	/**
	 * Uses the yyyy-MM-dd HH:mm:ss layout shown in the comment above.
	 */
	public static String parseDateTime2Str(String dateTime) {
		return parseDateTime2Str(dateTime, "yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * A fresh SimpleDateFormat is built per call, so any pattern is accepted; an invalid pattern
	 * throws IllegalArgumentException.
	 */
	public static String parseTime(long dateTime, String dateFormatStr) {
		java.text.SimpleDateFormat 
		   dateFormat = new java.text.SimpleDateFormat (dateFormatStr);
		return dateFormat.format(new Date(dateTime));
	}
	
	/**
	 * Produces the 17-digit form that parseHomeTimeShowFormat and parseSimpleDateShowFormat read
	 * back.
	 */
	public static String getCurrentTimeStr() {
		return dateTimeFormat.format(new Date());
	}
	
	/**
	 * 处理首页时间显示
	 * @param dateTimeStr
	 * @return
	 */
	public static String parseHomeTimeShowFormat(final String dateTimeStr) {
		// Stays empty when dateTimeStr cannot be parsed, because the ParseException is caught and
		// nothing else is assigned.
		String showTimeformat = "";
		final Date today = new Date();
		try {
			final Date date = dateTimeFormat.parse(dateTimeStr);
			// Age in whole minutes; e.g. a stamp 90 minutes old gives 90.
			final long diffTime = (today.getTime() - date.getTime())/(60*1000);
			// A stamp in the future gives a negative age and shows the full date.
			if(diffTime >= 0) {
				if(diffTime < 60) {
					// Under an hour, e.g. 25 minutes gives "25分钟前".
					showTimeformat = diffTime + "分钟前";
				} else if(diffTime < 1440 && (date.getDay() == today.getDay())){
					// Reached at 60 to 1439 minutes when Date.getDay(), the weekday value, matches
					// now; shows HH:mm such as 14:05.
					showTimeformat = dayFormat.format(date);	
				} else if(diffTime < 1440*30 && (date.getMonth() == today.getMonth())) {
					// Reached under 43200 minutes (30 days) when Date.getMonth() matches; shows
					// MM-dd such as 06-03. Older stamps fall through to yyyy-MM-dd.
					showTimeformat = monthFormat.format(date);
				} else {
					showTimeformat = yearFormat.format(date);
				}
			} else {				
				showTimeformat = yearFormat.format(date);
			}		 
			
		} catch (ParseException e) {
			e.printStackTrace();
		}		
		
		return showTimeformat;		
	}
	
	/**
	 * A server time (yyyyMMddHHmmssSSS) as a date, yyyy-MM-dd; "" when it cannot be read.
	 */
	public static String parseSimpleDateShowFormat(final String dateTimeStr) {
		// Catches Exception rather than only ParseException, so null input also ends in the empty
		// result.
		try {
			return yearFormat.format(dateTimeFormat.parse(dateTimeStr));
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Appends content to textv, each "[name]" shown as the image assets/face/name.png (a "[name]"
	 * without such an image stays text).
	 */
	public static void changetoFace(TextView textv, String content, Context context) {
		// Empty content ends the recursion. Each call handles the text up to and including the
		// first bracketed name, then recurses on the rest.
		if (TextUtils.isEmpty(content)) {
			return;
		}
		int indextf = content.indexOf("[");
		// The closing bracket is searched only after the opening one, so "a]b[c" finds no pair and
		// is appended whole.
		int indextend = indextf < 0 ? -1 : content.indexOf("]", indextf);
		if (indextend < 0) {
			textv.append(content);
			return;
		}
		// Example: "hi[smile]!" appends "hi", then the smile image, then recurses on "!".
		textv.append(content.substring(0, indextf));
		String face = content.substring(indextf + 1, indextend);
		try {
			InputStream input = context.getAssets().open("face/" + face + ".png");
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			// The span covers the face name itself, so the name stays as the underlying text while
			// the image is drawn in its place.
			SpannableString spannableString = new SpannableString(face);
			spannableString.setSpan(new ImageSpan(context, bitmap), 0, face.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textv.append(spannableString);
		} catch (IOException e) {
			// When the asset is missing, the bracketed text, brackets included, is kept as plain
			// text.
			textv.append(content.substring(indextf, indextend + 1));
		}
		// Recursion depth grows with the number of bracket pairs in content.
		changetoFace(textv, content.substring(indextend + 1), context);
	}
	
	/**
	 * Index -1 makes the new items go to the end of arrayList.
	 */
	public static <T> void mergeArrayList(ArrayList<T> arrayList, ArrayList<T> mergedArrayList) {
		mergeArrayList(-1, arrayList, mergedArrayList);
	}
	
	/**
	 * 将mergedArrayList合并到arrayList中
	 * @param <T>
	 * @param index 待合并列表插入索引位置，-1表示未知	
	 * @param arrayList
	 * @param mergedArrayList
	 */
	public static <T> void mergeArrayList(int index, ArrayList<T> arrayList, ArrayList<T> mergedArrayList) {		
		
		if(arrayList == null) {
			arrayList = mergedArrayList;
		}
		if(mergedArrayList == null) {
			return;
		}

		// Keeps only items not already in arrayList (by equals), in their original order;
		// duplicates inside mergedArrayList itself are not removed. Example: arrayList [a,b] and
		// merged [b,c] give [a,b,c] with index -1, and [c,a,b] with index 0.
		ArrayList<T> tempDataList = new ArrayList<T>();
		int dataNum = mergedArrayList.size();
		for(int i = 0; i < dataNum; i++) {
			if(!arrayList.contains(mergedArrayList.get(i))) {
				tempDataList.add(mergedArrayList.get(i));
			}
		}
		if(index<0) {
			arrayList.addAll(tempDataList);
		} else {
			// An index above arrayList.size() makes addAll throw IndexOutOfBoundsException.
			arrayList.addAll(index, tempDataList);
		}
	}
	
	/**
	 * Maps a request type and state to a display string. Types 1, 3 and 5 use the requestState
	 * strings for states 1 to 3. Types 2 and 4 use the helpState strings, where states 5 and 6 map
	 * to helpState4 and helpState5. Any other type or state gives an empty string.
	 */
	public static String getRequestStateStr(Context context, int requestType, int state) {
		String stateStr = "";
		switch(requestType) {
		case 1: case 3: case 5:
			switch(state) {
			case 1: stateStr = context.getString(R.string.requestState1);break;
			case 2: stateStr = context.getString(R.string.requestState2);break;
			case 3: stateStr = context.getString(R.string.requestState3);break;
			default:
				break;
			}
			break;
		case 2: case 4:
			switch(state) {
			case 1: stateStr = context.getString(R.string.helpState1);break;
			case 2: stateStr = context.getString(R.string.helpState2);break;
			case 3: stateStr = context.getString(R.string.helpState3);break;
			case 5: stateStr = context.getString(R.string.helpState4);break;
			case 6: stateStr = context.getString(R.string.helpState5);break;
			default:				
				break;
			}
			break;
		}
		return stateStr;
	}
	
	/**
	 * 创建缩略图
	 * @param bytes
	 * @return
	 */
	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		// Returns null for null bytes or data BitmapFactory cannot decode. If decoding runs out of
		// memory, the error is logged and null is returned.
		Bitmap bitmap = null;
	    try {
	    	if(bytes != null) {
			    // Options let callers such as thumbnail loaders decode a scaled or otherwise
			    // adjusted bitmap.
			    if(opts != null) {
			    	bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
			    }
			    else {
			        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			    }
		    }
	    } catch(OutOfMemoryError e) {
	    	Log.v(e.toString());
	    }
		return bitmap;
	}

	/**
	 * Reads the whole stream into a byte array, or returns null when available() reports more than
	 * 5 MB or memory runs out. available() counts only what can be read without blocking, so the
	 * limit checks that estimate, not the true length.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		 byte[] buffer = null;
		 try {
	      buffer = new byte[512];
	      ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	      int len = -1;
	      Log.v("ServiceUtil....readStream....picsize="+(inStream.available() / 1024 / 1024));
	      // Example: available() of 6291456 bytes (6 MB) skips reading and returns null; the
	      // stream is then left open for the caller to close.
	      if(inStream.available() <= 5 * 1024 * 1024) {
		      while ((len = inStream.read(buffer)) != -1) { 
		          outStream.write(buffer, 0, len);
		      }
		      buffer = outStream.toByteArray();
		      outStream.close();
		      inStream.close();
	      } else {
		      // 超过5M不读取
		      buffer = null;
	      }
		 } catch(OutOfMemoryError e) {
				e.printStackTrace();
				buffer = null;
		 }
	   return buffer;
	}
	
	/**
	 * 当前版本是否需要显示引导页，首次调用后标记为已显示
	 * @param context
	 * @return
	 */
	public static boolean isNeedGuide(final Context context) {
		boolean isNeednewVer = false;
		String currentVer;
		// The app version string is the key in the app_guide file, so each new version starts with
		// no entry and shows the guide once. Example: the first call on a version returns true and
		// stores false; later calls on that version return false.
		SharedPreferences preferences = context.getSharedPreferences(
				"app_guide", Context.MODE_PRIVATE);
		currentVer = GetPhoneState.getApplicationVersion(context);
		isNeednewVer = preferences.getBoolean(currentVer, true);
		if (isNeednewVer) {
			SharedPreferences.Editor editor = preferences.edit();
			// Stores false, the negation of the true just read, so only the first call per version
			// returns true.
			editor.putBoolean(currentVer, !isNeednewVer);
			editor.commit();
		}
		return isNeednewVer;
	}
	
	/**
	 * 标记第一次加载为不是第一次加载
	 */
	public static void saveFirstLoadFlag(Context context, String version) {
		// Writes into login_info, so LoginOut's clear removes these flags as well.
		SharedPreferences save = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		save.edit().putBoolean("isFirstLoad", false)
			.putString("version", version).commit();
	}
	
	/**
	 * 发送刷新数据广播
	 * @param context
	 */
	public static void sendRefreshDataReceiver(Context context) {
		// This broadcast and those below carry only an action string and no extras; receivers must
		// register for the exact action.
		String action = "com.sf.sfshare.refreshShareData";
		sendReceiver(context, action);
	}
	
	/**
	 * 读取下一页数据广播
	 * @param context
	 */
	public static void sendLoadNextDataReceiver(Context context) {
		String action = "com.sf.sfshare.loadNextData";
		sendReceiver(context, action);
	}
	
	/**
	 * 发送切换用户广播
	 * @param context
	 */
	public static void sendChangeUserReceiver(Context context) {
		String action = "com.sf.sfshare.changeUser";
		sendReceiver(context, action);
	}
	
	
	/**
	 * An implicit broadcast with no target package, so every receiver registered for the action
	 * gets it.
	 */
	public static void sendReceiver(Context context, String action) {
		android.content.Intent intent = new android.content.Intent();
		intent.setAction(action);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 广播
	 * @param context
	 * @param intent
	 */
	public static void sendReceiver(Context context, android.content.Intent intent) {
		// Sends the caller's intent as it is, keeping its extras and flags.
		context.sendBroadcast(intent);
	}
	
	/**
	 * 发送上滑广播
	 * @param context
	 */
	public static void sendSleekUpReceiver(Context context) {
		String action = "com.sf.sfshare.sleekUp";
		sendReceiver(context, action);
	}
	
	/**
	 * 发送下滑广播
	 * @param context
	 */
	public static void sendSleekDownReceiver(Context context) {
		String action = "com.sf.sfshare.sleekDown";
		sendReceiver(context, action);
	}
	
	/**
	 * 展示用户数据
	 * @param context
	 */
	public static void sendShowUserInfo(Context context) {
		sendReceiver(context, "com.sf.sfshare.showUserInfo");
	}
	
	/**
	 * 解密
	 * @param sSrc
	 * @param sKey
	 * @return
	 */
	public static String Decrypt(String sSrc, String sKey)
	  {
	    // Returns null for a null key, null or empty input, a key not exactly 16 characters long,
	    // or any failure while decoding or decrypting.
	    try {
	      if ((sKey == null) || (sSrc == null) || (sSrc.equals("")))
	      {
	        System.out.print("Key为空null");
	        return null;
	      }

	      if (sKey.length() != 16)
	      {
	        System.out.print("Key长度不是16位");
	        return null;
	      }
	      // A 16-character ASCII key gives 16 bytes, the AES-128 key size.
	      // Cipher.getInstance("AES") uses the provider's default mode and padding, which Encrypt
	      // uses as well.
	      byte[] raw = sKey.getBytes("ASCII");
	      SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
	      Cipher cipher = Cipher.getInstance("AES");
	      cipher.init(Cipher.DECRYPT_MODE, skeySpec);
	      // Input is hex text as Encrypt produces it. For odd-length input hex2byte returns null,
	      // doFinal then throws, and the catch returns null.
	      byte[] encrypted1 = hex2byte(sSrc);
	      byte[] original = cipher.doFinal(encrypted1);
	      // Bytes are decoded with the platform default charset, the same one Encrypt uses in
	      // getBytes.
	      String originalString = new String(original);
	      return originalString;
	    } catch (Exception ex) {
	      while (true) {
	        System.out.println(ex.toString());
	        ex.printStackTrace();
	        if (ex != null) break;
	      }
	    }
	    return null;
	  }
	
	/**
	 * 加密
	 * @param sSrc
	 * @param sKey
	 * @return
	 */
	@SuppressLint("DefaultLocale") 
	public static String Encrypt(String sSrc, String sKey)
	  {
	    // A null key, or one not exactly 16 characters long, returns null before any crypto work.
	    // A null sSrc throws inside the try and is caught, so it also returns null.
	    if (sKey == null)
	    {
	      System.out.print("Key为空null");
	      return null;
	    }

	    if (sKey.length() != 16)
	    {
	      System.out.print("Key长度不是16位");
	      return null;
	    }
	    try {
	      byte[] raw = sKey.getBytes("ASCII");
	      SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
	      Cipher cipher = Cipher.getInstance("AES");
	      cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
	      byte[] encrypted = cipher.doFinal(sSrc.getBytes());

	      // byte2hex returns uppercase, which is lowercased here; hex2byte parses either case.
	      return byte2hex(encrypted).toLowerCase();
	    }
	    catch (Exception ex)
	    {
	      System.out.println(ex.toString());
	    }return null;
	  }

	/**
	 * Turns each pair of hex digits into one byte, e.g. "0aFF" gives {10, -1}. Empty or odd-length
	 * input returns null, and a pair that is not hex throws NumberFormatException.
	 */
	public static byte[] hex2byte(String strhex)
	  {
	    byte[] b = null;
	    if ((TextUtils.isEmpty(strhex)) || (strhex.length() % 2 == 1)) {
	      return null;
	    }

	    int l = strhex.length();
	    b = new byte[l / 2];
	    for (int i = 0; i != l / 2; i++) {
	      // parseInt yields 0 to 255, and the byte cast wraps 128 to 255 into -128 to -1.
	      b[i] = (byte)Integer.parseInt(strhex.substring(i * 2, i * 2 + 2), 16);
	    }
	    return b;
	  }

	/**
	 * Writes two uppercase hex digits per byte, e.g. {10, -1} gives "0AFF".
	 */
	public static String byte2hex(byte[] b)
	{
	    String hs = "";
	    String stmp = "";
	    for (int n = 0; n < b.length; n++) {
	      // & 0xFF makes the byte unsigned, so -1 becomes ff instead of ffffffff.
	      stmp = Integer.toHexString(b[n] & 0xFF);
	      // Single digits such as a get a leading zero so every byte takes two characters, which
	      // hex2byte relies on when it splits pairs.
	      if (stmp.length() == 1)
	        hs = hs + "0" + stmp;
	      else {
	        hs = hs + stmp;
	      }
	    }
	    return hs.toUpperCase();
	}

	  /**
	   * Null or empty names become the localized unknown-address string; other names are returned
	   * unchanged.
	   */
	  public static String parseCityName(Context context, String cityName){
		  String parsedCityName = cityName;
		  if(TextUtils.isEmpty(cityName)) {
			  parsedCityName = context.getString(R.string.unkownAddr);
		  }
		  return parsedCityName;
	  }
	
	  /**
	   * Fixes a ListView's height to the sum of all its rows plus the dividers between them, so
	   * every row is laid out at once.
	   */
	  public static void setListViewHeightBasedOnChildren(ListView listView) {         
	        ListAdapter listAdapter = listView.getAdapter();           
	        if (listAdapter == null) {     
	            return;     
	        }     
	             
	        int totalHeight = 0;     
	        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
	            // measure(0, 0) passes MeasureSpec.UNSPECIFIED for both dimensions, letting each
	            // row report its natural height.
	            View listItem = listAdapter.getView(i, null, listView);     
	            listItem.measure(0, 0);    
	            totalHeight += listItem.getMeasuredHeight();     
	        }
	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        // Example: 3 rows of 100 px with a 2 px divider give 300 + 2*2 = 304 px; the
	        // ListView's padding is not added.
	        params.height = totalHeight
	                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	        listView.setLayoutParams(params);     
	    }
	  
	  /**
	   * 获取@之前的用户名
	   * @param loginName
	   * @return
	   */
	  public static String getNameformUser(String loginName){
		  // Cuts at the last @, e.g. "a@b@c" gives "a@b"; names without @ and null are returned as
		  // they are.
		  String name = loginName;
		  if(loginName == null){
			  name = null;
		  }else{
			  if(loginName.contains("@")){
				  name = loginName.substring(0, loginName.lastIndexOf("@"));
			  }
		  }
		  return name;
	  }
	  
	  /**包含非法字符*/
	  public static boolean containIllegalInfo(Context context, String failInfo){
		  // Shows the illegalCharacter toast when the server message contains the text "errorCode:
		  // 1366", and returns true in that case.
		  boolean isContain = false;
		  if(!TextUtils.isEmpty(failInfo)
				  && failInfo.contains("errorCode: 1366")){
			  isContain = true;
			  CommUtil.showToast(context, context.getString(R.string.illegalCharacter));
		  }
		  return isContain;
	  }
	  
	  /**
	   * Deletes the files and subdirectories under dirPath; the directory at dirPath itself is
	   * kept.
	   */
	  public static void deleteFiles(String dirPath){
		  File file = new File(dirPath);
		  deleteFiles(file);  
	  }
	  
	  /**
	   * A plain file is deleted. For a directory, each child directory is emptied recursively and
	   * then deleted, and each child file is deleted, leaving the directory itself in place.
	   * Delete results are ignored.
	   */
	  public static void deleteFiles(File file){
		  if(file != null && file.exists()){
			  if(file.isFile()){
				  file.delete();
			  }else if(file.isDirectory()){
				  File[] files = file.listFiles();
				  for(int i=0;i<files.length;i++){
					  if(files[i].isDirectory()){
						  deleteFiles(files[i].getAbsolutePath());
						  files[i].delete();
					  }else{
						  files[i].delete();
					  }
				  }
			  }
		  }
	  }
	  
	  /**
	   * Text that is not an int gives 0.
	   */
	  public static int safeParseInt(String numStr) {
		  return safeParseInt(numStr, 0);
	  }
	  
	  /**
	   * 如果数值转换失败，返回默认值
	   * @param numStr
	   * @param defaultNum
	   * @return
	   */
	  public static int safeParseInt(String numStr, int defaultNum){
		  int num = defaultNum;
		  try{
			  // Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
			  // out-of-range text such as "2147483648", and each of these leaves defaultNum.
			  num = Integer.parseInt(numStr);
		  }catch(NumberFormatException e){
			  e.printStackTrace();
		  }
		  return num;
	  }
	  
	  /**
	   * 定位
	   */
	 public static void loadPosition(final Context context){
		 // Does nothing once AppConfig reports that a position was loaded. Otherwise it asks
		 // LocationBaseActivity for a location, and the listener saves latitude and longitude
		 // through AppConfig.savePositionInfo.
		 if(!AppConfig.checkHaveLoadPosition(context)){
			 LocationBaseActivity locationbase = new LocationBaseActivity(context);
			 locationbase.setOnLocationListener(new LocationBaseActivity.OnLocationListener() {
				 
				 @Override
				 public void doOnLocationFinish(final Location location) {
					 double latitude = location.getLatitude();
					 double longitude = location.getLongitude();
					 AppConfig.savePositionInfo(context, latitude, longitude);
					 Log.v("position", "ServiceUtil ... loadPosition() latitude="
							 +latitude);
					 Log.v("position", "HomeActivity ... loadPosition() longitude="
							 +longitude);
				 }
				 
				 @Override
				 public void doOnLocationFail() {
					 Log.v("position","HomeActivity ... loadPosition() -- doOnLocationFail");
				 }
			 });
			 // The listener is registered before enableLocation, so no result can arrive without
			 // it.
			 locationbase.enableLocation();
		 }
		 
 }
	 
	 /**
	  * Fake bold draws heavier strokes on the current typeface without switching fonts; null views
	  * are ignored.
	  */
	 public static void setTextBold(TextView textView){
		 if(textView != null){
			 textView.getPaint().setFakeBoldText(true);
		 }
	 }
	 
	 /**
	  * 给tv里面指定的文字添加点击监听
	  * @param tv
	  * @param start
	  * @param end
	  * @param listener
	  */
	public static void addHyperlinks(TextView tv, int start, int end, int color, View.OnClickListener listener){
        // start and end index into the trimmed text, so leading spaces in the view shift
        // positions. end must not exceed the trimmed length, or setSpan throws.
        String text = tv.getText().toString().trim();
        SpannableString sp = new SpannableString(text);
        // IntentSpan wraps the listener, and the color span over the same range recolors that
        // text.
        sp.setSpan(new IntentSpan(listener), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        sp.setSpan(colorSpan, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The text is rebuilt from a plain String, so spans set by an earlier call are dropped and
        // only one range is linked per call.
        tv.setText(sp);
        // LinkMovementMethod routes touches on the text to the clickable spans under them.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * 给tv里面指定的文字添加点击监听
	 * @param tv
	 * @param start
	 * @param end
	 * @param listener
	 */
	public static void addHyperlinks(TextView tv, int start, int end, View.OnClickListener listener){
		// Keeps the link in the view's current text color; a null view is skipped.
		if(tv != null){
			addHyperlinks(tv, start, end, tv.getCurrentTextColor(), listener);
		}
	}
	
	/**
	 * 保存登陆信息
	 */
	public static boolean saveUserInfo(Context context, LoginBean loginBean) {
		// Writes a LoginBean into login_info and returns commit's result, or false for a null
		// bean. getUserInfo must not return null. The level and address blocks are skipped when
		// those beans are absent, which leaves earlier values in place.
		boolean flag = false;
		if(loginBean != null){
			SharedPreferences share = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
			
			UserInfoBean userInfoBean = loginBean.getUserInfo();
			UserLevelDetailBean levelDetailBean = userInfoBean.getUserLevelDetail();
			DetailAddressBean addressBean = userInfoBean.getDetailAddress();
			SharedPreferences.Editor editor = share.edit();
			editor.putString("user_id", loginBean.getUserid());
			editor.putString("ticket", loginBean.getTicket());
			editor.putString("true_name", userInfoBean.getUserNikeName());
			editor.putString("phone", userInfoBean.getPhone());
			editor.putString("email", userInfoBean.getEmail());
			editor.putString("usr_img", userInfoBean.getUsrImg());
			editor.putString("rank", userInfoBean.getCreditNum());
			editor.putString("user_name", loginBean.getUser_name());
			// encrypt_value is the hex string that getPwd later decrypts.
			editor.putString("encrypt_value", loginBean.getEncrypt_value());
			editor.putString("server_addr", loginBean.getServer());
			editor.putString("declaration", userInfoBean.getDeclaration());
			editor.putString("user_login_type", loginBean.getLoginType());
			
			if(levelDetailBean != null){
				editor.putString("user_level", levelDetailBean.getLevel());
				editor.putString("user_level_name", levelDetailBean.getLevelName());
				editor.putString("user_level_begin", levelDetailBean.getIntervalBeg());
				editor.putString("user_level_end", levelDetailBean.getIntervalEnd());
			}			
			
			editor.putString("user_real_name", userInfoBean.getRealName());
			// Stored as a string because getUserInfo reads it with getString and parses it.
			editor.putString("user_is_binded", userInfoBean.getIsBinded()+"");
			editor.putString("user_invite_code", userInfoBean.getInviteCode());
			editor.putBoolean("user_has_writed_code", userInfoBean.isHasWritedCode());
			editor.putInt("user_reputation", userInfoBean.getReputation());
			
			if(addressBean != null){
				editor.putString("cityId", addressBean.getCityId());
				editor.putString("cityName", addressBean.getCityName());
				editor.putString("provinceId", addressBean.getProvinceId());
				editor.putString("provinceName", addressBean.getProvinceName());
				editor.putString("detailAddress", addressBean.getAddress());
			}
			
			flag = editor.commit();
		}
		return flag;
	}
	
	/**
	 * Opens the system location settings, and falls back to the general settings screen when no
	 * activity handles that action; if that also fails, nothing happens.
	 */
	public static void goOpenLocateServer(final Context context) {
		final Intent intent = new Intent();
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			// 没有定位设置页面时打开系统设置
			intent.setAction(Settings.ACTION_SETTINGS);
			try {
				context.startActivity(intent);
			
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * 复制文本到剪贴板
	 * @param context
	 * @param text 要复制的文本
	 */
	public static void copy2Clipboard(Context context, String text) {
		// Empty text is ignored. Uses the older android.text.ClipboardManager, which holds plain
		// text only.
		if (!TextUtils.isEmpty(text)) {
			ClipboardManager cbm = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cbm.setText(text);
		}
	}
	
	/**
	 * Starts the Baidu push service with the api_key from the app's meta-data. Any exception is
	 * logged, so a missing key or push failure does not reach the caller.
	 */
	public static void startPushService(Context context) {
		try {
			PushManager.startWork(context, 0,
					CommUtil.getMetaValue(context, "api_key"));
		} catch (Exception e) {
			Log.e("startPushService ... Exception: " + e);
		}
	}
	
	/**
	 * Counters go to the separate user_data file, which LoginOut does not clear; the bean must not
	 * be null. user_reputation is also kept in login_info by saveUserInfo, so the two stored
	 * values can differ.
	 */
	public static boolean saveUserData(Context context, UserDataBean userDataBean){
		boolean flag = false;
		SharedPreferences share = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);	
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("user_points", userDataBean.getPoints());
		editor.putInt("user_flowers", userDataBean.getFlowers());
		editor.putInt("user_beans", userDataBean.getBeans());
		editor.putInt("user_share_num", userDataBean.getShareNum());
		editor.putInt("user_help_num", userDataBean.getHelpNum());
		editor.putInt("user_apply_num", userDataBean.getApplyNum());
		editor.putInt("user_attention_num", userDataBean.getAttentionNum());
		editor.putInt("user_draft_num", userDataBean.getDraftNum());
		editor.putInt("user_reputation", userDataBean.getReputation());
		editor.putInt("user_popularity", userDataBean.getPopularity());
		editor.putInt("user_contribution", userDataBean.getContribution());
		editor.putInt("user_active", userDataBean.getActive());
		editor.putInt("user_influence", userDataBean.getInfluence());
		editor.putBoolean("user_avoidaudit", userDataBean.isAvoidAudit());
		editor.putString("login_type", userDataBean.getLoginType());
		flag = editor.commit();
		return flag;
	}
	
	/**
	 * Missing keys read as 0, false or an empty string, so a file that was never saved gives an
	 * all-zero bean.
	 */
	public static UserDataBean getUserDataBean(Context context){
		SharedPreferences share = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
		UserDataBean bean = new UserDataBean();
		bean.setPoints(share.getInt("user_points", 0));
		bean.setFlowers(share.getInt("user_flowers", 0));
		bean.setBeans(share.getInt("user_beans", 0));
		bean.setShareNum(share.getInt("user_share_num", 0));
		bean.setHelpNum(share.getInt("user_help_num", 0));
		bean.setApplyNum(share.getInt("user_apply_num", 0));
		bean.setAttentionNum(share.getInt("user_attention_num", 0));
		bean.setDraftNum(share.getInt("user_draft_num", 0));
		bean.setReputation(share.getInt("user_reputation", 0));
		bean.setPopularity(share.getInt("user_popularity", 0));
		bean.setContribution(share.getInt("user_contribution", 0));
		bean.setActive(share.getInt("user_active", 0));
		bean.setInfluence(share.getInt("user_influence", 0));
		bean.setAvoidAudit(share.getBoolean("user_avoidaudit", false));
		bean.setLoginType(share.getString("login_type", ""));
		return bean;
		}
	/**
	 * 信用点视图，根据信用点设置视图
	 * @param context
	 * @param mLinearLayout
	 * @param mReputationLabelView
	 * @param mReputationView
	 * @param mReputation
	 */
	public static void showReputationView(Context context, LinearLayout mLinearLayout,
			TextView mReputationLabelView, TextView mReputationView, int mReputation){
		mReputationView.setText(mReputation+"");
		// Picks one of five backgrounds and one color for both labels from the score: 90 and up,
		// 80 to 89, 60 to 79, 50 to 59, and below 50. Example: 85 gets credit_point_4 and #ffcd00,
		// 50 gets credit_point_2.
		if(mReputation >= 90){
			mLinearLayout.setBackgroundResource(R.drawable.credit_point_5);
			mReputationView.setTextColor(Color.parseColor("#86a829"));
			mReputationLabelView.setTextColor(Color.parseColor("#86a829"));
		}else if(mReputation >= 80){
			mLinearLayout.setBackgroundResource(R.drawable.credit_point_4);
			mReputationView.setTextColor(Color.parseColor("#ffcd00"));
			mReputationLabelView.setTextColor(Color.parseColor("#ffcd00"));
		}else if(mReputation >= 60){
			mLinearLayout.setBackgroundResource(R.drawable.credit_point_3);
			mReputationView.setTextColor(Color.parseColor("#ea8b9c"));
			mReputationLabelView.setTextColor(Color.parseColor("#ea8b9c"));
		}else if(mReputation >= 50){
			mLinearLayout.setBackgroundResource(R.drawable.credit_point_2);
			mReputationView.setTextColor(Color.parseColor("#c62c2c"));
			mReputationLabelView.setTextColor(Color.parseColor("#c62c2c"));
		}else{
			mLinearLayout.setBackgroundResource(R.drawable.credit_point_1);
			mReputationView.setTextColor(Color.parseColor("#8112a2"));
			mReputationLabelView.setTextColor(Color.parseColor("#8112a2"));
		}
	}
	
	/**
	 * 加载圆角头像
	 * @param usr_img
	 * @param imgView
	 */
	public static void loadUserIconRound(String usr_img,ImageView imgView){
		// This and the image helpers below forward to MyApplication.pictureHandler, which must be
		// set before any of them is called.
		MyApplication.pictureHandler.loadUserIconRounded(usr_img, imgView);
	}
	
	public static void loadUserIconRound(String usr_img,ImageView imgView, int defaultImg){
		MyApplication.pictureHandler.loadUserIconRounded(usr_img, imgView, defaultImg);
	}
	
	/**
	 * 加载带圆角
	 */
	public static void loadIconCorner(String imgUrl,ImageView imgView, int cornerRadius, int defaultImg){
		MyApplication.pictureHandler.loadImageCorner(imgUrl, imgView,cornerRadius, defaultImg);
	}
	
	/**
	 * 加载方形头像
	 * @param usr_img
	 * @param imgView
	 */
	public static void loadUserIconSquare(String usr_img,ImageView imgView){
		MyApplication.pictureHandler.loadUserIconSquare(usr_img, imgView);
	}	
	
	public static void loadUserIconRoundedCorner(String usr_img,ImageView imgView, int cornerRadiusPixels){
		MyApplication.pictureHandler.loadUserIconRoundedCorners(usr_img, imgView,cornerRadiusPixels);
	}	
	
	public static void loadGoodsImage(String imgUrl,ImageView imgView, View loadingView){	
		try{
			// Handler exceptions are printed and swallowed; loadingView may be null, as the
			// overload below passes.
			MyApplication.pictureHandler.loadGoodsImageSquare(imgUrl, imgView, loadingView);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void loadGoodsImage(String imgUrl,ImageView imgView){	
		try{
			MyApplication.pictureHandler.loadGoodsImageSquare(imgUrl, imgView, null);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 1、kds上面有一种新的链接格式，url/b_xxx.jpg。
	 * 这种值比较大， 在列表页不要用
	 * 2，以前的格式是url/i_xxx.jpg，是w_xxx.jpg的压缩图，在列表页使用，
	 * 3，w_xxxjpg是最原始的原图，比较大，在详情页使用

	 */
	public static String parseImageUrl_BIG(final String imgUrl) {
		// Rewrites the file name after the last / to its b_ form: i_x.jpg becomes b_x.jpg, b_x.jpg
		// stays, and any other name gets b_ in front, so w_x.jpg becomes b_w_x.jpg. Empty input is
		// returned as it is.
		String newImgUrl = imgUrl;
		if(!TextUtils.isEmpty(imgUrl)) {
			try {
				// Without a /, lastIndexOf gives -1, so endIndex is 0 and the whole string is
				// taken as the file name; the same holds in the two methods below.
				int endIndex = imgUrl.lastIndexOf("/")+1;
				String imgHead = imgUrl.substring(0, endIndex);
				String imgEnd = imgUrl.substring(endIndex);
				// A file name shorter than two characters makes substring throw, and the catch
				// then returns the URL unchanged.
				String tou = imgEnd.substring(0, 2);
				if ("i_".equals(tou)) {
					imgEnd = imgEnd.replaceFirst("i_", "b_");
				}
				else if (!"b_".equals(tou)) {
					imgEnd = "b_" + imgEnd;
				}
				StringBuffer imgUrlBuffer = new StringBuffer();
				imgUrlBuffer.append(imgHead);
				imgUrlBuffer.append(imgEnd);
				newImgUrl = imgUrlBuffer.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return newImgUrl;
	}
	
	/**
	 * 1、kds上面有一种新的链接格式，url/b_xxx.jpg。
	 * 这种值比较大， 在列表页不要用
	 * 2，以前的格式是url/i_xxx.jpg，是w_xxx.jpg的压缩图，在列表页使用，
	 * 3，w_xxxjpg是最原始的原图，比较大，在详情页使用

	 */
	public static String parseImageUrl_RAW(final String imgUrl) {
		// Same rewrite as parseImageUrl_BIG but toward w_: i_x.jpg becomes w_x.jpg, w_x.jpg stays,
		// and b_x.jpg becomes w_b_x.jpg.
		String newImgUrl = imgUrl;
		if(!TextUtils.isEmpty(imgUrl)) {
			try {
				int endIndex = imgUrl.lastIndexOf("/")+1;
				String imgHead = imgUrl.substring(0, endIndex);
				String imgEnd = imgUrl.substring(endIndex);
				String tou = imgEnd.substring(0, 2);
				if ("i_".equals(tou)) {
					imgEnd = imgEnd.replaceFirst("i_", "w_");
				}
				else if (!"w_".equals(tou)) {
					imgEnd = "w_" + imgEnd;
				}
				StringBuffer imgUrlBuffer = new StringBuffer();
				imgUrlBuffer.append(imgHead);
				imgUrlBuffer.append(imgEnd);
				newImgUrl = imgUrlBuffer.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return newImgUrl;
	}
	
	/**
	 * The list-size variant of an image url, url/i_xxx.jpg (see parseImageUrl_BIG).
	 */
	public static String parseImageUrl_Small(final String imgUrl) {
		// Unlike the two methods above, both b_ and w_ are swapped here: b_x.jpg and w_x.jpg
		// become i_x.jpg, i_ names stay, and any other name gets i_ in front. Short names and
		// empty input come back unchanged.
		String newImgUrl = imgUrl;
		if(!TextUtils.isEmpty(imgUrl)) {
			try {
				int endIndex = imgUrl.lastIndexOf("/")+1;
				String imgHead = imgUrl.substring(0, endIndex);
				String imgEnd = imgUrl.substring(endIndex);
				String tou = imgEnd.substring(0, 2);
				if ("b_".equals(tou) || "w_".equals(tou)) {
					imgEnd = "i_" + imgEnd.substring(2);
				}
				else if (!"i_".equals(tou)) {
					imgEnd = "i_" + imgEnd;
				}
				newImgUrl = imgHead + imgEnd;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return newImgUrl;
	}
	
	public static void loadCustomImage(String imgUrl,ImageView imgView, int defaultImg){
		// defaultImg is shown for an empty URL and when loading fails. resetViewBeforeLoading
		// clears the view first so it does not show an old image, and results are cached in memory
		// and on disc.
		DisplayImageOptions options=new DisplayImageOptions.Builder()
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).resetViewBeforeLoading()
				.cacheInMemory().cacheOnDisc().build();
		MyApplication.pictureHandler.loadCustomStyleImage(imgUrl, imgView, options);
	}
	
	/**
	 * The flag is keyed by the current user id, so each account on the device keeps its own
	 * choice; an unset flag reads as false.
	 */
	public static boolean isNextNoTipForShareToOthers(Context context) {
		final SharedPreferences noTipPrefs = 
				context.getSharedPreferences("next_no_tip_for_share_to_others", 
						Context.MODE_PRIVATE);
		return noTipPrefs.getBoolean(getUserId(context), false);
	}
	
	/**
	 * Setter overload of the same name; it stores flag under the current user id.
	 */
	public static void isNextNoTipForShareToOthers(Context context, boolean flag) {
		final SharedPreferences noTipPrefs = 
				context.getSharedPreferences("next_no_tip_for_share_to_others", 
						Context.MODE_PRIVATE);

		SharedPreferences.Editor editer = noTipPrefs.edit();
		editer.putBoolean(getUserId(context), flag);
		editer.commit();
	}
	
	/**
	 * 获取常量bean
	 * @param context
	 * @return
	 */
	public static ConstantForCreditPointBean getConstantForCreditPointBean(Context context){
		// Every value reads as 0 until saveConstantForCreditPointBean has run.
		ConstantForCreditPointBean bean = new ConstantForCreditPointBean();
		SharedPreferences share = context.getSharedPreferences("constant_for_credit_point", Context.MODE_PRIVATE);
		bean.setLimitApplyTimes(share.getInt("limitApplyTimes", 0));
		bean.setLowRP(share.getInt("lowRP", 0));
		bean.setBeanForRPTooLow(share.getInt("beanForRPTooLow", 0));
		bean.setLowRPCannotLE(share.getInt("lowRPCannotLE", 0));
		bean.setMaxApplyOneDay(share.getInt("maxApplyOneDay", 0));
		bean.setBeanForMaxApply(share.getInt("beanForMaxApply", 0));
		return bean;
	}
	
	/**
	 * Overwrites all six values in constant_for_credit_point; bean must not be null.
	 */
	public static void saveConstantForCreditPointBean(Context context, ConstantForCreditPointBean bean){
		SharedPreferences share = context.getSharedPreferences("constant_for_credit_point", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putInt("limitApplyTimes", bean.getLimitApplyTimes());
		editor.putInt("lowRP", bean.getLowRP());
		editor.putInt("beanForRPTooLow", bean.getBeanForRPTooLow());
		editor.putInt("lowRPCannotLE", bean.getLowRPCannotLE());
		editor.putInt("maxApplyOneDay", bean.getMaxApplyOneDay());
		editor.putInt("beanForMaxApply", bean.getBeanForMaxApply());
		editor.commit();
	}
	
	/**
	 * 功能引导页面
	 * @param context
	 * @return
	 */
	public static boolean isNeedShowFunctionGuide(final Context context) {
		// Same once-per-version check as isNeedGuide, but kept in the function_guide file, so the
		// two guides are tracked separately.
		boolean isNeednewVer = false;
		String currentVer;
		SharedPreferences preferences = context.getSharedPreferences(
				"function_guide", Context.MODE_PRIVATE);
		currentVer = GetPhoneState.getApplicationVersion(context);
		isNeednewVer = preferences.getBoolean(currentVer, true);
		if (isNeednewVer) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(currentVer, !isNeednewVer);
			editor.commit();
		}
		return isNeednewVer;
	}
	
    /**
     * 检查手机上是否安装了指定的软件
     * @param context 包上下文
     * @param packageName：应用包名
     * @return boolean
     */
	public static boolean isAPPInstalled(Context context, String packageName){
        // Scans every installed package and compares names ignoring case; a null context or a null
        // or empty package name returns false.
        boolean installed =false;
        if(context == null || packageName == null || "".equals(packageName)){
        	return installed;
        }
        PackageManager pm = context.getPackageManager();
        // Flag 0 lists the packages without extra detail such as activities or permissions.
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
			PackageInfo packageInfo = pinfo.get(i);
			if(packageInfo.packageName.equalsIgnoreCase(packageName)){
				installed = true;
				break;
			}
		}
        return installed;
    }
	
	/**
	 * 如果所需的app已经安装，则跳过去
	 * @param context
	 * @param packageName
	 * @param activityName
	 */
	public static void checkAndSetupAPP(Context context, String packageName, String activityName){
		// Launches activityName inside packageName through an explicit ComponentName when the
		// package is found, and shows a not-installed toast otherwise. startActivity throws if
		// that activity does not exist or is not exported.
		boolean iSInstalled = isAPPInstalled(context, packageName);
		if(iSInstalled){
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName cn = new ComponentName(packageName, activityName);
			intent.setComponent(cn);
			context.startActivity(intent);
		}else{
			CommUtil.showToast(context, "应用未安装，请先下载吧~~");
		}
	}

}
