/*
 * Serializable type with no fields besides its version constant.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 荣誉
 */
public class HonoursData implements Serializable {
	private static final long serialVersionUID = 3109698238L;
}
