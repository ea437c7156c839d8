/*
 * Reads and writes small app settings through SharedPreferences. Most values live in one private
 * preferences file under the keys in AppConfigDatas. The city chosen for sharing lives in a second
 * file, so it can be cleared on its own. Every setter writes with commit, which finishes the write
 * before returning, and each getter supplies a default when its key is missing. needRemindUpdate
 * both reads and overwrites the stored version, so the order of its calls matters.
 */
package com.sf.sfshare.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sf.sfshare.bean.DetailAddressBean;

public class AppConfig {

    /**
     * File names and keys; these strings are what the device stores, so changing one makes
     * previously saved values unreachable.
     */
    public static class AppConfigDatas {

        public static final String SHAREDPERFERENCE_FILE = "SharedPerference_file";

        public static final String FILE_CHOOSE_SHARE_CITY = "fileChooseShareCity";

        public static final String LOCATION_PROVINCE = "location_province";

        public static final String LOCATION_CITY = "location_city";

        public static final String LOCATION_COUNTY = "location_county";

        public static final String LOCATION_LAST_UPDATE_TIME = "location_last_update_time";

        public static final String NET_URL = "net_url";

        public static final String MEM_URL = "mem_url";

        public static final String SYS_URL_UPDATE_TIME = "sys_url_update_time";

        public static final String ADDRESS_LIB_PRE_UPDATE_TIME = "addr_lib_uptime";

        public static final String FLAG_CITYID = "cityId";

        public static final String FLAG_PROVINCEID = "provinceId";

        public static final String FLAG_CITYNAME = "cityName";

        public static final String FLAG_HAVE_LOAD_POSITION = "haveLoadPosition";

        public static final String FLAG_LATITUDE = "location_latitude";

        public static final String FLAG_LONGITUDE = "location_longitude";

        public static final String FLAG_VERSION = "flagVersion";
        
        public static final String FLAG_SHARE_SCCUESS_TM = "shareSuccessTime";
        
        public static final String FLAG_SHARE_UPDATESHARE_TM="updateShareTime";

        public static final String FLAG_PUT_TO_TOP_TIME = "put_share_to_top_time";
        //推送开关
        public static final String FLAG_PUSH_SWITCH = "push_switch";
        //推送时有声音
        public static final String FLAG_PUSH_SOUND = "push_sound";
        //推送时有震动
        public static final String FLAG_PUSH_VIBRATE = "push_vibrate";
    }

    /**
     * 判断是否加载过地理位置
     * 
     * @param context
     * @return
     */
    public static boolean checkHaveLoadPosition(Context context) {
        // Returns false until saveLoadPositionStatus or savePositionInfo has set the flag.
        SharedPreferences sharedPerferenceFile = context.getSharedPreferences(
                AppConfigDatas.SHAREDPERFERENCE_FILE, Context.MODE_PRIVATE);
        return sharedPerferenceFile.getBoolean(
                AppConfigDatas.FLAG_HAVE_LOAD_POSITION, false);
    }

    /**
     * 保存是否已经加载过地理位置
     * 
     * @param context
     * @param value
     */
    public static void saveLoadPositionStatus(Context context, boolean value) {
        // Writes only the flag; saved coordinates stay as they are, so passing false does not
        // erase them.
        SharedPreferences mSharedPreferences = context.getSharedPreferences(
                AppConfigDatas.SHAREDPERFERENCE_FILE, Context.MODE_PRIVATE);
        mSharedPreferences.edit()
                .putBoolean(AppConfigDatas.FLAG_HAVE_LOAD_POSITION, value)
                .commit();
    }

    /**
     * 保存当前位置信息
     * 
     * @param context
     * @param latitude
     * @param longitude
     */
    public static void savePositionInfo(Context context, double latitude,
            double longitude) {
        // Only the pair (0.0, 0.0) is skipped; a point such as (0.0, 113.9) is still saved.
        if (latitude != 0.0 || longitude != 0.0) {
            SharedPreferences mSharedPreferences = context
                    .getSharedPreferences(AppConfigDatas.SHAREDPERFERENCE_FILE,
                            Context.MODE_PRIVATE);
            // Coordinates are stored as strings and read back through parseStr2double; saving also
            // marks the position as loaded.
            mSharedPreferences.edit()
                    .putString(AppConfigDatas.FLAG_LATITUDE,
                            String.valueOf(latitude))
                    .putString(AppConfigDatas.FLAG_LONGITUDE,
                            String.valueOf(longitude))
                    .putBoolean(AppConfigDatas.FLAG_HAVE_LOAD_POSITION, true)
                    .commit();

        }
    }

