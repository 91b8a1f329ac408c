/*
 * Launches the main activity with native graphics and waits until the list has loaded content. It
 * then draws the whole window into a bitmap and writes that bitmap as a PNG.
 */
package com.bravebex.cartoon;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.bravebex.cartoon.module.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: the launcher opened against the stub server; its screen is saved to target/screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
    @Test
    public void launcherShowsTheHomeScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewGroup list = (ViewGroup) main.findViewById(R.id.list);
        // The loaded check goes into the list: the second child of its first child must hold at
        // least one view. The list is looked up once, so a layout without R.id.list waits until it
        // times out.
        waitFor(() -> list != null && list.isShown() && ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getChildCount() > 0);
        View root = main.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect; the assertion fails if
            // encoding fails.
            assertTrue(screen.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
