/*
 * Covers the four main tabs' lists and their failure paths: the home banner and waterfall, newest,
 * popularity and categories. Before each test the application's shared HttpUtils is replaced with
 * a subclass that wraps every callback. answers keeps each answer's body by address, and heard
 * gets the address once the app's own callback has returned. An address holding emptyFor is
 * answered on the main looper with emptyAnswer and never reaches the network. Tests check both the
 * screen and the addresses asked, reading comic IDs from recorded answers with answeredIds.
 * offline() and the retry test make requests fail by pointing http.proxyPort at a local port that
 * was just closed.
 */
package com.bravebex.cartoon.home;

import static com.bravebex.cartoon.home.HomeTest.click;
import static com.bravebex.cartoon.home.HomeTest.launch;
import static com.bravebex.cartoon.home.HomeTest.onTab;
import static com.bravebex.cartoon.home.HomeTest.tab;
import static com.bravebex.cartoon.home.HomeTest.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravebex.cartoon.AppTest;
import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.AdEntity;
import com.bravebex.cartoon.module.Activity.CartoonDetailActivity;
import com.bravebex.cartoon.module.Activity.MainActivity;
import com.bravebex.cartoon.module.Category.CateTypeActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;
import com.bravebex.cartoon.pull.PullToRefreshListView;
import com.bravebex.cartoon.weight.WaterFall.MultiColumnListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The four tabs' lists: home banner and waterfall, newest, popularity, categories. */
public class BrowseTest extends AppTest {
    /**
     * Answers keyed by request address; a later answer to the same address replaces the earlier
     * body. Concurrent collections let waitFor read them while answers arrive.
     */
    final Map<String, String> answers = new ConcurrentHashMap<>();
    /** The address of each request whose answer or failure has reached the app, in order. */
    final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * The default is text no request address holds, so unless a test sets it every request goes
     * out over the network.
     */
    String emptyFor = "no such request";
    /**
     * An empty page: a Comic array with no entries.
     */
    String emptyAnswer = "{\"Comic\":[]}";

