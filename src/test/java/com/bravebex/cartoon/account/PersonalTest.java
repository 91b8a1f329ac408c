/*
 * Robolectric tests for the signed-in user's personal page: its header, and its three tabs of
 * posts, messages and followed comics. Some tests first put data on the server through NetUtils
 * calls, waiting on a flag that the callback sets. They then build a new PersonalActivity so that
 * its first load includes that data. The tab helper opens a tab and returns its filled list, and
 * tests click rows and read the next intent the page starts. Rebinding checks call the adapter's
 * getView with an old row, the way a scrolling list reuses rows, and assert that nothing stale
 * stays in it.
 */
package com.bravebex.cartoon.account;

import static com.bravebex.cartoon.home.BrowseTest.otherBrowser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.Interact;
import com.bravebex.cartoon.entity.User;
import com.bravebex.cartoon.module.Activity.CartoonDetailActivity;
import com.bravebex.cartoon.module.Activity.LoginActivity;
import com.bravebex.cartoon.module.Activity.MainActivity;
import com.bravebex.cartoon.module.PersonalCenter.PersonalActivity;
import com.bravebex.cartoon.module.PersonalCenter.ShowMsgActivity;
import com.bravebex.cartoon.net.NetUtils;
import com.lidroid.xutils.HttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

/** Jobs 47-50: my page, its header and its tabs 发布, 消息 and 追更. */
public class PersonalTest extends AccountTest {

    /** The list in tab i of my page, once the tab is chosen. */
    private static ListView tab(PersonalActivity personal, int i) {
        ((ViewGroup) personal.findViewById(R.id.layout_tab)).getChildAt(i).performClick();
        // The pager creates a tab's page only after the click, so the lookup below would find
        // nothing without this wait.
        waitFor(() -> page(personal, R.id.viewpager, i) != null);
        // The messages tab (index 1) holds its list under android.R.id.list. The other tabs use
        // R.id.listview.
        ListView list = (ListView) page(personal, R.id.viewpager, i).findViewById(i == 1 ? android.R.id.list : R.id.listview);
        // Rows arrive asynchronously. The messages tab waits for at least two rows and the other
        // tabs for one, so callers can assert on positions right away.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > (i == 1 ? 1 : 0));
        return list;
    }

