/*
 * Wraps one list of unknown element type; readers get Object elements and must cast them
 * themselves.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

public class ArrayListBean extends ResultData
{

	private ArrayList<?> listBean;

    public ArrayList<?> getListBean() {
		return listBean;
	}

	public void setListBean(ArrayList<?> listBean) {
		this.listBean = listBean;
	}

}
