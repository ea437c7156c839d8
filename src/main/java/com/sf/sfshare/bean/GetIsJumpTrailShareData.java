/*
 * Carries one response value. The JSON object under key "sc" is parsed by Gson into a
 * string-to-string map; it is null when the key is absent.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.HashMap;

/**
 * 是否可以跳转到免单分享页面
 */
public class GetIsJumpTrailShareData extends ResultData {
	/**
	 * Both keys and values stay strings; callers parse any numbers or flags themselves.
	 */
	@SerializedName("sc")
	private HashMap<String, String> getIsJumpTrailShareMap;

	public HashMap<String, String> getGetIsJumpTrailShareMap() {
		return getIsJumpTrailShareMap;
	}

	public void setGetIsJumpTrailShareMap(HashMap<String, String> getIsJumpTrailShareMap) {
		this.getIsJumpTrailShareMap = getIsJumpTrailShareMap;
	}
}
