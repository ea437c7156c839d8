/*
 * Holds one row of carbon-reduction detail: a title, the carbon amount as a float and the creation
 * time as text, each passed through plain accessors.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 
 * 
 * 类的详细说明：减碳明细list小bean
 * 
 */
public class ReduceEmissionsDetailBean implements Serializable{

    private static final long serialVersionUID = -2938023270346777848L;

    private String title;

    /**
     * A float, so totals summed from many rows can carry rounding error, for example 0.1f added
     * ten times does not equal exactly 1.0f.
     */
    private float carbon;
    
    private String createTm;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getCarbon() {
        return carbon;
    }

    public void setCarbon(float carbon) {
        this.carbon = carbon;
    }

    public String getCreateTm() {
        return createTm;
    }

    public void setCreateTm(String createTm) {
        this.createTm = createTm;
    }

}
