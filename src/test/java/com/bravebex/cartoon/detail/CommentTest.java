/*
 * Exercises a comic's comment screen. comments opens it from the detail page, row finds a comment
 * once its replies count has loaded, and tests then tap rows, the reply box and the title button.
 * Reading and replying use comic 1's seeded thread. New top-level comments go to comic 7 and must
 * be the first row after the screen resumes. The login and five-character rules are checked for
 * both the inline reply box and the new-comment screen.
 */
package com.bravebex.cartoon.detail;

import static com.bravebex.cartoon.detail.DetailTest.next;
import static com.bravebex.cartoon.detail.DetailTest.open;
import static com.bravebex.cartoon.detail.DetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravebex.cartoon.AppTest;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.module.Activity.CartoonDetailActivity;
import com.bravebex.cartoon.module.Activity.LoginActivity;
import com.bravebex.cartoon.module.PersonalCenter.OtherPersonalActivity;
import com.bravebex.cartoon.module.comment.CommentActivity;
import com.bravebex.cartoon.module.comment.NewCommentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * A comic's comments (jobs 28-31). The seeded thread of comic 1 is read and answered; new comments
 * go to comic 7, so comic 1's seeded comments stay on its first page.
 */
public class CommentTest extends AppTest {

    /** Opens the comments from a comic's detail page (its comment count). */
    static ActivityController<CommentActivity> comments(String comic) {
        // open and next come from DetailTest. next returns the started intent, which then builds
        // the comment screen.
        CartoonDetailActivity detail = open(comic).get();
        detail.findViewById(R.id.detail_comment).performClick();
        return Robolectric.buildActivity(CommentActivity.class, next(detail, CommentActivity.class)).setup();
    }

    static String replyCount(View row) {
        return ((TextView) row.findViewById(R.id.comment_replay)).getText().toString();
    }

