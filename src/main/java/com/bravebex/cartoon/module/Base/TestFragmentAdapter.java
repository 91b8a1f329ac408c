/*
 * Pager adapter over four guide drawables. Each page is a TestFragment built for one image, and
 * only the last page gets the flag set to true. The View-based overloads are empty, and
 * instantiateItem returns null.
 */
package com.bravebex.cartoon.module.Base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.bravebex.cartoon.R;

class TestFragmentAdapter extends FragmentPagerAdapter {

    protected static final int[] CONTENT = new int[] { R.drawable.guide01, R.drawable.guide02,
            R.drawable.guide03, R.drawable.guide04, };

    public TestFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // With four images, position 3 gets true and positions 0 to 2 get false.
        if (position == CONTENT.length - 1) {
            return TestFragment.newInstance(CONTENT[position], true);
        } else {
            return TestFragment.newInstance(CONTENT[position], false);
        }
    }

    @Override
    public int getCount() {
        // The page count follows the array length, which is 4 here.
        return CONTENT.length;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public Object instantiateItem(View container, int position) {
        return null;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    @Override
    public void finishUpdate(View container) {
    }

}
