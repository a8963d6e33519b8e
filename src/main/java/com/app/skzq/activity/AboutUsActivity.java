/*
 * Shows a static about screen; the layout is set before super.onCreate, and then the shared title
 * bar text is set.
 */
package com.app.skzq.activity;

import android.os.Bundle;

import com.app.skzq.R;
import com.app.skzq.common.CommonActivity;

/**
 * 关于我们 / 意见反馈: 应用名称, 版本和联系方式
 */
public class AboutUsActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about_us);
		super.onCreate(savedInstanceState);
		commonTitle_title_tv.setText("关于我们");
	}
}
