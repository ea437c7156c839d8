package com.sf.sfshare.chat.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Times of messages, chats and shares as they are stored ("yyyy-MM-dd HH:mm:ss" for chat times made
 * on the phone, "yyyyMMddHHmmssSSS" for the server's times) and as they are shown.
 */
public class TimeStyleUtil {

	/** Format of the chat times made by getCurrentTime(). */
	public static final String CHAT_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** Format of the server's times, as made by getCurrentTime1(). */
	public static final String SERVER_TIME_FORMAT = "yyyyMMddHHmmssSSS";

	/** Now, as a chat time ("yyyy-MM-dd HH:mm:ss"). */
	public static String getCurrentTime() {
		return new SimpleDateFormat(CHAT_TIME_FORMAT).format(new Date());
	}

	/** Now, in the server's format ("yyyyMMddHHmmssSSS"). */
	public static String getCurrentTime1() {
		return new SimpleDateFormat(SERVER_TIME_FORMAT).format(new Date());
	}

	public static long parseDateTime(String time, String format) throws ParseException {
		return new SimpleDateFormat(format).parse(time).getTime();
	}

	/** A chat time ("yyyy-MM-dd HH:mm:ss") as shown in lists; see getDateShowStyle(String, String). */
	public static String getDateShowStyle(String time) {
		return getDateShowStyle(time, CHAT_TIME_FORMAT);
	}

	/**
	 * A time read with format, as shown in lists: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm"
	 * earlier this year, "yyyy-MM-dd" before. An unreadable time gives "".
	 */
	public static String getDateShowStyle(String time, String format) {
		try {
			Date date = new SimpleDateFormat(format).parse(time);
			Calendar then = Calendar.getInstance();
			then.setTime(date);
			Calendar today = Calendar.getInstance();
			int days = today.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
			if (today.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
				return new SimpleDateFormat("yyyy-MM-dd").format(date);
			} else if (days == 0) {
				return new SimpleDateFormat("HH:mm").format(date);
			} else if (days == 1) {
				return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
			}
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		} catch (Exception e) {
			return "";
		}
	}

	/** A server time ("yyyyMMddHHmmssSS") in full, "yyyy-MM-dd HH:mm"; an unreadable time gives "". */
	public static String getDateShowStyle1(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(parseDateTime(time, "yyyyMMddHHmmssSS"));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * How long ago a server time ("yyyyMMddHHmmssSS") was: "刚刚..." within 3 minutes, then "N分钟前",
	 * "N小时前", "N天前" up to 10 days, else "yyyy-MM-dd". A time shorter than 10 characters or
	 * unreadable gives null.
	 */
	public static String getTimeMessage(String timeStr) {
		if (timeStr == null || timeStr.length() < 10) {
			return null;
		}
		try {
			long timeV = parseDateTime(timeStr, "yyyyMMddHHmmssSS");
			long diff = new Date().getTime() - timeV;
			long mm = diff / (60 * 1000);
			long hh = diff / (60 * 60 * 1000);
			long dd = diff / (24 * 60 * 60 * 1000);
			if (mm <= 3) {
				return "刚刚...";
			} else if (hh <= 0) {
				return mm + "分钟前";
			} else if (dd <= 0) {
				return hh + "小时前";
			} else if (dd <= 10) {
				return dd + "天前";
			}
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(timeV));
		} catch (Exception e) {
			return null;
		}
	}
}
