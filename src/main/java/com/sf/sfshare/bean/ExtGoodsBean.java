/*
 * Read-only record of an external item obtained by exchange or prize: name, image, link, deletion
 * link and count, none of which has a setter.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 兑换/中奖获得的外部商品
 */
public class ExtGoodsBean implements Serializable {
	private static final long serialVersionUID = 225233296L;
	private String name;
	private String img;
	private String url;
	private String delUrl;
	private int count;

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public String getDelUrl() {
		return delUrl;
	}

	public int getCount() {
		return count;
	}
}
