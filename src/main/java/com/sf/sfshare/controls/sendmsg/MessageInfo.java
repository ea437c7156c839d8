/*
 * Carries one message to send: its text, the paths of attached pictures and the comment entry it
 * answers, stored and returned through plain getters and setters with no checks or copying.
 */
package com.sf.sfshare.controls.sendmsg;

import com.sf.sfshare.bean.ShareDetailCommentsInfo;

import java.util.ArrayList;

/**
 * 信息类
 * 
 * @ClassName: MessageInfo
 */
public class MessageInfo {
	/**
	 * 文本信息
	 */
	private String message;
	/**
	 * 图片路径
	 */
	private ArrayList<String> picPathList;

	/**
	 * The ShareDetailCommentsInfo of the comment this message answers.
	 */
	private ShareDetailCommentsInfo anwserUserInfo;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ArrayList<String> getPicPathList() {
		return picPathList;
	}

	public void setPicPathList(ArrayList<String> picPathList) {
		this.picPathList = picPathList;
	}

	public ShareDetailCommentsInfo getAnwserUserInfo() {
		return anwserUserInfo;
	}

	public void setAnwserUserInfo(ShareDetailCommentsInfo anwserUserInfo) {
		this.anwserUserInfo = anwserUserInfo;
	}

}
