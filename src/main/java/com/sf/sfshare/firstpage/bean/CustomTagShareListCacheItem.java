/*
 * Serializable cache of one tag's first-page content: the tag name and city id sent with requests,
 * the last fetch time, the banner template results and the share list. ShareListFragment reads and
 * rewrites these fields in place, then hands the whole item to the activity's handler.
 */
package com.sf.sfshare.firstpage.bean;

import com.sf.sfshare.bean.HomeShareBean;
import com.sf.sfshare.bean.TemplateBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomTagShareListCacheItem implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int id;
	// 系统定制的tag----不包括用户自己修改的那个全部tag
	private String tagName;		
	
	private String cityId;
	
	/**
	 * Epoch milliseconds as a decimal string, written when share data arrives; notifyEnter parses
	 * it to judge staleness, and a null or unparseable value counts as fresh.
	 */
	private String requestTm;
	
	
	// template
	private ArrayList<TemplateBean.TemplateResult> mTemplateResult;
	//List
	private ArrayList<HomeShareBean> mHomeShareDataList;
	
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getRequestTm() {
		return requestTm;
	}

	public void setRequestTm(String requestTm) {
		this.requestTm = requestTm;
	}
	

	public ArrayList<HomeShareBean> getmHomeShareDataList() {
		return mHomeShareDataList;
	}

	public void setmHomeShareDataList(ArrayList<HomeShareBean> mHomeShareDataList) {
		this.mHomeShareDataList = mHomeShareDataList;
	}

	public ArrayList<TemplateBean.TemplateResult> getmTemplateResult() {
		return mTemplateResult;
	}

	public void setmTemplateResult(ArrayList<TemplateBean.TemplateResult> mTemplateResult) {
		this.mTemplateResult = mTemplateResult;
	}
	
}
