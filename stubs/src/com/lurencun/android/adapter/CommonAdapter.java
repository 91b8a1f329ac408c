// A small working replacement for lurencun's CommonAdapter: rows come from a ViewBuilder, which
// creates new ones and updates recycled ones.
package com.lurencun.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CommonAdapter<T> extends AbstractAdapter<T> {
	private final LayoutInflater inflater;
	private final ViewBuilder<T> builder;

	@SuppressWarnings("unchecked")
	public CommonAdapter(LayoutInflater inflater, ViewBuilder<? extends T> builder) {
		this.inflater = inflater;
		this.builder = (ViewBuilder<T>) builder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			return builder.createView(inflater, position, getItem(position));
		}
		builder.updateView(convertView, position, getItem(position));
		return convertView;
	}
}
