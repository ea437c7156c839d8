/*
 * Carries a lottery-detail response on top of ResultData: an error message, a mark, a can-draw
 * flag, a bean value and a nested LotteryDetail. Plain setters store each value with no checks.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;

public class LotteryDetailInfoBean extends ResultData implements Serializable
{
	private String errorMsg;
	private String mark;
	/**
	 * A String, not a boolean, so the can-draw state is decided by comparing text, and it is null
	 * when never set.
	 */
	private String isCanLottery; // 是否可以抽奖
	private String bean;
	/**
	 * Nested detail object. It stays null unless set, so callers must check it before use.
	 */
	private LotteryDetail lotteryDetail; //抽奖明细

	
	public String getErrorMsg()
    {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg)
    {
        this.errorMsg = errorMsg;
    }

    public String getMark()
    {
        return mark;
    }

    public void setMark(String mark)
    {
        this.mark = mark;
    }

    public String getBean()
    {
        return bean;
    }

    public void setBean(String bean)
    {
        this.bean = bean;
    }

    public String getIsCanLottery()
	{
		return isCanLottery;
	}

	public void setIsCanLottery(String isCanLottery)
	{
		this.isCanLottery = isCanLottery;
	}

	public LotteryDetail getLotteryDetail()
	{
		return lotteryDetail;
	}

	public void setLotteryDetail(LotteryDetail lotteryDetail)
	{
		this.lotteryDetail = lotteryDetail;
	}

}
