/*
 * Names two cache tables and the six column names they share; DBInfoConfig.TableMyShareData
 * extends this class to reuse those columns for a third table.
 */
package com.sf.sfshare.data;

public class DBCacheHomeData {
	
	/** 首页: 我发起的分享,使用和缺货以及他人的分享*/
	public static final String TABLE_HOME_SHARE_NAME = "cache_home_share_data";
	/** 个人信息中心： 我的分享*/
	public static final String TABLE_NAME = "cache_home_data";
	
	public static final String COLUM_ID = "_id";
	public static final String COLUM_INDEX = "dataId";
	public static final String COLUM_TYPE = "data_type";
	public static final String COLUM_DATA = "data";
	public static final String COLUM_DTIME = "date_time";
	public static final String COLUM_REMARK = "remark";
}
