/*
 * Tests for changing the user's avatar, nickname, gender and signature in EditUserInfoActivity,
 * which is reached by tapping the avatar on the personal page. Avatar tests read the gallery or
 * camera intent the editor starts, and write a real PNG where that intent expects it. They then
 * hand the result back with receiveResult and wait for the avatar path held by UserManager to
 * change. Text fields go through their own screen, which must refuse empty text before saving.
 * Reloading the user from the server confirms that each change was stored there and not only shown
 * on screen.
 */
package com.bravebex.cartoon.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.User;
import com.bravebex.cartoon.module.Activity.EditNicknameActivity;
import com.bravebex.cartoon.module.Activity.SignatureActivity;
import com.bravebex.cartoon.module.EditUserInfo.EditUserInfoActivity;
import com.bravebex.cartoon.module.PersonalCenter.PersonalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs 51-54: change my avatar, nickname, gender and signature from my profile editor. */
public class ProfileTest extends AccountTest {

    /** The editor as the user reaches it: my page, then a tap on my avatar. */
    private static EditUserInfoActivity editor() {
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.findViewById(R.id.usericon).performClick();
        // The avatar tap must start the editor, and the test goes on with that instance.
        return next(personal, EditUserInfoActivity.class);
    }

    /** Taps choice i of the SelectDialog that is showing. */
    private static void choose(int i) {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layout_list)).getChildAt(i).performClick();
    }

    /** Fetches my user anew from the server, as the app does after a change. */
    private static User reload(Activity a) {
        User[] fresh = {null};
        // The callback fills the array, and the wait below ends once the server's copy of the user
        // arrives.
        UserManager.getUserManager().updateUserInfo(a, myEmail(), u -> fresh[0] = u);
        waitFor(() -> fresh[0] != null);
        return fresh[0];
    }

    /** Opens row index's text editor, which must refuse empty text, then saves text with its OK button. */
    private static void saveText(EditUserInfoActivity edit, int index, Class<? extends Activity> screen, int field, String refusal, String text) {
        // The row at index opens its own text screen.
        row(edit, index).performClick();
        Activity a = next(edit, screen);
        // The first OK tap is made with the field still empty, and must be refused with the toast
        // given as refusal.
        clickTitleRight(a);
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        type(a, field, text);
        // The second tap saves, and the helper returns only once the text screen is finishing.
        clickTitleRight(a);
        waitFor(a::isFinishing);
    }

    private static String avatar() {
        return UserManager.getUserManager().getUserInfo().getAvatarsImg();
    }

    private static String info(EditUserInfoActivity edit, int index) {
        return ((TextView) row(edit, index).findViewById(R.id.info)).getText().toString();
    }

    private static File picture(String path) throws Exception {
        File f = new File(path);
        // Creates the parent directories, since the cache or camera output folder may not exist
        // yet; the result is not checked.
        f.getParentFile().mkdirs();
        // Try-with-resources closes the stream, so the file is complete before the editor reads
        // it.
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Picks a new avatar from the gallery and waits for the server to take it. */
    private static void avatarFromTheGallery(EditUserInfoActivity edit) throws Exception {
        row(edit, 0).performClick();
        // Choice 1 of the avatar dialog is the gallery; choice 0, used later, is the camera.
        choose(1);
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File f = picture(edit.getCacheDir() + "/pick.png");
        // Hands the editor the file's URI as if the gallery had returned it.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // The avatar counts as taken once UserManager holds a path starting with "avatar/u".
        waitFor(() -> avatar().startsWith("avatar/u"));
    }

    @Test
    public void avatarFromTheGalleryThenTheCamera() throws Exception {
        signUp();
        EditUserInfoActivity edit = editor();
        avatarFromTheGallery(edit);
        String fromGallery = avatar();
        row(edit, 0).performClick();
        choose(0);
        Intent shot = shadowOf(edit).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // Writes the photo at the EXTRA_OUTPUT path the editor gave the camera, as a camera app
        // would.
        picture(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The data intent is null because the photo is already in the output file.
        shadowOf(edit).receiveResult(shot, Activity.RESULT_OK, null);
        // The camera photo must replace the gallery avatar, so the stored path has to change.
        waitFor(() -> !avatar().equals(fromGallery));
    }

    /** The camera app's photo reaches an editor that Android made anew while the camera was open. */
    @Test
    public void cameraAvatarAfterTheEditorWasRecreated() throws Exception {
        signUp();
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.findViewById(R.id.usericon).performClick();
        // The intent is kept so that a new editor can be built from it later.
        Intent open = shadowOf(personal).getNextStartedActivity();
        ActivityController<EditUserInfoActivity> edit = Robolectric.buildActivity(EditUserInfoActivity.class, open).setup();
        row(edit.get(), 0).performClick();
        choose(0);
        Intent shot = shadowOf(edit.get()).getNextStartedActivity();
        picture(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bundle state = new Bundle();
        // Pauses, stops, saves state and destroys the editor while the camera is in front.
        edit.pause().stop().saveInstanceState(state).destroy();
        // The title bar's fragment can't be made from saved state, so its state is left out; onCreate makes it anew.
        state.remove("android:support:fragments");
        // The result goes to the new instance built from the saved state, not to the one that
        // started the camera.
        shadowOf(Robolectric.buildActivity(EditUserInfoActivity.class, open).setup(state).get()).receiveResult(shot, Activity.RESULT_OK, null);
        waitFor(() -> avatar().startsWith("avatar/u"));
    }

    @Test
    public void nickname() {
        signUp();
        EditUserInfoActivity edit = editor();
        // Row 1 is the nickname.
        saveText(edit, 1, EditNicknameActivity.class, R.id.edittext, "请输入新昵称！", "新昵称");
        assertEquals("新昵称", info(edit, 1));
        // Reloading proves the server stored the nickname, not just the row label.
        assertEquals("新昵称", reload(edit).getNickname());
    }

    /** Chosen after the avatar and the nickname were changed in the same visit, which keeps both. */
    @Test
    public void gender() throws Exception {
        signUp();
        EditUserInfoActivity edit = editor();
        avatarFromTheGallery(edit);
        saveText(edit, 1, EditNicknameActivity.class, R.id.edittext, "请输入新昵称！", "新昵称");
        row(edit, 2).performClick();
        // Choice 0 in the gender dialog is 男, which the server stores as "0".
        choose(0);
        assertEquals("男", info(edit, 2));
        // Each poll calls reload, which itself waits for the server, until the gender reads "0".
        waitFor(() -> reload(edit).getGender().equals("0"));
        // The gender save must not have brought back the old nickname.
        assertEquals("新昵称", reload(edit).getNickname());
    }

    @Test
    public void signature() {
        signUp();
        EditUserInfoActivity edit = editor();
        // The leading and trailing spaces must be trimmed both on screen and on the server.
        saveText(edit, 3, SignatureActivity.class, R.id.et, "请输入个性签名！", "  天天看漫画 ");
        assertEquals("天天看漫画", info(edit, 3));
        assertEquals("天天看漫画", reload(edit).getIndividualitySignature());
    }
}
