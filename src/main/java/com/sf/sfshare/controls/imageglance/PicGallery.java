package com.sf.sfshare.controls.imageglance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

/**
 * Gallery of ItemImageViews. Touches also go to the detector set by the screen (taps); while the
 * selected picture is zoomed in, a drag moves the picture instead of the gallery.
 */
public class PicGallery extends Gallery {

	public int screenWidth;
	public int screenHeight;
	private GestureDetector detector;
	private float lastX, lastY;

	public PicGallery(Context context) {
		super(context);
	}

	public PicGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDetector(GestureDetector detector) {
		this.detector = detector;
	}

	public void setIndex(int index) {
		setSelection(index);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (detector != null) {
			detector.onTouchEvent(event);
		}
		float dx = event.getX() - lastX, dy = event.getY() - lastY;
		lastX = event.getX();
		lastY = event.getY();
		View view = getSelectedView();
		if (view instanceof ItemImageView) {
			ItemImageView imageView = (ItemImageView) view;
			if (imageView.getScale() > imageView.getMiniZoom()) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					imageView.postTranslate(dx, dy);
				}
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
