/*
 * Keeps three matrices: mBaseMatrix fits the drawable into the view, mSuppMatrix holds the user's
 * zoom and pan, and mDrawMatrix is their product applied to the ImageView. Touches feed a scale
 * detector for pinch and a gesture detector for taps, and a one-finger move pans while zoomed.
 * Every change ends in applyMatrix, which clamps the pan. The constructor's update returns early
 * while the view has no size; the global-layout listener retries until an update succeeds.
 */
package com.sf.sfshare.controls.imagebrowsing.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: the image is fitted to the view, pinch or double tap zooms it (1x to
 * 3x), a finger drags the zoomed image, and a single tap is reported to OnPhotoTapListener with the
 * tap's position as fractions of the image's width and height.
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private OnPhotoTapListener mPhotoTapListener;
	/**
	 * Holds the last pointer position, which turns each MOVE into a drag delta.
	 */
	private float mLastX, mLastY;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mPhotoTapListener != null) {
					RectF rect = getDisplayRect();
					// Gives the tap as a fraction of the displayed image: for an image drawn from
					// x 100 to 500, a tap at 300 gives 0.5. Outside the image the value falls
					// below 0 or above 1, and with no drawable or a zero-size rect both fractions
					// are 0.
					float x = rect == null || rect.width() == 0 ? 0 : (e.getX() - rect.left) / rect.width();
					float y = rect == null || rect.height() == 0 ? 0 : (e.getY() - rect.top) / rect.height();
					mPhotoTapListener.onPhotoTap(mImageView, x, y);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A double tap toggles the zoom: below 2x it goes to 2x, otherwise back to 1x,
				// centred on the tap.
				float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				zoomBy(target / getScale(), e.getX(), e.getY());
				return true;
			}
		});
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/** Fits the current drawable to the view again and drops any zoom; call after the image changed. */
	public void update() {
		Drawable d = mImageView.getDrawable();
		int w = mImageView.getWidth(), h = mImageView.getHeight();
		// Returns early until the view is laid out and the drawable has a positive size, leaving
		// the scale type unchanged so onGlobalLayout tries again.
		if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		// CENTER scales uniformly to fit and centres the image; a 1000x500 image in a 500x500 view
		// is scaled by 0.5 and sits 125 px from the top.
		mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		// Resetting the matrix drops any zoom and pan.
		mSuppMatrix.reset();
		applyMatrix();
	}

	@Override
	public void onGlobalLayout() {
		// update switches the scale type to MATRIX on success, so this stops calling it after the
		// first fit; a later image change needs an explicit update.
		if (mImageView.getScaleType() != ImageView.ScaleType.MATRIX) {
			update();
		}
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// Reads only the X scale, because zoomBy always scales both axes equally; the value is the
		// zoom relative to the fitted size.
		return mValues[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.mapRect(rect);
		return rect;
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float scale = getScale();
		// The result is clamped through the target scale: at 2.5x, a pinch factor of 1.5 would
		// give 3.75, so the target becomes 3 and postScale applies 1.2 about the focus point.
		float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
		mSuppMatrix.postScale(target / scale, target / scale, focusX, focusY);
		applyMatrix();
	}

	/** Keeps the image over the view: centred when smaller, no gap at an edge when larger. */
	private void applyMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		RectF rect = getDisplayRect();
		if (rect != null) {
			int w = mImageView.getWidth(), h = mImageView.getHeight();
			// In a 500 wide view, an image drawn 800 wide from left 50 is wider than the view and
			// its left edge is inside, so dx = -50 moves it flush left. An image 300 wide is
			// centred with its left edge at 100.
			float dx = rect.width() <= w ? (w - rect.width()) / 2 - rect.left
					: rect.left > 0 ? -rect.left : rect.right < w ? w - rect.right : 0;
			float dy = rect.height() <= h ? (h - rect.height()) / 2 - rect.top
					: rect.top > 0 ? -rect.top : rect.bottom < h ? h - rect.bottom : 0;
			// The correction goes into mSuppMatrix, so later zooms and drags start from the
			// clamped position; the draw matrix is then rebuilt from it.
			mSuppMatrix.postTranslate(dx, dy);
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
		}
		mImageView.setImageMatrix(mDrawMatrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Read after the detectors have run, so a zoom made by this event already counts.
		boolean zoomed = getScale() > MIN_SCALE;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a one-finger drag outside a pinch moves the image.
			if (zoomed && !mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
				mSuppMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				applyMatrix();
			}
			// The position is updated on every move, even when not panning, so a drag that follows
			// a pinch does not jump.
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		}
		// While zoomed the image keeps the drag; otherwise a pager around it may turn the page.
		if (v.getParent() != null) {
			// Two fingers also keep the events here, so a pinch that starts at 1x is not taken by
			// the parent.
			v.getParent().requestDisallowInterceptTouchEvent(zoomed || event.getPointerCount() > 1);
		}
		// Always consuming the event keeps the rest of the gesture, including UP, coming to this
		// listener.
		return true;
	}

	public interface OnPhotoTapListener {
		public void onPhotoTap(View view, float x, float y);
	}
}
