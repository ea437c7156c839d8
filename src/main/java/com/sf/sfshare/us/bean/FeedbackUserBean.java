/*
 * Feedback author's id, nickname, image string and UserLevelDetailBean, all read-only. Serializing
 * an instance also writes the level bean, which fails with NotSerializableException unless that
 * class is Serializable.
 */
package com.sf.sfshare.us.bean;

import com.sf.sfshare.bean.UserLevelDetailBean;
import java.io.Serializable;

/**
 * 反馈人的信息
 */
public class FeedbackUserBean implements Serializable {
	private static final long serialVersionUID = 2235502291L;
	private String userId;
	private String nickName;
	private String img;
	private UserLevelDetailBean userLevelDetail;

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getImg() {
		return img;
	}

	public UserLevelDetailBean getUserLevelDetail() {
		return userLevelDetail;
	}
}
