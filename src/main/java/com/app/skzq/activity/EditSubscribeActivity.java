/*
 * Edits the user's keyword subscriptions. It loads every keyword (task 1) and shows them as a
 * multiple-choice list, pre-checked from the comma-separated "keyword" extra. On save it sends the
 * checked ones joined by commas (task 2). A successful save stores that string locally and raises
 * two static change flags before closing.
 */
package com.app.skzq.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.fragment.MainHomeFragment;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.Localxml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 编辑订阅: 勾选关键词 (已订阅的在 extra "keyword" 中, 逗号分隔), 保存后订阅页重新加载
 */
public class EditSubscribeActivity extends CommonActivity {
	ListView list;
	List<String> keywords = new ArrayList<String>();
	/**
	 * Holds the joined string from the last save click, so the success branch stores exactly what
	 * was sent.
	 */
	String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_edit_subscribe);
		super.onCreate(savedInstanceState);
		commonTitle_title_tv.setText("编辑订阅");
		list = (ListView) findViewById(R.id.subscribe_list);
		commonTitle_right_tv.setText("保存");
		commonTitle_right_tv.setVisibility(View.VISIBLE);
		commonTitle_right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> checked = new ArrayList<String>();
				// List positions match keywords indices because the adapter is built straight from
				// keywords.
				for (int i = 0; i < keywords.size(); i++) {
					if (list.isItemChecked(i)) {
						checked.add(keywords.get(i));
					}
				}
				// An empty selection sends an empty KEYWORD string rather than leaving the
				// parameter out.
				keyword = TextUtils.join(",", checked);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("USERID", WelcomeActivity.USER.getUserId());
				params.put("KEYWORD", keyword);
				getData(EditSubscribeActivity.this, ApiUrl.getUrl("user_setKeyword"), params, 2, true);
			}
		});
		getData(this, ApiUrl.getUrl("user_getAllKeyword"), null, 1, true);
	}

	@Override
	protected void updateUI(int whichTask, String result) {
		ReturnData rd = JSON.parseObject(result, ReturnData.class);
		// The failure branch serves both tasks and chooses its toast by task number.
		if (!rd.getRETURN_CODE().equals("0001")) {
			Toast.makeText(this, whichTask == 1 ? "加载失败" : "保存失败，请重试", Toast.LENGTH_SHORT).show();
		} else if (whichTask == 1) {
			keywords.addAll(JSON.parseArray(rd.getDATA(), String.class));
			list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, keywords));
			// The extra must be present. Splitting "a,b" on "," gives [a, b], and a keyword is
			// checked only on an exact match.
			List<String> subscribed = Arrays.asList(getIntent().getStringExtra("keyword").split(","));
			for (int i = 0; i < keywords.size(); i++) {
				list.setItemChecked(i, subscribed.contains(keywords.get(i)));
			}
		} else {
			Localxml.save(this, "keyword", keyword);
			// 订阅页在 onResume 中看到变化后重新加载
			MainTopActivity.isChange = true;
			MainHomeFragment.isChange = true;
			finish();
		}
	}
}
