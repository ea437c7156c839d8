/*
 * Gathers the SQLite database file name, its schema version and the table and column names the
 * database code builds queries from. Each nested class or interface groups one table's name with
 * its columns. Some groups also hold a column array in table order, or fixed values stored in a
 * column, such as address levels, operation flags and search tab types.
 */
package com.sf.sfshare.data;

/**
 * @ClassName: DBInfoConfig
  */
public class DBInfoConfig {

    /**
     * Schema version of sfshare.db; any change to a table or column named here needs a matching
     * change to this number and to the upgrade handling that reads it.
     */
    public static final int DATABASE_VERSION = 11;

    public static final String DATABASE_NAME = "sfshare.db";

    // nearstore_db数据表
    public static class NearStoreDBInfo {
    	 public static final String ID = "_id";
    	 public static final String LONGITUDE = "longitude";
    	 public static final String LATITUDE = "latitude";
         public static final String STORE_DATA = "store_data";
         public static final String TABLE_NAME = "nearstore_table";
    }

    /**
     * Saved send address: each of province, city and area is stored twice, as a code and as a
     * name.
     */
    public static class SendChoiceInfo {
    	 public static final String ID = "_id";
    	 public static final String USER_ID = "user_id";
    	 public static final String PROVINCE = "province";
    	 public static final String PROVINCE_CODE = "province_code";
    	 public static final String CITY_CODE = "city_code";
    	 public static final String CITY = "city";
    	 public static final String AREA_CODE = "area_code";
    	 public static final String AREA = "area";
    	 public static final String DETAIL_ADDR = "detail_addr";
    	 public static final String PHONE = "phone";
         public static final String STORE_DATA = "store_data";
         public static final String TABLE_NAME = "sendchoice_info";
    }

    // 草稿箱数据表
    public static class DraftDBInfo {
        public static final String ID = "_id";
        /**
         * The column is named "use_id", not "user_id"; code must go through this constant rather
         * than typing the name.
         */
        public static final String USER_ID = "use_id";
		public static final String USER_NAME ="user_name";
        public static final String TITLE = "title";
        public static final String STORY = "story";
        /**
         * Three fixed photo path columns, plus photo_list for a list of paths.
         */
        public static final String PHOTO_PATH_ONE = "photo_path1";
        public static final String PHOTO_PATH_TWO = "photo_path2";
        public static final String PHOTO_PATH_THREE = "photo_path3";
        public static final String PHOTO_PATH_LIST = "photo_list";
        public static final String PAY_TYPE = "pay_type";
        public static final String SHARE_TYPE = "shareType";
        public static final String SHARE_DRAFT_TABLENAME = "draft";
    }

    // 版本表
    public static class DbVersionTable {
        public static final String ID = "_id";
        public static final String VERSION = "version";
        public static final String CREATE_TIME = "create_time";
        public static final String TABLE_NAME = "version_table";
    }

    /**
     地址表字段（字典表 ）：
     (ID, ADDR_TABLENAME, ADDR_CODE, ADDR_LEVEL, ADDR_NAME, PARENT_CODE, OP_FLAG, OP_TM, LANG_CODE)
     主键：无
     说明：
     id:            ID    ID
     tableName:     ADDR_TABLENAME    地址表名
     addrCode:      ADDR_CODE         地址编码
     addrLevel:     ADDR_LEVEL        地址级别
     addrName:      ADDR_NAME         地址名称
     parentCode:    PARENT_CODE       父地址编码
     opFlag:        OP_FLAG           操作类型
     opTm:          OP_TM             操作时间
     langCode:      LANG_CODE         语言编码
     */
    public static class AddrInfo {
        public static final String ID = "_id";
        public static final String NOMAL_MAX_TIME = "20131226125707349";
        /**
         * Except ID, these names are upper-case columns of the TM_ADDRESS dictionary table, which
         * has no primary key; ADDR_ID "ID" is that table's own id, separate from the local "_id".
         */
        public static final String ADDR_TABLENAME = "TM_ADDRESS"; //地址表名
        public static final String ADDR_ID = "ID"; //地址表id
        public static final String ADDR_CODE = "ADDR_CODE";//地址编码
        public static final String ADDR_LEVEL = "ADDR_LEVEL";//级别
        public static final String ADDR_NAME = "ADDR_NAME";//地址名称
        public static final String PARENT_CODE = "PARENT_CODE";//父地址编码
        public static final String ADDR_TM = "OP_TM";//操作时间
        public static final String LANG_CODE = "LANG_CODE";//语言编码
        public static final String FLAG_OP_INSERT = "I"; //插入
        public static final String FLAG_OP_UPDATE = "U"; //更新
        public static final String FLAG_OP_DELETE = "D"; //删除
        /**
         * Address levels, from 1 for province down to 3 for county; PARENT_CODE of a row holds the
         * address code of its parent address.
         */
        public static final int ADDR_LEVEL_PROVINCE = 1;//省级
        public static final int ADDR_LEVEL_CITY = 2;//市级
        public static final int ADDR_LEVEL_COUTY = 3;//县级
    }

    /**********************缓存数据库Info*********************************/
    /**
     * 缓存数据表：
     *
     */
    public static class CacheDataTableInfo {
        public static final String COLUM_ID = "_id"; 
        public static final String COLUM_INDEX = "data_id";
        public static final String COLUM_TYPE = "data_type";
        public static final String COLUM_DATA = "data";
        public static final String COLUM_DTIME = "date_time";
        /**
         * This table's user column is named "user_name", while RelationInfo's COLUM_USERID is
         * "user_id".
         */
        public static final String COLUM_USERID = "user_name";
        public static final String COLUM_REMARK = "remark";
        public static final String TABLE_NAME = "cache_data_table";
        
