/*
 * Builds a titled circle post. onCreate shows the title field of the shared compose layout, and
 * send adds a fixed bar id and the trimmed title to the params it receives. updateUI closes the
 * screen with result 1 only on code 0001; any other code leaves the text in place and shows a
 * retry toast.
 */
package com.app.skzq.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.util.ApiUrl;

import java.util.HashMap;

/**
 * 圈子发帖: 标题和内容, 发到圈子页列出的动态圈; 成功后 setResult(1)
 */
public class PostCircleActivity extends ComposeActivity {
	EditText title_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_compose);
		super.onCreate(savedInstanceState);
		title_et = (EditText) findViewById(R.id.compose_title_et);
		title_et.setVisibility(View.VISIBLE);
		initCompose("发帖", "发布", "内容不能为空");
	}

	@Override
	void send(HashMap<String, String> params) {
		// Every post goes to this one fixed bar id; nothing from the intent chooses the circle.
		params.put("POSTBARID", "PB_20160521180719563_005d4efb-3b10-4d54-9189-75ab2105828c");// 动态id
		params.put("TITLE", title_et.getText().toString().trim());
		// Task 1 is the only request this screen makes, so updateUI never checks whichTask.
		getData(this, ApiUrl.getUrl("post_postPublishForCircle"), params, 1, true);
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
