/*
 * Holds a user's request, help-seeking and share totals with their success counts, plus an
 * unread-message count; Gson reads each from the snake_case key in its annotation.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

/**
 * 用户分享,申请数的总数
 */
public class UserInfoNumBean extends ResultData {
	//申请数
	@SerializedName("req_num")
	private  int  reqNum;
	//申请成功数
	@SerializedName("req_succ_num")
	private  int  reqSuccNum;
	
	//求助数
	@SerializedName("seek_num")
	private  int  seekNum;
	//求助成功数
	@SerializedName("seek_succ_num")
	private  int  seekSuccNum;
	
	//分享数
	@SerializedName("share_num")
	private  int  shareNum;
	//分享成功数
	@SerializedName("share_succ_num")
	private  int  shareSuccNum;
	//系统消息数
	@SerializedName("unred_msg_num")
	private  int  unredMsgNum;
	
	//tm
	@SerializedName("tm")
	private  long  tm;

	/**
	 * All counters are int, so a missing key reads as 0; no code here checks a success count
	 * against its total.
	 */
	public int getReqNum() {
		return reqNum;
	}

	public void setReqNum(int reqNum) {
		this.reqNum = reqNum;
	}

	public int getReqSuccNum() {
		return reqSuccNum;
	}

	public void setReqSuccNum(int reqSuccNum) {
		this.reqSuccNum = reqSuccNum;
	}

	public int getSeekNum() {
		return seekNum;
	}

	public void setSeekNum(int seekNum) {
		this.seekNum = seekNum;
	}

	public int getSeekSuccNum() {
		return seekSuccNum;
	}

	public void setSeekSuccNum(int seekSuccNum) {
		this.seekSuccNum = seekSuccNum;
	}

	public int getShareNum() {
		return shareNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}

	public int getShareSuccNum() {
		return shareSuccNum;
	}

	public void setShareSuccNum(int shareSuccNum) {
		this.shareSuccNum = shareSuccNum;
	}

	/**
	 * Backed by key unred_msg_num, spelled that way, so a key written unread_msg_num would not
	 * fill it.
	 */
	public int getUnredMsgNum() {
		return unredMsgNum;
	}

	public void setUnredMsgNum(int unredMsgNum) {
		this.unredMsgNum = unredMsgNum;
	}

	/**
	 * A long, unlike the int counters, so values beyond the int range fit.
	 */
	public long getTm() {
		return tm;
	}

	public void setTm(long tm) {
		this.tm = tm;
	}

	
}
