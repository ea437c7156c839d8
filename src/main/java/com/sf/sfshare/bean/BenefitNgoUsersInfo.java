/*
 * Describes one user entry inside BenefitListInfoBean's list: id, names, avatar, true name,
 * reputation, contact details, sharing flag, declaration, payer, rank and an address. Every value
 * except the address is a String, so numeric or yes/no meanings such as reputation and hasShared
 * are left to the reader to parse.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;

/**
 * Declares Serializable without a serialVersionUID, so the id is computed from the class and
 * changes whenever a field is added or removed.
 */
public class BenefitNgoUsersInfo extends ResultData implements Serializable {
    /** 发起会员ID */
    private String userid;
    /** 发起会员名*/
    private String username;
    /** 会员头像链接*/
    private String usr_img;
    /** 真实姓名*/
    private String true_name;
    /** 信誉值*/
    private String reputation;
    /** 联系电话*/
    private String phone;
    /** 邮箱*/
    private String email;
    /** 帮扶对象是否分享过*/
    private String hasShared;
    /** 帮扶对象声明*/
    private String declaration;
    /** 物流费用由谁支付 */
    private String whoPays;
    /** 用户级别*/
    private String rank;
    /**
     * The one non-String field; null until set.
     */
    private DetailAddressBean detailAddress;
    
    
    public String getRank() {
        return rank;
    }
    public void setRank(String rank) {
        this.rank = rank;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public DetailAddressBean getDetailAddress() {
        return detailAddress;
    }
    public void setDetailAddress(DetailAddressBean detailAddress) {
        this.detailAddress = detailAddress;
    }
    public String getUserid() {
        return userid;
    }
    public void setUserid(String userid) {
        this.userid = userid;
    }
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    /**
     * Accessor names keep the underscore of their fields, so bean tools see the properties usr_img
     * and true_name.
     */
    public String getUsr_img() {
        return usr_img;
    }
    public void setUsr_img(String usr_img) {
        this.usr_img = usr_img;
    }
    public String getTrue_name() {
        return true_name;
    }
    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }
    public String getReputation() {
        return reputation;
    }
    public void setReputation(String reputation) {
        this.reputation = reputation;
    }
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    /**
     * Returns the raw text; compare it as a string, since no boolean conversion happens here.
     */
    public String getHasShared() {
        return hasShared;
    }
    public void setHasShared(String hasShared) {
        this.hasShared = hasShared;
    }
    public String getDeclaration() {
        return declaration;
    }
    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }
    public String getWhoPays() {
        return whoPays;
    }
    public void setWhoPays(String whoPays) {
        this.whoPays = whoPays;
    }
}
