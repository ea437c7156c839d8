/*
 * Holds the result of the publish confirmation for a donation post, adding forward info,
 * carbon-saving info, a frozen help count and action props to the ResultData base. The
 * @SerializedName values give the JSON keys, so a key may differ from its field: bcInfo fills
 * shareReduceInfoBean.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

/**
 * <p>捐物帖发布确认】photoList接口  数据内容  Bean实体</p>
 * 
 */
public class ShareSureData extends ResultData {
	/**
	 * The JSON key comes from this annotation, so renaming the field leaves parsing unchanged, but
	 * editing the string changes which key fills it.
	 */
	@SerializedName("forwardInfo")
	private ForwardInfoBean forwardInfoBean;//转发内容信息
	@SerializedName("bcInfo")
	private ShareReduceInfoBean shareReduceInfoBean;//转发 (节碳  节能) 内容信息
	/**
	 * An int, so it stays 0 when the key is absent from the JSON.
	 */
	@SerializedName("helpWishFrozen")
	private int helpWishFrozen;//司机助力冻结
	/**
	 * No annotation here, so the JSON key must match the field name actionProps exactly.
	 */
	private ArrayList<ActionProps> actionProps;

	public int getHelpWishFrozen() {
		return helpWishFrozen;
	}

	public void setHelpWishFrozen(int helpWishFrozen) {
		this.helpWishFrozen = helpWishFrozen;
	}

	public ForwardInfoBean getForwardInfoBean() {
		return forwardInfoBean;
	}

	public void setForwardInfoBean(ForwardInfoBean forwardInfoBean) {
		this.forwardInfoBean = forwardInfoBean;
	}

	public ShareReduceInfoBean getShareReduceInfoBean() {
		return shareReduceInfoBean;
	}

	public void setShareReduceInfoBean(ShareReduceInfoBean shareReduceInfoBean) {
		this.shareReduceInfoBean = shareReduceInfoBean;
	}

	/**
	 * getActionProps:(获取行为属性). <br/>
	 * @return
	 */
	public ArrayList<ActionProps> getActionProps() {
		return actionProps;
	}

	/**
	 * setActionProps:(设置行为属性). <br/>
	 * @
	 */
	public void setActionProps(ArrayList<ActionProps> actionProps) {
		this.actionProps = actionProps;
	}

}
