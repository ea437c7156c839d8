/*
 * Groups one displayed share entry: its share info, the user shown with it, its comments, its
 * donator and a tm string, each held in one field with a plain getter and setter. It is
 * Serializable with a fixed serialVersionUID, so changes to the field set affect compatibility
 * with serialized copies.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

public class DisplayShaInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private DisplayShaInfo displayShaInfo;
	private DisplayShaUser displayShaUser;
	private CommentsInfo comments;
	private DonatorInfo donatorInfo;
	private String tm;
	
	public DisplayShaInfo getDisplayShaInfo() {
		return displayShaInfo;
	}
	public void setDisplayShaInfo(DisplayShaInfo displayShaInfo) {
		this.displayShaInfo = displayShaInfo;
	}
	public DisplayShaUser getDisplayShaUser() {
		return displayShaUser;
	}
	public void setDisplayShaUser(DisplayShaUser displayShaUser) {
		this.displayShaUser = displayShaUser;
	}
	public CommentsInfo getComments() {
		return comments;
	}
	public void setComments(CommentsInfo comments) {
		this.comments = comments;
	}
	public DonatorInfo getDonatorInfo() {
		return donatorInfo;
	}
	public void setDonatorInfo(DonatorInfo donatorInfo) {
		this.donatorInfo = donatorInfo;
	}
	public String getTm() {
		return tm;
	}
	public void setTm(String tm) {
		this.tm = tm;
	}
	
	
}
