/*
 * Shows the points mall in a WebView. The title comes from the mall entry cached in
 * MainFoundActivity.mall, and the URL carries that entry's find id and the current user's id. The
 * static instance field lets another screen close the live page, and onDestroy clears it only if
 * it still points at this one.
 */
package com.app.skzq.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.skzq.R;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.ColorUtils;

/**
 * 描述: 积分商城 (MainFoundActivity.mall为发现列表中的商城项)
 */
public class PrizeExchangeActivity extends CommonActivity {
	// 登录后由LoginRegisterActivity关闭, 以便按新用户重新打开
	static PrizeExchangeActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_find_web);
		super.onCreate(savedInstanceState);
		instance = this;
		commonTitle_bg_relative.setBackgroundColor(ColorUtils.BG_FOUNDTITLE);
		// Stays empty when no mall entry is cached, so the request then carries FINDID with no
		// value.
		String findId = "";
		if (MainFoundActivity.mall != null) {
			commonTitle_title_tv.setText(MainFoundActivity.mall.getTitle());
			findId = MainFoundActivity.mall.getFindId();
		}
		WebView webView = (WebView) findViewById(R.id.findWeb_webView);
		webView.setWebViewClient(new WebViewClient());
		// A logged-out user sends an empty USERID.
		webView.loadUrl(ApiUrl.getUrl("prizeExchange_getPrizeExchangeWithHtml") + "?FINDID=" + findId + "&USERID="
				+ (WelcomeActivity.USER == null ? "" : WelcomeActivity.USER.getUserId()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have replaced the field, so only this screen's own
		// reference is cleared.
		if (instance == this)
			instance = null;
	}
}
