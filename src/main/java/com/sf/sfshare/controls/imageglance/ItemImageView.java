/*
 * mBaseMatrix fits the drawable to the view, mSuppMatrix holds zoom and pan, and every change
 * rebuilds the drawn matrix through applyMatrix. applyMatrix also keeps the picture centred or
 * edge to edge. Fitting runs again when a drawable is set or the layout changes, and this drops
 * any zoom.
 */
package com.sf.sfshare.controls.imageglance;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One picture of the image glance gallery: fitted to the view, zoomable from getMiniZoom() to
 * getMaxZoom() around the view's centre, and movable while zoomed (postTranslate).
 */
public class ItemImageView extends ImageView {

	private static final float MINI_ZOOM = 1f;
	private static final float MAX_ZOOM = 3f;

	private Matrix mBaseMatrix;
	private Matrix mSuppMatrix;
	private final float[] mValues = new float[9];

	public ItemImageView(Context context) {
		this(context, null);
	}

	public ItemImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBaseMatrix = new Matrix();
		mSuppMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			fitImage();
		}
	}

	private void fitImage() {
		Drawable d = getDrawable();
		// The null check on mBaseMatrix matters because ImageView's constructor can call
		// setImageDrawable before this class's constructor has created the matrices.
		if (mBaseMatrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		mSuppMatrix.reset();
		applyMatrix();
	}

	/**
	 * Gives the zoom relative to the fitted size, read from the X scale because zoom scales both
	 * axes equally; 1 means fitted.
	 */
	public float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	public float getMiniZoom() {
		return MINI_ZOOM;
	}

	public float getMaxZoom() {
		return MAX_ZOOM;
	}

	public void zoomTo(float scale) {
		// At 2x, zoomTo(5) clamps to 3, so a factor of 1.5 is applied about the view's centre.
		scale = Math.max(MINI_ZOOM, Math.min(MAX_ZOOM, scale));
		float factor = scale / getScale();
		mSuppMatrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
		applyMatrix();
	}

	/** Moves the zoomed picture, never leaving a gap at an edge. */
	public void postTranslate(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	private void applyMatrix() {
		Matrix draw = new Matrix(mBaseMatrix);
		draw.postConcat(mSuppMatrix);
		Drawable d = getDrawable();
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			draw.mapRect(rect);
			// Each axis follows the same rule: a picture smaller than the view is centred, and a
			// larger one shifts only when an edge has pulled inside. A picture 900 wide at left 20
			// in a 600 wide view gets dx -20.
			float dx = rect.width() <= getWidth() ? (getWidth() - rect.width()) / 2 - rect.left
					: rect.left > 0 ? -rect.left : rect.right < getWidth() ? getWidth() - rect.right : 0;
			float dy = rect.height() <= getHeight() ? (getHeight() - rect.height()) / 2 - rect.top
					: rect.top > 0 ? -rect.top : rect.bottom < getHeight() ? getHeight() - rect.bottom : 0;
			// The correction is stored in mSuppMatrix, so the next zoom or drag starts from the
			// clamped place.
			mSuppMatrix.postTranslate(dx, dy);
			draw.set(mBaseMatrix);
			draw.postConcat(mSuppMatrix);
		}
		setImageMatrix(draw);
	}
}
