/*
 * Holds the praise data for one post as three fields: a CommentsInfo, a click flag and a
 * ShareCirclePraises object. The accessors store and return values unchecked, so the references
 * stay null and the flag stays false until they are set.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * <p>动态的点赞信息数据</p>
 * 
 */
public class ShareCirclePraiseInfo implements Serializable {

    private CommentsInfo comments;
    /**
     * The accessors for this flag are isClick() and setClick(), so bean-style tools see a property
     * named click.
     */
    private boolean isClick;
    private ShareCirclePraises praises;

    public CommentsInfo getComments() {
        return comments;
    }

    public void setComments(CommentsInfo comments) {
        this.comments = comments;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean isClick) {
        this.isClick = isClick;
    }

    public ShareCirclePraises getPraises() {
        return praises;
    }

    public void setPraises(ShareCirclePraises praises) {
        this.praises = praises;
    }

}
