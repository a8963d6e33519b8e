/*
 * Registers an account by phone. The inherited getCodeClick requests a code as task 1.
 * registerClick checks that the code, password and nickname are filled and the number is valid,
 * then sends task 2 with the salted MD5 of the password plus channel, device and location fields.
 * updateUI tells the two tasks apart by whichTask, and a successful registration logs in at once
 * through LoginActivity.loggedIn with the same phone and hash.
 */
package com.app.skzq.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.AppStore;
import com.app.skzq.util.Localxml;
import com.app.skzq.util.Md5Utils;
import com.app.skzq.util.ToastUtils;

import java.util.HashMap;

/**
 * 手机号注册: 验证码, 密码和昵称, 成功后直接登录
 */
public class RegisterFirstStepActivity extends TelCodeActivity {
	private EditText code_et, password_et, name_et;
	/**
	 * Kept from the last registerClick so updateUI can hash it again for the login after
	 * registration succeeds.
	 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		super.onCreate(savedInstanceState);
		commonTitle_title_tv.setText("注册");
		tel_et = (EditText) findViewById(R.id.register_tel_et);
		code_et = (EditText) findViewById(R.id.register_code_et);
		password_et = (EditText) findViewById(R.id.register_password_et);
		name_et = (EditText) findViewById(R.id.register_name_et);
	}

	public void registerClick(View v) {
		String code = code_et.getText().toString().trim();
		String name = name_et.getText().toString().trim();
		// Unlike the code and nickname, the password is not trimmed, so spaces count as part of
		// it.
		password = password_et.getText().toString();
		// Empty fields are reported first, so an invalid number is only flagged once all three are
		// filled.
		if (code.isEmpty() || password.isEmpty() || name.isEmpty()) {
			mToast = ToastUtils.showToast(mToast, "请填写验证码、密码和昵称", this);
		} else if (checkTel()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("TEL", tel);
			map.put("CODE", code);
			map.put("PASSWORD", Md5Utils.md5WithSalt(password));
			map.put("NAME", name);
			map.put("CHANNEL", AppStore.channel);
			map.put("DEVICETYPE", "0");
			// The device id WelcomeActivity saved under "imei".
			map.put("NUMBER", Localxml.search(this, "imei"));
			// Each location value is "" when WelcomeActivity has none.
			map.put("LATITUDE", WelcomeActivity.latitude);
			map.put("LONGITUDE", WelcomeActivity.lontitude);
			map.put("PROVINCE", WelcomeActivity.province);
			map.put("CITY", WelcomeActivity.city);
			map.put("DISTRICT", WelcomeActivity.district);
			getData(this, ApiUrl.getUrl("user_registerWithChannel"), map, 2, true);
		}
	}

	@Override
	protected void updateUI(int whichTask, String result) {
		ReturnData datas = JSON.parseObject(result, ReturnData.class);
		boolean ok = "0001".equals(datas.getRETURN_CODE());
		if (whichTask == 1) {
			mToast = ToastUtils.showToast(mToast, ok ? "验证码已发送" : "获取验证码失败", this);
		} else if (ok) {
			LoginActivity.loggedIn(this, datas.getDATA(), tel, Md5Utils.md5WithSalt(password));
		} else {
			mToast = ToastUtils.showToast(mToast, "注册失败: 验证码错误或手机号、昵称已被使用", this);
		}
	}

	@Override
	protected void updateUINoData(int whichTask) {
		// Uses the same task numbering as updateUI: 1 is the code request and anything else is
		// registration.
		mToast = ToastUtils.showToast(mToast, whichTask == 1 ? "获取验证码失败" : "注册失败", this);
	}
}
