/*
 * Pairs one comment with a list of comments of the same ShareDetailCommentsInfo shape, stored as
 * originComment. The getters and setters pass references straight through, with no copying and no
 * null checks.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 【捐物帖详情】评论数据实体 Bean页面
 * <p>com.sf.sfshare.bean</p>
 * <p>ShareDetailCommentsData.java</p>
 *
 */
public class ShareDetailCommentsData implements Serializable {

    // 详细评论信息
    private ShareDetailCommentsInfo commentInfo;

    // 原生评论信息
    private ArrayList<ShareDetailCommentsInfo> originComment;

    /**
     * getCommentInfo:(获取评论详细信息). <br/>
     *
     * @return
     */
    public ShareDetailCommentsInfo getCommentInfo() {
        return commentInfo;
    }

    /**
     * setCommentInfo:(设置评论详细信息). <br/>
     *
     * @
     */
    public void setCommentInfo( ShareDetailCommentsInfo commentInfo ) {
        this.commentInfo = commentInfo;
    }

    /**
     * getOriginComment:(获取原生评论信息). <br/>
     *
     * @return
     */
    public ArrayList<ShareDetailCommentsInfo> getOriginComment() {
        // May be null or empty, depending on what was stored, so callers should check both before
        // indexing.
        return originComment;
    }

    /**
     * setOriginComment:(设置原生评论信息). <br/>
     *
     * @
     */
    public void setOriginComment( ArrayList<ShareDetailCommentsInfo> originComment ) {
        this.originComment = originComment;
    }

}
