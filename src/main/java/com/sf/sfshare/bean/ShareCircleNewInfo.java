/*
 * Holds one entry of the share circle update list: its type, content text, creation time, poster
 * nickname, snapshot id and two image fields, all as strings. Gson fills it by field name as an
 * element of ShareCircleNewBean. Fields such as _type, ss_img and usr_img carry underscores and
 * have no @SerializedName, so the JSON keys must match them exactly, and the accessors keep the
 * same spelling.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

public class ShareCircleNewInfo implements Serializable {
	private String _type;
	private String content;
	private String createTm;
	private String nickName;
	private String snapshotId;
	private String ss_img;
	private String usr_img;

	public String get_type() {
		return _type;
	}

	public void set_type(String _type) {
		this._type = _type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTm() {
		return createTm;
	}

	public void setCreateTm(String createTm) {
		this.createTm = createTm;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSnapshotId() {
		return snapshotId;
	}

	public void setSnapshotId(String snapshotId) {
		this.snapshotId = snapshotId;
	}

	public String getSs_img() {
		return ss_img;
	}

	public void setSs_img(String ss_img) {
		this.ss_img = ss_img;
	}

	public String getUsr_img() {
		return usr_img;
	}

	public void setUsr_img(String usr_img) {
		this.usr_img = usr_img;
	}

}
