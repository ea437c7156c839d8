/*
 * Carries the result of an information detail request as a ResultData: the detail record, its
 * relay and comment counts, its list of images and the server timestamp string tm. Each field is
 * read and written only through its plain accessors.
 */
package com.sf.sfshare.found.bean;

import com.sf.client.fmk.control.ResultData;

import java.util.List;

/**
 * 类名: InfoDetailResData</br> 描述: 信息详情返回数据bean类</br>
 */
public class InfoDetailResData extends ResultData {

	/** 信息详情数据 */
	private InfoDetailData detailInfo;
	/** 点赞数，评论数 */
	private RelateToInfo relateToInfo;
	/** 信息图列表 */
	private List<InfoImgs> infoImgs;
	/** 当前服务器时间戳 */
	private String tm;

	/**
	 * 获取信息详情数据
	 */
	public InfoDetailData getDetailInfo() {
		return detailInfo;
	}

	/**
	 * 设置信息详情数据
	 */
	public void setDetailInfo(InfoDetailData detailInfo) {
		this.detailInfo = detailInfo;
	}

	/**
	 * 获取点赞数，评论数
	 */
	public RelateToInfo getRelateToInfo() {
		return relateToInfo;
	}

	/**
	 * 设置点赞数，评论数
	 */
	public void setRelateToInfo(RelateToInfo relateToInfo) {
		this.relateToInfo = relateToInfo;
	}

	/**
	 * 获取信息图列表
	 */
	public List<InfoImgs> getInfoImgs() {
		return infoImgs;
	}

	/**
	 * 设置信息图列表
	 */
	public void setInfoImgs(List<InfoImgs> infoImgs) {
		this.infoImgs = infoImgs;
	}

	/**
	 * Server timestamp, kept as the raw string from the response; nothing here parses or checks
	 * it.
	 */
	public String getTm() {
		return tm;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}

}
