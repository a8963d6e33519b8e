/*
 * Single-page browser screen. onCreate fills the title and the page from two intent extras, and
 * keeps the WebView in a field so onBackPressed can check its history.
 */
package com.app.skzq.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.skzq.R;
import com.app.skzq.common.CommonActivity;

/**
 * 网页: 打开 "url", 标题为 "type"; 返回时先在网页历史中后退
 */
public class WebViewActivity extends CommonActivity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview);
		super.onCreate(savedInstanceState);
		commonTitle_title_tv.setText(getIntent().getStringExtra("type"));
		webView = (WebView) findViewById(R.id.webview);
		// Scripts are off by default in a WebView, so pages that rely on them need this setting.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());// 链接在本页打开
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// canGoBack is false on the first page loaded, so back then closes the screen.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
