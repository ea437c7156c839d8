/*
 * Maps image URLs to files in a local cache directory and decodes them downsampled, through one
 * shared instance. getDrawableFromSD turns the URL into a path with getBmp, returns null when no
 * file exists, then reads it through getBitmapLimit, which first decodes only the bounds to pick a
 * power-of-two sample size.
 */
package com.sf.client.fmk.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.sf.sfshare.util.MyContents;

import java.io.File;

/**
 * 图片文件缓存
 * 网络图片以地址最后一段为文件名保存在MyContents.PATH_CACHE_IMG下
 */
public class FileCache
{
    /**读取本地图片时的最大边长*/
    private static final int MAX_SIDE = 1024;
    
    private static FileCache instance = new FileCache();
    
    public static FileCache getInstance()
    {
        return instance;
    }
    
    /**
     * 图片地址对应的缓存文件路径
     */
    public String getBmp(String imageUrl)
    {
        // The file name is everything after the last '/': "a/b/c.jpg" becomes PATH_CACHE_IMG +
        // "c.jpg"; a URL with no '/' is used whole, and URLs with the same last segment share one
        // file.
        return MyContents.PATH_CACHE_IMG + imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
    }
    
    /**
     * 从SD卡缓存中读取图片，没有时返回null
     */
    public Drawable getDrawableFromSD(String imageUrl)
    {
        String path = getBmp(imageUrl);
        if (!new File(path).exists())
        {
            return null;
        }
        Bitmap bitmap = getBitmapLimit(path);
        // A file that fails to decode also gives null, just like a missing file.
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }
    
    /**
     * 按最大边长缩小采样读取本地图片
     */
    public Bitmap getBitmapLimit(String path)
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // The sample doubles until the longer side fits 1024: for 3000x2000, 3000 and 1500 are too
        // big, 750 fits, so the sample is 4.
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE)
        {
            sample *= 2;
        }
        // The bounds-only flag must be cleared, or the second decode would again return sizes and
        // no bitmap.
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
