/*
 * Stores String values in the app-private "skzq" preferences file; save uses commit, which writes
 * to disk before returning.
 */
package com.app.skzq.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的键值 (SharedPreferences), 没有的键查出 ""
 */
public class Localxml {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("skzq", Context.MODE_PRIVATE);
	}

	public static void save(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static String search(Context context, String key) {
		return prefs(context).getString(key, "");
	}
}
