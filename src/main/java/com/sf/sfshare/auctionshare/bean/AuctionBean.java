/*
 * Carries an auction response on top of ResultData: the expected bean text, the list of ApplyBean
 * applications that feeds the applicant adapters, and a tm string.
 */
package com.sf.sfshare.auctionshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

public class AuctionBean extends ResultData {

	private String expectedBean;
	private ArrayList<ApplyBean> applies;
	private String tm;


	public String getExpectedBean() {
		return expectedBean;
	}

	public void setExpectedBean(String expectedBean) {
		this.expectedBean = expectedBean;
	}


	public ArrayList<ApplyBean> getApplies() {
		return applies;
	}

	public void setApplies(ArrayList<ApplyBean> applies) {
		this.applies = applies;
	}

	public String getTm() {
		return tm;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}
}
