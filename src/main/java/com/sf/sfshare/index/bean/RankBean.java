/*
 * Data holder extending ResultData that wraps a list of RankData rows; the list stays null until
 * setDatalist is called.
 */
package com.sf.sfshare.index.bean;

import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;
import java.util.ArrayList;

public class RankBean extends ResultData implements Serializable{

	private ArrayList<RankData> datalist;

	public ArrayList<RankData> getDatalist() {
		return datalist;
	}

	public void setDatalist(ArrayList<RankData> datalist) {
		this.datalist = datalist;
	}
	
}
