/*
 * Holds a list of BenefitNgoUsersInfo entries with a count and a tm value, all kept as received.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape and any field change
 * alters it.
 */
public class BenefitListInfoBean extends ResultData implements Serializable {  
    /**
     * count is text; parse it before doing arithmetic.
     */
    private String count;
    private String tm;
    private ArrayList<BenefitNgoUsersInfo> ngoUsers;
    
    public String getCount() {
        return count;
    }
    public void setCount(String count) {
        this.count = count;
    }
    public String getTm() {
        return tm;
    }
    public void setTm(String tm) {
        this.tm = tm;
    }
    public ArrayList<BenefitNgoUsersInfo> getNgoUsers() {
        return ngoUsers;
    }
    public void setNgoUsers(ArrayList<BenefitNgoUsersInfo> ngoUsers) {
        this.ngoUsers = ngoUsers;
    }
    
}
