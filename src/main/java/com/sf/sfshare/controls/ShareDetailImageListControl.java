/*
 * Vertical list control that shows one row per URL given to createView, loads each image through
 * the Universal Image Loader singleton, scales it to nearly the screen width and opens
 * ImageBrowsingDetailActivity when a row is tapped. createView must run first, because it stores
 * the activity, the URL list and the screen size that loading, scaling and click handling read
 * later. The constructor context is cast to Activity in createView, so the control has to be built
 * with an Activity context. Each ImageView's id is set to its list position, and the click
 * listener reads it back to index both sourceUrl and imgViewList.
 */
package com.sf.sfshare.controls;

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
import com.sf.sfshare.controls.imagebrowsing.activity.ImageBrowsingDetailActivity;
import com.sf.sfshare.util.ServiceUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class ShareDetailImageListControl extends LinearLayout {

    private Context context; // 上下文
    /**
     * Rebuilt by each createView call with a non-null URL list, so position i always matches
     * sourceUrl position i.
     */
    public ArrayList<ImageView> imgViewList; // 放置所有的image
    private LayoutInflater inflater = null; // 布局解析
    /**
     * Holds only the row inflated last; each loop pass overwrites it.
     */
    private LinearLayout layout = null; // 放置每个图片
    private ArrayList<String> sourceUrl = null; // 所有图片地址
    private Activity activity;
    private int screenWidth = 0; // 屏幕宽度
    private int screenHeight = 0; // 屏幕长度

    public ShareDetailImageListControl(Context context) {
        super(context);
        init(context);
    }

    public ShareDetailImageListControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void createView(Activity activity, ArrayList<String> sourceUrl) {
        this.activity = activity;
        this.sourceUrl = sourceUrl;
        // This cast sits outside the try, so a non-Activity context throws here instead of being
        // swallowed below.
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();// 获取窗口宽度
        screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();// 获取窗口高度
        try {
            // Existing rows are removed first, so repeated calls replace rows instead of stacking
            // them; with a null list the control ends up empty.
            removeAllViews();
            if (this.sourceUrl != null) {
                imgViewList = new ArrayList<ImageView>();
                // 创建控件
                createControl();
            }
        } catch (Exception ex) {
        }

    }

    private void init(Context context) {
        this.context = context;
    }

    /**
     * 描述：创建所有控件.
     * 
     */
    private void createControl() {
        inflater = LayoutInflater.from(context);
        setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < sourceUrl.size(); i++) {
            layout = (LinearLayout) inflater.inflate(R.layout.image_control,
                    null);
            layout.setPadding(5, 5, 5, 5);
            final ImageView imgView = (ImageView) layout
                    .findViewById(R.id.imgViewControl);
            final ProgressBar progress = (ProgressBar) layout
                    .findViewById(R.id.progress);
            imgViewList.add(imgView);
            // Ids run 0..n-1 and double as the index that showImageGlance receives.
            imgView.setId(i);
            // 加载图片
            loadBitmaps(sourceUrl.get(i), imgView, progress);
            // 点击事件处理
            imgView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = v.getId();
                    showImageGlance(index);
                }
            });
            // 放到主布局中
            addView(layout);
        }
    }

    /**
     * 描述：加载图片.
     * 
     * @param imageUrl
     *            the image url
     * @param imageView
     *            the image view
     * @param progress
     *            the loading view
     */
    public void loadBitmaps(String imageUrl, ImageView imageView, View progress) {
        try {

            // The URL is rewritten by ServiceUtil before loading; an exception from either step is
            // printed and the view keeps whatever it already shows.
            imageUrl = ServiceUtil.parseImageUrl_BIG(imageUrl);

            loadGoodsImageSquare(imageUrl, imageView, progress);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadGoodsImageSquare(final String img_url,
            final ImageView imgView, final View loadingView) {

        // The placeholder icon covers both empty URIs and failures; results are cached in memory
        // and on disc and decoded as RGB_565.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        // url为空图片
                .showImageForEmptyUri(R.drawable.icon_nomal)
                // 加载失败显示的图片
                .showImageOnFail(R.drawable.icon_nomal).resetViewBeforeLoading()
                .cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory().cacheOnDisc().build();
        final ImageLoader imageLoader = ImageLoader.getInstance();
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // loadImage is not bound to a view, so the listener sets the bitmap itself; the progress
        // view is shown before the request and hidden in both callbacks.
        imageLoader.loadImage(img_url, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view,
                    Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);

                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }

                // A null bitmap falls back to the default icon, scaled to a square one third of
                // the screen width.
                if (loadedImage != null) {
                    Bitmap bmp = setImageSize(loadedImage);
                    imgView.setImageBitmap(bmp);
                } else {
                    setDefaultIcon(imgView);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                    FailReason failReason) {
                // On failure only the progress view is hidden; this code leaves the image view
                // unchanged.
                super.onLoadingFailed(imageUri, view, failReason);

                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }

            }
        });

    }

    private void setDefaultIcon(ImageView imageView) {
        // For example, a 720 px wide screen gives a 240 x 240 icon.
        Bitmap bmp = readBitMap(context, R.drawable.icon_nomal);
        imageView.setImageBitmap(zoomBitmap(bmp, this.screenWidth / 3,
                this.screenWidth / 3));
    }

    /**
     * 描述：将图片设置大小 .
     * 
     * @param bmp
     *            the bitmap
     * @return the scaled bitmap, or the original one on failure
     */
    private Bitmap setImageSize(Bitmap bmp) {
        Bitmap bitmap = null;
        try {
            int bmpW = bmp.getWidth();
            int bmpH = bmp.getHeight();
            int gap = this.screenWidth / 2 - this.screenWidth / 10; // 水平方向能放下最多图片数量的宽度
            // Width is the screen width minus 40 and height keeps the aspect ratio: on a 720 px
            // screen a 400 x 300 bitmap becomes 680 x (300 * 680 / 400) = 680 x 510, using integer
            // division.
            final int unitW = screenWidth - 40;
            final int unitH = (unitW / 2 * 3);
            int zoomH = bmpH * unitW / bmpW;
            bitmap = zoomBitmap(bmp, unitW, zoomH);
        } catch (Exception ex) {
            // Any exception while scaling, including division by a zero width, returns the bitmap
            // unscaled.
            bitmap = bmp;
        }
        return bitmap;
    }

    /**
     * 描述：显示大图.
     * 
     */
    private void showImageGlance(int index) {
        Intent intent = new Intent(context, ImageBrowsingDetailActivity.class);
        // The activity receives the unrewritten URL list, the tapped position and the tapped
        // view's on-screen position and size.
        intent.putExtra("images", sourceUrl);
        intent.putExtra("position", index);
        int[] location = new int[2];
        imgViewList.get(index).getLocationOnScreen(location);
        intent.putExtra("locationX", location[0]);
        intent.putExtra("locationY", location[1]);
        intent.putExtra("width", imgViewList.get(index).getWidth());
        intent.putExtra("height", imgViewList.get(index).getHeight());

        context.startActivity(intent);
        // The transition animation is turned off on the parent of the stored activity, so that
        // activity has to be hosted by a parent activity.
        activity.getParent().overridePendingTransition(0, 0);
    }

    public Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();

        // RGB_565 drops alpha and halves memory per pixel compared with ARGB_8888.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    private Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null)
            return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Separate factors for x and y, so the output is stretched to exactly width x height
        // whatever the source ratio.
        float scaleWidth = (((float) width) / w);
        float scaleHeight = (((float) height) / h);
        matrix.postScale(scaleWidth, scaleHeight);// 长和宽放大缩小的比例
        // The source is first re-encoded by produceBitmap; w and h come from the original, which
        // has the same dimensions as the re-decoded copy.
        Bitmap zoombmp = Bitmap.createBitmap(produceBitmap(bitmap), 0, 0, w, h,
                matrix, true);
        // The scaled result is then cropped by shearBitmap if it is taller than the screen.
        zoombmp = shearBitmap(zoombmp);
        return zoombmp;
    }

    public Bitmap produceBitmap(Bitmap bmp) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // JPEG round trip at quality 80, decoded as RGB_565, so any transparency is lost before
        // scaling.
        return BitmapFactory.decodeStream(Bitmap2InputStream(bmp, 80), null,
                opt);
    }

    public InputStream Bitmap2InputStream(Bitmap bm, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    private Bitmap shearBitmap(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        // Rows are cropped only from the top: with screenHeight 1280 and h 1600, cha is 160 and
        // the result keeps rows 160 to 1599, 1440 px tall.
        if (h > this.screenHeight) {
            int cha = Math.abs(h - this.screenHeight) / 2;
            bmp = Bitmap.createBitmap(bmp, 0, cha, w, h - cha);
        }
        return bmp;
    }

    public void releaseSource() {

    }

    private class MyTouchListener implements OnTouchListener {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            ImageView imgView = (ImageView) view;
            Drawable drawable = imgView.getDrawable();
            if (drawable != null) {
                switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    drawable.setColorFilter(Color.GRAY,
                            PorterDuff.Mode.MULTIPLY);
                    imgView.setImageDrawable(drawable);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    drawable.clearColorFilter();
                    imgView.setImageDrawable(drawable);
                    break;
                }
            }
            return false;
        }
    }

}
