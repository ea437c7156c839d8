/*
 * Page indicator that shows up to six dots for the group of six items holding the current one,
 * marking the current item, plus left and right arrows when earlier or later groups exist. The
 * item count comes from bindScrollViewGroup, so nothing is drawn until it has been called with a
 * gallery of more than one item.
 */
package com.sf.sfshare.controls.imageglance;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sf.sfshare.R;

public class PageControlView extends LinearLayout {
    private Context context;
    private int     count;
    public void bindScrollViewGroup(PicGallery myPicGallery) {
        count = myPicGallery.getCount();
        generatePageControl(myPicGallery.getSelectedItemPosition());
    }
    public PageControlView(Context context) {
        super(context);
        init(context);
    }
    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    private void init(Context context) {
        this.context = context;
    }

    public void generatePageControl(int currentIndex) {
        // Clears the previous row so each call rebuilds it instead of appending.
        removeAllViews();
        int pageNum = 6;
        int pageNo = currentIndex + 1;
        int pageSum = count;
        if (pageSum > 1) {
            // Finds the start of the current group: index 6 gives pageNo 7 and start 6, while
            // index 5 gives pageNo 6, which divides evenly, so start 0.
            int currentNum = pageNo % pageNum == 0 ? pageNo / pageNum - 1 : pageNo / pageNum;
            currentNum *= pageNum;
            // An index of -1 gives pageNo 0 and start -6, clamped here to 0.
            if (currentNum < 0) {
                currentNum = 0;
            }
            if (pageNo > pageNum) {
                ImageView iv_left = new ImageView(context);
                iv_left.setImageResource(R.drawable.left);
                addView(iv_left);
            }
            for (int i = 0; i < pageNum; i++) {
                // Stops at the last item, so a final group may have fewer than six dots.
                if (currentNum + i + 1 > pageSum || pageSum < 2) {
                    break;
                }
                ImageView imageView = new ImageView(context);
                if (currentNum + i + 1 == pageNo) {
                    imageView.setImageResource(R.drawable.dot_checked);
                } else {
                    imageView.setImageResource(R.drawable.dot_unchecked);
                }
                addView(imageView);
            }
            // For example, 13 items with group start 6 still get a right arrow, since item 13 lies
            // past this group.
            if (pageSum > currentNum + pageNum) {
                ImageView iv_right = new ImageView(context);
                iv_right.setImageResource(R.drawable.right);
                addView(iv_right);
            }
        }
    }

}
