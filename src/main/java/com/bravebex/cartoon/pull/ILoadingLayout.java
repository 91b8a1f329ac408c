/*
 * Setters for the texts, drawable and typeface of a pull-to-refresh loading layout, covering the
 * pull, refreshing, release and last-updated states.
 */
package com.bravebex.cartoon.pull;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);
	
	/**
	 * 提示更新时间
	 */
	public void setLastUpdatedLabel(CharSequence label);
	
	public void setLoadingDrawable(Drawable drawable);

	public void setTextTypeface(Typeface tf);
}
