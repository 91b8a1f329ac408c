/*
 * Lays out adapter views in two equal-width vertical LinearLayouts placed side by side inside a
 * ScrollView, below any header views. A data-set observer rebuilds every item on each change.
 * Scroll events drive a load-more callback that fires once, guarded by a flag that the caller
 * resets.
 */
package com.bravebex.cartoon.weight.WaterFall;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A two-column staggered list: full-width header views on top, then the adapter's items, each put
 * in the shorter column. Header views count in the click positions. Scrolling to the end asks the
 * OnLoadMoreListener for more, once until onLoadMoreComplete.
 */
public class MultiColumnListView extends PLA_AdapterView<ListAdapter> {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Holds the headers first, at indices 0 to mHeaderCount-1, and the row of columns as its last
	 * child.
	 */
	private final LinearLayout mContent;
	private final LinearLayout[] mColumns = new LinearLayout[2];
	/**
	 * Both the insert index for the next header and the offset added to item positions when an
	 * item is clicked.
	 */
	private int mHeaderCount;
	private ListAdapter mAdapter;
	private OnLoadMoreListener mOnLoadMoreListener;
	/**
	 * Set when onLoadMore fires and cleared only by onLoadMoreComplete, so scrolling at the end
	 * doesn't ask again while a load is running.
	 */
	private boolean mLoadingMore;

	/**
	 * A change and an invalidation both rebuild every item from scratch, so each notify measures
	 * the whole adapter again.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			layoutItems();
		}

		@Override
		public void onInvalidated() {
			layoutItems();
		}
	};

	public MultiColumnListView(Context context) {
		this(context, null);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContent = new LinearLayout(context);
		mContent.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < mColumns.length; i++) {
			mColumns[i] = new LinearLayout(context);
			mColumns[i].setOrientation(LinearLayout.VERTICAL);
			// Width 0 with weight 1 splits the row evenly between the two columns, whatever their
			// content.
			row.addView(mColumns[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		mContent.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void addHeaderView(View v) {
		// The post-increment puts the first header at 0 and the second at 1, which keeps their
		// order and keeps the column row last.
		mContent.addView(v, mHeaderCount++, v.getLayoutParams() != null ? v.getLayoutParams()
				: new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Unregistering the observer from the old adapter stops that adapter's later changes
			// from rebuilding this view.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		layoutItems();
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	/** Lets the next scroll to the end ask for more again. */
	public void onLoadMoreComplete() {
		mLoadingMore = false;
	}

	/** Builds the item views again, each in the column that is shorter so far. */
	private void layoutItems() {
		for (LinearLayout column : mColumns) {
			column.removeAllViews();
		}
		if (mAdapter == null) {
			return;
		}
		// Example: a width of 1080 px with 24 px padding on each side gives (1080-48)/2 = 516 px
		// per column. Before the first layout getWidth() is 0, the result is 0 or less, and items
		// are measured with an unspecified width.
		int width = (getWidth() - getPaddingLeft() - getPaddingRight()) / mColumns.length;
		int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int[] heights = new int[mColumns.length];
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Ties go to column 0. With heights 300 and 300 the next item goes left; with 300 and
			// 200 it goes right.
			int c = heights[1] < heights[0] ? 1 : 0;
			// convertView is always null, so every rebuild makes fresh item views.
			View item = mAdapter.getView(i, null, mColumns[c]);
			item.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			heights[c] += item.getMeasuredHeight();
			// The index is captured per item. A click reports the adapter index plus the header
			// count, so item 3 under two headers reports position 5.
			final int index = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(v, mHeaderCount + index, mAdapter.getItemId(index));
				}
			});
			// Items without layout params get the full column width and wrap their height; params
			// that the adapter set are kept.
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			mColumns[c].addView(item);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Fires only when scrolling down, when no load is running and when the visible bottom has
		// reached the content's bottom edge. Example: t=1500, height 800 and no padding give 2300,
		// which triggers when the content ends at 2300.
		if (t > oldt && !mLoadingMore && mOnLoadMoreListener != null
				&& t + getHeight() - getPaddingBottom() >= mContent.getBottom()) {
			mLoadingMore = true;
			mOnLoadMoreListener.onLoadMore();
		}
	}
}
