/*
 * Empty serializable element type for NoticeMessageData's list.
 */
package com.sf.sfshare.us.bean;

import java.io.Serializable;

public class NoticeMessageBean implements Serializable {

	public NoticeMessageBean() {
		
	}

}
