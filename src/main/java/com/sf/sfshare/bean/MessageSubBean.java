/*
 * Extends MessageBean with the fields of one entry in a message list, read by Gson from the keys
 * in each @SerializedName. The annotations repeat the field names except for the two image fields,
 * which map from snake_case keys. The time field is a long kept apart from the createTm text, and
 * nothing here converts one into the other.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 
 * 
 * 类的详细说明：消息列表Bean
 */
public class MessageSubBean extends MessageBean
{
    @SerializedName("msgId")
    private String msgId;

    @SerializedName("subjectId")
    private String subjectId;

    @SerializedName("content")
    private String content;

    /**
     * JSON "send_usr_img" maps to sendUsrImg, and "receiver_usr_img" below maps to receiverUsrImg.
     * Renaming these fields does not change the keys because the annotations fix them.
     */
    @SerializedName("send_usr_img")
    private String sendUsrImg;

    @SerializedName("receiver_usr_img")
    private String receiverUsrImg;

    @SerializedName("createTm")
    private String createTm;

    /**
     * No annotation, so under Gson's default naming it matches a key named "time". It defaults to
     * 0 when that key is absent, and it is independent of createTm.
     */
    private long time;

    public String getMsgId()
    {
        return msgId;
    }

    public void setMsgId(String msgId)
    {
        this.msgId = msgId;
    }

    public String getSubjectId()
    {
        return subjectId;
    }

    public void setSubjectId(String subjectId)
    {
        this.subjectId = subjectId;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getSendUsrImg()
    {
        return sendUsrImg;
    }

    public void setSendUsrImg(String sendUsrImg)
    {
        this.sendUsrImg = sendUsrImg;
    }

    public String getReceiverUsrImg()
    {
        return receiverUsrImg;
    }

    public void setReceiverUsrImg(String receiverUsrImg)
    {
        this.receiverUsrImg = receiverUsrImg;
    }

    public String getCreateTm()
    {
        return createTm;
    }

    public void setCreateTm(String createTm)
    {
        this.createTm = createTm;
    }

    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

}
