/*
 * Holds one activity entry from a relation feed: its id, type and times, with the donation and
 * request details each held as a RelationDonationInfo. Gson fills it by field name as an element
 * of RelationListBean.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

public class RelationBean extends ResultData {
    
    private String id;
    /**
     * Donation and request share one detail type. Nothing here requires either to be set, so
     * either getter may return null.
     */
    private RelationDonationInfo donation;
    private RelationDonationInfo request;
    /**
     * Gson matches the JSON key _type by field name, so the underscore must stay; the accessors
     * keep it too.
     */
    private String _type; // 动态类型
    private String createTm; // 动态发表日期
    private String tm;
    
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public RelationDonationInfo getDonation() {
        return donation;
    }
    public void setDonation(RelationDonationInfo donation) {
        this.donation = donation;
    }
    public RelationDonationInfo getRequest() {
        return request;
    }
    public void setRequest(RelationDonationInfo request) {
        this.request = request;
    }
    public String get_type() {
        return _type;
    }
    public void set_type(String _type) {
        this._type = _type;
    }
    public String getCreateTm() {
        return createTm;
    }
    public void setCreateTm(String createTm) {
        this.createTm = createTm;
    }
    public String getTm() {
        return tm;
    }
    public void setTm(String tm) {
        this.tm = tm;
    }
    
}
