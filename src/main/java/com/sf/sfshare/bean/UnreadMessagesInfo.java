/*
 * One conversation row: friend, unread count, last message and its time. The count, time and last
 * message have setters, so a row can be updated in place.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 与某好友的未读私信
 */
public class UnreadMessagesInfo implements Serializable {
	private static final long serialVersionUID = 1389602123L;
	/**
	 * Package-private, unlike the other fields, so classes in this package can read and write it
	 * directly. UnreadMessagesAdapter sends it as the subjectId extra.
	 */
	String id;
	private String friendUserId;
	private String friendNickName;
	/**
	 * Kept as text; UnreadMessagesAdapter hides the badge when it is null, empty or "0".
	 */
	private String unReadCount;
	private String latestMessageCreateAt;
	private String lastMsg;

	public String getId() {
		return id;
	}

	public String getFriendUserId() {
		return friendUserId;
	}

	public String getFriendNickName() {
		return friendNickName;
	}

	public String getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(String unReadCount) {
		this.unReadCount = unReadCount;
	}

	public void setLatestMessageCreateAt(String latestMessageCreateAt) {
		this.latestMessageCreateAt = latestMessageCreateAt;
	}

	public String getLatestMessageCreateAt() {
		return latestMessageCreateAt;
	}

	public String getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}
}
