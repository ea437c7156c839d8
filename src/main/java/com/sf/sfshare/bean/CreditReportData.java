/*
 * Response object that extends ResultData and carries a single CreditReportBean, set and read
 * through a plain getter and setter.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

public class CreditReportData extends ResultData {

	private CreditReportBean creditReportBean ;

	public CreditReportBean getCreditReportBean() {
		return creditReportBean;
	}

	public void setCreditReportBean(CreditReportBean creditReportBean) {
		this.creditReportBean = creditReportBean;
	}
	
	
	
}
