/*
 * Holds a channel's detail: board manager entries, whether the user has signed, model info, five
 * counters and a list of display templates. The boardManagerInfo accessors sit above their field
 * declaration, which Java allows since member order does not matter. Every value is only stored
 * and returned, with no checks.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <模块详情信息>
 */
public class ChannelInfoBean extends ResultData implements Serializable
{
    /**
     * Fixed serialization id; keep it unchanged so saved instances still deserialize.
     */
    private static final long serialVersionUID = -6117202655410491181L;

    /**
     * Returns the list itself, so edits by the caller change this bean.
     */
    public ArrayList<BoardManagerInfo> getBoardManagerInfo() {
        return boardManagerInfo;
    }

    public void setBoardManagerInfo(ArrayList<BoardManagerInfo> boardManagerInfo) {
        this.boardManagerInfo = boardManagerInfo;
    }

    /** 模块战队领队核版主信息 */
    private ArrayList<BoardManagerInfo> boardManagerInfo;

    private boolean hasSigned;

    /**
     * Getter takes the is prefix, so bean tools name the property hasSigned; defaults to false.
     */
    public boolean isHasSigned() {
        return hasSigned;
    }

    public void setHasSigned(boolean hasSigned) {
        this.hasSigned = hasSigned;
    }

    /** 模块信息 */
    private ModelInfo modelInfo;

    /** 显示关于捐赠的数量 */
    private int donationNum;

    /** 参战人数 */
    private int relationNum;

    /** 活跃度 */
    private int activeNum;

    /** 粉丝数 */
    private int starNum;

    /** 人气值 */
    private int hotNum;

    /** 模块展示介绍数据列表 */
    private ArrayList<SimpleTemplate> simpleTemplates;

    /**
     * 构造函数
     */
    public ChannelInfoBean()
    {
        // Same as the implicit superclass call; removing it changes nothing.
        super();
    }

    public ModelInfo getModelInfo()
    {
        return modelInfo;
    }

    public void setModelInfo(ModelInfo modelInfo)
    {
        this.modelInfo = modelInfo;
    }

    /**
     * Counters are ints defaulting to 0, so a missing value and a true zero look alike.
     */
    public int getDonationNum()
    {
        return donationNum;
    }

    public void setDonationNum(int donationNum)
    {
        this.donationNum = donationNum;
    }

    public int getRelationNum()
    {
        return relationNum;
    }

    public void setRelationNum(int relationNum)
    {
        this.relationNum = relationNum;
    }

    public int getActiveNum()
    {
        return activeNum;
    }

    public void setActiveNum(int activeNum)
    {
        this.activeNum = activeNum;
    }

    public int getStarNum()
    {
        return starNum;
    }

    public void setStarNum(int starNum)
    {
        this.starNum = starNum;
    }

    public int getHotNum()
    {
        return hotNum;
    }

    public void setHotNum(int hotNum)
    {
        this.hotNum = hotNum;
    }

    /**
     * Null, not empty, until set.
     */
    public ArrayList<SimpleTemplate> getSimpleTemplates()
    {
        return simpleTemplates;
    }

    public void setSimpleTemplates(ArrayList<SimpleTemplate> simpleTemplates)
    {
        this.simpleTemplates = simpleTemplates;
    }

}
