/*
 * Static bitmap helpers for rounded corners, scaling, memory-lean resource decoding and saving to
 * files. Both save paths compress into memory first and pass the bytes to write, which creates the
 * folder and writes one file. saveBitmap also lowers JPEG quality step by step to meet a byte
 * limit.
 */
package com.sf.client.fmk.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理工具类
 */
public class PictureUtils
{
    /**默认圆角半径*/
    private static final int DEFAULT_ROUND = 10;
    
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap)
    {
        return getRoundedCornerBitmap(bitmap, DEFAULT_ROUND);
    }
    
    /**
     * 圆角图片
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int roundPx)
    {
        if (bitmap == null)
        {
            return null;
        }
        // A new ARGB_8888 bitmap of the same size, so pixels outside the rounded shape stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        // The rounded mask is drawn first; only its alpha matters for the next step, not its
        // color.
        canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
        // SRC_IN keeps source pixels only where the mask is opaque, clipping the bitmap to the
        // rounded shape; anti-aliasing softens the edge.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
    
    /**
     * 缩放图片到指定宽高
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height)
    {
        if (bitmap == null || width <= 0 || height <= 0)
        {
            // A null bitmap or a size of zero or less returns the input object itself.
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
    
    /**
     * 以省内存的方式读取资源图片
     */
    public static Bitmap readBitMap(Context context, int resId)
    {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4, halving memory but dropping alpha.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        // Decoding the raw stream skips the density scaling that decodeResource would apply.
        return BitmapFactory.decodeStream(is, null, opt);
    }
    
    public static void deleteTempFile(String path)
    {
        // A null path is ignored; a missing file or a failed delete is not reported.
        if (path != null)
        {
            new File(path).delete();
        }
    }
    
    /**
     * 保存图片为jpg，降低质量直到不超过maxSize字节
     */
    public static void saveBitmap(Bitmap bitmap, String dir, String name, int maxSize)
    {
        if (bitmap == null)
        {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality drops by 10 while the bytes exceed maxSize and stops at 10: if 100 and 90 are
        // too large but 80 fits, 80 is saved; if nothing fits, the quality-10 bytes are written
        // anyway.
        while (baos.size() > maxSize && quality > 10)
        {
            // reset makes each attempt replace the previous bytes instead of being added after
            // them.
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        write(dir, name, baos.toByteArray());
    }
    
    public static void savePhoto2File(String dir, String name, Bitmap bitmap)
    {
        savePhoto2File(dir, name, bitmap, 100);
    }
    
    /**
     * 按质量保存图片，扩展名为png时存为png
     */
    public static void savePhoto2File(String dir, String name, Bitmap bitmap, int quality)
    {
        if (bitmap == null)
        {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The format comes only from the extension, ignoring case: "a.PNG" is saved as PNG,
        // anything else as JPEG under the given name; PNG ignores quality because it is lossless.
        bitmap.compress(name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
            quality,
            baos);
        write(dir, name, baos.toByteArray());
    }
    
    private static void write(String dir, String name, byte[] data)
    {
        File folder = new File(dir);
        // An existing folder is fine; if it cannot be made, opening the file fails with an
        // IOException that is logged below.
        folder.mkdirs();
        try
        {
            // Any existing file of that name is overwritten.
            FileOutputStream fos = new FileOutputStream(new File(folder, name));
            fos.write(data);
            fos.close();
        }
        catch (IOException e)
        {
            Log.e("PictureUtils ... write " + e);
        }
    }
}
