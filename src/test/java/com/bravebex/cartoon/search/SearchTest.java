/*
 * Covers the search and history screens reached from the home title bar: suggestions in the search
 * box, voice input, recommended keywords with a paging refresh, the result list, the
 * search-history tab, read history, and DataHelper's rules for duplicates and order. next() waits
 * for a started Intent, checks its target and builds that screen, so each flow chains home,
 * search, results and detail. Result rows sit one below a header, so openRow shifts the adapter
 * index by one. History is read back from CartoonApplication.dh, which the last test also writes
 * to directly.
 */
package com.bravebex.cartoon.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravebex.cartoon.AppTest;
import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.db.DataHelper;
import com.bravebex.cartoon.entity.Cartoon;
import com.bravebex.cartoon.entity.CartoonDetailsEntity;
import com.bravebex.cartoon.module.Activity.CartoonDetailActivity;
import com.bravebex.cartoon.module.Activity.HistoryActivity;
import com.bravebex.cartoon.module.Activity.MainActivity;
import com.bravebex.cartoon.module.Activity.SearchActivity;
import com.bravebex.cartoon.module.Activity.SearchResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search and history (issue 7): jobs 9-13, reached from the home screen's title bar. */
public class SearchTest extends AppTest {

    /**
     * Waits because some screens start the next one only after a request answers; peek leaves the
     * Intent in place, and get then takes it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Home screen, then the title bar's icon (img_search or img_history). */
    private static <T extends Activity> T fromHome(int icon, Class<T> type) {
        // Waits until the icon is shown, since the title bar belongs to a fragment that appears
        // after setup.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(icon) != null && main.findViewById(icon).isShown());
        main.findViewById(icon).performClick();
        return next(main, type);
    }

