/*
 * Creates and upgrades sfshare.db at schema version 11. createTables issues one CREATE TABLE IF
 * NOT EXISTS per table, so it can run against an existing database. Apart from draft, which
 * createDraftTable always drops and rebuilds, it leaves existing tables and rows alone. onCreate
 * uses it for a new file, and onUpgrade uses it after dropping most tables. MyApplication also
 * calls createTables at each startup and again after copying in the bundled database.
 */
package com.sf.sfshare.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sf.client.fmk.tools.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {
  /**
   * Builds a new helper on every call rather than returning a shared one. The 11 here is the same
   * number MyApplication stores in version_table.
   */
  public static MySQLiteHelper getInstance(Context context) {
    return new MySQLiteHelper(context, "sfshare.db", null, 11); 
  }
  
  public MySQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);
  }

  public void onCreate(SQLiteDatabase db) {
    Log.v("MySQLiteHelper......onCreate(SQLiteDatabase db)----->createTable");
    
    // SQLiteOpenHelper calls this only when the file has no schema yet; existing files reach
    // createTables through MyApplication instead.
    createTables(db);
  }
  
  public void createTables(SQLiteDatabase db) {
    Log.v("MySQLiteHelper......createTables---->");
    
    createDraftTable(db);
    // nearstore_table is defined inline rather than in its own method. onUpgrade drops it, so it
    // is rebuilt empty after an upgrade.
    db.execSQL("CREATE TABLE IF NOT EXISTS nearstore_table (" +
                 "_id INTEGER NOT NULL PRIMARY KEY," +
                 "store_data BLOB," +
                 "latitude REAL," +
                 "longitude REAL" +
                 ");");
    createCacheTable(db);
    createMyShareCacheTable(db);
    createSendInfoTable(db);
    createVersionTable(db);
    createCacheKeyTable(db);
    createChatHistoryTable(db);
    createMessageHistoryTable(db);
    createDetialAddrDataTable(db);
    createRelationDataTable(db);
    createHomeShareCacheTable(db);
    createCacheDataTable(db);
    createSearchHistotyTable(db);
    createSearchTabHistotyTable(db);
  }
  
  private void createDraftTable(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS draft (" +
                 "_id INTEGER NOT NULL PRIMARY KEY," +
                 "use_id INTEGER," +
                 "user_name TEXT," +
                 "shareType INTEGER," +
                 "title TEXT," +
                 "story TEXT," +
                 "pay_type INTEGER," +
                 "photo_path1 TEXT," +
                 "photo_path2 TEXT," +
                 "photo_path3 TEXT" +
                 ");");
    // The draft table just created is dropped and rebuilt with use_id as varchar(100) instead of
    // INTEGER. As a result, draft rows are discarded every time createTables runs, including at
    // each startup through MyApplication.
    db.execSQL("DROP TABLE IF EXISTS draft");
    db.execSQL("CREATE TABLE IF NOT EXISTS draft (" +
		            "_id INTEGER NOT NULL PRIMARY KEY," +
		            "use_id varchar(100)," +
		            "user_name TEXT," +
		            "shareType INTEGER," +
		            "title TEXT," +
		            "story TEXT," +
		            "pay_type INTEGER," +
		            "photo_path1 TEXT," +
		            "photo_path2 TEXT," +
		            "photo_path3 TEXT" +
		            ");");
  }
  /**
   * Holds the row MyApplication reads to decide whether to replace the database. create_time is
   * TEXT here but is parsed as an integer there.
   */
  public void createVersionTable(SQLiteDatabase db){
	  StringBuffer sqlBuffer = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
	    sqlBuffer.append("version_table");
	    sqlBuffer.append("("); 
	    sqlBuffer.append("_id INTEGER NOT NULL PRIMARY KEY, ");
	    sqlBuffer.append("create_time TEXT, ");
	    sqlBuffer.append("version TEXT");
	    sqlBuffer.append(");");      
	    db.execSQL(sqlBuffer.toString());
  }
  /**
   * Stores region names alongside their codes, a free-text detail address and a blob.
   */
  public void createSendInfoTable(SQLiteDatabase db){
	    StringBuffer sqlBuffer = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
	    sqlBuffer.append("sendchoice_info");
	    sqlBuffer.append("("); 
	    sqlBuffer.append("_id INTEGER NOT NULL PRIMARY KEY, ");
	    sqlBuffer.append("user_id TEXT, ");
	    sqlBuffer.append("phone TEXT, ");
	    sqlBuffer.append("province TEXT, ");
	    sqlBuffer.append("city TEXT, ");
	    sqlBuffer.append("area TEXT, ");
	    
	    sqlBuffer.append("province_code TEXT, ");
	    sqlBuffer.append("city_code TEXT, ");
	    sqlBuffer.append("area_code TEXT, ");
	    sqlBuffer.append("detail_addr TEXT,");
	    sqlBuffer.append("store_data BLOB");
	    sqlBuffer.append(");");
	    db.execSQL(sqlBuffer.toString());
	  }
  /**
   * cache_home_share_data below uses the same columns, and onUpgrade drops both tables.
   */
  public void createCacheTable(SQLiteDatabase db){
	    StringBuffer sqlBuffer = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
	    sqlBuffer.append("cache_home_data");
	    sqlBuffer.append("("); 
	    sqlBuffer.append("_id INTEGER NOT NULL PRIMARY KEY, ");
	    sqlBuffer.append("dataId INTEGER, ");
	    sqlBuffer.append("data_type INTEGER, ");
	    sqlBuffer.append("data BLOB, ");
	    sqlBuffer.append("date_time TEXT, ");
	    sqlBuffer.append("remark TEXT");
	    sqlBuffer.append(");");      
	    db.execSQL(sqlBuffer.toString());
  }
  public void createHomeShareCacheTable(SQLiteDatabase db){
	    StringBuffer sqlBuffer = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
	    sqlBuffer.append("cache_home_share_data");
	    sqlBuffer.append("("); 
	    sqlBuffer.append("_id INTEGER NOT NULL PRIMARY KEY, ");
	    sqlBuffer.append("dataId INTEGER, ");
	    sqlBuffer.append("data_type INTEGER, ");
	    sqlBuffer.append("data BLOB, ");
	    sqlBuffer.append("date_time TEXT, ");
	    sqlBuffer.append("remark TEXT");
	    sqlBuffer.append(");");      
	    db.execSQL(sqlBuffer.toString());
}
  /**
   * relation and cache_data_table spell the column data_id, while the cache_home tables use
   * dataId. Queries must use the name of the table they target.
   */
  public void createRelationDataTable(SQLiteDatabase db){
	    StringBuffer sqlBuffer = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
	    sqlBuffer.append("relation");
	    sqlBuffer.append("("); 
	    sqlBuffer.append("_id INTEGER NOT NULL PRIMARY KEY, ");
	    sqlBuffer.append("data_id INTEGER, ");
	    sqlBuffer.append("data_type INTEGER, ");
	    sqlBuffer.append("data BLOB, ");
	    sqlBuffer.append("date_time TEXT, ");
	    sqlBuffer.append("user_id TEXT, ");
	    sqlBuffer.append("remark TEXT");
	    sqlBuffer.append(");");      
	    db.execSQL(sqlBuffer.toString());
}
  public void createCacheDataTable(SQLiteDatabase db){
	    StringBuffer sqlBuffer = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
	    sqlBuffer.append("cache_data_table");
	    sqlBuffer.append("("); 
	    sqlBuffer.append("_id INTEGER NOT NULL PRIMARY KEY, ");
	    sqlBuffer.append("data_id INTEGER, ");
	    sqlBuffer.append("data_type INTEGER, ");
	    sqlBuffer.append("data BLOB, ");
	    sqlBuffer.append("date_time TEXT, ");
	    sqlBuffer.append("user_name TEXT, ");
	    sqlBuffer.append("remark TEXT");
	    sqlBuffer.append(");");      
	    db.execSQL(sqlBuffer.toString());
}
  /**
   * Same layout as cache_home_data plus a user_id column.
   */
  public void createMyShareCacheTable(SQLiteDatabase db){
	    StringBuffer sqlBuffer = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
	    sqlBuffer.append("cache_myshare_data");
	    sqlBuffer.append("(");
	    sqlBuffer.append("_id INTEGER NOT NULL PRIMARY KEY, ");
	    sqlBuffer.append("dataId INTEGER, ");
	    sqlBuffer.append("data_type INTEGER, ");
	    sqlBuffer.append("user_id TEXT, ");
	    sqlBuffer.append("data BLOB, ");
	    sqlBuffer.append("date_time TEXT, ");
	    sqlBuffer.append("remark TEXT");
	    sqlBuffer.append(");");      
	    db.execSQL(sqlBuffer.toString());
}
  /**
   * search_keys has no primary key, and its id column is not _id. Duplicate rows are therefore
   * allowed, and a cursor over it cannot feed a CursorAdapter, which requires an _id column.
   */
  public void createCacheKeyTable(SQLiteDatabase db){
	    StringBuffer sqlBuffer = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
	    sqlBuffer.append("search_keys");
	    sqlBuffer.append("(");
	    sqlBuffer.append("id INTEGER, ");
	    sqlBuffer.append("key TEXT, ");
	    sqlBuffer.append("time INTEGER");
	    sqlBuffer.append(");");      
	    db.execSQL(sqlBuffer.toString());
}
  
  /**
   * 聊天内容的记录(所涉及到的只含有文本信息的)
   */
  public void createChatHistoryTable(SQLiteDatabase db){
	    // Flags and counts are TEXT columns, so callers store and compare them as strings.
	    StringBuffer sqlBuffer = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
	    sqlBuffer.append("chat_history");
	    sqlBuffer.append("("); 
	    sqlBuffer.append("_id INTEGER NOT NULL PRIMARY KEY, ");
	    sqlBuffer.append("my_username TEXT, ");
	    sqlBuffer.append("other_username TEXT, ");
	    sqlBuffer.append("ismy_content TEXT, ");
	    sqlBuffer.append("chat_time TEXT, ");
	    sqlBuffer.append("chat_content TEXT, ");
	    sqlBuffer.append("message_id TEXT, ");
	    sqlBuffer.append("issuccess_sendmsg TEXT, ");
	    sqlBuffer.append("issuccess_count TEXT, ");
	    sqlBuffer.append("data BLOB");
	    sqlBuffer.append(");");      
	    db.execSQL(sqlBuffer.toString());
  }

  
  /**
   * 聊天记录(作为“消息”界面显示之用)
   */
  public void createMessageHistoryTable(SQLiteDatabase db){
	    StringBuffer sqlBuffer = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
	    sqlBuffer.append("message_history");
	    sqlBuffer.append("("); 
	    sqlBuffer.append("_id INTEGER NOT NULL PRIMARY KEY, ");
	    sqlBuffer.append("my_username TEXT, ");
	    sqlBuffer.append("other_username TEXT, ");
	    sqlBuffer.append("time TEXT, ");
	    sqlBuffer.append("data BLOB");
	    sqlBuffer.append(");");      
	    db.execSQL(sqlBuffer.toString());
  }
  /**
   * 详细地址数据缓存
   */
  public void createDetialAddrDataTable(SQLiteDatabase db){
	    StringBuffer sqlBuffer = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
	    sqlBuffer.append("detail_addr_data");
	    sqlBuffer.append("("); 
	    // AUTOINCREMENT stops SQLite from reusing an _id after deletions, unlike the plain INTEGER
	    // PRIMARY KEY columns in most other tables.
	    sqlBuffer.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
	    sqlBuffer.append("addr_data BLOB, ");
	    sqlBuffer.append("key_str TEXT, ");
	    sqlBuffer.append("time INTEGER, ");
	    sqlBuffer.append("remark TEXT");
	    sqlBuffer.append(");");      
	    db.execSQL(sqlBuffer.toString());
}
  /**
   * 搜索记录
   *_id,content
   */
  public void createSearchHistotyTable(SQLiteDatabase db){
	    StringBuffer sqlBuffer = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
	    sqlBuffer.append("cache_search_history");
	    sqlBuffer.append("("); 
	    sqlBuffer.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
	    sqlBuffer.append("content VARCHAR(100)");
	    sqlBuffer.append(");");      
	    db.execSQL(sqlBuffer.toString());
}
  /**
   * 分类搜索记录
   *_id,type,content
   */
  public void createSearchTabHistotyTable(SQLiteDatabase db){
	    StringBuffer sqlBuffer = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
	    sqlBuffer.append("cache_search_tab_history");
	    sqlBuffer.append("("); 
	    sqlBuffer.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
	    // Same as cache_search_history plus a type column, so entries can be kept per category.
	    sqlBuffer.append("type VARCHAR(100),");
	    sqlBuffer.append("content VARCHAR(100)");
	    sqlBuffer.append(");");      
	    db.execSQL(sqlBuffer.toString());
}
  
  /**
   * An increase in version drops the listed tables and rebuilds the schema through onCreate.
   * Tables not listed keep their rows because their CREATE statements use IF NOT EXISTS:
   * version_table, cache_myshare_data, message_history, relation, cache_data_table and
   * cache_search_tab_history.
   */
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newViewsion) {
    Log.v("txl", "MySQLiteHelper ... onUpgrade() oldVersion="
        + oldVersion + ", newViewsion=" + newViewsion);
    
    if (oldVersion < newViewsion) {
      db.execSQL("DROP TABLE IF EXISTS draft");
      db.execSQL("DROP TABLE IF EXISTS nearstore_table");
      db.execSQL("DROP TABLE IF EXISTS sendchoice_info");
      db.execSQL("DROP TABLE IF EXISTS cache_home_data");
      db.execSQL("DROP TABLE IF EXISTS search_keys");
      db.execSQL("DROP TABLE IF EXISTS chat_history");
      db.execSQL("DROP TABLE IF EXISTS search_keys");
      db.execSQL("DROP TABLE IF EXISTS detail_addr_data");
      db.execSQL("DROP TABLE IF EXISTS cache_home_share_data");
      db.execSQL("DROP TABLE IF EXISTS cache_search_history");
      onCreate(db);
    }
  }
}
