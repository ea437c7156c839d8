/*
 * Holds a list of RequestUserBean entries and a shareNum count. addRequestUser creates the list on
 * first use, and getRequestUserCount reports 0 for a null list, so both work before any list is
 * set.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

public class RequestUserListData extends ResultData {

    private ArrayList<RequestUserBean> requestUserList;
    private int shareNum;
    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public ArrayList<RequestUserBean> getRequestUserList() {
        return requestUserList;
    }

    public void setRequestUserList(ArrayList<RequestUserBean> requestUserList) {
        this.requestUserList = requestUserList;
    }
    
    /**
     * Only appends, so null entries and duplicates are accepted. Since setRequestUserList stores
     * the given reference, later adds go into that same list object.
     */
    public void addRequestUser(RequestUserBean requestUserBean) {
        if(requestUserList == null) {
            requestUserList = new ArrayList<RequestUserBean>();
        }
        
        requestUserList.add(requestUserBean);
    }
    
    public int getRequestUserCount() {
        return requestUserList == null ? 0 : requestUserList.size();
    }
}
