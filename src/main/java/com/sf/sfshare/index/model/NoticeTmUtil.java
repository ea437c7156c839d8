/*
 * Stores and reads string values under caller-given keys in a single private SharedPreferences
 * file; atMeTm and relateTm are the key names provided for this.
 */
package com.sf.sfshare.index.model;

import android.content.Context;
import android.content.SharedPreferences;

public class NoticeTmUtil {
	
	static final public String noticeTm_sp = "NoticeTmData";
	static final public String atMeTm = "atMeTm";
	static final public String relateTm = "relateTm";
	public static void saveNoticeTm(Context context,String param,String value){
		SharedPreferences share = context.getSharedPreferences(noticeTm_sp,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(param, value);
		editor.commit();
	}
	public static String getNoticeTm(Context context,String param){
		SharedPreferences share = context.getSharedPreferences(noticeTm_sp,
				Context.MODE_PRIVATE);
		// Returns an empty string, not null, when the key was never saved.
		return share.getString(param, "");
	}
}
