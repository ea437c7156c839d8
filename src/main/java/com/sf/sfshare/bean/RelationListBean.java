/*
 * Wraps a list response: Gson turns the JSON array under key res into RelationBean items. The list
 * stays null when the key is absent.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

public class RelationListBean extends ResultData {
    
    @SerializedName("res")
    private ArrayList<RelationBean> relationBean;
    
    public ArrayList<RelationBean> getRelationBean() {
        return relationBean;
    }
    
    public void setRelationBean(ArrayList<RelationBean> relationBean) {
        this.relationBean = relationBean;
    }

}
