/*
 * Plain holder pairing a share ID with an image address, read and written only through getters and
 * setters.
 */
package com.sf.sfshare.usercenter.bean;

/**   
 * 分享信息基本对象
 */
public class SimpleSHAInfo {
	private String donationId;
	private String icon;//图片地址
	public String getDonationId() {
		return donationId;
	}
	public void setDonationId(String donationId) {
		this.donationId = donationId;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}  
	
}
