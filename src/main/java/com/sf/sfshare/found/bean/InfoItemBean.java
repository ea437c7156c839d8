/*
 * Pairs one information record with its relay and comment counts as a single list entry.
 * InfoListBean holds a list of these, and both are Serializable, as is the list bean the fragment
 * hands to its data cache.
 */
package com.sf.sfshare.found.bean;

import java.io.Serializable;

public class InfoItemBean implements Serializable {

    /** 信息详情 */
    private InformationData detailInfo;
    /** 信息点赞数和评论数 */
    private RelateToInfo relateToInfo;

    public InformationData getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(InformationData detailInfo) {
        this.detailInfo = detailInfo;
    }

    public RelateToInfo getRelateToInfo() {
        return relateToInfo;
    }

    public void setRelateToInfo(RelateToInfo relateToInfo) {
        this.relateToInfo = relateToInfo;
    }
}
