/*
 * Application subclass that sets up the shared image loader at start, hands out one lazily created
 * SQLHelper, and keeps a static list of registered activities so exit can finish them all and end
 * the process.
 */
package com.app.skzq.util;

import android.app.Activity;
import android.app.Application;
import android.os.Process;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用: 记录打开的Activity以便退出, 持有数据库, 初始化图片加载
 */
public class ApplicationUtil extends Application {

	private static ApplicationUtil app;
	/**
	 * Activities are only added here, never removed one by one; the list is emptied only by exit.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();
	private SQLHelper sqlHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		// getApp returns null until this has run.
		app = this;
		// These default options make every image display that gives no options of its own cache in
		// memory and on disk.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build())
				.build());
	}

	public static ApplicationUtil getApp() {
		return app;
	}

	public SQLHelper getSQLHelper() {
		// Built on first call and reused afterwards, so every caller shares one helper.
		if (sqlHelper == null) {
			sqlHelper = new SQLHelper(this);
		}
		return sqlHelper;
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** 关闭所有Activity并结束应用 */
	public static void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
		// Killing the process ends any remaining work, not only the finished activities.
		Process.killProcess(Process.myPid());
	}
}
