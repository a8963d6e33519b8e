/*
 * Binds a phone number to the logged-in user. The verification-code result (task 1) and the bind
 * request (task 2) share updateUI, which tells them apart by task number. On a successful bind the
 * number is written into the in-memory user, the user JSON is saved locally and the personal page
 * is flagged to refresh, and then the screen closes.
 */
package com.app.skzq.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.Localxml;
import com.app.skzq.util.ToastUtils;

import java.util.HashMap;

/**
 * 手机绑定
 */
public class BindingTelActivity extends TelCodeActivity {
	private EditText code_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_binding_tel);
		super.onCreate(savedInstanceState);
		commonTitle_title_tv.setText("手机绑定");
		// tel_et and tel are inherited fields; bindClick reads tel after checkTel returns true.
		tel_et = (EditText) findViewById(R.id.bindingTel_tel_et);
		code_et = (EditText) findViewById(R.id.bindingTel_code_et);
	}

	public void bindClick(View v) {
		String code = code_et.getText().toString().trim();
		if (code.isEmpty()) {
			mToast = ToastUtils.showToast(mToast, "请输入验证码", this);
		} else if (checkTel()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("USERID", WelcomeActivity.USER.getUserId());
			map.put("TEL", tel);
			map.put("CODE", code);
			// Task 2 marks the bind request, so updateUI takes the bind branch for its result.
			getData(this, ApiUrl.getUrl("user_bindTel"), map, 2, true);
		}
	}

	@Override
	protected void updateUI(int whichTask, String result) {
		// "0001" counts as success for both tasks; any other code falls to the failure toasts.
		boolean ok = "0001".equals(JSON.parseObject(result, ReturnData.class).getRETURN_CODE());
		if (whichTask == 1) {
			mToast = ToastUtils.showToast(mToast, ok ? "验证码已发送" : "获取验证码失败", this);
		} else if (ok) {
			WelcomeActivity.USER.setTel(tel);
			Localxml.save(this, "user", JSON.toJSONString(WelcomeActivity.USER));
			// This static flag asks the personal page to reload the changed user.
			MainPersonalActivity.UpdatePersonal = true;
			finish();
		} else {
			mToast = ToastUtils.showToast(mToast, "绑定失败: 验证码错误或手机号已被使用", this);
		}
	}

	@Override
	protected void updateUINoData(int whichTask) {
		mToast = ToastUtils.showToast(mToast, whichTask == 1 ? "获取验证码失败" : "绑定失败", this);
	}
}
