package com.app.skzq.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ApiUrl;

import java.util.HashMap;

/**
 * 圈子发帖: 标题和内容, 发到圈子页列出的动态圈; 成功后 setResult(1)
 */
public class PostCircleActivity extends CommonActivity {
	EditText title_et, content_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_compose);
		super.onCreate(savedInstanceState);
		commonTitle_title_tv.setText("发帖");
		title_et = (EditText) findViewById(R.id.compose_title_et);
		title_et.setVisibility(View.VISIBLE);
		content_et = (EditText) findViewById(R.id.compose_content_et);
		commonTitle_right_tv.setText("发布");
		commonTitle_right_tv.setVisibility(View.VISIBLE);
		commonTitle_right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = content_et.getText().toString().trim();
				if (content.equals("")) {
					Toast.makeText(PostCircleActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("USERID", WelcomeActivity.USER.getUserId());
				params.put("POSTBARID", "PB_20160521180719563_005d4efb-3b10-4d54-9189-75ab2105828c");// 动态id
				params.put("TITLE", title_et.getText().toString().trim());
				params.put("CONTENT", content);
				getData(PostCircleActivity.this, ApiUrl.getUrl("post_postPublishForCircle"), params, 1, true);
			}
		});
	}

	@Override
	protected void updateUI(int whichTask, String result) {
		if (JSON.parseObject(result, ReturnData.class).getRETURN_CODE().equals("0001")) {
			setResult(1);
			finish();
		} else {
			Toast.makeText(this, "发布失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}
}
