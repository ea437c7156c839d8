/*
 * Shows the first image of an InfoImgs list as a tappable thumbnail and opens ShowImageActivity at
 * that position on click. createView must run first with an Activity context: it measures the
 * screen, derives unitSize and calls createControl, which inflates image_control and starts
 * loadBitmaps. loadBitmaps checks the shared MyMemoryCache by parsed URL. On a miss,
 * loadGoodsImageSquare fetches the image through the Universal Image Loader singleton, scales the
 * result and stores it back in that cache. setTouch must be called before createView, because
 * createControl reads touch once.
 */
package com.sf.sfshare.found.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.sf.sfshare.R;
import com.sf.sfshare.controls.MyMemoryCache;
import com.sf.sfshare.found.activity.ShowImageActivity;
import com.sf.sfshare.found.bean.InfoImgs;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

public class ContentImageListControl extends LinearLayout
{
    private Context context;
    private LayoutInflater inflater = null;
    private LinearLayout layout = null;
    private ArrayList<InfoImgs> infoImgs = null;
    public ArrayList<ImageView> imgViewList;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * This is only a default: createView replaces it with two ninths of the screen width, the side
     * used for square thumbnails and the default icon.
     */
    private int unitSize = 140;
    private boolean touch = true;

    /**
     * TYPE_ONLY scales the image into a two-thirds-screen box and keeps its proportions; TYPE_MANY
     * crops it to a centred square of side unitSize.
     */
    private final static int TYPE_ONLY = 0;
    private final static int TYPE_MANY = 1;

    public ContentImageListControl(Context context)
    {
        super(context);
        init(context);
    }

    public ContentImageListControl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public void createView(Context context, ArrayList<InfoImgs> infoImgs)
    {
        this.context = context;
        this.infoImgs = infoImgs;

        // The cast requires an Activity context; any other Context throws ClassCastException here.
        screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();

        // Dividing first truncates: a 1080 pixel screen gives (1080 / 9) * 2 = 240, and a 1000
        // pixel screen gives 111 * 2 = 222.
        unitSize = (screenWidth / 9) * 2;

        // With null data nothing is rebuilt, and earlier children stay in place.
        if (this.infoImgs != null)
        {
            imgViewList = new ArrayList<ImageView>();
             createControl();
        }
    }

