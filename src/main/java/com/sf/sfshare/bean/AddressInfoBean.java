/*
 * Holds one address record at some level: its own code and name, the code of its parent, the
 * level, and two operation fields.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 省市区地址数据
 */
public class AddressInfoBean implements Serializable {
	private static final long serialVersionUID = 3806643787L;
	private String id;
	private String addrCode;
	private String addrName;
	/**
	 * Links this record to the record one level up, whose addrCode it should match.
	 */
	private String parentCode;
	/**
	 * The level is a string, not a number.
	 */
	private String addrLevel;
	private String opTm;
	private String opCode;

	public String getId() {
		return id;
	}

	public String getAddrCode() {
		return addrCode;
	}

	public String getAddrName() {
		return addrName;
	}

	public String getParentCode() {
		return parentCode;
	}

	public String getAddrLevel() {
		return addrLevel;
	}

	public String getOpTm() {
		return opTm;
	}

	public String getOpCode() {
		return opCode;
	}
}
