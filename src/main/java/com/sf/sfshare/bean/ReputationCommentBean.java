/*
 * Reputation review with a time, text, an image list and the reviewer, whose JSON key userInfo
 * Gson binds to reputationCommentUserBean.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 信誉评价
 */
public class ReputationCommentBean implements Serializable {
	private static final long serialVersionUID = 1014055765L;
	private String createTm;
	private String content;
	/**
	 * Null rather than empty when no images are present.
	 */
	private ArrayList<String> imgs;
	@SerializedName("userInfo")
	private ReputationCommentUserBean reputationCommentUserBean;

	public String getCreateTm() {
		return createTm;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<String> getImgs() {
		return imgs;
	}

	public ReputationCommentUserBean getReputationCommentUserBean() {
		return reputationCommentUserBean;
	}
}
