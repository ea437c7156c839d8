/*
 * Holds extra donor figures for a share circle entry (user type, home city, flowers, points,
 * carbon, bean, reputation and a declaration), all as strings with plain accessors. Numbers arrive
 * unparsed, so a caller that needs arithmetic must parse them and handle null or non-numeric text.
 * ShareCircleInfo and ShareCircleNewDetailBean hold it, and it is Serializable so it can be
 * serialized with them.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

public class ShareCircleExtDonatorInfo implements Serializable {

	private String userType;
	private String fromCity;
	private String flowers;
	private String points;
	private String carbon;
	private String bean;
	private String reputation;
	private String declaration;

	public String getBean() {
		return bean;
	}

	public void setBean(String bean) {
		this.bean = bean;
	}

	public String getCarbon() {
		return carbon;
	}

	public void setCarbon(String carbon) {
		this.carbon = carbon;
	}

	public String getDeclaration() {
		return declaration;
	}

	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}

	public String getFlowers() {
		return flowers;
	}

	public void setFlowers(String flowers) {
		this.flowers = flowers;
	}

	public String getFromCity() {
		return fromCity;
	}

	public void setFromCity(String fromCity) {
		this.fromCity = fromCity;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getReputation() {
		return reputation;
	}

	public void setReputation(String reputation) {
		this.reputation = reputation;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}
