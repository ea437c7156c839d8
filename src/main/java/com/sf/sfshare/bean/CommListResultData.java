package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

/**
 * <列表的数据对象>
 */
public class CommListResultData<T> extends ResultData {
	/**
	 * 具体的数据对象列表
	 */
	private ArrayList<T> mDataList;

	/**
	 * 获取具体的数据对象列表
	 * 
	 * @return 具体的数据对象列表
	 */
	public ArrayList<T> getDataList() {
		return mDataList;
	}

	/**
	 * 添加一条对象数据
	 * 
	 * @param data 要添加的数据对象
	 */
	public void addData(T data) {
		// The list is created on the first add, so getDataList returns null until then.
		if (null == mDataList) {
			mDataList = new ArrayList<T>();
		}
		mDataList.add(data);
	}

	/**
	 * 获取对应下标的数据对象<br/>
	 * 下标越界时返回null
	 * 
	 * @param index
	 *            下标
	 * @return 下标对应的数据对象
	 */
	public T getData(int index) {
		// With three items, getData(3) and getData(-1) return null. Any index returns null while
		// the list is absent.
		if (mDataList != null && index >= 0 && index < mDataList.size()) {
			return mDataList.get(index);
		}
		return null;
	}
	/**
	 * 获取数据的数目
	 * @return 数据的数目
	 */
	public int getDataCount() {
		return null == mDataList ? 0 : mDataList.size();
	}
}
