/*
 * Serializable type declaring nothing beyond its version constant.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 顺丰优选优惠券
 */
public class SFBestCouponBean implements Serializable {
	private static final long serialVersionUID = 3949894020L;
}
