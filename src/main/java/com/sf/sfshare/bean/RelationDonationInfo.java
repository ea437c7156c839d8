/*
 * Holds the details of one donation or request as plain strings, including counts such as praise,
 * comment, request and maximum application numbers, so a caller must parse any number it needs.
 * RelationBean uses it for both its donation and its request slot, and Gson fills it by field
 * name. Apart from plain getters and setters, it has only a static getter that returns its
 * serialVersionUID constant.
 */
package com.sf.sfshare.bean;

public class RelationDonationInfo {

    private static final long serialVersionUID = 1011L;

    private String id; // 捐赠接口id
    private String userId; // 捐赠人id
    private String isOrder;
    private String title; //标题
    private String story; //故事
    private String donationType;
    private String approvaReason;
    private String createTm;           // 发布时间
    /**
     * Kept as a raw string; nothing here checks its value.
     */
    private String state;
    /**
     * Like the other counts, this is a string. Comparing it with a request count needs
     * Integer.parseInt, plus handling for the NumberFormatException thrown on null or empty text.
     */
    private String maxAppCount; //允许申请的最大数量
    private String praiseNum; // 赞
    private String commentNum; //评论
    private String req_counts;
    private String whoPays; // 谁支付快递费
    /**
     * Gson fills this only from a key spelled exactly like the field, and the accessors
     * getFisrtImgUrl and setFisrtImgUrl use the same spelling.
     */
    private String fisrtImgUrl;
    private String username; // 捐赠人昵称
    private String usr_img; // 捐赠人头像地址
    
    
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getApprovaReason() {
        return approvaReason;
    }
    public void setApprovaReason(String approvaReason) {
        this.approvaReason = approvaReason;
    }
    public String getCreateTm() {
        return createTm;
    }
    public void setCreateTm(String createTm) {
        this.createTm = createTm;
    }
    public String getDonationType() {
        return donationType;
    }
    public void setDonationType(String donationType) {
        this.donationType = donationType;
    }
    public String getIsOrder() {
        return isOrder;
    }
    public void setIsOrder(String isOrder) {
        this.isOrder = isOrder;
    }
    public String getMaxAppCount() {
        return maxAppCount;
    }
    public void setMaxAppCount(String maxAppCount) {
        this.maxAppCount = maxAppCount;
    }
    public String getPraiseNum() {
        return praiseNum;
    }
    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }
    public String getCommentNum() {
        return commentNum;
    }
    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }
    public String getReq_counts() {
        return req_counts;
    }
    public void setReq_counts(String req_counts) {
        this.req_counts = req_counts;
    }
    public String getWhoPays() {
        return whoPays;
    }
    public void setWhoPays(String whoPays) {
        this.whoPays = whoPays;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getFisrtImgUrl() {
        return fisrtImgUrl;
    }
    public void setFisrtImgUrl(String fisrtImgUrl) {
        this.fisrtImgUrl = fisrtImgUrl;
    }
    public String getStory() {
        return story;
    }
    public void setStory(String story) {
        this.story = story;
    }
    public String getState() {
        return state;
    }
    public void setState(String state) {
        this.state = state;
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
    public void setUsername(String username) {
        this.username = username;
    }
    public String getUsr_img() {
        return usr_img;
    }
    public void setUsr_img(String usr_img) {
        this.usr_img = usr_img;
    }
    /**
     * Static, so it needs no instance; it returns the constant 1011L.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    
    
}
