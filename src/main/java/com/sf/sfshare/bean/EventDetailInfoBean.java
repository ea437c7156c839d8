/*
 * Describes one activity's detail as parsed by Gson into a ResultData subclass: ids, title,
 * introduction, a state code kept as a string, several counters, begin, end and update times,
 * flower flags and a list of image URLs. The image list can be filled wholesale through
 * setImgUrlList or one item at a time through addImgUrl, which creates it on first use, and
 * getImgUrl reads it by index with bounds checks. getStateInt turns the string state into an int
 * and falls back to 1 when it cannot be parsed.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;
import java.util.ArrayList;

public class EventDetailInfoBean extends ResultData implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    @SerializedName("activityId")
    private String activityId ;
    
    @SerializedName("themeId")
    private String themeId ;
    
    /**
     * Not annotated, so Gson fills it only under the key it derives from the field name; addImgUrl
     * may create it later.
     */
    private ArrayList<String> imgUrlList;
    
    @SerializedName("title")
    private String title ;
    
    @SerializedName("introduction")
    private String introduction ;
    
    @SerializedName("state")
    private String state ;  //0：申请中，1：进行中，2：筹备中，3：已过期
    
    @SerializedName("count")
    private int count ;  //总数
    
    @SerializedName("appCount")
    private int appCount ;  //申请数量
    
    @SerializedName("remainCount")
    private int remainCount ; //已获得
    
    /**
     * The JSON key is commentCount while the field and its accessors use commentNum.
     */
    @SerializedName("commentCount")
    private int commentNum ;
    
    @SerializedName("isApplication")
    private boolean isApplication ;

    @SerializedName("activityUserAppCount")
    private int activityUserAppCount ;
    
    @SerializedName("activityAppUserCount")
    private int activityAppUserCount ;
    
    @SerializedName("update_at")
    private String updateTm ;
    
    /**
     * canSendFlower and haveSendFlower carry no annotation, so they come from setters or from keys
     * matching their field names.
     */
    private boolean canSendFlower ;
    
    private boolean haveSendFlower ;
    
    @SerializedName("beginTm")
    private String beginTm ;
    
    @SerializedName("endTm")
    private String endTm ;
    

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }


    public ArrayList<String> getImgUrlList() {
        return imgUrlList;
    }
    
    /**
     * Returns the URL at index num, or null for a null list or an index outside 0..size-1; e.g.
     * index 2 of a two-item list gives null.
     */
    public String getImgUrl(int num){
        if(imgUrlList != null && num >= 0 && num < imgUrlList.size()){
            return imgUrlList.get(num);
        }
        return null;
    }

    public void setImgUrlList(ArrayList<String> imgUrlList) {
        this.imgUrlList = imgUrlList;
    }

    /**
     * Creates the list on first call so callers need not check for null; the given URL is appended
     * as is, null included.
     */
    public void addImgUrl(String imgUrl){
        if(imgUrlList == null){
         imgUrlList =    new ArrayList<String>();
        }
        imgUrlList.add(imgUrl);
    }
    
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getState() {
        return state;
    }

    /**
     * Parses state with Integer.parseInt; a null or non-numeric state throws
     * NumberFormatException, which is caught and ignored, leaving the default 1. E.g. "3" gives 3
     * and "abc" gives 1.
     */
    public int getStateInt() {
        int stateInt = 1 ;
        try {
            stateInt = Integer.parseInt(state);
        } catch (NumberFormatException e) {
        }
        return stateInt;
    }
    
    public void setState(String state) {
        this.state = state;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getAppCount() {
        return appCount;
    }

    public void setAppCount(int appCount) {
        this.appCount = appCount;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getActivityAppUserCount() {
        return activityAppUserCount;
    }

    public void setActivityAppUserCount(int activityAppUserCount) {
        this.activityAppUserCount = activityAppUserCount;
    }

    public int getActivityUserAppCount() {
        return activityUserAppCount;
    }

    public void setActivityUserAppCount(int activityUserAppCount) {
        this.activityUserAppCount = activityUserAppCount;
    }

    public boolean isApplication() {
        return isApplication;
    }

    public void setApplication(boolean isApplication) {
        this.isApplication = isApplication;
    }

    public String getUpdateTm() {
        return updateTm;
    }

    public void setUpdateTm(String updateTm) {
        this.updateTm = updateTm;
    }

    public boolean isCanSendFlower() {
        return canSendFlower;
    }

    public void setCanSendFlower(boolean canSendFlower) {
        this.canSendFlower = canSendFlower;
    }

    public boolean isHaveSendFlower() {
        return haveSendFlower;
    }

    public void setHaveSendFlower(boolean haveSendFlower) {
        this.haveSendFlower = haveSendFlower;
    }

    public String getBeginTm() {
        return beginTm;
    }

    public void setBeginTm(String beginTm) {
        this.beginTm = beginTm;
    }

    public String getEndTm() {
        return endTm;
    }

    public void setEndTm(String endTm) {
        this.endTm = endTm;
    }
    
}
