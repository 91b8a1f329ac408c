/*
 * Tests downloading chapters from the detail page and reading them offline from two bookcase
 * screens. download() turns on download mode through the title's first right-hand button, ticks
 * grid cells and starts, returning once the start toast shows. Page files land in PHOTO_DIR under
 * names like 4_1_1.png, and saved() polls for them while the download runs. The detail page and
 * intent helpers come from DetailTest, and the downloaded data is checked through dh and through a
 * fresh ViewPagerReadAdapter.
 */
package com.bravebex.cartoon.detail;

import static com.bravebex.cartoon.CartoonApplication.PHOTO_DIR;
import static com.bravebex.cartoon.CartoonApplication.dh;
import static com.bravebex.cartoon.detail.DetailTest.next;
import static com.bravebex.cartoon.detail.DetailTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bravebex.cartoon.AppTest;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.module.Activity.CartoonDetailActivity;
import com.bravebex.cartoon.module.Activity.MainActivity;
import com.bravebex.cartoon.module.Content.ReaderActivity;
import com.bravebex.cartoon.module.Content.ViewPagerReadAdapter;
import com.bravebex.cartoon.module.Dialog.FloatDialog2;
import com.bravebex.cartoon.module.PersonalCenter.BookCaseActivity;
import com.bravebex.cartoon.module.PersonalCenter.BookCaseFragment;
import com.bravebex.cartoon.module.PersonalCenter.PersonalActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Downloading chapters and reading them offline from the bookcase (jobs 20-21). */
public class DownloadTest extends AppTest {

    /** Ticks the given grid cells in the detail page's download mode and starts the download. */
    static void download(CartoonDetailActivity a, int... cells) {
        GridView grid = a.findViewById(R.id.detail_grid);
        downloadButton(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.startdown).getVisibility());
        // The tick boxes appear only after download mode has redrawn the grid, so cells are
        // clicked only after that.
        waitFor(() -> grid.getChildAt(0).findViewById(R.id.detail_check).getVisibility() == View.VISIBLE);
        // A cell listed twice is ticked and then unticked, since each item click toggles.
        for (int cell : cells) grid.performItemClick(grid.getChildAt(cell), cell, cell);
        a.findViewById(R.id.startdown).performClick();
        waitFor(() -> "正在下载".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The title's download button. */
    static void downloadButton(Activity a) {
        ((ViewGroup) a.findViewById(R.id.layout_rightmenu)).getChildAt(0).performClick();
    }

    static boolean saved(String... names) {
        // File.length gives 0 for a file that does not exist, so a missing page and an empty one
        // both count as not saved.
        for (String name : names) if (new File(PHOTO_DIR, name).length() == 0) return false;
        return true;
    }

    @Test
    public void tickedChaptersDownload() {
        CartoonDetailActivity a = open("4").get();
        GridView grid = a.findViewById(R.id.detail_grid);
        // chapter 2 ticked, then unticked
        download(a, 0, 1, 1);
        waitFor(() -> saved("4_1_1.png", "4_1_2.png", "4_1_3.png"));
        assertTrue(dh.isDown("4", "1"));
        assertFalse(dh.isDown("4", "2"));
        // The progress notification is posted with id 0 and uses the custom content_view layout.
        Notification progress = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(R.layout.content_view, progress.contentView.getLayoutId());
        // Starting leaves download mode, hiding the start button.
        assertEquals(View.GONE, a.findViewById(R.id.startdown).getVisibility());

        // a downloaded chapter can't be ticked again, and its pages are read from the files
        downloadButton(a);
        // Download mode again: chapter 2 can be ticked but downloaded chapter 1 shows no tick box.
        waitFor(() -> grid.getChildAt(1).findViewById(R.id.detail_check).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.detail_check).getVisibility());
        // a downloaded chapter's cell, bound again to chapter 2 as the grid does when it scrolls, turns grey again
        View cell = grid.getAdapter().getView(0, null, grid);
        grid.getAdapter().getView(1, cell, grid);
        assertEquals(R.drawable.general_gray_button, shadowOf(cell.findViewById(R.id.detail_tv).getBackground()).getCreatedFromResId());
        ImageLoader.getInstance().clearMemoryCache();
        // The reader's adapter is built from the stored download of comic 4: three pages, one per
        // saved file.
        ViewPagerReadAdapter pages = new ViewPagerReadAdapter(a, dh.getDownContentById("4"));
        assertEquals(3, pages.getCount());
        ViewGroup shown = (ViewGroup) pages.instantiateItem(new ViewPager(a), 0);
        ImageView page = (ImageView) ((ViewGroup) shown.getChildAt(0)).getChildAt(0);
        // The first page loads from its local file; startsWith leaves room for anything after the
        // path.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(page).startsWith("file://" + PHOTO_DIR + "/4_1_1.png"));
    }

