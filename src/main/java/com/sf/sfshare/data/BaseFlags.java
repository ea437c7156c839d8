/*
 * Supplies JSON key names shared by server replies ("flg", "msg", "res", "tm", plus two list keys)
 * through getters on one lazily created instance. Subclasses add keys for specific replies and
 * keep their own separate singletons.
 */
package com.sf.sfshare.data;

/**
 * 网络返回接口基类
 */
public class BaseFlags {
	private static BaseFlags instance = null;

	/**
	 * Status values for the "flg" field: 0 for failure, 1 for success.
	 */
	public static final int FLAG_STATE_FAILD = 0;
	public static final int FLG_STATE_SUCCESS = 1;

	protected final String FLG = "flg";
	protected final String MSG = "msg";
	protected final String RES = "res";
	protected final String TM = "tm";
	
	/**
	 * Protected so subclasses can call it while outside code goes through getInstance.
	 */
	protected BaseFlags() {

	}

	public static BaseFlags getInstance() {
		if (null == instance) {
			instance = new BaseFlags();
		}

		return instance;
	}

	public String getFLG() {
		return FLG;
	}

	public String getMSG() {
		return MSG;
	}

	public String getRES() {
		return RES;
	}

	public String getTM() {
		return TM;
	}
	
	protected final String APPLICATIONCOUNT  			  = "applicationCount";
	public  String getAPPLICATIONCOUNT(){
		return APPLICATIONCOUNT;
	}
	/**
	 * 他人分享或者向他人请求的listview
	 */
	protected final String FRIENDS  			  = "friends";
	public  String getFRIENDS(){
		return FRIENDS;
	}
	
}
