/*
 * Describes one template: an id, a template code, wishShow and master values, a collection value
 * and the list of SectionLabelInfo that makes up the template's screen. Its getters and setters
 * pass values through unchanged.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 模板信息bean
 */
public class ModelInfo implements Serializable {
	
	/**
	 * 标识
	 */
	private String id;
	
	/**
	 * 模板code
	 */
	private String ChannelCode;
	
	private String wishShow;
	
	private String master;
	
	/**
	 * 收藏
	 */
	private String collection;
	
	
	/**
	 * 取得标识
	 * @return 标识
	 */
	public String getId() {
		return id;
	}

	/**
	 * 设置标识
	 * @param id 标识
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 取得模板code
	 * @return 模板code
	 */
	public String getChannelCode() {
		return ChannelCode;
	}

	/**
	 * 设置模板code
	 * @param channelCode 模板code
	 */
	public void setChannelCode(String channelCode) {
		// The field is named ChannelCode with a capital C, so the lowercase parameter does not
		// shadow it and no this. is needed. Serializers that match by field name will use the
		// capitalized name.
		ChannelCode = channelCode;
	}
	
	public String getWishShow() {
		return wishShow;
	}

	public void setWishShow(String wishShow) {
		this.wishShow = wishShow;
	}

	public String getMaster() {
		return master;
	}

	public void setMaster(String master) {
		this.master = master;
	}
	
	/**
	 * 模板界面的数据
	 */
	private List<SectionLabelInfo> sectionLabelInfo;
	
	/**
	 * Null until set. Java serialization of this object needs every element of the list to be
	 * Serializable, or it throws NotSerializableException.
	 */
	public List<SectionLabelInfo> getSectionLabelInfo() {
		return sectionLabelInfo;
	}

	public void setSectionLabelInfo(List<SectionLabelInfo> sectionLabelInfo) {
		this.sectionLabelInfo = sectionLabelInfo;
	}
	
	public String getCollection() {
		return collection;
	}

	public void setCollection(String collection) {
		this.collection = collection;
	}


}
