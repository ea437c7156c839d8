/*
 * Groups one share circle item: donor extras, praise data, snapshot details, the poster's user
 * info, and a title and story. It is an element of ShareCircleBean's snapshots list, and Java
 * serialization of that list needs all four nested types to be serializable.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

public class ShareCircleInfo implements Serializable {
	private ShareCircleExtDonatorInfo extDonatorInfo;
	/**
	 * The field is named relateToSnapshotInfo but typed ShareCirclePraiseInfo; its accessors keep
	 * the field name.
	 */
	private ShareCirclePraiseInfo relateToSnapshotInfo;
	private ShareCircleSnapshotInfo snapshotInfo;
	private ShareCircleUserInfo user;
	/**
	 * Together with story below, it has a getter but no setter, so it changes only through
	 * reflection-based filling.
	 */
	private String title;
	private String story;

	public String getTitle() {
		return title;
	}

	public String getStory() {
		return story;
	}

	public ShareCircleExtDonatorInfo getExtDonatorInfo() {
		return extDonatorInfo;
	}

	public void setExtDonatorInfo(ShareCircleExtDonatorInfo extDonatorInfo) {
		this.extDonatorInfo = extDonatorInfo;
	}

	public ShareCirclePraiseInfo getRelateToSnapshotInfo() {
		return relateToSnapshotInfo;
	}

	public void setRelateToSnapshotInfo(
			ShareCirclePraiseInfo relateToSnapshotInfo) {
		this.relateToSnapshotInfo = relateToSnapshotInfo;
	}

	public ShareCircleSnapshotInfo getSnapshotInfo() {
		return snapshotInfo;
	}

	public void setSnapshotInfo(ShareCircleSnapshotInfo snapshotInfo) {
		this.snapshotInfo = snapshotInfo;
	}

	public ShareCircleUserInfo getUser() {
		return user;
	}

	public void setUser(ShareCircleUserInfo user) {
		this.user = user;
	}
}
