/*
 * Wraps the list of followed items parsed from a JSON response.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

public class AttentionData extends ResultData{
    /**
     * Mapped from the JSON key res; null when the key is absent.
     */
    @SerializedName("res")
    private ArrayList<AttentionBean> attentionBeanList;

    public ArrayList<AttentionBean> getAttentionBeanList() {
        return attentionBeanList;
    }

    public void setAttentionBeanList(ArrayList<AttentionBean> attentionBeanList) {
        this.attentionBeanList = attentionBeanList;
    }
}
