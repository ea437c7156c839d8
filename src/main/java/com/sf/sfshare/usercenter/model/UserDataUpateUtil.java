/*
 * Tells listening receivers that user data changed by broadcasting the action
 * "user_center_info_update"; a receiver must filter on that exact string.
 */
package com.sf.sfshare.usercenter.model;

import android.content.Context;
import android.content.Intent;

public class UserDataUpateUtil {
	
	/**
	 *  用户数据更新时，发送广播
	 * @param context
	 */
	public static void sendBroadcast(Context context) {
		String update_mycenter_action = "user_center_info_update";
		Intent mycenterintent = new Intent();
		mycenterintent.setAction(update_mycenter_action);        
		context.sendBroadcast(mycenterintent);	 
	}

}
