/*
 * Reads the pixel dimensions of a drawable resource without allocating its pixels.
 */
package gejw.android.quickandroid.bmp;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;

public class BmpUtils {
	/**
	 * Size of a bitmap resource (x = width, y = height) as it would be decoded, read from its
	 * bounds only.
	 */
	public static Point getBmpSizeFromRes(Resources res, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, the decode returns no bitmap and only fills outWidth and
		// outHeight in options.
		BitmapFactory.decodeResource(res, resId, options);
		return new Point(options.outWidth, options.outHeight);
	}
}
