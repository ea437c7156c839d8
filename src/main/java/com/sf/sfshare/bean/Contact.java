/*
 * Holds one phone contact: name, number and index letter.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 通讯录联系人
 */
public class Contact implements Serializable {
	private static final long serialVersionUID = 1964174695L;
	private String name;
	private String telphone;
	/**
	 * ContactAdapter shows this letter as a section header; a null letter means no header.
	 */
	private String letter;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}
}
