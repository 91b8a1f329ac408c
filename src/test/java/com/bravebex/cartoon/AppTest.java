/*
 * JUnit base run under Robolectric with two shadows installed. Before each test it grants phone
 * and location permissions and registers a media provider. After each test it drains the app's
 * worker pools and main looper, then clears the app's static singletons. waitFor is the shared way
 * to let background HTTP and AsyncTask work reach the main thread; page and signIn build on it.
 */
package com.bravebex.cartoon;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.module.Activity.MainActivity;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.FloatView.FloatViewManager;
import com.bravebex.cartoon.utils.MapUtils;
import com.lidroid.xutils.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Base of the app's tests: the app as installed (its manifest permissions granted), against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {KitKatServiceIntents.class, MountedStorage.class})
public abstract class AppTest {

    @Before
    public void grantPermissions() {
        // Granted so the app's checks for phone state and location pass, as they would on a phone
        // after install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Registers MediaScanner under the MediaStore authority, so calls to that authority reach
        // it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /**
     * The app's singletons outlive a test in Robolectric's class loader: each test starts a fresh process. First the
     * requests and tasks that the test started finish, and their answers reach its screens, so none lands in the next test.
     */
    @After
    public void resetSingletons() {
        // HttpUtils keeps its executor in a private static field named POOL, which is read here by
        // reflection.
        ThreadPoolExecutor http = ReflectionHelpers.getStaticField(HttpUtils.class, "POOL");
        // A one-element array, so the lambda can update the count.
        int[] quietChecks = {0};
        waitFor(() -> {
            boolean quiet = !busy(http) && !busy((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR) && shadowOf(Looper.getMainLooper()).isIdle();
            // Counts quiet polls in a row and resets on any activity. Three in a row are needed,
            // because a finished request can post a callback that starts more work.
            quietChecks[0] = quiet ? quietChecks[0] + 1 : 0;
            return quietChecks[0] > 2;
        });
        // Cleared only after the drain, so a late callback can't fill a singleton again for the
        // next test.
        BaseActivity.activities.clear();
        MainActivity.mActivity = null;
        FloatViewManager.mFloatViewManager = null;
        ReflectionHelpers.setStaticField(UserManager.class, "mUserManager", null);
        ReflectionHelpers.setStaticField(MapUtils.class, "mapUtils", null);
    }

    private static boolean busy(ThreadPoolExecutor pool) {
        // Queued tasks count as busy too, since they have not started yet.
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    /** The view of page i of a FragmentPagerAdapter's pager, or null while it isn't made. */
    public static View page(FragmentActivity a, int pagerId, int i) {
        // FragmentPagerAdapter tags its fragments android:switcher:<pagerId>:<position>, so page 2
        // of pager 100 is found under android:switcher:100:2.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + i);
        return f == null ? null : f.getView();
    }

    /** Signs the seeded test user in through the app's own UserManager, as LoginActivity does once the server accepts a login. */
    public static void signIn(Activity activity) {
        // Signs in with the seeded e-mail and a null third argument, then polls until the manager
        // reports a login.
        UserManager.getUserManager(activity).updateUserInfo(activity, "test@comic.example", null);
        waitFor(() -> UserManager.getUserManager().isLogin());
    }

    /** Runs the main looper until the condition holds, while network callbacks arrive from the worker threads. */
    public static void waitFor(BooleanSupplier condition) {
        // Allows 20 seconds. Each round first runs all due main-looper tasks, then checks, then
        // sleeps 20 ms so worker threads can post more.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // fail throws, so the loop ends there.
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
