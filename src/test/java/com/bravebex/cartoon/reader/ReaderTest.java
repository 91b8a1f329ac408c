/*
 * Exercises the comic reader: opening it from a detail page or a chapter Intent, paging and
 * scrolling across chapter boundaries, brightness, orientation and the status bar, screenshots,
 * tucao overlays, following, and reading a downloaded chapter. Screens are built with Robolectric
 * and driven by synthetic MotionEvents, looper idling and waits on adapter counts, since pages and
 * tucao lists arrive later than setup. Pages in the ViewPager are found by their position tag;
 * each is a ViewGroup whose child 0 is the picture and whose later children are tucao overlays,
 * which overlays, overlayShows and bubble rely on. The @Before step makes the UserManager holder
 * first, since these tests reach the reader without the launcher.
 */
package com.bravebex.cartoon.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravebex.cartoon.AppTest;
import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.module.Activity.CartoonDetailActivity;
import com.bravebex.cartoon.module.Activity.LoginActivity;
import com.bravebex.cartoon.module.Content.MoveGagActivity;
import com.bravebex.cartoon.module.Content.ReaderActivity;
import com.bravebex.cartoon.module.Listener.BatteryListener;
import com.bravebex.cartoon.module.Listener.WifiListener;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.pull.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;

public class ReaderTest extends AppTest {

    /** The launcher's title bar makes the user holder before any other screen is reached. */
    @Before
    public void launcher() {
        // Called only for its side effect of creating the UserManager instance with the
        // application as context.
        UserManager.getUserManager(RuntimeEnvironment.getApplication());
    }

