/*
 * Holds the comment count and the list of comments for a share-circle entry.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分享圈中的评论数及评论列表
 */
public class CommentsInfo implements Serializable {
	private static final long serialVersionUID = 2123089009L;
	/**
	 * A separate string, not computed from comments, so it may differ from the list size.
	 */
	private String commentCount;
	/**
	 * Can be null when no list has been set.
	 */
	private ArrayList<CommentsData> comments;

	public String getCommentCount() {
		return commentCount;
	}

	public ArrayList<CommentsData> getComments() {
		return comments;
	}

	public void setComments(ArrayList<CommentsData> comments) {
		this.comments = comments;
	}
}
