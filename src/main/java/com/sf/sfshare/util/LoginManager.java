/*
 * Handles logout behind a confirmation dialog and starts the login screen. Choosing Cancel does
 * nothing. Confirming runs these steps in order: it clears the friend table on a background
 * thread, stops the service held by ServiceManager and posts the logout request with the user id
 * and ticket. It then clears local login state through ServiceUtil.LoginOut, calls the listener,
 * sends the logout broadcast and resets the load position status. login() only starts
 * UserLoginActivity.
 */
package com.sf.sfshare.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.UserLoginActivity;
import com.sf.sfshare.xmpp.ServiceManager;

import java.util.HashMap;

public class LoginManager
{


	public static void logout(final Activity activity, final RequestObject requestObject,final OnLogoutListen logoutlisten)
	{

		AlertDialog exitDialog = new AlertDialog.Builder(activity).setMessage(R.string.logoutHint)
				.setPositiveButton(R.string.logoutOK, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						//清除该账号所有好友信息
						clearDBData() ; 
						ServiceManager.getInstance(activity).stopService();	
						// The logout params are built here, before ServiceUtil.LoginOut runs, so
						// they read the user id and ticket as they stood before logout.
						doLogout(activity, requestObject);						
						ServiceUtil.LoginOut(activity) ; 
						// The listener is called directly, so logout needs a non-null
						// OnLogoutListen.
						logoutlisten.tologout();
					
						ServiceUtil.sendReceiver(activity, "com.sf.sfshare.logout");								
						AppConfig.saveLoadPositionStatus(activity, false);
					}
				}).setNegativeButton(R.string.cancel, null).create();
		exitDialog.show();

	}

	
	
	private static void clearDBData(){
		// The delete runs off the UI thread and is not waited for, so the later logout steps may
		// finish first; any error is only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {			
					String sql = "delete from tab_friend_list" ;
					SQLUtil.executeSQL(sql) ; 					
				} catch (Exception e) {
					e.printStackTrace() ; 
				}
			}
		}).start() ; 
	}
	
	
	private static void doLogout(final Activity activity, RequestObject requestObject) {
		DataRequestControl.getInstance().requestData(requestObject, "logoutRequest",
				"https://www.demo-portal.example/service/logout", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(activity,false),
				getLogoutParams(activity));
	}

	/**
	 * 退出服务器参数
	 */
	private static HashMap<String, String> getLogoutParams(Context activity) {
		// 退出服务器参数
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(activity));
		params.put("ticket", ServiceUtil.getTicket(activity));
		return params;
	}

    
	public interface OnLogoutListen{
		public void tologout();
	}
	
	
	public static void login(Context context){
		Intent intent=new Intent(context,UserLoginActivity.class);
		// NEW_TASK lets the login screen start from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
