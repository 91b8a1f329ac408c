/*
 * Renders a horizontally scrolling tab bar whose tab views and optional dividers come from a
 * CtTabViewAdapter. Any call to setAdapter, setShowNum or setonItemClickListener rebuilds every
 * tab and then selects tab 0. Selecting a tab notifies the click listener first and then asks the
 * adapter to mark that tab selected and every other tab unselected. Each tab's width is chosen so
 * that mShowNum tabs, with dividers between them, fill the screen width.
 */
package com.bravebex.cartoon.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.bravebex.cartoon.weight.adapter.CtTabViewAdapter;

import gejw.android.quickandroid.ui.adapter.UIAdapter;

import java.util.ArrayList;

/**
 * @ClassName: CtTabView
 * @Description: 首页顶部导航
 */
public class CtTabView extends HorizontalScrollView {

	private LinearLayout mLayout = null;
	private UIAdapter mUiAdapter = null;
	private ArrayList<View> views = new ArrayList<View>();
	private CtTabViewItemClickListener mClickListener = null;
	private CtTabViewAdapter mAdapter = null;
	private int mShowNum = 5;
	/**
	 * Last requested index; it is stored even when out of range.
	 */
	private int position = 0;

	public CtTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CtTabView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mUiAdapter = UIAdapter.getInstance(getContext());
		mLayout = new LinearLayout(getContext());
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mLayout);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mLayout.setLayoutParams(layoutParams);
		setOnTouchListener(onTouchListener);
	}

	private void updateView() {
		mLayout.removeAllViews();
		views.clear();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {

				View v = mAdapter.getView(this, i);
				views.add(v);
				// A tab's id equals its index, which is how clicks and checkStates find it again.
				v.setId(i);
				mLayout.addView(v);
				mUiAdapter.setMargin(
						v,
						(mUiAdapter.getWidth() - (mShowNum - 1)
								* mAdapter.getLineWidth())
								/ (mShowNum > mAdapter.getCount() ? mAdapter
										.getCount() : mShowNum), ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0);
				v.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						setPosition(v.getId());
					}
				});
				// Dividers go only between tabs, so n tabs get at most n−1 of them.
				if (i < mAdapter.getCount() - 1) {
					View line = mAdapter.getCuttingLine(this, i);
					if (line != null) {
						mLayout.addView(line);
					}

				}
			}
			// Rebuilding always selects the first tab, which also fires the click listener once.
			setPosition(0);
		}
	}

	private void checkStates(View v) {
		if (mClickListener != null) {
			mClickListener.onClick(v, v.getId());
		}
		// Each tab is compared by id, so the adapter receives exactly one Select and the remaining
		// tabs receive UnSelect.
		for (View view : views) {
			if (view.getId() == v.getId()) {
				mAdapter.Select(view, view.getId());
			} else {
				mAdapter.UnSelect(view, view.getId());
			}
		}
	}

	public void setAdapter(CtTabViewAdapter adapter) {
		mAdapter = adapter;
		updateView();
	}

	/**
	 * @Title: setShowNum
	 * @Description: 显示数量
	 * @param @param showNum
	 * @return void
	 */
	public void setShowNum(int showNum) {
		mShowNum = showNum;
		updateView();
	}

	OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the touch to the scroll view's normal handling.
			return false;
		}
	};
	


	/**
	 * @ClassName: CtTabViewItemClickListener
	 * @Description: 点击事件监听
	 */
	public interface CtTabViewItemClickListener {
		public void onClick(View v, int position);
	}

	public void setonItemClickListener(CtTabViewItemClickListener clickListener) {
		mClickListener = clickListener;
		updateView();
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
		// An index outside 0..size−1 is stored, but no tab changes and no listener is called.
		if (position < views.size() && position >=0) {
			checkStates(views.get(position));
		}
	}

}
