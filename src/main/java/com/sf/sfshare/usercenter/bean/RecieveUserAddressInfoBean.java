/*
 * Recipient id, real name, phone and a nested DetailAddressBean, all read-only and never set
 * inside the class.
 */
package com.sf.sfshare.usercenter.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.sfshare.bean.DetailAddressBean;
import java.io.Serializable;

/**
 * 收货人地址信息
 */
public class RecieveUserAddressInfoBean implements Serializable {
	private static final long serialVersionUID = 2119985423L;
	private String id;
	private String realName;
	private String phone;
	/**
	 * Gson fills this field from the JSON key detailAddress, so the Java name can change without
	 * touching the JSON format.
	 */
	@SerializedName("detailAddress")
	private DetailAddressBean detailAddressBean;

	public String getId() {
		return id;
	}

	public String getRealName() {
		return realName;
	}

	public String getPhone() {
		return phone;
	}

	public DetailAddressBean getDetailAddressBean() {
		return detailAddressBean;
	}
}
