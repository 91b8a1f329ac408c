/*
 * Looks up drawable resource ids by name at run time, in the calling context's package.
 */
package gejw.android.quickandroid.utils;

import android.content.Context;

public class ResName2ID {
	/** Id of the app's drawable with this name, 0 if there is none. */
	public static int getDrawableID(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
