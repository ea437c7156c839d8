/*
 * Result type that FeedbackDetailParse fills through Gson; unlike its siblings it also declares
 * Serializable.
 */
package com.sf.sfshare.us.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;

/**
 * 用户反馈详情
 *
 */
public class UserFeedbackDetailData extends ResultData implements Serializable{
	
	/**
	 * The single feedback record comes from the "res" object and is null if that key is missing.
	 */
	@SerializedName("res")
	private UserFeedbackBean feedbackBean;

	public UserFeedbackBean getFeedbackBean() {
		return feedbackBean;
	}

	public void setFeedbackBean(UserFeedbackBean feedbackBean) {
		this.feedbackBean = feedbackBean;
	}

}
