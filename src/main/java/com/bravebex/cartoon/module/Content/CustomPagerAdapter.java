/*
 * Abstract PagerAdapter for the older View-based page callbacks that makes any data change rebuild
 * every page. notifyDataSetChanged records the current count before the pager asks getItemPosition
 * about its children, then tells an optional package-level observer.
 */
package com.bravebex.cartoon.module.Content;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;

public abstract class CustomPagerAdapter extends PagerAdapter {
    /**
     * Same values as PagerAdapter's own constants.
     */
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;
    private int mChildCount = 0;

    @Override
    public abstract Object instantiateItem(View container, int position);

    @Override
    public abstract void destroyItem(View container, int position, Object object);
    
    @Override
    public abstract void finishUpdate(View container);

    @Override
    public abstract boolean isViewFromObject(View view, Object object);

    @Override
    public abstract void restoreState(Parcelable state, ClassLoader loader);

    @Override
    public abstract Parcelable saveState();

    @Override
    public abstract void startUpdate(View container);
    
	public void setPrimaryItem(View container, int position, Object object) {
	}

	@Override
	public abstract int getCount();

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    	if (mObserver != null) mObserver.onDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // force the pager to rebuild every child after a data change
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    interface DataSetObserver { public void onDataSetChanged(); }
    private DataSetObserver mObserver;
    void setDataSetObserver(DataSetObserver observer) { this.mObserver = observer; }
}
