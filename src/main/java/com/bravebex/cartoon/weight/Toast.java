/*
 * Wraps the platform Toast with a short duration. It must be called from a thread with a Looper,
 * normally the main thread.
 */
package com.bravebex.cartoon.weight;

import android.content.Context;

/**
 * @ClassName: Toast
 * @Description: 短提示
 */
public class Toast {

	public static void show(Context context, String text) {
		android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
	}
}
