/*
 * Holds the detail of one goods exchange: the exchanged goods (the nested bean of
 * ExcangeGoodsResultBean, read from JSON key "goods"), the address from key "restAddress", plus
 * id, points spent, quantity, name, creation time and an order flag. It is plain data with getters
 * and setters and does not implement Serializable.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;

public class ExchangeGoodsDetailBean {
	
	@SerializedName("goods")
	private ExcangeGoodsResultBean.ExcangeGoodsBean exchangeGoodsBean ;
	
	@SerializedName("restAddress")
	private DetailAddressBean detailAddressBean ;
	
	/**
	 * The fields from here on are unannotated, so their JSON keys follow the field names under the
	 * Gson setup in use.
	 */
	private int id ;
	
	private int beanCount ;  //兑换的积分
	
	private int count ;  //兑换的数量
	
	private String name ;
	
	private String createTm ;
	
	/**
	 * A boolean flag; this class gives no meaning to either value.
	 */
	private boolean orderState ;

	public ExcangeGoodsResultBean.ExcangeGoodsBean getExchangeGoodsBean() {
		return exchangeGoodsBean;
	}

	public void setExchangeGoodsBean(ExcangeGoodsResultBean.ExcangeGoodsBean exchangeGoodsBean) {
		this.exchangeGoodsBean = exchangeGoodsBean;
	}
	
	public DetailAddressBean getDetailAddressBean() {
		return detailAddressBean;
	}

	public void setDetailAddressBean(DetailAddressBean detailAddressBean) {
		this.detailAddressBean = detailAddressBean;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBeanCount() {
		return beanCount;
	}

	public void setBeanCount(int beanCount) {
		this.beanCount = beanCount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreateTm() {
		return createTm;
	}

	public void setCreateTm(String createTm) {
		this.createTm = createTm;
	}

	public boolean isOrderState() {
		return orderState;
	}

	public void setOrderState(boolean orderState) {
		this.orderState = orderState;
	}


}
