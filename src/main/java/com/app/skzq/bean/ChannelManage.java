/*
 * Reads and writes the channel table. addList inserts server channels as selected and places each
 * after the current highest order. getUserChannel and getOtherChannel split rows by the selected
 * flag, sorted by orderId. saveUserChannel rewrites the flag and order from a list of names in one
 * transaction. addList uses the application's helper, while instance methods use the one passed to
 * getManage.
 */
package com.app.skzq.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.app.skzq.util.ApplicationUtil;
import com.app.skzq.util.SQLHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯频道: 保存在数据库中, 用户频道按顺序排列, 推荐和订阅固定在最前
 */
public class ChannelManage {

	private SQLHelper helper;

	private ChannelManage(SQLHelper helper) {
		this.helper = helper;
	}

	public static ChannelManage getManage(SQLHelper helper) {
		// Returns a new manager on each call; it keeps no state beyond the helper.
		return new ChannelManage(helper);
	}

	/** 记录服务器新开放的频道, 新频道排在用户频道的最后; 已记录的频道不变 */
	public static void addList(List<TNavigation> list) {
		if (list == null) {
			return;
		}
		SQLiteDatabase db = ApplicationUtil.getApp().getSQLHelper().getWritableDatabase();
		for (TNavigation navigation : list) {
			if (navigation.getName() == null) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("name", navigation.getName());
			values.put("channelId", navigation.getContent());
			// One past the current maximum, or 1 on an empty table, so a maximum of 5 gives 6; it
			// is queried per row so each new channel follows the one just added.
			values.put("orderId", DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(orderId), 0) + 1 FROM " + SQLHelper.TABLE_CHANNEL, null));
			values.put("selected", 1);
			// A row that breaks a table constraint is skipped rather than replaced, so a stored
			// channel keeps the user's order and selection.
			db.insertWithOnConflict(SQLHelper.TABLE_CHANNEL, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}

	/** 用户的频道, 按顺序 */
	public List<ChannelItem> getUserChannel() {
		return getChannel("1");
	}

	/** 用户没有选的其他频道 */
	public List<ChannelItem> getOtherChannel() {
		return getChannel("0");
	}

	/** 保存用户的频道及其顺序, 其余频道都不选 */
	public void saveUserChannel(List<String> names) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("selected", 0);
		db.beginTransaction();
		// Every row is unselected first, so any channel not named below ends up in the other list.
		db.update(SQLHelper.TABLE_CHANNEL, values, null, null);
		values.put("selected", 1);
		for (int i = 0; i < names.size(); i++) {
			// orderId follows list position from 0, so names [A, B] give A 0 and B 1; a name with
			// no row updates nothing.
			values.put("orderId", i);
			db.update(SQLHelper.TABLE_CHANNEL, values, "name = ?", new String[] { names.get(i) });
		}
		// Without this call, endTransaction rolls every update back.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	private List<ChannelItem> getChannel(String selected) {
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		Cursor cursor = helper.getReadableDatabase().query(SQLHelper.TABLE_CHANNEL, new String[] { "name", "channelId" },
				"selected = ?", new String[] { selected }, null, null, "orderId");
		while (cursor.moveToNext()) {
			ChannelItem item = new ChannelItem();
			item.setName(cursor.getString(0));
			item.setChannelId(cursor.getString(1));
			list.add(item);
		}
		cursor.close();
		return list;
	}
}
