/*
 * Shows the images in the static infoImgs list, which must be set before this activity starts, as
 * ViewPager pages with captions. onCreate inflates one page per image, starts an asynchronous load
 * for each and hands the pages to ShowImageAdapter. Loaded bitmaps are kept in bmpSource by
 * position. The page listener keeps the title as current/total, and onDestroy recycles the kept
 * bitmaps.
 */
package com.sf.sfshare.found.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.controls.imageglance.ItemImageView;
import com.sf.sfshare.found.adapter.ShowImageAdapter;
import com.sf.sfshare.found.bean.InfoImgs;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯图片浏览
 *
 */
public class ShowImageActivity extends BaseActivity implements View.OnTouchListener{
    private Context context=null;
    private ViewPager viewpager=null;
    private List<View> imageDataList = new ArrayList<View>();
    public static String[] Imgs;
    public static List<InfoImgs> infoImgs;
    private Bitmap[] bmpSource = null;
    private ShowImageAdapter adapter=null;
    private TextView titileView;
    private ProgressBar progressLoad;
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showinfo_images);
        context = this;
        initTitle();
        super.initBackBtn();
        
        // One slot per image, indexed like infoImgs and filled by the getImage callbacks.
        bmpSource = new Bitmap[infoImgs.size()];
        
        for (int i = 0; i < infoImgs.size(); i++) {
        	View view = LayoutInflater.from(context).inflate(R.layout.showimage_view, null);
            ItemImageView imageView = (ItemImageView) view.findViewById(R.id.imageView);
            // The field is overwritten on every pass, but each page's own bar is passed to
            // getImage, so the callback hides the right one.
            progressLoad = (ProgressBar) view.findViewById(R.id.progressLoad);
            progressLoad.setVisibility(View.VISIBLE);        
            TextView image_content =(TextView) view.findViewById(R.id.image_content);
            image_content.setText(infoImgs.get(i).getImgDetail());
            if (bmpSource[i]==null) {
	           	getImage(infoImgs.get(i).getImgUrl(), i, imageView,progressLoad);
			}else {
				imageView.setImageBitmap(bmpSource[i]);
			}
            imageDataList.add(view);
        }
        
        viewpager=(ViewPager) findViewById(R.id.viewpager);
		adapter = new ShowImageAdapter(context, imageDataList);
		
		viewpager.setAdapter(adapter);
		viewpager.setCurrentItem(0);
		viewpager.setOnPageChangeListener(new PageListener());

	}
	
	private void initTitle() {
		titileView = (TextView) findViewById(R.id.title_tv);
		titileView.setVisibility(View.VISIBLE);
		// The title starts at the first page, for example 1/4 for four images.
		titileView.setText("1"+"/"+infoImgs.size());
	}

	/**
	 * Each image gets its own AsyncImageLoader. When a drawable arrives, its bitmap is shown and
	 * stored at position; otherwise the page gets a fallback background. Either way the spinner is
	 * hidden.
	 */
	private void getImage(String imgurl, final int position, final ImageView imageView,final ProgressBar progressLoad) {
		AsyncImageLoader imageLoader = new AsyncImageLoader();
		imageLoader.loadDrawable(imgurl, imageView, new AsyncImageLoader.ImageCallBack() {
			@Override
			public void imageLoaded(String imageUrl, Drawable imageDrawable, ImageView imageView) {
				if (imageDrawable != null && imageView != null) {
					Bitmap bmp = ((BitmapDrawable) imageDrawable).getBitmap();
					imageView.setImageBitmap(bmp);
					bmpSource[position] = bmp;
					progressLoad.setVisibility(View.GONE);
				}else {
					imageView.setBackgroundResource(R.drawable.found_item_normal);
					progressLoad.setVisibility(View.GONE);
				}
			}
		});
	}

	   public class PageListener implements ViewPager.OnPageChangeListener {

	        @Override
	        public void onPageScrollStateChanged(int arg0) {

	        }

	        @Override
	        public void onPageScrolled(int arg0, float arg1, int arg2) {
	        }

	        @Override
	        public void onPageSelected(int arg0) {
	            viewpager.setCurrentItem(arg0);
	            // arg0 is zero-based, so page index 2 of 5 shows 3/5.
	            titileView.setText(arg0+1+"/"+infoImgs.size());
	        }
	    }
	   
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}

		/**
		 * Recycles each stored bitmap and skips slots whose load failed or never finished; any
		 * exception is printed and ignored.
		 */
		public void clearSource() {
			try {
				if (bmpSource.length > 0) {
					for (int i = 0; i < bmpSource.length; i++) {
						Bitmap bmp = bmpSource[i];
						if (bmp != null)
							bmp.recycle();

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// adapter is non-null only when onCreate ran to the end, and by then bmpSource exists.
			if(adapter!=null)
				clearSource();
		}
}
