/*
 * Carries the detail of one donation post on top of the shared ResultData fields. It holds counts
 * of applicants, praises, comments and successful applications, the viewer's apply state, praise
 * and relation flags, the donor and post objects, channel code and name, and auction fields. Most
 * fields have a plain getter and setter that store the value unchecked. The last four fields have
 * getters only, so code elsewhere must fill them.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;

/**
 * 捐物帖详情 Bean页面
 *
 */
public class ShareDetailBean extends ResultData implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;
    /**
     * None of the int counts is range-checked, so a negative value passed to a setter is kept as
     * given.
     */
    private int applyNum; // 申请拿走捐物的人数
    /**
     * A Java int field starts at 0, so a detail whose state was never set reads as 0, the
     * not-yet-applied code.
     */
    private int applyState; // 是否已经申请，0：尚未申请， 1：审批中 2：审批通过 3：不能审核，自己的捐物 4：未成功 5:成功
    /**
     * Both boolean flags start false, so an unfilled detail reads as not praised and not related.
     */
    private boolean isPraise; // 是否赞过该捐物：true:已赞，false:尚未赞
    private boolean isRelation; // 捐物人是否有关系：true:有，false:无
    private int praiseNum; // 给该捐物点赞的人数
    private int commetNum; // 该捐物评论总条数
    private int appSuccessNum; // 捐物成功的申请人数
    /**
     * These two references start null, and the getters return the stored object itself, so callers
     * must null-check before reading nested fields, and changes made through the returned object
     * show in this bean.
     */
    private ShareDonatorInfo donatorInfo; // 捐物人信息
    private ShareInfo shareInfo; // 捐物描述信息
    private String channelCode; // 渠道编码
    private String channelName; // 渠道名称
    /**
     * Kept as the raw String; this class does no date parsing or validation.
     */
    private String auctionEndTime; // 竞拍结束时间
    private int participateNum; // 参与人数
    private int rejectShipmentsCount; // 拒绝发货次数
    private String bean; // 分享者的分享豆

    /**
     * getApplyNum:(获取申请人数) . <br/>
     *
     * @return
     */
    public int getApplyNum() {
        return applyNum;
    }

    /**
     * setApplyNum:(设置申请人数) . <br/>
     *
     * @param
     */
    public void setApplyNum( int applyNum ) {
        this.applyNum = applyNum;
    }

    /**
     * getApplyState:(获取申请状态). <br/>
     *
     * @return
     */
    public int getApplyState() {
        return applyState;
    }

    /**
     * setApplyState:(设置申请状态). <br/>
     *
     * @
     */
    public void setApplyState( int applyState ) {
        this.applyState = applyState;
    }

    /**
     * isPraise:(判断是否已赞过).
     *
     * @return
     */
    public boolean isPraise() {
        return isPraise;
    }

    /**
     * setPraise:(设置是否已赞过). <br/>
     *
     * @ boolean
     */
    public void setPraise( boolean isPraise ) {
        this.isPraise = isPraise;
    }

    /**
     * isRelation:(判断是否有关系). <br/>
     *
     * @return
     */
    public boolean isRelation() {
        return isRelation;
    }

    /**
     * setRelation:(设置是否有关系). <br/>
     *
     * @
     */
    public void setRelation( boolean isRelation ) {
        this.isRelation = isRelation;
    }

    /**
     * getPraiseNum:(获取点赞总数). <br/>
     *
     * @return
     */
    public int getPraiseNum() {
        return praiseNum;
    }

    /**
     * setPraiseNum:(设置点赞的总数). <br/>
     *
     * @
     */
    public void setPraiseNum( int praiseNum ) {
        this.praiseNum = praiseNum;
    }

    /**
     * getCommetNum:(获取评论条数). <br/>
     *
     * @return
     */
    public int getCommetNum() {
        return commetNum;
    }

    /**
     * setCommetNum:(设置评论条数). <br/>
     *
     * @ int
     */
    public void setCommetNum( int commetNum ) {
        this.commetNum = commetNum;
    }

    /**
     * getAppSuccessNum:(获取成功捐物的次数). <br/>
     *
     * @return 
     */
    public int getAppSuccessNum() {
        return appSuccessNum;
    }

    /**
     * setAppSuccessNum:(设置成功捐物的次数). <br/>
     *
     * @ int
     */
    public void setAppSuccessNum( int appSuccessNum ) {
        this.appSuccessNum = appSuccessNum;
    }

    /**
     * getDonatorInfo:(获取捐物人信息). <br/>
     *
     * @return 
     */
    public ShareDonatorInfo getDonatorInfo() {
        return donatorInfo;
    }

    /**
     * setDonatorInfo:(设置捐物人信息). <br/>
     *
     */
    public void setDonatorInfo( ShareDonatorInfo donatorInfo ) {
        this.donatorInfo = donatorInfo;
    }

    /**
     * getShareInfo:(获取捐物信息). <br/>
     *
     * @return 
     */
    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    /**
     * setShareInfo:(设置捐物信息). <br/>
     */
    public void setShareInfo( ShareInfo shareInfo ) {
        this.shareInfo = shareInfo;
    }

    /**
     * getChannelCode:(获取渠道编码). <br/>
     *
     * @return 
     */
    public String getChannelCode() {
        return channelCode;
    }

    /**
     * setChannelCode:(设置渠道编码). <br/>
     *
     * @ String
     */
    public void setChannelCode( String channelCode ) {
        this.channelCode = channelCode;
    }

    /**
     * getChannelName:(获取渠道名称). <br/>
     *
     * @return 
     */
    public String getChannelName() {
        return channelName;
    }

    /**
     * setChannelName:(设置渠道名称). <br/>
     *
     * @ String
     */
    public void setChannelName( String channelName ) {
        this.channelName = channelName;
    }

    /**
     * No setter exists for auctionEndTime, participateNum, rejectShipmentsCount or bean, so
     * nothing in this class assigns them. They keep null or 0 unless filled by direct field
     * access, as reflection-based parsers do.
     */
    public String getAuctionEndTime() {
        return auctionEndTime;
    }

    public int getParticipateNum() {
        return participateNum;
    }

    public int getRejectShipmentsCount() {
        return rejectShipmentsCount;
    }

    /**
     * Returns the stored String as is, with no numeric conversion, so a count-like value needs
     * parsing by the caller.
     */
    public String getBean() {
        return bean;
    }
}
