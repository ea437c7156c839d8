/*
 * Carries a current time, a tm value and a service time, all as unparsed strings.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;

/**
 * Serializable without a serialVersionUID, so the generated id shifts with any change to the
 * fields.
 */
public class CityServiceTimeInfoBean extends ResultData implements Serializable {
    private String currentTime;
    private String tm;
    private String serviceTime;
    
    public String getCurrentTime() {
        return currentTime;
    }
    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }
    public String getTm() {
        return tm;
    }
    public void setTm(String tm) {
        this.tm = tm;
    }
    public String getServiceTime() {
        return serviceTime;
    }
    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }
}
