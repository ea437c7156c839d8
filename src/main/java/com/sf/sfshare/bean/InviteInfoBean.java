/*
 * Serializable type with no fields besides its version constant.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 邀请信息
 */
public class InviteInfoBean implements Serializable {
	private static final long serialVersionUID = 1146085880L;
}
