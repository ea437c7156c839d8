/*
 * Holds a list of themes and an application count on top of ResultData. It also gives single-entry
 * access by position that returns null instead of throwing.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

/**
 * <p>
 * 【满足某人】绿色活动--话题界面的 最外层的宿主壳的Bean 页面---因为现在还包括其他的成分，所以不能直接实用派生出来的
 * </p>
 * 
 */
public class ThemeDataBean extends ResultData {

    /**
     * Set to 0 explicitly, which is also the default for an int field.
     */
    private int applicationCount = 0;
    private ArrayList<ThemeInfoBean> themeInfoList;

    public int getApplicationCount() {
        return applicationCount;
    }

    public void setApplicationCount(int applicationCount) {
        this.applicationCount = applicationCount;
    }

    public ArrayList<ThemeInfoBean> getThemeInfoList() {
        return themeInfoList;
    }

    public void setThemeInfoList(ArrayList<ThemeInfoBean> themeInfoList) {
        this.themeInfoList = themeInfoList;
    }

    public ThemeInfoBean getThemeInfoBean( int position ) {

        ThemeInfoBean themeInfoBean = null;
        // Guards against a null list and an out-of-range index. With three entries, position 2
        // gives the third entry, while 3 or -1 give null.
        if ((null != themeInfoList) && (position >= 0) && (position < themeInfoList.size())) {
            themeInfoBean = themeInfoList.get( position );
        }

        return themeInfoBean;
    }
}
