/*
 * Pins TimeStyleUtil's output using timestamps relative to now and fixed past ones. In the list
 * format, today shows only hours and minutes, yesterday gets a 昨天 prefix, older dates show
 * yyyy-MM-dd, and unparsable input gives an empty string. The "ago" format goes from 刚刚... through
 * minutes, hours and days to a plain date, and gives null for input it cannot parse.
 */
package com.sf.sfshare.chat.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/** TimeStyleUtil's list and "ago" formats. */
public class TimeStyleUtilTest {

    /**
     * The server's 17-digit timestamp layout down to milliseconds; for example, 20130304101010000
     * is 2013-03-04 10:10:10.000.
     */
    static final String SERVER = "yyyyMMddHHmmssSSS";

    /**
     * Formats the moment ms milliseconds before now in the given layout.
     */
    static String ago(long ms, String format) {
        return new SimpleDateFormat(format).format(new Date(System.currentTimeMillis() - ms));
    }

    @Test
    public void formats() throws Exception {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 9);
        c.set(Calendar.MINUTE, 5);
        String today = new SimpleDateFormat(SERVER).format(c.getTime());
        assertEquals("09:05", TimeStyleUtil.getDateShowStyle(today, SERVER));
        c.add(Calendar.DAY_OF_YEAR, -1);
        // Checked only when yesterday falls in the same year. On 1 January the day of year would
        // wrap, so the check is skipped.
        if (c.get(Calendar.DAY_OF_YEAR) < Calendar.getInstance().get(Calendar.DAY_OF_YEAR))
            assertEquals("昨天 09:05", TimeStyleUtil.getDateShowStyle(new SimpleDateFormat(TimeStyleUtil.CHAT_TIME_FORMAT).format(c.getTime())));
        assertEquals("2013-03-04", TimeStyleUtil.getDateShowStyle("20130304101010000", SERVER));
        assertEquals("", TimeStyleUtil.getDateShowStyle("garbage", SERVER));
        assertEquals("2013-03-04 10:10", TimeStyleUtil.getDateShowStyle1("20130304101010000"));

        assertEquals("刚刚...", TimeStyleUtil.getTimeMessage(ago(60000, SERVER)));
        // The extra 5 s keeps the elapsed time past the whole unit despite the time the test takes
        // to run. For example, 30 minutes 5 seconds reads 30分钟前.
        assertEquals("30分钟前", TimeStyleUtil.getTimeMessage(ago(30 * 60000 + 5000, SERVER)));
        assertEquals("5小时前", TimeStyleUtil.getTimeMessage(ago(5 * 3600000 + 5000, SERVER)));
        assertEquals("2天前", TimeStyleUtil.getTimeMessage(ago(2 * 86400000L + 5000, SERVER)));
        // At 20 days the result is a plain date, so the expected value is that same moment
        // formatted as yyyy-MM-dd.
        assertEquals(ago(20 * 86400000L, "yyyy-MM-dd"), TimeStyleUtil.getTimeMessage(ago(20 * 86400000L, SERVER)));
        assertNull(TimeStyleUtil.getTimeMessage("2013"));
    }
}
