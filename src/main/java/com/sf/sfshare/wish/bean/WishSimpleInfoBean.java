/*
 * Wish summary that Gson fills from the requestInfo object of WishBean. No field carries
 * @SerializedName, so each field name must match its JSON key exactly.
 */
package com.sf.sfshare.wish.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 心愿的简要信息
 */
public class WishSimpleInfoBean implements Serializable {
	private static final long serialVersionUID = 2825186082L;
	private int requestId;
	private int type;
	private int state;
	private String story;
	private String icon;
	private String updateTm;
	private int rewardBean;
	/**
	 * Stays null when the JSON has no imgs key, because Gson leaves absent fields unset.
	 */
	private ArrayList<String> imgs;

	public int getRequestId() {
		return requestId;
	}

	public int getType() {
		return type;
	}

	public int getState() {
		return state;
	}

	public String getStory() {
		return story;
	}

	public String getIcon() {
		return icon;
	}

	public String getUpdateTm() {
		return updateTm;
	}

	public int getRewardBean() {
		return rewardBean;
	}

	public ArrayList<String> getImgs() {
		return imgs;
	}
}
