/*
 * Reports a post. A logged-out user is sent to LoginRegisterActivity and the screen closes;
 * otherwise the reason list is shown and the form is set up. A tapped reason fills the content
 * field, so a picked reason and a typed one are sent the same way, with the target user and post
 * ids from the intent. Code 0001 closes the screen with a success toast.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.util.ApiUrl;

import java.util.HashMap;

/**
 * 举报帖子 (extra touserid, postid): 输入或选择理由; 需登录
 */
public class ReportActivity extends ComposeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_compose);
		super.onCreate(savedInstanceState);
		// Returns before initCompose, so the form is never set up on a screen that is already
		// finishing.
		if (WelcomeActivity.USER == null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, LoginRegisterActivity.class));
			finish();
			return;
		}
		findViewById(R.id.compose_reasons_ll).setVisibility(View.VISIBLE);
		initCompose("举报", "提交", "请填写或选择举报理由");
	}

	@Override
	void send(HashMap<String, String> params) {
		params.put("TOUSERID", getIntent().getStringExtra("touserid"));
		params.put("POSTID", getIntent().getStringExtra("postid"));
		getData(this, ApiUrl.getUrl("report_publish"), params, 1, true);
	}

	// 点选一个理由
	public void pickReason(View v) {
		// Replaces whatever was typed rather than appending to it.
		content_et.setText(((TextView) v).getText());
	}

	@Override
	protected void updateUI(int whichTask, String result) {
		if (JSON.parseObject(result, ReturnData.class).getRETURN_CODE().equals("0001")) {
			Toast.makeText(this, "举报成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, "举报失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}
}
