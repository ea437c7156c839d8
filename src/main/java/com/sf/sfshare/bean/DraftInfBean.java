/*
 * Mutable holder for one saved share draft: title, story, up to three photo paths, payment and
 * share type codes, a checked flag and a label. Every field has a getter and a setter, so callers
 * can build a draft field by field and read it back.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 草稿箱中的一条分享草稿
 */
public class DraftInfBean implements Serializable {
	/**
	 * Changing this value makes drafts serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 2756451192L;
	private int id;
	private String title;
	private String story;
	/**
	 * The three photo slots are separate fields, not a list, so this bean holds at most three
	 * photos, and unused slots stay null.
	 */
	private String photo_path1;
	private String photo_path2;
	private String photo_path3;
	private int pay_type;
	private int share_type;
	private boolean ischeck;
	private String share_label;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStory() {
		return story;
	}

	public void setStory(String story) {
		this.story = story;
	}

	public String getPhoto_path1() {
		return photo_path1;
	}

	public void setPhoto_path1(String photo_path1) {
		this.photo_path1 = photo_path1;
	}

	public String getPhoto_path2() {
		return photo_path2;
	}

	public void setPhoto_path2(String photo_path2) {
		this.photo_path2 = photo_path2;
	}

	public String getPhoto_path3() {
		return photo_path3;
	}

	public void setPhoto_path3(String photo_path3) {
		this.photo_path3 = photo_path3;
	}

	public int getPay_type() {
		return pay_type;
	}

	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}

	public int getShare_type() {
		return share_type;
	}

	public void setShare_type(int share_type) {
		this.share_type = share_type;
	}

	public boolean getIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	public String getShare_label() {
		return share_label;
	}

	public void setShare_label(String share_label) {
		this.share_label = share_label;
	}
}
