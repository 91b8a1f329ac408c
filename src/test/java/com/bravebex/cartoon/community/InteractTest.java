/*
 * Drives the community screens under Robolectric against the server that NetUtils talks to. Static
 * helpers launch the main activity, follow the intent an activity started last into the next
 * screen, tap title-bar buttons and find list rows by their text, and each test chains them. Setup
 * data goes to the server through NetUtils calls such as register, post a joke or fetch nearby
 * posts. Their callbacks set a flag or fill a list that waitFor then checks, and each test stamps
 * its text with nanoTime so it finds its own posts among others. MainActivity is launched before
 * InteractActivity is built, as interact, feedWith and most tests do.
 */
package com.bravebex.cartoon.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravebex.cartoon.AppTest;
import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.Interact;
import com.bravebex.cartoon.module.Activity.LoginActivity;
import com.bravebex.cartoon.module.Activity.MainActivity;
import com.bravebex.cartoon.module.FloatView.FloatViewManager;
import com.bravebex.cartoon.module.Interact.InteractActivity;
import com.bravebex.cartoon.module.Interact.InteractCommentActivity;
import com.bravebex.cartoon.module.Interact.ShowImgActivity;
import com.bravebex.cartoon.module.Interact.WriteInteractActivity;
import com.bravebex.cartoon.module.comment.NewCommentActivity;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.utils.MapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.stream.Collectors;

/** The community (互动): browsing, publishing, liking, commenting on and viewing posts. */
public class InteractTest extends AppTest {

    /** The launcher, as the app starts. */
    static MainActivity launch() {
        // setup() runs create, start and resume, so the returned activity is laid out. interact
        // and several tests discard the result and call this only so the app's startup has run
        // before other screens are built.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The screen the given one started last, opened. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Fails through the assertion in started when the last started intent names another class.
        return started(from, type).setup().get();
    }

