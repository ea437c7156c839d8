/*
 * Holds a login response that Gson builds from JSON, adding its fields to what ResultData carries.
 * Annotated fields take the JSON key named in @SerializedName, and the others use their own field
 * names under Gson's default naming. The public String constants are key strings kept here for
 * other code, and nothing in this class reads them. Their values need not match this class's JSON
 * keys: USERID is "user_id", while the userid field is matched by the name "userid".
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

/**
 * 
 * 
 * 类的详细说明：登录信息 bean
 * 
 */
public class LoginBean extends ResultData {
	
	/********************************************** 常量定义 START ***********************************************/
	/**
	 * 用户信息头
	 */
	public static final String LOGIN_INFO = "login_info";
	/**
	 * Session keys grouped under the LOGIN_INFO header. These are plain strings, so renaming one
	 * changes the key that every caller writes and reads.
	 */
	public static final String USERID = "user_id";
	public static final String SERVER_ADDR = "server_addr";
	public static final String TICKET = "ticket";
	public static final String TAKEN = "taken";
	
	/**
	 * Profile key strings. USER_IMAGE is "usr_img", the same text that other beans use as a JSON
	 * key for the user image.
	 */
	public static final String USER_PHONE = "phone";
	public static final String USER_NAME = "user_name";
	public static final String USER_EMAIL = "email";
	public static final String USER_IMAGE = "usr_img";
	public static final String FLAG_DECLARATION = "declaration";
	public static final String FLAG_RECIPNAME = "recipName";
	public static final String FLAG_RECIPPHONE = "recipPhone";

	
	/**
	 * 用户等级
	 */
	public static final String FLAG_USER_LEVEL = "user_level";
	/**
	 * Companion keys to FLAG_USER_LEVEL for the level name and the begin and end of the level
	 * range.
	 */
	public static final String FLAG_USER_LEVEL_NAME = "user_level_name";
	public static final String FLAG_USER_LEVEL_BEGIN = "user_level_begin";
	public static final String FLAG_USER_LEVEL_END = "user_level_end";
	
	/**
	 * 用户地址
	 */
	public static final String ADDRESS_PROVINCE_NAME = "provinceName";
	/**
	 * Address keys are camelCase, unlike the snake_case keys above, so callers must use the exact
	 * constant and not rebuild the string.
	 */
	public static final String ADDRESS_PROVINCE_ID = "provinceId";
	public static final String ADDRESS_CITY_NAME = "cityName";
	public static final String ADDRESS_CITY_ID = "cityId";
	public static final String ADDRESS_DETAIL_ADDRESS = "detailAddress";
	
	/**
	 * 用户真实姓名
	 */
	public static final String USER_TRUE_NAME = "true_name";
	/**
	 * USER_TRUE_NAME and USER_REAL_NAME are two distinct keys, "true_name" and "user_real_name",
	 * and they are not interchangeable.
	 */
	public static final String USER_REAL_NAME = "user_real_name";
	/**
	 * 用户排名
	 */
	public static final String USER_RANK = "rank";
	/**
	 * 用户邀请码
	 */
	public static final String USER_INVITE_CODE = "user_invite_code";
	
	/**
	 * Key string for the same datum that the encrypt_value field carries.
	 */
	public static final String USER_ENCRYPT_VALUE = "encrypt_value";
	
	/**
	 * 用户登录类型
	 */
	public static final String USER_LOGIN_TYPE = "user_login_type";
	
	/**
	 * 是否已绑定
	 */
	public static final String USER_IS_BINDED = "user_is_binded";
	/**
	 * Binding-state keys. The values stored under them are decided by callers, not by this class.
	 */
	public static final String USER_HAS_WRITED_CODE = "user_has_writed_code";
    public static final String USER_REPUTATION = "user_reputation";
    
	/********************************************** 常量定义 END *************************************************/
	

	private String ticket;

	/**
	 * These update indicators are kept as raw Strings, so callers must compare text, and the value
	 * is null when the key is absent.
	 */
	@SerializedName("m_ugd_addr")
	private String isUpdate_addr;

	@SerializedName("m_ugd_app")
	private String isUpdate_app;

	/**
	 * JSON key "ugd_url" maps to update_url. Without the annotation Gson would look for
	 * "update_url".
	 */
	@SerializedName("ugd_url")
	private String update_url;

	private String encrypt_value;
	private String userid;
	private String user_name;
	private String loginType; //登录类型
    private String server;
    
    /**
     * Nested "user" object deserialized into UserInfoBean. It is null when the response has no
     * "user" key.
     */
    @SerializedName("user")
	private UserInfoBean userInfo;

	/**
	 * JSON key "ver" maps to version. tm below has no annotation and keeps whatever text is sent.
	 */
	@SerializedName("ver")
	private String version;
	private String tm;

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getEncrypt_value() {
		return encrypt_value;
	}

	public void setEncrypt_value(String encrypt_value) {
		this.encrypt_value = encrypt_value;
	}

	public UserInfoBean getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfoBean userInfo) {
		this.userInfo = userInfo;
	}

	public String getUpdate_url() {
		return update_url;
	}

	public void setUpdate_url(String update_url) {
		this.update_url = update_url;
	}

	public String getTm() {
		return tm;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getIsUpdate_addr() {
		return isUpdate_addr;
	}

	public void setIsUpdate_addr(String isUpdate_addr) {
		this.isUpdate_addr = isUpdate_addr;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getIsUpdate_app() {
		return isUpdate_app;
	}

	public void setIsUpdate_app(String isUpdate_app) {
		this.isUpdate_app = isUpdate_app;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

    public String getLoginType()
    {
        return loginType;
    }

    public void setLoginType(String loginType)
    {
        this.loginType = loginType;
    }

}
