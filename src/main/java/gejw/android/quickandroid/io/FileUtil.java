/*
 * Singleton, made on first use, with helpers that check for external storage and create
 * directories.
 */
package gejw.android.quickandroid.io;

import java.io.File;

import android.os.Environment;

public class FileUtil {
	private static FileUtil instance;

	public static FileUtil getInstance() {
		// Made on the first call; the class keeps no state of its own.
		if (instance == null) {
			instance = new FileUtil();
		}
		return instance;
	}

	/** Whether an SD card is present; it may still be unmounted. */
	public static boolean sdacrdExist() {
		return !Environment.MEDIA_REMOVED.equals(Environment.getExternalStorageState());
	}

	/** Makes the directory and its parents; false if it could not be made. */
	public boolean createDirectory(String path) {
		// mkdirs also returns false when the directory already exists.
		return new File(path).mkdirs();
	}
}
