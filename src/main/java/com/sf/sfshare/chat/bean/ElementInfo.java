/*
 * Mutable holder pairing an integer id with one ChatInfo item through plain getters and setters.
 */
package com.sf.sfshare.chat.bean;

public class ElementInfo {
	private int id;
	private ChatInfo item;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public ChatInfo getItem() {
		return item;
	}
	public void setItem(ChatInfo item) {
		this.item = item;
	}
}
