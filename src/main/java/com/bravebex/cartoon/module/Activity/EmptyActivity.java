/*
 * Declares an Activity with no members, relying entirely on platform defaults.
 */
package com.bravebex.cartoon.module.Activity;

import android.app.Activity;

public class EmptyActivity extends Activity {
}
