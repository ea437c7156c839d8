/*
 * Pairs a user summary with one boolean flag for a board manager entry.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

public class BoardManagerInfo implements Serializable {

    private boolean isTheLord;

    private SimpleUserInfo simpleUserInfo;

    /**
     * With isTheLord() and setTheLord(), bean tools see the property as theLord, while the field
     * keeps the is prefix.
     */
    public boolean isTheLord() {
        return isTheLord;
    }

    public void setTheLord(boolean isTheLord) {
        this.isTheLord = isTheLord;
    }

    public SimpleUserInfo getSimpleUserInfo() {
        return simpleUserInfo;
    }

    public void setSimpleUserInfo(SimpleUserInfo simpleUserInfo) {
        this.simpleUserInfo = simpleUserInfo;
    }
}
