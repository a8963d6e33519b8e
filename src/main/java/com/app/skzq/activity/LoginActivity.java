/*
 * Logs in by phone number and password. loginClick checks that both fields are filled and the
 * number is well formed, then posts the number with the salted MD5 of the password. On "0001", the
 * static loggedIn stores the user globally and locally and sets refresh flags. It also closes or
 * refreshes other screens through their static instance fields and brings the main screen forward.
 */
package com.app.skzq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TUser;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.Localxml;
import com.app.skzq.util.Md5Utils;
import com.app.skzq.util.ToastUtils;
import com.app.skzq.util.ValidationUtils;

import java.util.HashMap;

/**
 * 手机号登录
 */
public class LoginActivity extends CommonActivity {
	private EditText tel_et, password_et;
	private String tel, password;
	Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
		commonTitle_title_tv.setText("登录");
		tel_et = (EditText) findViewById(R.id.login_tel_et);
		password_et = (EditText) findViewById(R.id.login_password_et);
	}

	public void loginClick(View v) {
		tel = tel_et.getText().toString().trim();
		// The password is not trimmed, so leading and trailing spaces are part of it.
		password = password_et.getText().toString();
		if (tel.isEmpty() || password.isEmpty()) {
			mToast = ToastUtils.showToast(mToast, "请输入手机号和密码", this);
		} else if (!ValidationUtils.isPhoneNumber(tel)) {
			mToast = ToastUtils.showToast(mToast, "请输入正确的手机号", this);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("TEL", tel);
			// Only the hash is sent; on success the same hash is stored locally.
			map.put("PASSWORD", Md5Utils.md5WithSalt(password));
			getData(this, ApiUrl.getUrl("user_login"), map, 1, true);
		}
	}

	@Override
	protected void updateUI(int whichTask, String result) {
		ReturnData datas = JSON.parseObject(result, ReturnData.class);
		if ("0001".equals(datas.getRETURN_CODE())) {
			// Uses tel and password from the last click, hashing again to match what was sent.
			loggedIn(this, datas.getDATA(), tel, Md5Utils.md5WithSalt(password));
		} else {
			mToast = ToastUtils.showToast(mToast, "手机号或密码错误", this);
		}
	}

	@Override
	protected void updateUINoData(int whichTask) {
		mToast = ToastUtils.showToast(mToast, "登录失败", this);
	}

	/**
	 * 手机号登录或注册成功: 与第三方登录成功相同的步骤, 关闭登录页并回到首页
	 */
	static void loggedIn(Activity a, String data, String number, String password) {
		TUser user = JSON.parseObject(data, TUser.class);
		WelcomeActivity.USER = user;
		// The server's JSON string is stored as received.
		Localxml.save(a, "user", data);
		// Login type "0" records a phone-number login.
		Localxml.save(a, "logintype", "0");
		Localxml.save(a, "number", number);
		Localxml.save(a, "password", password);
		// Stored under the same key the subscription editor writes.
		Localxml.save(a, "keyword", user.getKeyword());
		MainTimeEventActivity.mainEventUpdate = true;// 通知主事件界面更新
		// Each screen is null-checked because its instance field is set only while it exists.
		if (GuessDetailsActivity.instance != null)
			GuessDetailsActivity.instance.finish();
		if (LuckyDrawActivity.instance != null)
			LuckyDrawActivity.instance.finish();
		if (MainTopActivity.instance != null)
			MainTopActivity.instance.refresh();
		if (PrizeExchangeActivity.instance != null)
			PrizeExchangeActivity.instance.finish();
		MainPersonalActivity.UpdatePersonal = true;
		if (LoginRegisterActivity.instance != null)
			LoginRegisterActivity.instance.finish();
		// REORDER_TO_FRONT brings an existing main screen forward instead of stacking a new one;
		// the calling screen then finishes.
		a.startActivity(new Intent(a, MainTopActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
		a.finish();
	}
}
