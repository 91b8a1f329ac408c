/*
 * Abstract contract a subclass fills in: item count and data, a view for each position, styling on
 * select and unselect, and a cutting-line view with its width.
 */
package com.bravebex.cartoon.weight.adapter;

import android.view.View;

public abstract class CtTabViewAdapter {
	public abstract Object getItem(int position);
	public abstract int getCount();
	public abstract View getView(View view,int position);
	public abstract void Select(View view,int position);
	public abstract void UnSelect(View view,int position);
	public abstract float  getLineWidth();
	public abstract View   getCuttingLine(View view,int position);
}
