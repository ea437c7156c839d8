/*
 * Holds the counts and lists for one user's profile, filled from a server result: reputation and
 * donation values, counts of shareable, requested and newly listed goods, unread messages and
 * followed friends, a friend flag, two lists of simplified goods, and the viewed user's extended
 * info. It extends ResultData so the request framework can hand it to a success callback. Each of
 * its twelve private fields is reached only through a plain getter and setter pair. Four fields
 * carry @SerializedName, so Gson reads them from the keys unred_msg_num, relationNum,
 * simpleSHAInfo and simpleAPPInfo.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

/**
 * 个人用户的各种数量值
 */
public class UserNumInfoBean extends ResultData {


    private int reputation;     //用户的信誉值
    private int donationNum;    //用户的捐赠值
    private int appNum;         //可以分享goods数量
    private int reqNum;         //求捐赠goods数量
    private int newAppForShaNum; //用户发布可被点亮的goods数量
    private int newShaForReqNum; //用户求子数量
    /**
     * The JSON key uses underscores and differs from the field name, so without this annotation
     * Gson would leave the count at 0.
     */
    @SerializedName("unred_msg_num")
    private int unredMsgNum;     //未读消息数量
    /**
     * The key equals the field name, so this annotation only keeps the key fixed if the field is
     * renamed.
     */
    @SerializedName("relationNum")
    private int relationNum;     //用户已关注的好友数
    /**
     * Not annotated, so Gson matches it to a key spelled exactly isFriend; Gson reads fields
     * directly, and the accessor names isFriend and setFriend play no part in the mapping.
     */
    private boolean isFriend;   //true为好友，false为陌生人
    @SerializedName("simpleSHAInfo")
    private ArrayList<SimpleGoodsInfoBean> simpleSHAInfoList; // 用户点亮的goods简化信息列表
    @SerializedName("simpleAPPInfo")
    private ArrayList<SimpleGoodsInfoBean> simpleAPPInfoList; // 用户可点亮的goods简化信息列表
    private ExtUserInfoBean extUserInfo;        //当前查看用户信息

    public int getReputation() {
        return reputation;
    }

    public void setReputation(int reputation) {
        this.reputation = reputation;
    }

    public int getDonationNum() {
        return donationNum;
    }

    public void setDonationNum(int donationNum) {
        this.donationNum = donationNum;
    }

    public int getAppNum() {
        return appNum;
    }

    public void setAppNum(int appNum) {
        this.appNum = appNum;
    }

    public int getReqNum() {
        return reqNum;
    }

    public void setReqNum(int reqNum) {
        this.reqNum = reqNum;
    }

    public int getNewAppForShaNum() {
        return newAppForShaNum;
    }

    public void setNewAppForShaNum(int newAppForShaNum) {
        this.newAppForShaNum = newAppForShaNum;
    }

    public int getNewShaForReqNum() {
        return newShaForReqNum;
    }

    public void setNewShaForReqNum(int newShaForReqNum) {
        this.newShaForReqNum = newShaForReqNum;
    }

    public int getUnredMsgNum() {
        return unredMsgNum;
    }

    public void setUnredMsgNum(int unredMsgNum) {
        this.unredMsgNum = unredMsgNum;
    }

    public int getRelationNum() {
        return relationNum;
    }

    public void setRelationNum(int relationNum) {
        this.relationNum = relationNum;
    }

    public ExtUserInfoBean getExtUserInfo() {
        return extUserInfo;
    }

    public void setExtUserInfo(ExtUserInfoBean extUserInfo) {
        this.extUserInfo = extUserInfo;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    /**
     * Returns the stored list itself, so a caller's changes show in this bean; the list stays null
     * when the key was absent.
     */
    public ArrayList<SimpleGoodsInfoBean> getSimpleSHAInfoList() {
        return simpleSHAInfoList;
    }

    public void setSimpleSHAInfoList(
            ArrayList<SimpleGoodsInfoBean> simpleSHAInfoList) {
        this.simpleSHAInfoList = simpleSHAInfoList;
    }

    public ArrayList<SimpleGoodsInfoBean> getSimpleAPPInfoList() {
        return simpleAPPInfoList;
    }

    public void setSimpleAPPInfoList(
            ArrayList<SimpleGoodsInfoBean> simpleAPPInfoList) {
        this.simpleAPPInfoList = simpleAPPInfoList;
    }


}
