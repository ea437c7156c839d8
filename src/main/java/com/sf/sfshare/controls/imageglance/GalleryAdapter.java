/*
 * Supplies one ItemImageView per URL in a string list to a Gallery, building a fresh view on every
 * getView call. Each view goes to ServiceUtil.loadGoodsImage first with the item's URL and then,
 * for URLs without "file" in them, with a "b_"-prefixed variant that parseImageUrl builds from the
 * file name. The loading view given at construction is held statically and passed along with every
 * load.
 */
package com.sf.sfshare.controls.imageglance;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
    private ArrayList<String> mItems;
    /* 上下文对象 */
    private Context         context;
    private Bitmap[]        bmpSource = null;
    private static View     loadingView;

    public GalleryAdapter(Context con, ArrayList<String> list,
            ImageGlanceActivity imgGlanceAct, View loadingView) {
        context = con;
        mItems = list;
        GalleryAdapter.loadingView = loadingView;
        // The array length is fixed from the list given here, so that list must not be null;
        // setData replaces the items without resizing it.
        bmpSource = new Bitmap[list.size()];
    }

    public void setData(ArrayList<String> data) {
        mItems = data;
        notifyDataSetChanged();
    }

    public Bitmap[] getBmpSource() {
        return bmpSource;
    }

    @Override
    public int getCount() {
        // A null list reports zero items, so the gallery shows nothing instead of failing.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * 每次滑动都会调用 目的在于加载大图
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemImageView imgView = new ItemImageView(context);
        imgView.setLayoutParams(new Gallery.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        String itemUrl = mItems.get(position);
        // 先加载小图文件
        ServiceUtil.loadGoodsImage(itemUrl, imgView, loadingView);
        String bUrl = null;
        // Any URL containing "file" anywhere skips the second request, so only its first URL is
        // loaded into the view.
        if (!itemUrl.contains("file")) {
            bUrl = parseImageUrl(itemUrl);
            ServiceUtil.loadGoodsImage(bUrl, imgView, loadingView);
        }

        return imgView;
    }

    final class ViewHolder {
        ImageView imgViewSm;
        FrameLayout layout;
        ProgressBar proBarWaiting;
        ItemImageView itemImageView;
    }

    /**
     * Rewrites only the last path segment: ".../i_a.jpg" becomes ".../b_a.jpg", ".../a.jpg"
     * becomes ".../b_a.jpg", and ".../b_a.jpg" is kept. Empty or null input is returned as given,
     * and a segment shorter than two characters makes substring throw, which the catch swallows so
     * the original URL comes back.
     */
    public static String parseImageUrl(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            try {
                // With no slash, lastIndexOf gives -1, so endIndex is 0 and the whole string is
                // treated as the file name.
                int endIndex = imgUrl.lastIndexOf("/") + 1;
                String imgHead = imgUrl.substring(0, endIndex);
                String imgEnd = imgUrl.substring(endIndex);

                String tou = imgEnd.substring(0, 2);
                if ("i_".equals(tou)) {
                    imgEnd = imgEnd.replaceFirst("i_", "b_");
                } else if (!"b_".equals(tou)) {
                    imgEnd = "b_" + imgEnd;
                }
                StringBuffer imgUrlBuffer = new StringBuffer();
                imgUrlBuffer.append(imgHead);
                imgUrlBuffer.append(imgEnd);
                imgUrl = imgUrlBuffer.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imgUrl;
    }
}