    /**
     * 获取位置信息
     * 
     * @param context
     */
    public static double[] getPosition(Context context) {
        double[] retArr = { 0, 0 };
        SharedPreferences mSharedPreferences = context.getSharedPreferences(
                AppConfigDatas.SHAREDPERFERENCE_FILE, Context.MODE_PRIVATE);
        String latitude = mSharedPreferences.getString(
                AppConfigDatas.FLAG_LATITUDE, "0");
        String longitude = mSharedPreferences.getString(
                AppConfigDatas.FLAG_LONGITUDE, "0");
        // Index 0 is latitude and index 1 is longitude. (0,0) means nothing was saved.
        retArr[0] = parseStr2double(latitude);
        retArr[1] = parseStr2double(longitude);
        return retArr;
    }

    private static double parseStr2double(String numStr) {
        // Text that is not a number yields 0 instead of throwing.
        double retDouble = 0;
        try {
            retDouble = Double.parseDouble(numStr);
        } catch (NumberFormatException e) {

        }
        return retDouble;
    }

    /**
     * 判断是否需要提醒更新软件
     * 
     * @param context
     * @param version
     * @return
     */
    public static boolean needRemindUpdate(Context context, String version) {
        boolean retBo = true;
        // An empty or null version asks for a reminder without touching the stored value.
        if (TextUtils.isEmpty(version)) {
            return retBo;
        }
        SharedPreferences mSharedPreferences = context.getSharedPreferences(
                AppConfigDatas.SHAREDPERFERENCE_FILE, Context.MODE_PRIVATE);
        String localVersion = mSharedPreferences.getString(
                AppConfigDatas.FLAG_VERSION, null);
        // The new version is stored before the comparison, so a second call with the same version
        // returns false; e.g. with "1.2" stored, passing "1.3" returns true and stores "1.3", and
        // passing "1.3" again compares equal and returns false.
        mSharedPreferences.edit()
                .putString(AppConfigDatas.FLAG_VERSION, version).commit();
        // With no stored version, the result stays true.
        if (!TextUtils.isEmpty(localVersion)) {
            // The comparison is by characters, not by number: "1.10" sorts before "1.9", so moving
            // from "1.9" to "1.10" returns false.
            if (version.compareToIgnoreCase(localVersion) <= 0) {
                retBo = false;
            }
        }
        return retBo;
    }

    // 保存调用分享接口成功的时间。
    public static void saveShareSuccessTime(Context context, String value) {
        // The value is stored as given; no format is checked here.
        SharedPreferences mSharedPreferences = context.getSharedPreferences(
                AppConfigDatas.SHAREDPERFERENCE_FILE, Context.MODE_PRIVATE);
        mSharedPreferences.edit()
                .putString(AppConfigDatas.FLAG_SHARE_SCCUESS_TM, value).commit();
    }

    // 获取调用分享接口成功的时间。
    public static String getShareSuccessTime(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(
                AppConfigDatas.SHAREDPERFERENCE_FILE, Context.MODE_PRIVATE);
        // Falls back to a fixed string, so callers get that value rather than null when nothing
        // was saved.
        return mSharedPreferences.getString(
                AppConfigDatas.FLAG_SHARE_SCCUESS_TM, "20130713155012000");
    }
    
    //保存调用分享更新时间。
      public static void saveUpdateShareTime(Context context, String value) {
          SharedPreferences mSharedPreferences = context.getSharedPreferences(
                  AppConfigDatas.SHAREDPERFERENCE_FILE, Context.MODE_PRIVATE);
          mSharedPreferences.edit()
                  .putString(AppConfigDatas.FLAG_SHARE_UPDATESHARE_TM, value).commit();
      }

      //获取调用分享更新时间。
      public static String getUpdateShareTime(Context context) {
          SharedPreferences mSharedPreferences = context.getSharedPreferences(
                  AppConfigDatas.SHAREDPERFERENCE_FILE, Context.MODE_PRIVATE);
          // Returns null when no update time was saved, unlike getShareSuccessTime.
          return mSharedPreferences.getString(
                  AppConfigDatas.FLAG_SHARE_UPDATESHARE_TM, null);
      }
      
      //设置置顶时间
      public static void setPutShareToTopTime(Context context,String dateStr){
          SharedPreferences mSharedPreferences = context.getSharedPreferences(
                  AppConfigDatas.SHAREDPERFERENCE_FILE, Context.MODE_PRIVATE);
          mSharedPreferences .edit().putString(AppConfigDatas.FLAG_PUT_TO_TOP_TIME, dateStr).commit();
      }
      
      //获取最近置顶时间
      public static String getLastPutShareToTopTime(Context context){
          SharedPreferences mSharedPreferences = context.getSharedPreferences(
                  AppConfigDatas.SHAREDPERFERENCE_FILE, Context.MODE_PRIVATE);
          // Returns an empty string when no top time was saved.
          return mSharedPreferences.getString(AppConfigDatas.FLAG_PUT_TO_TOP_TIME, "");
      }
      /**
       * 设置推送开关
       * @param context
       * @param isOpen true:打开 false：关闭
       */
      public static void setPushSwitchStatus(Context context,boolean isOpen) {
          SharedPreferences mSharedPreferences = context.getSharedPreferences(
                  AppConfigDatas.SHAREDPERFERENCE_FILE, Context.MODE_PRIVATE);
          mSharedPreferences .edit().putBoolean(
                          AppConfigDatas.FLAG_PUSH_SWITCH, isOpen)
                  .commit();
      }

