/*
 * Holds one private or system message: the sender and receiver with their IDs, nicknames and
 * images, the content, timestamps, unread indicators and a local send status. When Gson builds it
 * through MessagesDetailBean, each field is matched by its own name. The four system-message
 * target fields have getters only. sendStatus uses the three STATUS_ constants and is changed only
 * through setSendStatus.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 
 * 
 * 类的详细说明：单个私信详情bean
 */
public class MessagesDetailInfo implements Serializable
{
    
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable after compatible field
     * changes. Changing it makes older serialized data fail to load.
     */
    private static final long serialVersionUID = 1L;
    
    private String msgId;

    private String subjectId;
    
    private String senderUserId;
    
    private String senderNickName;
    
    private String send_usr_img;
    
    private String receiverUserId;
    
    private String receiverNickName;
    
    private String receiver_usr_img;
    
    private String content;
    
    private String createTm;
    
    /**
     * Unread indicators are Strings for sender and receiver separately, so each side's state must
     * be read from its own field.
     */
    private String sendUserHasUnread; //发送者是否有未读信息
    
    private String receiverHasUnread; //接收者是否有未读信息
    
    private String tm; 
    
    private String tiemInfo; 
    
    /**
     * sendMessageId has a setter and getter but no JSON annotation, so callers set it explicitly
     * or rely on a key of the same name.
     */
    private String sendMessageId; 
    
    //系统消息所指对象的类型、编号、首图和标题
    private String _type;
    
    /**
     * Field names start with an underscore, so a JSON key must literally be "_key" or "_type" to
     * fill them.
     */
    private String _key;
    
    private String firstImg;
    
    private String title;
    
    /**
     * _type, _key, firstImg and title have no setters, so they can only be filled by reflection,
     * as Gson does. Otherwise they stay null.
     */
    public String get_type()
    {
        return _type;
    }
    
    public String get_key()
    {
        return _key;
    }
    
    public String getFirstImg()
    {
        return firstImg;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    //发送状态
    public static final int STATUS_SUCCESS = 0;
    /**
     * STATUS_SUCCESS is 0, STATUS_WAIT is 1 and STATUS_FAIL is 2. setSendStatus accepts any int
     * without checking it against these.
     */
    public static final int STATUS_WAIT = 1;
    public static final int STATUS_FAIL = 2;
    
    /**
     * Starts as STATUS_SUCCESS, which equals int's default of 0, so a message whose status was
     * never set counts as sent.
     */
    private int sendStatus = STATUS_SUCCESS;
    public int getSendStatus()
    {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus)
    {
        this.sendStatus = sendStatus;
    }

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

    public String getSenderUserId()
    {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId)
    {
        this.senderUserId = senderUserId;
    }

    public String getSenderNickName()
    {
        return senderNickName;
    }

    public void setSenderNickName(String senderNickName)
    {
        this.senderNickName = senderNickName;
    }

    public String getSend_usr_img()
    {
        return send_usr_img;
    }

    public void setSend_usr_img(String send_usr_img)
    {
        this.send_usr_img = send_usr_img;
    }

    public String getReceiverUserId()
    {
        return receiverUserId;
    }

    public void setReceiverUserId(String receiverUserId)
    {
        this.receiverUserId = receiverUserId;
    }

    public String getReceiverNickName()
    {
        return receiverNickName;
    }

    public void setReceiverNickName(String receiverNickName)
    {
        this.receiverNickName = receiverNickName;
    }

    public String getReceiver_usr_img()
    {
        return receiver_usr_img;
    }

    public void setReceiver_usr_img(String receiver_usr_img)
    {
        this.receiver_usr_img = receiver_usr_img;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getCreateTm()
    {
        return createTm;
    }

    public void setCreateTm(String createTm)
    {
        this.createTm = createTm;
    }

    public String getTm()
    {
        return tm;
    }

    public void setTm(String tm)
    {
        this.tm = tm;
    }

    public String getSendUserHasUnread()
    {
        return sendUserHasUnread;
    }

    public void setSendUserHasUnread(String sendUserHasUnread)
    {
        this.sendUserHasUnread = sendUserHasUnread;
    }

    public String getReceiverHasUnread()
    {
        return receiverHasUnread;
    }

    public void setReceiverHasUnread(String receiverHasUnread)
    {
        this.receiverHasUnread = receiverHasUnread;
    }

    public String getTiemInfo()
    {
        return tiemInfo;
    }

    public void setTiemInfo(String tiemInfo)
    {
        this.tiemInfo = tiemInfo;
    }

    public String getSendMessageId()
    {
        return sendMessageId;
    }

    public void setSendMessageId(String sendMessageId)
    {
        this.sendMessageId = sendMessageId;
    }
    
    
}
