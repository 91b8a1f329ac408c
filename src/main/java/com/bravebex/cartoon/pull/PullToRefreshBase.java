/*
 * Stacks a header, the scrolling child made by createRefreshableView, and a footer in a vertical
 * LinearLayout. onInterceptTouchEvent takes over a gesture once startDrag sees movement past the
 * slop toward an end the subclass reports as ready. onTouchEvent then sizes the header or footer,
 * and on a release past mThreshold it locks into the refreshing state and calls the listener.
 * While mRefreshing is set, every touch is refused, so the owner must call onRefreshComplete to
 * unlock the view and hide both indicators.
 */
package com.bravebex.cartoon.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.bravebex.cartoon.pull.internal.LoadingLayout;

/**
 * A vertical layout around a scrolling view: pulling down at its top or up at its bottom, past a
 * threshold, and releasing starts a refresh; the header or footer shows the state until
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends of the view may be pulled. */
	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Tells a pull from the start (down) apart from a pull from the end (up). */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The finger moves this many times farther than the header grows. */
	private static final float FRICTION = 2.0f;

	/**
	 * Created by the subclass during this constructor, before the subclass's own fields are
	 * initialised, so createRefreshableView must not rely on those fields.
	 */
	protected final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	private final int mTouchSlop;
	/**
	 * The pull distance needed to refresh: 50 dp in pixels, e.g. 100 px at density 2.0. The
	 * indicator is also held at this height while refreshing.
	 */
	private final int mThreshold;

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	/**
	 * The Y of the last ACTION_DOWN. Every pull distance is measured from it.
	 */
	private float mInitialY;
	private boolean mBeingDragged;
	/**
	 * Which indicator the current drag moves: false for the header, true for the footer. startDrag
	 * sets it and it stays fixed for the rest of the gesture.
	 */
	private boolean mPullFromEnd;
	/**
	 * Set on a release past the threshold and cleared only by onRefreshComplete. While it is set,
	 * both touch handlers return false at once.
	 */
	private boolean mRefreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (50 * getResources().getDisplayMetrics().density);
		mHeader = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在加载...");
		mFooter = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载...");
		mRefreshableView = createRefreshableView(context, attrs);
		// Header and footer start at height 0 and the list takes weight 1, so the list fills the
		// layout. An indicator takes space only as showIndicator grows it.
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its first row in full, so a further pull down is a refresh. */
	protected abstract boolean isReadyForPullStart();

	/** True when the view shows its last row in full, so a further pull up is a refresh. */
	protected abstract boolean isReadyForPullEnd();

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	/**
	 * Enabling allows the pull down only. A pull up needs setMode with PULL_FROM_END or BOTH.
	 */
	public void setPullToRefreshEnabled(boolean enable) {
		setMode(enable ? Mode.PULL_FROM_START : Mode.DISABLED);
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Used only when no OnRefreshListener is set, because callRefreshListener tries that listener
	 * first.
	 */
	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final void onRefreshComplete() {
		// Calls no listener and may be called when no refresh is running. It also clears a drag
		// that was still in progress.
		mRefreshing = false;
		mBeingDragged = false;
		showIndicator(mHeader, 0);
		showIndicator(mFooter, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		// Only records the starting point. No pull begins here, so a plain tap or scroll still
		// reaches the child.
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				// Once startDrag accepts, returning true takes the rest of the gesture from the
				// child, which receives ACTION_CANCEL, and onTouchEvent handles what follows.
				startDrag(ev.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mInitialY = ev.getY();
			mBeingDragged = false;
		} else if (mBeingDragged || (action == MotionEvent.ACTION_MOVE && startDrag(ev.getY()))) {
			LoadingLayout indicator = mPullFromEnd ? mFooter : mHeader;
			// The finger's travel divided by FRICTION. e.g. at density 2.0 the threshold is 100
			// px, so the finger must move 200 px before a release refreshes.
			float distance = Math.abs(ev.getY() - mInitialY) / FRICTION;
			if (action == MotionEvent.ACTION_MOVE) {
				if (distance >= mThreshold) {
					indicator.releaseToRefresh();
				} else {
					indicator.pullToRefresh();
				}
				// The cast truncates, so a distance of 99.9 px shows as 99.
				showIndicator(indicator, (int) distance);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mBeingDragged = false;
				// A cancel never refreshes, however far the pull went.
				if (action == MotionEvent.ACTION_UP && distance >= mThreshold) {
					mRefreshing = true;
					indicator.refreshing();
					showIndicator(indicator, mThreshold);
					callRefreshListener();
				} else {
					showIndicator(indicator, 0);
				}
			}
		}
		return true;
	}

	/** Starts a pull once the finger has moved past the slop toward an end that is ready. */
	private boolean startDrag(float y) {
		float dy = y - mInitialY;
		// Movement exactly equal to the slop still counts as no movement.
		if (Math.abs(dy) <= mTouchSlop) {
			return false;
		}
		// A pull down is tried first. A move in a direction the mode forbids, or toward an end
		// that is not ready, leaves mBeingDragged false, and each later move is tried again
		// against the same mInitialY.
		if (dy > 0 && (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) && isReadyForPullStart()) {
			mPullFromEnd = false;
		} else if (dy < 0 && (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH) && isReadyForPullEnd()) {
			mPullFromEnd = true;
		} else {
			return false;
		}
		mBeingDragged = true;
		return true;
	}

	private void showIndicator(LoadingLayout indicator, int height) {
		// Height 0 also hides the view, so an idle indicator takes no space even if it has
		// padding.
		indicator.setVisibility(height > 0 ? VISIBLE : GONE);
		indicator.getLayoutParams().height = height;
		indicator.requestLayout();
	}

	private void callRefreshListener() {
		// Only one listener is called: OnRefreshListener if it is set, otherwise
		// OnRefreshListener2, chosen by direction. With neither set, the view stays in the
		// refreshing state until onRefreshComplete.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mPullFromEnd) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}
}
