/*
 * Private-message conversation record that extends UnreadMessagesInfo with a title, sender and
 * receiver ids and nicknames, and per-side unread markers, bound to JSON keys of the same names
 * through Gson. The sender, title and unread fields are writable; the receiver fields are
 * read-only.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 私信会话
 */
public class MessageBean extends UnreadMessagesInfo {
	private static final long serialVersionUID = 66503205L;
	@SerializedName("title")
	private String title;
	@SerializedName("senderUserId")
	private String senderUserId;
	@SerializedName("senderNickName")
	private String senderNickName;
	@SerializedName("receiverUserId")
	private String receiverUserId;
	@SerializedName("receiverNickName")
	private String receiverNickName;
	/**
	 * The unread markers are kept as raw strings, so callers must compare text rather than test a
	 * boolean.
	 */
	@SerializedName("toUserHasUnread")
	private String toUserHasUnread;
	@SerializedName("fromUserHasUnread")
	private String fromUserHasUnread;

	/**
	 * Writes the id field inherited from UnreadMessagesInfo, which this class does not redeclare.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public void setSenderUserId(String senderUserId) {
		this.senderUserId = senderUserId;
	}

	public String getSenderNickName() {
		return senderNickName;
	}

	public void setSenderNickName(String senderNickName) {
		this.senderNickName = senderNickName;
	}

	public String getReceiverUserId() {
		return receiverUserId;
	}

	public String getReceiverNickName() {
		return receiverNickName;
	}

	public String getToUserHasUnread() {
		return toUserHasUnread;
	}

	public void setToUserHasUnread(String toUserHasUnread) {
		this.toUserHasUnread = toUserHasUnread;
	}

	public String getFromUserHasUnread() {
		return fromUserHasUnread;
	}

	public void setFromUserHasUnread(String fromUserHasUnread) {
		this.fromUserHasUnread = fromUserHasUnread;
	}
}
