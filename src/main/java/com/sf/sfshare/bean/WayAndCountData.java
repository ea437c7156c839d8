/*
 * Wraps the list of WayAndCountBean entries from one server result in a ResultData, so the request
 * framework can pass it to a success callback.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

public class WayAndCountData extends ResultData {
    private ArrayList<WayAndCountBean> wayAndCountBeanList;

    public ArrayList<WayAndCountBean> getWayAndCountBeanList() {
        return wayAndCountBeanList;
    }

    public void setWayAndCountBeanList(
            ArrayList<WayAndCountBean> wayAndCountBeanList) {
        this.wayAndCountBeanList = wayAndCountBeanList;
    }

}
