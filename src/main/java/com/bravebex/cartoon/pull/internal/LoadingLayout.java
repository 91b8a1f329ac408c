/*
 * A centred TextView used as a pull indicator. PullToRefreshBase switches it between its pull,
 * release and refreshing labels as the drag goes on, and each switch rewrites the text from the
 * stored labels. It starts hidden, and the owner makes it visible and sizes it.
 */
package com.bravebex.cartoon.pull.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.bravebex.cartoon.pull.ILoadingLayout;

/**
 * The header or footer of a pull-to-refresh view: one line of text that tells the user to pull,
 * to release, or that the refresh is running, with the last-updated line under it.
 */
public class LoadingLayout extends TextView implements ILoadingLayout {

	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mLastUpdatedLabel;

	public LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel,
			CharSequence refreshingLabel) {
		super(context);
		mPullLabel = pullLabel;
		mReleaseLabel = releaseLabel;
		mRefreshingLabel = refreshingLabel;
		setGravity(Gravity.CENTER);
		setVisibility(GONE);
	}

	public void pullToRefresh() {
		show(mPullLabel);
	}

	public void releaseToRefresh() {
		show(mReleaseLabel);
	}

	public void refreshing() {
		show(mRefreshingLabel);
	}

	private void show(CharSequence label) {
		// When a last-updated line is set to X, the text becomes the label, a line break, then X.
		// While that line is null, only the label shows.
		setText(mLastUpdatedLabel == null ? label : label + "\n" + mLastUpdatedLabel);
	}

	/**
	 * The label setters only store the text. The screen changes on the next pullToRefresh,
	 * releaseToRefresh or refreshing call.
	 */
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdatedLabel = label;
	}

	public void setLoadingDrawable(Drawable drawable) {
		setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	public void setTextTypeface(Typeface tf) {
		setTypeface(tf);
	}
}
