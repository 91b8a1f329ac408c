/*
 * Drives the main screen under Robolectric and checks where its title-bar icons, bottom tabs,
 * floating menu, back key and startup update check lead. The helpers launch MainActivity, switch
 * tabs through the tab bar's inner child views, and click a view and then read the next started
 * Intent from the shadow activity, idling the main looper in between. The floating-menu helper
 * installs a fake running-task list whose top activity is the given screen, then sends a short
 * touch to the floating button. The tests share static state such as CartoonApplication.shareUrl
 * and the FloatViewManager singleton, so the update test clears shareUrl before it launches.
 */
package com.bravebex.cartoon.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravebex.cartoon.AppTest;
import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.module.Activities.ActivitiesActivity;
import com.bravebex.cartoon.module.Activity.HistoryActivity;
import com.bravebex.cartoon.module.Activity.LoginActivity;
import com.bravebex.cartoon.module.Activity.MainActivity;
import com.bravebex.cartoon.module.Activity.SearchActivity;
import com.bravebex.cartoon.module.FloatView.FloatViewManager;
import com.bravebex.cartoon.module.PersonalCenter.PersonalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

/** The launcher: its tabs, title bar, floating menu, exit and update check. */
public class HomeTest extends AppTest {

    /**
     * Runs MainActivity through create, start and resume, then waits until the current fragment
     * exists and has inflated its view, because view() reads curFragment's view and would fail on
     * null before then.
     */
    static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.curFragment != null && main.curFragment.getView() != null);
        return main;
    }

    /**
     * Tab buttons are the children of the first child of R.id.tabview, counted from 0. After the
     * click it waits until the newly current fragment has a view that holds txt_username, so later
     * lookups hit the new tab and not the old one.
     */
    static void tab(MainActivity main, int i) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabview)).getChildAt(0)).getChildAt(i).performClick();
        waitFor(() -> main.curFragment.getView() != null && main.curFragment.getView().findViewById(R.id.txt_username) != null);
    }

    static MainActivity onTab(int i) {
        MainActivity main = launch();
        tab(main, i);
        return main;
    }

    /**
     * Looks the id up in the current fragment's view rather than in the activity, so it finds the
     * title bar of whichever tab is showing.
     */
    static View view(MainActivity main, int id) {
        return main.curFragment.getView().findViewById(id);
    }

    /**
     * Idles the main looper so work posted by the click has run, then takes the next started
     * Intent. It returns null when nothing was started, so a caller's getComponent() throws if no
     * screen opened.
     */
    static Intent click(Activity a, View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void tabsAndTitleShortcuts() {
        MainActivity main = launch();
        // Signed out, on tab 0, the username text opens login, and the search and history icons
        // open their own screens.
        assertEquals(LoginActivity.class.getName(), click(main, view(main, R.id.txt_username)).getComponent().getClassName());
        assertEquals(SearchActivity.class.getName(), click(main, view(main, R.id.img_search)).getComponent().getClassName());
        assertEquals(HistoryActivity.class.getName(), click(main, view(main, R.id.img_history)).getComponent().getClassName());
        // Tabs 1 to 3 hide the history icon and keep search, and their user icon opens login while
        // nobody is signed in.
        for (int i = 1; i < 4; i++) {
            tab(main, i);
            assertTrue(view(main, R.id.img_history).getVisibility() != View.VISIBLE);
            assertEquals(SearchActivity.class.getName(), click(main, view(main, R.id.img_search)).getComponent().getClassName());
            assertEquals(LoginActivity.class.getName(), click(main, view(main, R.id.img_usericon)).getComponent().getClassName());
        }
        // After sign-in the username on tab 0 changes from 登录 once the user arrives, and from then
        // on the user icon opens the personal screen instead of login.
        signIn(main);
        tab(main, 0);
        waitFor(() -> !"登录".equals(((TextView) view(main, R.id.txt_username)).getText().toString()));
        assertEquals(PersonalActivity.class.getName(), click(main, view(main, R.id.img_usericon)).getComponent().getClassName());
    }

    /** Taps the floating button over the given screen, as the top task's activity, and waits out the menu's opening. */
    static Dialog openFloatMenu(Activity top) {
        // The floating button is read by reflection from the mFloatLayout field of the
        // FloatViewManager singleton, so renaming that field breaks this helper.
        View button = ReflectionHelpers.getField(FloatViewManager.mFloatViewManager, "mFloatLayout");
        assertEquals(2002, ((WindowManager.LayoutParams) button.getLayoutParams()).type);
        // A single task is installed whose top activity is the given screen, so any lookup of the
        // top task reports that screen.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top.getComponentName();
        shadowOf((ActivityManager) top.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // A down at (10,10) and an up at (12,12) 10 ms later: a near-still press, which the button
        // reads as a tap and not as a drag.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 12, 12, 0));
        // Advances 2300 ms of looper time so the menu's opening has finished before the latest
        // dialog is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void floatingMenuOpensSections() {
        // The controller is kept so the Intent back home can later be delivered to this same
        // MainActivity through newIntent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor(() -> main.curFragment != null);
        tab(main, 2);
        Dialog menu = openFloatMenu(main);
        // Over the home screen the btn_manhua entry is disabled; btn_huodong dismisses the menu
        // and starts ActivitiesActivity.
        assertFalse(menu.findViewById(R.id.btn_manhua).isEnabled());
        Intent events = click(main, menu.findViewById(R.id.btn_huodong));
        assertFalse(menu.isShowing());
        assertEquals(ActivitiesActivity.class.getName(), events.getComponent().getClassName());
        Activity section = Robolectric.buildActivity(ActivitiesActivity.class, events).setup().get();
        // Over the activities screen it is btn_huodong that is disabled, and btn_manhua leads back
        // to MainActivity.
        menu = openFloatMenu(section);
        assertFalse(menu.findViewById(R.id.btn_huodong).isEnabled());
        Intent home = click(section, menu.findViewById(R.id.btn_manhua));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Delivering that Intent to the running activity must switch it back to mMainFragment,
        // even though tab 2 was showing.
        controller.newIntent(home);
        assertSame(main.mMainFragment, main.curFragment);
    }

    @Test
    public void backAsksThenExitFinishesEveryScreen() {
        MainActivity main = launch();
        // A second screen is opened so the test can see that confirming the exit finishes screens
        // other than MainActivity too.
        Activity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Only an ACTION_DOWN of the back key is sent; the confirm dialog must already appear on
        // it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确认退出漫果吗？", shadowOf(ask).getMessage().toString());
        // Idling after the positive button lets the finish calls that the click posted run before
        // the checks.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertTrue(history.isFinishing());
    }

    @Test
    public void onlyAnOlderInstallIsOfferedTheUpdate() {
        // shareUrl is static and outlives a launch, so it is cleared first; its being set again is
        // the sign that the startup request has answered.
        CartoonApplication.shareUrl = null;
        launch();
        waitFor(() -> CartoonApplication.shareUrl != null);
        // With the installed version as it stands, no update dialog is offered.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The package manager's stored PackageInfo for this app is changed to versionCode 99, and
        // a second launch must then show a dialog whose message names V1.0.0.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 99;
        launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("V1.0.0"));
    }
}
