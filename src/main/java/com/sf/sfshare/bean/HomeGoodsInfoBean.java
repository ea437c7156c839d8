/*
 * One goods entry as it arrives in the home feed JSON. HomeShareBean maps it from the key
 * "donationInfo". Every field has a @SerializedName equal to its own name, so each JSON key fills
 * exactly one field, and any rename of a key must be made in the annotation. The class has only
 * plain accessors; nothing is derived or validated.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeGoodsInfoBean implements Serializable {
	/**
	 * The fixed stream version for Java serialization. Changing it breaks reading of instances
	 * written before the change.
	 */
	private static final long serialVersionUID = 3302795706048777667L;
	@SerializedName("id")
	private int id;
	@SerializedName("title")
	private String title;
	@SerializedName("state")
	private int state;
	@SerializedName("story")
	private String story;
	@SerializedName("icon")
	private String icon;
	@SerializedName("imgs")
	private ArrayList<String> imgs;
	@SerializedName("whoPays")
	private String whoPays;
	@SerializedName("createTm")
	private String createTm;
	@SerializedName("updateTm")
	private String updateTm;
	@SerializedName("tel")
	private String tel;
	@SerializedName("shareReason")
	private String shareReason;
	@SerializedName("approvaReason")
	private String approvaReason;
	@SerializedName("maxAppCount")
	private int maxAppCount;
	@SerializedName("isOrder")
	private String isOrder;
	@SerializedName("donationType")
	private String donationType;
	@SerializedName("donationTag")
	private ArrayList<String> donationTag;
	@SerializedName("detailAddress")
	private DetailAddressBean detailAddress;// 各种地址详情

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

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getStory() {
		return story;
	}

	public void setStory(String story) {
		this.story = story;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public ArrayList<String> getImgs() {
		return imgs;
	}

	public void setImgs(ArrayList<String> imgs) {
		this.imgs = imgs;
	}

	public String getWhoPays() {
		return whoPays;
	}

	public void setWhoPays(String whoPays) {
		this.whoPays = whoPays;
	}

	public String getCreateTm() {
		return createTm;
	}

	public void setCreateTm(String createTm) {
		this.createTm = createTm;
	}

	public String getUpdateTm() {
		return updateTm;
	}

	public void setUpdateTm(String updateTm) {
		this.updateTm = updateTm;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getShareReason() {
		return shareReason;
	}

	public void setShareReason(String shareReason) {
		this.shareReason = shareReason;
	}

	public String getApprovaReason() {
		return approvaReason;
	}

	public void setApprovaReason(String approvaReason) {
		this.approvaReason = approvaReason;
	}

	public int getMaxAppCount() {
		return maxAppCount;
	}

	public void setMaxAppCount(int maxAppCount) {
		this.maxAppCount = maxAppCount;
	}

	public String getIsOrder() {
		return isOrder;
	}

	public void setIsOrder(String isOrder) {
		this.isOrder = isOrder;
	}

	public String getDonationType() {
		return donationType;
	}

	public void setDonationType(String donationType) {
		this.donationType = donationType;
	}

	public ArrayList<String> getDonationTag() {
		return donationTag;
	}

	public void setDonationTag(ArrayList<String> donationTag) {
		this.donationTag = donationTag;
	}

	public DetailAddressBean getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(DetailAddressBean detailAddress) {
		this.detailAddress = detailAddress;
	}

}
