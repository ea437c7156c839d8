/*
 * Holds a coupon's id, image, whether it can be deleted, and a map of its fields.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 优惠券
 */
public class CouponBean implements Serializable {
	private static final long serialVersionUID = 4026854539L;
	private String id;
	private String img;
	private boolean canDelete;
	/**
	 * A LinkedHashMap keeps its entries in insertion order, so they come out in the order they
	 * were put in.
	 */
	private LinkedHashMap<String,String> map;

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public LinkedHashMap<String,String> getMap() {
		return map;
	}
}
