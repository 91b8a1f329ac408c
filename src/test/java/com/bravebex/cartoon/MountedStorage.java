/*
 * Shadows Environment so the external storage state always reads as mounted.
 */
package com.bravebex.cartoon;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Host glue: Robolectric reports the SD card removed; a phone has it mounted from boot on, so the app
 * makes its folders there (downloads, screenshots, image cache) when it starts.
 */
@Implements(Environment.class)
public class MountedStorage extends ShadowEnvironment {
    @Implementation
    protected static String getExternalStorageState() {
        // With this, the app's folder setup at startup and FileUtil.sdacrdExist both see a card
        // present.
        return Environment.MEDIA_MOUNTED;
    }
}
