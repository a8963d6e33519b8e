/*
 * Runs at launch to fill static state that other screens read: screen size, a device id kept under
 * "imei", and the saved user parsed into USER. It sets no layout and finishes right after starting
 * MainTopActivity, so back from the main screen does not return here.
 */
package com.app.skzq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.app.skzq.bean.TUser;
import com.app.skzq.util.Localxml;

import java.util.UUID;

/**
 * 启动页: 屏幕尺寸, 设备号, 恢复登录用户, 然后进入首页
 */
public class WelcomeActivity extends Activity {
	public static TUser USER = null; // 登录用户, null为未登录
	public static int screenWidth, screenHeight;
	public static String latitude = "", lontitude = "", province = "", city = "", district = ""; // 定位, 未知时为""

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// The id is created only when none is stored, so later launches reuse it; ANDROID_ID is
		// used, or a random UUID when that is null.
		if (Localxml.search(this, "imei").isEmpty()) {
			String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			Localxml.save(this, "imei", id != null ? id : UUID.randomUUID().toString());
		}
		String user = Localxml.search(this, "user");
		// An empty stored string means no saved user, so USER stays null, meaning logged out.
		if (!user.isEmpty()) {
			USER = JSON.parseObject(user, TUser.class);
		}
		startActivity(new Intent(this, MainTopActivity.class));
		finish();
	}
}
