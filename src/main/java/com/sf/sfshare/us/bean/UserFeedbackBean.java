/*
 * Feedback entry with id, type, title, content, time, comment count, image list and author, all
 * read-only and never set inside the class.
 */
package com.sf.sfshare.us.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户反馈
 */
public class UserFeedbackBean implements Serializable {
	private static final long serialVersionUID = 2231589883L;
	private String id;
	private String type;
	private String title;
	private String content;
	private String createTm;
	/**
	 * The count is held as a String, so it must be parsed before any arithmetic.
	 */
	private String commentNum;
	/**
	 * getImgList returns this list itself, so changes made by a caller alter the bean.
	 */
	private ArrayList<String> imgList;
	private FeedbackUserBean feedbackUserBean;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTm() {
		return createTm;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public ArrayList<String> getImgList() {
		return imgList;
	}

	public FeedbackUserBean getFeedbackUserBean() {
		return feedbackUserBean;
	}
}
