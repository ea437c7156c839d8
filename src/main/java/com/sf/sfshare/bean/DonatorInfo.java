/*
 * Read-only holder for a sharer's real name and avatar image; with no setters, its fields are
 * filled only by reflection or deserialization.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 分享者
 */
public class DonatorInfo implements Serializable {
	private static final long serialVersionUID = 3840887614L;
	private String true_name;
	private String usr_img;

	public String getTrue_name() {
		return true_name;
	}

	public String getUsr_img() {
		return usr_img;
	}
}
