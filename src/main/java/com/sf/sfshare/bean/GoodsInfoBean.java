/*
 * Holds one shared or requested item, its owner and the viewer's interaction state, with JSON keys
 * bound to fields through Gson @SerializedName. Numeric codes that arrive as text (state,
 * donationType) are parsed on demand and fall back to 0 when absent or malformed. setGoodsAction
 * overwrites the interaction flags and counters in one step, while the address getters delegate to
 * an optional DetailAddressBean and return null without one. imgsList must be set before
 * getImageUrl is called.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分享/求助物品的信息。Gson 读取 donationInfo、requestInfo 或列表项，
 * 地址、扩展信息和图片列表由解析器另外设置。
 */
public class GoodsInfoBean implements Serializable {
	/**
	 * A different value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 3612519706241850631L;
	@SerializedName("id")
	private int id;
	@SerializedName("title")
	private String title;
	@SerializedName("story")
	private String story;
	/**
	 * The JSON key icon maps to iconUrl. Renaming the field does not affect JSON parsing, but
	 * changing the annotation string stops the value from being read.
	 */
	@SerializedName("icon")
	private String iconUrl;
	/**
	 * 状态码的文本形式，getStateFlag()/getGoodsState() 读它的数值。
	 */
	@SerializedName("state")
	private String state;
	@SerializedName("createTm")
	private String createTm;
	@SerializedName("whoPays")
	private String whoPays;
	@SerializedName("donationType")
	private String donationType;
	@SerializedName("donationId")
	private int donationId;
	@SerializedName("applicationId")
	private String applicationId;
	@SerializedName("shareReason")
	private String shareReason;
	@SerializedName("approvaReason")
	private String approvaReason;
	@SerializedName("reason")
	private String reason;
	@SerializedName("sortCount")
	private String sortCount;
	/**
	 * Starts as an empty string rather than null under either constructor, so readers get "" until
	 * a key or a setter supplies a value.
	 */
	@SerializedName("userid")
	private String userId = "";
	@SerializedName("username")
	private String username;
	@SerializedName("usr_img")
	private String userIconUrl;
	@SerializedName("maxAppCount")
	private int maxAppCount;
	@SerializedName("donationCount")
	private int donationCount;
	@SerializedName("appSuccessNum")
	private int appSuccessNum;
	/**
	 * The JSON key req_counts feeds reqNum, which getRefreshNum reads and setReqNum, setReqCount
	 * and setGoodsAction write.
	 */
	@SerializedName("req_counts")
	private int reqNum;
	@SerializedName("transmitNum")
	private int transmitNum;
	@SerializedName("commentNum")
	private int commentNum;
	@SerializedName("praiseNum")
	private int praiseNum;
	@SerializedName("isPraise")
	private boolean isPraise;
	@SerializedName("isApplication")
	private boolean isApplication;
	@SerializedName("isShare")
	private boolean isShare;
	@SerializedName("isRelation")
	private boolean isRelation;
	@SerializedName("canSendFlower")
	private boolean canSendFlower;
	@SerializedName("alreadySendFlower")
	private boolean sendFlower;
	@SerializedName("extDonation")
	private ExtDonationBean extDonation;
	/**
	 * Neither field has an annotation, and both stay null until set; the address getters and
	 * getImgCount treat null as absent.
	 */
	private DetailAddressBean detailAddressBean;
	private ArrayList<String> imgsList;

	public GoodsInfoBean() {
	}

