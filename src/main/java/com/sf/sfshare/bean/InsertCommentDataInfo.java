/*
 * Carries a comment's id, content and addressee name, plus item and location indexes. The content
 * and both indexes can be set after creation.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 插入评论时的位置和内容
 */
public class InsertCommentDataInfo implements Serializable {
	private static final long serialVersionUID = 1874017779L;
	private String id;
	private String content;
	private String toUserName;
	/**
	 * Both indexes default to 0 when never set.
	 */
	private int itemIndex;
	private int locationIndex;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getToUserName() {
		return toUserName;
	}

	public int getItemIndex() {
		return itemIndex;
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}

	public void setLocationIndex(int locationIndex) {
		this.locationIndex = locationIndex;
	}
}
