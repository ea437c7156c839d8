/*
 * count and currUserRank are strings; parse them before comparing, since "10" sorts before "9" as
 * text.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

/**
 * 当前用户的排名
 */
public class UserCurrRankingBean extends ResultData {
	private String count;
	private String currUserRank;
	private String usr_img;

	public String getCount() {
		return count;
	}

	public String getCurrUserRank() {
		return currUserRank;
	}

	public String getUsr_img() {
		return usr_img;
	}
}
