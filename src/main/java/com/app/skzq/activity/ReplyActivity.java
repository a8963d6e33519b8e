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
 * 回复帖子 (extra postid, userid 楼主, postbarid); 成功后 setResult(2)
 */
public class ReplyActivity extends CommonActivity {
	EditText content_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_compose);
		super.onCreate(savedInstanceState);
		commonTitle_title_tv.setText("回复");
		content_et = (EditText) findViewById(R.id.compose_content_et);
		commonTitle_right_tv.setText("发送");
		commonTitle_right_tv.setVisibility(View.VISIBLE);
		commonTitle_right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = content_et.getText().toString().trim();
				if (content.equals("")) {
					Toast.makeText(ReplyActivity.this, "回复内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("USERID", WelcomeActivity.USER.getUserId());
				params.put("POSTID", getIntent().getStringExtra("postid"));
				params.put("TOUSERID", getIntent().getStringExtra("userid"));
				params.put("POSTBARID", getIntent().getStringExtra("postbarid"));
				params.put("CONTENT", content);
				getData(ReplyActivity.this, ApiUrl.getUrl("reply_publish"), params, 1, true);
			}
		});
	}

	@Override
	protected void updateUI(int whichTask, String result) {
		if (JSON.parseObject(result, ReturnData.class).getRETURN_CODE().equals("0001")) {
			setResult(2);
			finish();
		} else {
			Toast.makeText(this, "回复失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}
}
