/*
 * Adds one JSON key, "serviceTime", to the base keys, behind the same two-getter singleton scheme
 * as its sibling flag classes.
 */
package com.sf.sfshare.data;

public class ShareSureFlags extends BaseFlags {
    public static BaseFlags getInstance() {
        return getInstance_2();
    }

    private static ShareSureFlags sShareSureFlags = null;
    /**
     * Public, unlike its siblings' constructors, so callers can create further instances besides
     * the one getInstance_2 keeps.
     */
    public ShareSureFlags() {
    }
    public static ShareSureFlags getInstance_2() {
        if (null == sShareSureFlags) {
            sShareSureFlags = new ShareSureFlags();
        }
        return sShareSureFlags;
    }
    protected final String FLAG_SERVICETIME    = "serviceTime" ;
	public String getFLAG_SERVICETIME() {
		return FLAG_SERVICETIME;
	}
	
}
