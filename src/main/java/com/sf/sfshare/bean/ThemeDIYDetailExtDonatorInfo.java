/*
 * A Serializable type with no fields; its one constructor takes no arguments and does nothing.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 响应 -- extDonatorInfo  扩展捐物人信息
 *
 */
public class ThemeDIYDetailExtDonatorInfo implements Serializable {
    public ThemeDIYDetailExtDonatorInfo() {
    }


}
