/*
 * Shows the match events as a list of minute and text, taken from the static
 * MatchDetailActivity.match; it is filled when the view is created and again whenever the activity
 * calls DataInit after a refresh.
 */
package com.app.skzq.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.app.skzq.R;
import com.app.skzq.activity.MatchDetailActivity;

/**
 * 比赛详情-直播: 比赛事件 (分钟, 内容)
 */
public class MatchDetailLiveFragment extends Fragment {
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_match_detail_list, container, false);
		listView = (ListView) view.findViewById(R.id.matchDetail_list);
		// The empty text shows until an adapter with at least one event is set.
		listView.setEmptyView(view.findViewById(R.id.matchDetail_empty_text));
		DataInit();
		return view;
	}

	/** 每次比赛数据刷新后调用; 视图未创建或比赛未加载时不做处理 */
	public void DataInit() {
		if (listView == null || MatchDetailActivity.match == null || MatchDetailActivity.match.getEvents() == null)
			return;
		// Each event map's "minute" fills the left text and "text" the centre; a new adapter each
		// call replaces the previous list.
		listView.setAdapter(new SimpleAdapter(listView.getContext(), MatchDetailActivity.match.getEvents(),
				R.layout.item_match_detail, new String[] { "minute", "text" },
				new int[] { R.id.itemMatchDetail_left_text, R.id.itemMatchDetail_center_text }));
	}
}
