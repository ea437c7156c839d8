/*
 * Keeps one user's scores and counters as plain int fields, plus a boolean flag and a login-type
 * string, next to a set of public String key constants. The class has no annotations and
 * implements no interface. Each constant pairs with one field by name. Ten of them, USER_DATA
 * included, can also be read through static getters that only return the constant. No code in this
 * class stores or reads anything under those keys.
 */
package com.sf.sfshare.bean;

public class UserDataBean {
	
	/**
	 * 万里行
	 */
	private int active;
	/**
	 * 社会贡献值
	 */
	private int contribution;
	/**
	 * 影响力
	 */
	private int influence;
	/**
	 * 人气
	 */
	private int popularity;
	/**
	 * 声望
	 */
	private int reputation;
	
	/**
	 * Primitive fields default to 0 or false, so a bean that was never filled reports zeros rather
	 * than null.
	 */
	private boolean isAvoidAudit;
	
	private int points;
	
	private int flowers;
	
	private int beans;
	
	private int shareNum;
	
	private int helpNum;
	
	private int applyNum;
	
	private int attentionNum;
	
	private int draftNum;
	
	/**
	 * The only String field; it stays null until set.
	 */
	private String loginType;
	
	public int getReputation() {
		return reputation;
	}
	public void setReputation(int reputation) {
		this.reputation = reputation;
	}
	/**
	 * Most keys are user_ plus the field name in snake case, so shareNum gives user_share_num;
	 * USER_AVOIDAUDIT and USER_LOGIN_TYPE depart from that pattern.
	 */
	public static final String USER_REPUTATION="user_reputation";
	
	public static final String USER_POINTS="user_points";
	public int getPoints() {
		return points;
	}
	public void setPoints(int points) {
		this.points = points;
	}
	
	public static final String USER_FLOWERS="user_flowers";	
	public int getFlowers() {
		return flowers;
	}
	public void setFlowers(int flowers) {
		this.flowers = flowers;
	}
	

	public static final String USER_BEANS="user_beans";	
	public int getBeans() {
		return beans;
	}
	public void setBeans(int beans) {
		this.beans = beans;
	}
	
	
	public static final String USER_SHARE_NUM="user_share_num";	
	public int getShareNum() {
		return shareNum;
	}
	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}
	
	public static final String USER_HELP_NUM="user_help_num";	
	public int getHelpNum() {
		return helpNum;
	}
	public void setHelpNum(int helpNum) {
		this.helpNum = helpNum;
	}

	public static final String USER_APPLY_NUM="user_apply_num";	
	public int getApplyNum() {
		return applyNum;
	}
	public void setApplyNum(int applyNum) {
		this.applyNum = applyNum;
	}
	
	public static final String USER_ATTENTION_NUM="user_attention_num";	
	public int getAttentionNum() {
		return attentionNum;
	}
	public void setAttentionNum(int attentionNum) {
		this.attentionNum = attentionNum;
	}
	
	public static final String USER_DRAFT_NUM="user_draft_num";	
	public int getDraftNum() {
		return draftNum;
	}
	public void setDraftNum(int draftNum) {
		this.draftNum = draftNum;
	}
	/**
	 * 用户个人的所有数据
	 */
	public static final String USER_DATA="user_data";
	/**
	 * Returns the key for the whole user record, not a field value; instance fields play no part.
	 */
	public static String getUserData() {
		return USER_DATA;
	}
	
	public static String getUserPoints() {
		return USER_POINTS;
	}
	public static String getUserFlowers() {
		return USER_FLOWERS;
	}
	public static String getUserBeans() {
		return USER_BEANS;
	}
	public static String getUserShareNum() {
		return USER_SHARE_NUM;
	}
	public static String getUserHelpNum() {
		return USER_HELP_NUM;
	}
	
	public static String getUserApplyNum() {
		return USER_APPLY_NUM;
	}
	public static String getUserAttentionNum() {
		return USER_ATTENTION_NUM;
	}
	public static String getUserDraftNum() {
		return USER_DRAFT_NUM;
	}
	public static String getUserReputation() {
		return USER_REPUTATION;
	}
	
	/**
	 * 用户才能评分USER_POPULARITY
	 */
	public static final String USER_POPULARITY="user_popularity";
	
	/**
	 * USER_POPULARITY, USER_CONTRIBUTION, USER_ACTIVE, USER_INFLUENCE, USER_AVOIDAUDIT and
	 * USER_LOGIN_TYPE have no static getter, so those constants are read directly.
	 */
	public int getPopularity() {
		return popularity;
	}
	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}
	/**
	 * 用户才能评分USER_CONTRIBUTION
	 */
	public static final String USER_CONTRIBUTION="user_contribution";
	public int getContribution() {
		return contribution;
	}
	public void setContribution(int contribution) {
		this.contribution = contribution;
	}
	/**
	 * 用户才能评分USER_ACTIVE
	 */
	public static final String USER_ACTIVE="user_active";
	public int getActive() {
		return active;
	}
	public void setActive(int active) {
		this.active = active;
	}
	/**
	 * 用户才能评分USER_INFLUENCE
	 */
	public static final String USER_INFLUENCE="user_influence";
	public int getInfluence() {
		return influence;
	}
	public void setInfluence(int influence) {
		this.influence = influence;
	}
	/**
	 * The field and this accessor share the name isAvoidAudit, which Java allows because fields
	 * and methods live in separate namespaces.
	 */
	public boolean isAvoidAudit() {
		return isAvoidAudit;
	}
	public void setAvoidAudit(boolean isAvoidAudit) {
		this.isAvoidAudit = isAvoidAudit;
	}
	public static final String USER_AVOIDAUDIT="user_avoidaudit";
	public static final String USER_LOGIN_TYPE="login_type";
	public String getLoginType() {
		return loginType;
	}
	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
	
}
