/*
 * Adds JSON key names for reply lists of donations and requests and their counts to the base keys.
 * getInstance returns its singleton typed as BaseFlags, and getInstance_2 returns the same object
 * typed as this class so the added getters are reachable.
 */
package com.sf.sfshare.data;

public class RequestUserListFlags extends BaseFlags {

    public static BaseFlags getInstance() {
        return getInstance_2();
    }

    private static RequestUserListFlags sRequestUserListFlags = null;

    private RequestUserListFlags() {

    }

    public static RequestUserListFlags getInstance_2() {
        if (null == sRequestUserListFlags) {
            sRequestUserListFlags = new RequestUserListFlags();
        }

        return sRequestUserListFlags;
    }

    /**
     * Count fields use snake_case keys ("share_num", "req_num"), unlike the camelCase list keys.
     */
    private final String FLAG_SHARE_NUM   = "share_num";
    public  String getFLAG_SHARE_NUM()  {
        return FLAG_SHARE_NUM;
    }

    private final String FLAG_DONATIONLIST   = "donationList";
    public  String getFLAG_DONATIONLIST()  {
        return FLAG_DONATIONLIST;
    }
    
    private final String FLAG_REQ_NUM   = "req_num";
    public  String getFLAG_REQ_NUM()  {
        return FLAG_REQ_NUM;
    }
    
    /**
     * The key is "requestList" even though the getter says USRLIST.
     */
    private final String FLAG_USRLIST   = "requestList";
    public  String getFLAG_USRLIST()  {
        return FLAG_USRLIST;
    }
    private final String FLAG_DETAILADDRESS = "detailAddress";
	public String getFLAG_DETAILADDRESS() {
		return FLAG_DETAILADDRESS;
	}
}
