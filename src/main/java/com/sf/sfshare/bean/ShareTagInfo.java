/*
 * Read-only share tag: a name and a flag kept as a string.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 分享标签
 */
public class ShareTagInfo implements Serializable {
	private static final long serialVersionUID = 4169468246L;
	private String tagName;
	private String flag;

	public String getTagName() {
		return tagName;
	}

	public String getFlag() {
		return flag;
	}
}
