/*
 * Holds an image upload response; only the picture list is renamed, and it is taken from JSON key
 * imgs.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.List;

public class UploadImgBean extends ResultData {

	/**
	 * Unannotated fields are matched by field name, so the keys must read imgDomain, imgPath,
	 * fisrtImgUrl (spelled that way) and tm.
	 */
	private String imgDomain;
	private String imgPath;
	private String fisrtImgUrl;
	private String tm;
	@SerializedName("imgs")
	private List<String> pictures_addrList;

	public String getImgDomain() {
		return imgDomain;
	}

	public void setImgDomain(String imgDomain) {
		this.imgDomain = imgDomain;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getFisrtImgUrl() {
		return fisrtImgUrl;
	}

	public void setFisrtImgUrl(String fisrtImgUrl) {
		this.fisrtImgUrl = fisrtImgUrl;
	}

	public String getTm() {
		return tm;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}

	/**
	 * Null when the response carries no imgs key.
	 */
	public List<String> getPictures_addrList() {
		return pictures_addrList;
	}

	public void setPictures_addrList(List<String> pictures_addrList) {
		this.pictures_addrList = pictures_addrList;
	}

}
