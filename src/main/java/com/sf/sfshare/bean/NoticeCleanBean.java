/*
 * Result of clearing notices that adds only a message string.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

/**
 * 清除通知的结果
 */
public class NoticeCleanBean extends ResultData {
	private String msg;

	public String getMsg() {
		return msg;
	}
}
