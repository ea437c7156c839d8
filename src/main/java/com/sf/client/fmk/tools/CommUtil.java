/*
 * Static helpers with no shared state: toasts, screen size queries from display metrics, manifest
 * meta-data lookup, external storage state, time formatting, drawable-to-bitmap conversion,
 * recursive emptying of a directory, and launching the package installer on a file.
 */
package com.sf.client.fmk.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公共工具类
 */
public class CommUtil
{
    /**
     * 显示提示
     * @param context 上下文
     * @param msg 提示内容
     */
    public static void showToast(Context context, String msg)
    {
        if (context != null && msg != null)
        {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 显示带动画的提示（在屏幕中间淡入淡出）
     */
    public static void showAnimationToast(Context context, String msg)
    {
        // Only delegates to showToastCenter, so it behaves exactly like it.
        showToastCenter(context, msg);
    }
    
    /**
     * 在屏幕中间显示提示
     */
    public static void showToastCenter(Context context, Object msg)
    {
        // A null context or message shows nothing; any other object is shown through
        // String.valueOf.
        if (context != null && msg != null)
        {
            Toast toast = Toast.makeText(context, String.valueOf(msg), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    
    /**
     * 屏幕宽高中较小的一个
     */
    public static int getMinScreenArgu(Activity activity)
    {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Pixel sizes follow the current orientation, but the smaller one is the same either way:
        // 1080x1920 gives 1080.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }
    
    /**
     * 屏幕中心点坐标
     */
    public static int[] getScreenCenter(Activity activity)
    {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Integer division truncates: a 1080x1917 screen gives {540, 958}.
        return new int[] {dm.widthPixels / 2, dm.heightPixels / 2};
    }
    
    /**
     * 读取AndroidManifest.xml中application的meta-data值
     */
    public static String getMetaValue(Context context, String metaKey)
    {
        try
        {
            ApplicationInfo ai =
                context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing bundle or key gives null; a value of any type, such as an integer, comes
            // back in string form.
            if (ai.metaData != null && ai.metaData.get(metaKey) != null)
            {
                return String.valueOf(ai.metaData.get(metaKey));
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // On lookup failure the error is logged and the method falls through to null.
            Log.e("getMetaValue ... " + e);
        }
        return null;
    }
    
    /**
     * SD卡是否可用
     */
    public static boolean isSDCardMounted()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
    
    public static String parseDetailTime(long mills)
    {
        // The default pattern gives year, month, day, hours and minutes, with no seconds.
        return parseDetailTime(mills, "yyyy-MM-dd HH:mm");
    }
    
    /**
     * 毫秒时间按格式转为字符串
     */
    public static String parseDetailTime(long mills, String format)
    {
        // A new formatter per call uses the default locale and time zone, so the result depends on
        // device settings.
        return new SimpleDateFormat(format).format(new Date(mills));
    }
    
    public static Bitmap drawable2Bitmap(Drawable drawable)
    {
        // A BitmapDrawable's bitmap is returned directly, with nothing drawn.
        if (drawable instanceof BitmapDrawable)
        {
            return ((BitmapDrawable)drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so each side is raised to at least 1 pixel,
        // giving a 1x1 bitmap for a ColorDrawable.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before drawing, or the drawable paints into whatever bounds it had
        // before.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
    
    /**
     * 删除目录下的所有文件
     */
    public static void deleteFiles(String dirPath)
    {
        // listFiles returns null for a missing path or a non-directory, which leaves nothing to
        // do.
        File[] files = new File(dirPath).listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                // Subdirectories are emptied first because File.delete removes only empty
                // directories; dirPath itself is kept.
                if (file.isDirectory())
                {
                    deleteFiles(file.getAbsolutePath());
                }
                file.delete();
            }
        }
    }
    
    /**
     * 安装下载好的安装包
     */
    public static void setupAPK(Context context, String filename)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a non-Activity context such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A file URI with the package-archive MIME type routes the intent to the system installer.
        intent.setDataAndType(Uri.fromFile(new File(filename)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
