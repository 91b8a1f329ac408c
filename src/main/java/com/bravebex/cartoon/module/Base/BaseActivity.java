/*
 * Base screen for the app. Each instance joins a shared static list in onCreate and leaves it in
 * onDestroy. It also listens for an "ExitApp" broadcast that finishes every activity in that list.
 * On resume it shows a floating view and reports to TCAgent; on pause it hides the view and
 * reports again. Two fragment-switching helpers share the field that records the fragment shown
 * now, and onCreate sets mJsonFileName from the runtime class name.
 */
package com.bravebex.cartoon.module.Base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.tendcloud.tenddata.TCAgent;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.module.FloatView.FloatViewManager;
import com.bravebex.cartoon.utils.BroadcastReceiverManager;
import com.bravebex.cartoon.weight.Toast;

import gejw.android.quickandroid.QActivity;
import gejw.android.quickandroid.ui.adapter.UIManager;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends QActivity implements View.OnClickListener {

    protected UIManager mUiManager = null;
    private Fragment mContent = null;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it fires only while the activity is
     * alive. Any "ExitApp" broadcast calls stop(), which reaches every activity in the shared
     * list.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stop();
        }
    };
    protected BroadcastReceiverManager mBroadcastReceiverManager;
    /**
     * Static, so one list is shared by all subclasses. It holds every activity that has run
     * onCreate and not yet onDestroy.
     */
    public static List<Activity> activities = new ArrayList<Activity>();

    protected String mJsonFileName = "";

    @Override
    protected void onResume() {
        super.onResume();
        FloatViewManager.getInstance(self).show(self);
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FloatViewManager.getInstance(self).dismiss();
        TCAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activities.add(this);
        mBroadcastReceiverManager = new BroadcastReceiverManager(self);

        IntentFilter filter = new IntentFilter();

        filter.addAction("ExitApp");
        registerReceiver(broadcastReceiver, filter);

        mUiManager = new UIManager(self);
        // Runs after the base setup, so a subclass sees mJsonFileName filled in once
        // super.onCreate returns.
        getJsonFileName();
    }

    /**
     * Calls finish on each tracked activity. Each one removes itself from the list later, in its
     * own onDestroy, not inside this loop.
     */
    public static void stop() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activities.remove(this);
        // Must pair with the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);
        mBroadcastReceiverManager.stop();

    }

    /**
     * Keeps fragments alive instead of replacing them. The first call adds `to`. Later calls hide
     * the current fragment, then add `to` if it was never added or show it if it was. Passing the
     * current fragment again does nothing. Example: A, then B, then A adds A, hides A and adds B,
     * then hides B and shows A.
     */
    public void switchContent(int id, Fragment to) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(
                android.R.anim.fade_in, android.R.anim.fade_out);

        if (mContent == null) {
            transaction.add(id, to).commit();
            mContent = to;
        } else if (mContent != to) {
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(mContent).add(id, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            mContent = to;
        }
    }

    /**
     * Replaces the container's content and pushes the change on the back stack.
     * commitAllowingStateLoss lets this run even after the state is saved. Because mContent is
     * updated, a later switchContent call will hide `to`.
     */
    public void switchContent2(int id, Fragment to) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(
                android.R.anim.fade_in, android.R.anim.fade_out);

        transaction.replace(id, to);
        transaction.addToBackStack(null);
        // fade transition
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commitAllowingStateLoss();
        mContent = to;
    }

    /**
     * The title fragment always goes into R.id.layout_title and replaces any title already there.
     */
    protected void switchTitle(Fragment to) {
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_title, to).commit();
    }

    public void onClick(View view) {
    }

    public void showToast(String text) {
        Toast.show(self, text);
    }

    /**
     * Builds the runtime class's simple name plus ".json", e.g.
     * "com.bravebex.cartoon.module.Category.CateTypeActivity" gives "CateTypeActivity.json". On any
     * exception the field stays "".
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
