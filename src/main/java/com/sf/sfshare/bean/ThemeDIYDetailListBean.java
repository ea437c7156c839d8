/*
 * Wraps the list of topic post details, read from the JSON key res, on top of ResultData, and it
 * is Serializable.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;
import java.util.ArrayList;

public class ThemeDIYDetailListBean extends ResultData implements Serializable {
    /**
     * The JSON key res comes from this annotation, so renaming the field leaves parsing unchanged.
     */
    @SerializedName("res")
    private ArrayList<ThemeDIYDetailInfoBean> themeDIYDatailInfoBean;
    public ArrayList<ThemeDIYDetailInfoBean> getThemeDIYDatailInfoBean() {
        return themeDIYDatailInfoBean;
    }
    public void setThemeDIYDatailInfoBean(
            ArrayList<ThemeDIYDetailInfoBean> themeDIYDatailInfoBean) {
        this.themeDIYDatailInfoBean = themeDIYDatailInfoBean;
    }

    
}
