/*
 * Fragment counterpart of BaseActivity. It builds a UIManager in onCreate and offers the same
 * hide/add/show switching. One switch method uses the fragment manager this fragment belongs to,
 * and the other uses this fragment's child manager. Both read and write the same mContent field.
 */
package com.bravebex.cartoon.module.Base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.bravebex.cartoon.R;

import gejw.android.quickandroid.QFragment;
import gejw.android.quickandroid.ui.adapter.UIManager;

public class BaseFragment extends QFragment {
    /**
     * The last fragment passed to switchContent or switchChildContent. Both methods decide whether
     * to add, show or do nothing by comparing against it.
     */
    private Fragment mContent = null;
    protected UIManager mUiManager = null;
    protected String mJsonFileName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUiManager = new UIManager(mActivity);
    }

    /**
     * Uses the child fragment manager, so the title lands in the layout_title container that
     * belongs to this fragment.
     */
    protected void switchTitle(Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(R.id.layout_title, fragment).commit();
    }

    /**
     * Same logic as BaseActivity.switchContent, always aimed at R.id.layout_fragment, but done
     * through getFragmentManager(), the manager that holds this fragment.
     */
    public void switchContent(Fragment to) {

        FragmentTransaction transaction = getFragmentManager().beginTransaction().setCustomAnimations(
                android.R.anim.fade_in, android.R.anim.fade_out);

        if (mContent == null) {
            transaction.add(R.id.layout_fragment, to).commit();
            mContent = to;
        } else if (mContent != to) {
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(mContent).add(R.id.layout_fragment, to).commit();
                // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            mContent = to;
        }
    }

    /**
     * Same as switchContent, but through the child manager, so `to` becomes nested inside this
     * fragment.
     */
    public void switchChildContent(Fragment to) {

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction().setCustomAnimations(
                android.R.anim.fade_in, android.R.anim.fade_out);

        if (mContent == null) {
            transaction.add(R.id.layout_fragment, to).commit();
            mContent = to;
        } else if (mContent != to) {
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(mContent).add(R.id.layout_fragment, to).commit();
                // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            mContent = to;
        }
    }

    /**
     * Yields the simple class name plus ".json". Example: "a.b.CateTypeFragment" splits on dots
     * and gives "CateTypeFragment.json".
     */
    private void getJsonFileName() {
        try {
            String clsName = getClass().getName();
            String[] names = clsName.split("\\.");
            mJsonFileName = String.format("%s.json", names[names.length - 1]);
        } catch (Exception ex) {
        }
    }
}
