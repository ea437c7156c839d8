/*
 * Holds extra profile figures for one user as parsed by Gson: points and flowers as strings, a
 * carbon reduction float, bean count, home city, level detail, user type, declaration, reputation,
 * recommendation value and an audit flag string. Several Java names differ from their JSON keys,
 * so the @SerializedName values, not the field names, must match the server payload. Everything is
 * read and written through plain getters and setters.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExtUserInfoBean implements Serializable {
    
    private static final long serialVersionUID = -4993664702944998316L;

    /**
     * points and flowers are strings, so callers must parse them before doing arithmetic.
     */
    @SerializedName("points")
    private String points;
    
    @SerializedName("flowers")
    private String flowers;
    
    /**
     * JSON key carbon fills reduceNum, which is read through getReduceNum.
     */
    @SerializedName("carbon")
    private float reduceNum;
    
    @SerializedName("bean")
    private int beans;
    
    @SerializedName("fromCity")
    private String comeFrom;    //来自哪个城市
    
    @SerializedName("userLevelDetail")
    private UserLevelDetailBean userLevelDetail ;
    
    @SerializedName("userType")
    private String userType ;
    
    @SerializedName("declaration")
    private String declaration ;
    
    @SerializedName("reputation")
    private int reputation ;
    
    /**
     * A double, while the other numeric fields here are int or float.
     */
    @SerializedName("recommendValue")
	private double recommendValue;
	
    /**
     * Kept as a string, not a boolean, so the exact values the server sends decide how callers
     * must test it.
     */
    @SerializedName("isAvoidAudit")
    private String isAvoidAudit;    //是否不受时间段的限制
    
	public double getRecommendValue() {
		return recommendValue;
	}

	public void setRecommendValue(double recommendValue) {
		this.recommendValue = recommendValue;
	}

	public int getReputation() {
        return reputation;
    }

    public void setReputation(int reputation) {
        this.reputation = reputation;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getDeclaration() {
        return declaration;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getFlowers() {
        return flowers;
    }

    public void setFlowers(String flowers) {
        this.flowers = flowers;
    }

    public UserLevelDetailBean getUserLevelDetail() {
        return userLevelDetail;
    }

    public void setUserLevelDetail(UserLevelDetailBean userLevelDetail) {
        this.userLevelDetail = userLevelDetail;
    }

    public float getReduceNum() {
        return reduceNum;
    }

    public void setReduceNum(float reduceNum) {
        this.reduceNum = reduceNum;
    }

    public int getBeans() {
        return beans;
    }

    public void setBeans(int beans) {
        this.beans = beans;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

	public String getIsAvoidAudit() {
		return isAvoidAudit;
	}

	public void setIsAvoidAudit(String isAvoidAudit) {
		this.isAvoidAudit = isAvoidAudit;
	}
    
    
    
}
