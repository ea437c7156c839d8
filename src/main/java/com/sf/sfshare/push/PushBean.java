/*
 * Bind response reduced to one nested value: getResponse_params().getUser_id() gives the user id,
 * and throws NullPointerException when response_params is null.
 */
package com.sf.sfshare.push;

import java.io.Serializable;

/**
 * 推送绑定结果
 */
public class PushBean implements Serializable {
	private static final long serialVersionUID = 571585052L;
	private ResponseParams response_params;

	public ResponseParams getResponse_params() {
		return response_params;
	}

	/**
	 * 绑定返回的参数
	 */
	public static class ResponseParams implements Serializable {
		private static final long serialVersionUID = 3914431346L;
		private String user_id;

		public String getUser_id() {
			return user_id;
		}
	}
}
