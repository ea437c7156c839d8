/*
 * Holds a user's share circle page: a snapshot flag and list, community user info and parameter
 * beans, a followed flag and a shop URL. The communityUserActionParamsBean, isFollowed and shopUrl
 * fields have getters but no setters, so from outside the class they change only through
 * reflection, as a field-based parser such as Gson does; otherwise they keep their defaults of
 * null or false.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.community.bean.CommunityUserActionParamsBean;
import com.sf.sfshare.community.bean.CommunityUserInfoBean;
import com.sf.sfshare.community.bean.CommunityUserParamsBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareCircleBean extends ResultData implements Serializable{

    /**
     * Stored apart from snapshots; nothing here ties this flag to whether the list is null or
     * empty.
     */
    private boolean hasSnapshot;
    /**
     * Each element is a ShareCircleInfo. Java serialization of this bean needs every nested type
     * held here to be serializable too.
     */
    private ArrayList<ShareCircleInfo> snapshots;
    private CommunityUserInfoBean communityUserInfoBean;
    private CommunityUserParamsBean communityUserParamsBean;
    private CommunityUserActionParamsBean communityUserActionParamsBean;
    /**
     * Its getter is isFollowed(); with no setter, it stays false unless set by reflection.
     */
    private boolean isFollowed;
    private String shopUrl;
    public CommunityUserInfoBean getCommunityUserInfoBean() {
        return communityUserInfoBean;
    }
    public void setCommunityUserInfoBean(CommunityUserInfoBean communityUserInfoBean) {
        this.communityUserInfoBean = communityUserInfoBean;
    }
    public CommunityUserParamsBean getCommunityUserParamsBean() {
        return communityUserParamsBean;
    }
    public void setCommunityUserParamsBean(CommunityUserParamsBean communityUserParamsBean) {
        this.communityUserParamsBean = communityUserParamsBean;
    }
    public CommunityUserActionParamsBean getCommunityUserActionParamsBean() {
        return communityUserActionParamsBean;
    }
    public boolean isFollowed() {
        return isFollowed;
    }
    public String getShopUrl() {
        return shopUrl;
    }
    public boolean isHasSnapshot() {
        return hasSnapshot;
    }
    public void setHasSnapshot(boolean hasSnapshot) {
        this.hasSnapshot = hasSnapshot;
    }
    public ArrayList<ShareCircleInfo> getSnapshots() {
        return snapshots;
    }
    public void setSnapshots(ArrayList<ShareCircleInfo> snapshots) {
        this.snapshots = snapshots;
    }
    
    
}
