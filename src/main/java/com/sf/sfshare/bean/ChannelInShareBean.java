/*
 * Holds the hot threshold and the list of share entries returned for a channel; nothing here
 * compares the threshold with any count.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <模块内的分享回调处理结果数据信息>
 */
public class ChannelInShareBean extends ResultData implements Serializable
{

    /**
     * Fixed serialization id of 1; changing it breaks reading earlier saved instances.
     */
    private static final long serialVersionUID = 1L;

    /** 捐赠人数的门槛信息，超过多少时就显示hot */
    private int hotCondition;

    /** 执行反馈回来的信息 */
    private ArrayList<ChannelShareData> channelShares;

    /**
     * 构造函数
     */
    public ChannelInShareBean()
    {
        super();
    }

    public int getHotCondition()
    {
        return hotCondition;
    }

    public void setHotCondition(int hotCondition)
    {
        this.hotCondition = hotCondition;
    }

    /**
     * Null until set, not an empty list.
     */
    public ArrayList<ChannelShareData> getChannelShares()
    {
        return channelShares;
    }

    public void setChannelShares(ArrayList<ChannelShareData> channelShares)
    {
        this.channelShares = channelShares;
    }

}
