/*
 * Shows images in an ImageView with rounded corners through Universal Image Loader. The caller's
 * corner radius is first scaled by UIAdapter.CalcWidth. One overload loads a URL, one adds a
 * loading listener, and one loads a drawable resource id. Each builds its own DisplayImageOptions
 * and starts an asynchronous display.
 */
package com.bravebex.cartoon.weight;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import gejw.android.quickandroid.ui.adapter.UIAdapter;

/**
 * @ClassName: ImageViewUtils
 * @Description: 对imageview的工具类 自定义后，在这里面增加方法
 */
public class ImageViewUtils {
	/**
	 * 用户头像的显示
	 * 
	 * @param imageView
	 * @param url
	 *            图片路径
	 * @param cornerRadiusPixels
	 *            图片圆角幅度
	 */
	public static void showUserIcon(ImageView imageView, String url,
			int cornerRadiusPixels) {
		// Only the rounded displayer is set here, so caching follows the loader's defaults.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.displayer(
						new RoundedBitmapDisplayer(UIAdapter.getInstance(null)
								.CalcWidth(cornerRadiusPixels))).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * 用户头像的显示
	 * 
	 * @param imageView
	 * @param url
	 *            图片路径
	 * @param imageLoadingListener
	 *            imageLoadingListener
	 * @param cornerRadiusPixels
	 *            图片圆角幅度
	 */
	public static void showUserIcon(ImageView imageView, String url,
			SimpleImageLoadingListener imageLoadingListener,
			int cornerRadiusPixels) {
		// This overload alone turns on memory and disk caching and passes the listener through, so
		// callers can react to load results.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(
						new RoundedBitmapDisplayer(UIAdapter.getInstance(null)
								.CalcWidth(cornerRadiusPixels))).build();
		ImageLoader.getInstance().displayImage(url, imageView, options,
				imageLoadingListener);
	}

	/**
	 * 用户头像的显示
	 * 
	 * @param imageView
	 * @param id
	 *            资源id
	 * @param cornerRadiusPixels
	 *            图片圆角幅度
	 */
	public static void showUserIcon(ImageView imageView, int id,
			int cornerRadiusPixels) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.displayer(
						new RoundedBitmapDisplayer(UIAdapter.getInstance(null)
								.CalcWidth(cornerRadiusPixels))).build();
		ImageLoader.getInstance().displayImage("drawable://" + id, imageView,
				options);

	}

}
