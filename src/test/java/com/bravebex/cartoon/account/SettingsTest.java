/*
 * Tests for the settings screen, reached from the personal page's title-bar button while signed
 * in. Each test taps one row and checks the toast or the screen it opens. The update check is also
 * run against a local HTTP server whose push list is empty, by pointing the JVM's proxy port at
 * that server for the length of the tap.
 */
package com.bravebex.cartoon.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.bravebex.cartoon.R;
import com.bravebex.cartoon.module.Activity.FeedBackActivity;
import com.bravebex.cartoon.module.Activity.SettingActivity;
import com.bravebex.cartoon.module.Base.GuideActivity;
import com.bravebex.cartoon.module.PersonalCenter.PersonalActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Jobs 55-57: clear the image cache, send feedback, check for an update and open the help guide. */
public class SettingsTest extends AccountTest {

    /** Settings as the user reaches them: my page, then its settings button. */
    private static SettingActivity settings() {
        // Signs in first, so the settings button on the personal page is reachable.
        signedIn();
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        clickTitleRight(personal);
        return next(personal, SettingActivity.class);
    }

    @Test
    public void clearTheImageCache() {
        // Row 3 clears the image cache.
        row(settings(), 3).performClick();
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckFindsThisVersionIsTheLatest() {
        // Row 4 checks for an update.
        row(settings(), 4).performClick();
        toast("当前已是最新版本V1.0.0");
    }

    /** A server that has no version to push (its push list is empty) also means this one is the latest. */
    @Test
    public void updateCheckWithNothingPushed() throws Exception {
        SettingActivity settings = settings();
        // Port 0 lets the system pick a free port on loopback, so the test doesn't clash with
        // anything.
        HttpServer nothing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        nothing.createContext("/", x -> {
            byte[] body = "{\"Push\":[]}".getBytes(StandardCharsets.UTF_8);
            // The length comes from the UTF-8 bytes, which is what is actually written.
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        nothing.start();
        // Saves the proxy port the other tests use, then sets it to this server's port. HTTP
        // requests routed through the configured proxy then reach this server.
        String shared = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "" + nothing.getAddress().getPort());
        try {
            row(settings, 4).performClick();
            toast("当前已是最新版本V1.0.0");
        } finally {
            // Restored in finally, so later tests get their proxy back even if the assertion
            // fails.
            System.setProperty("http.proxyPort", shared);
            nothing.stop(0);
        }
    }

    @Test
    public void sendFeedback() {
        SettingActivity settings = settings();
        row(settings, 5).performClick();
        FeedBackActivity feedback = next(settings, FeedBackActivity.class);
        // An empty send must be refused with a toast.
        feedback.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入您的意见！", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et, "希望多更新一些漫画");
        feedback.findViewById(R.id.btn_send).performClick();
        // A successful send closes the screen and shows 成功！.
        waitFor(feedback::isFinishing);
        assertEquals("成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpShowsTheGuideUntilItsLastPageIsTapped() {
        SettingActivity settings = settings();
        // Row 6 opens the help guide.
        row(settings, 6).performClick();
        GuideActivity guide = next(settings, GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Tapping the image on the first of the four pages must leave the guide open.
        page(guide, R.id.pager, 0).findViewById(R.id.imageview).performClick();
        assertFalse(guide.isFinishing());
        // Jumps without animation to index 3, the last page.
        pager.setCurrentItem(3, false);
        // The pager creates the page only after the jump, so the test waits before tapping it.
        waitFor(() -> page(guide, R.id.pager, 3) != null);
        page(guide, R.id.pager, 3).findViewById(R.id.imageview).performClick();
        assertTrue(guide.isFinishing());
    }
}