    private void init(Context context)
    {
        this.context = context;
    }

    
    private void createControl()
    {
        // Clears the previous thumbnail, so repeated createView calls replace the layout instead
        // of stacking it.
        removeAllViews();

        inflater = LayoutInflater.from(context);
        layout = (LinearLayout)inflater.inflate(R.layout.image_control, null);
        final ImageView imgView = (ImageView)layout.findViewById(R.id.imgViewControl);
        final ProgressBar progress = (ProgressBar)layout.findViewById(R.id.progress);
        // The id also serves as the image position: onClick reads it back and passes it to
        // showImageGlance, so this thumbnail opens index 0.
        imgView.setId(0);
        // Reads infoImgs.get(0), so the list must hold at least one entry or this throws
        // IndexOutOfBoundsException.
        loadBitmaps(infoImgs.get(0).getImgUrl(), imgView, progress, ContentImageListControl.TYPE_ONLY);

        if (touch)
        {
            imgView.setOnTouchListener(new MyTouchListener());

            imgView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int id = v.getId();
                    showImageGlance(id);
                }
            });
        }
        addView(layout);
    }

    /**
     * Gives press feedback by tinting the view's background drawable; a view without a background
     * gets no tint.
     */
    private final class MyTouchListener implements OnTouchListener
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            ImageView iv = (ImageView)v;
            Drawable d = iv.getBackground();
            if (d != null && (event.getAction() == MotionEvent.ACTION_DOWN))
            {
                // darken the background while pressed
                d.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                iv.setBackgroundDrawable(d);
            } 
            else if (d != null && (event.getAction() == MotionEvent.ACTION_UP))
            {
                // Releasing or cancelling the press removes the tint so the background returns to
                // normal.
                d.clearColorFilter();
                iv.setBackgroundDrawable(d);
            }
            else if (d != null && (event.getAction() == MotionEvent.ACTION_CANCEL))
            {
                d.clearColorFilter();
                iv.setBackgroundDrawable(d);
            }

            // Returning false leaves the event unconsumed, so the click listener still receives
            // the tap.
            return false;
        }
    }

    /**
     * Exceptions from URL parsing, the cache or the views are printed and swallowed, and the view
     * keeps whatever it showed.
     */
    public void loadBitmaps(String imageUrl, ImageView imageView, View loadingView, int type)
    {
        try
        {
            String img_url = ServiceUtil.parseImageUrl_RAW(imageUrl);
            // The lookup key is the parsed URL, the same key under which TYPE_MANY results are
            // stored.
            Bitmap bitmap = MyMemoryCache.mMemCache.getBitmapFromMemoryCache(img_url);

            if (bitmap == null)
            {
                loadGoodsImageSquare(img_url, imageView, loadingView, type);
            }
            else if (imageView != null && bitmap != null)
            {
                // A cached bitmap was already scaled when stored, so it is shown as is.
                imageView.setImageBitmap(bitmap);
                loadingView.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setDefaultIcon(ImageView imageView)
    {
        Bitmap bmp = readBitMap(context, R.drawable.icon_nomal);
        imageView.setImageBitmap(zoomBitmap(bmp, unitSize, unitSize));
    }

    public void loadGoodsImageSquare(final String img_url, final ImageView imgView, final View loadingView, final int type)
    {
        // Empty URIs and failures map to icon_nomal. The loader also keeps results in its own
        // memory and disk caches, separate from MyMemoryCache.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_nomal)
                .showImageOnFail(R.drawable.icon_nomal).resetViewBeforeLoading()
                .cacheInMemory().cacheOnDisc().build();

        ImageLoader imageLoader = ImageLoader.getInstance();

        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);

        // The default icon shows while the download runs. It stays after a failure, because
        // onLoadingFailed only hides the progress view.
        setDefaultIcon(imgView);
        imageLoader.loadImage(img_url, options, new SimpleImageLoadingListener()
        {
            @Override
            public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage)
            {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);
                if (loadedImage != null)
                {
                    if (type == ContentImageListControl.TYPE_MANY)
                    {
                        // For example, a 400x300 download is cropped to its middle 300x300 and
                        // then scaled to a unitSize square such as 240x240.
                        Bitmap shareBmp = shearBitmap(loadedImage);
                        Bitmap bmp = zoomBitmap(shareBmp, unitSize, unitSize);
                        MyMemoryCache.mMemCache.addBitmapToMemoryCache(img_url, bmp);
                        imgView.setImageBitmap(bmp);
                    }
                    else
                    {
                        Bitmap bmp = setImageSize(loadedImage);
                        // Stored under the loader's imageUri, whereas the TYPE_MANY branch stores
                        // under img_url, the key loadBitmaps looks up.
                        MyMemoryCache.mMemCache.addBitmapToMemoryCache(imageUri, bmp);
                        imgView.setImageBitmap(bmp);
                    }
                }
                else
                {
                    setDefaultIcon(imgView);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, android.view.View view, FailReason failReason)
            {
                super.onLoadingFailed(imageUri, view, failReason);
                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fits the bitmap into a square box two thirds of the screen wide and keeps its aspect ratio.
     * conw is the width at box height and conh the height at box width. The first test holds
     * roughly when either side reaches the box size, and the longer side is then scaled to it.
     * Example, 1080 screen (box 720): 1000x500 gives conw 1440 and conh 360, and 360 > -720 picks
     * 720x360. A 300x200 bitmap fails both tests and is returned unscaled.
     */
    private Bitmap setImageSize(Bitmap bmp)
    {
        int bmpW = bmp.getWidth();
        int bmpH = bmp.getHeight();
        int unitW = (this.screenWidth / 3) * 2;
        int unitH = (this.screenWidth / 3) * 2;
        Bitmap tBmp = null;
        int conw = unitH * bmpW / bmpH;
        int conh = unitW * bmpH / bmpW;
        if ((bmpW >= conw) || (bmpH >= conh))
        {
            if ((unitH - conh) > (unitW - conw))
            {
                tBmp = zoomBitmap(bmp, unitW, conh);
            }
            else
            {
                tBmp = zoomBitmap(bmp, conw, unitH);
            }
        }
        else
        {
            tBmp = bmp;
        }

        return tBmp;
    }

    /**
     * Hands the list over through a static field on ShowImageActivity. That field must be set
     * before startActivity so the new activity finds it; the intent carries only the index, as
     * "position".
     */
    private void showImageGlance(int position)
    {
        ShowImageActivity.infoImgs = this.infoImgs;

        Intent intent = new Intent();
        intent.setClass(context, ShowImageActivity.class);

        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    public void remove()
    {
       
    }
    

    /**
     * Decodes a resource with RGB_565, two bytes per pixel and no alpha, which halves memory
     * against ARGB_8888.
     */
    public Bitmap readBitMap(Context context, int resId)
    {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
    }

    /**
     * Scales each axis on its own, so the aspect ratio changes unless the targets match it. A
     * 300x150 bitmap zoomed to 240x240 uses factors 0.8 and 1.6. Null input returns null.
     */
    private Bitmap zoomBitmap(Bitmap bitmap, int width, int height)
    {

        if (bitmap == null)
            return null;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix matrix = new Matrix();
        float scaleWidht = ((float)width / w);
        float scaleHeight = ((float)height / h);
        matrix.postScale(scaleWidht, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

    }

    /**
     * Crops the largest centred square: its side is the shorter dimension, offset by half the
     * difference along the longer axis.
     */
    private Bitmap shearBitmap(Bitmap bmp)
    {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int unit = 0;
        if (w < h)
        {
            unit = w;
        }
        else
        {
            unit = h;
        }
        int cha = Math.abs((w - h)) / 2;
        Bitmap tBmp;
        if (w < h)
        {
            tBmp = Bitmap.createBitmap(bmp, 0, cha, unit, unit);
        }
        else
        {
            tBmp = Bitmap.createBitmap(bmp, cha, 0, unit, unit);
        }

        return tBmp;
    }

    public boolean isTouch()
    {
        return touch;
    }

    /**
     * Takes effect only at the next createView, because createControl reads touch while it builds
     * the view.
     */
    public void setTouch(boolean touch)
    {
        this.touch = touch;
    }
}
