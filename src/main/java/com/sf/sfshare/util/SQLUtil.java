/*
 * Static helpers for the app's SQLite database sfshare.db: raw SQL execution, a table-existence
 * check, insert, query, delete and update. It also handles address lookups against TM_ADDRESS and
 * converts Java objects to and from byte arrays. executeSQL and tabbleIsExist open the file by its
 * absolute path; the other writers and the address lookups go through MySQLiteHelper.getInstance.
 * Every write runs in a transaction that commits only if no exception occurs, and every database
 * these helpers open is closed in finally. Most errors are caught and reported through return
 * values such as false, -1, 0 or null.
 */
package com.sf.sfshare.util;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class SQLUtil {

    /**
     * These are column lists for the draft and TM_ADDRESS tables; loadAddrMaxTime uses
     * addrcolumns.
     */
    public static String[] draftcolumns = new String[] { "_id", "use_id",
            "user_name", "shareType", "title", "story", "pay_type",
            "photo_path1", "photo_path2", "photo_path3" };

    public static String[] addrcolumns = new String[] { "_id", "ADDR_CODE",
            "ADDR_NAME", "PARENT_CODE", "LANG_CODE", "ADDR_LEVEL", "OP_TM" };

    // 草稿列表筛选条件
    public static String draftselect = "use_id='1' and user_name='aa'";

    /**
     * These are "?" templates meant to be paired with a one-element whereArgs array.
     */
    public static String whereClause_useID = "use_id=?";

    public static String whereClause_id = "_id=?";

    /**
     * This is an absolute path under the app's private data directory. Only executeSQL and
     * tabbleIsExist use it, and CREATE_IF_NECESSARY creates an empty file when none exists.
     */
    @SuppressLint("SdCardPath")
    private static String dataBasePath = "/data/data/"
            + "com.sf.sfshare" + "/databases/"
            + "sfshare.db";

    /**
     * 功能描述：执行sql
     */
    public synchronized static boolean executeSQL(String sql) {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(dataBasePath, null,
                    SQLiteDatabase.CREATE_IF_NECESSARY);
            db.beginTransaction();
            db.execSQL(sql);
            // If execSQL throws, this line is skipped and endTransaction in finally rolls back, so
            // a failed statement leaves no changes.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }

    }

    public synchronized static boolean tabbleIsExist(String tableName) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Any exception is swallowed, so an error looks the same as a missing table.
        try {
            db = SQLiteDatabase.openDatabase(dataBasePath, null,
                    SQLiteDatabase.CREATE_IF_NECESSARY);
            // Sqlite_master resolves because SQLite table names are case-insensitive. The trimmed
            // name is bound as a parameter, and the name comparison itself is exact.
            String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
            cursor = db.rawQuery(sql, new String[] { tableName.trim() });
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * 功能描述：插入数据
     */
    public synchronized static long insert(Context context, String table,
            ContentValues newValues) {
        SQLiteDatabase db = null;
        // -1 remains when an exception occurs, the same failure value that SQLiteDatabase.insert
        // returns.
        long result = -1;

        try {

            // The helper's database is closed in finally after each insert.
            db = MySQLiteHelper.getInstance(context).getWritableDatabase();
            db.beginTransaction();
            result = db.insert(table, null, newValues);
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }

        }
        return result;
    }

    /**
     * 功能描述：查询
     */
    public synchronized static Cursor query(SQLiteDatabase db, Context context,
            String table, String[] columns, String selection) {

        // The cursor is returned still open, so the caller must close it before closing db.
        return db.query(table, columns, selection, null, null, null,
                null);

    }

    /**
     * 功能描述：查询
     */
    public synchronized static Cursor query(SQLiteDatabase db, Context context,
            String table, String[] columns, String selection,
            String[] selectionArgs) {

        return db.query(table, columns, selection, selectionArgs,
                null, null, null);

    }

    /**
     * 功能描述：查询
     */
    public synchronized static Cursor query(SQLiteDatabase db, Context context,
            String table, String[] columns, String selection,
            String orderSelection) {

        return db.query(table, columns, selection, null, null, null,
                orderSelection);

    }

    /**
     * 功能描述：删除一行或多行数据
     */
    public synchronized static int delete(Context context, String table,
            String where, String[] whereArgs) {
        SQLiteDatabase db = null;
        // 0 is returned both when no rows match and when an exception occurs.
        int result = 0;
        try {

            db = MySQLiteHelper.getInstance(context).getWritableDatabase();
            db.beginTransaction();
            result = db.delete(table, where, whereArgs);
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }

        }
        return result;
    }

    /**
     * 功能描述：更新
     */
    public synchronized static void update(Context context, String table,
            ContentValues newValues, String where, String[] whereArgs) {
        SQLiteDatabase db = null;
        try {

            db = MySQLiteHelper.getInstance(context).getWritableDatabase();
            db.beginTransaction();
            // The affected-row count is discarded, so callers cannot tell whether any row changed.
            db.update(table, newValues, where, whereArgs);
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }

        }

    }

    /**
     * 通过城市名称获取城市编码
     */
    public static String getCityCodeByName(Context context, String cityName) {
        String cityID = null;
        if (!TextUtils.isEmpty(cityName)) {
            // The last character is removed when the name ends with cityFlag. The length check
            // keeps a one-character name intact.
            if (cityName.endsWith(context.getString(R.string.cityFlag))
                    && cityName.length() > 1) {
                cityName = cityName.substring(0, cityName.length() - 1);
            }
            MySQLiteHelper sqLiteHelper = MySQLiteHelper.getInstance(context);
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {

                StringBuffer selectionBuffer = new StringBuffer();
                // Level-2 rows are matched by prefix with LIKE, and the first returned row wins,
                // since no ordering is given.
                selectionBuffer.append("ADDR_LEVEL=2");
                selectionBuffer.append(" AND ");
                selectionBuffer.append("ADDR_NAME LIKE ?");
                db = sqLiteHelper.getReadableDatabase();
                cursor = db.query("TM_ADDRESS", new String[] { "ADDR_CODE" },
                		selectionBuffer.toString(), new String[] { cityName + "%" }, null, null, null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        cityID = cursor.getString(cursor.getColumnIndex("ADDR_CODE"));
                    }
                }
            } catch (Exception e) {
                Log.v("SQLUtil", "SQLUtil ... getCityCodeByName() e="
                        + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
                // The helper itself is closed as well as its database.
                if (sqLiteHelper != null) {
                    sqLiteHelper.close();
                }
            }
        }
        return cityID;
    }

    /**
     * 在本地表中获取最大更新时间
     */
    public static String loadAddrMaxTime(Context context) {
        String result = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = MySQLiteHelper.getInstance(context).getReadableDatabase();
            // Sorting OP_TM in descending order makes the first row the largest OP_TM.
            cursor = query(db, context, "TM_ADDRESS", addrcolumns, null, "OP_TM DESC");

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex("OP_TM"));
                }
            }
        } catch (Exception e) {
            Log.v("SQLUtil", "SQLUtil ... getCityCodeByName() e="
                    + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // An empty table or any error falls back to a fixed default string.
        if (TextUtils.isEmpty(result)) {
            result = "20131226125707349";
        }
        return result;
    }

    /**
     * 对象序列化成二进制数组
     * 
     * @param object
     * @throws IOException
     */
    public static byte[] serializeObject(Object object) throws IOException {
        ByteArrayOutputStream saos = new java.io.ByteArrayOutputStream();
        // Serialization requires the object and everything it references to be Serializable;
        // otherwise writeObject throws NotSerializableException.
        ObjectOutputStream oos = new java.io.ObjectOutputStream(saos);
        oos.writeObject(object);
        // flush pushes the buffered block data into saos, so toByteArray returns the complete
        // stream.
        oos.flush();
        return saos.toByteArray();
    }

    /**
     * 二进制数组反序列化对象
     * 
     * @param buf
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static Object deserializeObject(byte[] buf) throws IOException, ClassNotFoundException {
        // Null input gives null. An empty or non-serialized array makes the ObjectInputStream
        // constructor throw an IOException subtype.
        if (buf == null) {
            return null;
        }
        Object obj = null;

        java.io.ByteArrayInputStream sais = new java.io.ByteArrayInputStream(buf);
        java.io.ObjectInputStream ois = new java.io.ObjectInputStream(sais);
        obj = ois.readObject();

        return obj;
    }

}
