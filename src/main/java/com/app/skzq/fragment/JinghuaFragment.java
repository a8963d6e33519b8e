/*
 * Shows a paged, pull-to-refresh list of featured posts for the circle whose id is read from
 * GroupListActivity.postbarid. Every fetch goes through getJinghuaData with request code 1, and
 * the updateUI override handles the reply. The head_foot flag links the gestures to that handler.
 * A pull-down sets it true and resets pageNO to 1, so the reply replaces the list. Reaching the
 * last row sets it false and bumps pageNO, so the reply is appended. Tapping a row opens
 * GroupPostsActivity with the post's fields passed as extras.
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
import com.app.skzq.activity.GroupListActivity;
import com.app.skzq.activity.GroupPostsActivity;
import com.app.skzq.adapter.GroupListAdapter;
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

public class JinghuaFragment extends CommonFragment {
	// 刷新
	PullToRefreshListView pullRefreshListview = null;

	private GroupListAdapter adapter = null;
	/**
	 * The same list object is handed to the adapter, so clearing or appending it and then calling
	 * notifyDataSetChanged is enough to redraw the rows.
	 */
	List<TPost> data;
	/**
	 * One-based page number sent as PAGENO; it is reset by a pull-down, raised by load-more and
	 * wound back by updateUINoData.
	 */
	int pageNO = 1;
	/**
	 * Rebuilt on every onCreateView and held in a static field, so every instance of this fragment
	 * shares the most recent copy.
	 */
	public static DisplayImageOptions options;
	/**
	 * True means the next reply replaces the list (pull-down); false means it is appended
	 * (load-more).
	 */
	boolean head_foot = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.jinghua_frag, null);
		pullRefreshListview = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_post)
				.showImageForEmptyUri(R.drawable.loading_post)
				.showImageOnFail(R.drawable.loading_post).cacheInMemory(true)
				.considerExifParams(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		data = new ArrayList<TPost>();
		adapter = new GroupListAdapter(getActivity(), data);
		pullRefreshListview.setAdapter(adapter);

		// The first load runs with pageNO 1 and head_foot true, so it starts from an empty list.
		getJinghuaData();
		// 刷新的监听事件
		pullRefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				head_foot = true;
				pageNO = 1;
				getJinghuaData();

			}
		});
		// 加载更多的监听事件
		pullRefreshListview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				head_foot = false;
				// Pages are assumed to hold 10 posts, so a size that is not a multiple of 10 means
				// the last page was short. With 23 posts, 23 % 10 = 3 shows the toast; with 20
				// posts, page 3 is requested.
				if (data.size() % 10 != 0) {
					Toast.makeText(getActivity(), "没有更多数据了",
							Toast.LENGTH_SHORT).show();
				} else {
					pageNO++;
					getJinghuaData();
				}

			}
		});
		// ListView中条目的监听事件
		pullRefreshListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				intent.setClass(getActivity(),
						GroupPostsActivity.class);
				// Item positions are one ahead of indexes into data, so position - 1 is the tapped
				// post.
				intent.putExtra("postid", data.get(position - 1).getPostId());// 帖子id
				intent.putExtra("posttitle", data.get(position - 1).getTitle());// 标题
				intent.putExtra("userlogo", data.get(position - 1).getUserLogo());
				// The post date is passed as its epoch milliseconds in string form.
				intent.putExtra("time",
						String.valueOf(data.get(position - 1).getPostDate()
								.getTime()));
				intent.putExtra("username", data.get(position - 1).getUserName());
				intent.putExtra("postbarname",
						data.get(position - 1).getPostBarName());
				intent.putExtra("readcount", data.get(position - 1)
						.getReadNum().toString());
				intent.putExtra("replycount", data.get(position - 1)
						.getReplyNum().toString());
				intent.putExtra("summary", data.get(position - 1).getSummary());
				intent.putExtra("userid", data.get(position - 1).getUserId());
				intent.putExtra("postbarid", data.get(position - 1)
						.getPostBarId());

				// An empty image address sends an empty imgurl. Otherwise the first entry parsed
				// by GroupListAdapter.getImgAddress is appended to the get_Img base URL.
				if (data.get(position - 1).getImgAddress().equals("")) {
					intent.putExtra("imgurl", "");

				} else {
					intent.putExtra("imgurl", ApiUrl.getUrl("get_Img")
							+ GroupListAdapter.getImgAddress(data.get(
									position - 1).getImgAddress()).get(0));

				}
				startActivity(intent);

			}

		});
		return view;
	}

	// 获取圈子精华数据
	final void getJinghuaData() {
		// Each call sends the current pageNO, so callers must set pageNO and head_foot before
		// calling.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("PAGENO", String.valueOf(pageNO));
		map.put("POSTBARID", GroupListActivity.postbarid);
		getData(getContext(),
				ApiUrl.getUrl("post_getGoodPostsByCircle"),
				map, 1,
				false);

	}

	@Override
	protected void updateUI(int request_code, String value) {
		ReturnData returndata = null;
		switch (request_code) {
		case 1:
			returndata = JSON.parseObject(value, ReturnData.class);
			// Only return code 0001 touches the list; any other code leaves the shown posts
			// unchanged and, like an empty page, is handled as no data.
			if (returndata.getRETURN_CODE().equals("0001")) {
				// 清空原始的数据（下拉刷新清空）
				if (head_foot) {
					data.clear();
				}
				// addAll returns false only when the parsed page is empty; that case goes to
				// updateUINoData, and the notify and refresh-complete calls below still run.
				if (!data.addAll(JSON.parseArray(returndata.getDATA(), TPost.class))) {
					updateUINoData(request_code);
				}
				adapter.notifyDataSetChanged();
				pullRefreshListview.onRefreshComplete();
			} else {
				updateUINoData(request_code);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void updateUINoData(int request_code) {
		// A request that brought no page ends the refresh, and pageNO goes back to the last whole
		// page shown, so the next load-more asks again for the page that did not come.
		pageNO = data.size() / 10;
		pullRefreshListview.onRefreshComplete();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics page time covers only while this
		// fragment is resumed.
		MobclickAgent.onPageStart("圈子详情-精华");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("圈子详情-精华");
	}

}
