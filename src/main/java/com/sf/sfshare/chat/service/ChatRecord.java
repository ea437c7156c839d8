/*
 * Pairs a message id with a time in milliseconds. time is a primitive long, so it reads 0 until
 * setTime is called.
 */
package com.sf.sfshare.chat.service;

import java.io.Serializable;

/**
 * 待确认发送状态的消息：消息id和发送时间（毫秒）
 */
public class ChatRecord implements Serializable {
	private static final long serialVersionUID = 198638942L;
	private String messageId;
	private long time;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
