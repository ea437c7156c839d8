/*
 * Holds a comment count and a list of comments.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

public class CommentsListBean extends ResultData {
	/**
	 * The count is text and is not tied to the list, so it may differ from comments.size(); the
	 * list is null until set.
	 */
	private String commentCount;
	private ArrayList<CommentDataBean> comments;

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public ArrayList<CommentDataBean> getComments() {
		return comments;
	}

	public void setComments(ArrayList<CommentDataBean> comments) {
		this.comments = comments;
	}
}
