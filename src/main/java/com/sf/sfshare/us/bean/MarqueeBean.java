/*
 * Marquee item of type, content and waybill strings, exposed only through getters and never set
 * inside the class.
 */
package com.sf.sfshare.us.bean;

import java.io.Serializable;

/**
 * 跑马灯消息
 */
public class MarqueeBean implements Serializable {
	private static final long serialVersionUID = 301584608L;
	private String type;
	private String content;
	private String waybill;

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getWaybill() {
		return waybill;
	}
}
