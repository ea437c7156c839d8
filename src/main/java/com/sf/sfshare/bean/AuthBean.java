/*
 * Result of a verification-code request, returned through the ResultData request callbacks.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

/**
 * 验证码请求结果
 */
public class AuthBean extends ResultData {
	private String encrypt;
	private String message;

	public String getEncrypt() {
		return encrypt;
	}

	public String getMessage() {
		return message;
	}
}
