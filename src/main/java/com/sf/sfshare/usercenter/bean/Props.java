/*
 * Four user metrics held as strings rather than numbers, so each value must be parsed before
 * comparing or adding; the class has getters only.
 */
package com.sf.sfshare.usercenter.bean;

import java.io.Serializable;

/**
 * 用户的人气、贡献、万里行、影响力
 */
public class Props implements Serializable {
	private static final long serialVersionUID = 1676679847L;
	private String popularity;
	private String contribution;
	private String active;
	private String influence;

	public String getPopularity() {
		return popularity;
	}

	public String getContribution() {
		return contribution;
	}

	public String getActive() {
		return active;
	}

	public String getInfluence() {
		return influence;
	}
}
