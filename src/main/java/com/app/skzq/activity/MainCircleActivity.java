/*
 * Shows a pull-to-refresh list of posts from one fixed post bar inside the shared menu-drawer
 * frame. getDongtaiData requests a page through the inherited getData, and updateUI either
 * replaces or extends the list, depending on head_foot. Callers set pageNO and head_foot before
 * each request. Tapping a post passes its fields to GroupPostsActivity, and the post button opens
 * login when no user is stored, otherwise the posting screen.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.adapter.GroupListAdapter;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TPost;
import com.app.skzq.common.CommonMenuActivity;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.ApplicationUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * 圈子主页面
 * 
 */
public class MainCircleActivity extends CommonMenuActivity {
	private PullToRefreshListView ptrList;

	private GroupListAdapter adapter;

	/**
	 * Page sent as PAGENO; reset to 1 on pull-down refresh and after a new post, and incremented
	 * when the list end is reached.
	 */
	int pageNO = 1;// 第一页的请求码
	/**
	 * When true, updateUI clears data before adding the response, so the page replaces the list;
	 * when false, the page is appended.
	 */
	boolean head_foot = true;// true为向下加载，false为向上加载

	/**
	 * The same list instance backs the adapter, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	List<TPost> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置侧边栏布局xml
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND,Position.LEFT);
		mMenuDrawer.setContentView(R.layout.activity_main_circle);

		super.onCreate(savedInstanceState);
		ApplicationUtil.addActivity(this);// 添加Activity方便退出
		initView();
	}

	private void initView() {
		footGroup_linear.setClickable(false);// 当在此界面，再点击底部的广场不再给提示
		title_text.setText("圈子");
		// 在弹出页面点击了按钮之后返回的页面，底部的按钮相应改变
		footGroup_image
				.setImageResource(R.drawable.commonmenu_foot_group_selected);

		ptrList = (PullToRefreshListView) findViewById(R.id.mainCircle_ptrList);

		ImageView postCircle = (ImageView) this
				.findViewById(R.id.circle_post_iv);

		data = new ArrayList<TPost>();
		adapter = new GroupListAdapter(this, data);
		ptrList.setAdapter(adapter);

		getDongtaiData();

		// 下拉刷新
		ptrList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				head_foot = true;// 向下加载为true

				pageNO = 1;
				getDongtaiData();
			}
		});

		// 当点击发帖按钮时，判断是否登录，没登录就直接跳到登录页面
		postCircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (WelcomeActivity.USER == null) {
					Intent intent = new Intent(MainCircleActivity.this,
							LoginRegisterActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MainCircleActivity.this,
							PostCircleActivity.class);
					// Request code 1 pairs with onActivityResult, which reloads page 1 only when
					// the posting screen returns result code 1.
					startActivityForResult(intent, 1);
				}
			}
		});

		// 向上加载
		ptrList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				head_foot = false;// 向上加载为false
				// Full pages are taken to hold ten posts: with 20 posts, 20 % 10 is 0 and page 3
				// is requested; with 23 the toast shows instead. An empty list also gives 0 and
				// requests the next page.
				if (data.size() % 10 != 0) {
					Toast.makeText(MainCircleActivity.this, "没有更多数据了",
							Toast.LENGTH_SHORT).show();
				} else {
					pageNO++;
					getDongtaiData();
				}
			}
		});

		// 圈子点击事件
		ptrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MainCircleActivity.this,
						GroupPostsActivity.class);
				// Positions are offset by one for the pull-to-refresh list's header row, so
				// position 1 maps to data index 0.
				intent.putExtra("postid", data.get(position - 1).getPostId());
				intent.putExtra("posttitle", data.get(position - 1).getTitle());
				intent.putExtra("userlogo", data.get(position - 1)
						.getUserLogo());
				intent.putExtra("time",
						String.valueOf(data.get(position - 1).getPostDate()
								.getTime()));
				intent.putExtra("username", data.get(position - 1).getUserName());
				intent.putExtra("postbarname", data.get(position - 1)
						.getPostBarName());
				intent.putExtra("readcount", data.get(position - 1)
						.getReadNum().toString());
				intent.putExtra("replycount", data.get(position - 1)
						.getReplyNum().toString());
				intent.putExtra("summary", data.get(position - 1).getSummary());
				intent.putExtra("userid", data.get(position - 1).getUserId());
				intent.putExtra("postbarid", data.get(position - 1)
						.getPostBarId());
				// An empty image address sends an empty imgurl; otherwise only the first address
				// parsed by GroupListAdapter.getImgAddress is appended to the get_Img URL.
				if (data.get(position - 1).getImgAddress().equals("")) {
					intent.putExtra("imgurl", "");
				} else {
					intent.putExtra(
							"imgurl",
							ApiUrl.getUrl("get_Img")
									+ GroupListAdapter.getImgAddress(
											data.get(position - 1)
													.getImgAddress()).get(0));
				}
				startActivity(intent);
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 1) {// 发帖成功，刷新列表
			pageNO = 1;
			head_foot = true;
			getDongtaiData();
		}
	}

	/**
	 * 获取帖子
	 */
	final void getDongtaiData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("PAGENO", String.valueOf(pageNO));
		// Every request targets this single fixed post bar id, so the screen only ever lists that
		// bar's posts.
		params.put("POSTBARID", "PB_20160521180719563_005d4efb-3b10-4d54-9189-75ab2105828c");// 动态id
		getData(MainCircleActivity.this, ApiUrl.getUrl("post_getPostsByCircle"),
				params, 1, false);
	}

	@Override
	protected void updateUI(int requestType, String response) {

		switch (requestType) {
		case 1:
			ReturnData datas = JSON.parseObject(response, ReturnData.class);
			// Only "0001" changes the list; any other code just stops the refresh indicator,
			// leaving the current posts shown.
			if (datas.getRETURN_CODE().equals("0001")) {
				if (head_foot) {
					data.clear();
				}
				data.addAll(JSON.parseArray(datas.getDATA(), TPost.class));
				adapter.notifyDataSetChanged();
				ptrList.onRefreshComplete();
			} else {
				ptrList.onRefreshComplete();
			}
			break;
		}
	}

	// 网络异常通用处理
	@Override
	protected void updateUINoData(int requestType) {
		// On a network failure the refresh indicator is stopped, so the list does not stay in its
		// loading state.
		super.updateUINoData(requestType);
		if (requestType == 1) {
			ptrList.onRefreshComplete();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("圈子");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("圈子");
	}
}
