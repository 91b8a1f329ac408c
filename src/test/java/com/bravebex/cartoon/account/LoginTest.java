/*
 * Runs account flows end to end against the server. Each test builds the screens it needs, acts
 * through the AccountTest helpers, and checks toasts, login state, the screen started next and the
 * stored preferences. Messages that depend on a server answer are awaited; messages decided on the
 * screen are read at once. The Sina test sets a social account for the run and clears it
 * afterwards. The recovery test starts its own server process so it can read the mailed code.
 */
package com.bravebex.cartoon.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.module.Activity.ChangePswActivity;
import com.bravebex.cartoon.module.Activity.FindPsw2Activity;
import com.bravebex.cartoon.module.Activity.FindPsw3Activity;
import com.bravebex.cartoon.module.Activity.FindPswActivity;
import com.bravebex.cartoon.module.Activity.LoginActivity;
import com.bravebex.cartoon.module.Activity.MainActivity;
import com.bravebex.cartoon.module.Activity.RegisterActivity;
import com.bravebex.cartoon.module.Activity.SettingActivity;
import com.bravebex.cartoon.module.EditUserInfo.EditUserInfoActivity;
import com.bravebex.cartoon.module.PersonalCenter.PersonalActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Jobs 41-46: log in, QQ Zone / Sina sign-in, register, recover and change the password, log out. */
public class LoginTest extends AccountTest {

