/*
 * Holds the counts attached to one information item, all as strings: relationNum, commentNum, and
 * isRelation, which per its note is 1 for liked and 0 otherwise. No value is parsed or checked
 * here, so callers get whatever text the response carried.
 */
package com.sf.sfshare.found.bean;

import java.io.Serializable;

public class RelateToInfo implements Serializable {
    /** 转载数 */
    private String relationNum;
    /** 评论数 */
    private String commentNum;
    /** 是否喜欢 1喜欢 0不喜欢 */
    private String isRelation;
    public String getRelationNum() {
        return relationNum;
    }
    public void setRelationNum(String relationNum) {
        this.relationNum = relationNum;
    }
    public String getCommentNum() {
        return commentNum;
    }
    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }
    public String getIsRelation() {
        return isRelation;
    }
    public void setIsRelation(String isRelation) {
        this.isRelation = isRelation;
    }
}
