/*
 * Describes one user's request for a shared item as parsed by Gson: identity, story, contact and
 * address parts, points, flowers, store and a selection flag. Each address getter returns its
 * parsed field, but falls back to an attached DetailAddressBean when that field is null or empty;
 * getDetailAddr joins those resolved parts into one string. Fields that hold numbers as strings
 * have int getters that parse them and swallow a NumberFormatException, each with its own default.
 * The tel and detail address getters that take a flag return asterisks unless the flag is true.
 */
package com.sf.sfshare.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequestUserBean implements Serializable{
    private static final long serialVersionUID = 1006L;
    @SerializedName("requestId")
    private String requestId;
    @SerializedName("donationId")
    private String donationId;
    @SerializedName("userId")
    private String userId;
    /**
     * The JSON key is nick_name; the annotation maps it to the camel-case field.
     */
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("usr_img")
    private String usrImg;
    @SerializedName("story")
    private String story;
    /**
     * The key is spelled shaReason, not shareReason. The annotation bridges the two, so the key
     * must keep this spelling.
     */
    @SerializedName("shaReason")
    private String shareReason;
    @SerializedName("createTm")
    private String createTm;
    @SerializedName("state")
    private int state;
    /**
     * Starts as an empty string rather than null, so getTel() returns "" when the JSON has no tel
     * key. The name and address parts initialised to "" below behave the same way.
     */
    @SerializedName("tel")
    private String tel="";
    @SerializedName("name")
    private String recipName;
    @SerializedName("provinceId")
    private String provinceId; // 申请者省份ID
    /**
     * The "" default matters: getProvinceName tests TextUtils.isEmpty, so an absent key still lets
     * it fall back to detailAddressBean. City, district and address work the same way.
     */
    @SerializedName("provinceName")
    private String provinceName="";//申请者省份
    @SerializedName("cityId")
    private String cityId; // 申请者城市ID
    @SerializedName("cityName")
    private String cityName = "";// 申请者城市
    @SerializedName("districtId")
    private String districtId; // 申请者地区ID
    @SerializedName("districtName")
    private String districtName = "";// 申请者地区
    private String whoPays; // 捐赠者逻辑调用服务的返回参数
    /**
     * Filled from the JSON key isOrder, so the field name differs from the key; getOrderTypeInt
     * returns it as an int.
     */
    @SerializedName("isOrder")
    private String orderType; // 标记是订单类型还是捐赠类型
    @SerializedName("title")
    private String title;

    private ExtUserInfoBean extAppUserInfo;
    /**
     * Like flowerNum below, it is an int, so it takes 0 when the key is absent.
     */
    @SerializedName("point") // 用户积分
    private int pointNum; 
    @SerializedName("flowers") // 用户鲜花
    private int flowerNum; 
    @SerializedName("storeId") // 门店ID
    private String storeId; 
    @SerializedName("storeName") // 门店名
    private String storeName = ""; 
    @SerializedName("virtualAddr") // 用户虚拟地址
    private String virtualAddr = ""; 
    @SerializedName("address") // 详细地址
    private String address = ""; 
    /**
     * Not filled by a JSON key here; set through setDetailAddressBean. It is read field by field,
     * so one bean can mix parsed parts with parts taken from here.
     */
    private DetailAddressBean detailAddressBean; //地址的集合体
    private boolean isSelect;
    public ExtUserInfoBean getExtAppUserInfo() {
        return extAppUserInfo;
    }

    public void setExtAppUserInfo(ExtUserInfoBean extAppUserInfo) {
        this.extAppUserInfo = extAppUserInfo;
    }

    public String getWhoPays() {
        return whoPays;
    }

    /**
     * Returns 0 when whoPays is null or not a decimal integer, because Integer.parseInt throws
     * NumberFormatException for both and the catch keeps the preset 0. For example, "2" gives 2
     * and "" gives 0.
     */
    public int getWhoPaysInt() {
        int whoPaysInt = 0;
        try {
            whoPaysInt =Integer.parseInt(whoPays);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        
                return whoPaysInt;
    }
    
    public void setWhoPays(String whoPays) {
        this.whoPays = whoPays;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getDonationId() {
        return donationId;
    }

    /**
     * The fallback here is -1, not 0, so a missing or malformed id can be told apart from id 0.
     * For example, null or "12a" gives -1, and "57" gives 57.
     */
    public int getDonationIdInt() {
        int donationIdInt = -1;
        try {
            donationIdInt =Integer.parseInt(donationId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    
            return donationIdInt;
    }
    
    public void setDonationId(String donationId) {
        this.donationId = donationId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUsrImg() {
        return usrImg;
    }

    public void setUsrImg(String usrImg) {
        this.usrImg = usrImg;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getShareReason() {
        return shareReason;
    }

    public void setShareReason(String shareReason) {
        this.shareReason = shareReason;
    }

    public String getCreateTm() {
        return createTm;
    }

    public void setCreateTm(String createTm) {
        this.createTm = createTm;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTel() {
        return tel;
    }
    
  /**
   * With ismyself false, it returns the fixed mask "******" even when tel is empty; with true, it
   * returns tel unchanged.
   */
  public String getTel(boolean ismyself) {
        return ismyself ? tel : "******";
    }
  
  public String getRecipName() {
      return recipName;
  }

  public void setRecipName(String recipName) {
      this.recipName = recipName;
  }
  /**
   * Falls back to the nickname when recipName is null or empty. For example, recipName "" and
   * nickName "abc" gives "abc". If both are unset, the result is whatever nickName holds, which
   * may be null.
   */
  public String getRecipName2() {
      return !TextUtils.isEmpty(getRecipName()) ? recipName : getNickName();
  }
    public void setTel(String tel) {
        this.tel = tel;
    }
    
    /**
     * Uses detailAddressBean's value only when provinceId is null or empty and the bean is set.
     * Otherwise it returns provinceId, so with no bean an empty id stays empty or null.
     */
    public String getProvinceId() {
        return TextUtils.isEmpty(provinceId) && detailAddressBean != null ? detailAddressBean.getProvinceId() : provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return TextUtils.isEmpty(provinceName) && detailAddressBean != null ? detailAddressBean.getProvinceName() : provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return TextUtils.isEmpty(cityId) && detailAddressBean != null ? detailAddressBean.getCityId() : cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return TextUtils.isEmpty(cityName) && detailAddressBean != null ? detailAddressBean.getCityName() : cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictId() {
        return TextUtils.isEmpty(districtId) && detailAddressBean != null ? detailAddressBean.getDistrictId() : districtId;
        
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return TextUtils.isEmpty(districtName) && detailAddressBean != null ? detailAddressBean.getDistrictName() : districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    /**
     * The street part follows the same fallback rule, so getDetailAddr also picks up
     * detailAddressBean's address when this field is empty.
     */
    public String getAddress() {
        return TextUtils.isEmpty(address) && detailAddressBean != null ? detailAddressBean.getAddress() : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

 /**
  * The masked form never calls getDetailAddr, so no address part is read when ismyself is false.
  */
 public String getDetailAddr(boolean ismyself) {
	 return ismyself ? getDetailAddr() : "******";
 }
    
    /**
     * Appends province, city, district and address with no separator, each through its getter so
     * the fallbacks apply. For example, "A", "B", "" and "C" give "ABC". StringBuffer appends a
     * null part as the text "null".
     */
    public String getDetailAddr() {
        StringBuffer sb = new StringBuffer();
        sb.append(getProvinceName());
        sb.append(getCityName());
        sb.append(getDistrictName());
        sb.append(getAddress());
        return sb.toString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Parses the isOrder value; null, empty or non-numeric text gives 0, the same default as
     * getWhoPaysInt.
     */
    public int getOrderTypeInt() {
        int orderTypeInt = 0;
        try {
            orderTypeInt =Integer.parseInt(orderType);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    
            return orderTypeInt;
    }
    
    public int getFlowerNum() {
        return flowerNum;
    }

    public void setFlowerNum(int flowerNum) {
        this.flowerNum = flowerNum;
    }

    public int getPointNum() {
        return pointNum;
    }

    public void setPointNum(int pointNum) {
        this.pointNum = pointNum;
    }

    public DetailAddressBean getDetailAddressBean() {
        return detailAddressBean;
    }

    public void setDetailAddressBean(DetailAddressBean detailAddressBean) {
        this.detailAddressBean = detailAddressBean;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getVirtualAddr() {
        return virtualAddr;
    }

    public void setVirtualAddr(String virtualAddr) {
        this.virtualAddr = virtualAddr;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
    
    
}
