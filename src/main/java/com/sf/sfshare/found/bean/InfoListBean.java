/*
 * Wraps a page of InfoItemBean entries and a tm boundary string as a ResultData. The fragment both
 * receives one from FoundListParse and builds one itself to store its current list in the cache.
 */
package com.sf.sfshare.found.bean;

import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;
import java.util.List;

/**
 * 信息列表Bean类
 */
public class InfoListBean extends ResultData implements Serializable {

    /** 信息集合对象 */
    private List<InfoItemBean> infos;
    /** 当前请求的临界值 */
    private String tm;

    public List<InfoItemBean> getInfos() {
        return infos;
    }

    public void setInfos(List<InfoItemBean> infos) {
        this.infos = infos;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

}
