/*
 * Static read-only queries about the app and device: version name, display size in pixels, model
 * and OS release, a device identifier, carrier name, database directory and external storage
 * state. Several methods turn a value that cannot be found into an empty string instead of null.
 */
package com.sf.client.fmk.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 手机状态信息
 */
public class GetPhoneState
{
    /**应用版本名*/
    public static String getApplicationVersion(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // If the own package cannot be found, the version name is empty.
            return "";
        }
    }
    
    public static int getPhoneWidth(Context context)
    {
        // Width and height follow the current orientation, so they swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
    
    public static int getPhoneHight(Context context)
    {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
    
    /**屏幕宽高中较小的一个*/
    public static float getScrrenMin(Context context)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Returned as a float, though taken from int pixels: 1080x1920 gives 1080.0.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }
    
    public static String getModel()
    {
        return Build.MODEL;
    }
    
    public static String getSysRelease()
    {
        return Build.VERSION.RELEASE;
    }
    
    /**设备序列号，取不到时用ANDROID_ID*/
    public static String readTelephoneSerialNum(Context context)
    {
        String id = null;
        try
        {
            // getDeviceId can throw, for example without the phone-state permission, or return
            // null; both cases fall back to ANDROID_ID below.
            id = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        catch (Exception e)
        {
            Log.e("readTelephoneSerialNum ... " + e);
        }
        if (id == null)
        {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // If ANDROID_ID is also null, callers get an empty string.
        return id == null ? "" : id;
    }
    
    /**运营商名称*/
    public static String getCarrier(Context context)
    {
        String name = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        return name == null ? "" : name;
    }
    
    /**应用数据库目录*/
    public static String getDatabasePath(Context context)
    {
        // Built by hand from dataDir, giving the app's private databases folder with no trailing
        // slash.
        return context.getApplicationInfo().dataDir + "/databases";
    }
    
    public static boolean isSDCardAvailable()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
