/*
 * Defines string keys as interface constants, each implicitly public static final. They are
 * grouped by the screen or request they serve, as the comments note.
 */
package com.sf.sfshare.util;

/**
 * Implementing classes can use these names unqualified. The values must stay exactly as written
 * wherever they name fields sent to the server.
 */
public interface RequestListFlags {
	
	//木兰认领（成功申请与审批通过界面）
	String FLAG_ISMYSELF = "isMyself";
	String FLAG_GOODSID = "goodsId";
	String FLAG_GOODSSTATE = "goodsState";
	String FLAG_WHOPAYS = "whoPays"; // 谁支付运费。1代表对方。2代表自己。
	String FLAG_DETIAL_ADDR = "detialAddr";//上传的固定地址字段

	// 木兰望梅（求助界面）
	String FLAG_REQUESTHELPID = "requestHelpId";
	String FLAG_CITY_CODE = "cityCode";

	// 确认信息界面
	String FLAG_SUREINFO = "shareSureInfo";
	String FLAG_SUREINFO1 = "shareSureInfo1";
	String FLAG_SUREINFO2 = "shareSureInfo2";
	// 接赠物品时上传到服务器的字段
	String FLAG_SHARETYPE = "shareType";// (1.木兰认领。2.木兰望梅)
	String FLAG_SHAREREASON = "shareReason";// 求赠缘由。含有<>字符转译 <(&lt;)>(&gt;)

	// 捐赠
	String FLAG_DONATIONID = "donationId";
	String FLAG_DONATIONTYPE = "donationType";
	
	//鉴定标志 
	String FLAG_SHARE2TATYPE = "share2TAType";
	//倒拍
	String FLAG_SHARE2MUL = "share2Mul";
	//是否同城
	String FLAG_ISSAMECITY = "isSameCity";
	//物品的份数
	String FLAG_SHARE_NUM = "shareNum";
	//最大份数
	String FLAG_SHARE_LAST_NUM = "shareLastNum";
	//竞品发货信息。1包邮。2自提。
	String FLAG_AUCTION_SEND = "auctionSend";
	//用来在画廊列表中标识"选择申请者"与"订单状态"
	String FLAG_SELECT_APPLICANT = "selectApplicant";
}
