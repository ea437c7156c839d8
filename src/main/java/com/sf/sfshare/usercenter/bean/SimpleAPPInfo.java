/*
 * Plain holder pairing an application-grant ID with an image address, exposed only through getters
 * and setters.
 */
package com.sf.sfshare.usercenter.bean;

/**   
 * 申请授权信息基本对象
 */
public class SimpleAPPInfo {
	private String donationId;//申请授权ID 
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