    /** The grid is made anew when the page shows again and as pages arrive: only the chapters it shows ticked download. */
    @Test
    public void onlyTheTicksShownAreDownloaded() {
        ActivityController<CartoonDetailActivity> c = open("5");
        CartoonDetailActivity a = c.get();
        GridView grid = a.findViewById(R.id.detail_grid);
        downloadButton(a);
        // A null view is enough for the grid's item click handler to tick chapter 1.
        grid.performItemClick(null, 0, 0);
        ListAdapter ticked = grid.getAdapter();
        // Going through stop and restart rebuilds the grid with a new adapter, which shows no
        // ticks; the chapter 1 tick is lost.
        c.pause().stop().restart().resume();
        waitFor(() -> grid.getAdapter() != ticked);
        // Only chapter 2 is ticked on the new grid, so chapter 1 must stay undownloaded below.
        grid.performItemClick(null, 1, 1);
        a.findViewById(R.id.startdown).performClick();
        waitFor(() -> "正在下载".equals(ShadowToast.getTextOfLatestToast()));
        // chapter 3 is ticked while chapter 2's pages arrive
        downloadButton(a);
        // Chapter 3 is ticked while chapter 2 is still arriving; the grid is rebuilt as pages
        // arrive, so the tick must survive that.
        grid.performItemClick(null, 2, 2);
        waitFor(() -> saved("5_2_1.png", "5_2_2.png", "5_2_3.png"));
        assertFalse(dh.isDown("5", "1"));
        // Start is pressed only once the grid shows tick boxes again, so chapter 3's four pages
        // come from a second download.
        waitFor(() -> grid.getChildAt(2).findViewById(R.id.detail_check).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.startdown).performClick();
        waitFor(() -> saved("5_3_1.png", "5_3_2.png", "5_3_3.png", "5_3_4.png"));
    }

    @Test
    public void downloadedComicsOpenOfflineFromTheBookcase() {
        // The main screen is set up first; the float dialog's bookcase button below leads from the
        // detail page to BookCaseActivity.
        Robolectric.buildActivity(MainActivity.class).setup();
        CartoonDetailActivity a = open("2").get();
        download(a, 0);
        waitFor(() -> saved("2_1_1.png", "2_1_2.png", "2_1_3.png"));

        FloatDialog2.create(a);
        // The main looper is advanced 2.2 seconds before the latest dialog is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_shugui).performClick();
        BookCaseActivity bookcase = Robolectric.buildActivity(BookCaseActivity.class, next(a, BookCaseActivity.class)).setup().get();
        opensOffline(bookcase, bookcase.findViewById(R.id.listview));

        // Signing in swaps the bookcase screen for the personal screen's fourth tab, which must
        // list the same download.
        signIn(a);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        ((ViewGroup) personal.findViewById(R.id.layout_tab)).getChildAt(3).performClick();
        waitFor(() -> true);
        Fragment shelf = null;
        // The last BookCaseFragment among the manager's fragments is used; it is null here if none
        // was added.
        for (Fragment f : personal.getSupportFragmentManager().getFragments()) if (f instanceof BookCaseFragment) shelf = f;
        opensOffline(personal, (ListView) shelf.getView().findViewById(R.id.listview));
    }

    static void opensOffline(Activity screen, ListView list) {
        // Exactly one row: the only downloaded comic.
        waitFor(() -> list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent reader = next(screen, ReaderActivity.class);
        assertEquals("2", reader.getStringExtra("id"));
        assertEquals(1, reader.getIntExtra("position", 0));
        assertEquals(2, reader.getIntExtra("all", 0));
        // The bookcase extra is set, and the reader opens comic 2 at chapter 1 with all 2.
        assertTrue(reader.getBooleanExtra("bookcase", false));
    }
}
