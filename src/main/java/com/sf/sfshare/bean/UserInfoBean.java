/*
 * Holds a user's profile as read from JSON by Gson. Annotated fields take the key named in their
 * @SerializedName, and the rest take their own field names. Most accessors store and return values
 * unchanged, but four getters derive a fallback. getUserNikeName falls back from nickname to true
 * name to user name. getRecipName2 falls back from recipient name to that chain, getRecipTel from
 * recipient phone to the registered phone, and getCreditNum from the rank value to "0". Each check
 * goes through TextUtils.isEmpty, so null and "" count the same.
 */
package com.sf.sfshare.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;

public class UserInfoBean extends ResultData implements Serializable {
	/**
	 * Changing this value makes instances serialized before the change unreadable.
	 */
	private static final long serialVersionUID = -2632610578105334663L;
	private String tm;// 时间
	private String inviteCode; // 输入邀请码或邀请人手机号
	/**
	 * Not annotated, so Gson looks for key hasWritedCode, and a missing key leaves the field
	 * false.
	 */
	private boolean hasWritedCode;// 标记是否已填写或者跳过输入邀请码
	private boolean isNewUser; // 是新用户资料完善界面展示不同

	/**
	 * 获取tm
	 * 
	 * @return tm
	 */
	public String getTm() {
		return tm;
	}

