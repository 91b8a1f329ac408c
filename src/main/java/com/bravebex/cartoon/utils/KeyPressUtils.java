/*
 * Simulates a Back key press by running the shell "input keyevent" command; any exception is
 * ignored.
 */
package com.bravebex.cartoon.utils;

import android.view.KeyEvent;

public class KeyPressUtils {

	public static void KeyBack() {
		try {
			Runtime.getRuntime().exec("input keyevent " + KeyEvent.KEYCODE_BACK);
		} catch (Exception e) {
		}
	}

}
