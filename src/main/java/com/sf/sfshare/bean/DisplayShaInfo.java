/*
 * Holds one display share: its id, title, content, update time and image file names.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 晒单信息
 */
public class DisplayShaInfo implements Serializable {
	private static final long serialVersionUID = 2149190906L;
	private String disShareId;
	private String title;
	private String content;
	private String updateTm;
	/**
	 * The list of image names; it may be null when no images came with the data.
	 */
	private ArrayList<String> fileNames;

	public String getDisShareId() {
		return disShareId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUpdateTm() {
		return updateTm;
	}

	public ArrayList<String> getFileNames() {
		return fileNames;
	}
}
