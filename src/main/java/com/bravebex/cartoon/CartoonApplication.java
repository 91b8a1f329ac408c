/*
 * Sets up process-wide state when the application starts. onCreate stores the instance and context
 * in statics, opens the cartoon.db DataHelper, creates a shared HttpUtils and records the screen
 * size. It then prepares the cache and screenshot folders and builds the image loader with two
 * display presets. Other code reads these public statics, so they hold values only after onCreate
 * has run; before that self, mContext, dh and mHttpUtils are null and width and height are 0.
 */
package com.bravebex.cartoon;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tendcloud.tenddata.TCAgent;
import com.bravebex.cartoon.db.DataHelper;
import com.bravebex.cartoon.net.AnimateFirstDisplayListener;

import gejw.android.quickandroid.QApplication;
import gejw.android.quickandroid.encryption.QMD5;
import gejw.android.quickandroid.io.FileUtil;
import gejw.android.quickandroid.ui.adapter.UIAdapter;

import java.io.File;

public class CartoonApplication extends QApplication {
	/**
	 * One LayoutParams object is shared by every caller of getMywmParams, so a change made by one
	 * caller is seen by the next.
	 */
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	private DisplayMetrics dm;
	public static int width;
	public static int height;
	public static String shareUrl;
	public static int floatX = -1;
	public static int floatY = -1;

	public static CartoonApplication self = null;
	public static DisplayImageOptions defaultOptions;
	public static DisplayImageOptions cartoonReadOptions;
	private static Context mContext = null;
	public static CartoonApplication getInstance() {
		return self;
	}

	public static Context getContext() {
		return mContext;
	}
	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}
	public static DataHelper dh = null;
	public static HttpUtils mHttpUtils;
	public static AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
	public static final String PHOTO_DIR = Environment
			.getExternalStorageDirectory() + "/Cartoon";
	public static final String SHOT_Dir = Environment
			.getExternalStorageDirectory() + "/Cartoon/screencap";

	@Override
	public void onCreate() {
		super.onCreate();
		self = this;
		mContext=this;
		TCAgent.init(self);
		dh = new DataHelper(this, "cartoon.db");
		mHttpUtils = new HttpUtils();
		mHttpUtils.configCurrentHttpCacheExpiry(0);
		File cacheFile = getCacheDir();
		String cachePath = null;

		dm = getApplicationContext().getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		// With external storage present, the image cache goes under <storage>/Cartoon/<MD5 of the
		// text cache>/, or under the app's /data/data folder when storage is not mounted; without
		// external storage, cacheFile stays getCacheDir(). Either way, UnlimitedDiscCache below
		// writes into cacheFile.
		if (FileUtil.sdacrdExist()) {
			cachePath = String.format("%s/Cartoon/%s/",
					Environment.getExternalStorageDirectory(),
					QMD5.encryptMD5("cache"));
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				cachePath = String.format("%s/Cartoon/%s/", "/data/data/"
						+ getPackageName(), QMD5.encryptMD5("cache"));
			}
			cacheFile = new File(cachePath);
			// --------------cache--------
			if (!cacheFile.exists()) {
				// The cache folder and the screenshot folder are created only when absent, and
				// only in this branch.
				FileUtil.getInstance().createDirectory(cachePath);
			}

			if (!new File(SHOT_Dir).exists()) {
				FileUtil.getInstance().createDirectory(SHOT_Dir);
			}
		}
		// Default preset for covers and category images: ImageScaleType.EXACTLY with 4-byte
		// ARGB_8888 pixels and a 10 ms fade-in. The Handler is created here, on the main thread
		// that runs onCreate.
		defaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loadfail)
				.showImageOnLoading(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888).handler(new Handler())
				.displayer(new FadeInBitmapDisplayer(10)).build();
		// Reader preset: IN_SAMPLE_POWER_OF_2 decodes in halving steps, and RGB_565 uses 2 bytes
		// per pixel instead of 4, so a 720x1280 page takes about 1.8 MB rather than 3.7 MB.
		cartoonReadOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.read_loading)
				.showImageOnFail(R.drawable.loadfail)
				.showImageOnLoading(R.drawable.read_loading).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).handler(new Handler())
				.displayer(new FadeInBitmapDisplayer(10)).build();
		// The memory cache is a 2 MB LRU (2*1024*1024 = 2,097,152 bytes) holding decodes capped at
		// 480x800, keeping one size per image. The disc cache is unlimited in cacheFile with a
		// file count of 10000, and 10 threads load images.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(
				defaultOptions)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.discCache(new UnlimitedDiscCache(cacheFile))
				.discCacheFileCount(10000).threadPoolSize(10)
				.memoryCacheExtraOptions(480, 800)
				.diskCacheExtraOptions(480, 800, null)
				.denyCacheImageMultipleSizesInMemory().build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		// Sets UIAdapter's reference size to 720 by 1280; the adapters pass sizes such as 360 wide
		// in that frame.
		UIAdapter.setSize(720, 1280);
	}
}
