/*
 * Opens the app's database, version 1, and on its first creation builds the channel table and
 * inserts the two fixed channels.
 */
package com.app.skzq.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用的数据库: 资讯频道表 channel (ChannelManage 使用), 推荐和订阅两个固定频道排在最前
 */
public class SQLHelper extends SQLiteOpenHelper {

	public static final String TABLE_CHANNEL = "channel";

	public SQLHelper(Context context) {
		super(context, "skzq.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// name is UNIQUE, so inserting a channel whose name already exists fails and insert
		// returns -1.
		db.execSQL("CREATE TABLE " + TABLE_CHANNEL + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, channelId TEXT, orderId INTEGER, selected INTEGER)");
		String[] fixed = { "推荐", "订阅" };
		for (int i = 0; i < fixed.length; i++) {
			ContentValues values = new ContentValues();
			values.put("name", fixed[i]);
			values.put("channelId", "0");
			// orderId 0 and 1 place the two fixed channels ahead of any later rows ordered by it.
			values.put("orderId", i);
			values.put("selected", 1);
			db.insert(TABLE_CHANNEL, null, values);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
