/*
 * Describes one application to a topic post: the activity and application ids, the reason, an
 * application count, a creation time and a timestamp, all kept as strings. It also holds address
 * entries, the applicant's user info and a head image as an Android Bitmap. The scalar fields use
 * @SerializedName values equal to their own names, so the JSON keys stay fixed even if a field is
 * renamed.
 */
package com.sf.sfshare.bean;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 【话题申请】绿色活动 --- 话题帖详情   展示的 ApplicaInfoList Bean
 *
 */
public class ThemeApplyInfoBean implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Because the annotation repeats the field name, it pins the JSON key activityAppId if the
     * Java field is renamed.
     */
    @SerializedName("activityAppId")
    private String              activityAppId;
    @SerializedName("activityId")
    private String              activityId;
    @SerializedName("reason")
    private String              reason;
    @SerializedName("appCount")
    private String              appCount; // 字符串型
    @SerializedName("createAt")
    private String              createAt; // 字符串型
    @SerializedName("tm")
    private String              tm; // 时间戳信息：字符串型
    /**
     * A list of address entries, null until set; the getter returns the stored list itself.
     */
    private ArrayList<DetailAddress>   detailAddress;
    private ApplicationUserInfoBean      applicationUserInfo;
    /**
     * Bitmap does not implement Serializable, so Java serialization of this bean succeeds only
     * while headimg is null.
     */
    private Bitmap headimg;

    /**
     * getHeadimg:(获取头像). <br/>
     * @return
     */
    public Bitmap getHeadimg() {
        return headimg;
    }
    /**
     * setHeadimg:(设置头像). <br/>
     * @
     */
    public void setHeadimg(Bitmap headimg) {
        this.headimg = headimg;
    }
    /**
     * getActivityAppId:(获取活动编号). <br/>
     * @return
     */
    public String getActivityAppId() {
        // activityAppId and activityId are separate fields, and neither getter falls back on the
        // other.
        return activityAppId;
    }
    /**
     * setActivityAppId:(设置活动编号). <br/>
     */
    public void setActivityAppId(String activityAppId) {
        this.activityAppId = activityAppId;
    }
    /**
     * getActivityId:(获取活动编号). <br/>
     * @return
     */
    public String getActivityId() {
        return activityId;
    }
    /**
     * setActivityId:(设置活动编号). <br/>
     */
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
    /**
     * getReason:(获取申请理由). <br/>
     * @return
     */
    public String getReason() {
        return reason;
    }
    /**
     * setReason:(设置申请理由). <br/>
     */
    public void setReason(String reason) {
        this.reason = reason;
    }
    /**
     * getAppCount:(获取申请数目). <br/>
     * @return
     */
    public String getAppCount() {
        return appCount;
    }
    /**
     * setAppCount:(设置申请数目). <br/>
     */
    public void setAppCount(String appCount) {
        this.appCount = appCount;
    }
    /**
     * getCreateAt:(获取申请时间). <br/>
     * @return
     */
    public String getCreateAt() {
        return createAt;
    }
    /**
     * setCreateAt:(设置申请时间). <br/>
     */
    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getTm() {
        return tm;
    }
    /**
     * setTm:(设置时间戳). <br/>
     * @
     */
    public void setTm(String tm) {
        this.tm = tm;
    }
    /**
     * getDetailAddress:(获取申请人详情地址). <br/>
     * @return
     */
    public ArrayList<DetailAddress> getDetailAddress() {
        return detailAddress;
    }
    /**
     * setDetailAddress:(设置申请人详情地址). <br/>
     * @
     */
    public void setDetailAddress(ArrayList<DetailAddress> detailAddress) {
        this.detailAddress = detailAddress;
    }
    /**
     * getApplicationUserInfo:(获取申请人信息). <br/>
     * @return
     */
    public ApplicationUserInfoBean getApplicationUserInfo() {
        return applicationUserInfo;
    }
    /**
     * setApplicationUserInfo:(设置申请人信息). <br/>
     * @
     */
    public void setApplicationUserInfo(ApplicationUserInfoBean applicationUserInfo) {
        this.applicationUserInfo = applicationUserInfo;
    }

    /**
     * A static accessor for the serialization version constant 1L; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
