/*
 * Delivery address with an id, recipient name, phone, a flag and a nested DetailAddressBean. The
 * name, phone and detail address can be set, while the id and flag are read-only.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class ReceiveAddressBean implements Serializable {
	private static final long serialVersionUID = 3752326449L;
	private String id;
	private String realName;
	private String phone;
	/**
	 * Defaults to false when not filled.
	 */
	private boolean flag;
	private DetailAddressBean detailAddress;

	public String getId() {
		return id;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isFlag() {
		return flag;
	}

	public DetailAddressBean getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(DetailAddressBean detailAddress) {
		this.detailAddress = detailAddress;
	}
}