      /**
       * 读取设置时的推送开关状态
       * @param context
       * @return true:打开 false:关闭
       */
      public static boolean getPushSwitchStatus(Context context) {
          SharedPreferences mSharedPreferences = context.getSharedPreferences(
                  AppConfigDatas.SHAREDPERFERENCE_FILE, Context.MODE_PRIVATE);
          // Push counts as on until it is switched off; the sound and vibrate getters default to
          // true in the same way.
          return mSharedPreferences.getBoolean(
                  AppConfigDatas.FLAG_PUSH_SWITCH, true);
      }
      
      /**
       * 保存分享时间选择的城市信息
       * @param context
       * @param detailAddressBean
       */
      public static void saveChooseShareCity(Context context,DetailAddressBean detailAddressBean){
          SharedPreferences mSharedPreferences = context.getSharedPreferences(
                  AppConfigDatas.FILE_CHOOSE_SHARE_CITY, Context.MODE_PRIVATE);
          // A null bean clears every key in the city file, so getChooseShareCity then returns
          // null.
          if (detailAddressBean == null) {
              mSharedPreferences.edit().clear().commit();
          }else{
              // Values come straight from the bean; a null city id or name here leaves
              // getChooseShareCity returning null.
              mSharedPreferences .edit()
                  .putString(AppConfigDatas.FLAG_PROVINCEID, detailAddressBean.getProvinceId())
                  .putString(AppConfigDatas.FLAG_CITYID, detailAddressBean.getCityId())
                  .putString(AppConfigDatas.FLAG_CITYNAME, detailAddressBean.getCityName())
                  .commit();
          }
          
      }
      
      /**
       * 获取分享时间选择的城市信息
       * @param context
       * @return
       */
      public static DetailAddressBean getChooseShareCity(Context context){
          // Returns null unless both cityId and cityName are non-empty; the province id is
          // optional and defaults to an empty string.
          DetailAddressBean detailAddressBean = null;
          SharedPreferences mSharedPreferences = context.getSharedPreferences(
                  AppConfigDatas.FILE_CHOOSE_SHARE_CITY, Context.MODE_PRIVATE);
          String cityId = mSharedPreferences.getString(AppConfigDatas.FLAG_CITYID, null);
          String cityName = mSharedPreferences.getString(AppConfigDatas.FLAG_CITYNAME, null);
          if (!TextUtils.isEmpty(cityId)&&!TextUtils.isEmpty(cityName)) {
              detailAddressBean = new DetailAddressBean();
              detailAddressBean.setProvinceId(mSharedPreferences.getString(AppConfigDatas.FLAG_PROVINCEID, ""));
              detailAddressBean.setCityId(cityId);
              detailAddressBean.setCityName(cityName);
          }
          
          return detailAddressBean;
      }
      
      /**
       * 设置推送时是否有声音
       * @param context
       * @param isOpen
       */
      public static void setPushSoundStatus(Context context,boolean isOpen) {
          SharedPreferences mSharedPreferences = context.getSharedPreferences(
                  AppConfigDatas.SHAREDPERFERENCE_FILE, Context.MODE_PRIVATE);
          mSharedPreferences .edit().putBoolean(
                          AppConfigDatas.FLAG_PUSH_SOUND, isOpen)
                  .commit();
      }
      
      public static boolean getPushSoundStatus(Context context) {
          SharedPreferences mSharedPreferences = context.getSharedPreferences(
                  AppConfigDatas.SHAREDPERFERENCE_FILE, Context.MODE_PRIVATE);
          return mSharedPreferences.getBoolean(
                  AppConfigDatas.FLAG_PUSH_SOUND, true);
      }
      
      /**
       * 设置推送时是否有震动
       * @param context
       * @param isOpen
       */
      public static void setPushVibrateStatus(Context context,boolean isOpen) {
          SharedPreferences mSharedPreferences = context.getSharedPreferences(
                  AppConfigDatas.SHAREDPERFERENCE_FILE, Context.MODE_PRIVATE);
          mSharedPreferences .edit().putBoolean(
                          AppConfigDatas.FLAG_PUSH_VIBRATE, isOpen)
                  .commit();
      }
      
      public static boolean getPushVibrateStatus(Context context) {
          SharedPreferences mSharedPreferences = context.getSharedPreferences(
                  AppConfigDatas.SHAREDPERFERENCE_FILE, Context.MODE_PRIVATE);
          return mSharedPreferences.getBoolean(
                  AppConfigDatas.FLAG_PUSH_VIBRATE, true);
      }
      
      /**
       * 是否启用缓存版本。
       */
      public static final boolean IS_CACHE_VERSION = true;

      /**
       * 是否实现修改账号功能。
       */
      public static final boolean IS_CHANGE_LOGIN = true;
}
