/*
 * Holds the detail response for one share circle item: snapshot, praise, user and donor extras.
 * These are the same four nested types that ShareCircleInfo groups, but here they sit on a
 * ResultData so the detail can be a response on its own. Unlike ShareCircleInfo, it has no title
 * or story fields.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;

public class ShareCircleNewDetailBean extends ResultData implements
		Serializable {
	private ShareCircleSnapshotInfo snapshotInfo;
	/**
	 * Named relateToSnapshotInfo yet typed ShareCirclePraiseInfo, matching the same field in
	 * ShareCircleInfo.
	 */
	private ShareCirclePraiseInfo relateToSnapshotInfo;
	private ShareCircleUserInfo user;
	private ShareCircleExtDonatorInfo extDonatorInfo;

	public ShareCircleExtDonatorInfo getExtDonatorInfo() {
		return extDonatorInfo;
	}

	public void setExtDonatorInfo(ShareCircleExtDonatorInfo extDonatorInfo) {
		this.extDonatorInfo = extDonatorInfo;
	}

	public ShareCircleUserInfo getUser() {
		return user;
	}

	public void setUser(ShareCircleUserInfo user) {
		this.user = user;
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

}
