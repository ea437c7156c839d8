/*
 * Describes one shared entry in a channel: comment, praise and relation counts, category names,
 * the shared media info and the donor. Only the category list is renamed from JSON, reading the
 * key category.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <模块信息分享数据>
 */
public class ChannelShareData implements Serializable
{
    /**
     * Fixed serialization id; altering it breaks deserializing saved instances.
     */
    private static final long serialVersionUID = -6024942885592329768L;

    /** 评论数目，该条信息的 */
    private int commetNum;

    /** 点赞数目 */
    private int praiseNum;

    /** 关系数目 */
    private int relationNum;

    /** 分类列表 */
    @SerializedName("category")
    private ArrayList<String> categoryList;

    /** 分享的多媒体(图片,链接等等)信息都在该属性中 */
    private ShareInfo shareInfo;

    /** 捐赠的人 信息 */
    private ShareDonatorInfo donatorInfo;

    /**
     * 构造函数
     */
    public ChannelShareData()
    {

    }

    /**
     * Counts are ints, defaulting to 0 when never set.
     */
    public int getCommetNum()
    {
        return commetNum;
    }

    public void setCommetNum(int commetNum)
    {
        this.commetNum = commetNum;
    }

    public int getPraiseNum()
    {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum)
    {
        this.praiseNum = praiseNum;
    }

    public int getRelationNum()
    {
        return relationNum;
    }

    public void setRelationNum(int relationNum)
    {
        this.relationNum = relationNum;
    }

    /**
     * shareInfo and donatorInfo stay null until set, so check before reading their members.
     */
    public ShareInfo getShareInfo()
    {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo)
    {
        this.shareInfo = shareInfo;
    }

    public ShareDonatorInfo getDonatorInfo()
    {
        return donatorInfo;
    }

    public void setDonatorInfo(ShareDonatorInfo donatorInfo)
    {
        this.donatorInfo = donatorInfo;
    }

    /**
     * Returns the list itself; null when the category key is absent.
     */
    public ArrayList<String> getCategoryList()
    {
        return categoryList;
    }

    public void setCategoryList(ArrayList<String> categoryList)
    {
        this.categoryList = categoryList;
    }

}
