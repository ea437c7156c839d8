/*
 * Holds the reward figures of a forward: an int bean count, a float carbon value and a title, each
 * with a plain getter and setter.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * com.sf.sfshare.bean
 * ShareReduceInfoBean.java
 * Description：转发（节能 节碳）信息实体
 *
 */

public class ShareReduceInfoBean implements Serializable {

    private int bean;
    /**
     * Stored as a float, so fractional values are kept but may print with rounding error.
     */
    private float carbon;
    private String title;

    public int getBean() {
        return bean;
    }

    public void setBean(int bean) {
        this.bean = bean;
    }

    public float getCarbon() {
		return carbon;
	}

	public void setCarbon(float carbon) {
		this.carbon = carbon;
	}

	public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
