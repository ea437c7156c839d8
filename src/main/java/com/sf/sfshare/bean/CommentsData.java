/*
 * Holds one comment in the share circle: the author's real name, image and the comment text.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 分享圈中的一条评论
 */
public class CommentsData implements Serializable {
	private static final long serialVersionUID = 418448965L;
	/**
	 * Field names match the keys of the incoming data, hence the underscores.
	 */
	private String true_name;
	private String usr_img;
	private String content;

	public String getTrue_name() {
		return true_name;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}

	public String getUsr_img() {
		return usr_img;
	}

	public void setUsr_img(String usr_img) {
		this.usr_img = usr_img;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
