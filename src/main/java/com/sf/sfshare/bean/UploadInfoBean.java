/*
 * id is an int, so it reads 0 if no value was filled in; forwardInfo may be null.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

/**
 * 发布成功后返回的分享id及转发信息
 */
public class UploadInfoBean extends ResultData {
	private int id;
	private ForwardInfoBean forwardInfo;

	public int getId() {
		return id;
	}

	public ForwardInfoBean getForwardInfo() {
		return forwardInfo;
	}
}
