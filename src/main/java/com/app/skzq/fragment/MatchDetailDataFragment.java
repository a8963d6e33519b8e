/*
 * Shows a match's statistics as a three-column list, reading the rows from the static
 * MatchDetailActivity.match rather than from its own arguments. onCreateView builds the list and
 * fills it once; later refreshes reach the list only through InitData.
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
 * 比赛详情-数据: 技术统计 (主队, 项目, 客队)
 */
public class MatchDetailDataFragment extends Fragment {
	// 视图首次创建并加载后置为false, 之后由MatchDetailActivity每次刷新时调用InitData
	public boolean firstLoad = true;
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_match_detail_list, container, false);
		listView = (ListView) view.findViewById(R.id.matchDetail_list);
		// A ListView shows its empty view whenever it has no adapter or an empty one, so the empty
		// text covers both a match not yet loaded and one without statistics.
		listView.setEmptyView(view.findViewById(R.id.matchDetail_empty_text));
		InitData();
		firstLoad = false;
		return view;
	}

	/**
	 * Does nothing until the view exists and the match carries statistics; each call replaces the
	 * adapter, so the list always shows the latest match object.
	 */
	public void InitData() {
		if (listView == null || MatchDetailActivity.match == null || MatchDetailActivity.match.getStatistics() == null)
			return;
		// Each statistics row is a map whose "home", "item" and "away" values fill the left,
		// centre and right texts.
		listView.setAdapter(new SimpleAdapter(listView.getContext(), MatchDetailActivity.match.getStatistics(),
				R.layout.item_match_detail, new String[] { "home", "item", "away" }, new int[] {
						R.id.itemMatchDetail_left_text, R.id.itemMatchDetail_center_text, R.id.itemMatchDetail_right_text }));
	}
}
