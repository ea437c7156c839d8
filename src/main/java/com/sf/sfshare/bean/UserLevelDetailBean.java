/*
 * Holds the level values that UserInfoBean keeps in its userLevelDetail field, all as Strings.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

public class UserLevelDetailBean implements Serializable {
	/**
	 * Changing this id makes copies serialized under the old id unreadable.
	 */
	private static final long serialVersionUID = 3298904052135305371L;
	// 用户级别
	private String level;

	// 级别名称
	private String levelName;

	// 当前经验值
	private String intervalBeg;

	// 级别经验值上限
	private String intervalEnd;

	// 是否升级
	private String levelState;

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

	/**
	 * Strings compare as text, so "9" sorts after "10"; parse intervalBeg and intervalEnd before
	 * comparing them.
	 */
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

	public String getLevelState() {
		return levelState;
	}

	public void setLevelState(String levelState) {
		this.levelState = levelState;
	}

}