    /** Opens comic 1 from its detail page's 开始阅读 button. */
    private ReaderActivity fromDetail() {
        CartoonDetailActivity detail = Robolectric.buildActivity(CartoonDetailActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        GridView chapters = detail.findViewById(R.id.detail_grid);
        waitFor(() -> chapters.getAdapter().getCount() > 0); // the details have come: 开始阅读 knows the chapter count
        detail.findViewById(R.id.detail_start).performClick();
        // The Intent that 开始阅读 started is replayed into a new ReaderActivity, which is then held
        // until its pager has pages.
        return loaded(Robolectric.buildActivity(ReaderActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get());
    }

    /** Opens a chapter as the detail page's chapter grid does. */
    private ReaderActivity open(String id, int chapter, int all) {
        // position is the chapter number and all the chapter count, so open("1", 2, 3) opens
        // chapter 2 of comic 1's three chapters.
        Intent i = new Intent().putExtra("id", id).putExtra("position", chapter).putExtra("all", all).putExtra("focus", "0");
        return loaded(Robolectric.buildActivity(ReaderActivity.class, i).setup().get());
    }

    private ReaderActivity loaded(ReaderActivity r) {
        ViewPager vp = r.findViewById(R.id.read_viewPager);
        // A non-zero count means the opened chapter's page list has arrived and been handed to the
        // pager.
        waitFor(() -> vp.getAdapter().getCount() > 0);
        return r;
    }

    private static String text(ReaderActivity r, int id) {
        return ((TextView) r.findViewById(id)).getText().toString();
    }

    /**
     * Every event is made at the view's horizontal middle with the current uptime as both down
     * time and event time, so a chain of calls forms one gesture with no time passing between
     * steps.
     */
    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0));
    }

    private static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, v.getHeight() / 2f);
        touch(v, MotionEvent.ACTION_UP, v.getHeight() / 2f);
        // Idles 400 ms of looper time after the up, so tap handling that was posted with a delay
        // has run before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * ys[0] is the down, each later value a move, and the last value also the up; at least one
     * value is needed.
     */
    private static void drag(View v, float... ys) {
        touch(v, MotionEvent.ACTION_DOWN, ys[0]);
        for (int i = 1; i < ys.length; i++) touch(v, MotionEvent.ACTION_MOVE, ys[i]);
        touch(v, MotionEvent.ACTION_UP, ys[ys.length - 1]);
    }

    @Test
    public void readsPageByPageIntoTheNextChapter() {
        ReaderActivity r = fromDetail();
        ViewPager vp = r.findViewById(R.id.read_viewPager);
        // The label is chapter number, slash, chapter count, then the title: here chapter 1 of 3.
        assertEquals("1/3序章", text(r, R.id.comic_chapter));
        assertEquals(3, vp.getAdapter().getCount());
        View bar = r.findViewById(R.id.reader_buttomview);
        // The first tap on the window shows both the title and the bottom bars; a second tap hides
        // them.
        tap(r.getWindow().getDecorView());
        assertTrue(bar.isShown() && r.findViewById(R.id.reader_titleview).isShown());
        tap(r.getWindow().getDecorView());
        assertFalse(bar.isShown());
        // Reaching index 2, chapter 1's last page, appends the next chapter: the count grows from
        // 3 to 7, so index 3 is chapter 2's first page and the label then reads 2/3.
        vp.setCurrentItem(2);
        waitFor(() -> vp.getAdapter().getCount() == 7);
        vp.setCurrentItem(3);
        assertEquals("2/3序章", text(r, R.id.comic_chapter));
    }

    @Test
    public void firstPageLoadsThePreviousChapter() {
        ReaderActivity r = open("1", 2, 3);
        ViewPager vp = r.findViewById(R.id.read_viewPager);
        assertEquals(1, vp.getCurrentItem()); // no page read before: a later chapter opens on its second page
        vp.setCurrentItem(1);
        // Chapter 2 opened alone, so tag 3 is its fourth page; that view is kept to compare with
        // after the shift.
        View fourth = vp.findViewWithTag(3);
        // Going to page 0 puts chapter 1's three pages in front: the count goes from 4 to 7 and
        // the current item moves from 0 to 3, still chapter 2's first page.
        vp.setCurrentItem(0);
        waitFor(() -> vp.getAdapter().getCount() == 7);
        assertEquals(3, vp.getCurrentItem());
        assertEquals("2/3序章", text(r, R.id.comic_chapter));
        // chapter 2's first page now stands at 3, drawn afresh, not the fourth page left there
        assertNotSame(fourth, vp.findViewWithTag(3));
    }

    @Test
    public void scrollModePullsInTheNeighbourChapters() {
        // a finger has touched the screen, so the list keeps no selection
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ReaderActivity r = open("1", 2, 3);
        // read_page opens a popup whose entries carry their label as tag; 卷纸模式 swaps the pager for
        // the pull-to-refresh list.
        r.findViewById(R.id.read_page).performClick();
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewWithTag("卷纸模式").performClick();
        PullToRefreshListView pull = r.findViewById(R.id.read_listview);
        assertTrue(pull.isShown());
        assertFalse(r.findViewById(R.id.read_viewPager).isShown());
        ListView list = pull.findViewById(android.R.id.list);
        waitFor(() -> list.getChildCount() > 1);
        drag(pull, 50, 113, 150, 300);  // pull down at the top
        // One row that is not a page, plus chapter 1's three pages and chapter 2's four.
        waitFor(() -> list.getCount() == 1 + 7);
        // Back to the top so the second pull starts from the head of the list.
        list.setSelection(0);
        drag(pull, 50, 113, 150, 300);  // chapter 1 is the first: nothing more above
        // Waits out any late answer before counting, so a wrongly loaded chapter would show up
        // here.
        settle();
        assertEquals(1 + 7, list.getCount());
        // Jumps to the last row, waits for it to be laid out, then scrolls by a full height so the
        // list rests at its bottom edge before the upward drag.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        list.scrollListBy(list.getHeight());
        // a PhotoView row hands the drag to the list from its second move on
        drag(pull, 300, 237, 200, 50);
        // Chapter 3's three pages are appended after the seven: 1 + 10.
        waitFor(() -> list.getCount() == 1 + 10);
    }

    @Test
    public void brightnessOrientationAndInfoBar() {
        ReaderActivity r = fromDetail();
        r.findViewById(R.id.read_light).performClick();
        PopupWindow light = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(light.isShowing());
        SeekBar slider = light.getContentView().findViewById(R.id.light_seekbar);
        // Setting the progress does not call onStopTrackingTouch, so the test calls it by hand;
        // progress 51 must give a window brightness of 0.2.
        slider.setProgress(51);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals(0.2f, r.getWindow().getAttributes().screenBrightness, 0.001);
        ((CheckBox) light.getContentView().findViewById(R.id.light_ckbox)).performClick();
        // The checkbox writes the system brightness mode as automatic; -1 is the default returned
        // when the setting is missing.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(r.getContentResolver(), "screen_brightness_mode", -1));

        // The orientation button requests landscape and relabels itself 竖屏.
        r.findViewById(R.id.read_landscape).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, r.getRequestedOrientation());
        assertEquals("竖屏", text(r, R.id.read_landscape));

        View info = r.findViewById(R.id.systeminfo);
        assertTrue(info.isShown());
        // The info bar is shown by default, with the clock as two-digit hours and minutes.
        assertTrue(text(r, R.id.comic_time).matches("\\d\\d:\\d\\d"));
        // A battery broadcast with level 80 of scale 100 must reach BatteryListener as 80 percent.
        r.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID("02:00:00:00:00:01");
        // Connection info is put on the WifiManager shadow before RSSI_CHANGED_ACTION is sent; the
        // test then waits until both the battery and network icons have drawables.
        shadowOf((WifiManager) r.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        r.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        waitFor(() -> ((ImageView) r.findViewById(R.id.comic_battery)).getDrawable() != null
                && ((ImageView) r.findViewById(R.id.comic_net)).getDrawable() != null);
        assertEquals(80, BatteryListener.getBatteryPercent());
        // A broadcast with WIFI_STATE_DISABLED, once the looper has run, turns WifiListener's wifi
        // flag off.
        r.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(WifiListener.isWifiOpen());
        // read_display toggles the info bar, here off.
        r.findViewById(R.id.read_display).performClick();
        assertFalse(info.isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotIsSaved() {
        ReaderActivity r = fromDetail();
        r.findViewById(R.id.read_screenshot).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("截图已保存 ：" + CartoonApplication.SHOT_Dir + "/"));
        // The file path is everything after the full-width colon in the toast.
        assertTrue(new File(toast.substring(toast.indexOf('：') + 1)).length() > 0);
    }

    /** Lets the answers to requests already sent arrive. */
    private static void settle() {
        // Compares wall-clock time, so the wait lasts a real second rather than advancing any fake
        // clock.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The count on the 吐槽 button, or -1 before the page's tucao list has come. */
    private static int tucaos(ReaderActivity r) {
        // The button reads like 吐槽, a line break, two spaces and the count; the text after the
        // last space is parsed, so 吐槽\n  3 gives 3, and a label with no space gives -1.
        String gag = text(r, R.id.read_gag);
        return gag.contains(" ") ? Integer.parseInt(gag.substring(gag.lastIndexOf(' ') + 1)) : -1;
    }

    private static int overlays(ViewPager vp) {
        // Child 0 of the current page is the picture, so the overlays are the child count minus
        // one.
        return ((ViewGroup) vp.findViewWithTag(vp.getCurrentItem())).getChildCount() - 1;
    }

    private static boolean overlayShows(ViewPager vp, String msg) {
        ViewGroup page = vp.findViewWithTag(vp.getCurrentItem());
        for (int i = 1; i < page.getChildCount(); i++)
            if (((TextView) page.getChildAt(i)).getText().toString().equals(msg)) return true;
        return false;
    }

    @Test
    public void watchesTheTucaoOfAChaptersLastPage() {
        // Comic 2, chapter 1 of 2.
        ReaderActivity r = open("2", 1, 2);
        ViewPager vp = r.findViewById(R.id.read_viewPager);
        // The nanoTime suffix keeps the message distinct from tucaos already stored with similar
        // text, and the two sends add 0 and 1 to it.
        String msg = "看" + System.nanoTime();
        boolean[] sent = new boolean[2];
        for (int i = 0; i < 2; i++) {
            int k = i;
            // Both tucaos are posted straight through NetUtils.Ridicule for page/2_1_3.png,
            // chapter 1's third page, before the reader reaches it.
            NetUtils.Ridicule(r, new HashMap<>(), "2", 1, "page/2_1_3.png", msg + i, 100, 200, 120, 0, "11", new NetUtils.NetCallBack<String>() {
                public void Success(String t) { sent[k] = true; }
                public void Failed(String m) { }
            });
        }
        waitFor(() -> sent[0] && sent[1]);
        // Index 2 is chapter 1's last page; reaching it appends the next chapter, giving 6 pages
        // in all.
        vp.setCurrentItem(2);
        waitFor(() -> vp.getAdapter().getCount() == 6);
        waitFor(() -> tucaos(r) >= 2); // the page's tucao list has come, with the two just sent
        // n is the tucao count once the list has arrived; turning read_invisible on must then show
        // all n as overlays, the two just sent among them.
        int n = tucaos(r);
        // The tap shows the bars, and read_gag opens the graffiti panel with the playback buttons.
        tap(r.getWindow().getDecorView());
        r.findViewById(R.id.read_gag).performClick();
        assertTrue(r.findViewById(R.id.read_graffiti).isShown());
        r.findViewById(R.id.read_invisible).performClick();
        assertEquals(n, overlays(vp));
        assertTrue(overlayShows(vp, msg + "0") && overlayShows(vp, msg + "1"));
        // A second click on read_invisible clears every overlay.
        r.findViewById(R.id.read_invisible).performClick();
        assertEquals(0, overlays(vp));
        // read_forward puts up one more overlay per click and read_back takes one away: 2, then 1.
        r.findViewById(R.id.read_forward).performClick();
        r.findViewById(R.id.read_forward).performClick();
        assertEquals(2, overlays(vp));
        r.findViewById(R.id.read_back).performClick();
        assertEquals(1, overlays(vp));
        r.findViewById(R.id.read_back).performClick();
        // read_suspend starts timed playback: after 1 s of looper time one overlay shows, after 3
        // s two.
        r.findViewById(R.id.read_suspend).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, overlays(vp));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(2, overlays(vp));
        // Clicking it again stops playback, so 2 more seconds add nothing.
        r.findViewById(R.id.read_suspend).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(2, overlays(vp));
    }

    /** Types a tucao into the 写吐槽 dialog and presses 确定. */
    private static void writeTucao(ReaderActivity r, String msg) {
        // The latest dialog is the one read_write just opened. A rejected text shows a toast and
        // starts no screen; an accepted one starts MoveGagActivity.
        r.findViewById(R.id.read_write).performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_tucao)).setText(msg);
        d.findViewById(R.id.ok).performClick();
    }

    @Test
    public void writesAndPlacesATucao() {
        ReaderActivity r = fromDetail();
        ViewPager vp = r.findViewById(R.id.read_viewPager);
        // Waits for the count to appear, then lets late answers land, so n is the settled count.
        waitFor(() -> tucaos(r) >= 0);
        settle();
        int n = tucaos(r);
        tap(r.getWindow().getDecorView());
        r.findViewById(R.id.read_gag).performClick();
        // The remainder keeps the suffix to at most 6 digits, so the text is at most 7 characters,
        // inside the 19-character limit.
        String msg = "写" + System.nanoTime() % 1000000;
        writeTucao(r, msg);
        Intent i = shadowOf(r).getNextStartedActivity();
        assertEquals(MoveGagActivity.class.getName(), i.getComponent().getClassName());
        MoveGagActivity move = Robolectric.buildActivity(MoveGagActivity.class, i).setup().get();
        // root is the content view's first child; a down at y 200 on its first child places the
        // panel, which then stands as root's child 0 with the confirm button as its own child 0.
        ViewGroup root = (ViewGroup) ((ViewGroup) move.findViewById(android.R.id.content)).getChildAt(0);
        View hint = root.getChildAt(0);
        touch(hint, MotionEvent.ACTION_DOWN, 200);
        ViewGroup panel = (ViewGroup) root.getChildAt(0);
        panel.getChildAt(0).performClick();
        // Confirming finishes MoveGagActivity with the 添加吐槽完成 toast.
        waitFor(() -> move.isFinishing());
        assertEquals("添加吐槽完成", ShadowToast.getTextOfLatestToast());
        // The new tucao must then appear on the reader's page and raise the button's count by one.
        waitFor(() -> overlayShows(vp, msg));
        assertEquals("吐槽\n  " + (n + 1), text(r, R.id.read_gag));
    }

    /** Places a tucao with a tap at y 200, its handle then dragged to the given point if any, and confirms; gives where its box stood. */
    private static int[] place(ReaderActivity r, String msg, float... drag) {
        writeTucao(r, msg);
        MoveGagActivity move = Robolectric.buildActivity(MoveGagActivity.class, shadowOf(r).getNextStartedActivity()).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) move.findViewById(android.R.id.content)).getChildAt(0);
        touch(root.getChildAt(0), MotionEvent.ACTION_DOWN, 200);
        ViewGroup panel = (ViewGroup) root.getChildAt(0);
        // The handle, panel child 2, gets a single move to the given point.
        if (drag.length > 0) {
            long t = SystemClock.uptimeMillis();
            panel.getChildAt(2).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, drag[0], drag[1], 0));
        }
        // The expected spot is the box, panel child 3, centred in the panel: left margin 100,
        // panel width 300 and box width 200 give 100 + 50 = 150.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) panel.getLayoutParams();
        ViewGroup.LayoutParams box = panel.getChildAt(3).getLayoutParams();
        int[] at = {p.leftMargin + (p.width - box.width) / 2, p.topMargin + (p.height - box.height) / 2};
        panel.getChildAt(0).performClick();
        waitFor(() -> move.isFinishing());
        return at;
    }

    @Test
    public void tucaoShowsWhereItWasPlaced() {
        ReaderActivity r = fromDetail();
        ViewPager vp = r.findViewById(R.id.read_viewPager);
        for (float[] drag : new float[][] {{}, {-40, -40}}) {  // a tap alone, then a drag past the top-left corner
            String msg = "放" + System.nanoTime() % 1000000;
            int[] placed = place(r, msg, drag);
            // Even after a drag past the top-left corner, the position must not go below zero on
            // either axis.
            assertTrue(placed[0] >= 0 && placed[1] >= 0);
            View[] shown = {null};
            // The found view is kept in a one-element array, since a lambda cannot assign a local.
            waitFor(() -> (shown[0] = bubble(vp, msg)) != null);
            RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) shown[0].getLayoutParams();
            // The overlay's margins must match the placed spot within 2 px.
            assertEquals(placed[0], at.leftMargin, 2);
            assertEquals(placed[1], at.topMargin, 2);
        }
    }

    /**
     * Like overlayShows, but returns the matching overlay, or null before it has appeared.
     */
    private static View bubble(ViewPager vp, String msg) {
        ViewGroup page = vp.findViewWithTag(vp.getCurrentItem());
        for (int i = 1; i < page.getChildCount(); i++)
            if (((TextView) page.getChildAt(i)).getText().toString().equals(msg)) return page.getChildAt(i);
        return null;
    }

    @Test
    public void tucaoMustBeOneToNineteenCharacters() {
        ReaderActivity r = fromDetail();
        // Whitespace alone counts as empty.
        writeTucao(r, "  ");
        assertEquals("请输入吐槽内容", ShadowToast.getTextOfLatestToast());
        // A 20-character text is rejected and a 19-character text accepted; after the two
        // rejections no screen has been started.
        writeTucao(r, "一二三四五六七八九十一二三四五六七八九十");
        assertEquals("吐槽内容不得超过20个字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(r).getNextStartedActivity());
        writeTucao(r, "一二三四五六七八九十一二三四五六七八九");
        assertEquals(MoveGagActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followNeedsASignedInUser() {
        // Comic 4, chapter 1 of 2.
        ReaderActivity r = open("4", 1, 2);
        TextView zhui = r.findViewById(R.id.read_zhui);
        int gray = r.getResources().getColor(R.color.gray), yellow = r.getResources().getColor(R.color.yellow);
        // Signed out, a click toasts, opens login, and even after answers settle the label stays
        // gray.
        zhui.performClick();
        assertEquals("请先登录账户", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        settle();
        assertEquals(gray, zhui.getCurrentTextColor());
        // Signed in, each click flips the label, yellow then gray again, once the request answers.
        signIn(r);
        zhui.performClick();
        waitFor(() -> zhui.getCurrentTextColor() == yellow);
        zhui.performClick();
        waitFor(() -> zhui.getCurrentTextColor() == gray);
    }

    @Test
    public void bookcaseReadsTheDownloadedFileFirst() throws Exception {
        // A downloaded-chapter record for comic 3 chapter 1 is stored, whose one page is
        // page/3_1_1.png.
        CartoonApplication.dh.saveDownComic("3", "1", "{\"Comic\":[{\"ComicID\":\"3\",\"Episode\":\"1\",\"ImageUrl\":\"page/3_1_1.png\"}]}", "1");
        // A 30 x 40 PNG is written under PHOTO_DIR with the page's file name.
        File f = new File(CartoonApplication.PHOTO_DIR, "3_1_1.png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The bookcase extra makes the reader take the downloaded chapter.
        Intent i = new Intent().putExtra("id", "3").putExtra("position", 1).putExtra("all", 3).putExtra("focus", "0").putExtra("bookcase", true);
        ReaderActivity r = Robolectric.buildActivity(ReaderActivity.class, i).setup().get();
        ViewPager vp = r.findViewById(R.id.read_viewPager);
        // Checked straight after setup, with no wait, so the page list must be filled from the
        // stored record while the screen is created.
        assertTrue(vp.getAdapter().getCount() >= 1);
        // A width of 30 shows it is the local file that was drawn.
        waitFor(() -> {
            Drawable d = ((ImageView) ((ViewGroup) vp.findViewWithTag(0)).getChildAt(0)).getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 30;
        });
    }
}
