/*
 * Small working replacement for the SlidingMenu library's view: a FrameLayout that holds the menu
 * behind and the activity's content above. Showing the menu slides the content to the right, leaving
 * the behind offset of it on screen; the menu fades in by the fade degree. The content is dragged open
 * from the left edge (TOUCHMODE_MARGIN) or not at all (TOUCHMODE_NONE); an open menu is dragged or
 * tapped shut on the content's visible strip. The opened/closed listeners are called when it settles.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0, TOUCHMODE_NONE = 2;
    public static final int SLIDING_CONTENT = 1;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind, above;
    private int touchModeAbove = TOUCHMODE_MARGIN, behindOffset;
    private float fadeDegree;
    private boolean menuShowing, dragging, mayDrag;
    private float downX, downY, startOffset;
    private final int touchSlop, edgeMargin;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;

    public SlidingMenu(Activity context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(INVISIBLE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeMargin = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    public void setMode(int mode) {
        // LEFT is the only mode: the menu lies on the left.
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /** Moves the activity's content into this view and puts this view in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(child);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        settle(true);
    }

    public void showContent() {
        settle(false);
    }

    private int openOffset() {
        return Math.max(0, (getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels) - behindOffset);
    }

    private void moveTo(float offset) {
        above.setTranslationX(offset);
        float open = openOffset() == 0 ? (offset > 0 ? 1 : 0) : offset / openOffset();
        behind.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        behind.setAlpha(1 - fadeDegree * (1 - open));
    }

    private void settle(boolean open) {
        boolean changed = open != menuShowing;
        menuShowing = open;
        moveTo(open ? openOffset() : 0);
        if (changed && open && openedListener != null) openedListener.onOpened();
        if (changed && !open && closedListener != null) closedListener.onClosed();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        moveTo(menuShowing ? openOffset() : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            startOffset = above.getTranslationX();
            dragging = false;
            // an open menu is closed from the content's visible strip; a closed one opened from the edge
            mayDrag = menuShowing ? downX >= startOffset : touchModeAbove == TOUCHMODE_MARGIN && downX <= edgeMargin;
            return menuShowing && mayDrag;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - downX;
            if (mayDrag && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                dragging = true;
                return true;
            }
            return false;
        default:
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mayDrag) return false;
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - downX;
            if (!dragging && Math.abs(dx) > touchSlop) dragging = true;
            if (dragging) moveTo(Math.max(0, Math.min(openOffset(), startOffset + dx)));
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) settle(above.getTranslationX() > openOffset() / 2f);
            else if (menuShowing) showContent();
            dragging = mayDrag = false;
            return true;
        default:
            return true;
        }
    }
}
