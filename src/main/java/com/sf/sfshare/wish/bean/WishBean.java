/*
 * Wish record that Gson fills from JSON. Each field reads the key named in its @SerializedName, so
 * if a server key is renamed, the annotation must change rather than the field. The class has only
 * getters, so an instance holds whatever the parse gave it. Fields whose keys are absent stay
 * null.
 */
package com.sf.sfshare.wish.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.sfshare.bean.ExtUserInfoBean;
import com.sf.sfshare.bean.GoodsAction;
import com.sf.sfshare.bean.UserInfoBean;
import java.io.Serializable;

/**
 * 心愿：心愿信息、发布者、相关数、帮助者
 */
public class WishBean implements Serializable {
	private static final long serialVersionUID = 1819676079L;
	@SerializedName("requestInfo")
	private WishSimpleInfoBean wishSimpleInfoBean;
	/**
	 * Publisher data is userInfo/extUserInfo; the helper's data comes separately from
	 * helperInfo/extHelperInfo.
	 */
	@SerializedName("userInfo")
	private UserInfoBean userInfoBean;
	/**
	 * The field name differs from its key: the JSON "reqAction" object lands here.
	 */
	@SerializedName("reqAction")
	private GoodsAction relateToWishBean;
	@SerializedName("extUserInfo")
	private ExtUserInfoBean extUserInfoBean;
	@SerializedName("helperInfo")
	private UserInfoBean helperInfoBean;
	@SerializedName("extHelperInfo")
	private ExtUserInfoBean exthelperInfoBean;

	public WishSimpleInfoBean getWishSimpleInfoBean() {
		return wishSimpleInfoBean;
	}

	public UserInfoBean getUserInfoBean() {
		return userInfoBean;
	}

	public GoodsAction getRelateToWishBean() {
		return relateToWishBean;
	}

	public ExtUserInfoBean getExtUserInfoBean() {
		return extUserInfoBean;
	}

	public UserInfoBean getHelperInfoBean() {
		return helperInfoBean;
	}

	public ExtUserInfoBean getExthelperInfoBean() {
		return exthelperInfoBean;
	}
}
