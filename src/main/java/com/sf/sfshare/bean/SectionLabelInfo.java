/*
 * Section label with a name, code and type; the name and code can be set, while the type is
 * read-only.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 频道中的栏目标签
 */
public class SectionLabelInfo implements Serializable {
	private static final long serialVersionUID = 301094663L;
	private String name;
	private String code;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}
}
