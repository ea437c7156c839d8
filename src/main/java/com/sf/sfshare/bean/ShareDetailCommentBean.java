/*
 * Carries one batch of comments for a donation post, plus a total count and a timestamp, on top of
 * the ResultData base fields. Nothing ties commentCount to the size of the list, so the two can
 * differ.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * （首页捐物评论列表的 Bean页面）
 * 
 */
public class ShareDetailCommentBean extends ResultData implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    private int commentCount; // 表示该捐物总的评论数；
    /**
     * Kept as an unparsed String; it is null until set.
     */
    private String tm; // 时间戳
    private ArrayList<ShareDetailCommentsData> comments;

    /**
     * getCommentCount:(返回捐物评论总数). <br/>
     *
     * @return
     */
    public int getCommentCount() {
        return commentCount;
    }

    /**
     * setCommentCount:(设置捐物评论总数). <br/>
     *
     * @
     */
    public void setCommentCount( int commentCount ) {
        this.commentCount = commentCount;
    }

    /**
     * getTm:(获取时间戳信息). <br/>
     *
     * @return
     */
    public String getTm() {
        return tm;
    }

    /**
     * setTm:(设置时间戳信息). <br/>
     *
     * @
     */
    public void setTm( String tm ) {
        this.tm = tm;
    }

    /**
     * getComments:(获取评论数据信息). <br/>
     *
     * @return
     */
    public ArrayList<ShareDetailCommentsData> getComments() {
        // Returns the stored list itself, null if never set, so changes made through it alter this
        // bean.
        return comments;
    }

    /**
     * setComments:(设置评论数据信息). <br/>
     *
     * @
     */
    public void setComments( ArrayList<ShareDetailCommentsData> comments ) {
        this.comments = comments;
    }

}
