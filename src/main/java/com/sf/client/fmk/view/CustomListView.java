/*
 * Pull state flows through onTouchEvent, which moves it among DONE, PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH by finger distance and shifts the header's top padding, while
 * changeHeaderViewByState applies each state's text and padding. onScroll records the first
 * visible position, which gates when a pull may start, and whether the end shows; both scroll
 * callbacks feed onLoad. onLoad does nothing while refreshing, and pull moves are ignored while
 * loading. Scroll events are then passed on to the listener given to setOnScrollListener.
 */
package com.sf.client.fmk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header and a "load more" footer. Pulling the header past its
 * height and releasing calls OnRefreshListener.onRefresh(); callers end it with onRefreshComplete().
 * Reaching the end of the list by scrolling (or tapping the footer) calls OnLoadListener.onLoad()
 * once; no further load starts until onLoadComplete().
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Header states; DONE is the start state and keeps the header hidden.
	 */
	public static final int RELEASE_TO_REFRESH = 0;
	public static final int PULL_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int DONE = 3;
	/** Finger distance / header padding ratio. */
	private static final int RATIO = 3;

	private LinearLayout headView;
	private TextView headTextView;
	/**
	 * Measured once in init; the hidden header is pushed up by exactly this amount.
	 */
	private int headContentHeight;
	private TextView loadView;

	private int state = DONE;
	/**
	 * True once startY has been recorded for the current gesture; cleared on up or cancel.
	 */
	private boolean isRecored;
	private int startY;
	/**
	 * Only when this is 0, with the header row at the top, is a pull start recorded.
	 */
	private int firstItemIndex;
	private boolean isLoading;
	/**
	 * Set in onScroll when real rows exist and the last position, footer included, is on screen.
	 */
	private boolean isLastVisible;
	private int scrollState = SCROLL_STATE_IDLE;
	private boolean needCalcuH;

	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;
	/**
	 * Gets scroll events after this view's own handling, since the list's own listener slot is
	 * held by this view.
	 */
	private OnScrollListener outScrollListener;

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
		headView = new LinearLayout(context);
		headTextView = new TextView(context);
		headTextView.setGravity(Gravity.CENTER);
		headTextView.setTextColor(Color.DKGRAY);
		headTextView.setPadding(0, pad, 0, pad);
		headTextView.setText("下拉刷新");
		headView.addView(headTextView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// measure(0, 0) is UNSPECIFIED both ways, giving the header's natural height before it is
		// attached.
		headView.measure(0, 0);
		headContentHeight = headView.getMeasuredHeight();
		// A negative top padding equal to its height hides the header above the list; pulling
		// lowers this padding.
		headView.setPadding(0, -headContentHeight, 0, 0);
		addHeaderView(headView, null, false);

		loadView = new TextView(context);
		loadView.setGravity(Gravity.CENTER);
		loadView.setTextColor(Color.DKGRAY);
		loadView.setPadding(0, pad, 0, pad);
		loadView.setText("加载更多");
		// The footer stays GONE until setonLoadListener shows it, and onLoad does nothing while it
		// is not VISIBLE.
		loadView.setVisibility(View.GONE);
		loadView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoad();
			}
		});
		addFooterView(loadView, null, false);
		// super is needed because this class's setOnScrollListener only stores the outer listener.
		super.setOnScrollListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (needCalcuH) {
			// Shows every row, for a list placed inside a ScrollView.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		outScrollListener = l;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
		// Header and footer count in totalItemCount, so rows exist only when the total is larger:
		// one header, one footer and 10 rows give 12, and first 3 plus 9 visible reaches 12.
		isLastVisible = totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount;
		// A load starts as soon as the end comes into view while the list is still moving by touch
		// or fling.
		if (isLastVisible && scrollState != SCROLL_STATE_IDLE) {
			onLoad();
		}
		if (outScrollListener != null) {
			outScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// Also covers the list coming to rest with the end in view, such as after a fling.
		if (scrollState == SCROLL_STATE_IDLE && isLastVisible) {
			onLoad();
		}
		if (outScrollListener != null) {
			outScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/** Starts one load-more when a listener is set, the list has rows, the footer shows and nothing is loading. */
	private void onLoad() {
		if (loadListener == null || isLoading || state == REFRESHING
				|| loadView.getVisibility() != View.VISIBLE
				|| getCount() <= getHeaderViewsCount() + getFooterViewsCount()) {
			return;
		}
		// Later calls from scroll events return early until onLoadComplete clears this, so one
		// end-of-list visit starts one load.
		isLoading = true;
		loadView.setText("正在加载...");
		loadListener.onLoad();
	}

	public void onLoadComplete() {
		isLoading = false;
		loadView.setText("加载更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a refresh listener no pull is tracked; either way super still gets the event, so
		// scrolling keeps working.
		if (refreshListener != null) {
			int tempY = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A down event away from the top records nothing, so MOVE can record the start
				// later once the list reaches the top.
				if (firstItemIndex == 0 && !isRecored) {
					isRecored = true;
					startY = tempY;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isRecored && firstItemIndex == 0) {
					isRecored = true;
					startY = tempY;
				}
				if (state != REFRESHING && isRecored && !isLoading) {
					// Dividing by RATIO makes the header move at a third of the finger speed: a
					// 300 px drag gives dy = 100.
					int dy = (tempY - startY) / RATIO;
					if (state == RELEASE_TO_REFRESH) {
						// Keeps the list pinned at the top while the header is being pulled.
						setSelection(0);
						// Moving back above the threshold returns to PULL_TO_REFRESH; moving back
						// to or above the start point cancels to DONE.
						if (dy < headContentHeight && dy > 0) {
							state = PULL_TO_REFRESH;
							changeHeaderViewByState();
						} else if (dy <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (state == PULL_TO_REFRESH) {
						setSelection(0);
						// With a 60 px header, dy reaches 60 after a 180 px drag, which arms the
						// release.
						if (dy >= headContentHeight) {
							state = RELEASE_TO_REFRESH;
							changeHeaderViewByState();
						} else if (dy <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (state == DONE && dy > 0) {
						state = PULL_TO_REFRESH;
						changeHeaderViewByState();
					}
					if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
						// Padding dy minus height shows dy pixels of header: 0 keeps it hidden,
						// the full height shows it all, more adds space above it.
						headView.setPadding(0, dy - headContentHeight, 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Cancel counts as release: before the threshold the header hides again; past it,
				// the header stays fully shown and onRefresh runs once.
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
				} else if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState();
					refreshListener.onRefresh();
				}
				// Lets the next gesture record a new start point.
				isRecored = false;
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/** Shows the header for the current state: hidden when DONE, fully shown while REFRESHING. */
	public void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			headTextView.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			headTextView.setText("下拉刷新");
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			headTextView.setText("正在刷新...");
			break;
		default:
			// DONE and any other value, such as one passed to setState, hide the header.
			headView.setPadding(0, -headContentHeight, 0, 0);
			headTextView.setText("下拉刷新");
			break;
		}
	}

	public void onRefreshComplete() {
		// Call this after onRefresh's work ends; until then state stays REFRESHING, which blocks
		// new pulls and loads.
		state = DONE;
		changeHeaderViewByState();
	}

	public void setState(int state) {
		// Only the field changes; the header is updated when changeHeaderViewByState is called or
		// a touch changes state.
		this.state = state;
	}

	public void setLoadViewVisibility(int visibility) {
		// Any visibility other than VISIBLE also keeps onLoad from starting.
		loadView.setVisibility(visibility);
	}

	public void setNeedCalcuH(boolean needCalcuH) {
		// requestLayout makes the new measuring mode apply on the next layout pass.
		this.needCalcuH = needCalcuH;
		requestLayout();
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setonLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
		// Showing the footer is needed, because onLoad does nothing while it is hidden.
		loadView.setVisibility(View.VISIBLE);
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadListener {
		public void onLoad();
	}
}
