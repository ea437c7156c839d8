/*
 * Holds one comment on a share or wish: its id, the author's id, name and image, the text, the
 * time and the author's level detail. Every field but id has a setter.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 分享/心愿详情中的一条评论
 */
public class CommentDataBean implements Serializable {
	private static final long serialVersionUID = 3591449354L;
	private String id;
	private String userId;
	private String userName;
	private String userImage;
	private String content;
	private String createTm;
	/**
	 * Nested level details of the commenter; this may be null.
	 */
	private UserLevelDetailBean userLevelDetail;

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTm() {
		return createTm;
	}

	public void setCreateTm(String createTm) {
		this.createTm = createTm;
	}

	public UserLevelDetailBean getUserLevelDetail() {
		return userLevelDetail;
	}

	public void setUserLevelDetail(UserLevelDetailBean userLevelDetail) {
		this.userLevelDetail = userLevelDetail;
	}
}
