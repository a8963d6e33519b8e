/*
 * Shows every league as a grid of logos and names, and opens a league's detail screen on tap.
 * After the view exists, onActivityCreated looks up the views and calls GetAllLeagues, which sends
 * request code 1 through getData. On code 0001, updateUI stores the parsed leagues in league_list,
 * hides the retry panel and installs a fresh LeagueAdapter that reads that list. Any other code,
 * or an updateUINoData call, shows the retry panel; tapping it sends the same request again.
 */
package com.app.skzq.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.activity.MatchDataDetailActivity;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TLeague;
import com.app.skzq.common.CommonFragment;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.DownloadPicUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class MatchDataFragment extends CommonFragment {
	// 没有数据时的提示view
	private LinearLayout loadFail_linear;
	// 存储数据的gridview
	private GridView gridView;
	/**
	 * Replaced as a whole on each successful reply; both the adapter and the click handler read it
	 * directly.
	 */
	List<TLeague> league_list;
	/**
	 * Built once and reused by every retry, so each request asks for page 1.
	 */
	private HashMap<String, String> leagueParams;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_match_data, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initView();
		GetAllLeagues();
	}

	private void initView() {
		loadFail_linear = (LinearLayout) getActivity().findViewById(
				R.id.matchData_loadFail_linear);
		gridView = (GridView) getActivity().findViewById(
				R.id.matchData_gridview);
		// 点击加载重试
		loadFail_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GetAllLeagues();
			}
		});
		
		// 设置监听事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MatchDataDetailActivity.class);
				// Grid positions index straight into league_list, because the grid has no header
				// rows.
				intent.putExtra("leagueId", String.valueOf(league_list.get(arg2).getLeagueId()));// 分类id
				intent.putExtra("imgaddress", league_list.get(arg2).getImgAddress());// 图片地址
				intent.putExtra("leagueName", league_list.get(arg2).getLeagueName());// 联赛名称
				startActivity(intent);
			}
		});
	}

	/* 获取所有的联赛 */
	final void GetAllLeagues() {
		if (leagueParams == null) {
			leagueParams = new HashMap<String, String>();
			leagueParams.put("PAGENO", String.valueOf(1));
		}
		getData(getActivity(),
				ApiUrl.getUrl("match_getAllLeagues"),
				leagueParams, 1, true);
	}

	@Override
	protected void updateUI(int request_code, String value) {
		super.updateUI(request_code, value);
		// The reply is parsed before the request code is checked.
		ReturnData returndata = JSON.parseObject(value, ReturnData.class);
		switch (request_code) {
		case 1:
			// 0001 returns right after installing the adapter. Every other code falls through to
			// the code below, which shows the retry panel and prints the code.
			switch (returndata.getRETURN_CODE()) {
			case "0001":
				league_list = JSON.parseArray(returndata.getDATA(),
						TLeague.class);
				if (loadFail_linear.getVisibility() != View.GONE) {
					loadFail_linear.setVisibility(View.GONE);
				}
				// A new adapter is created on each success, so the grid rebinds to the replaced
				// league_list.
				gridView.setAdapter(new LeagueAdapter());
				return;
			default:
				break;
			}
			if (loadFail_linear.getVisibility() != View.VISIBLE) {
				loadFail_linear.setVisibility(View.VISIBLE);
			}
			System.out.println("RETURN_CODE():"
					+ returndata.getRETURN_CODE());
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void updateUINoData(int request_code) {
		super.updateUINoData(request_code);
		switch (request_code) {
		case 1:
			if (loadFail_linear.getVisibility() != View.VISIBLE) {
				loadFail_linear.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("赛事-数据");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("赛事-数据");
	}

	private class LeagueAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads league_list at call time, so the count follows whichever list the last success
			// stored.
			return league_list.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Nothing reads items through the adapter; the click handler indexes league_list
			// directly.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TLeague Tleague = league_list.get(position);
			ViewHolder viewHolder = null;
			// A cell is inflated only when no recycled view is offered, and its holder is kept in
			// the view's tag for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_match_data, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.initView(Tleague);
			return convertView;
		}

		private class ViewHolder {
			// logo
			private ImageView leagueMatchLogo_image;

			// 标题旁边的简写
			private TextView name_text;

			public ViewHolder(View view) {
				leagueMatchLogo_image = (ImageView) view
						.findViewById(R.id.itemSportsMatchLeaguematch_leagueMatchLogo_image);
				name_text = (TextView) view
						.findViewById(R.id.itemSportsMatchLeaguematch_name_text);
			}

			private void initView(TLeague Tleague) {
				// The logo is loaded by DownloadPicUtils into the holder's image view, and the
				// name is set directly.
				DownloadPicUtils.getLeagueLogo(Tleague.getImgAddress(),
						leagueMatchLogo_image);
				name_text.setText(Tleague.getLeagueName());
			}
		}
	}
}
