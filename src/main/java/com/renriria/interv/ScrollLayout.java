/*
 * A horizontal pager ViewGroup. Children sit side by side, each as wide as the view, and the view
 * scrolls between them. A drag moves the content directly. On release, a fling above 600 px/s or
 * else the nearest page picks the target, and snapToPage animates there with a Scroller that
 * computeScroll advances frame by frame. The OnPageChangeListener hears of a change only when the
 * page differs and the screen is on. onMeasure shares currentPage with the touch code to restore
 * the scroll offset.
 */
package com.renriria.interv;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.gardara.AdUtils;

import java.lang.reflect.Method;

final class ScrollLayout extends ViewGroup {
	/**
	 * Velocity is in px per second, because computeCurrentVelocity(1000) is used; slower releases
	 * settle on the nearest page.
	 */
	private static final int SNAP_VELOCITY = 600;
	private static final int TOUCH_STATE_REST = 0;
	private float downX;
	private float downY;
	private int initialPage = 0;
	/**
	 * 0 means at rest; 1 means a drag is in progress and touches are intercepted.
	 */
	private int touchState = 0;
	Context mContext;
	OnPageChangeListener pageListener = null;
	Handler mHandler = new Handler();
	private Runnable scrollRunnable = new AutoScrollTask(this);
	int lastScrollX = 0;
	int currentPage;
	private int snapDuration = 300;
	Scroller scroller;
	/**
	 * Minimum horizontal travel, from ViewConfiguration, before a move counts as a drag.
	 */
	private int touchSlop;
	private VelocityTracker velocityTracker;

	public ScrollLayout(Context context) {
		super(context);
		this.scroller = new Scroller(context);
		this.mContext = context;
		this.currentPage = this.initialPage;
		this.touchSlop = ViewConfiguration.get(getContext())
				.getScaledTouchSlop();
		// Removing first leaves only one pending AutoScrollTask from this view on mHandler.
		this.mHandler.removeCallbacks(this.scrollRunnable);
		this.mHandler.post(this.scrollRunnable);
	}

	/**
	 * An index past the last page wraps to 0, and the clamp keeps it within 0..childCount-1. With
	 * 3 pages, 3 becomes 0 and -1 becomes 0. The duration is twice the pixel distance in ms, e.g.
	 * 300 px takes 600 ms. Already at the target offset, nothing runs and no callback fires.
	 */
	private void snapToPage(int page) {
		int afterPage = 0;
		if (page > getChildCount() - 1) {
			afterPage = 0;
		} else {
			afterPage = page;
		}
		page = Math.max(0, Math.min(afterPage, getChildCount() - 1));
		if (getScrollX() != getWidth() * page) {
			int delta = getWidth() * page - getScrollX();
			this.scroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			this.lastScrollX = getScrollX();
			boolean isScreenOn = true;
			// the page change is only reported while the screen is on
			try {
				// isScreenOn is looked up by reflection and evaluated by AdUtils; if the method is
				// not found the flag stays true.
				Method m = PowerManager.class.getMethod("isScreenOn");
				PowerManager pm = (PowerManager) this.mContext
						.getSystemService("power");
				isScreenOn = AdUtils.isScreenOn(m, pm);
			} catch (NoSuchMethodException e) {
			}
			if (this.pageListener != null && page != this.currentPage
					&& isScreenOn)
				this.pageListener.onPageSelected(page);
			// currentPage changes even when the listener is skipped because the screen is off.
			this.currentPage = page;
			invalidate();
		}
	}

	public final void setOnPageChangeListener(
			OnPageChangeListener onPageChangeListener) {
		this.pageListener = onPageChangeListener;
	}

	/**
	 * Called while drawing; while the Scroller runs, each frame scrolls to its current position
	 * and requests another frame until the animation ends.
	 */
	public final void computeScroll() {
		if (this.scroller.computeScrollOffset()) {
			scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Steals the gesture from the children once horizontal travel exceeds touchSlop, or at once on
	 * a down while a snap is still animating. Only X distance counts, so vertical moves never
	 * start a drag.
	 */
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if ((action == MotionEvent.ACTION_MOVE) && (this.touchState != 0)) {
			return true;
		}
		float y;
		float x = ev.getX();

		y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			this.downX = x;
			this.downY = y;
			boolean flag = this.scroller.isFinished();
			this.touchState = 0;
			if (!flag) {
				this.touchState = 1;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if ((int) Math.abs(this.downX - x) > this.touchSlop) {
				this.touchState = 1;
			}

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.touchState = 0;
			break;
		default:
			break;
		}

		return this.touchState != 0;
	}

	/**
	 * Children are placed left to right from x=0 at their measured widths, and GONE children take
	 * no space. Every child is measured to the view's exact width, so page i starts at i * width;
	 * with a width of 300, page 2 starts at 600.
	 */
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		int i = 0;
		int left = 0;
		int right;
		for (i = 0; i < childCount; ++i) {
			View childview = getChildAt(i);

			if (childview.getVisibility() != View.GONE) {
				right = left + childview.getMeasuredWidth();
				childview.layout(left, 0, right, childview.getMeasuredHeight());
				left = right;
			}
		}

	}

	/**
	 * Both dimensions must be EXACTLY or an IllegalStateException is thrown. Each child gets the
	 * same specs, so every page matches the view. scrollTo restores the currentPage offset after a
	 * size change.
	 */
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int i = 0;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"QScrollLayout only canmCurScreen run at EXACTLY mode!");
		}

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"QScrollLayout only can run at EXACTLY mode!");
		}

		int childCount = getChildCount();
		for (i = 0; i < childCount; ++i) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		scrollTo(this.currentPage * width, 0);
	}

	/**
	 * A down stops any running snap, and a move scrolls by the finger's delta since the last
	 * event. An up chooses the target page and recycles the VelocityTracker.
	 */
	public final boolean onTouchEvent(MotionEvent event) {
		if (this.velocityTracker == null) {
			this.velocityTracker = VelocityTracker.obtain();
		}
		this.velocityTracker.addMovement(event);
		float x = 0.0f;
		int action = event.getAction();
		x = event.getX();
		event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!this.scroller.isFinished())
				this.scroller.abortAnimation();
			this.downX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (this.downX - x);
			this.downX = x;
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:

			VelocityTracker velocityTracker = this.velocityTracker;
			velocityTracker.computeCurrentVelocity(1000);

			int velocityX = (int) velocityTracker.getXVelocity();
			// Positive velocity means the finger moved right, toward the previous page. Without a
			// fling, a width of 300 and scrollX of 400 give (400 + 150) / 300 = 1, so page 1.
			if ((velocityX > SNAP_VELOCITY) && (this.currentPage > 0)) {
				snapToPage(this.currentPage - 1);
			} else {
				if ((velocityX < -SNAP_VELOCITY)
						&& (this.currentPage < getChildCount() - 1)) {
					snapToPage(this.currentPage + 1);
				} else {
					int width = getWidth();
					snapToPage((getScrollX() + width / 2) / width);
				}

			}
			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
		// ACTION_UP falls through to here, so touchState is reset after every up as well as on
		// cancel.
		case MotionEvent.ACTION_CANCEL:
			this.touchState = TOUCH_STATE_REST;
		default:

			break;
		}

		// Always consumes the event, so the view keeps receiving the rest of the gesture.
		return true;
	}

}
