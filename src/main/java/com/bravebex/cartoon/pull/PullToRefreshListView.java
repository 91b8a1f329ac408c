/*
 * Supplies a ListView as the refreshable child and tells PullToRefreshBase when it is scrolled to
 * its top or bottom. The three setters pass straight through to the inner list.
 */
package com.bravebex.cartoon.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that can be pulled to refresh. The list always carries one empty header row, so item
 * positions run one ahead of the adapter's indexes.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context);
		// The standard list id, so code that looks up android.R.id.list finds the inner list.
		lv.setId(android.R.id.list);
		// isSelectable false keeps the blank header row from being clicked or focused.
		lv.addHeaderView(new FrameLayout(context), null, false);
		return lv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = mRefreshableView;
		// An empty list counts as ready. Otherwise position 0, the blank header, must be the first
		// child on screen, with its top not above the top padding.
		return lv.getChildCount() == 0
				|| (lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = mRefreshableView;
		int count = lv.getChildCount();
		// getCount includes the header row. e.g. an adapter of 5 items gives a count of 6, so the
		// last row is position 5 and its bottom must sit within the bottom padding.
		return count == 0 || (lv.getLastVisiblePosition() >= lv.getCount() - 1
				&& lv.getChildAt(count - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom());
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mRefreshableView.setOnScrollListener(listener);
	}
}
