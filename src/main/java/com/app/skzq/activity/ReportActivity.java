package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ApiUrl;

import java.util.HashMap;

/**
 * 举报帖子 (extra touserid, postid): 输入或选择理由; 需登录
 */
public class ReportActivity extends CommonActivity {
	EditText content_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_compose);
		super.onCreate(savedInstanceState);
		if (WelcomeActivity.USER == null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, LoginRegisterActivity.class));
			finish();
			return;
		}
		commonTitle_title_tv.setText("举报");
		content_et = (EditText) findViewById(R.id.compose_content_et);
		findViewById(R.id.compose_reasons_ll).setVisibility(View.VISIBLE);
		commonTitle_right_tv.setText("提交");
		commonTitle_right_tv.setVisibility(View.VISIBLE);
		commonTitle_right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = content_et.getText().toString().trim();
				if (content.equals("")) {
					Toast.makeText(ReportActivity.this, "请填写或选择举报理由", Toast.LENGTH_SHORT).show();
					return;
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("USERID", WelcomeActivity.USER.getUserId());
				params.put("TOUSERID", getIntent().getStringExtra("touserid"));
				params.put("POSTID", getIntent().getStringExtra("postid"));
				params.put("CONTENT", content);
				getData(ReportActivity.this, ApiUrl.getUrl("report_publish"), params, 1, true);
			}
		});
	}

	// 点选一个理由
	public void pickReason(View v) {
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
