/*
 * Wraps a share circle update list: Gson reads the JSON array under res into ShareCircleNewInfo
 * items. The accessors keep the m prefix: getmShareCircleNewInfo and setmShareCircleNewInfo.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareCircleNewBean extends ResultData implements Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName("res")
	private ArrayList<ShareCircleNewInfo> mShareCircleNewInfo;

	public ArrayList<ShareCircleNewInfo> getmShareCircleNewInfo() {
		return mShareCircleNewInfo;
	}

	public void setmShareCircleNewInfo(
			ArrayList<ShareCircleNewInfo> mShareCircleNewInfo) {
		this.mShareCircleNewInfo = mShareCircleNewInfo;
	}

}
