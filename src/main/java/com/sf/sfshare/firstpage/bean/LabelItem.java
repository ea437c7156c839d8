/*
 * Serializable tag with a name and a system flag; the flag has only a setter here, so this class
 * never reads it.
 */
package com.sf.sfshare.firstpage.bean;

import java.io.Serializable;

/**
 * 首页标签
 */
public class LabelItem implements Serializable {
	private static final long serialVersionUID = 1150545954L;
	private String name;
	private boolean systemCustom;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSystemCustom(boolean systemCustom) {
		this.systemCustom = systemCustom;
	}
}
