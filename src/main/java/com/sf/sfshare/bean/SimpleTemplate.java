/*
 * Describes a message template: its business type, template id, title and channel grouping, plus
 * where it leads, through redirect_param or redirectUrl. Each accessor stores and returns its
 * value unchecked, so both redirect fields can be null at the same time.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

public class SimpleTemplate implements Serializable{
	/**
	 * The underscore field names are used as they stand by their accessors, for example
	 * getBusi_type and getRedirect_param.
	 */
	private String busi_type; // 消息类型
	private String templateId; // 模板
	private String title; // 标题
	private String typeInChannel; // 渠道聚合行为
	private RedirectParam redirect_param; // 转发参数
	private String redirectUrl; // 转发URL
	public RedirectParam getRedirect_param() {
		return redirect_param;
	}
	public void setRedirect_param(RedirectParam redirect_param) {
		this.redirect_param = redirect_param;
	}
	public String getBusi_type() {
		return busi_type;
	}
	public void setBusi_type(String busi_type) {
		this.busi_type = busi_type;
	}
	public String getRedirectUrl() {
		return redirectUrl;
	}
	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}
	public String getTemplateId() {
		return templateId;
	}
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTypeInChannel() {
		return typeInChannel;
	}
	public void setTypeInChannel(String typeInChannel) {
		this.typeInChannel = typeInChannel;
	}
	
}
