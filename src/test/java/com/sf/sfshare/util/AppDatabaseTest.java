/*
 * Checks that the app class installs the bundled address database and that SQLUtil reads it, both
 * through city-name lookup and through direct table queries.
 */
package com.sf.sfshare.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sf.sfshare.AppTest;

import org.junit.Test;

/** MyApplication installs the bundled database; the app's address-library queries read it. */
public class AppDatabaseTest extends AppTest {

    @Test
    public void bundledAddressLibraryIsInstalled() {
        assertTrue(app instanceof MyApplication);
        assertEquals("440300", SQLUtil.getCityCodeByName(app, "深圳市"));
        // A name without the 市 suffix resolves as well.
        assertEquals("110100", SQLUtil.getCityCodeByName(app, "北京"));

        SQLiteDatabase db = MySQLiteHelper.getInstance(app).getReadableDatabase();
        // Level-1 rows ordered by code put 北京市 first.
        Cursor c = SQLUtil.query(db, app, "TM_ADDRESS", new String[] {"ADDR_NAME"}, "ADDR_LEVEL=1", "ADDR_CODE");
        assertTrue(c.moveToFirst());
        assertEquals("北京市", c.getString(0));
        c.close();
        Cursor v = SQLUtil.query(db, app, "version_table", new String[] {"create_time"}, null);
        assertTrue(v.moveToFirst());
        assertEquals("20140601", v.getString(0));
        v.close();
    }
}
