/*
 * One item waiting for a rating: donor info, title, completion time, image, type, donation id and
 * order (apply) id. It extends ResultData and is also Serializable, with serialVersionUID pinning
 * its stream form. No field has @SerializedName, so Gson matches each JSON key by field name,
 * including the leading underscore in "_type".
 */
package com.sf.sfshare.usercenter.bean;

import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;

public class ScoreStarBean extends ResultData implements Serializable{
    /**
     * Changing this constant makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 3158681772729310366L;

    /** 赠送人信息 */
    private WaitAppraiseUserInfo userInfo;
    /** 赠送物标题 */
    private String title;
    /** 完成时间 */
    private String doneTm;
    /**  赠送品图片 */
    private String firstImg;
    /** 类型 */
    private String _type;
    /**   赠送物id */
    private String donationId;
    /**   订单id */
    private String applyId;

    public WaitAppraiseUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(WaitAppraiseUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDoneTm() {
        return doneTm;
    }

    public void setDoneTm(String doneTm) {
        this.doneTm = doneTm;
    }

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public String getDonationId() {
        return donationId;
    }

    public void setDonationId(String donationId) {
        this.donationId = donationId;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    /**
     * Static accessor that returns the fixed serialVersionUID constant; it reads no instance state
     * and gives the same value for every object.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getFirstImg() {
        return firstImg;
    }

    public void setFirstImg(String firstImg) {
        this.firstImg = firstImg;
    }
}
