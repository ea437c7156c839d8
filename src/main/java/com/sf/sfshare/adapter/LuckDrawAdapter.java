/*
 * Supplies an almost endless prize strip for a lottery draw: getCount reports Integer.MAX_VALUE
 * and each position wraps onto the prize list. Each prize's icon is loaded asynchronously the
 * first time it is needed and cached as a bitmap at that prize's index; sourceRelease recycles the
 * cache. getSourceIndex returns the name of the prize most recently bound by getView, and
 * getItemHeight the tallest row height seen so far.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.LotteryGoods;

import java.util.ArrayList;

public class LuckDrawAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<LotteryGoods> prizeList;
    private Bitmap[] imageSource = null;//按奖品位置缓存已加载的图片
    /**
     * Prize index of the row bound last; getView overwrites it and getSourceIndex reads it.
     */
    int index = 0;
    /**
     * Tallest row height seen. A freshly inflated row has height 0 before layout, so this stays 0
     * until laid-out rows are rebound.
     */
    int itemH = 0;

    public LuckDrawAdapter(Context context, ArrayList<LotteryGoods> dataList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        prizeList = dataList;
        // The cache is sized once from the list passed in; each slot matches the prize at the same
        // index.
        imageSource = new Bitmap[dataList.size()];
    }

    @Override
    public int getCount() {
        // Reports a near-endless count so scrolling can go on; getView maps each position back
        // onto the real prizes.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getSourceIndex() {
        // Depends on getView having bound at least one row; with an empty prize list, get(0)
        // throws.
        LotteryGoods myPrizeInfo = prizeList.get(index);
        return myPrizeInfo.getName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.luckdraw_item, null);
            holder = new ViewHolder();
            holder.imgView = (ImageView) convertView
                    .findViewById(R.id.imgViewLuckItem);
            holder.txtView = (TextView) convertView
                    .findViewById(R.id.txtName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LotteryGoods myPrizeInfo = null;
        if (prizeList.size() > 0) {
            // Wraps the position onto the prizes. With 5 prizes, position 12 gives index 2.
            index = position % prizeList.size();
            myPrizeInfo = prizeList.get(index);
            if (itemH < convertView.getHeight()) {
                itemH = convertView.getHeight();
            }
        }
        if (myPrizeInfo != null) {
            // Tags the image view with its prize index so the load callback can check that the
            // view still shows the same prize after being reused.
            holder.imgView.setTag(R.id.imgViewLuckItem, index);
            // Only an uncached prize triggers a load. Rows bound before their load finishes each
            // start another one.
            if (imageSource[index] == null) {
                loadIcon(myPrizeInfo.getIcon(), holder.imgView, index);
            } else {
                holder.imgView.setImageBitmap(imageSource[index]);
            }
            holder.txtView.setText(myPrizeInfo.getName());
            // The name is set but the label is hidden, so only the icon shows.
            holder.txtView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void loadIcon(String usr_img, ImageView imgView, final int index) {
        AsyncImageLoader imageLoader = new AsyncImageLoader();
        imageLoader.loadDrawable(usr_img, imgView, new AsyncImageLoader.ImageCallBack() {
            @Override
            public void imageLoaded(String imageUrl, Drawable imageDrawable,
                    ImageView imgView) {
                if (imageDrawable != null && imgView != null) {
                    // Sets the image only if the view's tag still holds this prize index, so a
                    // reused view is not given another prize's icon.
                    if (Integer.valueOf(index).equals(imgView.getTag(R.id.imgViewLuckItem))) {
                        imgView.setImageBitmap(((BitmapDrawable) imageDrawable)
                                .getBitmap());
                    }
                    // Caches the bitmap whether or not the view still matches, so later binds of
                    // this prize skip loading. This assumes the loader returns a BitmapDrawable.
                    imageSource[index] = ((BitmapDrawable) imageDrawable)
                            .getBitmap();
                } else if (Integer.valueOf(index).equals(imgView.getTag(R.id.imgViewLuckItem))) {
                    // A failed or empty load shows the about_icon drawable, again only if the view
                    // still shows this prize.
                    imgView.setImageResource(R.drawable.about_icon);
                }
            }
        });
    }

    public int getItemHeight() {
        return itemH;
    }

    /**
     * Recycles every cached bitmap to free memory. The array slots stay non-null.
     */
    public void sourceRelease() {
        if (imageSource != null) {
            for (int i = 0; i < imageSource.length; i++) {
                if (imageSource[i] != null) {
                    imageSource[i].recycle();
                }
            }
        }
    }

    final class ViewHolder {
        ImageView imgView;
        TextView txtView;
    }
}
