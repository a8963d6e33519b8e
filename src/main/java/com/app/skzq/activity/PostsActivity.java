/*
 * Lets a news article open in the circle post detail screen by rewriting the launching intent
 * before super.onCreate. Each news extra is copied under its detail-screen name, the source name
 * serves as both author and bar name, and four optional extras default to empty strings.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 资讯文章详情: 圈子帖子详情页 (GroupPostsActivity), 先把资讯的 extra 换成帖子页的名字
 */
public class PostsActivity extends GroupPostsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent i = getIntent();
		i.putExtra("postid", i.getStringExtra("postId"));
		i.putExtra("posttitle", i.getStringExtra("title"));
		i.putExtra("time", i.getStringExtra("date"));
		// A count sent as "" + null arrives as "null" and becomes "0", while "12" passes through
		// unchanged.
		i.putExtra("replycount", count(i.getStringExtra("replyNum")));
		i.putExtra("readcount", count(i.getStringExtra("readNum")));
		i.putExtra("postbarid", i.getStringExtra("postbarId"));
		i.putExtra("username", i.getStringExtra("comefrom"));
		i.putExtra("postbarname", i.getStringExtra("comefrom"));
		// Only keys that are absent get "", so a value the caller did send is kept.
		for (String key : new String[] { "summary", "userid", "imgurl", "userlogo" }) {
			if (i.getStringExtra(key) == null) {
				i.putExtra(key, "");
			}
		}
		super.onCreate(savedInstanceState);
	}

	// 数量为空时 (""+null 得到 "null") 记为 0
	private static String count(String num) {
		return num == null || num.equals("null") ? "0" : num;
	}
}
