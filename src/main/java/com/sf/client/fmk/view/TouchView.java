/*
 * An image view the user can drag with one finger and pinch to resize, done by changing its layout
 * bounds directly. onTouchEvent keeps a mode across events. A down starts a drag unless it lands
 * near the screen centre, which finishes the activity instead. A second finger switches to
 * zooming. On release the view snaps back inside the screenW by screenH area and grows to at least
 * 200 pixels per side, and a large jump is animated. The area comes from the constructor or from
 * setScreenWH.
 */
package com.sf.client.fmk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;

public class TouchView extends ImageView {
	private int mode = 0;// 初始状态
	static final int NONE = 0;
	// 拖动
	static final int DRAG = 1;
	// 缩放
	static final int ZOOM = 2;
	/**
	 * start_x and start_y hold the touch point's offset from the view's left and top at the down
	 * event. stop_x and stop_y hold the last raw screen point.
	 */
	private int start_x, start_y, stop_x, stop_y;
	// 缩小、放大
	static final int BIGGER = 3;
	static final int SMALLER = 4;
	/**
	 * Each zoom step moves every edge in or out by 4% of the current size. For example, a view 500
	 * wide grows by 20 on each side to 540.
	 */
	private float scale = 0.04f;// 缩放比例
	// 两个手指的开始距离
	private float beforeLenght;
	// 两个手指的结束距离
	private float afterLenght;
	private int screenW, screenH;
	private TranslateAnimation mTrans;

	public TouchView(Context context, int w, int h) {
		super(context);
		this.setPadding(0, 0, 0, 0);
		screenW = w;
		screenH = h;
	}

