/*
 * Holds one donation item as parsed by Gson: id, title, reason, story, icon, creation time,
 * counters, flags, an address bean and a list of image URLs. Most fields carry @SerializedName
 * with the same key as the field name, so the JSON keys stay fixed even if a field is renamed.
 * Beyond getters and setters, changePraiseNum adjusts the praise counter in place and getImageUrl
 * reads one image by index without an out-of-range exception.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DonationInfoBean implements Serializable {

	private static final long serialVersionUID = 1011L;

	@SerializedName("id")
	private int id ;
	
	@SerializedName("title")
	private String title ;
	
	@SerializedName("shareReason")
	private String shareReason ;
	
	@SerializedName("story")
	private String story ;
	
	private DetailAddressBean detailAddressBean ;
	
	@SerializedName("icon")
	private String icon ;
	
	@SerializedName("createTm")
	private String createTm ;
	
	@SerializedName("whoPays")
	private int whoPays ;
	
	@SerializedName("req_counts")
	private int req_counts ;
	
	@SerializedName("state")
	private int state ;
	
	@SerializedName("isOrder")
	private int isOrder ;

	@SerializedName("commentNum")
	private int commentNum ;
	
	@SerializedName("praiseNum")
	private int praiseNum ;
	
	@SerializedName("isPraise")
	private boolean isPraise ;
	
	/**
	 * Also unannotated; getImageUrl treats a null list as holding no images.
	 */
	private ArrayList<String> imgsList;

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

	public String getShareReason() {
		return shareReason;
	}

	public void setShareReason(String shareReason) {
		this.shareReason = shareReason;
	}

	public String getStory() {
		return story;
	}

	public void setStory(String story) {
		this.story = story;
	}
	
	public DetailAddressBean getDetailAddressBean() {
		return detailAddressBean;
	}

	public void setDetailAddressBean(DetailAddressBean detailAddressBean) {
		this.detailAddressBean = detailAddressBean;
	}
	
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public String getCreateTm() {
		return createTm;
	}

	public void setCreateTm(String createTm) {
		this.createTm = createTm;
	}

	public int getWhoPays() {
		return whoPays;
	}

	public void setWhoPays(int whoPays) {
		this.whoPays = whoPays;
	}

	public int getReq_counts() {
		return req_counts;
	}

	public void setReq_counts(int req_counts) {
		this.req_counts = req_counts;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getIsOrder() {
		return isOrder;
	}

	public void setIsOrder(int isOrder) {
		this.isOrder = isOrder;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}
	/**
	 * Adds change to praiseNum, so a negative value lowers it; e.g. 5 with change -1 gives 4. No
	 * bounds are applied.
	 */
	public void changePraiseNum(int change) {
		this.praiseNum += change;
	}
	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public boolean isPraise() {
		return isPraise;
	}
	
	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public ArrayList<String> getImgsList() {
		return imgsList;
	}

	public void setImgsList(ArrayList<String> imgsList) {
		this.imgsList = imgsList;
	}
	
	/**
	 * Returns the URL at index num, or null when the list is null or num is outside 0..size-1;
	 * e.g. with three images, num 3 or -1 gives null.
	 */
	public String getImageUrl(int num){
	    if(imgsList != null && num >= 0 && num < imgsList.size()){
	        return imgsList.get(num);
	    }
	    
	    return null;
	}
}
