/*
 * Lists either the user's own posts or collected posts, chosen by the "type" extra. The exact
 * title "我的发布" selects the own-posts endpoint, and anything else the collections endpoint. Pulling
 * down resets to page 1 and replaces the list, while reaching the last item requests the next page
 * and appends. head_foot records which of the two the pending request was, and updateUI reads it.
 * Tapping a post opens the post screen with its fields copied into extras.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.adapter.GroupListAdapter;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TPost;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ApiUrl;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的发布 / 我的收藏 ("type"): 用户发的帖子或收藏的帖子
 */
public class MyPostActivity extends CommonActivity {
	private PullToRefreshListView ptrList;
	private GroupListAdapter adapter;
	List<TPost> data = new ArrayList<TPost>();
	/**
	 * 1-based page number, sent as PAGENO.
	 */
	int pageNO = 1;
	boolean head_foot = true;// true为刷新，false为加载更多
	View empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_post);
		super.onCreate(savedInstanceState);
		commonTitle_title_tv.setText(getIntent().getStringExtra("type"));
		empty = findViewById(R.id.myPost_empty_tv);
		ptrList = (PullToRefreshListView) findViewById(R.id.myPost_ptrList);
		adapter = new GroupListAdapter(this, data);
		ptrList.setAdapter(adapter);
		getPosts();

		ptrList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				head_foot = true;
				pageNO = 1;
				getPosts();
			}
		});
		ptrList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				head_foot = false;
				// Treats pages as 10 posts. With 23 loaded, 23 % 10 = 3, so nothing more is
				// requested; with 20 loaded, page 3 is requested.
				if (data.size() % 10 != 0) {
					Toast.makeText(MyPostActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
				} else {
					pageNO++;
					getPosts();
				}
			}
		});
		ptrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is offset by one for the pull-to-refresh list's header row.
				TPost post = data.get(position - 1);
				Intent intent = new Intent(MyPostActivity.this, GroupPostsActivity.class);
				intent.putExtra("postid", post.getPostId());
				intent.putExtra("posttitle", post.getTitle());
				intent.putExtra("userlogo", post.getUserLogo());
				// The post time is passed as epoch milliseconds in string form.
				intent.putExtra("time", String.valueOf(post.getPostDate().getTime()));
				intent.putExtra("username", post.getUserName());
				intent.putExtra("postbarname", post.getPostBarName());
				intent.putExtra("readcount", post.getReadNum().toString());
				intent.putExtra("replycount", post.getReplyNum().toString());
				intent.putExtra("summary", post.getSummary());
				intent.putExtra("userid", post.getUserId());
				intent.putExtra("postbarid", post.getPostBarId());
				// An empty address passes an empty string; otherwise only the first entry from
				// GroupListAdapter.getImgAddress is passed, as a full URL.
				if (post.getImgAddress().equals("")) {
					intent.putExtra("imgurl", "");
				} else {
					intent.putExtra("imgurl", ApiUrl.getUrl("get_Img") + GroupListAdapter.getImgAddress(post.getImgAddress()).get(0));
				}
				startActivity(intent);
			}
		});
	}

	final void getPosts() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Requires a logged-in user.
		params.put("USERID", WelcomeActivity.USER.getUserId());
		params.put("PAGENO", String.valueOf(pageNO));
		getData(this, ApiUrl.getUrl("我的发布".equals(getIntent().getStringExtra("type")) ? "getPostsByUserId" : "getCollections"),
				params, 1, false);
	}

	@Override
	protected void updateUI(int requestType, String response) {
		ReturnData datas = JSON.parseObject(response, ReturnData.class);
		if (datas.getRETURN_CODE().equals("0001")) {
			// A refresh replaces the list, and a load-more appends to it.
			if (head_foot) {
				data.clear();
			}
			data.addAll(JSON.parseArray(datas.getDATA(), TPost.class));
			adapter.notifyDataSetChanged();
			// The empty hint shows when a successful load leaves nothing in the list.
			empty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
		}
		// Runs for success and failure codes alike, so the refresh indicator always stops.
		ptrList.onRefreshComplete();
	}

	@Override
	protected void updateUINoData(int requestType) {
		// With no data the current list stays as it is; only the indicator stops.
		ptrList.onRefreshComplete();
	}
}
