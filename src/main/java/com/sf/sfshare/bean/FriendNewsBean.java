/*
 * Describes one friend news item in a ResultData subclass: ids, title, goods key and type,
 * creation time, the poster's user id, name and avatar URL, a praise count and state, and a tm
 * string. Several fields take their JSON key from @SerializedName, so the Java names differ from
 * the payload keys. It also keeps UI state: an Android Bitmap for the avatar and a praiseClickable
 * flag.
 */
package com.sf.sfshare.bean;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

public class FriendNewsBean extends ResultData {
	private String id;
	private String title;
	
	@SerializedName(value="key")
	private String goodsId;
	
	@SerializedName(value="_type")
	private String goodsType;
	
	private String createTm;
	@SerializedName(value="userId")
	private String hisUserId;
	
	@SerializedName(value="true_name")
	private String nickname;
	
	@SerializedName(value="usr_img")
	private String headimg_url;
	
	/**
	 * Holds an image in memory next to headimg_url; this class does no loading or decoding.
	 */
	private Bitmap headimg;
	/**
	 * The praise count is a string here, unlike the int counters in the other beans.
	 */
	private String praiseNum;
	private boolean isPraise;
	/**
	 * Starts true, so a new item accepts praise clicks until setPraiseClickable(false) is called.
	 */
	private boolean praiseClickable = true;
	private String tm;
	
	public boolean isPraiseClickable() {
	    return praiseClickable;
	}
	
	public void setPraiseClickable(boolean praiseClickable) {
	    this.praiseClickable = praiseClickable;
	}
	
	public boolean isPraise() {
	    return isPraise;
	}
	
	public void setPraise(boolean isPraise) {
	    this.isPraise = isPraise;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getGoodsType() {
		return goodsType;
	}
	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}
	public String getCreateTm() {
		return createTm;
	}
	public void setCreateTm(String createTm) {
		this.createTm = createTm;
	}
	public String getHisUserId() {
		return hisUserId;
	}
	public void setHisUserId(String hisUserId) {
		this.hisUserId = hisUserId;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHeadimg_url() {
		return headimg_url;
	}
	public void setHeadimg_url(String headimg_url) {
		this.headimg_url = headimg_url;
	}
	public Bitmap getHeadimg() {
		return headimg;
	}
	public void setHeadimg(Bitmap  headimg) {
		this.headimg = headimg;
	}
	public String getPraiseNum() {
		return praiseNum;
	}
	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}
	public String getTm() {
		return tm;
	}
	public void setTm(String tm) {
		this.tm = tm;
	}
	
	
}
