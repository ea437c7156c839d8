/*
 * Holds one reputation comment reply after Gson fills it from JSON. It extends ResultData so a
 * parser can hand it back directly. Each field maps to the JSON key named in its SerializedName
 * annotation.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

public class ReputationCommentListData extends ResultData{

	@SerializedName("participateNum")
	private int participateNum;
	
	@SerializedName("lowStarTimes")
	private int lowStarTimes;
	
	@SerializedName("registerTm")
	private String registerTm;
	
	/**
	 * The JSON key is myInfo, not the field name, so renaming this field or its accessors leaves
	 * parsing unchanged while editing the annotation does not.
	 */
	@SerializedName("myInfo")
	private ReputationCommentUserBean currentUserInfo;
	
	/**
	 * Filled from the starDetails array; it stays null when that key is absent from the reply.
	 */
	@SerializedName("starDetails")
	private ArrayList<ReputationCommentBean> reputationCommentBeanList;
	
	public int getParticipateNum() {
		return participateNum;
	}

	public void setParticipateNum(int participateNum) {
		this.participateNum = participateNum;
	}

	public int getLowStarTimes() {
		return lowStarTimes;
	}

	public void setLowStarTimes(int lowStarTimes) {
		this.lowStarTimes = lowStarTimes;
	}

	public String getRegisterTm() {
		return registerTm;
	}

	public void setRegisterTm(String registerTm) {
		this.registerTm = registerTm;
	}

	public ReputationCommentUserBean getCurrentUserInfo() {
		return currentUserInfo;
	}

	public void setCurrentUserInfo(ReputationCommentUserBean currentUserInfo) {
		this.currentUserInfo = currentUserInfo;
	}

	public ArrayList<ReputationCommentBean> getReputationCommentBeanList() {
		return reputationCommentBeanList;
	}

	public void setReputationCommentBeanList(
			ArrayList<ReputationCommentBean> reputationCommentBeanList) {
		this.reputationCommentBeanList = reputationCommentBeanList;
	}
}
