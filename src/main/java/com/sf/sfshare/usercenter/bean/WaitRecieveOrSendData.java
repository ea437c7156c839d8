/*
 * ResultData response whose "res" JSON array becomes the list of pending receive or send items,
 * the same list type the adapter's setData takes.
 */
package com.sf.sfshare.usercenter.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

public class WaitRecieveOrSendData extends ResultData {

    /**
     * Maps the "res" key onto this field; the field stays null when the key is absent.
     */
    @SerializedName("res")
    private ArrayList<WaitRecieveOrSendInfoBean> waitRecieveOrSendInfoBeanList;

    public ArrayList<WaitRecieveOrSendInfoBean> getWaitRecieveOrSendInfoBeanList() {
        return waitRecieveOrSendInfoBeanList;
    }

    public void setWaitRecieveOrSendInfoBeanList(
            ArrayList<WaitRecieveOrSendInfoBean> waitRecieveOrSendInfoBeanList) {
        this.waitRecieveOrSendInfoBeanList = waitRecieveOrSendInfoBeanList;
    }
}
