package com.sf.sfshare.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 【捐物帖】详细评论数据实体 Bean页面
 * <p>
 * com.sf.sfshare.bean
 * </p>
 * <p>
 * ShareDetailCommentsInfo.java
 */
public class ShareDetailCommentsInfo implements Serializable {

	private String id; // 评论ID

	/**
	 * Entries from one thread share a key. De-duplicating by key keeps the first entry, so list
	 * order decides which entry survives.
	 */
	private String key; // 评论的唯一Id，去重第一个id，如果是回复评论，则key对应为顶级的commentId(评论ID)。否则key对应Id

	/**
	 * Type codes are strings such as "2" or "4", so compare them with equals(), not == or an int.
	 */
	private String _type; // 行为类型，2：原始评论，4：回复或赞

	private String createTm; // 创建时间

	/**
	 * The count is held as text. Numeric use needs parsing, which fails on null, an empty string
	 * or non-digits.
	 */
	private String flowers; // 顺豆数

	/**
	 * imgInfo and imgs are separate lists. Nothing here keeps them the same length or in matching
	 * order.
	 */
	private ArrayList<ImgInfo> imgInfo;// 图片信息

	private ArrayList<String> imgs;// 图片地址

	/**
	 * point and reputation are strings too, so they must be parsed before any arithmetic.
	 */
	private String point; // 积分数

	private String tm; // 时间戳

	private String toUserName; // 回复时对方用户名

	private String usr_img; // 用户头像

	private String userid; // 用户编号

	private String true_name; // 用户名

	/**
	 * Like _type, this code is a string ("1" to "4"). It is set independently of _type, so the two
	 * can disagree.
	 */
	private String commentType;// 表示评论类型。1：接受，2：评论，3：报告，4：回复

	private String content; // 评论内容

	private String reputation; // 信誉分
	
	/**
	 * This is null when no level data was set. Check it before reading any level fields.
	 */
	private UserLevelDetail userLevelDetail;//[等级信息]

	/**
	 * Reputation has no javadoc. It is a plain string accessor like the others in this class.
	 */
	public String getReputation() {
		return reputation;
	}

	public void setReputation(String reputation) {
		this.reputation = reputation;
	}

	/**
	 * getId:(获取评论ID). <br/>
	 * 
	 * @return
	 */
	public String getId() {
		return id;
	}

	/**
	 * setId:(设置评论Id). <br/>
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * getContent:(获取评论详情). <br/>
	 * 
	 * @return
	 */
	public String getContent() {
		return content;
	}

	/**
	 * setContent:(设置评论内容). <br/>
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * getKey:(获取Key值). <br/>
	 * 
	 * @return
	 */
	public String getKey() {
		return key;
	}

	/**
	 * setKey:(设置key值). <br/>
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * get_type:(获取类型). <br/>
	 * 
	 * @return
	 */
	public String get_type() {
		return _type;
	}

	/**
	 * set_type:(设置类型). <br/>
	 */
	public void set_type(String _type) {
		this._type = _type;
	}

	/**
	 * getCreateTm:(获取创建时间). <br/>
	 * 
	 * @return
	 */
	public String getCreateTm() {
		return createTm;
	}

	/**
	 * setCreateTm:(设置创建时间). <br/>
	 */
	public void setCreateTm(String createTm) {
		this.createTm = createTm;
	}

	/**
	 * getCommentType:(获取评论类型). 1：接受，2：评论，3：报告，4：回复。
	 * 
	 * @return
	 */
	public String getCommentType() {
		return commentType;
	}

	/**
	 * setCommentType:(设置评论类型)
	 */
	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

	/**
	 * getFlowers:(获取鲜花数). <br/>
	 * 
	 * @return
	 */
	public String getFlowers() {
		return flowers;
	}

	/**
	 * setFlowers:(设置鲜花数)
	 */
	public void setFlowers(String flowers) {
		this.flowers = flowers;
	}

	/**
	 * getImgInfo:(获取图片信息)
	 */
	public ArrayList<ImgInfo> getImgInfo() {
		return imgInfo;
	}

	/**
	 * setImgInfo:(设置图片信息)
	 * 
	 * @param imgInfo
	 */
	public void setImgInfo(ArrayList<ImgInfo> imgInfo) {
		this.imgInfo = imgInfo;
	}

	/**
	 * getImgs:(获取图片). <br/>
	 * 
	 * @return
	 */
	public ArrayList<String> getImgs() {
		return imgs;
	}

	/**
	 * setImgs:(设置图片). <br/>
	 */
	public void setImgs(ArrayList<String> imgs) {
		this.imgs = imgs;
	}

	/**
	 * getPoint:(获取积分). <br/>
	 * 
	 * @return
	 */
	public String getPoint() {
		return point;
	}

	/**
	 * setPoint:(设置积分). <br/>
	 */
	public void setPoint(String point) {
		this.point = point;
	}

	/**
	 * getTm:(获取时间戳数据). <br/>
	 * 
	 * @return
	 */
	public String getTm() {
		return tm;
	}

	/**
	 * setTm:(设置时间戳). <br/>
	 */
	public void setTm(String tm) {
		this.tm = tm;
	}

	/**
	 * getToUserName:(获取用户名). <br/>
	 * 
	 * @return
	 */
	public String getToUserName() {
		return toUserName;
	}

	/**
	 * setToUserName:(设置用户名). <br/>
	 */
	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	/**
	 * getUsr_img:(获取用户头像). <br/>
	 * 
	 * @return
	 */
	public String getUsr_img() {
		return usr_img;
	}

	/**
	 * setUsr_img:(设置用户头像). <br/>
	 */
	public void setUsr_img(String usr_img) {
		this.usr_img = usr_img;
	}

	/**
	 * getUserid:(获取用户ID). <br/>
	 * 
	 * @return
	 */
	public String getUserid() {
		return userid;
	}

	/**
	 * setUserid:(设置用户ID). <br/>
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * getTrue_name:(获取用户姓名). <br/>
	 * 
	 * @return
	 */
	public String getTrue_name() {
		return true_name;
	}

	/**
	 * setTrue_name:(设置用户姓名)
	 */
	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}

	/**
	 * getUserLevelDetail:(获取等级信息). <br/>
	 * @return 
	 */
	public UserLevelDetail getUserLevelDetail() {
		return userLevelDetail;
	}

	/**
	 * setUserLevelDetail:(设置等级信息). <br/>
	 */
	public void setUserLevelDetail(UserLevelDetail userLevelDetail) {
		this.userLevelDetail = userLevelDetail;
	}
	
}
