/*
 * Holds one page of receive addresses parsed from JSON, together with a count and a tm string
 * mapped by @SerializedName.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

public class AddressListData extends ResultData{
    @SerializedName("tm")
    private String tm;

    /**
     * An int, so a missing key and a real zero both read as 0.
     */
    @SerializedName("count")
    private int count;

    /**
     * Mapped from the JSON key uaInfos; Gson leaves it null when that key is missing, so check it
     * before iterating.
     */
    @SerializedName("uaInfos")
    private ArrayList<ReceiveAddressBean> receiveAddressBeanList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public ArrayList<ReceiveAddressBean> getReceiveAddressBeanList() {
        return receiveAddressBeanList;
    }

    public void setReceiveAddressBeanList(ArrayList<ReceiveAddressBean> receiveAddressBeanList) {
        this.receiveAddressBeanList = receiveAddressBeanList;
    }

}
