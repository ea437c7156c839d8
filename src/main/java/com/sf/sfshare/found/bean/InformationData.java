/*
 * List entry with id, title, type, state, content, update time, images and an optional
 * ExtraInfoInACT, exposed through getters only and never set inside the class.
 */
package com.sf.sfshare.found.bean;

import java.io.Serializable;

/**
 * 资讯列表项
 */
public class InformationData implements Serializable {
	private static final long serialVersionUID = 273804941L;
	private String id;
	private String title;
	private String _type;
	private String state;
	private String content;
	private String updateTm;
	/**
	 * getImgs returns this array itself, not a copy, so edits by a caller change the entry.
	 */
	private String[] imgs;
	private ExtraInfoInACT extraInfoInACT;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String get_type() {
		return _type;
	}

	public String getState() {
		return state;
	}

	public String getContent() {
		return content;
	}

	public String getUpdateTm() {
		return updateTm;
	}

	public String[] getImgs() {
		return imgs;
	}

	public ExtraInfoInACT getExtraInfoInACT() {
		return extraInfoInACT;
	}
}
