/*
 * One pending receive or send entry, Serializable and filled by Gson from id, title, userInfo,
 * detailInfo and waybill keys. The adapter reads the title, user, address and waybill and writes
 * only the waybill back, from clicks and typing.
 */
package com.sf.sfshare.usercenter.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.sfshare.bean.UserInfoBean;

import java.io.Serializable;

public class WaitRecieveOrSendInfoBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable when the class is rebuilt
	 * without field changes.
	 */
	private static final long serialVersionUID = 7313906140255107303L;

	@SerializedName("id")
    private String id;
    
    @SerializedName("title")
    private String title;
    
    @SerializedName("userInfo")
    private UserInfoBean userInfoBean;
    
    /**
     * The JSON key "detailInfo" holds the address the adapter formats into the address line.
     */
    @SerializedName("detailInfo")
    private RecieveUserAddressInfoBean recieveUserAddressInfoBean;
    
    /**
     * The only field the adapter changes, so it can hold untrimmed typed text.
     */
    @SerializedName("waybill")
    private String waybill;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public UserInfoBean getUserInfoBean() {
        return userInfoBean;
    }

    public void setUserInfoBean(UserInfoBean userInfoBean) {
        this.userInfoBean = userInfoBean;
    }

    public RecieveUserAddressInfoBean getRecieveUserAddressInfoBean() {
        return recieveUserAddressInfoBean;
    }

    public void setRecieveUserAddressInfoBean(RecieveUserAddressInfoBean recieveUserAddressInfoBean) {
        this.recieveUserAddressInfoBean = recieveUserAddressInfoBean;
    }

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

}
