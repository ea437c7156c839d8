/*
 * Result of a goods-exchange query, carrying a reputation value and the list of exchangeable
 * goods. Each item is a nested static bean with an id, name, image, description, bean price,
 * remaining stock and an order flag.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分享豆可兑换的商品列表
 */
public class ExcangeGoodsResultBean extends ResultData {
	private int reputation;
	private ArrayList<ExcangeGoodsBean> excangeGoodsList;

	public int getReputation() {
		return reputation;
	}

	/**
	 * Returns null, not an empty list, when no list was filled.
	 */
	public ArrayList<ExcangeGoodsBean> getExcangeGoodsList() {
		return excangeGoodsList;
	}

	/**
	 * 可兑换的商品
	 */
	public static class ExcangeGoodsBean implements Serializable {
		private static final long serialVersionUID = 2450691809L;
		private String id;
		private String name;
		private String img;
		private String description;
		private int beanCount;
		private int remainCount;
		private boolean isOrder;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getImg() {
			return img;
		}

		public String getDescription() {
			return description;
		}

		public int getBeanCount() {
			return beanCount;
		}

		public int getRemainCount() {
			return remainCount;
		}

		public boolean isOrder() {
			return isOrder;
		}
	}
}
