/*
 * Reports the full height of all rows so that an outer scrolling container can scroll the grid as
 * one block.
 */
package com.bravebex.cartoon.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * @ClassName: NoScrollGridView
 * @Description: 不滚动的GridView，在可滚动的页面里显示全部行
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifted by 2 because MeasureSpec keeps its mode in the top two bits, and the full
		// Integer.MAX_VALUE would spill into them. AT_MOST then lets the grid take the height of
		// every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
