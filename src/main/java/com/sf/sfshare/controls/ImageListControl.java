/*
 * Lays out a list of image URLs as tappable thumbnails and opens a full-screen browser when one is
 * tapped. createView records the Activity context and screen size, then createControl inflates one
 * cell per URL. Each cell is filled by loadBitmaps and then loadGoodsImageSquare, which shows the
 * default icon, requests the image asynchronously and reshapes the result. Several URLs each get a
 * centred square crop scaled to unitSize. A single URL is fitted by setImageSize. The bitmap
 * helpers below do the cropping, scaling and re-encoding.
 */
package com.sf.sfshare.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.sf.sfshare.R;
import com.sf.sfshare.controls.imagebrowsing.activity.ImageBrowsingDetailActivity;
import com.sf.sfshare.util.ServiceUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class ImageListControl extends LinearLayout {
    private Context context;

    private LayoutInflater inflater = null;
    private LinearLayout layout = null;

    /**
     * Holds one ImageView per URL in the same order as sourceUrl, so a view's id doubles as its
     * index here and in showImageGlance.
     */
    public ArrayList<ImageView> imgViewList;
    private ArrayList<String> sourceUrl = null;

    private int screenWidth = 0;
    private int screenHeight = 0;

    private final static int TYPE_ONLY = 0;
    private final static int TYPE_MANY = 1;

    /**
     * Edge length in pixels of each grid cell; the 140 default is replaced in createView by two
     * ninths of the screen width.
     */
    private int unitSize = 140;

    public ImageListControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageListControl(Context context) {
        super(context);
        init(context);
    }

    /**
     * Must run before the control shows anything, because the constructors only store the context.
     * The context must be an Activity, since it is cast to read the display size. Calling it again
     * clears the old children and rebuilds from the new list, and a null list leaves the control
     * empty.
     */
    public void createView(Context context, ArrayList<String> sourceUrl) {
        this.context = context;
        this.sourceUrl = sourceUrl;
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay()
                .getWidth();
        screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay()
                .getHeight();
        // Integer division comes first, so a 720-pixel-wide screen gives 720 / 9 = 80, then 80 * 2
        // = 160.
        unitSize = screenWidth / 9 * 2;
        try {
            removeAllViews();
            if (this.sourceUrl != null) {
                imgViewList = new ArrayList<ImageView>();
                createControl();
            }
        } catch (Exception e) {
        }
    }

    private void init(Context context) {
        this.context = context;
    }

    /**
     * Several URLs become padded square cells, one per URL. A single URL gets one cell sized by
     * setImageSize, and an empty list adds nothing.
     */
    private void createControl() {
        inflater = LayoutInflater.from(this.context);
        if (sourceUrl.size() > 1) { // 图片数量大于1，为小方格显示
            for (int i = 0; i < sourceUrl.size(); i++) {
                layout = (LinearLayout) inflater.inflate(
                        R.layout.image_control, null);
                layout.setPadding(5, 5, 5, 5);

                ImageView imgView = (ImageView) layout
                        .findViewById(R.id.imgViewControl);
                ProgressBar progress = (ProgressBar) layout
                        .findViewById(R.id.progress);

                imgViewList.add(imgView);

                // The loop index is stored as the view id so the click handler can find both the
                // URL and the view again.
                imgView.setId(i);
                loadBitmaps(sourceUrl.get(i), imgView, progress, TYPE_MANY);
                imgView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        int index = v.getId();
                        showImageGlance(index);
                    }
                });

                addView(layout);
            }
        } else if (sourceUrl.size() == 1) { // 只有一张图片，为不规则显示
            layout = (LinearLayout) inflater.inflate(R.layout.image_control,
                    null);
            ImageView imgView = (ImageView) layout
                    .findViewById(R.id.imgViewControl);
            ProgressBar progress = (ProgressBar) layout
                    .findViewById(R.id.progress);

            imgViewList.add(imgView);

            imgView.setId(0);
            loadBitmaps(sourceUrl.get(0), imgView, progress, TYPE_ONLY);
            imgView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    int index = v.getId();
                    showImageGlance(index);
                }
            });

            addView(layout);
        }
    }

    /**
     * Converts the URL with ServiceUtil.parseImageUrl_RAW before loading; any exception is printed
     * and the view keeps what it already shows.
     */
    public void loadBitmaps(String imageUrl, ImageView imageView,
                            View loadingView, int type) {
        try {
            loadGoodsImageSquare(ServiceUtil.parseImageUrl_RAW(imageUrl),
                    imageView, loadingView, type);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDefaultIcon(ImageView imageView){
        Bitmap bmp = readBitMap(this.context,
                R.drawable.icon_nomal);
        imageView.setImageBitmap(zoomBitmap(bmp, unitSize, unitSize));
    }


    /**
     * Shows the loading view and the default icon at once, then requests the image with memory and
     * disk caching and RGB_565 decoding; the listener replaces the icon when the bitmap arrives.
     * type picks the shaping: TYPE_MANY crops to a centred square and scales it to unitSize, while
     * TYPE_ONLY goes through setImageSize.
     */
    public void loadGoodsImageSquare(String img_url, final ImageView imgView,
                                     final View loadingView, final int type) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_nomal)
                .showImageOnFail(R.drawable.icon_nomal)
                .resetViewBeforeLoading()
                .cacheInMemory()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory().cacheOnDisc().build();

        // Target size handed to the loader for decoding; the final on-screen size is set
        // afterwards by zoomBitmap or setImageSize.
        ImageSize mImageSize = new ImageSize(100, 100);
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        setDefaultIcon(imgView);
        imageLoader.loadImage(img_url, mImageSize, options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                        if (loadedImage != null) {
                            if (type == TYPE_MANY) {
                                Bitmap shareBmp = shearBitmap(loadedImage);
                                Bitmap bmp = zoomBitmap(shareBmp, unitSize,
                                        unitSize);
                                imgView.setImageBitmap(bmp);
                            } else {
                                Bitmap bmp = setImageSize(loadedImage);
                                imgView.setImageBitmap(bmp);
                            }
                        } else {
                            // A completed load without a bitmap falls back to the default icon.
                            setDefaultIcon(imgView);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        // Only the loading view is hidden here; the default icon set before the
                        // request stays in the view.
                        super.onLoadingFailed(imageUri, view, failReason);
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Darkens the image by multiplying it with mid grey while pressed, and clears the filter on
     * release or cancel. Returning false lets a click listener still receive the touch.
     */
    private class MyTouchListener implements OnTouchListener {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            ImageView imgView = (ImageView) view;
            Drawable drawable = imgView.getDrawable();
            if (drawable != null) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        drawable.setColorFilter(0xff888888, PorterDuff.Mode.MULTIPLY);
                        imgView.setImageDrawable(drawable);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        drawable.clearColorFilter();
                        imgView.setImageDrawable(drawable);
                        break;
                    case MotionEvent.ACTION_UP:
                        drawable.clearColorFilter();
                        imgView.setImageDrawable(drawable);
                        break;

                    default:
                        break;
                }
            }
            return false;
        }
    }


    /**
     * Fits the single image into a square two thirds of the screen wide. For example, on a
     * 720-pixel screen unitW is 480, and an 800 by 600 image gives zoomH = 600 * 480 / 800 = 360,
     * so it is scaled to 480 by 360.
     */
    private Bitmap setImageSize(Bitmap bmp) {
        int bmpW = bmp.getWidth();
        int bmpH = bmp.getHeight();
        int unitW = screenWidth / 3 * 2;
        int unitH = unitW;

        int zoomW = bmpW * unitH / bmpH;
        int zoomH = bmpH * unitW / bmpW;
        // This test holds only when the bitmap is both shorter and narrower than the unit (bmpH <
        // unitH and bmpW < unitW), for example 300 by 200 against 480; such a bitmap is returned
        // unchanged.
        if (bmpW < zoomW && bmpH < zoomH) {

        } else {
            if (unitH - zoomH > unitW - zoomW) {
                bmp = zoomBitmap(bmp, unitW, zoomH);

            } else {
                bmp = zoomBitmap(bmp, unitW, zoomH);

            }
        }
        return bmp;
    }

    /**
     * Scales on a new background thread and posts the result through the Activity context, so the
     * ImageView is only touched on the UI thread.
     */
    private void loadingBitmap(final ImageView imgView, final Bitmap bmp,
                               final int zoomW, final int zoomH) {
        new Thread() {
            @Override
            public void run() {
                final Bitmap b = zoomBitmap(bmp, zoomW, zoomH);
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        imgView.setImageBitmap(b);
                    }
                });
            }
        }.start();

    }


    /**
     * Decodes a raw resource as RGB_565, which uses two bytes per pixel instead of four and has no
     * alpha channel.
     */
    public Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is2 = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is2, null, opt);
    }

    /**
     * Round-trips the bitmap through JPEG at quality 70 and decodes it again as RGB_565, trading
     * quality for a smaller bitmap.
     */
    public Bitmap produceBitmap(Bitmap bmp) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is2 = Bitmap2InputStream(bmp, 70);
        return BitmapFactory.decodeStream(is2, null, opt);
    }

    public InputStream Bitmap2InputStream(Bitmap bm, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * 图片细化
     */
    private void showImageGlance(int index) {
        // The receiving activity gets the full URL list, the tapped position, and the tapped
        // view's screen position and size.
        Intent intent = new Intent(context, ImageBrowsingDetailActivity.class);
        intent.putExtra("images", sourceUrl);
        intent.putExtra("position", index);

        int[] location = new int[2];
        imgViewList.get(index).getLocationOnScreen(location);
        intent.putExtra("locationX", location[0]);
        intent.putExtra("locationY", location[1]);
        intent.putExtra("width", imgViewList.get(index).getWidth());
        intent.putExtra("height", imgViewList.get(index).getHeight());

        context.startActivity(intent);
        // When this activity is hosted inside a parent activity, the transition animation is
        // switched off on the parent.
        if (((Activity) context).getParent() != null)
            ((Activity) context).getParent().overridePendingTransition(0, 0);
    }

    // 截图放大缩小，newHeight、newWidth为截图放大缩小需要设定的像素大小
    private Bitmap zoomBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // Width and height are scaled independently, so a bitmap with another aspect ratio is
        // stretched; for example, 400 by 300 scaled to 160 by 160 uses factors 0.4 and about 0.53.
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / w;
        float scaleHeight = ((float) newHeight) / h;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    // 从图片中间截取边长为短边的正方形
    private Bitmap shearBitmap(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int unit = 0;
        if (w < h) {
            unit = w;
        } else {
            unit = h;
        }

        // Half the side difference centres the crop: 400 by 300 gives unit 300 and offset 50, so
        // the square starts at x = 50.
        int cha = Math.abs(w - h) / 2;
        return w < h ? Bitmap.createBitmap(bmp, 0, cha, unit, unit) : Bitmap
                .createBitmap(bmp, cha, 0, unit, unit);

    }

}
