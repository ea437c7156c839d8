/*
 * Adds JSON key names for the goods detail reply (story, images, user, address, donation, request
 * and application entries) on top of the base keys. It keeps the same singleton scheme as its
 * sibling classes: getInstance returns the shared object typed as BaseFlags, and getInstance_2
 * returns it typed as this class. setInstance can replace the shared object; setting null makes
 * the next call create a fresh one.
 */
package com.sf.sfshare.data;

public class GoosDetailFlags extends BaseFlags {

	private static GoosDetailFlags instance = null;

	private GoosDetailFlags() {

	}
    /**
     * 设置单例
     * @param instance
     */
	public static void setInstance(GoosDetailFlags instance) {
		GoosDetailFlags.instance = instance;
	}

	public static BaseFlags getInstance() {
		return getInstance_2();
	}

	public static GoosDetailFlags getInstance_2() {
	 
		if (null == instance) {
			instance = new GoosDetailFlags();
		}

		return instance;
	}

	/**
	 * The key is "story" even though the constant is named FLAG_STORE.
	 */
	private final String FLAG_STORE 		 = "story";
	public String getFLAG_STORE() {
		return FLAG_STORE;
	}

	private final String FLAG_IMGS 			   = "imgs";
	public String getFLAG_IMGS() {
		return FLAG_IMGS;
	}

	private final String FLAG_USER 			   = "user";
	public String getFLAG_USER() {
		return FLAG_USER;
	}

	private final String FLAG_TEL 			   = "tel";
	public String getFLAG_TEL() {
		return FLAG_TEL;
	}
	private final String FLAG_NAME 			   = "name";
	
	public String getFLAG_NAME() {
		return FLAG_NAME;
	}

	/**
	 * Same "tm" value as the inherited TM key; both getters return equal strings.
	 */
	private final String FLAG_TM 			  = "tm";
	public String getFLAG_TM() {
		return FLAG_TM;
	}

	private final String FLAG_REQUEST_USERS = "users";
	public String getFLAG_REQUEST_USERS() {
		return FLAG_REQUEST_USERS;
	}
	
	/**
	 * Same key as GoodsFlags and RequestUserListFlags; each class keeps its own copy, so a key
	 * rename must be made in all three.
	 */
	private final String FLAG_DETAILADDRESS   = "detailAddress";
	public String getFLAG_DETAILADDRESS() {
		return FLAG_DETAILADDRESS;
	}

	private final String FLAG_REQUESTDETAIL   = "requestDetail";
	public String getFLAG_REQUESTDETAIL() {
		return FLAG_REQUESTDETAIL;
	}
	
	private final String FLAG_DONATIONINFO = "donationInfo";

	public String getFLAG_DONATIONINFO() {
		return FLAG_DONATIONINFO;
	}
	
	private final String FLAG_DONATIONACTION = "donationAction";

	public String getFLAG_DONATIONACTION() {
		return FLAG_DONATIONACTION;
	}
	
	private final String FLAG_USERINFO 		  = "userInfo";

	public String getFLAG_USERINFO() {
		return FLAG_USERINFO;
	}
	
	private final String FLAG_EXTDONATORINFO  	  = "extDonatorInfo";

	public String getFLAG_EXTDONATORINFO() {
		return FLAG_EXTDONATORINFO;
	}
	
	
	private final String FLAG_REQUESTINFO 		  = "requestInfo";

	public String getFLAG_REQUESTINFO() {
		return FLAG_REQUESTINFO;
	}
	
	private final String FLAG_REQACTION 		  = "reqAction";

	public String getFLAG_REQACTION() {
		return FLAG_REQACTION;
	}
	
	private final String FLAG_APPLICATIONINFOS      = "applicationInfos";

	public  String getFLAG_APPLICATIONINFOS (){
		return FLAG_APPLICATIONINFOS;
	}
	
	private final String FLAG_APPLICATIONUSERINFO  = "applicationUserInfo";

	public  String getFLAG_APPLICATIONUSERINFO(){
		return FLAG_APPLICATIONUSERINFO;
	}
	
	private final String FLAG_REQUESTINFOS      = "requestInfos";

	public  String getFLAG_REQUESTINFOS(){
		return FLAG_REQUESTINFOS;
	}
	
	private final String FLAG_REQUESTUSERINFO  = "requestUserInfo";

	public  String getFLAG_REQUESTUSERINFO(){
		return FLAG_REQUESTUSERINFO;
	}
	
	/**
	 * The key is "displayShaInfo", abbreviated differently from the constant's name.
	 */
	private final String FLAG_DISPLAYSHAREINFO  = "displayShaInfo";
	
	public  String getFLAG_DISPLAYSHAREINFO(){
		return FLAG_DISPLAYSHAREINFO;
	}
}