	// 触碰两点间距离
	private float spacing(MotionEvent event) {
		// Needs at least two pointers. Indices 0 and 1 are the first two fingers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int disX, disY, X1, X2, Y1, Y2;
		// Masking strips the pointer index, so secondary finger events match ACTION_POINTER_DOWN
		// and ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 主点按下
		case MotionEvent.ACTION_DOWN:
			if (!checkNeedBack(event)) {
				mode = DRAG;
				stop_x = (int) event.getRawX();
				stop_y = (int) event.getRawY();

				start_x = stop_x - TouchView.this.getLeft();
				start_y = stop_y - TouchView.this.getTop();
				if (event.getPointerCount() == 2)
					beforeLenght = spacing(event);
			}
			break;
		// 副点按下
		case MotionEvent.ACTION_POINTER_DOWN:
			// Fingers closer than 10 pixels apart do not start zooming, so the mode stays DRAG.
			if (spacing(event) > 10f) {
				mode = ZOOM;
				beforeLenght = spacing(event);
			}
			break;
		case MotionEvent.ACTION_UP:// 抬起
			disX = 0;
			disY = 0;
			// A view shorter than the area is kept fully inside it: it is pulled down if its top
			// is above 0, or up if its bottom reaches screenH. disY records the signed jump for
			// the animation.
			if (TouchView.this.getHeight() < screenH) {
				if (TouchView.this.getTop() < 0) {
					disY = TouchView.this.getTop();
					TouchView.this.layout(TouchView.this.getLeft(), 0, TouchView.this.getRight(), 0 + TouchView.this.getHeight());
				} else if (TouchView.this.getBottom() >= screenH) {
					// For example, height 300, screenH 800 and top 600 give disY = 300 - 800 + 600
					// = 100 and a new top of 500.
					disY = TouchView.this.getHeight() - screenH + TouchView.this.getTop();
					TouchView.this.layout(TouchView.this.getLeft(), screenH - TouchView.this.getHeight(), TouchView.this.getRight(), screenH);
				}
			} else {
				// A view taller than the area must cover it, so a gap at the top (Y1 > 0) or at
				// the bottom (Y2 < 0) is closed. For example, height 1000, screenH 800 and top
				// -300 give Y2 = -100 and a new top of -200.
				Y1 = TouchView.this.getTop();
				Y2 = TouchView.this.getHeight() - screenH + TouchView.this.getTop();
				if (Y1 > 0) {
					disY = Y1;
					TouchView.this.layout(TouchView.this.getLeft(), 0, TouchView.this.getRight(), 0 + TouchView.this.getHeight());
				} else if (Y2 < 0) {
					disY = Y2;
					TouchView.this.layout(TouchView.this.getLeft(), screenH - TouchView.this.getHeight(), TouchView.this.getRight(), screenH);
				}
			}

			// The same rule applied horizontally, using width, screenW and disX.
			if (TouchView.this.getWidth() < screenW) {
				if (TouchView.this.getLeft() < 0) {
					disX = TouchView.this.getLeft();
					TouchView.this.layout(0, TouchView.this.getTop(), 0 + TouchView.this.getWidth(), TouchView.this.getBottom());
				} else if (TouchView.this.getRight() > screenW) {
					disX = TouchView.this.getWidth() - screenW + TouchView.this.getLeft();
					TouchView.this.layout(screenW - TouchView.this.getWidth(), TouchView.this.getTop(), screenW, TouchView.this.getBottom());
				}
			} else {
				X1 = TouchView.this.getLeft();
				X2 = TouchView.this.getWidth() - screenW + TouchView.this.getLeft();
				if (X1 > 0) {
					disX = X1;
					TouchView.this.layout(0, TouchView.this.getTop(), 0 + TouchView.this.getWidth(), TouchView.this.getBottom());
				} else if (X2 < 0) {
					disX = X2;
					TouchView.this.layout(screenW - TouchView.this.getWidth(), TouchView.this.getTop(), screenW, TouchView.this
							.getBottom());
				}
			}
			// Grows in scale steps until both sides are at least 200 pixels. A view 100 wide gains
			// 4 per side each pass: 108, 116 and so on. This runs after the clamping above, so the
			// grown bounds are not clamped until the next release.
			while ((TouchView.this.getHeight() < 200) || ((TouchView.this.getWidth() < 200))) {
				setScale(scale, BIGGER);
			}

			// Only jumps of at least a third of the area are animated. Translating from the old
			// offset back to 0 makes the view slide from where it was to its new place over 500
			// ms.
			if (Math.abs(disX) >= screenW / 3 || Math.abs(disY) >= screenH / 3) {
				Log.v("txl", "TouchView ... onTouchEvent() actionUP ==> translate");
				mTrans = new TranslateAnimation(disX, 0, disY, 0);
				mTrans.setDuration(500);
				this.startAnimation(mTrans);
			}

			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Moves to the point recorded at the previous event and only then stores the new
				// point, so the view trails the finger by one event.
				setPosition(stop_x - start_x, stop_y - start_y, stop_x + this.getWidth() - start_x, stop_y - start_y + this.getHeight());

				stop_x = (int) event.getRawX();
				stop_y = (int) event.getRawY();
			} else if (mode == ZOOM) {
				if (spacing(event) > 10f) {
					afterLenght = spacing(event);
					float gapLenght = afterLenght - beforeLenght;
					if (gapLenght == 0) {
						break;
					} else if (Math.abs(gapLenght) > 5f) {
						if ((this.getWidth() > 70)) {
							if (gapLenght > 0) {
								setScale(scale, BIGGER);
							} else {
								setScale(scale, SMALLER);
							}
							beforeLenght = afterLenght;
						}
					}
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Grows or shrinks the view around its centre by moving all four edges by ratio times the
	 * current width or height.
	 */
	private void setScale(float ratio, int flag) {
		if (flag == BIGGER) {
			this.setFrame(this.getLeft() - (int) (this.getWidth() * ratio), this.getTop() - (int) (this.getHeight() * ratio), this.getRight()
					+ (int) (this.getWidth() * ratio), this.getBottom() + (int) (this.getHeight() * ratio));
		}
		// 缩小
		else if (flag == SMALLER) {
			this.setFrame(this.getLeft() + (int) (this.getWidth() * ratio), this.getTop() + (int) (this.getHeight() * ratio), this.getRight()
					- (int) (this.getWidth() * ratio), this.getBottom() - (int) (this.getHeight() * ratio));
		}
	}

	private void setPosition(int left, int top, int right, int bottom) {
		TouchView.this.layout(left, top, right, bottom);
	}

	/**
	 * Sets the area that release clamping measures against.
	 */
	public void setScreenWH(int screenW, int screenH) {
		this.screenW = screenW;
		this.screenH = screenH;
	}

	/**
	 * A down inside the 100 by 100 square centred on the screen finishes the host activity. Both
	 * casts require the context to be an Activity.
	 */
	private boolean checkNeedBack(MotionEvent event) {
		int rowX = (int) event.getRawX();
		int rowY = (int) event.getRawY();
		int[] screenCenter = CommUtil.getScreenCenter((Activity) this.getContext());
		Rect rect = new Rect(screenCenter[0] - 50, screenCenter[1] - 50, screenCenter[0] + 50, screenCenter[1] + 50);
		if (rect.contains(rowX, rowY)) {
			((Activity) this.getContext()).finish();
			return true;
		}
		return false;
	}

}
