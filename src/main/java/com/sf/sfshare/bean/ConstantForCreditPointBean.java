/*
 * Stores six int settings with plain getters and setters; nothing validates or links them.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

public class ConstantForCreditPointBean implements Serializable {

    /**
     * Fixed serialization id; changing it breaks reading saved instances.
     */
    private static final long serialVersionUID = -1680234709792170784L;

    /**
     * All six default to 0 if never set, and any value, including negative ones, is accepted as
     * given.
     */
    private int limitApplyTimes;
    private int lowRP;
    private int beanForRPTooLow;
    private int lowRPCannotLE;

    /**
     * maxApplyOneDay and beanForMaxApply are set separately; nothing keeps one consistent with the
     * other, nor lowRP with lowRPCannotLE.
     */
    private int maxApplyOneDay;
    private int beanForMaxApply;

    public int getLimitApplyTimes() {
        return limitApplyTimes;
    }

    public void setLimitApplyTimes(int limitApplyTimes) {
        this.limitApplyTimes = limitApplyTimes;
    }

    public int getLowRP() {
        return lowRP;
    }

    public void setLowRP(int lowRP) {
        this.lowRP = lowRP;
    }

    public int getBeanForRPTooLow() {
        return beanForRPTooLow;
    }

    public void setBeanForRPTooLow(int beanForRPTooLow) {
        this.beanForRPTooLow = beanForRPTooLow;
    }

    public int getLowRPCannotLE() {
        return lowRPCannotLE;
    }

    public void setLowRPCannotLE(int lowRPCannotLE) {
        this.lowRPCannotLE = lowRPCannotLE;
    }

    public int getMaxApplyOneDay() {
        return maxApplyOneDay;
    }

    public void setMaxApplyOneDay(int maxApplyOneDay) {
        this.maxApplyOneDay = maxApplyOneDay;
    }

    public int getBeanForMaxApply() {
        return beanForMaxApply;
    }

    public void setBeanForMaxApply(int beanForMaxApply) {
        this.beanForMaxApply = beanForMaxApply;
    }
}
