/*
 * Builds the left-hand menu from a string array and a parallel array of update counts, where each
 * count belongs to the menu item at the same index. The item at position 5 is drawn as an image
 * loaded from its string, scaled to the menu width. The view holding that image is kept in a
 * static field so changeSelectItem can tint it. Every other item is a text row with a selection
 * background and a badge that shows while its count is above zero. Row 0 is bound but hidden.
 * addContent grows both arrays together so they stay the same length.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.sfshare.R;

public class LeftMenuAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private String[] mDatas;
    private Context mContext;
    /**
     * Starts at 1; changeSelectItem replaces it, and getView gives only the matching text row the
     * selected background.
     */
    private int mSelectItem;

    /**
     * getView reads this at each text row's position, so it must hold at least as many entries as
     * mDatas before those rows are drawn.
     */
    private int[] mUpdateNums;
    private int leftMenuWidth;
    private AsyncImageLoader mImageLoader;
    /**
     * Static, so it is shared by all instances; it holds the last view whose image finished
     * loading for row 5 and is null until then.
     */
    static ImageView imgViewTheme;

    public LeftMenuAdapter(Context context, String[] datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
        mSelectItem = 1;
        mImageLoader = new AsyncImageLoader();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.length;
    }

    @Override
    public Object getItem(int i) {
        return mDatas[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_left_menu_item, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.eventConentMenuView = convertView
                    .findViewById(R.id.eventConentMenuView);// 主题菜单布局
            viewHolder.contentImgView = (ImageView) convertView
                    .findViewById(R.id.content_iv);// 主题Btn
            viewHolder.contentView = convertView.findViewById(R.id.contentLayout);// 普通Btn
            viewHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.iconView);
            viewHolder.titileView = (TextView) convertView
                    .findViewById(R.id.menuItem_tv);
            viewHolder.updateNumView = (TextView) convertView
                    .findViewById(R.id.newChange_tv);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Position 5 uses the image layout and hides the text layout. The else branch reverses
        // both, because a reused view may have been either kind.
        if (position == 5) {
            viewHolder.contentView.setVisibility(View.GONE);
            viewHolder.eventConentMenuView.setVisibility(View.VISIBLE);

            mImageLoader.loadDrawable(mDatas[position],
                    viewHolder.contentImgView, new AsyncImageLoader.ImageCallBack() {
                        @Override
                        public void imageLoaded(String imageUrl,
                                Drawable imageDrawable, ImageView imgView) {
                            if (imageDrawable != null) {
                                imgView.setBackgroundDrawable(imageDrawable);
                                int imgW = imageDrawable.getIntrinsicWidth();
                                int imgH = imageDrawable.getIntrinsicHeight();
                                ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
                                layoutParams.width = leftMenuWidth;
                                // The height keeps the image's aspect ratio at the menu width. For
                                // example, width 300 and a 600x200 image give 300*200/600 = 100;
                                // multiplying by 1.0 first makes the division floating point.
                                layoutParams.height = (int) (1.0*layoutParams.width * imgH / imgW);
                                // Kept so setThemeSelectType can tint this image later; until the
                                // load finishes, selection does not change it.
                                imgViewTheme = imgView;

                                imgView.setLayoutParams(layoutParams);
                            } else {
                                imgView.setBackgroundResource(R.drawable.left_event_bg);
                            }
                        }
                    });
        } else {
            viewHolder.contentView.setVisibility(View.VISIBLE);
            viewHolder.eventConentMenuView.setVisibility(View.GONE);

            if (position == 0) {
                viewHolder.iconView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iconView.setVisibility(View.INVISIBLE);
            }

            viewHolder.titileView.setText(mDatas[position]);

            if (position == mSelectItem) {
                convertView
                        .setBackgroundResource(R.drawable.menu_list_selecter);
            } else {
                convertView.setBackgroundResource(R.drawable.transpColor);
            }

            if (mUpdateNums[position] > 0) {
                viewHolder.updateNumView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.updateNumView.setVisibility(View.GONE);
            }
        }

        // This runs after row 0 is bound as a normal text row, so its data and count still need to
        // be valid even though the row is hidden.
        if (position == 0) {
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    final class ViewHolder {
        View eventConentMenuView, contentView;
        ImageView iconView, contentImgView;
        TextView titileView, updateNumView;
    }

    /**
     * Selected applies a gray MULTIPLY filter to the image's background drawable and unselected
     * clears it. Nothing happens until the image has loaded.
     */
    private void setThemeSelectType(boolean status) {
        if (imgViewTheme != null) {
            Drawable drawable = imgViewTheme.getBackground();
            if (drawable != null) {
                if (status) {//选中
                    drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    imgViewTheme.setBackgroundDrawable(drawable);
                } else {//未选中
                    drawable.clearColorFilter();
                    imgViewTheme.setBackgroundDrawable(drawable);
                }
            }
        }
    }


    public void changeSelectItem(int selectItem) {
        this.mSelectItem = selectItem;
        // Only the image row at position 5 gets the tint; any other selection clears it.
        if (5 == mSelectItem) {
            setThemeSelectType(true);
        } else {
            setThemeSelectType(false);
        }
        notifyDataSetChanged();
    }

    public void setUpdateNums(int[] updateNums) {
        mUpdateNums = updateNums;
        notifyDataSetChanged();
    }

    /**
     * Out-of-range indexes and a null array are ignored. A valid change is redrawn at once.
     */
    public void changeUpdateNum(int index, int num) {
        if (mUpdateNums != null && index >= 0 && index < mUpdateNums.length) {
            mUpdateNums[index] = num;
            notifyDataSetChanged();
        }
    }

    /**
     *
     * @param id
     *            菜单项位置
     * @param num
     *            更新数量
     */
    public void setUpdateNum(int id, int num) {
        // Unlike changeUpdateNum, this does not call notifyDataSetChanged, so the new count
        // appears only on the next redraw.
        if (id >= 0 && id < mUpdateNums.length) {
            mUpdateNums[id] = num;
        }
    }
    public void addContent(String data) {
        if (mDatas == null) {
            mDatas = new String[] { data };
        } else {
            // Copies into an array one slot longer. For example, 3 items become 4, with the new
            // string at index 3.
            String[] tempDatas = new String[mDatas.length + 1];
            System.arraycopy(mDatas, 0, tempDatas, 0, mDatas.length);
            tempDatas[tempDatas.length - 1] = data;
            mDatas = tempDatas;
        }
        // Adds a zero count so mUpdateNums stays the same length as mDatas and the new row shows
        // no badge.
        addUpdateNums(0);
        notifyDataSetChanged();
    }
    private void addUpdateNums(int num) {
        if (mUpdateNums == null) {
            mUpdateNums = new int[]{num};
        } else {
            int[] tempDatas = new int[mUpdateNums.length + 1];
            System.arraycopy(mUpdateNums, 0, tempDatas, 0,
                    mUpdateNums.length);
            tempDatas[tempDatas.length - 1] = num;
            mUpdateNums = tempDatas;
        }
    }
    public int getLeftMenuWidth() {
        return leftMenuWidth;
    }

    /**
     * The image row reads this when its image finishes loading. If it is still 0, the image gets
     * width 0 and height 0.
     */
    public void setLeftMenuWidth(int leftMenuWidth) {
        this.leftMenuWidth = leftMenuWidth;
    }
}
