/*
 * Holds only the id passed along on a template redirect.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 模板跳转参数
 */
public class RedirectParam implements Serializable {
	private static final long serialVersionUID = 2918536022L;
	private String id;

	public String getId() {
		return id;
	}
}
