/*
 * Holds four activity strings (time, location, type, host) with getters only; nothing in the class
 * sets them, so each getter returns null until the fields are filled from outside.
 */
package com.sf.sfshare.found.bean;

import java.io.Serializable;

/**
 * 活动类资讯的附加信息
 */
public class ExtraInfoInACT implements Serializable {
	private static final long serialVersionUID = 125984493L;
	private String activityTime;
	private String activityLocation;
	private String activityType;
	private String activityHost;

	public String getActivityTime() {
		return activityTime;
	}

	public String getActivityLocation() {
		return activityLocation;
	}

	public String getActivityType() {
		return activityType;
	}

	public String getActivityHost() {
		return activityHost;
	}
}
