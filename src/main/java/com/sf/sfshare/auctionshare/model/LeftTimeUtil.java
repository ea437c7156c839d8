/*
 * Turns an auction end-time string into the milliseconds left until that time. It parses the
 * string to epoch milliseconds, then subtracts the current clock, so the result is negative once
 * the end time has passed.
 */
package com.sf.sfshare.auctionshare.model;

import android.annotation.SuppressLint;
import android.net.ParseException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LeftTimeUtil {
	/**
	 * 获取拍卖分享的剩余时间
	 * @param string
	 * @return
	 */
	public static long getLeftTime(String string) {
		long endtime = getTimeToLong(string);
		return getDifferenceV(endtime);
	}
	
	/**
	 * 将String 类型的时间yyyyMMddHHmmssSS转换成日期的格式 
	 * @param auctionEndTm
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static long getTimeToLong(String auctionEndTm){
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSS");
		try {
			// If parsing throws, the exception is printed and the calendar keeps the current time.
			// The method then returns about now, so getLeftTime yields roughly zero.
			calendar.setTime(format.parse(auctionEndTm));
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return  calendar.getTimeInMillis();
	}
	
	/**
	 *  计算按当前时间到endTime还剩多少的时间 返回相差的毫秒
	 *  
	 */
	public static long getDifferenceV(long endTime){  
		Date curDate = new Date(System.currentTimeMillis());
		long nowTime = curDate.getTime();
		return endTime - nowTime;
	}
}
