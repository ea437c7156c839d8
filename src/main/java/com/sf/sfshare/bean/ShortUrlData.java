/*
 * Extends ResultData with one ShortUrlBean reference, which stays null until the setter or a
 * parser fills it.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

public class ShortUrlData extends ResultData{
	
	private ShortUrlBean shortUrlBean;

	public ShortUrlBean getShortUrlBean() {
		return shortUrlBean;
	}

	public void setShortUrlBean(ShortUrlBean shortUrlBean) {
		this.shortUrlBean = shortUrlBean;
	}
	
}
