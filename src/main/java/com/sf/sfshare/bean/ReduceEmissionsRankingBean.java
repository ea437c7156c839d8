/*
 * Holds one row of the carbon-reduction ranking, using the same JSON keys as the points-ranking
 * row: user ID, image, nickname, home city, friend flag, the reduction amount from "userCount" and
 * the rank.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 
 * 
 * 类的详细说明：减碳排名小List包裹Bean
 * 
 */
public class ReduceEmissionsRankingBean implements Serializable{
    private static final long serialVersionUID = -1370287999321890227L;
    @SerializedName("userId")
    private String userId;

    @SerializedName("usr_img")
    private String userImg;

    @SerializedName("nickName")
    private String nickName;
    
    /**
     * JSON "fromCity" maps to comeFrom, so code that searches for the wire key will not find the
     * field by name.
     */
    @SerializedName("fromCity")
    private String comeFrom;
    
    /**
     * With the accessors named isFriend and setFriend, bean-style tools see a property named
     * "friend", while Gson uses the annotated key "isFriend".
     */
    @SerializedName("isFriend")
    private boolean isFriend;
    
    /**
     * The reduction amount is read from "userCount" into a float, which keeps only about seven
     * significant digits, so 1234567.8 comes back as 1234567.75.
     */
    @SerializedName("userCount")
    private float reduceNum;
    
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

    public float getReduceNum() {
        return reduceNum;
    }

    public void setReduceNum(float reduceNum) {
        this.reduceNum = reduceNum;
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
