/*
 * Static helpers for the account tests that drive screens as a user would. They fill fields by id,
 * press buttons, find settings rows by their SetItem tag, and follow the intent a screen just
 * started into a newly built activity. The helpers that wait use waitFor, so they see server
 * answers that arrive on worker threads.
 */
package com.bravebex.cartoon.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravebex.cartoon.AppTest;
import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.module.Activity.LoginActivity;
import com.bravebex.cartoon.module.Activity.RegisterActivity;
import com.bravebex.cartoon.module.Activity.SettingActivity;
import com.bravebex.cartoon.weight.CtEditView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Helpers for the account tests: typing, the title's right button, settings rows, started screens. */
abstract class AccountTest extends AppTest {

    /** Signs the seeded test user in. */
    static void signedIn() {
        // The login screen is built only to give signIn a context.
        signIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    /** Registers a new account through the register screen; it is then signed in. Gives its e-mail. */
    static String signUp() {
        // nanoTime makes the address unique on each call, so repeated runs against the same server
        // never hit an address that is already registered.
        String email = "u" + System.nanoTime() + "@mail.example";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        submit(register, email, "123456", "123456");
        // The register screen finishes when registration succeeds, so its finishing is the success
        // signal.
        waitFor(register::isFinishing);
        return email;
    }

    /** Fills the three fields of the register layout (shared by register, password change and recovery) and submits. */
    static void submit(Activity a, String username, String passwd, String confirm) {
        type(a, R.id.et_username, username);
        type(a, R.id.et_passwd, passwd);
        type(a, R.id.et_config_passwd, confirm);
        // All three fields are typed before the click, so the screen checks the new values.
        a.findViewById(R.id.register_submit).performClick();
    }

    /** Submits each case {username, password, confirmation, message} and expects its message at once. */
    static void refusals(Activity a, String[][] cases) {
        for (String[] c : cases) {
            submit(a, c[0], c[1], c[2]);
            // Read right after the click with no wait, so each case must be refused on the screen;
            // a case that needed the server would see an older toast.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
    }

    static void logIn(Activity login, String email, String passwd) {
        type(login, R.id.et_username, email);
        type(login, R.id.et_passwd, passwd);
        login.findViewById(R.id.login_login).performClick();
    }

    static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        // CtEditView has its own setText; any other view with this id is treated as a TextView.
        if (v instanceof CtEditView) ((CtEditView) v).setText(text);
        else ((TextView) v).setText(text);
    }

    /**
     * The button is the first child of the title's right-menu layout.
     */
    static void clickTitleRight(Activity a) {
        ((ViewGroup) a.findViewById(R.id.layout_rightmenu)).getChildAt(0).performClick();
    }

    /** The SetItemView row of a settings-style screen with the given SetItem index, or null. */
    static View row(Activity a, int index) {
        ViewGroup layout = (ViewGroup) a.findViewById(R.id.layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Rows are matched by the index field of their SetItem tag, not by their position in
            // the layout.
            Object tag = layout.getChildAt(i).getTag();
            if (tag instanceof SettingActivity.SetItem && ((SettingActivity.SetItem) tag).index == index) return layout.getChildAt(i);
        }
        return null;
    }

    /** Opens the screen that a has just started, which must be of the given class. */
    static <T extends Activity> T next(Activity a, Class<T> cls) {
        // Takes the started intent, so a second call sees the one after it. The new screen is
        // built from that same intent, so its extras arrive.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void toast(String text) {
        // For messages that come only after a server reply: waits until the latest toast equals
        // the text.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String myEmail() {
        // Reads from the manager's shared instance, so it reflects whichever sign-in happened
        // last.
        return UserManager.getUserManager().getUserInfo().getEmail();
    }
}
