/*
 * Stand-in for Umeng analytics' MobclickAgent (no registry here serves it): a plain stand-in that lets the
 * app's page and session calls run; nothing is collected or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onProfileSignOff() {
	}
}
