package com.sf.sfshare.index.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chosen channel (key "channel_paramkey", the Channel as JSON) in the private
 * ChannelParamData file, so that it survives a restart of the app.
 */
public class ChannelParamUtil {

	static final public String channelParam_sp = "ChannelParamData";

	public static void saveValue(Context context, String param, String value) {
		SharedPreferences share = context.getSharedPreferences(channelParam_sp, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(param, value);
		editor.commit();
	}

	/** The saved value, or "" when the key was never saved. */
	public static String getValue(Context context, String param) {
		SharedPreferences share = context.getSharedPreferences(channelParam_sp, Context.MODE_PRIVATE);
		return share.getString(param, "");
	}
}
