/*
 * Mutable holder for one chat message, with a setter for every field so a message can be built and
 * updated step by step.
 */
package com.sf.sfshare.chat.bean;

import java.io.Serializable;

/**
 * 一条聊天消息
 */
public class ChatInfo implements Serializable {
	private static final long serialVersionUID = 4166075235L;
	private String messageId;
	private String message;
	private String sender;
	private String receiver;
	private String time;
	private String timeInfo;
	private String sendStatus;
	/**
	 * sendCount and messageType are ints, so they read 0 until set.
	 */
	private int sendCount;
	private int messageType;
	/**
	 * Typed as Object, so serializing a ChatInfo succeeds only if data is null or itself
	 * Serializable; otherwise writing throws NotSerializableException.
	 */
	private Object data;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTimeInfo() {
		return timeInfo;
	}

	public void setTimeInfo(String timeInfo) {
		this.timeInfo = timeInfo;
	}

	public String getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(String sendStatus) {
		this.sendStatus = sendStatus;
	}

	public int getSendCount() {
		return sendCount;
	}

	public void setSendCount(int sendCount) {
		this.sendCount = sendCount;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
