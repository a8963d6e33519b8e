/*
 * Stand-in for ShareSDK's entry point (no registry here serves ShareSDK): a plain stand-in for the sign-in
 * service. Each platform's account is this device's: an id made once per install and kept in preferences.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class ShareSDK {

	private static Context context;

	public static void initSDK(Context c) {
		context = c.getApplicationContext();
	}

	public static Platform getPlatform(String name) {
		SharedPreferences sp = context.getSharedPreferences("sharesdk_account", Context.MODE_PRIVATE);
		String id = sp.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			sp.edit().putString("id", id).apply();
		}
		// This device's account on the platform has no picture, so the icon is empty.
		return new Platform(name, new PlatformDb(name + "_" + id, name + "用户" + id.substring(0, 6), ""));
	}
}
