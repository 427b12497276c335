/*
 * Reads and writes rows of a local SQLite user table through UserOpenHelper, turning each row into
 * a UserInfo. An insert writes the profile fields, then sets the password with a second statement
 * keyed by userId. selectAllData loads every row. updateData and deleteData first load that full
 * list and scan it for rows whose userId equals the given one, and only a match issues their
 * statement.
 */
package com.torleren.weijifen.shop.UserDb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torleren.weijifen.shop.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserDao
{
	private UserOpenHelper userOpenHelper;

	public UserDao(Context context)
	{
		userOpenHelper = new UserOpenHelper(context);
	}

	public void insertIntoValue(UserInfo userInfo)
	{
		SQLiteDatabase db = userOpenHelper.getWritableDatabase();

		db.execSQL("insert into user(userId,number,userName,photo,status) values(?,?,?,?,?)",
				new Object[] { userInfo.getUserId(), userInfo.getNumber(),
						userInfo.getName(), userInfo.getPhoto(),
						userInfo.getStatus() });
		// The password is written by a separate update rather than in the insert column list, so
		// it lands on whichever rows carry this userId.
		db.execSQL("update user set password=? where userId=?",
				new Object[] { userInfo.getPassword(), userInfo.getUserId() });
	}

	public List<UserInfo> selectAllData()
	{
		List<UserInfo> list = new ArrayList<UserInfo>();

		SQLiteDatabase db = userOpenHelper.getReadableDatabase();

		Cursor cursor = db.rawQuery("select * from user", null);

		// moveToNext starts before the first row, so an empty table gives an empty list, never
		// null.
		while (cursor.moveToNext())
		{
			UserInfo userInfo = new UserInfo();

			userInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			userInfo.setNumber(cursor.getString(cursor.getColumnIndex("number")));
			userInfo.setName(cursor.getString(cursor.getColumnIndex("userName")));
			userInfo.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
			// Status is the only column read as an int; the rest are taken as strings.
			userInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			userInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));

			list.add(userInfo);
		}
		cursor.close();

		return list;
	}

	public void updateData(UserInfo userInfo)
	{
		List<UserInfo> allData = selectAllData();
		String sql = null;
		SQLiteDatabase db = userOpenHelper.getWritableDatabase();
		for (UserInfo saved : allData)
		{
			// Each saved row with a matching userId triggers both updates, so duplicates of one
			// userId rerun the same statements with the same effect. No match means nothing is
			// written.
			if (saved.getUserId().equals(userInfo.getUserId()))
			{
				sql = "update user set photo=? where userId=?";
				db.execSQL(sql, new Object[] { userInfo.getPhoto(),
						userInfo.getUserId() });
				db.execSQL("update user set password=? where userId=?",
						new Object[] { userInfo.getPassword(), userInfo.getUserId() });
			}
		}
	}

	public void deleteData(UserInfo userInfo)
	{
		List<UserInfo> allData = selectAllData();

		String sql = null;

		SQLiteDatabase db = userOpenHelper.getWritableDatabase();

		for (UserInfo saved : allData)
		{
			// If no saved row matches, no delete is issued. A match deletes every row with that
			// userId in one statement.
			if (saved.getUserId().equals(userInfo.getUserId()))
			{
				sql = "delete from user where userId=?";

				db.execSQL(sql, new Object[] { userInfo.getUserId() });
			}
		}
	}

}
