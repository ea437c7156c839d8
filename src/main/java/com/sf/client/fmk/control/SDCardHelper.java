/*
 * Keeps one shared instance whose sdCardMounted reports whether external storage is mounted, by
 * comparing the platform storage state with MEDIA_MOUNTED.
 */
package com.sf.client.fmk.control;

import android.os.Environment;

/**
 * SD卡帮助类
 */
public class SDCardHelper
{
    private static SDCardHelper instance = new SDCardHelper();
    
    public static SDCardHelper getInstance()
    {
        return instance;
    }
    
    /**
     * SD卡是否已挂载
     * @return 挂载返回true
     */
    public boolean sdCardMounted()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
