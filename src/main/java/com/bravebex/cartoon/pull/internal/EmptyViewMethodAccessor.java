/*
 * Declares two setters for attaching an empty-state view.
 */
package com.bravebex.cartoon.pull.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);
	
	public void setEmptyViewInternal(View emptyView);
	
}
