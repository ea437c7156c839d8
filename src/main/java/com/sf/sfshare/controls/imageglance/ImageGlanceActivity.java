/*
 * Full-screen image viewer that takes a "dataList" of image URLs and a starting "position" from
 * its intent, shows them in a PicGallery through a GalleryAdapter, and keeps a PageControlView in
 * step with the selected item. A platform GestureDetector attached to the gallery turns a double
 * tap into a zoom toggle on the selected image and a confirmed single tap into closing the screen.
 */
package com.sf.sfshare.controls.imageglance;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.sf.sfshare.R;

import java.util.ArrayList;

public class ImageGlanceActivity extends Activity {
    private PicGallery                           gallery;

    private GalleryAdapter mAdapter;

    private PageControlView  pageControl;
    private static ProgressBar proBarWaiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_glance);
        pageControl = (PageControlView)findViewById(R.id.pageControl);
        gallery = (PicGallery)findViewById(R.id.pic_gallery);
        proBarWaiting = (ProgressBar)findViewById(R.id.proBarWaiting);
        // A missing position falls back to the first image; a missing list closes the activity
        // before any view is set up.
        int position = getIntent().getIntExtra("position", 0);
        ArrayList<String> data = getIntent().getStringArrayListExtra("dataList");
        if (data == null) {
            finish();
            return;
        }
        initView(data,position);
    }

    private void initView(ArrayList<String> dataList,int index){
        gallery.setVerticalFadingEdgeEnabled(false);
        gallery.setHorizontalFadingEdgeEnabled(false);
        gallery.setDetector(new GestureDetector(this, new MySimpleGesture()));
        // Screen size is read from the default display and stored on the gallery before the
        // adapter is attached.
        gallery.screenWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        gallery.screenHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        mAdapter = new GalleryAdapter(this, dataList,this,proBarWaiting);
        gallery.setAdapter(mAdapter);
        // Called after setAdapter because bindScrollViewGroup reads the gallery's item count;
        // binding earlier would record zero items.
        pageControl.bindScrollViewGroup(gallery);
        gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Redraws the indicator from the new position each time the gallery selects an
                // item.
                pageControl.generatePageControl(arg2);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        gallery.setIndex(index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            View view = gallery.getSelectedView();
            // Acts only when the selected view is an ItemImageView; any other view is left alone,
            // but the tap is still consumed.
            if (view instanceof ItemImageView) {
                ItemImageView imageView = (ItemImageView)view;
                // Toggles zoom: an image zoomed beyond its minimum goes back to it, otherwise it
                // jumps to the maximum.
                if (imageView.getScale() > imageView.getMiniZoom())
                    imageView.zoomTo(imageView.getMiniZoom());
                else
                    imageView.zoomTo(imageView.getMaxZoom());
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            finish();
            return true;
        }
    }
}
