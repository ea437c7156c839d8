/*
 * Adds JSON key names for goods and donation detail replies to the base keys. The static
 * getInstance hides BaseFlags.getInstance and returns this class's own singleton typed as
 * BaseFlags. BaseFlags.getInstance() therefore yields a different, base-only object. getInstance_2
 * returns the same singleton typed as GoodsFlags, which is needed to reach the added getters.
 */
package com.sf.sfshare.data;

public class GoodsFlags extends BaseFlags {

    public static BaseFlags getInstance() {
        return getInstance_2();
    }

    private static GoodsFlags instance = null;

    /**
     * Private, so getInstance_2 is the only way to get an instance.
     */
    private GoodsFlags() {

    }

    public static GoodsFlags getInstance_2() {
        if (null == instance) {
            instance = new GoodsFlags();
        }

        return instance;
    }

    private final String DETAILADDRESS = "detailAddress";
    public String getDETAILADDRESS(){
    	return DETAILADDRESS;
    }
    private final String SHAREUSERINFO = "shareUserInfo";
    public String getSHAREUSERINFO(){
    	return SHAREUSERINFO;
    }
    private final String DONATIONINFO = "donationInfo";
    public String getDONATIONINFO(){
    	return DONATIONINFO;
    }
    private final String APPLICATIONINFOS = "applicationInfos";
    public String getAPPLICATIONINFOS(){
    	return APPLICATIONINFOS;
    }
    private final String APPLICATIONUSERINFO = "applicationUserInfo";
    public String getAPPLICATIONUSERINFO(){
    	return APPLICATIONUSERINFO;
    }
    private final String IMGS =  "imgs";
    public String getIMGS(){
    	return IMGS;
    }
    private final String EXTDONATION =  "extDonation";
    public String getEXTDONATION(){
    	return EXTDONATION;
    }
    private final String EXTDONATORINFO =  "extDonatorInfo";
    public String getEXTDONATORINFO(){
    	return EXTDONATORINFO;
    }
}
