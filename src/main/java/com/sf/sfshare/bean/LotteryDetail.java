/*
 * Read-only lottery detail: a code, a bean count kept as text, and a list of LotteryGoods that
 * stays null if never filled.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 抽奖详情
 */
public class LotteryDetail implements Serializable {
	private static final long serialVersionUID = 2738240389L;
	private String code;
	private String beanCount;
	private ArrayList<LotteryGoods> lotteryGoods;

	public String getCode() {
		return code;
	}

	public String getBeanCount() {
		return beanCount;
	}

	public ArrayList<LotteryGoods> getLotteryGoods() {
		return lotteryGoods;
	}
}