    /** Notes each answer by the address the app asked, as a device's traffic log would; emptyFor gets emptyAnswer, an empty page. */
    @Before
    public void recordAnswers() {
        // JUnit makes a new test instance per test, so each test starts with empty answers and
        // heard and the default emptyFor.
        CartoonApplication.mHttpUtils = new HttpUtils() {
            @Override
            public void send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
                RequestCallBack<String> noted = new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> answer) {
                        // Stored before the app's callback runs, so answeredIds may return while
                        // the app is still handling this answer.
                        answers.put(url, answer.result);
                        callBack.onSuccess(answer);
                        // Added after the app's callback returns, so an address in heard means the
                        // app has already acted on the answer.
                        heard.add(url);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callBack.onFailure(error, msg);
                        // Failures go into heard but not answers, which is how offline() waits for
                        // a failure that answeredIds would never see.
                        heard.add(url);
                    }
                };
                if (url.contains(emptyFor)) {
                    // Posted to the main looper instead of called at once, so the answer arrives
                    // later, after send has returned.
                    new Handler(Looper.getMainLooper()).post(() -> noted.onSuccess(new ResponseInfo<>(emptyAnswer)));
                } else {
                    super.send(method, url, params, noted);
                }
            }
        };
    }

    /** Waits for the answer to the request whose address holds all the parts; gives its comic ids in order. */
    List<String> answeredIds(String... parts) {
        // An address matches only if it holds every part; parts should single out one request.
        Predicate<String> asked = u -> Arrays.stream(parts).allMatch(u::contains);
        waitFor(() -> answers.keySet().stream().anyMatch(asked));
        // Takes whichever matching address the map's key order gives first.
        String body = answers.get(answers.keySet().stream().filter(asked).findFirst().get());
        List<String> ids = new ArrayList<>();
        // Collects each "ID":"digits" pair in body order, so index 0 is the first comic of the
        // answer.
        for (Matcher m = Pattern.compile("\"ID\":\"(\\d+)\"").matcher(body); m.find(); ) ids.add(m.group(1));
        return ids;
    }

    /** The waterfall's two columns, once the first page fills them. */
    static ViewGroup columns(MultiColumnListView list) {
        // The list's first child holds a header at index 0 and the two columns at index 1, which
        // the popularity test also relies on.
        ViewGroup columns = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        waitFor(() -> ((ViewGroup) columns.getChildAt(0)).getChildCount() > 0);
        return columns;
    }

    static String opened(Intent intent) {
        assertEquals(CartoonDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("id");
    }

    static View find(View v, Predicate<View> p) {
        // Depth-first, parent before children, returning the first match or null when nothing
        // matches.
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    static void pickFromPopup(String label) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Popup entries are found by a tag equal to their label; an absent label throws on the
        // null.
        find(pop.getContentView(), v -> label.equals(v.getTag())).performClick();
    }

    /** Takes the step with the stub server out of reach, and waits till the request whose address holds the parts fails. */
    void offline(Runnable step, String... parts) throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 takes a free port, and closing the socket at once leaves that port with
        // nothing listening.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
        }
        try {
            step.run();
            waitFor(() -> heard.stream().anyMatch(u -> Arrays.stream(parts).allMatch(u::contains)));
        } finally {
            // Restored in finally so a failed wait doesn't leave later tests unable to reach the
            // server.
            System.setProperty("http.proxyPort", port);
        }
    }

    /** A phone whose browser is not the stock one: only intents that some app takes can start. */
    public static void otherBrowser() {
        // A browser registered for http VIEW intents, so a link intent resolves to an app that
        // exists.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.BrowserActivity");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, links);
        // With activity checking on, startActivity throws for an intent no registered activity
        // takes.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** Scrolls the list to its end, then drags it up past the threshold. */
    static void pullUp(PullToRefreshListView list) {
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        // The pull only counts from the last row, so the list is first moved to its end and given
        // 100 ms to settle.
        rows.setSelection(rows.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // A 250-pixel drag up, from y 300 to 50, as down, two moves and up, 10 ms apart.
        int[] ys = {300, 237, 50, 50};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
    }

    @Test
    public void homeBannerAndWaterfall() {
        MainActivity main = launch();
        MultiColumnListView list = (MultiColumnListView) view(main, R.id.list);
        ViewGroup columns = columns(list);
        waitFor(() -> find(list, v -> v instanceof ViewPager) != null);
        ViewPager banner = (ViewPager) find(list, v -> v instanceof ViewPager);
        int shown = banner.getCurrentItem();
        // Five idle seconds must move the banner exactly one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown + 1, banner.getCurrentItem());
        banner.setCurrentItem(shown); // a swipe back, while the page after still shows the same ad's view
        // The ad whose link is 3 opens comic 3's detail page.
        View ad = find(banner, v -> v.getTag() instanceof AdEntity.Ad && "3".equals(((AdEntity.Ad) v.getTag()).getLinkUrl()));
        assertEquals("3", opened(click(main, ad)));
        // The web ad is tapped only after a browser is registered, so its link intent can start.
        otherBrowser();
        View advert = find(banner, v -> v.getTag() instanceof AdEntity.Ad && "Advert".equals(((AdEntity.Ad) v.getTag()).getType()));
        assertEquals("http://www.example.com/", click(main, advert).getDataString());
        assertEquals("1", opened(click(main, ((ViewGroup) columns.getChildAt(0)).getChildAt(0))));
        assertEquals("2", opened(click(main, ((ViewGroup) columns.getChildAt(1)).getChildAt(0))));
        // Scrolling to the bottom asks for the next page; pageindex counts items, so with pagesize
        // 10 the second page asks 10.
        list.scrollTo(0, 100000);
        answeredIds("Type=HomePage", "pageindex=10", "pagesize=10");
    }

    @Test
    public void bannerStopsWithItsScreen() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> c.get().curFragment != null && c.get().curFragment.getView() != null);
        View list = view(c.get(), R.id.list);
        waitFor(() -> find(list, v -> v instanceof ViewPager) != null);
        ViewPager banner = (ViewPager) find(list, v -> v instanceof ViewPager);
        // After destroy the banner must stay still for ten seconds.
        c.pause().stop().destroy();
        int shown = banner.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(shown, banner.getCurrentItem());
    }

    @Test
    public void newestFilterAndPullUp() {
        MainActivity main = onTab(1);
        PullToRefreshListView list = (PullToRefreshListView) view(main, R.id.new_listview);
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        waitFor(() -> rows.getAdapter().getCount() == 5);
        // Row position 1 opens comic 3; the id argument is 0 and plays no part.
        rows.performItemClick(null, 1, 0);
        assertEquals("3", opened(shadowOf(main).getNextStartedActivity()));
        view(main, R.id.img_more).performClick();
        pickFromPopup("完结");
        // The finished filter restarts from pageindex 0 with EndState=1, and the pull-up below
        // keeps that filter for pageindex 10.
        answeredIds("Type=NewList", "EndState=1", "pageindex=0");
        waitFor(() -> rows.getAdapter().getCount() == 5 && ((TextView) find(rows, v -> v.getId() == R.id.tx_name)).getText().toString().equals("剑心物语"));
        pullUp(list);
        answeredIds("Type=NewList", "EndState=1", "pageindex=10");
    }

    @Test
    public void popularityHeaderAndRanking() {
        MainActivity main = onTab(2);
        MultiColumnListView list = (MultiColumnListView) view(main, R.id.list);
        ViewGroup columns = columns(list);
        // The header is the first view in the list's header area and shows the top comic of the
        // ranking.
        View header = ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(0);
        List<String> day = answeredIds("Type=Popularity", "Sort=Day", "pageindex=0");
        // The header shows the ranking's first id, and the first waterfall cell shows the second.
        assertEquals(day.get(0), opened(click(main, header)));
        assertEquals(day.get(1), opened(click(main, ((ViewGroup) columns.getChildAt(0)).getChildAt(0))));
        view(main, R.id.img_more).performClick();
        pickFromPopup("周榜");
        List<String> week = answeredIds("Type=Popularity", "Sort=Week", "pageindex=0");
        // Waits for the week ranking to refill the columns before the header, now bound to a new
        // first comic, is tapped.
        columns(list);
        assertEquals(week.get(0), opened(click(main, header)));
    }

    @Test
    public void categoryGridAndList() {
        MainActivity main = onTab(3);
        GridView grid = (GridView) view(main, R.id.cate_grid);
        // Six categories, the first of which opens CateTypeActivity with its name as the type
        // extra.
        waitFor(() -> grid.getAdapter().getCount() == 6);
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("热血", open.getStringExtra("type"));
        CateTypeActivity cate = Robolectric.buildActivity(CateTypeActivity.class, open).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) cate.findViewById(R.id.new_listview);
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        rows.performItemClick(null, 1, 0);
        assertEquals("1", opened(shadowOf(cate).getNextStartedActivity()));
        // The title's more button is found by its tag's click type, since it carries no id.
        View more = find(cate.findViewById(R.id.layout_title), v -> v.getTag() instanceof Title_Back.TitleButton
                && ((Title_Back.TitleButton) v.getTag()).clickType == TitleCallBack.ClickType._more);
        more.performClick();
        // The all filter widens the list from two rows to three and sends EndState=2 on later
        // pages.
        pickFromPopup("全部");
        waitFor(() -> rows.getAdapter().getCount() == 3);
        pullUp(list);
        answeredIds("Type=TypeList", "EndState=2", "pageindex=10");
    }

    @Test
    public void failuresToastAndTapToRetry() throws Exception {
        String port = System.getProperty("http.proxyPort");
        String dead;
        // The port is closed before any request is made, so every request in the try blocks below
        // fails.
        try (ServerSocket s = new ServerSocket(0)) {
            dead = String.valueOf(s.getLocalPort());
        }
        MainActivity main = null;
        // Tab 0 is launched, tabs 1 to 3 are switched to; each must toast and show the retry
        // overlay.
        for (int i = 0; i < 4; i++) {
            // Cleared so the toast asserted comes from this tab's failure, not the last tab's.
            ShadowToast.reset();
            System.setProperty("http.proxyPort", dead);
            try {
                if (i == 0) main = launch();
                else tab(main, i);
                View net = view(main, R.id.no_net);
                waitFor(() -> net.isShown());
                assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
            } finally {
                // The server is reachable again before the overlay is tapped, so the retry
                // succeeds and the overlay hides.
                System.setProperty("http.proxyPort", port);
            }
            View net = view(main, R.id.no_net);
            net.performClick();
            waitFor(() -> !net.isShown());
        }
    }

    @Test
    public void brokenAnswersShowAsFailures() {
        // An HTML body on requests that expect JSON, for the newest, category and category list
        // requests in turn.
        emptyAnswer = "<html>Server Error</html>";
        emptyFor = "Type=NewList";
        MainActivity main = onTab(1);
        waitFor(() -> view(main, R.id.no_net).isShown());
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        emptyFor = "Type=TypeAll";
        tab(main, 3);
        waitFor(() -> view(main, R.id.no_net).isShown());
        emptyFor = "Type=TypeList";
        // For the category list, the test only waits for the broken answer to be delivered.
        Robolectric.buildActivity(CateTypeActivity.class, new Intent(main, CateTypeActivity.class).putExtra("type", "恋爱")).setup();
        answeredIds("Type=TypeList");
    }

    @Test
    public void emptyListsShowTheirOverlay() {
        // The default empty page makes newest show the overlay with the nocontent image and hide
        // the list.
        emptyFor = "Type=NewList";
        MainActivity main = onTab(1);
        View nocontent = view(main, R.id.no_net);
        waitFor(() -> nocontent.isShown());
        assertEquals(View.GONE, view(main, R.id.new_listview).getVisibility());
        assertEquals(R.drawable.nocontent, shadowOf(nocontent.getBackground()).getCreatedFromResId());
        Intent love = new Intent(main, CateTypeActivity.class).putExtra("type", "恋爱");
        CateTypeActivity cate = Robolectric.buildActivity(CateTypeActivity.class, love).setup().get();
        waitFor(() -> cate.findViewById(R.id.no_net).isShown());
        assertEquals(View.GONE, cate.findViewById(R.id.new_listview).getVisibility());
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        MainActivity main = launch();
        for (String type : new String[] {"Type=HomePage", "Type=Popularity"}) {
            tab(main, type.equals("Type=HomePage") ? 0 : 2);
            MultiColumnListView list = (MultiColumnListView) view(main, R.id.list);
            columns(list);
            // The first page is loaded before going offline, so only the pageindex 10 request
            // fails.
            offline(() -> list.scrollTo(0, 100000), type, "pageindex=10");
            list.scrollTo(0, 0);
            // Scrolling away and back must ask for pageindex 10 again and get it answered.
            list.scrollTo(0, 100000);
            answeredIds(type, "pageindex=10");
        }
        tab(main, 1);
        PullToRefreshListView newest = (PullToRefreshListView) view(main, R.id.new_listview);
        waitFor(() -> ((ListView) newest.findViewById(android.R.id.list)).getAdapter().getCount() == 5);
        offline(() -> pullUp(newest), "Type=NewList", "pageindex=10");
        pullUp(newest);
        answeredIds("Type=NewList", "pageindex=10");
        // The intent has no component; buildActivity sets CateTypeActivity on it.
        CateTypeActivity cate = Robolectric.buildActivity(CateTypeActivity.class, new Intent().putExtra("type", "热血")).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) cate.findViewById(R.id.new_listview);
        waitFor(() -> ((ListView) list.findViewById(android.R.id.list)).getAdapter().getCount() == 2);
        offline(() -> pullUp(list), "Type=TypeList", "pageindex=10");
        pullUp(list);
        answeredIds("Type=TypeList", "pageindex=10");
    }

    @Test
    public void aFilterThatFailsLeavesNoOldRows() throws Exception {
        MainActivity main = onTab(1);
        ListView rows = (ListView) view(main, R.id.new_listview).findViewById(android.R.id.list);
        waitFor(() -> rows.getChildCount() > 1);
        offline(() -> {
            view(main, R.id.img_more).performClick();
            pickFromPopup("完结");
        }, "Type=NewList", "EndState=1");
        // 100 ms for the list to redraw after the failed filter; only one child may remain, none
        // of the earlier rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, rows.getChildCount());
    }

    @Test
    public void categoryRetryTappedTwiceListsEachOnce() throws Exception {
        MainActivity main = launch();
        // Only the first category request fails; both taps below are sent with the server
        // reachable.
        offline(() -> tab(main, 3), "Type=TypeAll");
        View net = view(main, R.id.no_net);
        net.performClick();
        net.performClick();
        // One failure plus two retries makes three heard; the grid must still hold six categories,
        // not twelve.
        waitFor(() -> heard.stream().filter(u -> u.contains("Type=TypeAll")).count() == 3);
        assertEquals(6, ((GridView) view(main, R.id.cate_grid)).getAdapter().getCount());
    }
}
