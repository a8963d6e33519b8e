/*
 * Shows a paged, pull-to-refresh list of posts from the post_getAllGoodPostsByCircle endpoint,
 * which is sent only a page number. Until the first reply arrives, data holds placeholder posts
 * that have only an id. The first successful reply clears them, because head_foot starts as true.
 * The listeners set pageNO and head_foot before each request, and updateUI reads them to replace
 * or append rows. updateUINoData winds pageNO back after an empty or failed reply. Tapping a row
 * sends that post's fields to GroupPostsActivity.
 */
package com.app.skzq.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.activity.GroupPostsActivity;
import com.app.skzq.adapter.HotListAdapter;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TPost;
import com.app.skzq.common.CommonFragment;
import com.app.skzq.util.ApiUrl;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 热门帖子
 */
public class HotGroupFragment extends CommonFragment {

	PullToRefreshListView pullRefreshListview = null;
	private HotListAdapter adapter = null;
	/**
	 * Public static and rebuilt on every onCreateView, with the post placeholder image for every
	 * image state.
	 */
	public static DisplayImageOptions options;
	// 读取的页码
	int pageNO = 1;
	// 是否是加载头或尾
	boolean head_foot = true;
	/**
	 * Shared with the adapter, so it is only changed in place after the adapter is built.
	 */
	List<TPost> data;

	@Override
	public View onCreateView(LayoutInflater inf, ViewGroup grop, Bundle bl) {
		View v = inf.inflate(R.layout.hot, null);
		pullRefreshListview = (PullToRefreshListView) v
				.findViewById(R.id.pull_refresh_list);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_post) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.loading_post) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.loading_post) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.considerExifParams(true)
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build(); // 构建完成
		// 初始化list
		data = new ArrayList<TPost>();
		// Twelve placeholders give the list rows to draw before the reply. If the first request
		// fails, they stay. pageNO then becomes 12 / 10 = 1, and because 12 is not a multiple of
		// 10, reaching the bottom shows the no-more toast.
		for (int i = 0; i < 12; i++) {
			TPost post = new TPost();
			post.setId(i);
			data.add(post);
		}
		// 绑定数据
		adapter = new HotListAdapter(getActivity(), data);
		pullRefreshListview.setAdapter(adapter);

		getHotData();

		// 下拉,上划事件绑定
		pullRefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down goes back to page 1 and marks the reply to replace the rows.
				head_foot = true;
				pageNO = 1;
				getHotData();
			}
		});
		// pulllistview监听滚动到底部事件
		pullRefreshListview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				head_foot = false;

				// Pages are taken to hold 10 posts. For example, 10 rows asks for page 2, while 15
				// rows shows the toast.
				if (data.size() % 10 != 0) {
					Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
				} else {
					pageNO++;
					getHotData();
				}
			}
		});
		pullRefreshListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), GroupPostsActivity.class);
				// The refresh header takes position 0, so row n of data is at position n + 1.
				intent.putExtra("postid", data.get(position - 1).getPostId());
				intent.putExtra("posttitle", data.get(position - 1).getTitle());
				intent.putExtra("userlogo", data.get(position - 1).getUserLogo());
				intent.putExtra("time",
						String.valueOf(data.get(position - 1).getPostDate()
								.getTime()));
				intent.putExtra("username", data.get(position - 1).getUserName());
				intent.putExtra("postbarname", data.get(position - 1).getPostBarName());
				intent.putExtra("readcount", data.get(position - 1).getReadNum()
						.toString());
				intent.putExtra("replycount", data.get(position - 1).getReplyNum()
						.toString());
				intent.putExtra("summary", data.get(position - 1).getSummary());
				intent.putExtra("userid", data.get(position - 1).getUserId());
				intent.putExtra("postbarid",data.get(position-1).getPostBarId());
				// An empty address sends an empty imgurl. Otherwise the first address from
				// HotListAdapter.getImgAddress is added to the get_Img base URL.
				if (data.get(position - 1).getImgAddress().equals("")) {
					intent.putExtra("imgurl", "");
				} else {
					intent.putExtra("imgurl", ApiUrl.getUrl("get_Img")
							+ HotListAdapter.getImgAddress(
									data.get(position - 1).getImgAddress()).get(0));
				}
				startActivity(intent);
			}
		});
		return v;
	}

	// 获得热门
	final void getHotData() {
		HashMap<String, String> map = new HashMap<String, String>();
		// No circle id is sent, unlike the per-circle post list; the request carries the page
		// number only.
		map.put("PAGENO", String.valueOf(pageNO));
		getData(getContext(), ApiUrl.getUrl("post_getAllGoodPostsByCircle"),
				map, 1, false);
	}

	@Override
	protected void updateUI(int rQuest, String Content) {
		// A failed RETURN_CODE leaves the list, including any placeholders, as it is and, like an
		// empty page, is handled as no data.
		if (rQuest == 1) {
			ReturnData r = JSON.parseObject(Content, ReturnData.class);
			if (r.getRETURN_CODE().equals("0001")) {
				// Rows are cleared only for a pull-down or the first load, which also removes the
				// placeholders.
				if (head_foot == true) {
					data.clear();
				}
				if (!data.addAll(JSON.parseArray(r.getDATA(), TPost.class))) {
					updateUINoData(rQuest);
				}
				adapter.notifyDataSetChanged();
				pullRefreshListview.onRefreshComplete();
			} else {
				updateUINoData(rQuest);
			}
		}
	}

	/**
	 * Integer division: 30 rows gives pageNO 3, which the next load-more raises to 4, the page
	 * that did not come.
	 */
	@Override
	protected void updateUINoData(int rQuest) {
		// A request that brought no page ends the refresh, and pageNO goes back to the last whole
		// page shown, so the next load-more asks again for the page that did not come.
		pageNO = data.size() / 10;
		pullRefreshListview.onRefreshComplete();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Matches the page name in onPause, so the analytics start and end calls pair up.
		MobclickAgent.onPageStart("圈子-热门");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("圈子-热门");
	}
	
}
