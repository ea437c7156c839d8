package com.sf.sfshare.controls.imagebrowsing.photoview.gestures;

/**
 * @note Listener used to dispatch drag, scale and fling(zoom) events.
 */
public interface OnGestureListener {

	/**
	 * this method is called on a drag event.<br>
	 * @param dx
	 * @param dy
	 */
	public void onDrag(float dx, float dy);

	/**
	 * Callback when the user swipes their finger quickly across the screen.
	 * @param startX The x coordinate where the fling started.
	 * @param startY The y coordinate where the fling started.
	 * @param velocityX {@link Float} The velocity of this fling measured in pixels per second along the x axis.
	 * @param velocityY {@link Float} The velocity of this fling measured in pixels per second along the y axis.
	 */
	public void onFling(float startX, float startY, float velocityX, float velocityY);

	/**
	 * this method is called on a scale event.<br>
	 * @param scaleFactor
	 * @param focusX
	 * @param focusY
	 */
	public void onScale(float scaleFactor, float focusX, float focusY);
}