    @Test
    public void titleAvatarLogsIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The avatar may not exist right after setup, so the test waits for it before clicking.
        waitFor(() -> main.findViewById(R.id.img_usericon) != null);
        main.findViewById(R.id.img_usericon).performClick();
        // Clicking the avatar while signed out must open the login screen.
        LoginActivity login = next(main, LoginActivity.class);
        logIn(login, "test@comic.example", "123456");
        waitFor(login::isFinishing);
        assertTrue(UserManager.getUserManager().isLogin());
        // A login started from the main screen finishes the login screen and opens the personal
        // page.
        assertEquals(PersonalActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both empty-field refusals are read at once, because they come before any request.
        login.findViewById(R.id.login_login).performClick();
        assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_username, "test@comic.example");
        login.findViewById(R.id.login_login).performClick();
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        // A wrong password is caught only by the server, so its toast is awaited, and the user
        // must still be signed out afterwards.
        logIn(login, "test@comic.example", "wrong");
        toast("密码错误");
        assertFalse(UserManager.getUserManager(login).isLogin());
    }

    @Test
    public void loginFromAGateGoesBack() {
        // With the goback extra, a successful login returns to the caller and starts no screen,
        // which the null next intent proves.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("goback", true)).setup().get();
        logIn(login, "test@comic.example", "123456");
        waitFor(login::isFinishing);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void sinaSignInRegistersThenLogsIn() {
        // A fresh uid on each run makes sure the first round is a registration.
        String uid = "s" + System.nanoTime();
        UMServiceFactory.setAccount(SHARE_MEDIA.SINA, uid, "微博用户");
        try {
            for (int i = 0; i < 2; i++) { // the first sign-in registers the account, the second logs in to it
                LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
                login.findViewById(R.id.sina).performClick();
                waitFor(login::isFinishing);
                // The account's e-mail is the uid with the @sina.com suffix, and the nickname
                // comes from the social account.
                assertEquals(uid + "@sina.com", myEmail());
                assertEquals("微博用户", UserManager.getUserManager().getUserInfo().getNickname());
            }
            // such an account has no password of its own to change
            assertNull(row(Robolectric.buildActivity(EditUserInfoActivity.class).setup().get(), 4));
        } finally {
            // Cleared in finally, so later tests don't sign in with this account even when an
            // assertion fails.
            UMServiceFactory.setAccount(SHARE_MEDIA.SINA, null, null);
        }
    }

    @Test
    public void qzoneWithoutAnAccountFails() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No QQ Zone account was set, so authorization fails and the login screen stays open.
        login.findViewById(R.id.Qzone).performClick();
        toast("授权失败");
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerOpensMyPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        String email = "r" + System.nanoTime() + "@mail.example";
        // Registering signs the new user in, closes the login screen behind it and opens the
        // personal page.
        submit(register, email, "secret1", "secret1");
        waitFor(register::isFinishing);
        assertEquals(email, myEmail());
        assertTrue(login.isFinishing());
        assertEquals(PersonalActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerRules() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each case breaks one rule that the screen checks itself: an empty e-mail, an address
        // with no @, a confirmation that doesn't match, and an empty password.
        refusals(register, new String[][] { // e-mail, password, confirmation, message
                {"", "123456", "123456", "请输入您的邮箱！"},
                {"nobody.example", "123456", "123456", "请用邮箱注册！"},
                {"a@mail.example", "123456", "654321", "两次密码不相同"},
                {"a@mail.example", "", "", "密码不能为空！"},
        });
        // An address that is already registered passes the screen's checks and is refused by the
        // server, so its toast is awaited.
        submit(register, "test@comic.example", "123456", "123456");
        toast("注册失败:邮箱已存在");
    }

    @Test
    public void changePasswordFromMyProfile() {
        // A fresh account is used, so the seeded user's password stays the same for the other
        // tests.
        String email = signUp();
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        // Row index 4 is the password row, which is why the Sina test expects it to be missing.
        row(edit, 4).performClick();
        ChangePswActivity change = next(edit, ChangePswActivity.class);
        // On this screen the register layout's three fields hold the old password, the new one and
        // its confirmation.
        submit(change, "123456", "newpass", "newpass");
        waitFor(change::isFinishing);
        assertEquals("成功！", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password shows that the change reached the server.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, email, "newpass");
        waitFor(login::isFinishing);
    }

    @Test
    public void changePasswordRules() {
        signedIn();
        ChangePswActivity change = Robolectric.buildActivity(ChangePswActivity.class).setup().get();
        refusals(change, new String[][] { // old, new, confirmation, message
                {"", "a", "a", "请输入原密码！"},
                {"123456", "", "a", "请输入新密码！"},
                {"123456", "a", "", "请输入确认密码！"},
                {"123456", "a", "b", "两次密码不相同！"},
        });
        // Only the server catches a wrong old password, and the screen stays open afterwards.
        submit(change, "wrong", "a", "a");
        toast("原密码错误");
        assertFalse(change.isFinishing());
    }

    @Test
    public void logOutFromSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        signIn(main);
        TextView title = main.findViewById(R.id.txt_username);
        // The main screen's name must show the signed-in user first, so the reset after logout can
        // be seen.
        waitFor(() -> title.getText().toString().equals("测试用户"));
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        clickTitleRight(personal);
        SettingActivity setting = next(personal, SettingActivity.class);
        setting.findViewById(R.id.btn_exit).performClick();
        // Exiting asks for confirmation, and the positive button gives it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !UserManager.getUserManager().isLogin());
        // Logging out must empty the userinfo preferences.
        assertTrue(setting.getSharedPreferences("userinfo", 0).getAll().isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // The main screen that is still alive must switch its title back to the signed-out text.
        waitFor(() -> title.getText().toString().equals("登录"));
    }

    @Test
    public void recoverPasswordInThreeSteps() throws Exception {
        // The code goes out by mail, which the stub server prints to its output: this test starts its own server to read it.
        int port;
        // Binding to port 0 gets a free port from the system; the socket is closed so the server
        // can take that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Runs the server project with Maven; error output is merged in, so one reader sees all
        // output.
        Process server = new ProcessBuilder("mvn", "-q", "-f", "stubs/server/pom.xml", "compile", "exec:java", "-Dport=" + port)
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        // Saved so the proxy port the other tests use can be restored.
        String shared = System.getProperty("http.proxyPort");
        try {
            while (!out.readLine().contains("listening")) ;
            // Points the proxy port at the new server, so the requests below reach it until the
            // finally block restores it.
            System.setProperty("http.proxyPort", "" + port);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.tx_forgetpsw).performClick();
            FindPswActivity find = next(login, FindPswActivity.class);
            type(find, R.id.et_username, "test@comic.example");
            find.findViewById(R.id.register_submit).performClick();
            waitFor(find::isFinishing);
            // Reads the server's output until it reaches the mail line for this address.
            String line = out.readLine();
            while (!line.startsWith("[mail to test@comic.example]")) line = out.readLine();
            FindPsw2Activity find2 = next(find, FindPsw2Activity.class);
            // The code is the last six characters of the mail line.
            type(find2, R.id.et_yzm, line.substring(line.length() - 6));
            clickTitleRight(find2);
            waitFor(find2::isFinishing);
            FindPsw3Activity find3 = next(find2, FindPsw3Activity.class);
            // The last recovery screen reuses the register layout, and its first field is left
            // empty here.
            submit(find3, "", "found1", "found1");
            waitFor(find3::isFinishing);
            assertEquals("成功！", ShadowToast.getTextOfLatestToast());
            // The first login screen is reused for the final check with the recovered password.
            logIn(login, "test@comic.example", "found1");
            waitFor(login::isFinishing);
        } finally {
            System.setProperty("http.proxyPort", shared);
            server.destroy();
        }
    }

    @Test
    public void recoveryRules() {
        FindPswActivity find = Robolectric.buildActivity(FindPswActivity.class).setup().get();
        // An empty submit is refused on the screen; an unknown address needs the server's answer.
        find.findViewById(R.id.register_submit).performClick();
        assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
        type(find, R.id.et_username, "nobody@mail.example");
        find.findViewById(R.id.register_submit).performClick();
        toast("该邮箱尚未注册");
        // Built with the email extra that the first recovery step passes on.
        FindPsw2Activity find2 = Robolectric.buildActivity(FindPsw2Activity.class,
                new Intent().putExtra("email", "test@comic.example")).setup().get();
        Button resend = (Button) find2.findViewById(R.id.txt_time);
        assertFalse(resend.isEnabled());
        // The resend button stays disabled during a countdown. idleFor moves main-looper time
        // forward by 60 seconds without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(resend.isEnabled());
        resend.performClick(); // a new code, and the countdown starts again
        waitFor(() -> !resend.isEnabled());
        clickTitleRight(find2);
        // An empty code is refused at once; a wrong code only after the server answers.
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
        type(find2, R.id.et_yzm, "x");
        clickTitleRight(find2);
        toast("验证码错误");
        // The first field stays empty here, because the last step checks only the password and its
        // confirmation.
        refusals(Robolectric.buildActivity(FindPsw3Activity.class).setup().get(), new String[][] {
                {"", "abcdef", "", "请输入密码！"},
                {"", "abcdef", "abcdeg", "两次密码不相同！"},
        });
    }
}
