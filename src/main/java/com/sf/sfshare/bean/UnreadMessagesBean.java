/*
 * Wraps the list found under the JSON key res, one UnreadMessagesInfo per entry.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;
import java.util.List;

public class UnreadMessagesBean extends ResultData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null when the response has no res key, since Gson leaves the field unset.
	 */
	@SerializedName("res")
	private List<UnreadMessagesInfo> unreadMessagesList;
	
	public List<UnreadMessagesInfo> getUnreadMessagesList() {
		return unreadMessagesList;
	}
	public void setUnreadMessagesList(List<UnreadMessagesInfo> unreadMessagesList) {
		this.unreadMessagesList = unreadMessagesList;
	}
}
