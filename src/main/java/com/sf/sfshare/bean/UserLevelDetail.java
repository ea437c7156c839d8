/*
 * Holds five level fields as Strings with plain getters and setters; UserInfoBean uses the
 * same-shaped UserLevelDetailBean, not this class.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 用户级别信息
 */
public class UserLevelDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Same field names as UserLevelDetailBean, but the two are unrelated types and neither can be
	 * assigned to the other.
	 */
	private String level;
	private String levelName;
	private String intervalBeg;
	private String intervalEnd;
	private String levelState;

	public String getIntervalBeg() {
		return intervalBeg;
	}

	public void setIntervalBeg(String intervalBeg) {
		this.intervalBeg = intervalBeg;
	}

	public String getIntervalEnd() {
		return intervalEnd;
	}

	public void setIntervalEnd(String intervalEnd) {
		this.intervalEnd = intervalEnd;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}
	
	public String getLevelState() {
		return levelState;
	}

	public void setLevelState(String levelState) {
		this.levelState = levelState;
	}

	/**
	 * A static method that returns the constant 1L; it exposes the version id and reads no
	 * instance data.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