    /** The list's row at adapter index i (the header is row 0), clicked; returns the detail screen it opens. */
    private static Intent openRow(Activity screen, ListView list, int i, String name) {
        // populateItems lays out the rows so getChildAt can reach them; child i + 1 skips the
        // header.
        shadowOf(list).populateItems();
        assertEquals(name, ((TextView) list.getChildAt(i + 1).findViewById(R.id.tx_name)).getText().toString());
        shadowOf(list).performItemClick(i + 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(CartoonDetailActivity.class.getName(), detail.getComponent().getClassName());
        return detail;
    }

    @Test
    public void keywordSearchSuggestsShowsResultsOpensDetailAndIsSaved() {
        SearchActivity search = fromHome(R.id.img_search, SearchActivity.class);
        AutoCompleteTextView box = search.findViewById(R.id.search_et);
        // Typing 少年 must bring up the suggestion popup, whose first item is 星辰少年.
        box.setText("少年");
        waitFor(box::isPopupShowing);
        assertEquals("星辰少年", box.getAdapter().getItem(0));
        // Choosing the suggestion fills the box and starts the result screen with no further
        // button.
        box.setListSelection(0);
        box.performCompletion();
        assertEquals("星辰少年", box.getText().toString());
        SearchResultActivity result = next(search, SearchResultActivity.class);
        ListView list = result.findViewById(android.R.id.list);
        // Opening the row passes the comic's id, here 1, and the searched comic is saved first in
        // search history.
        assertEquals("1", openRow(result, list, 0, "星辰少年").getStringExtra("id"));
        assertEquals("星辰少年", CartoonApplication.dh.getAllHis().get(0).getComicName());
    }

    /** A suggestion's whole name, typed, narrows the dropdown to that row; tapping it searches that comic. */
    @Test
    public void tappedSuggestionOfANarrowedDropdown() {
        SearchActivity search = fromHome(R.id.img_search, SearchActivity.class);
        AutoCompleteTextView box = search.findViewById(R.id.search_et);
        // Empty text lists all 8 suggestions; typing a whole name narrows them to that one row.
        box.setText("");
        waitFor(() -> box.isPopupShowing() && box.getAdapter().getCount() == 8);
        box.setText("猫咪侦探社");
        waitFor(() -> box.getAdapter().getCount() == 1);
        box.setListSelection(0);
        box.performCompletion();
        SearchResultActivity result = next(search, SearchResultActivity.class);
        openRow(result, (ListView) result.findViewById(android.R.id.list), 0, "猫咪侦探社");
    }

    @Test
    public void voiceInputFillsTheSearchBox() {
        SearchActivity search = fromHome(R.id.img_search, SearchActivity.class);
        AutoCompleteTextView box = search.findViewById(R.id.search_et);
        // An old text is put in first, so the check shows the voice result replaces the box's
        // text.
        box.setText("旧词");
        search.findViewById(R.id.search_image).performClick();
        Dialog voice = ShadowDialog.getLatestDialog();
        assertTrue(voice.isShowing());
        ((EditText) voice.findViewById(android.R.id.edit)).setText("机甲");
        voice.findViewById(android.R.id.button1).performClick();
        assertEquals("机甲", box.getText().toString());
    }

    @Test
    public void recommendedKeywordRunsTheSearchAndRefreshLoadsTheNextPage() {
        SearchActivity search = fromHome(R.id.img_search, SearchActivity.class);
        ViewGroup flow = search.findViewById(R.id.fly_kf);
        // The flow shows the 8 recommended keywords once they arrive.
        waitFor(() -> flow.getChildCount() == 8);
        TextView machine = null;
        for (int i = 0; i < flow.getChildCount(); i++) {
            TextView word = (TextView) flow.getChildAt(i);
            if (word.getText().toString().equals("机甲纪元")) machine = word;
        }
        machine.performClick();
        SearchResultActivity result = next(search, SearchResultActivity.class);
        // Tapping a keyword searches it; 机甲纪元 is comic 3.
        assertEquals("3", openRow(result, (ListView) result.findViewById(android.R.id.list), 0, "机甲纪元").getStringExtra("id"));
        // The seed recommends 8 comics, so the next page of 10 is empty: the queue is emptied and the words stay.
        search.findViewById(R.id.fly_refresh).performClick();
        // mKeywords is the flow's queue, read by reflection; a refresh that finds an empty page
        // empties it.
        waitFor(() -> ((List<?>) ReflectionHelpers.getField(flow, "mKeywords")).isEmpty());
        // The words already shown stay in the flow.
        assertEquals(flow, machine.getParent());
        // and the refresh after it starts again at the first page
        search.findViewById(R.id.fly_refresh).performClick();
        waitFor(() -> ((List<?>) ReflectionHelpers.getField(flow, "mKeywords")).size() == 8);
    }

    @Test
    public void searchHistoryTabListsSearchedComicsOnReturn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.img_search).isShown());
        main.findViewById(R.id.img_search).performClick();
        // The controller is kept so the screen can later be stopped and resumed as if returning
        // from results.
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        SearchActivity search = c.get();
        ((ViewGroup) search.findViewById(R.id.layout_tab)).getChildAt(1).performClick();
        ((TextView) search.findViewById(R.id.search_et)).setText("侦探");
        // Searched from the history tab (tab index 1).
        search.findViewById(R.id.search_btn).performClick();
        next(search, SearchResultActivity.class);
        // Coming back from the result screen, the history tab must list the searched comic first,
        // 猫咪侦探社 with id 2.
        c.pause().stop().restart().resume();
        assertEquals("2", openRow(search, (ListView) search.findViewById(android.R.id.list), 0, "猫咪侦探社").getStringExtra("id"));
    }

    @Test
    public void visitedDetailPagesAreListedInHistory() {
        SearchActivity search = fromHome(R.id.img_search, SearchActivity.class);
        ((TextView) search.findViewById(R.id.search_et)).setText("深海");
        search.findViewById(R.id.search_btn).performClick();
        SearchResultActivity result = next(search, SearchResultActivity.class);
        Intent visit = openRow(result, (ListView) result.findViewById(android.R.id.list), 0, "深海迷城");
        // Opening the detail page and waiting for its name records the visit in read history.
        TextView name = Robolectric.buildActivity(CartoonDetailActivity.class, visit).setup().get().findViewById(R.id.detail_name);
        waitFor(() -> name.getText().toString().equals("深海迷城"));
        HistoryActivity history = fromHome(R.id.img_history, HistoryActivity.class);
        ListView list = history.findViewById(R.id.new_listview);
        // This list has no header, so row 0 is the first entry; clicking it opens comic 6.
        shadowOf(list).populateItems();
        assertEquals("深海迷城", ((TextView) list.getChildAt(0).findViewById(R.id.tx_name)).getText().toString());
        shadowOf(list).performItemClick(0);
        assertEquals("6", shadowOf(history).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void noResultsSaysSoAndSavesNothing() {
        SearchActivity search = fromHome(R.id.img_search, SearchActivity.class);
        ((TextView) search.findViewById(R.id.search_et)).setText("不存在的漫画");
        search.findViewById(R.id.search_btn).performClick();
        // An empty result shows a toast, starts no screen and stores no search history.
        waitFor(() -> "未搜索到相关漫画".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(search).getNextStartedActivity());
        assertTrue(CartoonApplication.dh.getAllHis().isEmpty());
    }

    @Test
    public void historiesKeepOneRowPerComicNewestCopyOrderedByIdDescending() {
        DataHelper dh = CartoonApplication.dh;
        // The same ID keeps only its newest copy, and rows come by ID descending as numbers: 10,
        // 9, 2, where text order would put 9 first and 10 last.
        dh.saveSearchHis(Arrays.asList(cartoon("2", "旧名"), cartoon("10", "十"), cartoon("9", "九")));
        dh.saveSearchHis(Arrays.asList(cartoon("2", "新名")));
        List<String> names = new ArrayList<>();
        for (Cartoon c : dh.getAllHis()) names.add(c.getComicName());
        assertEquals(Arrays.asList("十", "九", "新名"), names);

        // CartoonDetails is an inner class, so it is made through an outer CartoonDetailsEntity.
        CartoonDetailsEntity.CartoonDetails seen = new CartoonDetailsEntity().new CartoonDetails();
        seen.setID("3");
        // Saving the same ID twice, the second time with a name, leaves one read-history row
        // carrying the newer name.
        dh.saveReadHis(Arrays.asList(seen));
        seen.setComicName("机甲纪元");
        dh.saveReadHis(Arrays.asList(seen));
        assertEquals(1, dh.getReadHis().size());
        assertEquals("机甲纪元", dh.getReadHis().get(0).getComicName());
    }

    private static Cartoon cartoon(String id, String name) {
        Cartoon c = new Cartoon();
        c.setID(id);
        c.setComicName(name);
        return c;
    }
}
