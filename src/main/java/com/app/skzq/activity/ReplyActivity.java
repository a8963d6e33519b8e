/*
 * Replies to a circle post. send copies the post id, the thread starter's id as TOUSERID and the
 * bar id from the launching intent into the compose params. updateUI closes with result 2 on code
 * 0001 and otherwise shows a retry toast.
 */
package com.app.skzq.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.util.ApiUrl;

import java.util.HashMap;

/**
 * 回复帖子 (extra postid, userid 楼主, postbarid); 成功后 setResult(2)
 */
public class ReplyActivity extends ComposeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_compose);
		super.onCreate(savedInstanceState);
		initCompose("回复", "发送", "回复内容不能为空");
	}

	@Override
	void send(HashMap<String, String> params) {
		params.put("POSTID", getIntent().getStringExtra("postid"));
		params.put("TOUSERID", getIntent().getStringExtra("userid"));
		params.put("POSTBARID", getIntent().getStringExtra("postbarid"));
		getData(this, ApiUrl.getUrl("reply_publish"), params, 1, true);
	}

	@Override
	protected void updateUI(int whichTask, String result) {
		if (JSON.parseObject(result, ReturnData.class).getRETURN_CODE().equals("0001")) {
			// Result 2 marks a posted reply for the caller, distinct from the result 1 the circle
			// post screen returns.
			setResult(2);
			finish();
		} else {
			Toast.makeText(this, "回复失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}
}
