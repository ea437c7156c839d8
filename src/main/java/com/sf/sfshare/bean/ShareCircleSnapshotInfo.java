/*
 * Read-only snapshot of a share-circle post: id, a type and key pair, content, creation time and
 * an image list that is null when absent.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分享圈中的一条分享快照
 */
public class ShareCircleSnapshotInfo implements Serializable {
	private static final long serialVersionUID = 4191588891L;
	private String id;
	private String _type;
	private String _key;
	private String content;
	private String createTm;
	private ArrayList<String> imgs;

	public String getId() {
		return id;
	}

	public String get_type() {
		return _type;
	}

	public String get_key() {
		return _key;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTm() {
		return createTm;
	}

	public ArrayList<String> getImgs() {
		return imgs;
	}
}
