/*
 * Holds a login response as Gson maps it from JSON: each annotated field takes the JSON key in its
 * @SerializedName, and unannotated fields take keys matching their own names. The nested Receive
 * and Delivery classes describe list items, while Order and Send declare no fields, so any JSON
 * content under their keys maps to nothing.
 */
package com.sf.client.fmk.test;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.List;

/** 登陆对象 实体 */
public class LoginData extends ResultData{
    private List<Order> orders; // 发件订单列表
    private List<Send> send;
	/**
	 * The "deliverys_client" key fills this list and the plain "deliverys" key fills the list
	 * below; both lists use the same Delivery item type.
	 */
	@SerializedName("deliverys_client") private List<Delivery> deliverysClient;
	private String message;
	private String success;
	private List<Delivery> deliverys;
	/**
	 * The "timestamp" key lands here as a String, so a JSON number is read as its text form.
	 */
	@SerializedName("timestamp") private String time;
	
	// 我收的(包括丰巢收的)
	public class Receive {
		@SerializedName("delivery_id") public String deliveryId;
		@SerializedName("sendName") public String sendName;			// 寄件人
		public String signTm;			//签收时间
		/**
		 * An int, so the JSON value must parse as an integer or Gson throws.
		 */
		@SerializedName("remain_tm") public int remainTm;			// 最迟取件时间
		@SerializedName("city") public String city;					// 寄出城市
		@SerializedName("destCityName") public String destCityName;	// 目地城市
		@SerializedName("delivery_msg") public String delievryMsg;	//运单状态描述
		@SerializedName("route_msg") public String message;			//路由信息描述
		@SerializedName("delivery_status") public String delievryStatus;	//运单状态描述
		@SerializedName("expect_tm") public String expectTm;		//预计送达时间
		@SerializedName("store_id") public String storeId;			//丰巢柜ID
		@SerializedName("change_id") public String changeId;		//转单ID
		@SerializedName("store_name") public String storeName;		//丰巢柜名
	}
	
	// 寄件订单列表
	public class Order {
	}
	
	
	// 我发的
	public class Send {
		
	}

	// 派送列表
	public class Delivery {
		/**
		 * Gson fills these private fields by reflection, so they need no setters.
		 */
		@SerializedName("delivery_id") private String deliveryId;
		@SerializedName("delivery_status") private String deliveryStatus;
		@SerializedName("sign_time") private String signTime;
		@SerializedName("status_message") private String statusMessage;
	}
}
