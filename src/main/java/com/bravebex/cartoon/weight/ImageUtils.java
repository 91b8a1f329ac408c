/*
 * Turns an image URI, such as one from a picker, into a file path for reading the image.
 */
package com.bravebex.cartoon.weight;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * @ClassName: ImageUtils
 * @Description: 图片工具类
 */
public class ImageUtils {

	/**
	 * The file path of a picked image: a content URI is looked up in MediaStore, otherwise (or when
	 * the lookup finds nothing) the URI's own path is used.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		String path = null;
		// Any scheme other than file, content included, goes through the content resolver. A null
		// cursor or a cursor with no rows leaves path null.
		if (!"file".equals(uri.getScheme())) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
				cursor.close();
			}
		}
		return path != null ? path : uri.getPath();
	}
}
