/*
 * Holds one theme as read from JSON. Gson fills each annotated field from the key named in its
 * @SerializedName, and fills the two lists from their own field names, imgUrlList and
 * activityIdList. Every scalar value is kept as a String, counts and times included, so callers
 * parse numbers and dates themselves. Both lists stay null until a setter or an add method
 * supplies one. The index getters return null instead of throwing when a list is null or the index
 * is out of range.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;
import java.util.ArrayList;

public class ThemeInfoBean extends ResultData implements Serializable {
	/**
	 * Changing this id makes copies serialized under the old id fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	//主题id
	@SerializedName("themeId")
	private String  themeId;
	//主题图片icon
	@SerializedName("icon")
	private  String iconUrl;
	//多个图片
	private ArrayList<String> imgUrlList;
	/**
	 * The annotation sits above the Chinese comment but still applies to title, the next
	 * declaration.
	 */
	@SerializedName("title")
	//主题标题
	private  String title;
	//主题活动id 
	private ArrayList<String> activityIdList;
	//主题简介
    @SerializedName("introduction")
	private  String introduction;
    //创建主题时间
	@SerializedName("createAt")
	private  String createAt;
	//主题开始时间
	@SerializedName("beginTm")
	private  String beginTm;
	//主题结束时间
	@SerializedName("endTm")
	private  String endTm;
	//主题参与人的个数
	@SerializedName("count")
	private  String count;
	//活动的数量
	@SerializedName("appCount")
	private  String appCount;
	//可替换appCount字段
	@SerializedName("sumApp")
	private  String sumApp;
	//主题的状态
	@SerializedName("state")
	private  String state;
	//审核理由
	@SerializedName("approvaReason")
	private  String  approvaReason;
	//标示是否有分类图标
	@SerializedName("hasMoreCategory")
	private String  hasMoreCategory;
	
	/**
	 * 获取主题Id
	 * @return
	 */
	public String getThemeId() {
		return themeId;
	}
	/**
	 * 设置主题ID
	 * @param themeId
	 */
	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}
	/**
	 * 获取ICON路径
	 * @return
	 */
	public String getIconUrl() {
		return iconUrl;
	}
	/**
	 * 设置主题ICON路径
	 * @param iconUrl
	 */
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	/**
	 * 获取主题的所有图片地址
	 * @return
	 */
	public ArrayList<String> getImgUrls() {
		// Returns the live list, not a copy, so changes made through it show up in this bean; null
		// until set or added to.
		return imgUrlList;
	}
	/**
	 * 获取指定索引处的图片地址
	 * @param index
	 * @return
	 */
	public String getImgUrl(int index){
		// Guards a null list and both bounds: with two URLs, index 1 gives the second URL, while 2
		// or -1 give null.
		if (imgUrlList!=null&&index>=0&&index<imgUrlList.size()) {
			return imgUrlList.get(index);
		} else {
			return null;
		}
	}
	/**
	 * 设置图片地址集合
	 * @param imgUrls
	 */
	public void setImgUrls(ArrayList<String> imgUrls) {
		// Stores the caller's list itself, so later addImgUrl calls append to that same list.
		imgUrlList = imgUrls;
	}
	/**
	 * 添加图片地址
	 * @param imgUrl
	 */
	public void addImgUrl(String imgUrl){
		// The first add creates the list, so adding works on a bean that Gson left without images.
		if (imgUrlList==null) {
			imgUrlList = new ArrayList<String>();
		}
		imgUrlList.add(imgUrl);
	}
	/**
	 * 获取主题标题
	 * @return
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * 获取主题活动id
	 * @return
	 */
	public ArrayList<String> getActivityIdList() {
		return activityIdList;
	}
	/**
	 * 获取指定索引处的活动ID
	 * @param index
	 * @return
	 */
	public String getActivityId(int index){
		// Same bounds rule as getImgUrl: a null list, a negative index or an index >= size yields
		// null.
		if (activityIdList!=null&&index>=0&&index<activityIdList.size()) {
			return activityIdList.get(index);
		} else {
			return null;
		}
	}
	/**
	 * 设置主题活动ID
	 * @param activityIdList
	 */
	public void setActivityIdList(ArrayList<String> activityIdList) {
		this.activityIdList = activityIdList;
	}
	/**
	 * 添加活动ID
	 * @param activityId
	 */
	public void addActivityId(String activityId){
		// Creates the list on the first add, as addImgUrl does.
		if (activityIdList==null) {
			activityIdList = new ArrayList<String>();
		}
		activityIdList.add(activityId);
	}
	/**
	 * 设置主题标题
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * 获取主题简介
	 * @return
	 */
	public String getIntroduction() {
		return introduction;
	}
	/**
	 * 设置主题简介
	 * @param introduction
	 */
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	/***
	 * 获取主题创建时间
	 * @return
	 */
	public String getCreateAt() {
		return createAt;
	}
	/**
	 * 设置主题创建时间
	 * @param createAt
	 */
	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}
	/**
	 * 获取主题开始时间
	 * @return
	 */
	public String getBeginTm() {
		return beginTm;
	}
	/**
	 * 设置主题开始时间
	 * @param beginTm
	 */
	public void setBeginTm(String beginTm) {
		this.beginTm = beginTm;
	}
	/**
	 * 获取主题结束时间
	 * @return
	 */
	public String getEndTm() {
		return endTm;
	}
	/**
	 * 设置主题结束时间
	 * @param endTm
	 */
	public void setEndTm(String endTm) {
		this.endTm = endTm;
	}
	/**
	 * 获取主题参与人个数
	 * @return
	 */
	public String getCount() {
		return count;
	}
	/**
	 * 设置主题参与人个数
	 * @param count
	 */
	public void setCount(String count) {
		this.count = count;
	}
	/**
	 * 获取主题下活动的数量
	 * @return
	 * */
	public String getAppCount() {
		return appCount;
	}
	/**
	 * Kept apart from appCount; no code in this class copies one into the other.
	 */
	public String  getSumApp() {
		return sumApp;
	}
	public void setSumApp(String sumApp) {
		this.sumApp = sumApp;
	}
	/**
	 * 设置主题下活动的数量
	 * @param appCount
	 */
	public void setAppCount(String appCount) {
		this.appCount = appCount;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getApprovaReason() {
		return approvaReason;
	}
	public void setApprovaReason(String approvaReason) {
		this.approvaReason = approvaReason;
	}
	/**
	 * Despite the is- prefix, returns the stored string unchanged, or null when the key was
	 * absent.
	 */
	public  String isHasMoreCategory() {
		return hasMoreCategory;
	}
	public void setHasMoreCategory(String hasMoreCategory) {
		this.hasMoreCategory = hasMoreCategory;
	}
	
	
}
