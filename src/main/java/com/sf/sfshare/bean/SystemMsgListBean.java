/*
 * Holds the system message list, read from the JSON key res as SystemMsgInfoBean entries, on top
 * of ResultData.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>消息 -- systemMsgInfoBean 包括的bean</p>
 * 
 */
public class SystemMsgListBean extends ResultData implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;
    
    @SerializedName("res")
    private ArrayList<SystemMsgInfoBean> systemMsgInfoBean;

    /**
     * Returns the stored list reference, or null if none was set. Callers index into it
     * themselves, and any change made through it shows in this bean.
     */
    public ArrayList<SystemMsgInfoBean> getSystemMsgInfoBean() {
        return systemMsgInfoBean;
    }

    public void setSystemMsgInfoBean(ArrayList<SystemMsgInfoBean> systemMsgInfoBean) {
        this.systemMsgInfoBean = systemMsgInfoBean;
    }

}
