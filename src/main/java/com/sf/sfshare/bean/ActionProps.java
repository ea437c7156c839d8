/*
 * Holds a prop earned by an action, with its code and number, all stored as strings.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 行为获得的道具
 */
public class ActionProps implements Serializable {
	private static final long serialVersionUID = 1585074002L;
	private String prop;
	private String code;
	/**
	 * Kept as a string, so callers must parse it to count.
	 */
	private String num;

	public String getProp() {
		return prop;
	}

	public String getCode() {
		return code;
	}

	public String getNum() {
		return num;
	}
}
