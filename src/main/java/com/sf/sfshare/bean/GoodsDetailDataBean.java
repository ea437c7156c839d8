/*
 * Gathers everything one goods detail view needs: goods info, the GoodsAction counters, the sharer
 * and requester user beans, image URLs, requester avatars, sun-share entries and the winner list.
 * Only store carries a JSON annotation; the other fields are filled through setters or the add
 * methods. Each list stays null until it is set or first added to. The add methods create the list
 * on demand, and the read helpers treat null as empty or out of range.
 */
package com.sf.sfshare.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

/**
 * 物品详情数据实体
 * 
 */
public class GoodsDetailDataBean extends ResultData {

	private ExtUserInfoBean extUserInfoBean;
	
	@SerializedName("store")
	private String store;
	
	private GoodsInfoBean goodsInfoBean;

	private GoodsAction goodsAction;

	// 关于分享
	private UserInfoBean userInfoBean;// 关于分享bean 查看更多详情中相关信息(赠送者，创建时间等)分享的user为同一个user
	private ArrayList<String> imgsList;

	// 关于请求
	private GoodsInfoBean requestInfoBean;

	private UserInfoBean requestUserBean;// 关于请求bean 查看更多详情中相关信息(赠送者，创建时间等)请求中的user为同一个user

	private ArrayList<String> requestUserList;// 请求捐赠用户的头像列表，显示在详情页面

	private ArrayList<DetailSunShareBean> sunShareInfoList;

	/**
	 * A long here, while GoodsAction keeps its own tm as a String. The two are separate values.
	 */
	private long tm;

	// 中奖成功名单
	private ArrayList<ApplicationInfoBean> successUserInfoList;

	public ExtUserInfoBean getExtUserInfoBean() {
		return extUserInfoBean;
	}

	public void setExtUserInfoBean(ExtUserInfoBean extUserInfoBean) {
		this.extUserInfoBean = extUserInfoBean;
	}

	public GoodsInfoBean getGoodsInfoBean() {
		return goodsInfoBean;
	}

	public void setGoodsInfoBean(GoodsInfoBean goodsInfoBean) {
		this.goodsInfoBean = goodsInfoBean;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public GoodsAction getGoodsAction() {
		return goodsAction;
	}

	public void setGoodsAction(GoodsAction goodsAction) {
		this.goodsAction = goodsAction;
	}

	public UserInfoBean getUserInfoBean() {
		return userInfoBean;
	}

	public void setUserInfoBean(UserInfoBean userInfoBean) {
		this.userInfoBean = userInfoBean;
	}

	public ArrayList<String> getImgsList() {
		return imgsList;
	}

	public void setImgsList(ArrayList<String> imgsList) {
		this.imgsList = imgsList;
	}

	public void addImageUrl(String imgUrl) {
		// Creates the list on first use. Nulls and duplicates are appended without any check.
		if (imgsList == null) {
			imgsList = new ArrayList<String>();
		}
		imgsList.add(imgUrl);
	}

	public int getImgCount() {
		// Returns 0 for a list that was never created, without creating it.
		return imgsList == null ? 0 : imgsList.size();
	}

	public ArrayList<String> getRequestUserList() {
		return requestUserList;
	}

	public void setRequestUserList(ArrayList<String> requestUserList) {
		this.requestUserList = requestUserList;
	}

	public void addRequestUser(String requestUser) {
		// Creates the list lazily, like addImageUrl. The same user string can be added more than
		// once.
		if (requestUserList == null) {
			requestUserList = new ArrayList<String>();
		}
		requestUserList.add(requestUser);
	}

	public boolean haveRequestUser(String user) {
		boolean have = false;
		// TextUtils.isEmpty is true for both null and "", so either returns false before the list
		// is searched. Otherwise contains compares with String.equals, so case and spaces must
		// match exactly.
		if (requestUserList != null && !TextUtils.isEmpty(user)) {
			have = requestUserList.contains(user);
		}
		return have;
	}

	public long getTm() {
		return tm;
	}

	public void setTm(long tm) {
		this.tm = tm;
	}

	public GoodsInfoBean getRequestInfoBean() {
		return requestInfoBean;
	}

	public void setRequestInfoBean(GoodsInfoBean requestInfoBean) {
		this.requestInfoBean = requestInfoBean;
	}

	public UserInfoBean getRequestUserBean() {
		return requestUserBean;
	}

	public void setRequestUserBean(UserInfoBean requestUserBean) {
		this.requestUserBean = requestUserBean;
	}

	public ArrayList<ApplicationInfoBean> getSuccessUserInfoList() {
		return successUserInfoList;
	}

	public ApplicationInfoBean getSuccessUserInfo(int position) {
		ApplicationInfoBean infoBean = null;
		// Index bounds are checked, so out-of-range positions return null instead of throwing.
		// With two entries, position 2 or -1 gives null, and position 1 gives the second entry.
		if (successUserInfoList != null && position >= 0
				&& position < successUserInfoList.size()) {
			infoBean = successUserInfoList.get(position);
		}
		return infoBean;
	}

	public void setSuccessUserInfoList(
			ArrayList<ApplicationInfoBean> successUserInfoList) {
		this.successUserInfoList = successUserInfoList;
	}

	public void addSuccessUserInfo(ApplicationInfoBean infoBean) {
		// Lazily creates the winner list so that callers can add without first calling
		// setSuccessUserInfoList.
		if (successUserInfoList == null) {
			successUserInfoList = new ArrayList<ApplicationInfoBean>();
		}
		successUserInfoList.add(infoBean);
	}

	public ArrayList<DetailSunShareBean> getSunShareInfoList() {
		return sunShareInfoList;
	}

	public void setSunShareInfoList(
			ArrayList<DetailSunShareBean> sunShareInfoList) {
		this.sunShareInfoList = sunShareInfoList;
	}

	public void addSunShareInfo(DetailSunShareBean bean) {
		// Same lazy creation for the sun-share list. There is no duplicate or null check.
		if (sunShareInfoList == null) {
			sunShareInfoList = new ArrayList<DetailSunShareBean>();
		}
		sunShareInfoList.add(bean);
	}

	
}
