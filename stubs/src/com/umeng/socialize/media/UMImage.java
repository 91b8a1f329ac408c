// A plain stand-in for Umeng's UMImage: the picture to share, given as a bitmap or a file path.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class UMImage {
	private final Bitmap bitmap;
	private final String path;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
		this.path = null;
	}

	public UMImage(Context context, String path) {
		this.bitmap = null;
		this.path = path;
	}

	/** The picture, or null when there is none (no bitmap, or no file at the path). */
	public Bitmap getBitmap() {
		if (bitmap == null && path != null && new File(path).isFile()) {
			return BitmapFactory.decodeFile(path);
		}
		return bitmap;
	}
}
