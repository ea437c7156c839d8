/*
 * A result with two fields, lowRPInSC and inviteInfo, which carry no annotations. Gson's default
 * naming therefore matches them only to JSON keys spelled exactly like the fields.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

/**
 * 获取邀请好友注意事项
 */
public class InviteFriendNoteBean extends ResultData {
	
	/**最低地图聚合积分*/
	private String lowRPInSC;
	/**邀请人信息*/
	private InviteInfo inviteInfo;
	
	public String getLowRPInSC(){
		return this.lowRPInSC;
	}
	public void setLowRPInSC(String lowRPInSC){
		this.lowRPInSC=lowRPInSC;
	}
	public InviteInfo getInviteInfo() {
		return inviteInfo;
	}
	public void setInviteInfo(InviteInfo inviteInfo) {
		this.inviteInfo = inviteInfo;
	}
}
