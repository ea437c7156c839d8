/*
 * Plain Serializable holder of extra profile data for a user: invite code, audit-skip flag, bean
 * count, city, personal declaration, shop link and registration time. It carries no
 * @SerializedName annotations, so Gson, where it is used, matches keys to the field names exactly
 * as written.
 */
package com.sf.sfshare.usercenter.bean;

import java.io.Serializable;

public class RelateToUser implements Serializable {


    private String inviteCode;//邀请码
    /**
     * A string, so test it with equals("1"); a null from a missing value is neither state.
     */
    private String isAvoidAudit;//1：已规避审核，0：未规避审核
    /**
     * A primitive int, so an absent value reads as 0 rather than null.
     */
    private int bean;//顺豆数
    private String fromCity;//所在城市
    private String declaration;//个人宣言
    private String shopUrl;//店铺信息链接
    private String registerTm;

    public int getBean() {
        return bean;
    }

    public void setBean(int bean) {
        this.bean = bean;
    }

    public String getDeclaration() {
        return declaration;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }

    public String getFromCity() { return fromCity;  }

    public void setFromCity(String fromCity) {
        this.fromCity = fromCity;
    }
    public String getInviteCode() { return inviteCode;     }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getIsAvoidAudit() {
        return isAvoidAudit;
    }

    public void setIsAvoidAudit(String isAvoidAudit) {
        this.isAvoidAudit = isAvoidAudit;
    }

    public String getRegisterTm() {
        return registerTm;
    }

    public void setRegisterTm(String registerTm) {
        this.registerTm = registerTm;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }
}
