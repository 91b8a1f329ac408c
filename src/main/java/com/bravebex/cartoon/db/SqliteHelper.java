/*
 * Declares the tables the app keeps (search history, viewed comic details, downloads and reading
 * records) and makes sure they all exist whenever the schema version changes.
 */
package com.bravebex.cartoon.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The tables DataHelper uses. DataHelper calls onCreate itself on every start, so each table is
 * created only when missing. ID is INTEGER so that "order by ID desc" sorts numbers as numbers.
 */
public class SqliteHelper extends SQLiteOpenHelper {

	public SqliteHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 搜索历史、阅读过的漫画详情（Gson JSON）
		db.execSQL("CREATE TABLE IF NOT EXISTS searchhistory (ID INTEGER, Cartoon TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS detailHistory (ID INTEGER, CartoonDetails TEXT)");
		// 下载记录：path 为整个下载回复的 JSON
		db.execSQL("CREATE TABLE IF NOT EXISTS download (ComicId TEXT, Chapter TEXT, path TEXT, down TEXT)");
		// 阅读记录
		db.execSQL("CREATE TABLE IF NOT EXISTS readhistory (ComicId TEXT, Chapter TEXT, ImageUrl TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every statement in onCreate uses IF NOT EXISTS, so an upgrade only adds tables that are
		// missing. Existing tables and their rows stay as they are, and a changed column list for
		// an existing table is not applied.
		onCreate(db);
	}
}
