/*
 * Shows a white pop-up list of text rows and reports the tapped row's text back to a
 * caller-supplied listener. Each show call builds a fresh layout, keeps the popup and listener in
 * fields, and uses one shared click handler for every row. Tapping a row closes the popup before
 * the listener is called.
 */
package com.bravebex.cartoon.module.PopView;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravebex.cartoon.R;

import gejw.android.quickandroid.ui.adapter.UIAdapter;

public class PopListView {

    /**
     * Created again on every show call and used to scale text size, padding, popup width and
     * divider height.
     */
    private UIAdapter mUiAdapter = null;

    public interface PopListViewSelectListener {
        void select(String selectitem);
    }

    /**
     * Each show call replaces these three fields, so the shared click handler always acts on the
     * popup and listener from the latest call.
     */
    private PopupWindow mPop;
    private PopListViewSelectListener mListener;
    private Activity mActivity;

    /**
     * Builds a vertical list with one row per entry in items and shows it near the top-right corner
     * of the window. The height value moves it down so it sits below the title bar.
     */
    public void show(final Activity activity, int height, PopListViewSelectListener listener, View view, String[] items) {
        mListener = listener;
        mActivity = activity;
        mUiAdapter = new UIAdapter(mActivity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setBackgroundColor(Color.WHITE);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.length; i++) {
            TextView tv = new TextView(activity);
            tv.setText(items[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.BLACK);
            tv.setTag(items[i]);
            tv.setOnClickListener(clickListener);
            layout.addView(tv);
            mUiAdapter.setTextSize(tv, 20);
            mUiAdapter.setPadding(tv, 0, 20, 0, 20);
            // Dividers go only between rows, so three items give two lines.
            if (i != items.length - 1) {
                addLine(layout);
            }
        }
        mPop = new PopupWindow(layout, mUiAdapter.CalcWidth(200), ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set, the outside-touchable flag lets a tap outside the list dismiss
        // it.
        mPop.setBackgroundDrawable(new BitmapDrawable());
        mPop.setOutsideTouchable(true);

        mPop.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, 0, height);
    }

    /**
     * 阅读界面的PopView
     */
    public void showforReader(final Activity activity, int height, PopListViewSelectListener listener, View view, String[] items) {
        mListener = listener;
        mActivity = activity;
        mUiAdapter = new UIAdapter(mActivity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setBackgroundColor(Color.WHITE);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.length; i++) {
            TextView tv = new TextView(activity);
            tv.setText(items[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.BLACK);
            tv.setTag(items[i]);
            tv.setOnClickListener(clickListener);
            layout.addView(tv);
            mUiAdapter.setTextSize(tv, 30);
            mUiAdapter.setPadding(tv, 0, 20, 0, 20);
            if (i != items.length - 1) {
                addLine(layout);
            }
        }
        mPop = new PopupWindow(layout, mUiAdapter.CalcWidth(200), ViewGroup.LayoutParams.WRAP_CONTENT);
        mPop.setBackgroundDrawable(new BitmapDrawable());
        mPop.setOutsideTouchable(true);

        // The list is shifted right by a quarter of the anchor's width: a 400 px anchor gives a
        // 100 px offset.
        mPop.showAsDropDown(view, view.getWidth() / 4, 0);
    }

    /**
     * Each row carries its item text as its tag, so the listener gets back exactly the string that
     * was shown.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPop.dismiss();
            String tag = v.getTag().toString();
            if (mListener != null) {
                mListener.select(tag);
            }
        }
    };

    /**
     * Appends a full-width divider 2 units high in the app's line colour; it needs mActivity and
     * mUiAdapter, which show sets first.
     */
    private void addLine(LinearLayout layout) {
        View line = new View(mActivity);
        line.setBackgroundColor(mActivity.getResources().getColor(R.color.line));
        layout.addView(line);
        mUiAdapter.setMargin(line, ViewGroup.LayoutParams.MATCH_PARENT, 2, 0, 0, 0, 0);
    }

}
