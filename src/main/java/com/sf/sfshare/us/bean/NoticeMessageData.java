/*
 * Result type that NoticeMessageParse fills through Gson, and only after the response flag has
 * been checked as 1.
 */
package com.sf.sfshare.us.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

/**
 * 通知消息列表返回
 *
 */
public class NoticeMessageData extends ResultData {
	
	/**
	 * Gson maps the "res" array here, and each element becomes a NoticeMessageBean, which declares
	 * no fields to hold data.
	 */
	@SerializedName("res")
	private ArrayList<NoticeMessageBean> noticeMessageBeanList;

	public ArrayList<NoticeMessageBean> getNoticeMessageBeanList() {
		return noticeMessageBeanList;
	}

	public void setNoticeMessageBeanList(
			ArrayList<NoticeMessageBean> noticeMessageBeanList) {
		this.noticeMessageBeanList = noticeMessageBeanList;
	}

}
