/*
 * Notification record of type, time, content, reply type and keyword strings plus the related
 * ShareInfo and RelateUserInfo, all read-only. Serializing an instance also writes both nested
 * objects, so it throws NotSerializableException if the held ShareInfo is not Serializable.
 */
package com.sf.sfshare.index.bean;

import com.sf.sfshare.bean.ShareInfo;
import java.io.Serializable;

/**
 * 与我相关/@我的通知
 */
public class RelatedData implements Serializable {
	private static final long serialVersionUID = 2087600827L;
	private String _type;
	private String createTm;
	private String content;
	private String replyType;
	private String keyWord;
	private ShareInfo shareInfo;
	private RelateUserInfo userInfo;

	public String get_type() {
		return _type;
	}

	public String getCreateTm() {
		return createTm;
	}

	public String getContent() {
		return content;
	}

	public String getReplyType() {
		return replyType;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public ShareInfo getShareInfo() {
		return shareInfo;
	}

	public RelateUserInfo getUserInfo() {
		return userInfo;
	}
}
