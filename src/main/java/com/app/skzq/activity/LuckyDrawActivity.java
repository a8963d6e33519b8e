/*
 * Shows a lucky-draw activity page in a web view with a sign-in button. The first tap by a
 * logged-in user fetches the sign data (task 1). On success both sign objects are kept and
 * SignInActivity opens, and later taps open it straight away with the kept data. A result of 1
 * from the sign-in screen replaces the kept user record. Logged-out taps go to the login screen.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TFind;
import com.app.skzq.bean.TSign;
import com.app.skzq.bean.TUserSign;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.ColorUtils;
import com.app.skzq.util.ToastUtils;

import java.util.HashMap;

/**
 * 描述: 大抽奖 (活动页与签到入口)
 */
public class LuckyDrawActivity extends CommonActivity implements View.OnClickListener {
	// 登录后由LoginRegisterActivity关闭, 以便按新用户重新打开
	static LuckyDrawActivity instance;
	TFind find;
	// 签到信息与用户签到记录, 首次点击签到时获取
	TSign sign;
	TUserSign userSign;
	Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_find_web);
		super.onCreate(savedInstanceState);
		instance = this;
		find = (TFind) getIntent().getSerializableExtra("find");
		commonTitle_bg_relative.setBackgroundColor(ColorUtils.BG_FOUNDTITLE);
		commonTitle_title_tv.setText(find.getTitle());
		WebView webView = (WebView) findViewById(R.id.findWeb_webView);
		webView.setWebViewClient(new WebViewClient());
		// When logged out, USERID is empty, so the page loads with no user.
		webView.loadUrl(ApiUrl.getUrl("sign_getSignWithHtml") + "?FINDID=" + find.getFindId() + "&USERID="
				+ (WelcomeActivity.USER == null ? "" : WelcomeActivity.USER.getUserId()));
		View signIn_btn = findViewById(R.id.findWeb_signIn_btn);
		signIn_btn.setVisibility(View.VISIBLE);
		signIn_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (WelcomeActivity.USER == null) {
			mToast = ToastUtils.showToast(mToast, "请先登录", this);
			startActivity(new Intent(this, LoginRegisterActivity.class));
		} else if (sign == null) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("FINDID", find.getFindId());
			map.put("USERID", WelcomeActivity.USER.getUserId());
			getData(this, ApiUrl.getUrl("sign_getSign"), map, 1, true);
		} else {
			openSignIn();
		}
	}

	private void openSignIn() {
		Intent intent = new Intent(this, SignInActivity.class);
		intent.putExtra("find", find);
		intent.putExtra("sign", sign);
		intent.putExtra("userSign", userSign);
		// Forwards the caller's "nowTime" and falls back to the device clock when it is absent.
		intent.putExtra("nowTime", getIntent().getLongExtra("nowTime", System.currentTimeMillis()));
		startActivityForResult(intent, 1);
	}

	@Override
	protected void updateUI(int whichTask, String string) {
		super.updateUI(whichTask, string);
		ReturnData rd = JSON.parseObject(string, ReturnData.class);
		if ("0001".equals(rd.getRETURN_CODE())) {
			JSONObject jo = JSON.parseObject(rd.getDATA());
			// DATA holds both objects under the keys "sign" and "userSign".
			sign = jo.getObject("sign", TSign.class);
			userSign = jo.getObject("userSign", TUserSign.class);
			openSignIn();
		} else {
			// A code other than "0001" is handled like no data and shows the same retry toast.
			updateUINoData(whichTask);
		}
	}

	@Override
	protected void updateUINoData(int whichTask) {
		super.updateUINoData(whichTask);
		mToast = ToastUtils.showToast(mToast, "获取签到信息失败,请重试", this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SignInActivity返回1时带回签到后的记录
		if (resultCode == 1) {
			// Any other result code keeps the current record.
			userSign = (TUserSign) data.getSerializableExtra("userSign");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the reference only if it still points to this instance.
		if (instance == this)
			instance = null;
	}
}
