package com.sf.sfshare.chat.bean;

import java.io.Serializable;

/**
 * Unread counters for the social screen, one per message kind, passed around as a Serializable.
 */
public class SocialStatusInfo implements Serializable {
	/**
	 * Kept fixed so stored or passed copies still deserialize while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Type keys for each counter below: chat, circle, letter and friend.
	 */
	public static final String MSG_TYPE_CHAT = "chat" ;
	public static final String MSG_TYPE_CIRCLE = "circle" ;
	
	public static final String MSG_TYPE_LETTER="letter";
	public static final String MSG_TYPE_FRIEND="friend";
	/**
	 * Set on its own; nothing here keeps it equal to the sum of the other counts.
	 */
	private int newNoticeSumCount;
	
	private int newMsgCount;
	
	private int newCircleCount;
	private int newFriendCount;
	private int newLetterCount;
	
	
	/**
	 * @return the newNoticeSumCount
	 */
	public int getNewNoticeSumCount() {
		return newNoticeSumCount;
	}
	/**
	 * @param newNoticeSumCount the newNoticeSumCount to set
	 */
	public void setNewNoticeSumCount(int newNoticeSumCount) {
		this.newNoticeSumCount = newNoticeSumCount;
	}
	/**
	 * @return the newMsgCount
	 */
	public int getNewMsgCount() {
		return newMsgCount;
	}
	/**
	 * @param newMsgCount the newMsgCount to set
	 */
	public void setNewMsgCount(int newMsgCount) {
		this.newMsgCount = newMsgCount;
	}
	/**
	 * @return the newCircleCount
	 */
	public int getNewCircleCount() {
		return newCircleCount;
	}
	/**
	 * @param newCircleCount the newCircleCount to set
	 */
	public void setNewCircleCount(int newCircleCount) {
		this.newCircleCount = newCircleCount;
	}
	/**
	 * @return the newFriendCount
	 */
	public int getNewFriendCount() {
		return newFriendCount;
	}
	/**
	 * @param newFriendCount the newFriendCount to set
	 */
	public void setNewFriendCount(int newFriendCount) {
		this.newFriendCount = newFriendCount;
	}
	/**
	 * @return the newLetterCount
	 */
	public int getNewLetterCount() {
		return newLetterCount;
	}
	/**
	 * @param newLetterCount the newLetterCount to set
	 */
	public void setNewLetterCount(int newLetterCount) {
		this.newLetterCount = newLetterCount;
	}
	
	
	
	
}
