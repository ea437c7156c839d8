/*
 * Shows a live countdown to an end time as a text plus a suffix label, refreshed on the Handler's
 * thread. initView parses the end time, inflates the layout and posts monitorThread once. Each run
 * computes the remaining milliseconds and, while that is positive, displays differenceTime's text;
 * that call also schedules the next run. Once time is up, the labels switch to the ended wording
 * and nothing more is posted, while stopTime cancels a pending run early. The type field sets both
 * the detail of the text and the suffix.
 */
package com.sf.sfshare.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ParseException;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CountdownControl extends LinearLayout {
	
	/** 秒类型 */
	public static final int TYPE_SECOND = 0;
	/** 分钟类型 */
	public static final int TYPE_MINUTE = 1;
	/** 小时类型 */
	public static final int TYPE_HOUR = 2;
	
	private Context context;
	private LayoutInflater inflater = null;
	private LinearLayout layout = null;	
	private TextView countdowmTxt;
	private TextView suffixTxt;
	
	private long endTime;
	private int type;
	
	/**
	 * Millisecond size of each unit; dayUnit works out to 86,400,000.
	 */
	private static final long secondUnit = 1000;
	private static final long minuteUnit = secondUnit * 60;
	private static final long hourUnit = minuteUnit * 60;
	private static final long dayUnit = hourUnit * 24;
	
	public CountdownControl(Context context) {
		super(context);
		this.context = context;
	}
	
	public CountdownControl(Context context,AttributeSet attrs){
		super(context,attrs);
		this.context = context;

	}
	
	public void initView(String endTimeV,int type){
		// Any exception during setup is swallowed, leaving the control without its layout or
		// timer.
		try {
			removeAllViews();
			// A string that fails to parse yields about the current time, so the first run already
			// shows the ended text.
			endTime = getTimeToLong(endTimeV);
			this.type = type;
			inflater = LayoutInflater.from(context);
			layout = (LinearLayout) inflater.inflate(R.layout.count_down_control, null);
			layout.setPadding(5, 5, 5, 5);
			countdowmTxt = (TextView) layout.findViewById(R.id.countdowmTxt);
			suffixTxt = (TextView) layout.findViewById(R.id.suffixTxt);
			
			addView(layout);
			
			monitorHandler.post(monitorThread);
		} catch (Exception e) {
			
		}
	}

	private long getDifferenceV(long endTime){
		Date curDate = new Date(System.currentTimeMillis());
		long nowTime = curDate.getTime();
		return endTime - nowTime;
	}
	
	// 设定日期格式
	@SuppressLint("SimpleDateFormat")
	public static long getTimeToLong(String dateTime) {
		// Parses a 16-digit pattern with no separators, from year down to milliseconds; on failure
		// the Calendar keeps the current time and that is returned.
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyyMMddHHmmssSS").parse(dateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return calendar.getTimeInMillis();
	}
	
/**
  * 将时间差格式化为文字，并安排下一次刷新<br>
  * 
  * @param diffTime
  *            时间差（毫秒）
  */
	public String differenceTime(long diffTime) {		
		// Example: 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second, which TYPE_SECOND
		// shows as 1天1小时1分01秒; zero days or hours are left out.
		long day = diffTime / dayUnit;
		long hour = (diffTime % dayUnit) / hourUnit;
		long minute = (diffTime % hourUnit) / minuteUnit;
		long second = (diffTime % minuteUnit) / secondUnit;
		StringBuffer buffer = new StringBuffer();
		if (day > 0) {
			buffer.append(day + "天");
		}
		if (hour > 0) {
			buffer.append(hour + "小时");
		}
		// Besides formatting, each call schedules the next refresh. TYPE_MINUTE adds minutes; any
		// other type shows only days and hours and schedules nothing more.
		if (type == TYPE_SECOND){
			if (minute > 0) {
				buffer.append(minute + "分");
			}
			if (second >= 0) {
				buffer.append(getValue(second) + "秒");
			}
			monitorHandler.postDelayed(monitorThread, 1000);
		}else if (type == TYPE_MINUTE){
			// Here minutes are always appended, including 0分.
			buffer.append(minute + "分");
			monitorHandler.postDelayed(monitorThread, 1000);
		}else if (type == TYPE_HOUR){
			// Under one hour it shows minutes and seconds and refreshes every second; otherwise it
			// keeps days and hours and waits a minute.
			if (diffTime < hourUnit){
				if (minute > 0) {
					buffer.append(minute + "分");
				}
				if (second >= 0) {
					buffer.append(getValue(second) + "秒");
				}
				monitorHandler.postDelayed(monitorThread, 1000);
			}else{
				monitorHandler.postDelayed(monitorThread, 60 * 1000);
			}
		}
		return buffer.toString();
	}
	
	private String getValue(long v){
		// Pads to two digits: 0 gives 00, 7 gives 07 and 42 stays 42.
		if (v == 0){
			return "00";
		}else if (0 < v && (v >= 10)){
			return String.valueOf(v);
		}else{
			return "0" + String.valueOf(v);
		}
	}
	
	Handler monitorHandler = new Handler();
	Runnable monitorThread = new Runnable() {  
        @Override  
        public void run() {
        	long diffV = getDifferenceV(endTime);
        	// Only a positive remainder shows a countdown; differenceTime posts the next run,
        	// which keeps the loop going.
        	if (diffV > 0){
        		countdowmTxt.setText(differenceTime(diffV));
        		if (type == TYPE_SECOND){
        			suffixTxt.setText("后结束竞拍");
        		}else{
        			suffixTxt.setText("后结束");
        		}
        	}else{
        		countdowmTxt.setText("");
        		if (type == TYPE_SECOND){
        			suffixTxt.setText("已经结束竞拍");
        		}else{
        			suffixTxt.setText("已经结束");
        		}
        		// This path posts nothing, so the loop ends; removeCallbacks also drops any run
        		// still queued.
        		monitorHandler.removeCallbacks(monitorThread);
        	}
        }  
    };
    
    public void stopTime(){
    	// Stops the refresh loop until initView posts monitorThread again.
    	monitorHandler.removeCallbacks(monitorThread);
    }

}
