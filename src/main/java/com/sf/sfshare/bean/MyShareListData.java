/*
 * Holds a share-list response on top of ResultData: an int hotCondition and the list of
 * ChannelShareData, both passed through plain accessors, with the list null until set.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

/**
 * 
 * 
 * 类的详细说明：我的分享列表 bean
 * 
 */
public class MyShareListData extends ResultData {
	private int hotCondition;
	private ArrayList<ChannelShareData> channelShares;
	
	public int getHotCondition() {
		return hotCondition;
	}

	public void setHotCondition(int hotCondition) {
		this.hotCondition = hotCondition;
	}

	public ArrayList<ChannelShareData> getChannelShares() {
		return channelShares;
	}

	public void setChannelShares(ArrayList<ChannelShareData> channelShares) {
		this.channelShares = channelShares;
	}
}
