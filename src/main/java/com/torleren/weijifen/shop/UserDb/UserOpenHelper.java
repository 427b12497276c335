/*
 * Opens or creates the local user.db file at schema version 1, which has a single user table.
 */
package com.torleren.weijifen.shop.UserDb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 保存登录过的账号的数据库，表 user 的列与 UserDao 的 SQL 一致
 */
public class UserOpenHelper extends SQLiteOpenHelper
{
	private static final String DB_NAME = "user.db";
	private static final int DB_VERSION = 1;

	public UserOpenHelper(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Runs only when the database file does not exist yet; no key is declared, so the table
		// itself does not reject repeated userId values.
		db.execSQL("create table user(userId text, number text, userName text, photo text, status integer, password text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
