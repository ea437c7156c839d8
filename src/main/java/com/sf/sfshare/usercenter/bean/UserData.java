/*
 * Carries a user profile result on top of ResultData: the user record, reputation, coin balances,
 * invite code, level, city, points, share and application counts, the latest share and application
 * goods, and login and user type. All values are plain fields with paired getters and setters and
 * no validation or derived values. Numbers are kept as strings, so callers must parse them
 * themselves.
 */
package com.sf.sfshare.usercenter.bean;

import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.bean.SimpleGoodsInfoBean;
import com.sf.sfshare.bean.UserLevelDetailBean;

import java.util.ArrayList;

public class UserData extends ResultData {
    
    /**
     * Nested user record; it is null until set or filled from data.
     */
    private UserInfoBean userInfo;
    // 声望值 
    private String reputation;
    // 享币
    private String bean;
    // 锁定享币
    private String frozenBean;
    // 享币总数 
    private String totalBean;
    /**
     * Kept as a string with no parsing or checks here; callers compare its raw value.
     */
    private String isAvoidAudit;
    // 用户推荐码
    private String inviteCode;
    private Props props;
    //等级信息
    private UserLevelDetailBean userLevelDetail;
    private String carbon;
    //城市
    private String fromCity;
    // 积分值
    private String point;
    private String isFriend;
    //分享数量
    private String donationNum = "0";
    //申请数量
    private String appNum = "0";
    //最新的分享信息
    private ArrayList<SimpleGoodsInfoBean> simpleSHAInfo;
    //最新的申请授权信息
    private ArrayList<SimpleGoodsInfoBean> simpleAPPInfo;
    
	//登录类型
	private String loginType;
	//用户类型
	private String userType; 
	
	private String shopUrl;

    /**
     * The setters store the given reference, so lists and nested beans stay shared with whoever
     * passed them in.
     */
    public UserInfoBean getUserInfo() {
        return userInfo;
    }
    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }
    public String getReputation() {
        return reputation;
    }
    public void setReputation(String reputation) {
        this.reputation = reputation;
    }
    public String getBean() {
        return bean;
    }
    public void setBean(String bean) {
        this.bean = bean;
    }
    public String getFrozenBean() {
        return frozenBean;
    }
    public void setFrozenBean(String frozenBean) {
        this.frozenBean = frozenBean;
    }
    public String getTotalBean() {
        return totalBean;
    }
    public void setTotalBean(String totalBean) {
        this.totalBean = totalBean;
    }
    public String getIsAvoidAudit() {
        return isAvoidAudit;
    }
    public void setIsAvoidAudit(String isAvoidAudit) {
        this.isAvoidAudit = isAvoidAudit;
    }
    public String getInviteCode() {
        return inviteCode;
    }
    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
    public Props getProps() {
        return props;
    }
    public void setProps(Props props) {
        this.props = props;
    }
    public UserLevelDetailBean getUserLevelDetail() {
        return userLevelDetail;
    }
    public void setUserLevelDetail(UserLevelDetailBean userLevelDetail) {
        this.userLevelDetail = userLevelDetail;
    }
    public String getCarbon() {
        return carbon;
    }
    public void setCarbon(String carbon) {
        this.carbon = carbon;
    }
    public String getFromCity() {
        return fromCity;
    }
    public void setFromCity(String fromCity) {
        this.fromCity = fromCity;
    }
    public String getPoint() {
        return point;
    }
    public void setPoint(String point) {
        this.point = point;
    }
    public String getIsFriend() {
        return isFriend;
    }
    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }
    public String getDonationNum() {
        return donationNum;
    }
    public void setDonationNum(String donationNum) {
        this.donationNum = donationNum;
    }
    public String getAppNum() {
        return appNum;
    }
    public void setAppNum(String appNum) {
        this.appNum = appNum;
    }
    public ArrayList<SimpleGoodsInfoBean> getSimpleSHAInfo() {
        return simpleSHAInfo;
    }
    public void setSimpleSHAInfo(ArrayList<SimpleGoodsInfoBean> simpleSHAInfo) {
        this.simpleSHAInfo = simpleSHAInfo;
    }
    public ArrayList<SimpleGoodsInfoBean> getSimpleAPPInfo() {
        return simpleAPPInfo;
    }
    public void setSimpleAPPInfo(ArrayList<SimpleGoodsInfoBean> simpleAPPInfo) {
        this.simpleAPPInfo = simpleAPPInfo;
    }
	public String getLoginType() {
		return loginType;
	}
	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getShopUrl() {
		return shopUrl;
	}
	public void setShopUrl(String shopUrl) {
		this.shopUrl = shopUrl;
	} 
}
