/*
 * Stand-in for ShareSDK's Platform (no registry here serves ShareSDK): authorize() grants at once and
 * answers the listener on the main thread with the device's account on the platform (see ShareSDK).
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	private static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	Platform(String name, PlatformDb db) {
		this.name = name;
		this.db = db;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void authorize() {
		final PlatformActionListener l = listener;
		if (l != null)
			new Handler(Looper.getMainLooper()).post(() -> l.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>()));
	}
}
