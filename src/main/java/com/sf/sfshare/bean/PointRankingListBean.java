/*
 * Holds one row of the points ranking: user ID, image, nickname, home city, friend flag, points
 * and rank, each read by Gson from the key in its annotation.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 
 * 
 * 类的详细说明：积分排名的小Bean
 * 
 */
public class PointRankingListBean implements Serializable{
    private static final long serialVersionUID = -5367683237622736022L;

    @SerializedName("userId")
    private String userId;

    @SerializedName("usr_img")
    private String userImg;

    @SerializedName("nickName")
    private String nickName;
    
    /**
     * JSON "fromCity" maps to the field comeFrom, so the getter and setter names differ from the
     * wire key.
     */
    @SerializedName("fromCity")
    private String comeFrom;
    
    /**
     * With the accessors named isFriend and setFriend, bean-style tools see a property called
     * "friend", while Gson still uses the "isFriend" key from the annotation.
     */
    @SerializedName("isFriend")
    private boolean isFriend;
    
    /**
     * Points arrive under "userCount" as a float, which holds whole numbers exactly only up to
     * 16777216. For example, 16777217 is stored as 16777216.
     */
    @SerializedName("userCount")
    private float pointNum;
    
    @SerializedName("rank")
    private int rank;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public float getPointNum() {
        return pointNum;
    }

    public void setPointNum(float pointNum) {
        this.pointNum = pointNum;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

}
