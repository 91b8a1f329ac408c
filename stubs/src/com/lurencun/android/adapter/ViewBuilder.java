// A small working replacement for lurencun's ViewBuilder: makes and fills the rows of a CommonAdapter.
package com.lurencun.android.adapter;

import android.view.LayoutInflater;
import android.view.View;

public abstract class ViewBuilder<T> {

	/** A new row for data. */
	public abstract View createView(LayoutInflater inflater, int position, T data);

	/** Fills a recycled row with data. */
	public abstract void updateView(View convertView, int position, T data);
}
