/*
 * Shows a league's standings. It requests the team table for the "leagueId" extra and binds each
 * returned JSON object to a row through SimpleAdapter by key. A failure, either a code other than
 * "0001" or no data, reveals the retry panel. Tapping that panel repeats the same request.
 */
package com.app.skzq.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.DownloadPicUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 联赛数据 (积分榜)
 */
public class MatchDataDetailActivity extends CommonActivity implements View.OnClickListener {
	private ListView listView;
	// 加载失败提示, 点击重试
	private View loadFail_linear;
	/**
	 * Built once, so a retry sends the same parameters as the first request.
	 */
	private HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_match_data_detail);
		super.onCreate(savedInstanceState);
		commonTitle_title_tv.setText(getIntent().getStringExtra("leagueName"));
		DownloadPicUtils.getLeagueLogo(getIntent().getStringExtra("imgaddress"),
				(ImageView) findViewById(R.id.matchDataDetail_logo_image));
		listView = (ListView) findViewById(R.id.matchDataDetail_list);
		loadFail_linear = findViewById(R.id.matchDataDetail_loadFail_linear);
		loadFail_linear.setOnClickListener(this);
		map = new HashMap<String, String>();
		map.put("LEAGUEID", getIntent().getStringExtra("leagueId"));
		getData(this, ApiUrl.getUrl("match_getTeamIntegrals"), map, 1, true);
	}

	@Override
	public void onClick(View v) {
		getData(this, ApiUrl.getUrl("match_getTeamIntegrals"), map, 1, true);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void updateUI(int whichTask, String string) {
		super.updateUI(whichTask, string);
		ReturnData rd = JSON.parseObject(string, ReturnData.class);
		if ("0001".equals(rd.getRETURN_CODE())) {
			// Each element parses to a fastjson JSONObject, which is a Map, so the raw cast lets
			// SimpleAdapter read keys such as "rank" and "points" directly.
			List<Map<String, Object>> teams = (List) JSON.parseArray(rd.getDATA());
			// Keys pair with view ids by position: "rank" fills the rank text, "teamName" the team
			// text, and so on through "points". A missing key leaves its view blank.
			listView.setAdapter(new SimpleAdapter(this, teams, R.layout.item_match_data_detail,
					new String[] { "rank", "teamName", "played", "won", "drawn", "lost", "points" },
					new int[] { R.id.itemMatchDataDetail_rank_text, R.id.itemMatchDataDetail_team_text,
							R.id.itemMatchDataDetail_played_text, R.id.itemMatchDataDetail_won_text,
							R.id.itemMatchDataDetail_drawn_text, R.id.itemMatchDataDetail_lost_text,
							R.id.itemMatchDataDetail_points_text }));
			// Hides the retry panel after a successful retry.
			loadFail_linear.setVisibility(View.GONE);
		} else {
			updateUINoData(whichTask);
		}
	}

	@Override
	protected void updateUINoData(int whichTask) {
		super.updateUINoData(whichTask);
		loadFail_linear.setVisibility(View.VISIBLE);
	}
}
