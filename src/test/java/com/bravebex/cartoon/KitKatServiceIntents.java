/*
 * Replaces Robolectric's service-intent check with one that runs only when the app targets an SDK
 * newer than KitKat.
 */
package com.bravebex.cartoon;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host glue: Android refuses an implicit service intent only for apps that target SDK 21 or later,
 * and only logs it for older ones (this app targets 19); Robolectric refuses it for all.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class KitKatServiceIntents extends ShadowContextImpl {
    @Override
    protected void validateServiceIntent(Intent service) {
        // With a target of KitKat or lower the check is skipped, so implicit service intents start
        // as they do on a device.
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.KITKAT) {
            super.validateServiceIntent(service);
        }
    }
}
