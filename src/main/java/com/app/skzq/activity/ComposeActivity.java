/*
 * Shared base for the post, reply and report editors. initCompose wires the title bar's right
 * button to read the trimmed text and reject empty input with the given hint. Otherwise it hands a
 * map of USERID and CONTENT to the subclass's send. Subclasses need a layout containing
 * compose_content_et.
 */
package com.app.skzq.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.skzq.R;
import com.app.skzq.common.CommonActivity;

import java.util.HashMap;

/**
 * 发帖、回复、举报共用的编辑页: 标题栏右侧按钮提交非空的内容
 */
public abstract class ComposeActivity extends CommonActivity {
	EditText content_et;

	/** 设置标题和按钮; 内容为空时提示emptyHint, 否则把USERID和CONTENT交给send */
	void initCompose(String title, String button, final String emptyHint) {
		commonTitle_title_tv.setText(title);
		content_et = (EditText) findViewById(R.id.compose_content_et);
		commonTitle_right_tv.setText(button);
		commonTitle_right_tv.setVisibility(View.VISIBLE);
		commonTitle_right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so text made only of whitespace counts as empty.
				String content = content_et.getText().toString().trim();
				if (content.equals("")) {
					Toast.makeText(ComposeActivity.this, emptyHint, Toast.LENGTH_SHORT).show();
					return;
				}
				HashMap<String, String> params = new HashMap<String, String>();
				// A logged-in user is required, since USER is dereferenced here.
				params.put("USERID", WelcomeActivity.USER.getUserId());
				params.put("CONTENT", content);
				send(params);
			}
		});
	}

	/** 补上各自的参数并发出请求 */
	abstract void send(HashMap<String, String> params);
}
