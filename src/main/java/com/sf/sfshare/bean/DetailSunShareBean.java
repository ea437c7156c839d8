package com.sf.sfshare.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 成功用户的晒单内容
 */
public class DetailSunShareBean implements Serializable {
	private static final long serialVersionUID = 3818870791L;
	private String content;

	public String getContent() {
		return content;
	}

	/**
	 * fileNames arrives as a JSON array held in a string, so the parser adds each image here.
	 */
	private ArrayList<String> imgList;

	public void addImg(String img) {
		if (imgList == null) {
			imgList = new ArrayList<String>();
		}
		imgList.add(img);
	}
}
