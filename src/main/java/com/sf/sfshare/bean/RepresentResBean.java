/*
 * Holds an appeal list response: a count and a tm string alongside a list of AppealInfos. Because
 * count is a string, it is not tied to the list's size and needs parsing before it can be used as
 * a number.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.util.List;

public class RepresentResBean extends ResultData {
	
	private String count;
	private String tm;
	private List<AppealInfos> appealInfos;
	
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getTm() {
		return tm;
	}
	public void setTm(String tm) {
		this.tm = tm;
	}
	public List<AppealInfos> getAppealInfos() {
		return appealInfos;
	}
	public void setAppealInfos(List<AppealInfos> appealInfos) {
		this.appealInfos = appealInfos;
	}
	
  
}
