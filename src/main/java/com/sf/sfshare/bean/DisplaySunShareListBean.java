/*
 * Response list of DisplayShaInfoBean entries that Gson fills from the JSON array under key "res".
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;
import java.util.ArrayList;

public class DisplaySunShareListBean extends ResultData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The Java name differs from the JSON key, so the field can be renamed freely but changing
	 * "res" stops the list from being parsed.
	 */
	@SerializedName("res")
	private ArrayList<DisplayShaInfoBean> displayShaInfoBean ;

	public ArrayList<DisplayShaInfoBean> getDisplayShaInfoBean() {
		return displayShaInfoBean;
	}

	public void setDisplayShaInfoBean(
			ArrayList<DisplayShaInfoBean> displayShaInfoBean) {
		this.displayShaInfoBean = displayShaInfoBean;
	}
	
	
	
	
}
