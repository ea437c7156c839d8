/*
 * Wraps one ArrayList of ThemeApplyInfoBean entries on top of ResultData, with one getter and one
 * setter.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

/**
 * <p>
 * 【话题申请】绿色活动--话题申请列表的 Bean 页面
 * </p>
 * <p>
 * 获取我发起的话题然后的申请列表，对应我发起的话题帖列表
 * 
 */

public class ThemeApplyListBean extends ResultData {

    private ArrayList<ThemeApplyInfoBean> themeApplyInfoBean;

    /**
     * getThemeApplyInfoBean:(获取所有申请人的申请信息). <br/>
     * 
     * @return
     */
    public ArrayList<ThemeApplyInfoBean> getThemeApplyInfoBean() {
        return themeApplyInfoBean;
    }

    /**
     * setThemeApplyInfoBeann:(设置所有申请人的申请信息). <br/>
     * 
     * @
     */
    public void setThemeApplyInfoBeann(
            ArrayList<ThemeApplyInfoBean> themeApplyInfoBean) {
        // Stores the given reference directly with no copy, so later changes to that list also
        // show here.
        this.themeApplyInfoBean = themeApplyInfoBean;
    }
    
}
