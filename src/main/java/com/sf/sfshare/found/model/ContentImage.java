/*
 * Inflates the content_image_item layout into this LinearLayout and fills its album_image view
 * from a URL that AsyncImageLoader loads in the background. Both constructors inflate the layout,
 * so createView can run any time after construction.
 */
package com.sf.sfshare.found.model;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;

public class ContentImage extends LinearLayout
{

    private View view;
    public ContentImage(Context context)
    {
        super(context);
        initcontext(context);
    }

    public ContentImage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initcontext(context);
    }

    public void initcontext(Context context)
    {
        // Inflating with this view as root attaches the children and returns this view, so later
        // findViewById calls search the inflated children.
        view = LayoutInflater.from(context).inflate(R.layout.content_image_item, this);
    }

    public void createView(String image_url)
    {

        ImageView image = (ImageView)view.findViewById(R.id.album_image);
        loadUserHeadIcon(image_url, image);
    }

    public void loadUserHeadIcon(String usr_img, ImageView imageview) {
		final ImageView imageview1 = imageview;
		AsyncImageLoader imageLoader = new AsyncImageLoader();
		imageLoader.loadDrawable(usr_img, imageview,new AsyncImageLoader.ImageCallBack() {

			public void imageLoaded(String imageUrl, Drawable imageDrawable,
					ImageView imgView) {
				if (imageDrawable != null && imgView != null) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) imageDrawable;
					// On success the captured imageview1, not the callback's imgView, gets a
					// rounded-corner copy of the bitmap as its background. The drawable is cast to
					// BitmapDrawable to reach its bitmap; with no drawable or view, avatar1 is set
					// as the image instead.
					imageview1.setBackgroundDrawable(new BitmapDrawable(PictureUtils.getRoundedCornerBitmap(bitmapDrawable.getBitmap())));
				} else {
					imageview1.setImageResource(R.drawable.avatar1);
				}
			}
		});
	}
    
    
}
