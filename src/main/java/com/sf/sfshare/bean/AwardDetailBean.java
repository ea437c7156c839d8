/*
 * Describes one award record: id, bean count, two state flags, creation time, and linked lottery
 * and lottery goods objects; none of its fields carry JSON annotations.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

public class AwardDetailBean implements Serializable{
    /**
     * Fixed serialization id, so saved instances keep deserializing after fields are added, as
     * long as this value stays unchanged.
     */
    private static final long serialVersionUID = -6691606385479637955L;
    private String id;
    private int beanCount;
    /**
     * Both flags default to false; their getters use the is prefix, so bean tools name the
     * properties lotteryState and exchangeState.
     */
    private boolean lotteryState;
    private boolean exchangeState;
    private String createTm;
    /**
     * Nested objects stay null until set.
     */
    private LotteryDetail lottery;
    private LotteryGoods lotteryGoods;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getBeanCount() {
        return beanCount;
    }

    public void setBeanCount(int beanCount) {
        this.beanCount = beanCount;
    }

    public boolean isLotteryState() {
        return lotteryState;
    }

    public void setLotteryState(boolean lotteryState) {
        this.lotteryState = lotteryState;
    }

    public boolean isExchangeState() {
        return exchangeState;
    }

    public void setExchangeState(boolean exchangeState) {
        this.exchangeState = exchangeState;
    }

    public String getCreateTm() {
        return createTm;
    }

    public void setCreateTm(String createTm) {
        this.createTm = createTm;
    }

    public LotteryDetail getLottery() {
        return lottery;
    }

    public void setLottery(LotteryDetail lottery) {
        this.lottery = lottery;
    }

    public LotteryGoods getLotteryGoods() {
        return lotteryGoods;
    }

    public void setLotteryGoods(LotteryGoods lotteryGoods) {
        this.lotteryGoods = lotteryGoods;
    }
}
