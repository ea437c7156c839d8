/*
 * Represents one entry in the fan list: a follow flag, two text fields and the nested user
 * profile. Gson fills it while deserializing FansListData, matching JSON keys to field names
 * except where @SerializedName overrides them.
 */
package com.sf.sfshare.community.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 关注类 - 粉丝对象模型。
 */
public class FansBean implements Serializable {
    private static final long serialVersionUID = -8412540545570054312L;
    /**
     * Gson reads this from the key "isFollowed", while the accessor pair drops the prefix
     * (isFollowed()/setFollowed()).
     */
    private boolean isFollowed; // 被关注标识。
    private String applyTimes;
    private String content;
    /**
     * The JSON key is "userInfo", so renaming the field leaves parsing unchanged, but removing the
     * annotation would not.
     */
    @SerializedName("userInfo")
    private CommunityUserInfoBean communityUserInfoBean;
    public String getApplyTimes() {
        return applyTimes;
    }
    public void setApplyTimes(String applyTimes) {
        this.applyTimes = applyTimes;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public boolean isFollowed() {
        return isFollowed;
    }
    public void setFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }
    public CommunityUserInfoBean getCommunityUserInfoBean() {
        return communityUserInfoBean;
    }
    public void setCommunityUserInfoBean(CommunityUserInfoBean communityUserInfoBean) {
        this.communityUserInfoBean = communityUserInfoBean;
    }
}
