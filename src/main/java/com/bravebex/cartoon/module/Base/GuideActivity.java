/*
 * Fills the guide layout's pager with TestFragmentAdapter, which is built on the support fragment
 * manager so that its pages are support Fragments.
 */
package com.bravebex.cartoon.module.Base;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.bravebex.cartoon.R;

/**
 * The help guide opened from Settings: the guide pages of TestFragmentAdapter in a pager.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new TestFragmentAdapter(getSupportFragmentManager()));
    }
}
