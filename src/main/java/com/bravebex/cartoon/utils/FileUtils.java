/*
 * Static helpers: the name from a path, the package's version, saving a bitmap as JPEG, reading a
 * file as Base64, making directories and checking a mobile number pattern. Most of them catch
 * every exception, log it and return a fallback instead of throwing.
 */
package com.bravebex.cartoon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * @ClassName: FileUtils
 * @Description: 文件与应用信息工具类
 */
public class FileUtils {

	/**
	 * The part after the last "/", so a URL and a path to the same name give the same result.
	 */
	public static String getFileName(String path) {
		// With no "/", lastIndexOf gives -1 and the whole string comes back. A trailing "/" gives
		// an empty name. e.g. "a/b/c.jpg" gives "c.jpg".
		return path.substring(path.lastIndexOf("/") + 1);
	}

	/**
	 * @return 版本号，读取失败时为0
	 */
	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * @return 版本名，读取失败时为""
	 */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Writes the bitmap as JPEG before returning, creating the missing parent directories.
	 */
	public static void bmpToFile(Bitmap bmp, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// Quality 100 is the highest JPEG quality. A failure to open or write is only logged,
			// so the caller cannot tell whether the file was written.
			bmp.compress(CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return 文件内容的Base64（不换行），出错时为""
	 */
	public static String filetoBase64(String path) {
		try {
			File file = new File(path);
			// The whole file is read into one array sized from its length, so it must fit in
			// memory and stay under 2 GB. readFully throws, giving "", if fewer bytes arrive than
			// the length promised.
			byte[] buffer = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			try {
				new DataInputStream(in).readFully(buffer);
			} finally {
				in.close();
			}
			return Base64.encodeToString(buffer, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void createDirectory(String path) {
		// mkdirs creates every missing parent. Its result, false when the directory already exists
		// or cannot be made, is ignored.
		new File(path).mkdirs();
	}

	/**
	 * 手机号：1开头，第二位3-9，共11位数字
	 */
	public static boolean isMobileNo(String mobile) {
		// matches must cover the whole string, so an 11-digit number starting 13 passes, while one
		// starting 12, one with a leading + or one of 12 digits fails. A null argument throws.
		return mobile.matches("1[3-9]\\d{9}");
	}
}
