/*
 * Serializable wrapper for the per-tag cache entries; ShareListFragment picks its entry from this
 * list by fragmentId, and the list stays null until the setter supplies one.
 */
package com.sf.sfshare.firstpage.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomTagShareListCache implements Serializable{

	private static final long serialVersionUID = -6744314459296439340L;
	private ArrayList<CustomTagShareListCacheItem> customTagShareListCacheItem;

	public ArrayList<CustomTagShareListCacheItem> getCustomTagShareListCacheItem() {
		return customTagShareListCacheItem;
	}

	public void setCustomTagShareListCacheItem(
			ArrayList<CustomTagShareListCacheItem> customTagShareListCacheItem) {
		this.customTagShareListCacheItem = customTagShareListCacheItem;
	}
	
}
