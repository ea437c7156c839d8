/*
 * Holds one item of a channel attention feed as Gson maps it from JSON: an id, a type string from
 * the "_type" key, a creation time, and three payload objects read from the wish, information and
 * donation keys. Nothing in this class ties the type string to which payload is filled.
 */
package com.sf.sfshare.channel.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.sfshare.bean.ChannelShareData;
import com.sf.sfshare.found.bean.InfoItemBean;
import com.sf.sfshare.wish.bean.WishBean;

import java.io.Serializable;

public class ChannelAttentionBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable across builds, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 5998337889906364352L;
	@SerializedName("id")
	private int id;

	/**
	 * The JSON key is "_type", so the annotation, not the field name, decides what is read.
	 */
	@SerializedName("_type")
	private String type;

	@SerializedName("createTm")
	private String createTm;

	// 愿望
	@SerializedName("wish")
	private WishBean wishBean;
	// 资讯
	@SerializedName("information")
	private InfoItemBean information;

	/**
	 * The "donation" key fills the field named channelShareData.
	 */
	@SerializedName("donation")
	private ChannelShareData channelShareData;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreateTm() {
		return createTm;
	}

	public void setCreateTm(String createTm) {
		this.createTm = createTm;
	}

	public WishBean getWishBean() {
		return wishBean;
	}

	public void setWishBean(WishBean wishBean) {
		this.wishBean = wishBean;
	}

	public InfoItemBean getInformation() {
		return information;
	}

	public void setInformation(InfoItemBean information) {
		this.information = information;
	}

	public ChannelShareData getChannelShareData() {
		return channelShareData;
	}

	public void setChannelShareData(ChannelShareData channelShareData) {
		this.channelShareData = channelShareData;
	}

}
