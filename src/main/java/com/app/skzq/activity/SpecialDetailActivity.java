/*
 * Shows a special topic. Its title and background image come from the TSpecial in the "special"
 * extra, and its articles are fetched by sending that special's post id string as POSTIDS. The
 * reply refills the shared data list in place and notifies TopListAdapter. Tapping a row opens
 * PostsActivity with an intent built from that TPost.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.adapter.TopListAdapter;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TPost;
import com.app.skzq.bean.TSpecial;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.DownloadPicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 专题详情: 专题的标题和图片, 以及它的几篇文章
 */
public class SpecialDetailActivity extends CommonActivity {
	/**
	 * The adapter holds this same list, so it is cleared and refilled rather than reassigned; a
	 * new list object would leave the adapter drawing the old one.
	 */
	List<TPost> data = new ArrayList<TPost>();
	TopListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_special_detail);
		super.onCreate(savedInstanceState);
		// The extra must be present, because the title, the image and the request all read from
		// it.
		TSpecial special = (TSpecial) getIntent().getSerializableExtra("special");
		commonTitle_title_tv.setText(special.getTitle());
		DownloadPicUtils.getSpecialBackground(special.getImgAddress(), (ImageView) findViewById(R.id.special_img));
		ListView list = (ListView) findViewById(R.id.special_list);
		adapter = new TopListAdapter(this, data);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes data directly, which holds because this list has no header
				// rows.
				startActivity(postIntent(data.get(position)));
			}
		});
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("POSTIDS", special.getPostIds());
		getData(this, ApiUrl.getUrl("post_getSpecialPosts"), params, 1, true);
	}

	@Override
	protected void updateUI(int whichTask, String result) {
		ReturnData rd = JSON.parseObject(result, ReturnData.class);
		// On any other code the list is left as it was.
		if (rd.getRETURN_CODE().equals("0001")) {
			// Cleared first so a repeated response does not duplicate rows.
			data.clear();
			data.addAll(JSON.parseArray(rd.getDATA(), TPost.class));
			adapter.notifyDataSetChanged();
		}
	}

	// 与主事件页 (MainTimeEventActivity) 打开文章时的 extra 相同
	private Intent postIntent(TPost post) {
		Intent intent = new Intent(this, PostsActivity.class);
		// The date travels as a string of epoch milliseconds.
		intent.putExtra("date", String.valueOf(post.getPostDate().getTime()));
		intent.putExtra("comefrom", post.getSource());
		intent.putExtra("title", post.getTitle());
		intent.putExtra("postId", post.getPostId());
		intent.putExtra("label", post.getLabel());
		// Counts are string-concatenated, so a null Integer becomes "null"; PostsActivity maps
		// that to "0" for the reply and read counts.
		intent.putExtra("followNum", "" + post.getFollowNum());
		intent.putExtra("treadNum", "" + post.getTreadNum());
		intent.putExtra("replyNum", "" + post.getReplyNum());
		intent.putExtra("summary", post.getSummary());
		intent.putExtra("postbarId", post.getPostBarId());
		intent.putExtra("readNum", "" + post.getReadNum());
		// A null source URL likewise arrives as the text "null".
		intent.putExtra("comefromurl", "" + post.getSourceUrl());
		intent.putExtra("userid", post.getUserId());
		// For a non-empty address, only the first path from the split list is sent, prefixed with
		// the image download URL.
		if (post.getImgAddress().equals("")) {
			intent.putExtra("imgurl", "");
		} else {
			intent.putExtra("imgurl", ApiUrl.getUrl("get_Img") + TopListAdapter.getImgAddress(post.getImgAddress()).get(0));
		}
		// Brings an already running PostsActivity to the front instead of stacking a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}
}
