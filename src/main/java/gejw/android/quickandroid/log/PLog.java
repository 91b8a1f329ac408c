/*
 * Logs errors under one fixed tag, with printf-style message formatting.
 */
package gejw.android.quickandroid.log;

import android.util.Log;

public class PLog {
	private static final String TAG = "PLog";

	public static void e(String format, Object... args) {
		Log.e(TAG, String.format(format, args));
	}
}
