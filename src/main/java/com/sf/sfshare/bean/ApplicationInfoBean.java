/*
 * Carries one application record: request id, item name and phone, story, reasons, address,
 * applicant info, share details, payer and order state. Several fields read JSON keys that differ
 * from their names, such as name into stuffName, tel into stuffTel and isOrder into orderState.
 * The order state is kept as the raw string, and getOrderTypeInt gives a numeric view of it.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApplicationInfoBean implements Serializable {
	/**
	 * Fixed serialization id; changing it makes previously serialized instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1011L;

    private String requestId;
    /**
     * The JSON key is name; the field can be renamed as long as this annotation keeps that key.
     */
    @SerializedName("name")
    private String stuffName;
    private String story;
    @SerializedName("reason")
    private String reason;
    private DetailAddressBean detailAddressBean;
    private UserInfoBean applicationUserInfo;
    @SerializedName("createTm")
    private String createTm;
    @SerializedName("tel")
    private String stuffTel;
    private DetailSunShareBean detailSunShareBean;
    @SerializedName("shaReason")
    private String shaReason;

    @SerializedName("whoPays")
    private String whoPays;

    /**
     * Raw isOrder value as sent; it is never parsed here, only in getOrderTypeInt.
     */
    @SerializedName("isOrder")
    private String orderState;

    private ExtUserInfoBean extAppUserInfo;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getStuffName() {
        return stuffName;
    }

    public void setStuffName(String stuffName) {
        this.stuffName = stuffName;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public DetailAddressBean getDetailAddressBean() {
        return detailAddressBean;
    }

    public void setDetailAddressBean(DetailAddressBean detailAddressBean) {
        this.detailAddressBean = detailAddressBean;
    }

    public UserInfoBean getApplicationUserInfo() {
        return applicationUserInfo;
    }

    public void setApplicationUserInfo(UserInfoBean applicationUserInfo) {
        this.applicationUserInfo = applicationUserInfo;
    }

    public String getCreateTm() {
        return createTm;
    }

    public void setCreateTm(String createTm) {
        this.createTm = createTm;
    }

    public String getStuffTel() {
        return stuffTel;
    }

    public void setStuffTel(String stuffTel) {
        this.stuffTel = stuffTel;
    }

    public DetailSunShareBean getDetailSunShareBean() {
        return detailSunShareBean;
    }

    public void setDetailSunShareBean(DetailSunShareBean detailSunShareBean) {
        this.detailSunShareBean = detailSunShareBean;
    }

    public String getShaReason() {
        return shaReason;
    }

    public void setShaReason(String shaReason) {
        this.shaReason = shaReason;
    }

    public ExtUserInfoBean getExtAppUserInfo() {
        return extAppUserInfo;
    }

    public void setExtAppUserInfo(ExtUserInfoBean extAppUserInfo) {
        this.extAppUserInfo = extAppUserInfo;
    }

    public String getOrderState() {
        return orderState;
    }

    /**
     * Parses orderState as a decimal int, for example "2" gives 2. Null, non-numeric text such as
     * "yes", text with spaces, or a value beyond int range throws NumberFormatException, which is
     * printed and swallowed, so the result is 0; a real "0" therefore looks the same as a failure.
     */
    public int getOrderTypeInt(){
        int typeInt = 0;
        try {
            typeInt = Integer.parseInt(orderState);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return typeInt;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getWhoPays() {
        return whoPays;
    }

    public void setWhoPays(String whoPays) {
        this.whoPays = whoPays;
    }
}
