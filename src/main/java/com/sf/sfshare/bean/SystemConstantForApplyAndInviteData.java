/*
 * Carries two server constant blocks for applying and inviting: credit-point settings from the
 * JSON key lowRPInSC and invite info from the key inviteInfo.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

public class SystemConstantForApplyAndInviteData extends ResultData {

	/**
	 * The field name differs from the JSON key, so parsing depends on this annotation string.
	 */
	@SerializedName("lowRPInSC")
	private ConstantForCreditPointBean constantForCreditPointBean;
	
	@SerializedName("inviteInfo")
	private InviteInfoBean inviteInfo;//推荐信息

	public InviteInfoBean getInviteInfo() {
		return inviteInfo;
	}

	public void setInviteInfo(InviteInfoBean inviteInfo) {
		this.inviteInfo = inviteInfo;
	}

	public ConstantForCreditPointBean getConstantForCreditPointBean() {
		return constantForCreditPointBean;
	}

	public void setConstantForCreditPointBean(ConstantForCreditPointBean constantForCreditPointBean) {
		this.constantForCreditPointBean = constantForCreditPointBean;
	}
}
