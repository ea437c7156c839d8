/*
 * Holds four counts for a topic post: comments, donations, praises and applications. All four are
 * Strings, so callers must parse them and handle null or non-numeric values themselves. For
 * example, Integer.parseInt on a null commentNum throws NumberFormatException.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 响应 -- relateToSHA  关于捐物帖
 *
 */
public class ThemeDIYDetailRelateToSHA implements Serializable {
    private String commentNum;//评论  [当前话题帖的评论]
    private String donationCount;// 捐物数量[总的捐出量]
    private String praiseNum;// 赞过的人数[有多少人赞过这个帖子]
    private String req_counts;//申请量[话题帖申请量]

    /**
     * An explicit no-argument constructor that sets nothing, so all four counts start null.
     */
    public ThemeDIYDetailRelateToSHA() {
    }

    /**
     * 
     * getCommentNum:(获取话题帖评论数量). <br/>
     *
     * @return
     */
    public String getCommentNum() {
        return commentNum;
    }

    /**
     * 
     * setCommentNum:(设置话题帖评论的数量). <br/>
     *
     * @
     */
    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    /**
     * 
     * getDonationCount:(获取捐物帖捐物数量). <br/>
     *
     * @return
     */
    public String getDonationCount() {
        return donationCount;
    }

    /**
     * 
     * setDonationCount:(设置捐物帖捐物的数量). <br/>
     *
     * @
     */
    public void setDonationCount(String donationCount) {
        this.donationCount = donationCount;
    }

    /**
     * 
     * getPraiseNum:(获取点赞的人数). <br/>
     *
     * @return
     */
    public String getPraiseNum() {
        return praiseNum;
    }

    /**
     * 
     * setPraiseNum:(设置点赞的人数). <br/>
     *
     * @
     */
    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    /**
     * 
     * getReq_counts:(获取申请量). <br/>
     *
     * @return
     */
    public String getReq_counts() {
        // Returns the raw String; no default is applied when it is null.
        return req_counts;
    }

    /**
     * 
     * setReq_counts:(设置申请量). <br/>
     */
    public void setReq_counts(String req_counts) {
        this.req_counts = req_counts;
    }
}
