/*
 * Wraps a list of tags, read from the JSON key res into shareTagInfo, alongside the ResultData
 * base fields.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 【标签相关】
 * 
 */
public class ShareTagBean extends ResultData implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Without this annotation the list would be filled only from a key named shareTagInfo.
	 */
	@SerializedName("res")
	private ArrayList<ShareTagInfo> shareTagInfo;

	public ArrayList<ShareTagInfo> getShareTagInfo() {
		return shareTagInfo;
	}

	public void setShareTagInfo(ArrayList<ShareTagInfo> shareTagInfo) {
		this.shareTagInfo = shareTagInfo;
	}

}
