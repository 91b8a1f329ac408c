/*
 * Provides a title bar fragment that shows a title text with a row of buttons on each side.
 * Callers queue TitleButton entries with addLeftButton and addRightButton before the view is
 * created, because initView reads both lists once while building the view. setTitle works at any
 * point: it stores the text and, once the view exists, also updates it. A click first goes to the
 * optional TitleCallBack and then gets built-in handling, but only for _back and _search.
 */
package com.bravebex.cartoon.module.Title;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravebex.cartoon.R;
import com.bravebex.cartoon.module.Activity.SearchActivity;
import com.bravebex.cartoon.module.Base.BaseFragment;
import com.bravebex.cartoon.utils.KeyPressUtils;

import gejw.android.quickandroid.bmp.BmpUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class Title_Back extends BaseFragment implements View.OnClickListener{
    private TitleCallBack mCallBack = null;
    private TextView tv_title = null;
    private LinearLayout layout_leftmenu = null;
    private LinearLayout layout_rightmenu = null;

    /**
     * These lists are read only in initView, so buttons added after onCreateView are never placed
     * in the bar.
     */
    private List<TitleButton> mLeftTitleButtons = new ArrayList<>();
    private List<TitleButton> mRightTitleButtons = new ArrayList<>();

    private String title = "";

    /**
     * Lets the framework recreate this fragment; the activity then puts a new title bar in its
     * place.
     */
    public Title_Back() {
    }

    public Title_Back(TitleCallBack callBack) {
        mCallBack = callBack;
    }

    public void addLeftButton(TitleButton titleButton) {
        if (mLeftTitleButtons != null) {
            mLeftTitleButtons.add(titleButton);
        }
    }

    public void addRightButton(TitleButton titleButton) {
        if (mRightTitleButtons != null) {
            mRightTitleButtons.add(titleButton);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cartoon_layout_title_back, container, false);
        initView(view);
        return  view;
    }

    private void initView(View v) {
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        layout_leftmenu = (LinearLayout) v.findViewById(R.id.layout_leftmenu);
        layout_rightmenu = (LinearLayout) v.findViewById(R.id.layout_rightmenu);

        // The stored title is applied here because setTitle may have run before tv_title existed.
        if (title != null) {
            tv_title.setText(title);
        }

        for (TitleButton titleButton : mLeftTitleButtons) {
            addTitleButton(titleButton, layout_leftmenu);
        }

        for (TitleButton titleButton : mRightTitleButtons) {
            addTitleButton(titleButton, layout_rightmenu);
        }
    }

    private void addTitleButton(final TitleButton titleButton, LinearLayout parent) {
        // A null label makes an icon button that uses icon as a drawable resource id. Any non-null
        // label makes a text button and ignores icon.
        if (titleButton.label == null) {
            final ImageView view = new ImageView(mActivity);
            // The tag carries the TitleButton itself, so onClick can read its clickType back
            // without a lookup table.
            view.setTag(titleButton);
            view.setOnClickListener(this);
            view.setImageResource(titleButton.icon);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            parent.addView(view);
            BmpUtils.getBmpSizeFromRes(getResources(), titleButton.icon);
            view.setPadding(5,5,5,5);
        } else {
            final TextView view = new TextView(mActivity);
            view.setTag(titleButton);
            view.setOnClickListener(this);
            view.setText(titleButton.label);
            view.setTextColor(Color.WHITE);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            parent.addView(view);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        // tv_title stays null until the view is created. In that case the text is only stored, and
        // initView shows it later.
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        // Every view that uses this listener was tagged in addTitleButton, so the cast always
        // finds a TitleButton.
        final TitleButton titleButton = (TitleButton) v.getTag();

        // The callback runs before the built-in action, so for _back it is notified before KeyBack
        // is sent.
        if (mCallBack != null) {
            mCallBack.TitleClick(titleButton.clickType);
        }

        switch (titleButton.clickType) {
            case _back:
                KeyPressUtils.KeyBack();
                break;
            case _search:
                // If the search screen fails to start, the exception is printed and swallowed, and
                // the click does not crash the host.
                try{
                    Intent intent = new Intent(mActivity, SearchActivity.class);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Describes one title button. A null label selects the icon form, and clickType is what
     * onClick reports and switches on.
     */
    public static class TitleButton {
        public int icon = 0;
        public String label = null;
        public TitleCallBack.ClickType clickType;

        public TitleButton(int icon, String label, TitleCallBack.ClickType clickType) {
            this.icon = icon;
            this.label = label;
            this.clickType = clickType;
        }
    }
}
