/*
 * Drives the comic detail screen against the running server and checks each tap by the intent it
 * fires or the label it changes. open() starts CartoonDetailActivity with an "id" extra and
 * returns only once every chapter cell is laid out, so tests can index the grid straight away.
 * next() takes the next started intent and checks its target screen. Tests that follow or like
 * first call newUser, so their counts and states begin from a user with no history. Where a test
 * needs the reader's effect on the detail page, it builds ReaderActivity from the captured intent
 * and drives its lifecycle by hand.
 */
package com.bravebex.cartoon.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.bravebex.cartoon.AppTest;
import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.module.Activity.CartoonDetailActivity;
import com.bravebex.cartoon.module.Activity.LoginActivity;
import com.bravebex.cartoon.module.Content.ReaderActivity;
import com.bravebex.cartoon.net.NetUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** The comic detail page: details, chapters, reading, follow, like and share (jobs 14-19). */
public class DetailTest extends AppTest {

    /** Opens a comic's detail page as a list does (the launcher has set up the user holder) and waits for its chapters. */
    static ActivityController<CartoonDetailActivity> open(String id) {
        // Called only for its effect, before the activity is built; the returned holder is
        // dropped.
        UserManager.getUserManager(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonDetailActivity.class).putExtra("id", id);
        ActivityController<CartoonDetailActivity> c = Robolectric.buildActivity(CartoonDetailActivity.class, intent).setup();
        GridView grid = c.get().findViewById(R.id.detail_grid);
        // Both halves are needed: a child count equal to the adapter count means every chapter
        // cell exists, not just the first rows laid out.
        waitFor(() -> grid.getChildCount() > 0 && grid.getChildCount() == grid.getAdapter().getCount());
        return c;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent next(Activity a, Class<?> screen) {
        // getNextStartedActivity removes the intent from the queue, so each call sees a later
        // start; if nothing was started it gives null and the next line throws instead of failing
        // an assertion.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Signs up a new user and signs them in, so likes and follows start from nothing on a long-running server. */
    static void newUser(Activity a) {
        // nanoTime makes the address new on each run, so registration never meets an existing
        // account.
        String email = "detail" + System.nanoTime() + "@comic.example";
        // A one-element array lets the callback, which runs later, set a flag the lambda below can
        // read.
        boolean[] done = {false};
        NetUtils.Register(a, new HashMap<String, String>(), email, "123456", "读者", "", "", "0", new NetUtils.NetCallBack<String>() {
            public void Success(String t) { done[0] = true; }
            public void Failed(String msg) { throw new AssertionError(msg); }
        });
        waitFor(() -> done[0]);
        // Sign-in finishes asynchronously, which is why the next line polls isLogin rather than
        // asserting at once.
        UserManager.getUserManager(a).updateUserInfo(a, email, null);
        waitFor(() -> UserManager.getUserManager().isLogin());
    }

    @Test
    public void detailsShowAndTheIntroOpens() {
        CartoonDetailActivity a = open("1").get();
        assertEquals("星辰少年", text(a, R.id.detail_name));
        assertEquals("作者:林一", text(a, R.id.detail_author));
        assertTrue(text(a, R.id.detail_Intro).startsWith("简介:少年阿星"));
        // An at-least check, because comments can pile up on a server that keeps running between
        // test runs.
        assertTrue(Integer.parseInt(text(a, R.id.detail_comment)) >= 3);
        TextView intro = a.findViewById(R.id.detail_Intro);
        // The intro starts on one line; each tap on the more label switches between one line and
        // the full text.
        assertTrue(intro.isSingleLine());
        a.findViewById(R.id.detail_more).performClick();
        assertFalse(intro.isSingleLine());
        assertEquals("收起", text(a, R.id.detail_more));
        a.findViewById(R.id.detail_more).performClick();
        assertTrue(intro.isSingleLine());
    }

    @Test
    public void aTappedChapterOpensInEitherOrder() {
        CartoonDetailActivity a = open("3").get();
        GridView grid = a.findViewById(R.id.detail_grid);
        // Cell 1 is the second chapter, so the reader gets position 2 (counted from 1), all 3, the
        // chapter count of comic 3.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent reader = next(a, ReaderActivity.class);
        assertEquals("3", reader.getStringExtra("id"));
        assertEquals(2, reader.getIntExtra("position", 0));
        assertEquals(3, reader.getIntExtra("all", 0));
        assertEquals("0", reader.getStringExtra("focus"));

        // The switch reverses the grid, so cell 0 then shows the last chapter; the wait is for the
        // relabelled cell.
        a.findViewById(R.id.switchdirview).performClick();
        waitFor(() -> ((TextView) grid.getChildAt(0).findViewById(R.id.detail_tv)).getText().toString().equals("第3话"));
        // Tapping cell 0 in reversed order opens chapter 3: the position follows the chapter
        // shown, not the cell index.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(3, next(a, ReaderActivity.class).getIntExtra("position", 0));
        a.findViewById(R.id.switchdirview).performClick();
        waitFor(() -> ((TextView) grid.getChildAt(0).findViewById(R.id.detail_tv)).getText().toString().equals("第1话"));
    }

    @Test
    public void startThenContinueReading() {
        CartoonDetailActivity a = open("3").get();
        // Before any reading the button offers to start, and starting opens chapter 1 with no
        // saved page address.
        assertEquals("开始阅读", text(a, R.id.detail_start));
        a.findViewById(R.id.detail_start).performClick();
        Intent reader = next(a, ReaderActivity.class);
        assertEquals(1, reader.getIntExtra("position", 0));
        assertEquals(3, reader.getIntExtra("all", 0));
        assertNull(reader.getStringExtra("url"));

        // the reader, opened at chapter 2 (on its second page, as no page was read before), keeps where the user left off when it closes
        GridView grid = a.findViewById(R.id.detail_grid);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Only setup, pause, stop and destroy run, so what the reader keeps comes from its own
        // lifecycle, not from any page turn.
        ActivityController<ReaderActivity> r = Robolectric.buildActivity(ReaderActivity.class, next(a, ReaderActivity.class)).setup();
        ViewPager pages = r.get().findViewById(R.id.read_viewPager);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0);
        r.pause().stop().destroy();
        // The label switches to continue reading once the reader has closed and the detail page
        // has picked up the saved place.
        waitFor(() -> text(a, R.id.detail_start).equals("继续阅读"));
        a.findViewById(R.id.detail_start).performClick();
        reader = next(a, ReaderActivity.class);
        assertEquals(2, reader.getIntExtra("position", 0));
        assertEquals("page/3_2_2.png", reader.getStringExtra("url"));
    }

    @Test
    public void followThenUnfollow() {
        CartoonDetailActivity a = open("5").get();
        newUser(a);
        // The follow is sent as the newly signed-in user; the label changes only when the server's
        // answer arrives.
        a.findViewById(R.id.detail_zhui).performClick();
        waitFor(() -> text(a, R.id.detail_zhui).equals("已追更"));

        // A second detail page for the same comic must read the follow back from the server rather
        // than from the first page.
        ActivityController<CartoonDetailActivity> c = open("5");
        CartoonDetailActivity again = c.get();
        waitFor(() -> text(again, R.id.detail_zhui).equals("已追更"));
        again.findViewById(R.id.detail_zhui).performClick();
        waitFor(() -> text(again, R.id.detail_zhui).equals("追更"));

        // followed again, then unfollowed in the reader: the page shows it on coming back
        again.findViewById(R.id.detail_zhui).performClick();
        waitFor(() -> text(again, R.id.detail_zhui).equals("已追更"));
        GridView grid = again.findViewById(R.id.detail_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ReaderActivity r = Robolectric.buildActivity(ReaderActivity.class, next(again, ReaderActivity.class)).setup().get();
        TextView zhui = r.findViewById(R.id.read_zhui);
        // In the reader, a followed comic shows the follow label in yellow; tapping it unfollows
        // and turns it gray.
        assertEquals(r.getResources().getColor(R.color.yellow), zhui.getCurrentTextColor());
        zhui.performClick();
        waitFor(() -> zhui.getCurrentTextColor() == r.getResources().getColor(R.color.gray));
        // Pausing and resuming the second detail page makes it show the unfollow done in the
        // reader.
        c.pause().resume();
        waitFor(() -> text(again, R.id.detail_zhui).equals("追更"));
    }

    @Test
    public void likeRaisesTheCount() {
        CartoonDetailActivity a = open("6").get();
        newUser(a);
        int before = Integer.parseInt(text(a, R.id.detail_praise));
        // The new count is read only after the toast shows, as the label is updated with the
        // answer, not at the tap.
        a.findViewById(R.id.detail_praise).performClick();
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, Integer.parseInt(text(a, R.id.detail_praise)));
        // After one like the button stops taking taps, so a user can like a comic once per page.
        assertFalse(a.findViewById(R.id.detail_praise).isClickable());
    }

    @Test
    public void followAndLikeNeedLogin() {
        CartoonDetailActivity a = open("1").get();
        // No user is signed in here, so each button must toast and open LoginActivity with goback
        // set instead of sending a request.
        for (int button : new int[] {R.id.detail_zhui, R.id.detail_praise}) {
            a.findViewById(button).performClick();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            assertTrue(next(a, LoginActivity.class).getBooleanExtra("goback", false));
        }
        waitFor(() -> true);
        // Neither refused tap may have changed the page: the follow label stays unset and the like
        // button still takes taps.
        assertEquals("追更", text(a, R.id.detail_zhui));
        assertTrue(a.findViewById(R.id.detail_praise).isClickable());
    }

    @Test
    public void shareOpensTheShareBoard() {
        CartoonDetailActivity a = open("1").get();
        a.findViewById(R.id.detail_share).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(board.isShowing());
        assertEquals("分享", shadowOf(board).getTitle().toString());
        // The share board is a titled list dialog with four entries.
        assertEquals(4, board.getListView().getAdapter().getCount());
    }
}
