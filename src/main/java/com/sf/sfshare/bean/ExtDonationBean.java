/*
 * Carries a list of tag strings and a UserInfoBean through plain getters and setters; neither
 * field has a Gson key annotation, so keys follow the field names.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页排行榜、动态扩展信息bean
 * 
 * */
public class ExtDonationBean implements Serializable {
    
    private static final long serialVersionUID = 2627992976482916229L;

    private ArrayList<String> donationTag;
    
    private UserInfoBean extUserInfo;
    
    public ArrayList<String> getDonationTag() {
        return donationTag;
    }
    
    public void setDonationTag(ArrayList<String> donationTag) {
        this.donationTag = donationTag;
    }
    
    public UserInfoBean getExtUserInfo() {
        return extUserInfo;
    }
    
    public void setExtUserInfo(UserInfoBean extUserInfo) {
        this.extUserInfo = extUserInfo;
    }
    
    
}
