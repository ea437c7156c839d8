/*
 * Read-only. count is text, so parse it before adding counts, otherwise "2" + "3" gives "23".
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 获取分享豆的方式及数量
 */
public class WayAndCountBean implements Serializable {
	private static final long serialVersionUID = 4186086359L;
	private String type;
	private String way;
	private String count;

	public String getType() {
		return type;
	}

	public String getWay() {
		return way;
	}

	public String getCount() {
		return count;
	}
}
