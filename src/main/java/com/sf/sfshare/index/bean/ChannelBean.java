/*
 * Data holder extending ResultData that carries a list of Channel entries plus color, atMeNum and
 * relatedNum strings, read and written only through plain getters and setters.
 */
package com.sf.sfshare.index.bean;

import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelBean extends ResultData implements Serializable {
	/**
	 * Set only through setChannelInfo and null until then, so callers must check it before
	 * iterating.
	 */
	private ArrayList<Channel>	channelInfo;
	private String color;
	private String atMeNum;
	private String relatedNum;
	public ArrayList<Channel> getChannelInfo() {
		return channelInfo;
	}
	public void setChannelInfo(ArrayList<Channel> channelInfo) {
		this.channelInfo = channelInfo;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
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
	
}
