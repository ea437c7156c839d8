/*
 * Data holder extending ResultData that carries a list of RelatedData replies together with
 * atMeNum, relatedNum and tm strings, all set and read through plain accessors.
 */
package com.sf.sfshare.index.bean;

import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;
import java.util.ArrayList;

public class RelatedBean extends ResultData implements Serializable{

	private ArrayList<RelatedData> replies;
	private String atMeNum;
	private String relatedNum;
	/**
	 * Stored as an unparsed string and never interpreted inside this class.
	 */
	private String tm;
	
	public ArrayList<RelatedData> getReplies() {
		return replies;
	}
	public void setReplies(ArrayList<RelatedData> replies) {
		this.replies = replies;
	}
	public String getAtMeNum() {
		return atMeNum;
	}
	public void setAtMeNum(String atMeNum) {
		this.atMeNum = atMeNum;
	}
	public String getRelatedNum() {
		return relatedNum;
	}
	public void setRelatedNum(String relatedNum) {
		this.relatedNum = relatedNum;
	}
	public String getTm() {
		return tm;
	}
	public void setTm(String tm) {
		this.tm = tm;
	}

}
