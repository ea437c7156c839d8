/*
 * Carries the result of a lottery draw on top of ResultData: the detail ID, a bean value, a won
 * flag, a message and the prize as LotteryGoods. Each value passes through its setter unchanged.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;

public class LotteryInfoBean extends ResultData implements Serializable{

    private String lotteryDetailId; //抽奖明细ID
	private String bean;
	
	/**
	 * Won or not is kept as text, so a missing value is null rather than false.
	 */
	private String isLottery; // 是否抽到奖品
	private String message;
	
	/**
	 * Prize details. Expect null when nothing was won or the value was not supplied.
	 */
	private LotteryGoods lotteryGoods; // 奖品信息
	
	
	public String getLotteryDetailId()
    {
        return lotteryDetailId;
    }

    public void setLotteryDetailId(String lotteryDetailId)
    {
        this.lotteryDetailId = lotteryDetailId;
    }

    public String getBean()
	{
		return bean;
	}

	public void setBean(String bean)
	{
		this.bean = bean;
	}

	public String getIsLottery()
	{
		return isLottery;
	}

	public void setIsLottery(String isLottery)
	{
		this.isLottery = isLottery;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public LotteryGoods getLotteryGoods()
	{
		return lotteryGoods;
	}

	public void setLotteryGoods(LotteryGoods lotteryGoods)
	{
		this.lotteryGoods = lotteryGoods;
	}

	
}
