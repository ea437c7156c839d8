/*
 * Result payload for the fan list: a count, a tm string and the fan entries. Gson builds it in
 * FansListParse from the result part of the response, and it is returned to callers as a
 * ResultData.
 */
package com.sf.sfshare.community.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

/**
 * 关注 - 粉丝列表数据含关联。
 */
public class FansListData extends ResultData {

    private int count;
    private String tm;
    /**
     * Entries come from the JSON array "fans"; the list stays null if that key is absent.
     */
    @SerializedName("fans")
    private ArrayList<FansBean> fansBeanList;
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
    public ArrayList<FansBean> getFansBeanList() {
        return fansBeanList;
    }
    public void setFansBeanList(ArrayList<FansBean> fansBeanList) {
        this.fansBeanList = fansBeanList;
    }
}
