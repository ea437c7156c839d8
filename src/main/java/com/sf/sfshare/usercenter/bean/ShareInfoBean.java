/*
 * Core description of one share: numeric id, title, story, first image, creation time, donation
 * type, wish-wall section name, review reason and paid-or-charity type. The list and detail beans
 * nest it under the "shareInfo" key, and it is Serializable so those enclosing beans can be
 * serialized together with it. Gson matches each key to the field name as written.
 */
package com.sf.sfshare.usercenter.bean;

import java.io.Serializable;

public class ShareInfoBean implements Serializable {

    /**
     * Pins the serialized form; changing it breaks reading back stored instances.
     */
    private static final long serialVersionUID = -8141014616364664738L;
    /**
     * An int, so a missing id reads as 0, which cannot be told apart from a real id of 0.
     */
    private int id;
    /**
     * 分享标题
     */
    private String title;
    /**
     * 分享故事
     */
    private String story;
    /**
     * 分享的图片
     */
    private String firstImg;

    /**
     * 创建时间
     */
    private String createTm;
    /**
     * 00-普通分享，01-希望墙
     */
    private int donationType;
    /**
     * 希望墙分类名称
     */
    private String sectionName;
    /**
     * 被审核的原因
     */
    private String approvaReason;
    /**
     * 0-公益，1-有偿
     */
    private String shareType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getFirstImg() {
        return firstImg;
    }

    public void setFirstImg(String firstImg) {
        this.firstImg = firstImg;
    }

    public String getCreateTm() {
        return createTm;
    }

    public void setCreateTm(String createTm) {
        this.createTm = createTm;
    }

    /**
     * Returns the int form, so the documented "00" and "01" show up as 0 and 1; a missing value
     * also reads as 0, the normal-share case.
     */
    public int getDonationType() {
        return donationType;
    }

    public void setDonationType(int donationType) {
        this.donationType = donationType;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getApprovaReason() {
        return approvaReason;
    }

    public void setApprovaReason(String approvaReason) {
        this.approvaReason = approvaReason;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }
}
