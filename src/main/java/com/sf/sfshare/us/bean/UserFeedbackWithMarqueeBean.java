/*
 * Payload found under "res" in UserFeedbackData, with two independent lists that Gson fills from
 * the "feedbacks" and "marquees" keys; either list stays null when its key is absent.
 */
package com.sf.sfshare.us.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户反馈及跑马灯
 *
 */
public class UserFeedbackWithMarqueeBean implements Serializable {
	/**
	 * A fixed serialization id keeps Java serialization compatible; changing it stops previously
	 * serialized instances from being read back.
	 */
	private static final long serialVersionUID = -635883393785102036L;

	@SerializedName("feedbacks")
	private ArrayList<UserFeedbackBean> userFeedbackBeanList;
	
	@SerializedName("marquees")
	private ArrayList<MarqueeBean> marqueeBeanList;

	public UserFeedbackWithMarqueeBean() {
		
	}

	
	public ArrayList<UserFeedbackBean> getUserFeedbackBeanList() {
		return userFeedbackBeanList;
	}

	public void setUserFeedbackBeanList(
			ArrayList<UserFeedbackBean> userFeedbackBeanList) {
		this.userFeedbackBeanList = userFeedbackBeanList;
	}

	public ArrayList<MarqueeBean> getMarqueeBeanList() {
		return marqueeBeanList;
	}

	public void setMarqueeBeanList(ArrayList<MarqueeBean> marqueeBeanList) {
		this.marqueeBeanList = marqueeBeanList;
	}


}
