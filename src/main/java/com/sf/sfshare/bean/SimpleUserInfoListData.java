/*
 * Holds a list of SimpleUserInfoBean entries read from the JSON key res, plus the ResultData base
 * fields.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

public class SimpleUserInfoListData extends ResultData{
	/**
	 * The key res, not the field name, selects the JSON array that fills this list.
	 */
	@SerializedName("res")
	private ArrayList<SimpleUserInfoBean> simpleUserInfoBeanList;

	public ArrayList<SimpleUserInfoBean> getSimpleUserInfoBeanList() {
		return simpleUserInfoBeanList;
	}

	public void setSimpleUserInfoBeanList(
			ArrayList<SimpleUserInfoBean> simpleUserInfoBeanList) {
		this.simpleUserInfoBeanList = simpleUserInfoBeanList;
	}

}