    @Test
    public void titleAvatarOpensMyProfile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        signIn(main);
        main.findViewById(R.id.img_usericon).performClick();
        // The avatar tap must start PersonalActivity, and the header below must match the user
        // that UserManager holds.
        PersonalActivity personal = next(main, PersonalActivity.class);
        User me = UserManager.getUserManager().getUserInfo();
        assertEquals(me.getNickname(), ((TextView) personal.findViewById(R.id.username)).getText().toString());
        assertEquals(me.getIndividualitySignature(), ((TextView) personal.findViewById(R.id.introduce)).getText().toString());
        // Expects the woman icon by resource id, so the signed-in account used here has to be one
        // whose gender maps to that icon.
        assertEquals(R.drawable.personal_center_woman_icon, shadowOf(((android.widget.ImageView) personal.findViewById(R.id.gender)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void myPostsShowWhatIPosted() {
        // A new account has no posts, which is why exactly one row is expected after a single
        // post.
        signUp();
        LoginActivity any = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The nanoTime suffix makes the text unique, so the row can't match an older post.
        String joke = "我的段子 " + System.nanoTime();
        // A one-element array lets the anonymous callback set a flag that the waitFor lambda can
        // read, because captured locals must be effectively final. Failed does nothing, so a
        // failed post leaves the flag false.
        boolean[] posted = {false};
        NetUtils.newInteractTxt(any, new HashMap<String, String>(), UserManager.getUserManager().getUserInfo().getID(), joke, "", "", new NetUtils.NetCallBack<String>() {
            public void Success(String t) { posted[0] = true; }
            public void Failed(String msg) { }
        });
        waitFor(() -> posted[0]);
        // Built only after the post succeeds, so the tab's first load already contains it.
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        ListView list = tab(personal, 0);
        assertEquals(1, list.getAdapter().getCount());
        // The adapter count can be right before the list has laid out its row, so the test waits
        // before reading the child.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(joke, ((TextView) list.getChildAt(0).findViewById(R.id.info_txt)).getText().toString());

        // and a picture: its row, bound again to the joke as the list does when it scrolls, shows no picture
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        NetUtils.newInteractPic(any, new HashMap<String, String>(), UserManager.getUserManager().getUserInfo().getID(), png.toByteArray(), "png", "", "", "", new NetUtils.NetCallBack<String>() {
            // Success turns the same flag back to false, so the wait below is for this second post
            // and not the first.
            public void Success(String t) { posted[0] = false; }
            public void Failed(String msg) { }
        });
        waitFor(() -> !posted[0]);
        // A new page is used so that both posts are loaded; the older page would still show only
        // the joke.
        ListView both = tab(Robolectric.buildActivity(PersonalActivity.class).setup().get(), 0);
        // Finds which position holds the picture. If item 0 has an empty image URL it is the joke,
        // so the picture is at 1; otherwise the picture is at 0.
        int picture = ((Interact) both.getAdapter().getItem(0)).getImageUrl().isEmpty() ? 1 : 0;
        View row = both.getAdapter().getView(picture, null, both);
        ImageView img = row.findViewById(R.id.info_img);
        // The row first shows the loading placeholder, so the test waits until the downloaded
        // image replaces it.
        waitFor(() -> shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.loading);
        // 1 - picture is the joke's position. Passing row as the convertView rebinds that same
        // row, and since the joke has no picture, the old image must be cleared.
        both.getAdapter().getView(1 - picture, row, both);
        assertNull(img.getDrawable());
    }

    @Test
    public void myMessagesOpenAComicOrAMail() {
        signedIn();
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        ListView list = tab(personal, 1);
        // Position 1 must be a comic message, and clicking it opens that comic's detail with id
        // "1".
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(personal).getNextStartedActivity();
        assertEquals(CartoonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
        // Position 3 must be a mail message, which opens ShowMsgActivity showing its text.
        list.performItemClick(null, 3, 0);
        ShowMsgActivity mail = next(personal, ShowMsgActivity.class);
        assertEquals("感谢注册，祝您阅读愉快！", ((TextView) mail.findViewById(R.id.msg_tv)).getText().toString());

        // the comic's row, bound again to the mail as the list does when it scrolls, keeps the mail when the comic's name comes
        View row = list.getAdapter().getView(1, null, list);
        // The same row is rebound to the mail while the comic-name request may still be running.
        list.getAdapter().getView(3, row, list);
        // Reads xUtils' static request pool by reflection so the test can tell when every request
        // has ended.
        ThreadPoolExecutor http = ReflectionHelpers.getStaticField(HttpUtils.class, "POOL");
        waitFor(() -> http.getActiveCount() == 0 && http.getQueue().isEmpty());
        // Runs the callbacks posted to the main thread. The late comic name must not have
        // overwritten the mail text in the reused row.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("感谢注册，祝您阅读愉快！", ((TextView) row.findViewById(R.id.content)).getText().toString());

        otherBrowser();
        // Position 2 must be a link message, and clicking it starts a view intent for its URL.
        list.performItemClick(null, 2, 0);
        assertEquals("http://www.example.com/", shadowOf(personal).getNextStartedActivity().getDataString());
    }

    @Test
    public void myPageComesBackAfterARotation() {
        signedIn();
        // The controller is kept so the same activity can be recreated as a rotation would.
        ActivityController<PersonalActivity> controller = Robolectric.buildActivity(PersonalActivity.class).setup();
        int followed = tab(controller.get(), 2).getAdapter().getCount();
        // After recreate, the followed tab must reload the same number of comics.
        controller.recreate();
        assertEquals(followed, tab(controller.get(), 2).getAdapter().getCount());
    }

    @Test
    public void comicsIFollowOpenTheirDetail() {
        // A new account follows nothing, so after following comic "3" the tab must hold exactly
        // one row.
        signUp();
        LoginActivity any = Robolectric.buildActivity(LoginActivity.class).setup().get();
        boolean[] followed = {false};
        NetUtils.UserFocus(any, new HashMap<String, String>(), UserManager.getUserManager().getUserInfo().getID(), "3", new NetUtils.NetCallBack<String>() {
            public void Success(String t) { followed[0] = true; }
            public void Failed(String msg) { }
        });
        waitFor(() -> followed[0]);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        ListView list = tab(personal, 2);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(personal).getNextStartedActivity();
        assertEquals(CartoonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("id"));
    }
}
