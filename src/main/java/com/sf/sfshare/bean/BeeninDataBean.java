/*
 * Result of a sign-in check, returned as ResultData.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

/**
 * 签到结果
 */
public class BeeninDataBean extends ResultData {
	/**
	 * Both values are strings; callers parse them.
	 */
	private String canSign;
	private String point;

	public String getCanSign() {
		return canSign;
	}

	public String getPoint() {
		return point;
	}
}
