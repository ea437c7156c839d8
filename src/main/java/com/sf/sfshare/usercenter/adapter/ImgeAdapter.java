/*
 * Shows local picture files as rows, each with a thumbnail and a delete button. The rows are
 * backed by a list of file paths that is shared with the caller. Tapping a thumbnail opens
 * ImageBrowsingDetailActivity with every path as a file URI, the tapped position, and the
 * thumbnail's on-screen bounds. Tapping delete removes the temporary file and its path, then
 * rebinds every row.
 */
package com.sf.sfshare.usercenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.controls.imagebrowsing.activity.ImageBrowsingDetailActivity;

import java.util.ArrayList;

/**
 * 图片Adapter
 * 
 */
public class ImgeAdapter extends BaseAdapter {

    /** 图片路径集合 */
    private ArrayList<String> picPathList;

    private Context context = null;

    @Override
    public int getCount() {
        return picPathList.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so paths removed by the delete button
     * also disappear from the caller's list.
     */
    public ImgeAdapter(Context context, ArrayList<String> picPathList) {
        this.picPathList = picPathList;
        this.context = context;

    }

    @Override
    public Object getItem(final int positon) {
        return picPathList.get(positon);
    }

    @Override
    public long getItemId(final int positon) {
        return positon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String imgPath = picPathList.get(position);

        ViewHolder holder;
        // Only a freshly inflated row gets a new holder; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {
            // 通过LayoutInflater实例化布局
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.sendmsg_photo, null);
            holder = new ViewHolder();
            // 实例化布局上的ImageView控件
            holder.photoimg = (ImageView) convertView.findViewById(R.id.photo);
            holder.delete = (ImageView) convertView.findViewById(R.id.delete);
            // 将布局保存到缓存对象
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {

            // Decodes the whole file at full size. An undecodable file gives null and clears the
            // image, while an OutOfMemoryError is only logged and the view keeps whatever it
            // showed before.
            holder.photoimg.setImageBitmap(BitmapFactory.decodeFile(imgPath));

        } catch (OutOfMemoryError e) {
            Log.v(e.toString());
        }
        // Final copy so the click listener can measure this row's thumbnail at tap time.
        final ImageView imageview = holder.photoimg;
        holder.photoimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<String> fileUrlList =
                        new ArrayList<String>();
                for (int i = 0; i < picPathList.size(); i++) {
                    String imageUrl =
                            ImageDownloader.Scheme.FILE.wrap(picPathList.get(i)
                                    .toString());
                    fileUrlList.add(imageUrl);
                }

                Intent intent =
                        new Intent(context, ImageBrowsingDetailActivity.class);

                intent.putExtra("images", fileUrlList);
                intent.putExtra("position", position);

                // The screen coordinates and pixel size of the tapped thumbnail are sent as extras
                // next to the image list.
                int[] location = new int[2];
                imageview.getLocationOnScreen(location);
                intent.putExtra("locationX",
                        location[0]);
                intent.putExtra("locationY",
                        location[1]);
                intent.putExtra("width",
                        imageview.getWidth());
                intent.putExtra("height",
                        imageview.getHeight());

                context.startActivity(intent);

            }
        });
        // The delete button is made visible again on every bind, whatever state a recycled row was
        // in.
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // position is the one captured when this row was bound. notifyDataSetChanged
                // rebinds all rows, so the rows after the removed one pick up their shifted
                // positions.
                PictureUtils.deleteTempFile(imgPath);
                picPathList.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /** 缓存对象 */
    final class ViewHolder {
        ImageView photoimg;
        ImageView delete;
    }

}
