/*
 * Page of nearby stores: total count and page size as text, plus a Stores list that stays null
 * when absent.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;
import java.util.ArrayList;

/**
 * 附近网点
 */
public class NearStoreBean extends ResultData {
	private String totalCount;
	private String pageSize;
	private ArrayList<Stores> stores;

	public String getTotalCount() {
		return totalCount;
	}

	public String getPageSize() {
		return pageSize;
	}

	public ArrayList<Stores> getStores() {
		return stores;
	}
}
