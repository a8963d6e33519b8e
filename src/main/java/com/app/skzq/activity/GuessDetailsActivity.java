/*
 * Shows a guessing activity as a web page. It loads the ended-results page when "activityState" is
 * 2 and the running page otherwise. The find id and current user id go in as query parameters. The
 * static instance lets the login flow close this screen.
 */
package com.app.skzq.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.skzq.R;
import com.app.skzq.bean.TFind;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.ColorUtils;

/**
 * 描述: 猜比赛 (活动结束后显示结果页)
 */
public class GuessDetailsActivity extends CommonActivity {
	// 登录后由LoginRegisterActivity关闭, 以便按新用户重新打开
	static GuessDetailsActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_find_web);
		super.onCreate(savedInstanceState);
		instance = this;
		TFind find = (TFind) getIntent().getSerializableExtra("find");
		commonTitle_bg_relative.setBackgroundColor(ColorUtils.BG_FOUNDTITLE);
		commonTitle_title_tv.setText(find.getTitle());
		// activityState: 0未开始 1进行中 2已结束
		String url = ApiUrl.getUrl(getIntent().getIntExtra("activityState", 1) == 2
				? "guessing_getEndGuessingWithHtml" : "guessing_getGuessingWithHtml");
		WebView webView = (WebView) findViewById(R.id.findWeb_webView);
		webView.setWebViewClient(new WebViewClient());
		// When logged out, USERID is sent as an empty value.
		webView.loadUrl(url + "?FINDID=" + find.getFindId() + "&USERID="
				+ (WelcomeActivity.USER == null ? "" : WelcomeActivity.USER.getUserId()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the reference only if it still points here, so an older instance being destroyed
		// does not drop a newer one.
		if (instance == this)
			instance = null;
	}
}
