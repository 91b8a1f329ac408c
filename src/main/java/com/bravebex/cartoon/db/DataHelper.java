/*
 * Keeps the app's local records in one SQLite database: search history, reading details,
 * downloaded chapters and the last read position per comic. Each save deletes rows with the same
 * key before inserting, so it replaces earlier rows with that key. Whole objects are stored as
 * Gson JSON and parsed back on read. getInstance shares one instance built on the application
 * context, and the constructor opens the database and runs SqliteHelper.onCreate on it.
 */
package com.bravebex.cartoon.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.entity.Cartoon;
import com.bravebex.cartoon.entity.CartoonContent;
import com.bravebex.cartoon.entity.CartoonDetailsEntity;
import com.bravebex.cartoon.entity.downloadEntity;

import java.util.ArrayList;
import java.util.List;

public class DataHelper {

	private static String TAG = "yefl";
	private static String DB_NAME = "test.db";
	private static int DB_VERSION = 1;
	public SQLiteDatabase db;
	private SqliteHelper dbHelper;
	private static DataHelper dataHelper = null;

	/**
	 * Creates the shared instance lazily on the first call; synchronized so that concurrent first
	 * calls build only one. The public constructor can still create other instances.
	 */
	public static synchronized DataHelper getInstance() {
		if (dataHelper == null) {
			dataHelper = new DataHelper(CartoonApplication.getInstance(),
					DB_NAME);
		}
		return dataHelper;
	}

	public DataHelper(Context context, String name) {

		this.dbHelper = new SqliteHelper(context, name, null, DB_VERSION);
		this.db = context.openOrCreateDatabase(name,
				Context.MODE_PRIVATE, null);
		// onCreate is called on every construction, including when the file already exists, so its
		// statements must succeed against existing tables.
		dbHelper.onCreate(db);
	}

	/**
	 * After Close, db can no longer be used, yet getInstance keeps returning this same instance.
	 */
	public void Close() {
		db.close();
		dbHelper.close();
	}

	public void saveSearchHis(List<Cartoon> data) {

		if (data == null || data.isEmpty()) {
			return;
		}
		// Each item is deleted and reinserted by ID in separate statements with no enclosing
		// transaction, so a failure midway leaves the earlier items saved.
		for (Cartoon item : data) {
			// 删除历史记录
			db.execSQL("DELETE FROM searchhistory where ID  = ?",
					new Object[] { item.getID() });
			// 执行插入历史记录
			ContentValues values = new ContentValues();
			values.put("ID", item.getID());
			values.put("Cartoon", new Gson().toJson(item));
			db.insert("searchhistory", null, values);
		}

	}

	public List<Cartoon> getAllHis() {
		List<Cartoon> list = new ArrayList<Cartoon>();
		// Rows are sorted by ID descending rather than by save time, so saving an item again does
		// not move it up.
		String sqlString = "select * from searchhistory order by ID desc";
		Cursor cursor = db.rawQuery(sqlString, null);
		// On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Cartoon cartoon = new Gson().fromJson(
					cursor.getString(cursor.getColumnIndex("Cartoon")),
					Cartoon.class);
			list.add(cartoon);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	/**
	 * Uses the same scheme as saveSearchHis; getDownHis also looks up these rows for downloaded
	 * comics.
	 */
	public void saveReadHis(List<CartoonDetailsEntity.CartoonDetails> data) {

		if (data == null || data.isEmpty()) {
			return;
		}
		for (CartoonDetailsEntity.CartoonDetails item : data) {
			// 删除历史记录
			db.execSQL("DELETE FROM detailHistory where ID  = ?",
					new Object[] { item.getID() });
			// 执行插入历史记录
			ContentValues values = new ContentValues();
			values.put("ID", item.getID());
			values.put("CartoonDetails", new Gson().toJson(item));
			db.insert("detailHistory", null, values);
		}

	}