	/**
	 * 设置tm
	 * 
	 * @param tm
	 */
	public void setTm(String tm) {
		this.tm = tm;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public boolean isHasWritedCode() {
		return hasWritedCode;
	}

	public void setHasWritedCode(boolean hasWritedCode) {
		this.hasWritedCode = hasWritedCode;
	}

	public boolean isNewUser() {
		return isNewUser;
	}

	public void setNewUser(boolean isNewUser) {
		this.isNewUser = isNewUser;
	}

	/**
	 * An int, not a boolean, so an absent value reads as 0.
	 */
	private int isBinded; // 判断是否绑定到客户号

	/**
	 * The key is lower-case userid while the field is userId; username maps to userName the same
	 * way.
	 */
	@SerializedName("userid")
	private String userId; // 用户ID

	@SerializedName("username")
	private String userName; // 用户名

	@SerializedName("true_name")
	private String trueName; // 用户真实姓名

	/**
	 * The key is nike_name, and getUserNikeName returns a fallback rather than this field alone.
	 */
	@SerializedName("nike_name")
	private String userNikeName; // 用户昵称

	@SerializedName("name")
	private String recipName; // 收货人姓名

	@SerializedName("phone")
	private String phone; // 用户电话 即注册账号

	/**
	 * No annotation, so Gson fills this only from a key named recipTel; getRecipTel reads it and
	 * substitutes phone when it is empty.
	 */
	private String recipTel; // 收货人电话 默认和手机号相同

	@SerializedName("email")
	private String email; // 电子邮件

	@SerializedName("usr_img")
	private String usrImg; // 用户头像

	private String address; // 用户收货地址

	/**
	 * The field name differs from the key: the value comes from rank.
	 */
	@SerializedName("rank")
	private String creditNum; // 信誉等级

	@SerializedName("declaration")
	private String declaration; // 用户宣言

	private int point; // 积分

	/**
	 * Stored in the field comeFrom but read from key fromCity.
	 */
	@SerializedName("fromCity")
	private String comeFrom; // 我从哪里来

	private int beans; // 成长豆个数

	private int flowers; // 奖杯数

	private int shareNum; // 分享数

	private int applyNum; // 申请数

	/**
	 * A float, so fractional values survive parsing; an absent key leaves it at 0.0.
	 */
	private float reduceEmissionsNum; // 减排量

	/**
	 * A nested object; Java serialization of this bean also writes it, which UserLevelDetailBean
	 * supports by implementing Serializable.
	 */
	private UserLevelDetailBean userLevelDetail; // 用户能力

	private String realName; // 真实姓名

	/**
	 * A nested object, read from key detailAddress.
	 */
	private DetailAddressBean detailAddress; // 通讯地址
	

	private String ticket; //用户登录凭证ticket


	/**
	 * These five scores mirror the int fields of the same names in UserDataBean but are separate
	 * storage, and no code here copies between them.
	 */
	private int reputation;// 声望

	private int popularity; // 人气

	private int contribution; // 社会贡献值

	private int active; // 万里行

	private int influence; // 影响力

	private boolean isAvoidAudit;

	private String loginType;

	/**
	 * realName is separate from trueName, which comes from key true_name; no getter links the two.
	 */
	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public DetailAddressBean getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(DetailAddressBean detailAddress) {
		this.detailAddress = detailAddress;
	}

	public int getShareNum() {
		return shareNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}

	public int getApplyNum() {
		return applyNum;
	}

	public void setApplyNum(int applyNum) {
		this.applyNum = applyNum;
	}

	public String getComeFrom() {
		return comeFrom;
	}

	public void setComeFrom(String comeFrom) {
		this.comeFrom = comeFrom;
	}

	public int getIsBinded() {
		return isBinded;
	}

	public void setIsBinded(int isBinded) {
		this.isBinded = isBinded;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	/**
	 * 获取用户ID
	 * 
	 * @return userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 获取用户名
	 * 
	 * @return userName
	 */

	public String getUserName() {
		return userName;
	}

	/**
	 * 设置用户名
	 * 
	 * @param userName
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * 设置用户Id
	 * 
	 * @param userId
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 获取用户真实姓名
	 * 
	 * @return trueName
	 */
	public String getTrueName() {
		return trueName;
	}

	/**
	 * 设置用户真实姓名
	 * 
	 * @param trueName
	 */
	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	/**
	 * 获取用户昵称 当昵称为空时返回真实姓名 若真实姓名为空返回用户名
	 * 
	 * @return userNikeName
	 */
	public String getUserNikeName() {
		// Example: nickname "", trueName null and userName "u1" give "u1"; when the first two are
		// empty, userName is returned as it is, even if it is null.
		if (!TextUtils.isEmpty(userNikeName)) {
			return userNikeName;
		} else if (!TextUtils.isEmpty(trueName)) {
			return trueName;
		} else {
			return userName;
		}
	}

	/**
	 * 获取收货人姓名
	 * 
	 * @return recipName
	 */
	public String getRecipName() {
		return recipName;
	}

	/**
	 * 如果不为空则直接返回 如果为空 返回nicknane的名
	 * 
	 * @return recipName
	 */
	public String getRecipName2() {
		// Falls back to the whole nickname chain, so an empty recipName with only userName set
		// returns userName.
		if (!TextUtils.isEmpty(recipName)) {
			return recipName;
		} else {
			return getUserNikeName();
		}
	}

	/**
	 * 设置收货人姓名
	 * 
	 * @param recipName
	 */
	public void setRecipName(String recipName) {
		this.recipName = recipName;
	}

	/**
	 * 设置用户昵称
	 * 
	 * @param userNikeName
	 */
	public void setUserNikeName(String userNikeName) {
		this.userNikeName = userNikeName;
	}

	/**
	 * 获取注册手机号
	 * 
	 * @return phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * 设置注册手机号
	 * 
	 * @param phone
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * 获取收货人电话 默认和注册号码相同
	 * 
	 * @return recipTel
	 */
	public String getRecipTel() {
		// The fallback is worked out on each read, so while recipTel stays empty a later setPhone
		// changes this result; setting recipTel to "" brings the fallback back.
		if (TextUtils.isEmpty(recipTel)) {
			return phone;
		} else {
			return recipTel;
		}
	}

	/**
	 * 设置收获人电话
	 * 
	 * @param recipTel
	 */
	public void setRecipTel(String recipTel) {
		this.recipTel = recipTel;
	}

	/**
	 * 获取用户电子邮件地址
	 * 
	 * @return email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * 设置用户电子邮件
	 * 
	 * @param email
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * 获取用户头像图片路径
	 * 
	 * @return usrImg
	 */
	public String getUsrImg() {
		return usrImg;
	}

	/**
	 * 设置用户头像
	 * 
	 * @param usrImg
	 */
	public void setUsrImg(String usrImg) {
		this.usrImg = usrImg;
	}

	/**
	 * 获取用户收货地址
	 * 
	 * @return address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * 设置收货地址
	 * 
	 * @param address
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * 获取用户信誉分数
	 * 
	 * @return creditNum
	 */
	public String getCreditNum() {
		// Returns the literal "0" for null or "", so the result is never empty; any other text,
		// numeric or not, passes through unparsed.
		if (TextUtils.isEmpty(creditNum)) {
			return "0";
		} else {
			return creditNum;
		}
	}

	/**
	 * 设置用户信誉分数
	 * 
	 * @param creditNum
	 */
	public void setCreditNum(String creditNum) {
		this.creditNum = creditNum;
	}

	/**
	 * 获取用户个性签名
	 * 
	 * @return declaration
	 */
	public String getDeclaration() {
		return declaration;
	}

	/**
	 * 设置用户宣言
	 * 
	 * @param declaration
	 */
	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}

	/**
	 * 获取用户的奖杯数
	 * 
	 * @return flowers
	 */
	public int getFlowers() {
		return flowers;
	}

	/**
	 * 设置用户奖杯数
	 * 
	 * @param flowers
	 */
	public void setFlowers(int flowers) {
		this.flowers = flowers;
	}

	/**
	 * 获取用户积分
	 * 
	 * @return point
	 */
	public int getPoint() {
		return point;
	}

	/**
	 * 设置用户积分
	 * 
	 * @param point
	 */
	public void setPoint(int point) {
		this.point = point;
	}

	public int getBeans() {
		return beans;
	}

	public void setBeans(int beans) {
		this.beans = beans;
	}

	public UserLevelDetailBean getUserLevelDetail() {
		return userLevelDetail;
	}

	public void setUserLevelDetail(UserLevelDetailBean userLevelDetail) {
		this.userLevelDetail = userLevelDetail;
	}

	public float getReduceEmissionsNum() {
		return reduceEmissionsNum;
	}

	public void setReduceEmissionsNum(float reduceEmissionsNum) {
		this.reduceEmissionsNum = reduceEmissionsNum;
	}

	public int getReputation() {
		return reputation;
	}

	public void setReputation(int reputation) {
		this.reputation = reputation;
	}

	public int getPopularity() {
		return popularity;
	}

	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}

	public int getContribution() {
		return contribution;
	}

	public void setContribution(int contribution) {
		this.contribution = contribution;
	}

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public int getInfluence() {
		return influence;
	}

	public void setInfluence(int influence) {
		this.influence = influence;
	}

	/**
	 * The field and this method share the name isAvoidAudit; the setter drops the is prefix.
	 */
	public boolean isAvoidAudit() {
		return isAvoidAudit;
	}

	public void setAvoidAudit(boolean isAvoidAudit) {
		this.isAvoidAudit = isAvoidAudit;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

}
