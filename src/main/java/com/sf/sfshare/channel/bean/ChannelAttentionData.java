/*
 * A Gson result that extends ResultData and carries the ChannelAttentionBean items found under the
 * JSON "res" key; the list stays null when that key is absent.
 */
package com.sf.sfshare.channel.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

public class ChannelAttentionData extends ResultData {

	@SerializedName("res")
	private ArrayList<ChannelAttentionBean> channelAttentionBeanList;

	public ArrayList<ChannelAttentionBean> getChannelAttentionBeanList() {
		return channelAttentionBeanList;
	}

	public void setChannelAttentionBeanList(
			ArrayList<ChannelAttentionBean> channelAttentionBeanList) {
		this.channelAttentionBeanList = channelAttentionBeanList;
	}

}
