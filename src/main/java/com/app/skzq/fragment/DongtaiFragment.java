/*
 * Shows one circle's posts in a pull-to-refresh list, loaded page by page from the
 * post_getPostsByCircle endpoint. onCreateView builds the adapter over the shared data list, sends
 * the first request and sets up the pull-down, reach-bottom and row-tap listeners. Each request
 * goes through the inherited getData with request code 1, and the reply comes back to updateUI,
 * which replaces or appends rows or falls back to updateUINoData. The listeners set pageNO and
 * head_foot before sending, and the reply handler reads them, so they must be set first. Tapping a
 * row copies that post's fields into an Intent for GroupPostsActivity.
 */
package com.app.skzq.fragment;

import android.graphics.Bitmap;
import android.content.Intent;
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

public class DongtaiFragment extends CommonFragment{

	PullToRefreshListView pullRefreshListview=null;
	private GroupListAdapter adapter=null;
	/**
	 * Public static, so it can be read without a reference to this fragment; each run of
	 * onCreateView replaces it. It uses the post placeholder image, while options2 uses the circle
	 * one.
	 */
	public static DisplayImageOptions options;
	//读取的页码
	int pageNO=1;
	//是否是加载头或尾
	boolean head_foot=true;
	public static DisplayImageOptions options2;
	/**
	 * This same list object is handed to the adapter, so after that it is only changed in place
	 * with clear and addAll; a newly assigned list would not reach the adapter.
	 */
	List<TPost> data;
	
	@Override
	public View onCreateView(LayoutInflater inf, ViewGroup grop, Bundle bl) {
		View v = inf.inflate(R.layout.dongtai_frag, null);
		pullRefreshListview= (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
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
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_shike_circle) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.loading_shike_circle) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.loading_shike_circle) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.considerExifParams(true)
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build(); // 构建完成
		//初始化list
		data=new ArrayList<TPost>();
		//绑定数据
		adapter=new GroupListAdapter(getActivity(), data);
		// The adapter is bound before the first request, so the reply's notifyDataSetChanged
		// reaches a list that is already showing it.
		pullRefreshListview.setAdapter(adapter);
		
		getDongtaiData();
		
		//下拉,上划事件绑定
		pullRefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts again from page 1 and marks the reply to replace the rows
				// instead of appending them.
				head_foot=true;
				pageNO=1;
				getDongtaiData();
			}
		});
		//pulllistview监听滚动到底部事件
		pullRefreshListview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						head_foot = false;
						
						// Pages are assumed to hold 10 posts. A size that is not a multiple of 10
						// means the last page was short. For example, 20 rows requests page 3,
						// while 23 rows shows the toast. An empty list also passes the check.
						if (data.size() % 10 != 0) {
							Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
						} else {
							// The page number is raised before the request; if the reply brings
							// nothing, updateUINoData winds it back from the row count.
							pageNO++;
							getDongtaiData();
						}
					}
				});
		pullRefreshListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), GroupPostsActivity.class);
				// Positions run one ahead of data because the pull-to-refresh list keeps its
				// header view at position 0, so position 1 is data.get(0).
				intent.putExtra("postid", data.get(position - 1).getPostId());
				intent.putExtra("posttitle", data.get(position - 1).getTitle());
				intent.putExtra("userlogo", data.get(position - 1).getUserLogo());
				intent.putExtra("time",
						String.valueOf(data.get(position - 1).getPostDate()
								.getTime()));
				intent.putExtra("username", data.get(position - 1).getUserName());
				intent.putExtra("postbarname", data.get(position - 1)
						.getPostBarName());
				intent.putExtra("readcount", data.get(position - 1).getReadNum()
						.toString());
				intent.putExtra("replycount", data.get(position - 1).getReplyNum()
						.toString());
				intent.putExtra("summary", data.get(position - 1).getSummary());
				intent.putExtra("userid", data.get(position - 1).getUserId());
				intent.putExtra("postbarid",data.get(position-1).getPostBarId());
				// An empty image address gives an empty imgurl; otherwise the first address that
				// GroupListAdapter.getImgAddress splits out is added to the get_Img base URL.
				if (data.get(position - 1).getImgAddress().equals("")) {
					intent.putExtra("imgurl", "");
				} else {
					intent.putExtra("imgurl", ApiUrl.getUrl("get_Img")
							+ GroupListAdapter.getImgAddress(
									data.get(position - 1).getImgAddress()).get(0));
				}
				startActivity(intent);
			}
		});
		return v;
	}
	//获得动态
	final void getDongtaiData(){
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("PAGENO",String.valueOf(pageNO));
		// The circle id is read from the static field on GroupListActivity, so it has to be set
		// there before this fragment loads.
		map.put("POSTBARID",GroupListActivity.postbarid);
		getData(getContext(), ApiUrl.getUrl("post_getPostsByCircle"),map,1,false);
	}
	@Override
	protected void updateUI(int rQuest, String Content) {
		// Only request code 1 is handled. Any RETURN_CODE other than "0001" leaves the list
		// unchanged and, like an empty page, is handled as no data.
		if (rQuest == 1) {
			ReturnData r = JSON.parseObject(Content, ReturnData.class);
			if (r.getRETURN_CODE().equals("0001")) {
				if (head_foot == true) {
					// Only a pull-down or the first load clears the rows; a load-more reply keeps
					// them and appends.
					data.clear();
				}
				// addAll returns false only when the parsed page is empty, and that case goes to
				// updateUINoData.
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
	 * Integer division: 20 rows gives pageNO 2, which the next load-more raises back to 3. An
	 * empty list gives 0, and because 0 passes the size check, the next load-more raises it to 1.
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
		// The page name here matches the one in onPause, so the analytics library can pair the
		// start and end of the visit.
		MobclickAgent.onPageStart("圈子详情-动态");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("圈子详情-动态");
	}
}
