/*
 * Adds a tm timestamp string and an ActionProps list to ResultData. Both fields start null, and
 * the accessors neither copy nor check them.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

public class SubMesgRes extends ResultData {
	private String tm;
	private ArrayList<ActionProps> actionProps;
	public ArrayList<ActionProps> getActionProps() {
		return actionProps;
	}
	public void setActionProps(ArrayList<ActionProps> actionProps) {
		this.actionProps = actionProps;
	}
	public String getTm() {
		return tm;
	}
	public void setTm(String tm) {
		this.tm = tm;
	}
}
