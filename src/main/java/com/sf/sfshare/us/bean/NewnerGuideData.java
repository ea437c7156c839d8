/*
 * Result type that NewnerGuideParse fills through Gson; its NewnerGuideBean list is read from the
 * response's "res" array and stays null when that key is absent.
 */
package com.sf.sfshare.us.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

public class NewnerGuideData extends ResultData {
	
	@SerializedName("res")
	private ArrayList<NewnerGuideBean> newnerGuideBeanList;

	public ArrayList<NewnerGuideBean> getNewnerGuideBeanList() {
		return newnerGuideBeanList;
	}

	public void setNewnerGuideBeanList(
			ArrayList<NewnerGuideBean> newnerGuideBeanList) {
		this.newnerGuideBeanList = newnerGuideBeanList;
	}

}
