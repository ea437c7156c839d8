/*
 * Serializable holder that pairs a UserCenterData with a TemplateBean so both can be stored or
 * passed as one object. It only has plain getters and setters and does no checking.
 */
package com.sf.sfshare.usercenter.bean;

import com.sf.sfshare.bean.TemplateBean;

import java.io.Serializable;

public class UserCenterCacheData implements Serializable {
	private UserCenterData userCenterData;
	private TemplateBean templateBean;

	public UserCenterData getUserCenterData() {
		return userCenterData;
	}
	public void setUserCenterData(UserCenterData userCenterData) {
		this.userCenterData = userCenterData;
	}
	public TemplateBean getTemplateBean() {
		return templateBean;
	}
	public void setTemplateBean(TemplateBean templateBean) {
		this.templateBean = templateBean;
	}
	
	
}
