// A small working replacement for lurencun's AbstractAdapter: a list adapter over a growing list of items.
package com.lurencun.android.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAdapter<T> extends BaseAdapter {
	protected final List<T> items = new ArrayList<T>();

	/** Appends the items and shows them. */
	public void add(List<T> list) {
		items.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
