/*
 * Response carrying the inherited ResultData fields plus one flg string, read through getFlg.
 */
package com.sf.sfshare.found.bean;

import com.sf.client.fmk.control.ResultData;

/**
 * 收藏结果
 */
public class CollectBean extends ResultData {
	private String flg;

	public String getFlg() {
		return flg;
	}
}
