/*
 * Wraps a report list response: the JSON array under res becomes ReportInfoBean items. Java
 * serialization of the result also serializes the list, which needs each ReportInfoBean to be
 * serializable.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportListBean extends ResultData implements Serializable {
    
    private static final long serialVersionUID = 4179806076532864971L;
    @SerializedName("res")
    private ArrayList<ReportInfoBean> reportInfoBean;
    public ArrayList<ReportInfoBean> getReportInfoBean() {
        return reportInfoBean;
    }
    public void setReportInfoBean(ArrayList<ReportInfoBean> reportInfoBean) {
        this.reportInfoBean = reportInfoBean;
    }
}
