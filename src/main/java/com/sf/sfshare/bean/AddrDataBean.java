/*
 * Accumulates address entries in a list that is filled through addAddrInfo and read back whole.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

public class AddrDataBean extends ResultData {
	/**
	 * Never reassigned, so never null.
	 */
	private ArrayList<AddressInfoBean> addrList = new ArrayList<AddressInfoBean>();
	
	public void addAddrInfo(AddressInfoBean addrInfo) {        
		addrList.add(addrInfo);
	}
	
	public ArrayList<AddressInfoBean> getAddrList() {
		return addrList;
	}
}
