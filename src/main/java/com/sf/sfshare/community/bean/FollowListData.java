/*
 * Result payload for the follow list: a count, a tm string and the FollowBean entries. Gson builds
 * it in FollowListParse, and it reaches callers as a ResultData.
 */
package com.sf.sfshare.community.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

/**
 * 关注 - 我的关注列表数据含关联。
 */
public class FollowListData extends ResultData {

    private int count;
    private String tm;
    /**
     * Entries are read from the JSON array "fans", the same key FansListData uses; the list is
     * null when that key is missing.
     */
    @SerializedName("fans")
    private ArrayList<FollowBean> followBeanList;
    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public String getTm() {
        return tm;
    }
    public void setTm(String tm) {
        this.tm = tm;
    }
    public ArrayList<FollowBean> getFollowBeanList() {
        return followBeanList;
    }
    public void setFollowBeanList(ArrayList<FollowBean> followBeanList) {
        this.followBeanList = followBeanList;
    }
}
