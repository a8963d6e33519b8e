/*
 * Shows both teams' starting line-ups. onCreateView writes the two team names from
 * MatchDetailActivity.easyMatch and, if the full match has already loaded, starts the request;
 * otherwise the activity calls InitData later. The members request is sent at most once per
 * fragment instance, and updateUI fills the home and away lists from the reply.
 */
package com.app.skzq.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.activity.MatchDetailActivity;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.common.CommonFragment;
import com.app.skzq.util.ApiUrl;

import java.util.HashMap;
import java.util.List;

/**
 * 比赛详情-阵容: 两队首发 (号码, 姓名), 只加载一次
 */
public class MatchDetailFormationFragment extends CommonFragment {
	private View view;
	/**
	 * Set as soon as the request is sent, not when it succeeds, so a failed or rejected reply is
	 * never requested again.
	 */
	private boolean loaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_match_detail_formation, container, false);
		((TextView) view.findViewById(R.id.matchDetailFormation_home_text)).setText(MatchDetailActivity.easyMatch.getTeamName());
		((TextView) view.findViewById(R.id.matchDetailFormation_away_text)).setText(MatchDetailActivity.easyMatch.getToTeamName());
		// 比赛已加载而视图刚创建时, 在此补做加载
		if (MatchDetailActivity.match != null)
			InitData();
		return view;
	}

	/** 比赛首次加载成功后调用; 视图未创建时由onCreateView加载 */
	public void InitData() {
		// A call before the view exists is dropped; onCreateView repeats it once the view is
		// ready.
		if (view == null || loaded)
			return;
		loaded = true;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("MATCHID", MatchDetailActivity.easyMatch.getMatchId());
		getData(getActivity(), ApiUrl.getUrl("match_getMembers"), map, 1, false);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void updateUI(int whichTask, String string) {
		super.updateUI(whichTask, string);
		// whichTask is not checked, so every reply reaching this method is treated as the members
		// reply.
		ReturnData rd = JSON.parseObject(string, ReturnData.class);
		// Any code other than "0001" leaves both lists untouched, and with loaded already true
		// nothing is retried.
		if (!"0001".equals(rd.getRETURN_CODE()))
			return;
		// DATA is a JSON object holding a "home" and an "away" array of player objects.
		JSONObject members = JSON.parseObject(rd.getDATA());
		// The raw cast works because fastjson's JSONArray is a List and its elements are
		// JSONObjects, which are Maps, as SimpleAdapter needs.
		showMembers(R.id.matchDetailFormation_home_list, (List) members.getJSONArray("home"));
		showMembers(R.id.matchDetailFormation_away_list, (List) members.getJSONArray("away"));
	}

	/**
	 * Each player's "number" fills the left text and "name" the centre; the right column of the
	 * shared row layout is left blank.
	 */
	private void showMembers(int listId, List<JSONObject> list) {
		((ListView) view.findViewById(listId)).setAdapter(new SimpleAdapter(view.getContext(), list,
				R.layout.item_match_detail, new String[] { "number", "name" },
				new int[] { R.id.itemMatchDetail_left_text, R.id.itemMatchDetail_center_text }));
	}
}