    /**
     * Returns the controller without setting it up, so a caller can keep it and later pause,
     * resume or recreate the screen.
     */
    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call for
        // the same start sees the next intent or null. A null intent makes getComponent throw
        // here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent);
    }

    /** Taps a title-bar button: 0 is the first on the right. */
    static void title(Activity a, int i) {
        ((ViewGroup) a.findViewById(R.id.layout_rightmenu)).getChildAt(i).performClick();
    }

    static void toast(String text) {
        // The toast text is polled, and then reset clears the recorded toasts. Without that, a
        // later call for the same text would pass on this old toast instead of a new one.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Registers and signs in a new user, for likes that the server takes once per user. */
    static void signInNewUser(Activity a) {
        // nanoTime makes the address differ on every call, so each call registers a fresh account.
        String mail = "u" + System.nanoTime() + "@comic.example";
        // A one-element array lets the anonymous callback set the flag. Failed leaves it false, so
        // a failed registration shows only as waitFor's condition never holding.
        boolean[] done = {false};
        NetUtils.Register(a, new HashMap<String, String>(), mail, "123456", "", "", "", "1", new NetUtils.NetCallBack<String>() {
            public void Success(String t) { done[0] = true; }
            public void Failed(String msg) { }
        });
        waitFor(() -> done[0]);
        // Sign-in is confirmed by polling the stored user's email, because updateUserInfo is given
        // null instead of a callback.
        UserManager.getUserManager(a).updateUserInfo(a, mail, null);
        waitFor(() -> mail.equals(UserManager.getUserManager().getUserInfo().getEmail()));
    }

    /** Posts a joke as the seeded user (ID 10), so a test has a post of its own. */
    static void postJoke(Activity a, String text) {
        boolean[] done = {false};
        // The fixed city and area 厦门市/思明区 put these posts where
        // nearbyPagingGoesOnAfterALocationFix looks for them.
        NetUtils.newInteractTxt(a, new HashMap<String, Object>(), "10", text, "厦门市", "思明区", new NetUtils.NetCallBack<String>() {
            public void Success(String t) { done[0] = true; }
            public void Failed(String msg) { }
        });
        waitFor(() -> done[0]);
    }

    /**
     * The feed's list uses the platform id android.R.id.list, not one of the app's ids.
     */
    static ListView list(Activity a) {
        return (ListView) a.findViewById(android.R.id.list);
    }

    /** The row at an adapter position (0 is the pull list's header), scrolled into view. */
    static View at(ListView list, int position) {
        // setSelection followed by idling the main looper makes the list lay out the row, so
        // getChildAt can reach it. Rows that are not laid out have no child view.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Child indexes count from the first visible position: for position 5 with first visible
        // 3, the child is 2. The result is null when the row is not on screen.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The row whose post or comment text is the given one, once it is loaded. */
    static View row(ListView list, int textId, String text) {
        View[] found = {null};
        waitFor(() -> {
            // The scan restarts on each poll. It stops early once the row is found, or when the
            // list's count disagrees with its adapter's, which happens while new data is set but
            // not yet laid out.
            for (int p = 0; p < list.getCount() && list.getCount() == list.getAdapter().getCount() && found[0] == null; p++) {
                View v = at(list, p);
                // The header row has no text view, so the findViewById check keeps text from
                // casting null.
                if (v != null && v.findViewById(textId) != null && text.equals(text(v, textId))) found[0] = v;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and a NullPointerException if it is
     * missing from v.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The result is the feed after its first page has loaded.
     */
    static InteractActivity interact() {
        launch();
        InteractActivity a = Robolectric.buildActivity(InteractActivity.class).setup().get();
        // More than one item means there is at least one post besides the header at position 0.
        waitFor(() -> list(a).getAdapter().getCount() > 1);
        return a;
    }

    /** Picks 创意图片 (0) or 创意段子 (1) from the title's "more" menu. */
    static void pickType(InteractActivity a, int i) {
        title(a, 0);
        // The popup's list is read through the private fields mPopMenu and mListView, so renaming
        // either breaks this helper.
        ListView menu = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "mPopMenu"), "mListView");
        shadowOf(Looper.getMainLooper()).idle();
        // The idle before this lets the popup's list lay out its rows; without it getChildAt(i) is
        // null.
        menu.performItemClick(menu.getChildAt(i), i, i);
    }

    @Test
    public void browsePostsByTabAndType() {
        MainActivity main = launch();
        // The floating button is read from the private mFloatLayout of the static FloatViewManager
        // instance.
        View button = ReflectionHelpers.getField(FloatViewManager.mFloatViewManager, "mFloatLayout");
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(main, MainActivity.class);
        // The faked task list puts MainActivity on top before the tap. The tap is a down and an up
        // at the same point, 10 ms apart.
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        // Moves the main looper's clock 2.3 s ahead, so work the tap delayed runs before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_hudong).performClick();
        InteractActivity a = next(main, InteractActivity.class);
        ListView list = list(a);
        waitFor(() -> list.getAdapter().getCount() > 1);
        assertTrue(((RadioButton) a.findViewById(R.id.interact_newest)).isChecked());
        // The default type shows no image on the first post. After pickType(a, 0), the wait below
        // needs that image view to become visible.
        assertEquals(View.GONE, at(list, 1).findViewById(R.id.item_img).getVisibility());

        pickType(a, 0);
        waitFor(() -> list.getAdapter().getCount() > 1 && at(list, 1).findViewById(R.id.item_img).getVisibility() == View.VISIBLE);

        a.findViewById(R.id.interact_popular).performClick();
        waitFor(() -> list.getAdapter().getCount() > 2);
        // The popular ordering is checked only on the first two posts: the first post's praise
        // count must be at least the second's.
        assertTrue(Integer.parseInt(text(at(list, 1), R.id.items_praise)) >= Integer.parseInt(text(at(list, 2), R.id.items_praise)));
    }

    @Test
    public void pullingUpLoadsTheNextPage() {
        MainActivity main = launch();
        String last = null;
        // Seven fresh jokes, with last holding the newest, make the newest tab's top post known
        // and fill more than one page.
        for (int i = 0; i < 7; i++) postJoke(main, last = "翻页用的段子，第" + i + "条 " + System.nanoTime());
        InteractActivity a = Robolectric.buildActivity(InteractActivity.class).setup().get();
        ListView list = list(a);
        // 11 adapter items are the header plus a first page of ten posts.
        waitFor(() -> list.getAdapter().getCount() == 11);
        pullUp(a);
        // The pull-up appends the second page, so the count passes 11.
        waitFor(() -> list.getAdapter().getCount() > 11);
        a.findViewById(R.id.interact_popular).performClick();
        // Each tab switch reloads from the first page, so the count falls back to 11. Back on the
        // newest tab, the top post must be the last joke posted.
        waitFor(() -> list.getAdapter().getCount() == 11);
        a.findViewById(R.id.interact_newest).performClick();
        waitFor(() -> list.getAdapter().getCount() == 11);
        assertEquals(last, text(at(list, 1), R.id.items_Contribute));
    }

    /** The app's geocoder finds the given city and area for any location. */
    static Context geocodesTo(String city, String area) {
        // The shadow geocoder's answer is fixed, so any coordinates the test simulates resolve to
        // this one address. The geocoder is the private mGeocoder of the MapUtils singleton.
        Context app = RuntimeEnvironment.getApplication();
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        address.setSubLocality(area);
        shadowOf((Geocoder) ReflectionHelpers.getField(MapUtils.getMapUtils(app), "mGeocoder")).setFromLocation(Collections.singletonList(address));
        return app;
    }

    @Test
    public void nearbyTabShowsPostsOfTheUsersArea() {
        launch();
        Context app = geocodesTo("福州市", "鼓楼区");
        InteractActivity a = Robolectric.buildActivity(InteractActivity.class).setup().get();
        ListView list = list(a);
        waitFor(() -> list.getAdapter().getCount() > 1);
        a.findViewById(R.id.interact_near).performClick();
        // The wait reads the list object held at this moment, so the test relies on the activity
        // filling this list rather than replacing it.
        java.util.List<?> shown = ReflectionHelpers.getField(a, "interactList");
        waitFor(() -> !shown.isEmpty());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // These coordinates matter only in that a fix arrives; the area comes from the stubbed
        // geocoder.
        here.setLatitude(26.08);
        here.setLongitude(119.3);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // A server-side post in 福州市鼓楼区 must then appear as a row.
        row(list, R.id.items_Contribute, "追漫画最痛苦的事：下一话要等一个星期。");
    }

    /** Pulls up at the end of the feed, for its next page. */
    static void pullUp(InteractActivity a) {
        // Selecting the last item first puts the list at its end, where an upward drag loads more.
        list(a).setSelection(list(a).getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View pull = a.findViewById(R.id.interact_list);
        // A drag from y 300 to 50: the first move covers 63 pixels and the second 187, 250 in all,
        // and then the up releases it.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 237, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 50, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, 50, 0));
    }

    /** The ids of the first n posts near 厦门市思明区, as the server pages them. */
    static java.util.List<String> nearby(Activity a, int n) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        // Asks the server directly for n jokes near 厦门市思明区, with 0 and n as the paging arguments.
        // This gives the order that the screen's paging must reproduce.
        NetUtils.NearInteractList(a, new HashMap<String, String>(), 0, n, "Jokes", "厦门市", "思明区", new NetUtils.NetCallBack<java.util.List<Interact>>() {
            public void Success(java.util.List<Interact> t) { for (Interact i : t) ids.add(i.getID()); }
            public void Failed(String msg) { }
        });
        // Fewer than n results leave the condition unmet, so the area needs at least n posts.
        waitFor(() -> ids.size() == n);
        return ids;
    }

    @Test
    public void nearbyPagingGoesOnAfterALocationFix() {
        MainActivity main = launch();
        // Thirty posts in the area fill three pages of ten.
        for (int i = 0; i < 30; i++) postJoke(main, "附近的段子，第" + i + "条 " + System.nanoTime());
        Context app = geocodesTo("厦门市", "思明区");
        InteractActivity a = Robolectric.buildActivity(InteractActivity.class).setup().get();
        java.util.List<Interact> shown = ReflectionHelpers.getField(a, "interactList");
        waitFor(() -> shown.size() == 10);
        a.findViewById(R.id.interact_near).performClick();
        // The nearby tab also settles at ten entries before any location is simulated.
        waitFor(() -> shown.size() == 10);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.45);
        here.setLongitude(118.08);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // each pull-up asks for the location again, which is known at once: the same area
        for (int pages = 2; pages <= 3; pages++) {
            pullUp(a);
            // n is an effectively final copy for the lambda: pages 2 and 3 expect 20 and 30
            // entries.
            int n = pages * 10;
            waitFor(() -> shown.size() == n);
        }
        // The ids must equal the server's first 30 in the same order, so paging neither repeats
        // nor skips a post.
        assertEquals(nearby(a, 30), shown.stream().map(Interact::getID).collect(Collectors.toList()));
    }

    /** Opens the writing screen for 创意图片 (0) or 创意段子 (1) from the "write" button. */
    static WriteInteractActivity write(InteractActivity a, int item) {
        a.findViewById(R.id.interact_write).performClick();
        // The type chooser is the latest dialog, and picking an item must close it before the
        // writing screen is followed.
        Dialog select = ShadowDialog.getLatestDialog();
        ((ViewGroup) select.findViewById(R.id.layout_list)).getChildAt(item).performClick();
        assertFalse(select.isShowing());
        return next(a, WriteInteractActivity.class);
    }

    /** Sends the post with the given text and hands its result back to the feed. */
    static void send(InteractActivity a, WriteInteractActivity write, String text) {
        ((EditText) write.findViewById(R.id.write_txt)).setText(text);
        // Title button 0 of the writing screen sends the post.
        title(write, 0);
        toast("发布段子成功");
        assertTrue(write.isFinishing());
        // Robolectric delivers no result between these separately built activities, so the feed is
        // handed the writing screen's result code here.
        shadowOf(a).receiveResult(new Intent(a, WriteInteractActivity.class), shadowOf(write).getResultCode(), null);
    }

    @Test
    public void publishJoke() {
        InteractActivity a = interact();
        signIn(a);
        WriteInteractActivity write = write(a, 1);
        // The joke type hides the camera button.
        assertEquals(View.GONE, write.findViewById(R.id.write_cam).getVisibility());
        String joke = "今天的段子：漫画看到半夜 " + System.nanoTime();
        send(a, write, joke);
        row(list(a), R.id.items_Contribute, joke);
    }

    @Test
    public void publishPictureFromGallery() {
        InteractActivity a = interact();
        signIn(a);
        WriteInteractActivity write = write(a, 0);
        write.findViewById(R.id.write_cam).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layout_list)).getChildAt(1).performClick();
        // Item 1 of the picture source dialog is the gallery, as the GET_CONTENT action confirms.
        Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A PNG from the app's own resources is returned as the picked file's URI.
        File png = new File("src/main/res/drawable/btn_hudong.png").getAbsoluteFile();
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        String caption = "新画的图 " + System.nanoTime();
        send(a, write, caption);
        // Pictures are listed under type 0, so the feed is switched to it before the caption is
        // searched for.
        pickType(a, 0);
        row(list(a), R.id.items_Contribute, caption);
    }

    @Test
    public void publishPhotoTakenWhileTheScreenWasRecreated() throws Exception {
        InteractActivity a = interact();
        signIn(a);
        a.findViewById(R.id.interact_write).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layout_list)).getChildAt(0).performClick();
        // The controller is kept so the writing screen can be recreated later.
        ActivityController<WriteInteractActivity> screen = started(a, WriteInteractActivity.class).setup();
        screen.get().findViewById(R.id.write_cam).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layout_list)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(screen.get()).getNextStartedActivityForResult();
        // The image is copied to the path in the camera intent's EXTRA_OUTPUT, where the screen
        // expects the photo.
        Files.copy(Paths.get("src/main/res/drawable/btn_hudong.png"), Paths.get(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()),
                StandardCopyOption.REPLACE_EXISTING);
        // the system let the screen go while the camera was in front
        WriteInteractActivity write = screen.recreate().get();
        // The result reaches only the recreated instance, so the photo is found only if the output
        // path survived recreation.
        shadowOf(write).callOnActivityResult(shot.requestCode, Activity.RESULT_OK, null);
        String caption = "拍的照片 " + System.nanoTime();
        send(a, write, caption);
        pickType(a, 0);
        row(list(a), R.id.items_Contribute, caption);
    }

    @Test
    public void publishingNeedsAPictureOrTenCharacters() {
        MainActivity main = launch();
        // Built directly with a type extra: 0 is a picture post and 1 is a joke.
        Intent picture = new Intent(main, WriteInteractActivity.class).putExtra("type", 0);
        WriteInteractActivity write = Robolectric.buildActivity(WriteInteractActivity.class, picture).setup().get();
        ((EditText) write.findViewById(R.id.write_txt)).setText("只有文字没有图片的创意");
        title(write, 0);
        // A picture post that has text but no picture is refused with a toast.
        assertEquals("没有图片无法发送，请拍一张创意图片", ShadowToast.getTextOfLatestToast());
        Intent joke = new Intent(main, WriteInteractActivity.class).putExtra("type", 1);
        write = Robolectric.buildActivity(WriteInteractActivity.class, joke).setup().get();
        ((EditText) write.findViewById(R.id.write_txt)).setText("太短的段子");
        title(write, 0);
        // Five characters fall below the joke's ten-character minimum, so the screen stays open.
        assertEquals("段子不小于10个字符不大于300个字符", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
    }

    /** The feed, signed in, after the seeded user posted the given joke. */
    static InteractActivity feedWith(String joke) {
        // The joke is posted before the feed is built, so the feed's first load already includes
        // it.
        MainActivity main = launch();
        signIn(main);
        postJoke(main, joke);
        return Robolectric.buildActivity(InteractActivity.class).setup().get();
    }

    @Test
    public void likePost() {
        String joke = "等着被点赞的段子 " + System.nanoTime();
        InteractActivity a = feedWith(joke);
        View praise = row(list(a), R.id.items_Contribute, joke).findViewById(R.id.items_praise);
        // A fresh post starts with no likes; after the tap the button is disabled and the count
        // reads 1.
        assertEquals("0", ((TextView) praise).getText().toString());
        praise.performClick();
        // The row is looked up again on each poll, because the list may rebind its rows after the
        // like and leave the earlier view stale.
        waitFor(() -> !row(list(a), R.id.items_Contribute, joke).findViewById(R.id.items_praise).isEnabled());
        assertEquals("1", text(row(list(a), R.id.items_Contribute, joke), R.id.items_praise));
    }

    /** Comments through the title's new-comment screen of the given type, then replies to that comment in the list. */
    static void commentAndReply(ActivityController<? extends Activity> screen, String type) {
        Activity comments = screen.get();
        title(comments, 0);
        NewCommentActivity write = next(comments, NewCommentActivity.class);
        // type tells the new-comment screen what kind of target it is; comments on a post expect
        // "3".
        assertEquals(type, write.getIntent().getStringExtra("type"));
        String said = "说得好，我也这么想 " + System.nanoTime();
        ((EditText) write.findViewById(R.id.comment_et)).setText(said);
        title(write, 0);
        toast("评论提交成功");
        assertTrue(write.isFinishing());
        // Pausing and resuming the comments screen lets it load again, so the new comment can
        // appear.
        screen.pause().resume();
        ListView list = (ListView) comments.findViewById(R.id.comment_list);
        row(list, R.id.comment_content, said);
        // Tapping the comment at position 0 opens the reply box with a hint naming its author.
        list.performItemClick(at(list, 0), 0, 0);
        EditText et = (EditText) comments.findViewById(R.id.et);
        assertEquals("回复测试用户:", et.getHint().toString());
        et.setText("谢谢，欢迎常来");
        comments.findViewById(R.id.btn_send).performClick();
        toast("评论提交成功");
        // The first row's reply count must read 回复:(1), which also requires the new comment to be
        // at position 0.
        waitFor(() -> "回复:(1)".equals(text(at(list, 0), R.id.comment_replay)));
    }

    @Test
    public void commentOnPostAndReply() {
        String joke = "等着被评论的段子 " + System.nanoTime();
        InteractActivity a = feedWith(joke);
        row(list(a), R.id.items_Contribute, joke).findViewById(R.id.items_comment).performClick();
        commentAndReply(started(a, InteractCommentActivity.class).setup(), "3");
    }

    @Test
    public void viewPictureFullSize() {
        InteractActivity a = interact();
        pickType(a, 0);
        ListView list = list(a);
        waitFor(() -> list.getAdapter().getCount() > 1 && at(list, 1).findViewById(R.id.item_img).getVisibility() == View.VISIBLE);
        at(list, 1).findViewById(R.id.item_img).performClick();
        ShowImgActivity show = next(a, ShowImgActivity.class);
        // The full-size screen receives the picture's remote path as its path extra.
        assertTrue(show.getIntent().getStringExtra("path").startsWith("http://images.example/interact/"));
        waitFor(() -> ((ImageView) show.findViewById(R.id.show_imageview)).getDrawable() != null);
    }

    @Test
    public void sharePictureOnceItHasCome() {
        InteractActivity a = interact();
        pickType(a, 0);
        ListView list = list(a);
        waitFor(() -> list.getAdapter().getCount() > 1 && at(list, 1).findViewById(R.id.item_img).getVisibility() == View.VISIBLE);
        // Clearing the memory cache makes the share tap fetch the picture again, which is why no
        // dialog exists right after the tap.
        ImageLoader.getInstance().clearMemoryCache();
        at(list, 1).findViewById(R.id.items_share).performClick();
        // the tap returns while the picture is fetched off the main thread
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ViewGroup board = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The share board's second child is the picture.
        assertTrue(board.getChildAt(1) instanceof ImageView);
    }

    @Test
    public void likesAndCommentsOnPostsNeedALogin() {
        InteractActivity a = interact();
        // While signed out, the praise button shows a toast and opens login with goback set.
        at(list(a), 1).findViewById(R.id.items_praise).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(next(a, LoginActivity.class).getIntent().getBooleanExtra("goback", false));
        at(list(a), 1).findViewById(R.id.items_comment).performClick();
        InteractCommentActivity comments = next(a, InteractCommentActivity.class);
        title(comments, 0);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        next(comments, LoginActivity.class);
        // A comments screen for post "1" is built directly, so the list has a comment to reply to.
        comments = Robolectric.buildActivity(InteractCommentActivity.class, new Intent().putExtra("id", "1")).setup().get();
        replyTo(comments, "没登录的回复");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        next(comments, LoginActivity.class);
        signIn(comments);
        // After sign-in, a three-character reply is refused by the five-character minimum.
        replyTo(comments, "太短了");
        assertEquals("评论不少于5个字", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the first comment and sends a reply to it. */
    static void replyTo(Activity comments, String text) {
        ListView list = (ListView) comments.findViewById(R.id.comment_list);
        // The first comment must be loaded before its row can be tapped.
        waitFor(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(at(list, 0), 0, 0);
        ((EditText) comments.findViewById(R.id.et)).setText(text);
        comments.findViewById(R.id.btn_send).performClick();
    }
}