    /** Waits for the row of the comment with this text, with its replies loaded, scrolling down to it. */
    static View row(Activity a, String review) {
        ListView list = a.findViewById(R.id.comment_list);
        View[] found = {null};
        waitFor(() -> {
            // Only rows that are laid out are checked. A row counts once its reply count begins
            // with 回复:(, meaning the count has loaded.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (((TextView) row.findViewById(R.id.comment_content)).getText().toString().equals(review)
                        && replyCount(row).startsWith("回复:(")) found[0] = row;
            }
            // Replies other runs left on the shared server may push the row below the screen.
            if (found[0] == null && list.getLastVisiblePosition() < list.getCount() - 1) list.setSelection(list.getFirstVisiblePosition() + 1);
            return found[0] != null;
        });
        return found[0];
    }

    static void send(Activity a, String text) {
        ((EditText) a.findViewById(R.id.et)).setText(text);
        a.findViewById(R.id.btn_send).performClick();
    }

    static void titleButton(Activity a) {
        ((ViewGroup) a.findViewById(R.id.layout_rightmenu)).getChildAt(0).performClick();
    }

    @Test
    public void commentsShowWithTheirReplies() {
        CommentActivity a = comments("1").get();
        View row = row(a, "画风好棒，期待更新！");
        assertEquals("小明", ((TextView) row.findViewById(R.id.comment_name)).getText().toString());
        // The seeded comment has at least one reply.
        assertFalse(replyCount(row).equals("回复:(0)"));
        ListView replies = row.findViewById(R.id.reply_list);
        // Replies stay hidden until 回复 is tapped, and a second tap hides them again.
        assertEquals(View.GONE, replies.getVisibility());
        row.findViewById(R.id.comment_replay).performClick();
        waitFor(() -> replies.getChildCount() > 0);
        // The first reply's author and text are the seeded ones.
        assertEquals("小红", ((TextView) replies.getChildAt(0).findViewById(R.id.reply_tv1)).getText().toString());
        assertEquals("同感", ((TextView) replies.getChildAt(0).findViewById(R.id.reply_tv4)).getText().toString());
        row.findViewById(R.id.comment_replay).performClick();
        assertEquals(View.GONE, replies.getVisibility());
    }

    @Test
    public void replyToAComment() {
        ActivityController<CommentActivity> c = comments("1");
        CommentActivity a = c.get();
        signIn(a);
        View row = row(a, "主角太帅了");
        ListView list = a.findViewById(R.id.comment_list);
        // The reply box is hidden until a row is tapped, and it hides again after a successful
        // send.
        assertEquals(View.GONE, a.findViewById(R.id.comment_layout).getVisibility());
        list.performItemClick(row, list.indexOfChild(row), 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.comment_layout).getVisibility());
        assertEquals("回复小红:", ((EditText) a.findViewById(R.id.et)).getHint().toString());
        String reply = "回复一下 " + System.nanoTime();
        send(a, reply);
        waitFor(() -> "评论提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.comment_layout).getVisibility());

        // The rows and their replies load anew: 回复 is tapped while the row's replies are hidden, until the new one shows last.
        c.pause().resume();
        waitFor(() -> {
            View again = row(a, "主角太帅了");
            ListView replies = again.findViewById(R.id.reply_list);
            if (replies.getVisibility() == View.GONE) again.findViewById(R.id.comment_replay).performClick();
            return replies.getChildCount() > 0
                    && ((TextView) replies.getChildAt(replies.getChildCount() - 1).findViewById(R.id.reply_tv4)).getText().toString().equals(reply);
        });
    }

    @Test
    public void postANewComment() {
        ActivityController<CommentActivity> c = comments("7");
        signIn(c.get());
        titleButton(c.get());
        Intent write = next(c.get(), NewCommentActivity.class);
        assertEquals("7", write.getStringExtra("id"));
        // Comic comments carry type "1", unlike the "3" used for post comments.
        assertEquals("1", write.getStringExtra("type"));
        NewCommentActivity n = Robolectric.buildActivity(NewCommentActivity.class, write).setup().get();
        // The text includes &, =, #, + and %, to check that it comes back from the server
        // unchanged.
        String text = "新的评论 " + System.nanoTime() + " a&b=c #1 +1 50%";
        ((EditText) n.findViewById(R.id.comment_et)).setText(text);
        titleButton(n);
        waitFor(n::isFinishing);
        assertEquals("评论提交成功", ShadowToast.getTextOfLatestToast());

        c.pause().resume();
        ListView list = c.get().findViewById(R.id.comment_list);
        // After the reload, the new comment is the first row.
        assertEquals(0, list.indexOfChild(row(c.get(), text)));
    }

    @Test
    public void aCommentersAvatarOpensTheirProfile() {
        CommentActivity a = comments("1").get();
        row(a, "画风好棒，期待更新！").findViewById(R.id.comment_icon).performClick();
        OtherPersonalActivity profile = Robolectric.buildActivity(OtherPersonalActivity.class, next(a, OtherPersonalActivity.class)).setup().get();
        // The profile shows the commenter's name both as user name and as title.
        waitFor(() -> text(profile, R.id.username).equals("小明") && text(profile, R.id.tv_title).equals("小明"));
        // his posts, both of them pictures
        waitFor(() -> ((ListView) page(profile, R.id.viewpager, 0).findViewById(R.id.listview)).getAdapter().getCount() == 2);
    }

    @Test
    public void commentsNeedLoginAndFiveCharacters() {
        CommentActivity a = comments("1").get();
        ListView list = a.findViewById(R.id.comment_list);
        View row = row(a, "主角太帅了");
        list.performItemClick(row, list.indexOfChild(row), 0);
        // Five characters meet the length rule, so the refusal here comes from the login check.
        send(a, "够五个字了");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(next(a, LoginActivity.class).getBooleanExtra("goback", false));
        titleButton(a);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(next(a, LoginActivity.class).getBooleanExtra("goback", false));

        signIn(a);
        // After sign-in, four characters fail the five-character rule and the reply box stays
        // open.
        send(a, "四个字啊");
        assertEquals("评论不少于5个字", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.comment_layout).getVisibility());
        titleButton(a);
        NewCommentActivity n = Robolectric.buildActivity(NewCommentActivity.class, next(a, NewCommentActivity.class)).setup().get();
        ((EditText) n.findViewById(R.id.comment_et)).setText("四个字啊");
        titleButton(n);
        // The new-comment screen applies the same rule and stays open.
        assertEquals("评论不少于5个字", ShadowToast.getTextOfLatestToast());
        assertFalse(n.isFinishing());
    }
}
