/*
 * Read-only lottery prize: id, name, image, icon, description and price. Both the price and the
 * order flag are kept as strings rather than as numbers or booleans.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 抽奖商品
 */
public class LotteryGoods implements Serializable {
	private static final long serialVersionUID = 1026185778L;
	private String id;
	private String name;
	private String img;
	private String icon;
	private String price;
	private String description;
	private String isOrder;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getIcon() {
		return icon;
	}

	public String getPrice() {
		return price;
	}

	public String getDescription() {
		return description;
	}

	public String getIsOrder() {
		return isOrder;
	}
}
