package com.sf.sfshare.controls.imagebrowsing.photoview.gestures;

import android.view.MotionEvent;

/**
 * Touch gesture recogniser that turns raw MotionEvents into drag, fling and scale callbacks on the
 * bound OnGestureListener. This is not android.view.GestureDetector, which ImageGlanceActivity
 * uses.
 */
public interface GestureDetector {

   /**
    * Routes all MotionEvent instances received in a View through the GestureDetector
    * @param ev
    * @return {@code true} if registered to listen, and {@code false} if ignoring.
    */
   public abstract boolean onTouchEvent(MotionEvent ev);

   /**
    * Returns {@code true} if the current gesture is a scale event.
    * @return {@code true} if the current gesture is a scale event.<br>
    * {@code false} is returned if the object has no current touch event.<br>
    * {@code false} is returned in all other cases.
    */
   public abstract boolean isScaling();

   /**
    * Binds the touch listener.
    * @param touchListener
    * @see {@link OnGestureListener} In this declaration the declared
    * implementations are:<BR>
    * <ul>
    * <li>{@link OnGestureListener#onDrag(float, float)}</li>
    * <li>{@link OnGestureListener#onFling(float, float, float, float)}</li>
    * <li>{@link OnGestureListener#onScale(float, float, float)}</li>
    * </ul>
    */
   public void setOnGestureListener(OnGestureListener touchListener);
}
