/*
 * Lists circles grouped by circle type in an expandable list. The first group always holds the
 * circles the current user follows. Each onResume sends postBar_getCircles again, and updateUI
 * rebuilds groupData (group titles) and childMap (title to circles) in place, then refreshes the
 * adapter and opens the first group. Tapping a circle opens GroupListActivity with its details and
 * a yes/no attention flag. The flag comes from comparing the circle's name against the followed
 * group. groupData and childMap are the adapter's own objects, so they are cleared and refilled,
 * never reassigned.
 */
package com.app.skzq.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.activity.GroupListActivity;
import com.app.skzq.activity.WelcomeActivity;
import com.app.skzq.adapter.GroupAdapter;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TPostBar;
import com.app.skzq.common.CommonFragment;
import com.app.skzq.util.ApiUrl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GroupFragment extends CommonFragment {

	ExpandableListView listview = null;
	List<String> groupData;
	HashMap<String, List<TPostBar>> childMap;
	GroupAdapter adapter;
	/**
	 * Public static and rebuilt on each onCreateView, using the circle placeholder image for
	 * loading, empty and failed images.
	 */
	public static DisplayImageOptions options;
	public static boolean isgetData=false;

	@Override
	public View onCreateView(LayoutInflater inf, ViewGroup grop, Bundle bl) {
		View vi = inf.inflate(R.layout.group_fragment, null);
		listview = (ExpandableListView) vi.findViewById(R.id.listview);
		groupData = new ArrayList<String>();
		childMap = new HashMap<String, List<TPostBar>>();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_shike_circle) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.loading_shike_circle) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.loading_shike_circle) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.considerExifParams(true)
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build(); // 构建完成
		// The adapter reads groupData and childMap directly, so every change made to them in
		// updateUI shows after notifyDataSetChanged.
		adapter = new GroupAdapter(getActivity(), groupData, childMap);
		listview.setAdapter(adapter);
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View view,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), GroupListActivity.class);
				// A circle in the followed group is marked as followed at once. A circle in any
				// other group is looked up by name among the followed circles. That lookup depends
				// on updateUI having put the followed entry into childMap.
				if (groupData.get(groupPosition).equals("已关注")) {
					intent.putExtra("attention", "yes");
				} else {
					boolean followed = false;
					for (int items = 0; items < childMap.get("已关注").size(); items++) {
						if (childMap.get(groupData.get(groupPosition)).get(childPosition)
								.getPostBarName()
								.equals(childMap.get("已关注").get(items).getPostBarName())) {
							followed = true;
						}
					}
					if (followed == true) {
						intent.putExtra("attention", "yes");
					} else {
						intent.putExtra("attention", "no");
					}
				}
				intent.putExtra("name", childMap.get(groupData.get(groupPosition))
						.get(childPosition).getPostBarName().toString());
				// The logo extra is added only when the circle has a logo address, so the
				// receiving screen may find no logo extra at all.
				if (childMap.get(groupData.get(groupPosition)).get(childPosition).getLogoAddress() != null) {
					intent.putExtra("logo", childMap.get(groupData.get(groupPosition))
							.get(childPosition).getLogoAddress().toString());
				}
				intent.putExtra("people", childMap.get(groupData.get(groupPosition))
						.get(childPosition).getMemberNum().toString());
				intent.putExtra("count", childMap.get(groupData.get(groupPosition))
						.get(childPosition).getPostNum().toString());
				intent.putExtra("postbarid", childMap.get(groupData.get(groupPosition))
						.get(childPosition).getPostBarId());
				intent.putExtra("postbarname", childMap.get(groupData.get(groupPosition))
						.get(childPosition).getPostBarName());
				startActivity(intent);
				// Returning false tells the list the click was not consumed.
				return false;
			}
		});
		return vi;
	}

	private void getGroupData() {
		HashMap<String, String> map = new HashMap<String, String>();
		// With no logged-in user, an empty USERID is sent.
		if (WelcomeActivity.USER==null) {
			map.put("USERID","");
		} else {
			map.put("USERID", WelcomeActivity.USER.getUserId());
		}
		getData(getContext(), ApiUrl.getUrl("postBar_getCircles"), map, 1, true);
	}

	@Override
	protected void updateUI(int rQuest, String Content) {
		if (rQuest == 1) {
			ReturnData r = JSON.parseObject(Content, ReturnData.class);
			// Only a success code rebuilds the lists; any other reply leaves the groups as they
			// were.
			if (r.getRETURN_CODE().equals("0001")) {
				groupData.clear();
				childMap.clear();
				JSONObject j = JSON.parseObject(r.getDATA());
				List<TPostBar> data = new ArrayList<TPostBar>();
				List<TPostBar> ati = new ArrayList<TPostBar>();
				// The followed group is added first even when it is empty or no user is logged in,
				// so it always sits at index 0.
				groupData.add("已关注");
				// Followed circles are read only for a logged-in user and only when the reply
				// holds a followCircles array.
				if (WelcomeActivity.USER!=null) {
					if (j.getJSONArray("followCircles") != null) {
						ati.addAll(JSON.parseArray(
								j.getJSONArray("followCircles").toString(),
								TPostBar.class));
					}
				}
				childMap.put("已关注", ati);
				data.addAll(JSON.parseArray(
						j.getJSONArray("circles").toString(), TPostBar.class));
				List<String> prepare = new ArrayList<String>();
				// 添加组
				for (int i = 0; i < data.size(); i++) {
					groupData.add(data.get(i).getCircleType());
				}
				Iterator<String> it = groupData.iterator();
				String string = null;

				// 遍历组,删除重复元素
				while (it.hasNext()) {
					string = it.next();
					if (prepare.contains(string)) {
						it.remove();
					} else {
						prepare.add(string);
					}
				}
				// 添加子项
				for (int index = 0; index < groupData.size(); index++) {
					List<TPostBar> list = new ArrayList<TPostBar>();
					for (int i = 0; i < data.size(); i++) {
						if (data.get(i).getCircleType()
								.equals(groupData.get(index))) {
							list.add(data.get(i));
							childMap.put(groupData.get(index), list);
						}
					}
				}
				adapter.notifyDataSetChanged();
				// Opens the followed group, always at index 0.
				listview.expandGroup(0);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The circles are fetched again each time the fragment comes back to the foreground, so
		// the groups are rebuilt on every resume.
		getGroupData();
		MobclickAgent.onPageStart("圈子-圈子");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("圈子-圈子");
	}
}
