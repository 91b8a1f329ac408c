/*
 * Inflates a layout holding a ViewPager and a tab strip, then, once init(fm, items) is called,
 * fills the pager with the items' fragments and builds one tab per item. The construction step
 * must come first, because init(fm, items) looks up the pager and the tab strip in the inflated
 * view. Selection is kept in sync both ways: a page change highlights the matching tab, and a tab
 * tap highlights it and moves the pager. Each FragmentItem carries the caller's data and the tab
 * views that initTab fills in, and the same list is shared with the adapter.
 */
package com.bravebex.cartoon.weight;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravebex.cartoon.R;

import gejw.android.quickandroid.bmp.BmpUtils;
import gejw.android.quickandroid.ui.adapter.UIAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabViewLayout extends LinearLayout {

    private Context mContext;
    private View view;
    private ViewPager mPager;
    private MyAdapter mAdapter;
    private UIAdapter uiAdapter;

    private List<FragmentItem> items;

    private FragmentManager fm;
    /**
     * 页卡切换监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // A page change from a swipe or from setCurrentItem highlights the tab at that index.
            select(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tab's tag is its FragmentItem, and its position field was set in init(fm,
            // items).
            FragmentItem item = (FragmentItem) v.getTag();
            for (FragmentItem tab : items) {
                // Tabs are updated here directly rather than by relying on the page listener.
                select(tab, tab == item);
            }
            mPager.setCurrentItem(item.position);

        }
    };

    public TabViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabViewLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        mContext = context;
        uiAdapter = UIAdapter.getInstance(context);
        // Attaching to this layout puts the inflated content inside it; the returned view is kept
        // for the lookups in init(fm, items).
        view = LayoutInflater.from(mContext).inflate(
                R.layout.cartoon_layout_tabviewlayout, this, true);
    }

    /**
     * Must run after construction and before any select call, since select reads items. The list
     * is stored by reference and shared with the adapter.
     */
    public void init(FragmentManager fm, List<FragmentItem> items) {
        this.items = items;
        this.fm = fm;
        mAdapter = new MyAdapter(fm, items);
        mPager = (ViewPager) view.findViewById(R.id.viewpager);
        mPager.setOnPageChangeListener(pageChangeListener);
        mPager.setAdapter(mAdapter);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_tab);
        uiAdapter.setMargin(layout, ViewGroup.LayoutParams.MATCH_PARENT, 80, 0, 0, 0, 0);
        for (int i = 0; i < items.size(); i++) {
            FragmentItem item = items.get(i);
            // Each item records its own index here, and tab taps use it to move the pager.
            item.position = i;
            RelativeLayout layout_tabitem = initTab(item);
            layout_tabitem.setTag(item);
            layout_tabitem.setOnClickListener(clickListener);
            layout.addView(layout_tabitem);
            uiAdapter.setMargin(layout_tabitem, 0, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0, 1);
        }
        // Starts with the first tab highlighted, matching the pager's first page.
        select(0);
    }

    /**
     * Marks only the tab at position as selected; a position outside the list leaves every tab
     * unselected.
     */
    public void select(int position) {
        for (int i = 0; i < items.size(); i++) {
            FragmentItem item = items.get(i);
            select(item, i == position);
        }
    }

    /**
     * 切换Tab的选中状态
     */
    private void select(FragmentItem item, boolean isSelect) {
        // A selected tab shows the colored text, the thick line and the select icon and hides the
        // thin gray line; an unselected one shows the reverse.
        if (isSelect) {
            item.txt.setTextColor(getResources().getColor(R.color.supernova));
            item.line.setVisibility(View.VISIBLE);
            item.grayline.setVisibility(View.INVISIBLE);
            item.img.setImageResource(item.selectIcon);
        } else {
            item.txt.setTextColor(getResources().getColor(R.color.black));
            item.line.setVisibility(View.INVISIBLE);
            item.grayline.setVisibility(View.VISIBLE);
            item.img.setImageResource(item.unselectIcon);
        }
    }

    /**
     * 初始化Tab
     *
     * @param item
     */
    private RelativeLayout initTab(FragmentItem item) {
        // Inflated without a parent; init(fm, items) adds it to the tab strip afterwards.
        item.layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.tabwidget, null);
        item.txt = (TextView) item.layout.findViewById(R.id.tv_title);
        item.txt.setText(item.title);
        uiAdapter.setTextSize(item.txt, 30);
        item.img = (ImageView) item.layout.findViewById(R.id.iv_mark);
        item.img.setImageResource(item.selectIcon);
        try {
            // The icon's size comes from the select icon's bitmap dimensions; if reading them
            // throws, the trace is printed and the icon keeps its inflated layout.
            Point point = BmpUtils.getBmpSizeFromRes(getResources(), item.selectIcon);
            uiAdapter.setMargin(item.img, uiAdapter.CalcHeight(40, point.x, point.y), 40, 0, 0, 10, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        item.line = item.layout.findViewById(R.id.line);
        uiAdapter.setMargin(item.line, ViewGroup.LayoutParams.MATCH_PARENT, 8, 0, 0, 0, 0);
        item.grayline = item.layout.findViewById(R.id.grayline);
        uiAdapter.setMargin(item.grayline, ViewGroup.LayoutParams.MATCH_PARENT, 2, 0, 0, 0, 0);
        return item.layout;
    }


    /**
     * Holds the page fragment, title and icon resource ids given by the caller, and the tab views
     * and index filled in during init(fm, items).
     */
    public static class FragmentItem {
        public Fragment fragment;
        public String title;
        public int unselectIcon;
        public int selectIcon;
        public RelativeLayout layout;
        public TextView txt;
        public ImageView img;
        public View line, grayline;
        public int position;

        public FragmentItem(Fragment fragment, String title, int unselectIcon, int selectIcon) {
            this.fragment = fragment;
            this.title = title;
            this.unselectIcon = unselectIcon;
            this.selectIcon = selectIcon;
        }

        public FragmentItem(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }
    }

    /**
     * Serves the items' fragments to the pager in list order, with the page count equal to the
     * list size.
     */
    public static class MyAdapter extends FragmentPagerAdapter {

        List<FragmentItem> items = new ArrayList<FragmentItem>();

        public MyAdapter(FragmentManager fm, List<FragmentItem> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Fragment getItem(int arg0) {

            return items.get(arg0).fragment;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);

        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            // Logs the position, then lets FragmentPagerAdapter handle the page as it normally
            // would.
            System.out.println("position Destory" + position);
            super.destroyItem(container, position, object);
        }
    }

    public interface TabViewClickListener {
        void Click(FragmentItem item);
    }
}
