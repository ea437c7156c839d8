/*
 * Holds four integer scores for a community user: activity, contribution, influence and
 * popularity. It is a plain Serializable value object filled through its setters, and any score
 * that is never set reads as 0.
 */
package com.sf.sfshare.community.bean;

import java.io.Serializable;

/**
 * 用户在社区中的影响力参数对象模型。
 *
 */
public class CommunityUserActionParamsBean implements Serializable {

    private static final long serialVersionUID = -7751574759636119371L;
    private int active;
    private int contribution;
    private int influence;
    private int popularity; // 人气值

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public int getContribution() {
        return contribution;
    }

    public void setContribution(int contribution) {
        this.contribution = contribution;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getInfluence() {
        return influence;
    }

    public void setInfluence(int influence) {
        this.influence = influence;
    }
}
