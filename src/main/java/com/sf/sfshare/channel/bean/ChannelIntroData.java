/*
 * A Gson result for a channel's intro data: on top of ResultData, it carries the channel info, a
 * list of board managers, a list of active users and three counts. Several JSON keys differ from
 * the field names, so the annotations, not the names, decide what each field is read from.
 */
package com.sf.sfshare.channel.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.BoardManagerInfo;
import com.sf.sfshare.bean.SimpleUserInfo;

import java.util.ArrayList;

public class ChannelIntroData extends ResultData {

	/**
	 * The "channelInfo" key fills channelIntroInfoBean, and "boardManagerInfo" fills
	 * boardManagerInfoList.
	 */
	@SerializedName("channelInfo")
	private ChannelIntroInfoBean channelIntroInfoBean;
	@SerializedName("boardManagerInfo")
	private ArrayList<BoardManagerInfo> boardManagerInfoList;
	@SerializedName("activeUsers")
	private ArrayList<SimpleUserInfo> activeUsers;
	/**
	 * The "otNum" key fills goodsNum and "expNum" fills storyNum; a count missing from the JSON
	 * stays 0.
	 */
	@SerializedName("otNum")
	private int goodsNum;
	@SerializedName("expNum")
	private int storyNum;
	@SerializedName("activeNum")
	private int activeNum;

	public ChannelIntroInfoBean getChannelIntroInfoBean() {
		return channelIntroInfoBean;
	}

	public void setChannelIntroInfoBean(
			ChannelIntroInfoBean channelIntroInfoBean) {
		this.channelIntroInfoBean = channelIntroInfoBean;
	}

	public ArrayList<BoardManagerInfo> getBoardManagerInfoList() {
		return boardManagerInfoList;
	}

	public void setBoardManagerInfoList(
			ArrayList<BoardManagerInfo> boardManagerInfoList) {
		this.boardManagerInfoList = boardManagerInfoList;
	}

	public ArrayList<SimpleUserInfo> getActiveUsers() {
		return activeUsers;
	}

	public void setActiveUsers(ArrayList<SimpleUserInfo> activeUsers) {
		this.activeUsers = activeUsers;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public int getStoryNum() {
		return storyNum;
	}

	public void setStoryNum(int storyNum) {
		this.storyNum = storyNum;
	}

	public int getActiveNum() {
		return activeNum;
	}

	public void setActiveNum(int activeNum) {
		this.activeNum = activeNum;
	}

}
