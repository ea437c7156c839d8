/*
 * Wraps a private-message detail response: Gson reads the JSON array under "res" into a list of
 * MessagesDetailInfo, and ResultData supplies the rest.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 
 * 类的详细说明：单个私信详情bean
 */
public class MessagesDetailBean extends ResultData implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Null, not empty, when the response has no "res" key, so callers must check before iterating.
     */
    @SerializedName("res")
    private ArrayList<MessagesDetailInfo> messagesDetailInfo;

    public ArrayList<MessagesDetailInfo> getMessagesDetailInfo()
    {
        return messagesDetailInfo;
    }

    public void setMessagesDetailInfo(ArrayList<MessagesDetailInfo> messagesDetailInfo)
    {
        this.messagesDetailInfo = messagesDetailInfo;
    }

}
