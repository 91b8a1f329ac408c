/*
 * Universal Image Loader listener that fades a view in only on the first successful load of each
 * URI. The URI is remembered for the life of the process.
 */
package com.bravebex.cartoon.net;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fades an image in the first time its URI is shown; later displays of the same URI show at once.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
	/**
	 * Shared by all instances and wrapped as a synchronized set. add returns false for a URI
	 * already present, so a repeated load is not faded. Entries are never removed.
	 */
	private static final Set<String> shown = Collections.synchronizedSet(new HashSet<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null && shown.add(imageUri)) {
			FadeInBitmapDisplayer.animate(view, 500);
		}
	}
}
