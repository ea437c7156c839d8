/*
 * Collects the home page's three lists: goods entries, successful shares and home-share items.
 * Each list getter replaces a null field with a new empty list before returning it, so a caller
 * never gets null, even after a setter stored null. The position getters return null instead of
 * throwing for an index out of range. dataNum is stored separately and is not derived from any
 * list size.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 首页数据实体
 * 
 */
public class HomeDataBean extends ResultData implements Serializable {
	
	private ArrayList<GoodsInfoBean> mDataList;
	/**
	 * A count set by the caller. It can differ from getDataCount, which counts the items actually
	 * held.
	 */
	private int dataNum;

	private ArrayList<SuccessShareBean> mSSList;// 成功分享列表
	private ArrayList<HomeShareBean> mHomeShareList;

	public ArrayList<GoodsInfoBean> getDataList() {
		// Stores the new empty list in the field, so adding to the returned list changes this
		// bean.
		if (mDataList == null) {
			mDataList = new ArrayList<GoodsInfoBean>();
		}
		return mDataList;
	}

	public void setDataList(ArrayList<GoodsInfoBean> dataList) {
		mDataList = dataList;
	}

	public void addData(GoodsInfoBean data) {
		if (mDataList == null) {
			mDataList = new ArrayList<GoodsInfoBean>();
		}
		mDataList.add(data);
	}

	public GoodsInfoBean getData(int location) {
		GoodsInfoBean data = null;

		if (mDataList != null) {
			// Returns null for a negative index or one at or past the size. For three items, index
			// 3 gives null.
			if (location >= 0 && location < mDataList.size()) {
				data = mDataList.get(location);
			}
		}

		return data;
	}

	public int getDataCount() {
		int count = 0;
		// Reads the size without creating the list, so it returns 0 where getDataList would create
		// an empty list.
		if (mDataList != null) {
			count = mDataList.size();
		}
		return count;
	}

	public int getDataNum() {
		return dataNum;
	}

	public void setDataNum(int dataNum) {
		this.dataNum = dataNum;
	}

	public ArrayList<SuccessShareBean> getmSSList() {
		// Same lazy creation as getDataList. A null passed to setmSSList is replaced here by an
		// empty list.
		if (mSSList == null) {
			mSSList = new ArrayList<SuccessShareBean>();
		}
		return mSSList;
	}

	public void setmSSList(ArrayList<SuccessShareBean> mSSList) {
		this.mSSList = mSSList;
	}

	public void addSSData(SuccessShareBean ssBean) {
		if (mSSList == null) {
			mSSList = new ArrayList<SuccessShareBean>();
		}
		mSSList.add(ssBean);
	}

	public SuccessShareBean getSSBean(int location) {
		SuccessShareBean sBean = null;
		if (mSSList != null) {
			// Bounds check as in getData: null outside 0 to size minus 1.
			if (location >= 0 && location < mSSList.size()) {
				sBean = mSSList.get(location);
			}
		}

		return sBean;
	}

	public ArrayList<HomeShareBean> getHomeShareList() {
		// Never returns null. The empty list is kept in the field for later additions.
		if (mHomeShareList == null) {
			mHomeShareList = new ArrayList<HomeShareBean>();
		}
		return mHomeShareList;
	}

	public void setHomeShareData(ArrayList<HomeShareBean> homeShareList) {
		this.mHomeShareList = homeShareList;
	}

	public void addHomeShareData(HomeShareBean homeShareBean) {
		if (mHomeShareList == null) {
			mHomeShareList = new ArrayList<HomeShareBean>();
		}
		mHomeShareList.add(homeShareBean);
	}

}
