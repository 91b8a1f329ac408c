/*
 * Tests for the events screens: the current event, past events, signing up, liking and commenting.
 * Helpers shared with InteractTest launch the app, tap title-bar buttons, read toasts and follow
 * started activities. The shown helper reads the screen's private activityList by reflection, so
 * tests can compare event ids with what was opened. An event page counts as shown once its like
 * view exists.
 */
package com.bravebex.cartoon.community;

import static com.bravebex.cartoon.community.InteractTest.launch;
import static com.bravebex.cartoon.community.InteractTest.next;
import static com.bravebex.cartoon.community.InteractTest.started;
import static com.bravebex.cartoon.community.InteractTest.title;
import static com.bravebex.cartoon.community.InteractTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravebex.cartoon.AppTest;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.Activity;
import com.bravebex.cartoon.module.Activities.ActivitiesActivity;
import com.bravebex.cartoon.module.Activities.ActivitiesCommentActivity;
import com.bravebex.cartoon.module.Activities.OldActivitiesActivity;
import com.bravebex.cartoon.module.Activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Events (活动): the current and past ones, signing up, liking and commenting. */
public class ActivitiesTest extends AppTest {

    /**
     * Waits for the like view, which exists only once an event page has been built from loaded
     * data.
     */
    static ActivitiesActivity events() {
        launch();
        ActivitiesActivity a = Robolectric.buildActivity(ActivitiesActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.items_praise) != null);
        return a;
    }

    static List<Activity> shown(android.app.Activity a) {
        // Reads the private activityList field by reflection; the element type comes from the
        // return type.
        return ReflectionHelpers.getField(a, "activityList");
    }

    @Test
    public void browseCurrentAndPastEvents() {
        ActivitiesActivity a = events();
        // Exactly one current event is paged.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.activities_page)).getAdapter().getCount());
        waitFor(() -> ((ImageView) a.findViewById(R.id.fragment_iv)).getDrawable() != null);
        String current = shown(a).get(0).getID();
        // Title button 0 must open the past events.
        title(a, 0);
        OldActivitiesActivity old = next(a, OldActivitiesActivity.class);
        waitFor(() -> old.findViewById(R.id.items_praise) != null);
        // Past events get one page each.
        assertEquals(shown(old).size(), ((ViewPager) old.findViewById(R.id.activities_page)).getAdapter().getCount());
        // The current event must not appear among the past ones.
        for (Activity e : shown(old)) assertFalse(current.equals(e.getID()));
    }

    @Test
    public void eventPagesComeBackAfterARotation() {
        launch();
        ActivityController<ActivitiesActivity> screen = Robolectric.buildActivity(ActivitiesActivity.class).setup();
        waitFor(() -> screen.get().findViewById(R.id.items_praise) != null);
        String id = shown(screen.get()).get(0).getID();
        // After recreate, the page must come back with its single event.
        ActivitiesActivity a = screen.recreate().get();
        waitFor(() -> a.findViewById(R.id.items_comment) != null && shown(a).size() == 1);
        a.findViewById(R.id.items_comment).performClick();
        // The comment screen must receive the id of the event shown before the rotation.
        assertEquals(id, next(a, ActivitiesCommentActivity.class).getIntent().getStringExtra("id"));
        ActivityController<OldActivitiesActivity> past = Robolectric.buildActivity(OldActivitiesActivity.class).setup();
        waitFor(() -> past.get().findViewById(R.id.items_praise) != null);
        // The past-events screen is recreated and checked the same way.
        OldActivitiesActivity old = past.recreate().get();
        waitFor(() -> old.findViewById(R.id.items_comment) != null && !shown(old).isEmpty());
        old.findViewById(R.id.items_comment).performClick();
        assertEquals(shown(old).get(0).getID(), next(old, ActivitiesCommentActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void signUpForTheCurrentEvent() {
        ActivitiesActivity a = events();
        // Title button 1 opens the sign-up dialog for the current event.
        title(a, 1);
        Dialog join = ShadowDialog.getLatestDialog();
        join.findViewById(R.id.join_woman).performClick();
        ((EditText) join.findViewById(R.id.join_name)).setText("小芳");
        ((EditText) join.findViewById(R.id.join_phone)).setText("139" + String.format("%08d", System.nanoTime() % 100000000));
        ((EditText) join.findViewById(R.id.join_mail)).setText("fang@comic.example");
        join.findViewById(R.id.join_ok).performClick();
        // Success shows the toast and closes the dialog.
        toast("活动报名成功");
        assertFalse(join.isShowing());
    }

    @Test
    public void signUpNeedsAnEventAndAMobileNumber() {
        launch();
        // Only create and start run, so no event has loaded when the sign-up button is tapped.
        ActivityController<ActivitiesActivity> screen = Robolectric.buildActivity(ActivitiesActivity.class).create().start();
        ActivitiesActivity a = screen.get();
        // Runs the pending fragment transactions, so the title bar exists before title(a, 1) is
        // called.
        a.getSupportFragmentManager().executePendingTransactions();
        title(a, 1);
        assertEquals("当前没有可参加活动", ShadowToast.getTextOfLatestToast());
        // Finishes the lifecycle, after which the event loads and sign-up can open its dialog.
        screen.postCreate(null).resume().visible();
        waitFor(() -> a.findViewById(R.id.items_praise) != null);
        title(a, 1);
        Dialog join = ShadowDialog.getLatestDialog();
        ((EditText) join.findViewById(R.id.join_phone)).setText("12345678901");
        join.findViewById(R.id.join_ok).performClick();
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(join.isShowing());
    }

    @Test
    public void likeEvent() {
        ActivitiesActivity a = events();
        // Signs in a new user, so the event's like count goes up by exactly one.
        InteractTest.signInNewUser(a);
        TextView praise = (TextView) a.findViewById(R.id.items_praise);
        int before = Integer.parseInt(praise.getText().toString());
        praise.performClick();
        // The count must become exactly one more than before.
        waitFor(() -> String.valueOf(before + 1).equals(praise.getText().toString()));
    }

    @Test
    public void commentOnEventAndReply() {
        ActivitiesActivity a = events();
        signIn(a);
        a.findViewById(R.id.items_comment).performClick();
        InteractTest.commentAndReply(started(a, ActivitiesCommentActivity.class).setup(), "2");
    }

    @Test
    public void eventLikesAndCommentsNeedALogin() {
        ActivitiesActivity a = events();
        // A like while signed out shows 请先登录 and opens login with goback set.
        a.findViewById(R.id.items_praise).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(next(a, LoginActivity.class).getIntent().getBooleanExtra("goback", false));
        a.findViewById(R.id.items_comment).performClick();
        ActivitiesCommentActivity comments = next(a, ActivitiesCommentActivity.class);
        // A reply while signed out is refused and opens login.
        InteractTest.replyTo(comments, "没登录的回复");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        next(comments, LoginActivity.class);
        signIn(comments);
        // Once signed in, a reply under five characters is refused with its own toast.
        InteractTest.replyTo(comments, "太短了");
        assertEquals("评论不少于5个字", ShadowToast.getTextOfLatestToast());
    }
}
