/*
 * Shared phone step. checkTel reads tel_et, stores the trimmed number in tel and validates it, and
 * getCodeClick sends that number as task 1 only when it passes.
 */
package com.app.skzq.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.ToastUtils;
import com.app.skzq.util.ValidationUtils;

import java.util.HashMap;

/**
 * 手机绑定和注册共用: 手机号校验和获取验证码 (任务1); 子类在onCreate里设置tel_et
 */
public abstract class TelCodeActivity extends CommonActivity {
	EditText tel_et;
	String tel;
	Toast mToast;

	/** 校验手机号, 不通过时提示并返回false */
	boolean checkTel() {
		// tel is assigned even when invalid, so read it only after checkTel returns true.
		tel = tel_et.getText().toString().trim();
		if (!ValidationUtils.isPhoneNumber(tel)) {
			mToast = ToastUtils.showToast(mToast, "请输入正确的手机号", this);
			return false;
		}
		return true;
	}

	public void getCodeClick(View v) {
		if (checkTel()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("TEL", tel);
			getData(this, ApiUrl.getUrl("user_getCode"), map, 1, false);
		}
	}
}
