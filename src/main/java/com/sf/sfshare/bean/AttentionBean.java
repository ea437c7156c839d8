/*
 * Describes one followed item: a numeric id, a type string, a creation time and three payload
 * objects for a wish, an information item and a donation, each mapped from its JSON key.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.sfshare.found.bean.InfoItemBean;
import com.sf.sfshare.wish.bean.WishBean;

import java.io.Serializable;

public class AttentionBean implements Serializable{
	/**
	 * Fixed serialization id; altering it breaks deserializing earlier saved instances.
	 */
	private static final long serialVersionUID = -2212662130276275250L;
	/**
	 * An int, so a missing id reads as 0.
	 */
	@SerializedName("id")
    private int id;
    /**
     * The JSON key has a leading underscore, _type, unlike the field name.
     */
    @SerializedName("_type")
    private String type;
    @SerializedName("createTm")
    private String createTm;
    @SerializedName("wish")
    private WishBean wishBean;
    @SerializedName("information")
    private InfoItemBean information;
    /**
     * The JSON key donation fills a HomeShareBean, so this key and the accessor name differ.
     */
    @SerializedName("donation")
    private HomeShareBean homeShareBean;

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

    public HomeShareBean getHomeShareBean() {
        return homeShareBean;
    }

    public void setHomeShareBean(HomeShareBean homeShareBean) {
        this.homeShareBean = homeShareBean;
    }
}