        /**
         * All seven columns in declaration order, for queries that read a whole row.
         */
        public static String RELATION_COLUMNS[] = { COLUM_ID, COLUM_INDEX, COLUM_TYPE, COLUM_DATA, COLUM_DTIME, COLUM_USERID, COLUM_REMARK};
    }
    /**
     * 首页关注、我的喜欢数据:
     *
     */
    public static class RelationInfo {
        public static final String COLUM_ID = "_id"; 
        public static final String COLUM_INDEX = "data_id";
        public static final String COLUM_TYPE = "data_type";
        public static final String COLUM_DATA = "data";
        public static final String COLUM_DTIME = "date_time";
        public static final String COLUM_USERID = "user_id";
        public static final String COLUM_REMARK = "remark";
        public static final String TABLE_NAME = "relation";
        
        /**
         * Same seven-column layout as cache_data_table, but with user_id as the user column.
         */
        public static String RELATION_COLUMNS[] = { COLUM_ID, COLUM_INDEX, COLUM_TYPE, COLUM_DATA, COLUM_DTIME, COLUM_USERID, COLUM_REMARK};
    }
    
    
    /**
     * An interface, so each field is implicitly public static final.
     */
    public interface TableDetialAddrData {
         String COLUM_ID = "_id"; 
         String COLUM_KEY = "key_str";
         String COLUM_ADDR_DATA = "addr_data";
         String COLUM_TIME = "time";
         String COLUM_REMARK = "remark";
         String TABLE_NAME = "detail_addr_data";
         String SPLITE_KEY = "_";
    }
    
    /**
     * Inherits DBCacheHomeData's columns and adds user_id. The inherited TABLE_NAME still reads
     * "cache_home_data", so this table must be addressed by TABLE_NAME_MYSHARE.
     */
    public static class TableMyShareData extends DBCacheHomeData{
    	/** 自己的分享 */
    	public static final String COLUM_USERID = "user_id";
    	public static final String TABLE_NAME_MYSHARE = "cache_myshare_data";
    }
    
    
    public static class TableSearchKey{
    	/**
    	 * Its id column is "id", unlike the "_id" used by the other tables here.
    	 */
    	public static final String COLUM_ID = "id";
    	public static final String COLUM_KEY = "key";
    	public static final String COLUM_TIME = "time";
    	public static final String TABLE_NAME = "search_keys";
    }
    
    /**
     * 搜索历史记录
     *
     */
    public static class CacheSearchHistory {
		/**
		 * 搜索历史记录表
		 */
		public static final String TABLE_NAME = "cache_search_history";
		public static final String COLUM_ID = "_id";
		public static final String COLUM_CONTENT = "content";
	}
    
    /**
     * 搜索tab对应的历史记录
     *
     */
    public static class CacheSearchTabHistory {
		/**
		 * 搜索tab历史记录表
		 */
		public static final String TABLE_NAME = "cache_search_tab_history";
		public static final String COLUM_ID = "_id";
		public static final String COLUM_CONTENT = "content";
		public static final String COLUM_TYPE = "type";
		
		/**
		 * Values stored in the type column, so one table keeps separate search histories per tab.
		 */
		public static final String TYPE_WISH = "WISH";
		public static final String TYPE_GOODS = "GOODS";
		public static final String TYPE_PERSON = "PERSON";
	}
    
    /**
     * 聊天相关信息
     * 
     *
     */
	public static class ChatHistoryInfo {
		/**
		 * 聊天相关信息表
		 */
		public static final String TABLE_NAME = "chat_history";
		public static final String ID = "_id";
		public static final String MY_USERNAME = "my_username";
		public static final String OTHER_USERNAME = "other_username";
		public static final String ISMY_CONTENT = "ismy_content";
		public static final String CHAT_TIME = "chat_time";
		public static final String CHAT_CONTENT = "chat_content";
		public static final String MESSAGE_ID = "message_id";
		/**
		 * Send result of a message and a count kept with it.
		 */
		public static final String ISSUCCESS_SENDMSG = "issuccess_sendmsg";
		public static final String ISSUCCESS_COUNT = "issuccess_count";
		public static final String SYSMSG_DATA = "data";
		/**
		 * All ten chat columns in declaration order, for full-row queries.
		 */
		public static String CHAT_HISTORY_COLUMNS[] = { ID, MY_USERNAME,
				OTHER_USERNAME, ISMY_CONTENT, CHAT_TIME, CHAT_CONTENT,
				MESSAGE_ID, ISSUCCESS_SENDMSG, ISSUCCESS_COUNT, SYSMSG_DATA };
	}
    
    /**
     * 会话相关信息
     * 
     *
     */
    public static class MessageHistoryInfo {
    	/**
    	 * 会话相关信息表
    	 */
    	public static final String TABLE_NAME = "message_history";
    	public static final String ID = "_id";
    	public static final String MY_USERNAME = "my_username";
    	public static final String OTHER_USERNAME = "other_username";
    	public static final String TIME = "time";
    	public static final String MESSAGE_DATA = "data";
    	/**
    	 * All five columns in declaration order.
    	 */
    	public static String MESSAGE_HISTORY_COLUMNS[] = { ID, MY_USERNAME,
    		OTHER_USERNAME, TIME, MESSAGE_DATA};
    }
}
