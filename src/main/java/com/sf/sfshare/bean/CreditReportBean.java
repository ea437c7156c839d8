/*
 * Holds a credit report: six int counts, from passDonationCount through rejectCollectCount, plus a
 * tm string.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

public class CreditReportBean implements Serializable {

    /**
     * Fixed serialization id; changing it stops saved instances from deserializing.
     */
    private static final long serialVersionUID = 5582248999219803320L;
    /**
     * All counts default to 0 and are independent; no relation among them is enforced, so a report
     * may hold finishDonationCount 5 with donationCount 3.
     */
    private int passDonationCount;
    private int finishDonationCount;
    private int informCount;
    private int donationCount;
    private int rejectShipmentsCount;
    private int rejectCollectCount;

    /**
     * Kept as text; nothing here parses it.
     */
    private String tm;

    /**
     * Accessors list the counts in reverse field order; their order has no effect.
     */
    public int getRejectCollectCount() {
        return rejectCollectCount;
    }

    public void setRejectCollectCount(int rejectCollectCount) {
        this.rejectCollectCount = rejectCollectCount;
    }

    public int getRejectShipmentsCount() {
        return rejectShipmentsCount;
    }

    public void setRejectShipmentsCount(int rejectShipmentsCount) {
        this.rejectShipmentsCount = rejectShipmentsCount;
    }

    public int getDonationCount() {
        return donationCount;
    }

    public void setDonationCount(int donationCount) {
        this.donationCount = donationCount;
    }

    public int getInformCount() {
        return informCount;
    }

    public void setInformCount(int informCount) {
        this.informCount = informCount;
    }

    public int getFinishDonationCount() {
        return finishDonationCount;
    }

    public void setFinishDonationCount(int finishDonationCount) {
        this.finishDonationCount = finishDonationCount;
    }

    public int getPassDonationCount() {
        return passDonationCount;
    }

    public void setPassDonationCount(int passDonationCount) {
        this.passDonationCount = passDonationCount;
    }

   
    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }
}
