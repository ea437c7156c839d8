/*
 * Channel share record: title, story, images and first image, creation time, type, section, count,
 * degree, city and approval reason. state and donationType are ints, while donationCount is text.
 * Only state has a setter, so it is the one field callers can change after parsing.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 频道分享的分享信息
 */
public class ShareInfo implements Serializable {
	private static final long serialVersionUID = 4141785856L;
	private String id;
	private String title;
	private String story;
	private int state;
	private ArrayList<String> imgs;
	/**
	 * firstImg is a separate field, not derived from imgs, so it can differ from imgs.get(0).
	 */
	private String firstImg;
	private String createTm;
	private String shareType;
	private String sectionName;
	private String donationCount;
	private int donationType;
	private String degree;
	private String cityName;
	private String approvaReason;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getStory() {
		return story;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public ArrayList<String> getImgs() {
		return imgs;
	}

	public String getFirstImg() {
		return firstImg;
	}

	public String getCreateTm() {
		return createTm;
	}

	public String getShareType() {
		return shareType;
	}

	public String getSectionName() {
		return sectionName;
	}

	public String getDonationCount() {
		return donationCount;
	}

	public int getDonationType() {
		return donationType;
	}

	public String getDegree() {
		return degree;
	}

	public String getCityName() {
		return cityName;
	}

	public String getApprovaReason() {
		return approvaReason;
	}
}
