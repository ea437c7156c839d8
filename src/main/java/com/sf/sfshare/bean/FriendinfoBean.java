/*
 * Holds one friend or chat contact. Gson fills the annotated fields from the server's JSON, and
 * app code fills the rest through setters, such as unread state, the last chat line and the
 * nickname letters. Because it extends ResultData, an instance can be passed wherever a ResultData
 * is expected. clone() gives a shallow copy, so a list can hold an edited copy while the original
 * stays unchanged.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;

public class FriendinfoBean extends ResultData implements Serializable, Cloneable {
	/**
	 * This fixed value ties Java serialization to this layout. Changing it makes streams written
	 * with the old value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 10010L;
	@SerializedName("email")
	private String email;
	@SerializedName("phone")
	private String phone;
	@SerializedName("userid")
	private String userid;
	@SerializedName("declaration")
	private String declaration="";
	@SerializedName("true_name")
	private String nickname;
	/**
	 * rank has no annotation, so Gson's default naming matches it only to a JSON key spelled
	 * exactly "rank". The same applies to the other unannotated fields below.
	 */
	private String rank; 
	/**
	 * Starts as an empty string, not null, in a freshly constructed bean.
	 */
	private String systemMsgIds="";
	private String symbol;    //用于邀请的用户间的区分
	private boolean isNewMsg;
	private int newMsgCount;
	private String msgReceiveTime;
	@SerializedName("usr_img")
	private String usr_img;
	@SerializedName("jid")
	private String smarkusername;
	@SerializedName("nick")
	private String smarknickname;
	@SerializedName("username")
	private String username;
	private boolean have_newmessage;   //用于消息中心聊天列表中区分按钮提示（是否有新聊天消息）
	private String chatcontent;      //用于消息中心聊天列表中显示，最后一条聊天内容
	private int id;
	private boolean isSuccess_sendMsg;
	private String nickLetter="";    //用于根据昵称首个字的 小写英文名称
	private String nickLetterFirst; //用于昵称是第一个字的首字母
	private String checkId;
	
	@Override
	public Object clone() {
		FriendinfoBean info = null;
        try {
			info =(FriendinfoBean) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
        return info;
	}

	public String getCheckId() {
		return checkId;
	}

	public void setCheckId(String checkId) {
		this.checkId = checkId;
	}

	public String getSystemMsgIds() {
		return systemMsgIds;
	}

	public void setSystemMsgIds(String systemMsgIds) {
		this.systemMsgIds = systemMsgIds;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public boolean isNewMsg() {
		return isNewMsg;
	}

	public void setNewMsg(boolean isNewMsg) {
		this.isNewMsg = isNewMsg;
	}

	public int getNewMsgCount() {
		return newMsgCount;
	}

	public void setNewMsgCount(int newMsgCount) {
		this.newMsgCount = newMsgCount;
	}

	public String getMsgReceiveTime() {
		return msgReceiveTime;
	}

	public void setMsgReceiveTime(String msgReceiveTime) {
		this.msgReceiveTime = msgReceiveTime;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getDeclaration() {
		return declaration;
	}

	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUsr_img() {
		return usr_img;
	}

	public void setUsr_img(String usr_img) {
		this.usr_img = usr_img;
	}

	public String getSmarkusername() {
		return smarkusername;
	}

	public void setSmarkusername(String smarkusername) {
		this.smarkusername = smarkusername;
	}

	public String getSmarknickname() {
		return smarknickname;
	}

	public void setSmarknickname(String smarknickname) {
		this.smarknickname = smarknickname;
	}

	public boolean isHave_newmessage() {
		return have_newmessage;
	}

	public void setHave_newmessage(boolean have_newmessage) {
		this.have_newmessage = have_newmessage;
	}

	public String getChatcontent() {
		return chatcontent;
	}

	public void setChatcontent(String chatcontent) {
		this.chatcontent = chatcontent;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isSuccess_sendMsg() {
		return isSuccess_sendMsg;
	}

	public void setSuccess_sendMsg(boolean isSuccess_sendMsg) {
		this.isSuccess_sendMsg = isSuccess_sendMsg;
	}

	public String getNickLetter() {
		return nickLetter;
	}

	public void setNickLetter(String nickLetter) {
		this.nickLetter = nickLetter;
	}

	public String getNickLetterFirst() {
		return nickLetterFirst;
	}

	public void setNickLetterFirst(String nickLetterFirst) {
		this.nickLetterFirst = nickLetterFirst;
	}

}
