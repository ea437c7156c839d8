/*
 * Serializable holder for the selected tag index and three LabelItem lists: system tags, the tags
 * the user shows, and tags no longer in effect. The lists start empty rather than null. The
 * setters store the caller's list by reference instead of copying it, so later changes to that
 * list show up here.
 */
package com.sf.sfshare.firstpage.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomTagInfo implements Serializable{
	
	private int index = 0;//ser选的标签下标
	private ArrayList<LabelItem> systemCustomTagList = new ArrayList<LabelItem>();//系统定制tag
	private ArrayList<LabelItem> myCustomTagList = new ArrayList<LabelItem>();//myCustomTagList集合上方show的item
	private ArrayList<LabelItem> surplusTagList = new ArrayList<LabelItem>();//失效的item
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public ArrayList<LabelItem> getSystemCustomTagList() {
		return systemCustomTagList;
	}
	public void setSystemCustomTagList(ArrayList<LabelItem> systemCustomTagList) {
		this.systemCustomTagList = systemCustomTagList;
	}
	public ArrayList<LabelItem> getMyCustomTagList() {
		return myCustomTagList;
	}
	public void setMyCustomTagList(ArrayList<LabelItem> myCustomTagList) {
		this.myCustomTagList = myCustomTagList;
	}
	public ArrayList<LabelItem> getSurplusTagList() {
		return surplusTagList;
	}
	public void setSurplusTagList(ArrayList<LabelItem> surplusTagList) {
		this.surplusTagList = surplusTagList;
	}
	
}