	public List<CartoonDetailsEntity.CartoonDetails> getReadHis() {
		List<CartoonDetailsEntity.CartoonDetails> list = new ArrayList<CartoonDetailsEntity.CartoonDetails>();
		String sqlString = "select * from detailHistory order by ID desc";
		Cursor cursor = db.rawQuery(sqlString, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			CartoonDetailsEntity.CartoonDetails cartoon = new Gson().fromJson(
					cursor.getString(cursor.getColumnIndex("CartoonDetails")),
					CartoonDetailsEntity.CartoonDetails.class);
			list.add(cartoon);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	/**
	 * Rows are keyed by the comicId and chapter pair, one row per chapter; getDownContentById
	 * later parses the path text as download JSON.
	 */
	public void saveDownComic(String comicId, String chapter, String path,
			String down) {

		// 删除下载记录
		db.execSQL("DELETE FROM download where ComicId  = ? and Chapter = ?",
				new Object[] { String.valueOf(comicId), String.valueOf(chapter) });
		// 执行插入下载记录
		ContentValues values = new ContentValues();
		values.put("ComicId", comicId);
		values.put("Chapter", chapter);
		values.put("path", path);
		values.put("down", down);
		db.insert("download", null, values);

	}

	/**
	 * Returns true when the last matching row has a non-null path; because saveDownComic deletes
	 * first, there is normally at most one such row.
	 */
	public boolean isDown(String comicId, String chapter) {
		String path = null;
		String sqlString = "select * from download where ComicId = ? and Chapter = ?";
		Cursor cursor = db.rawQuery(sqlString,
				new String[] { String.valueOf(comicId), String.valueOf(chapter) });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			path = cursor.getString(cursor.getColumnIndex("path"));
			cursor.moveToNext();
		}
		cursor.close();
		return path == null ? false : true;
	}

	/**
	 * Returns distinct comic ids in cursor order; contains removes the duplicates that come from
	 * one row per chapter.
	 */
	public List<String> getDownList() {
		List<String> downlist = new ArrayList<String>();
		String sqlString = "select * from download";
		Cursor cursor = db.rawQuery(sqlString, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String id = cursor.getString(cursor.getColumnIndex("ComicId"));
			if (!downlist.contains(id))
				downlist.add(id);
			cursor.moveToNext();
		}
		cursor.close();
		return downlist;
	}

	/**
	 * Returns null rather than an empty list when nothing is downloaded. Downloaded ids with no
	 * detailHistory row add nothing, so a non-null result can still be empty.
	 */
	public List<CartoonDetailsEntity.CartoonDetails> getDownHis() {

		List<CartoonDetailsEntity.CartoonDetails> list = new ArrayList<CartoonDetailsEntity.CartoonDetails>();
		if (getDownList() == null || getDownList().isEmpty()) {
			return null;
		}
		for (int i = 0; i < getDownList().size(); i++) {

			String sqlString = "select * from detailHistory where ID = ?";
			Cursor cursor = db.rawQuery(sqlString,
					new String[] { String.valueOf(getDownList().get(i)) });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				CartoonDetailsEntity.CartoonDetails cartoon = new Gson()
						.fromJson(cursor.getString(cursor
								.getColumnIndex("CartoonDetails")),
								CartoonDetailsEntity.CartoonDetails.class);
				list.add(cartoon);
				cursor.moveToNext();
			}
			cursor.close();
		}

		return list;
	}

	/**
	 * Returns the images of the first row for this comic whose path JSON parses to a non-empty
	 * comic list, copying each entry's episode and image URL. Rows that parse to null or to an
	 * empty list are skipped, and if none match the result is an empty list.
	 */
	public List<CartoonContent.ContentImg> getDownContentById(String comicId) {

		List<CartoonContent.ContentImg> imgList = new ArrayList<CartoonContent.ContentImg>();
		String sqlString = "select * from download where ComicId = ?";
		Cursor cursor = db.rawQuery(sqlString,
				new String[] { String.valueOf(comicId) });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			downloadEntity download = new Gson().fromJson(
					cursor.getString(cursor.getColumnIndex("path")),
					downloadEntity.class);

			if (download == null || download.getComic().isEmpty()) {

			} else {
				for (int i = 0; i < download.getComic().size(); i++) {
					CartoonContent.ContentImg cImg = new CartoonContent().new ContentImg();
					downloadEntity.DownComic dcom = download.getComic().get(i);
					cImg.setEpisode(dcom.getEpisode());
					cImg.setImageUrl(dcom.getImageUrl());
					imgList.add(cImg);
				}
				// The cursor is closed here because the early return skips the close below.
				cursor.close();
				return imgList;
			}
			cursor.moveToNext();
		}
		cursor.close();
		return imgList;
	}

	/**
	 * Keeps one row per comic, replacing its earlier chapter and image URL.
	 */
	public void saveReadHistory(String comicId, String chapter, String ImageUrl) {

		// 删除阅读记录
		db.execSQL("DELETE FROM readhistory where ComicId  = ?",
				new Object[] { String.valueOf(comicId) });
		// 执行插入阅读记录
		ContentValues values = new ContentValues();
		values.put("ComicId", comicId);
		values.put("Chapter", chapter);
		values.put("ImageUrl", ImageUrl);
		db.insert("readhistory", null, values);

	}

	/**
	 * Returns the Chapter of the last matching row, or null when the comic has no read record;
	 * getReadUrlById does the same for ImageUrl.
	 */
	public String getReadChapterById(String id) {
		String chapter = null;
		String sqlString = "select * from readhistory where ComicId = ?";
		Cursor cursor = db.rawQuery(sqlString,
				new String[] { String.valueOf(id) });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			chapter = cursor.getString(cursor.getColumnIndex("Chapter"));
			cursor.moveToNext();
		}
		cursor.close();
		return chapter;
	}

	public String getReadUrlById(String id) {
		String imageUrl = null;
		String sqlString = "select * from readhistory where ComicId = ?";
		Cursor cursor = db.rawQuery(sqlString,
				new String[] { String.valueOf(id) });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			imageUrl = cursor.getString(cursor.getColumnIndex("ImageUrl"));
			cursor.moveToNext();
		}
		cursor.close();
		return imageUrl;
	}

	/**
	 * Counts matching rows without reading them; this is true once saveReadHistory has stored the
	 * id.
	 */
	public boolean hasRead(String id) {
		String sqlString = "select * from readhistory where ComicId = ?";
		Cursor cursor = db.rawQuery(sqlString,
				new String[] { String.valueOf(id) });
		int count = cursor.getCount();
		cursor.close();
		return count > 0 ? true : false;
	}
}
