/*
 * Gathers the parts of one topic post detail: the donation info, donor info, extended donor info,
 * related counts in relateToSHA and a tm timestamp string. Each part is a separate object held by
 * reference and stays null until set. Readers must therefore check each part before going deeper.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 【话题帖】绿色活动---话题帖的详情Bean
 *
 */
public class ThemeDIYDetailInfoBean implements Serializable {
    private ThemeDiyDetailDonationInfo donationInfo;
    /**
     * Its type has no fields, so this part carries nothing beyond being present or absent.
     */
    private ThemeDIYDetailExtDonatorInfo extDonatorInfo;
    private DonatorInfo donatorInfo;
    private ThemeDIYDetailRelateToSHA relateToSHA;
    private String tm;// 时间戳信息
    
    public ThemeDiyDetailDonationInfo getDonationInfo() {
        return donationInfo;
    }
    public void setDonationInfo(ThemeDiyDetailDonationInfo donationInfo) {
        this.donationInfo = donationInfo;
    }
    public DonatorInfo getDonatorInfo() {
        return donatorInfo;
    }
    public void setDonatorInfo(DonatorInfo donatorInfo) {
        this.donatorInfo = donatorInfo;
    }
    public ThemeDIYDetailExtDonatorInfo getExtDonatorInfo() {
        return extDonatorInfo;
    }
    public void setExtDonatorInfo(ThemeDIYDetailExtDonatorInfo extDonatorInfo) {
        this.extDonatorInfo = extDonatorInfo;
    }
    public ThemeDIYDetailRelateToSHA getRelateToSHA() {
        return relateToSHA;
    }
    public void setRelateToSHA(ThemeDIYDetailRelateToSHA relateToSHA) {
        this.relateToSHA = relateToSHA;
    }
    public String getTm() {
        return tm;
    }
    public void setTm(String tm) {
        this.tm = tm;
    }
    
}
