/*
 * Forwards messages to android.util.Log, and the one-argument overloads use the fixed default tag.
 * v, d and i write only while the public isDebug switch is true; String.valueOf turns a null
 * message into "null" instead of passing null on.
 */
package com.sf.client.fmk.tools;

/**
 * 日志工具类
 * 包装android.util.Log，单参数方法使用默认标签
 */
public class Log
{
    /**默认标签*/
    private static final String TAG = "sfshare";
    
    /**是否输出日志*/
    public static boolean isDebug = true;
    
    public static void v(String msg)
    {
        v(TAG, msg);
    }
    
    public static void v(String tag, String msg)
    {
        if (isDebug)
        {
            android.util.Log.v(tag, String.valueOf(msg));
        }
    }
    
    public static void d(String msg)
    {
        d(TAG, msg);
    }
    
    public static void d(String tag, String msg)
    {
        if (isDebug)
        {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }
    
    public static void i(String msg)
    {
        i(TAG, msg);
    }
    
    public static void i(String tag, String msg)
    {
        if (isDebug)
        {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }
    
    public static void e(String msg)
    {
        e(TAG, msg);
    }
    
    /**
     * Error logs ignore isDebug, so they are written even when other output is switched off.
     */
    public static void e(String tag, String msg)
    {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
