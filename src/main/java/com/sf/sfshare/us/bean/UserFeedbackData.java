/*
 * Result type that UserFeedbackParse fills through Gson once the response flag equals 1.
 */
package com.sf.sfshare.us.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

/**
 * 用户反馈
 *
 */
public class UserFeedbackData extends ResultData {
	
	/**
	 * Unlike the list results, "res" here is a single object that holds both the feedback list and
	 * the marquee list.
	 */
	@SerializedName("res")
	private UserFeedbackWithMarqueeBean userFeedbackWithMarqueeBean;

	public UserFeedbackWithMarqueeBean getUserFeedbackWithMarqueeBean() {
		return userFeedbackWithMarqueeBean;
	}

	public void setUserFeedbackWithMarqueeBean(
			UserFeedbackWithMarqueeBean userFeedbackWithMarqueeBean) {
		this.userFeedbackWithMarqueeBean = userFeedbackWithMarqueeBean;
	}

}