	/**
	 * Builds a minimal instance with only id and title set; every other field keeps its default,
	 * and userId is still "".
	 */
	public GoodsInfoBean(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStory() {
		return story;
	}

	public void setStory(String story) {
		this.story = story;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Parses the trimmed state text, so " 3" gives 3. A null state throws inside the try and, like
	 * "abc" or "", yields 0, so a returned 0 cannot be told apart from a real state of 0.
	 */
	public int getStateFlag() {
		try {
			return Integer.parseInt(state.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Stores the number as decimal text, so getStateFlag returns the same value afterwards.
	 */
	public void setStateFlag(int stateFlag) {
		this.state = String.valueOf(stateFlag);
	}

	public int getGoodsState() {
		return getStateFlag();
	}

	public String getCreateTm() {
		return createTm;
	}

	public String getWhoPays() {
		return whoPays;
	}

	public String getDonationTypeStr() {
		return donationType;
	}

	/**
	 * Parses donationType the same way as getStateFlag: "2" gives 2, while null or non-numeric
	 * text gives 0.
	 */
	public int getDonationTypeInt() {
		try {
			return Integer.parseInt(donationType.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public int getDonationId() {
		return donationId;
	}

	public void setDonationId(int donationId) {
		this.donationId = donationId;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getShareReason() {
		return shareReason;
	}

	public String getApprovaReason() {
		return approvaReason;
	}

	public String getReason() {
		return reason;
	}

	public String getSortCount() {
		return sortCount;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public String getUserIconUrl() {
		return userIconUrl;
	}

	public void setUserIconUrl(String userIconUrl) {
		this.userIconUrl = userIconUrl;
	}

	public int getMaxAppCount() {
		return maxAppCount;
	}

	public int getDonationCount() {
		return donationCount;
	}

	public int getAppSuccessNum() {
		return appSuccessNum;
	}

	public void setAppSuccessNum(int appSuccessNum) {
		this.appSuccessNum = appSuccessNum;
	}

	/**
	 * 还可分享出去的份数
	 */
	public int getShareListNum() {
		// There is no clamping: with donationCount 5 and appSuccessNum 2 it returns 3, and the
		// result goes negative if successes exceed the count.
		return donationCount - appSuccessNum;
	}

	/**
	 * 是否已经有部分分享成功
	 */
	public boolean haveSharePart() {
		return appSuccessNum > 0;
	}

	/**
	 * 申请/分享的人数
	 */
	public int getRefreshNum() {
		// Backed by reqNum, so setReqNum and setReqCount both change what this returns.
		return reqNum;
	}

	public void setReqNum(int reqNum) {
		this.reqNum = reqNum;
	}

	public void setReqCount(int reqCount) {
		this.reqNum = reqCount;
	}

	public int getTransmitNum() {
		return transmitNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public void changePraiseNum(int change) {
		// Adds a signed delta with no lower bound; for example, praiseNum 0 with change -1 becomes
		// -1.
		this.praiseNum += change;
	}

	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public boolean isApplication() {
		return isApplication;
	}

	public void setApplication(boolean isApplication) {
		this.isApplication = isApplication;
	}

	public boolean isShare() {
		return isShare;
	}

	public void setShare(boolean isShare) {
		this.isShare = isShare;
	}

	public boolean isRelation() {
		return isRelation;
	}

	public void setRelation(boolean isRelation) {
		this.isRelation = isRelation;
	}

	public boolean isCanSendFlower() {
		return canSendFlower;
	}

	public boolean isSendFlower() {
		return sendFlower;
	}

	public void setSendFlower(boolean sendFlower) {
		this.sendFlower = sendFlower;
	}

	/**
	 * 取物品详情中的操作状态（赞、评论、申请、关注、送花及各项数量）
	 */
	public void setGoodsAction(GoodsAction goodsAction) {
		// A null action leaves every field unchanged.
		if (goodsAction == null) {
			return;
		}
		// Overwrites eleven fields from the action, including donationCount and appSuccessNum, so
		// getShareListNum and haveSharePart change as well; fields not listed here, such as
		// transmitNum, keep their earlier values.
		isPraise = goodsAction.isPraise();
		praiseNum = goodsAction.getPraiseNum();
		commentNum = goodsAction.getCommentNum();
		isApplication = goodsAction.isApplication();
		isShare = goodsAction.isShare();
		isRelation = goodsAction.isRelation();
		canSendFlower = goodsAction.isCanSendFlower();
		sendFlower = goodsAction.isAlreadySendFlower();
		reqNum = goodsAction.getRefreshNum();
		appSuccessNum = goodsAction.getAppSuccessNum();
		donationCount = goodsAction.getDonationCount();
	}

	public ExtDonationBean getExtDonation() {
		return extDonation;
	}

	public void setExtDonation(ExtDonationBean extDonation) {
		this.extDonation = extDonation;
	}

	public DetailAddressBean getDetailAddressBean() {
		return detailAddressBean;
	}

	public void setDetailAddressBean(DetailAddressBean detailAddressBean) {
		this.detailAddressBean = detailAddressBean;
	}

	public String getDetialAddr() {
		// Like the three getters below, returns null instead of throwing when no DetailAddressBean
		// is set.
		return detailAddressBean == null ? null : detailAddressBean.getDetialAddr();
	}

	public String getCityId() {
		return detailAddressBean == null ? null : detailAddressBean.getCityId();
	}

	public String getPositionCityName() {
		return detailAddressBean == null ? null : detailAddressBean.getPositionCityName();
	}

	public String getStoreName() {
		return detailAddressBean == null ? null : detailAddressBean.getStoreName();
	}

	public ArrayList<String> getImgsList() {
		return imgsList;
	}

	public void setImgsList(ArrayList<String> imgsList) {
		this.imgsList = imgsList;
	}

	public int getImgCount() {
		// A null list counts as zero images.
		return imgsList == null ? 0 : imgsList.size();
	}

	public String getImageUrl(int index) {
		// Unlike getImgCount, throws NullPointerException when imgsList is null and
		// IndexOutOfBoundsException for an index outside 0 to getImgCount()-1.
		return imgsList.get(index);
	}
}
