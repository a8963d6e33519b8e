/*
 * Screen that lets the user pick a home team from teams grouped by league, then saves the choice.
 * onCreate reads the current team string from the passed-in user and requests the league/team
 * data. updateUI fills the league and team lists for tag 1 and handles the save reply for tag 2.
 * Each league group holds one child, a non-scrolling list of its teams. Row clicks record the
 * choice in the activity fields setHomeTeam, selectedTeamId and deselect_relative, which every row
 * adapter shares; the title-bar button sends the choice to the server.
 */
package com.app.skzq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.bean.League;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TUser;
import com.app.skzq.bean.Team;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.Localxml;
import com.app.skzq.util.ToastUtils;
import com.app.skzq.view.NoScrollListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 设置主队 
 */
@SuppressLint("InflateParams")
public class HomeTeamActivity extends CommonActivity implements View.OnClickListener {

	private LinearLayout loadFail_linear;
	private Toast mToast;
	/**
	 * Request parameters for the save call, created on the first save and reused on later ones.
	 */
	private HashMap<String, String> teamParams;
	private TUser user;
	/**
	 * The team string stored on the user when the screen opened, in the form "name,id,league";
	 * save compares the new choice against it.
	 */
	private String homeTeam;
	private ExpandableListView expandableListView;
	List<League> leagueList;
	/**
	 * Team lists by position: index i holds the teams of leagueList index i, so both lists must be
	 * filled together.
	 */
	private List<List<Team>> teamChildren;
	ExpandableAdapter mAdapter;
	/**
	 * The check-mark view now shown, shared by every team row so that a new click can hide the old
	 * mark.
	 */
	RelativeLayout deselect_relative;
	/**
	 * The picked team as "name,id,league"; it stays null until a row is clicked, and save does
	 * nothing while it is null.
	 */
	String setHomeTeam;
	String selectedTeamId;
	private String expansionLeague;
	/**
	 * Group expanded after loading: the index of the league named in the saved team, or 0 if none
	 * matches.
	 */
	int expansionItem=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hometeam);		
		super.onCreate(savedInstanceState);
		user=(TUser) getIntent().getSerializableExtra("user");
		homeTeam=user.getTeam();
		if(homeTeam!=null&&homeTeam.length()!=0){
			// For example, "Lions,42,Premier" gives selectedTeamId "42" and expansionLeague
			// "Premier"; a two-part string leaves expansionLeague null.
			String [] split = homeTeam.split(",");
			selectedTeamId=split[1];
			if(split.length==3){
			expansionLeague=split[2];
			}
		}
		initView();
		//加载主队
		getData(this, ApiUrl.getUrl("team_getTeamsByLeague"), null,1, true);
	}

	private void initView() {
		commonTitle_title_tv.setText("设置主队");
		commonTitle_right_tv.setText("保存");
		commonTitle_right_tv.setVisibility(View.VISIBLE);
		loadFail_linear=(LinearLayout) findViewById(R.id.homeTeam_loadFail_linear);
		expandableListView = (ExpandableListView)findViewById(R.id.homeTeam_expandableListView);
		commonTitle_right_tv.setOnClickListener(this);
		loadFail_linear.setOnClickListener(this);
		// Consumes group clicks so the arrow rotation can be kept in step with the toggle done
		// here by hand.
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				ImageView imageView=(ImageView) v.findViewById(R.id.itemHomeTeam_arrow_img);
                if (parent.isGroupExpanded(groupPosition)) {
                	parent.collapseGroup(groupPosition);
                	imageView.setRotation(0);
                    } else {
                	imageView.setRotation(180);
                	parent.expandGroup(groupPosition, false);
                }
                return true;
			}
		});
	}
	
	@Override
	protected void updateUI(int tag, String json) {
		super.updateUI(tag, json);
		// Tag 1 is the team list load and tag 2 is the save, matching the tags passed to getData.
		ReturnData returnData = JSON.parseObject(json, ReturnData.class);
		switch (tag) {
		case 1:
			switch (returnData.getRETURN_CODE()) {
			case "0001":
				loadFail_linear.setVisibility(View.GONE);
				
				// DATA holds a "league" array plus one key per leagueId, each holding that
				// league's team array.
				JSONObject teamObject= JSONObject.parseObject(returnData.getDATA());
				leagueList = JSON.parseArray(teamObject.getString("league"), League.class);
				teamChildren=new ArrayList<List<Team>>();
				for (League league : leagueList) {
					List<Team> teamList = JSONArray.parseArray(teamObject.get(league.getLeagueId()).toString(), Team.class);
					teamChildren.add(teamList);
				}
				// Finds the league of the saved team by name so that its group opens first.
				if(expansionLeague!=null){
					for(int i=0;i<leagueList.size();i++){
						if(leagueList.get(i).getLeagueName().equals(expansionLeague)){
							expansionItem=i;
							break;
						}
					}
				}
				 mAdapter = new ExpandableAdapter();
				expandableListView.setAdapter(mAdapter);
				// Only one group opens, and without animation, after the adapter is set.
				expandableListView.expandGroup(expansionItem);
				break;
			default:
				loadFail_linear.setVisibility(View.VISIBLE);
				System.out.println("RETURN_CODE():"+returnData.getRETURN_CODE());
				break;
			}
			break;
		case 2:
			switch (returnData.getRETURN_CODE()) {
			case "0001":
				// The user is updated and stored locally under "user" only after the server
				// confirms, so a failed save leaves the old team in place.
				user.setTeam(setHomeTeam);
				Localxml.save(this, "user", JSON.toJSONString(user));
				mToast=ToastUtils.showToast(mToast, "保存成功", this);
				Intent intent = getIntent();
				intent.putExtra("hostTeam", setHomeTeam);
				// Returns the new team string to the caller as "hostTeam" with result code 1.
				setResult(1, intent);
				finish();
				break;
			default:
				mToast=ToastUtils.showToast(mToast, "保存失败,请重试", this);
				System.out.println("RETURN_CODE():"+returnData.getRETURN_CODE());
				break;
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void updateUINoData(int tag) {
		super.updateUINoData(tag);
		switch (tag) {
		case 1:
			// A load with no data shows the retry panel; tapping it calls onClick, which repeats
			// the request.
			loadFail_linear.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homeTeam_loadFail_linear:
			getData(this, ApiUrl.getUrl("team_getTeamsByLeague"), null,1, true);
			break;
		case R.id.commonTitle_right_tv:
			// A save is sent only when a team has been picked and it differs from the stored one,
			// or when none was stored; picking the same team again sends nothing and shows
			// nothing.
			if(setHomeTeam!=null){
				if(teamParams==null){
					teamParams=new HashMap<String, String>();
				}
				teamParams.put("TEAM", setHomeTeam);
				teamParams.put("USERID", user.getUserId());
				if(homeTeam==null||homeTeam.length()==0){
					getData(this, com.app.skzq.util.ApiUrl.getUrl("user_setTeam"), teamParams, 2, true);
				}else{
					if(!homeTeam.equals(setHomeTeam)){
						getData(this, com.app.skzq.util.ApiUrl.getUrl("user_setTeam"), teamParams, 2, true);
					}
				}
			}

			break;
		default:
			break;
		}
	}
	
	/**
	 * Adapter over the leagues; each group has a single child view that lists all of that league's
	 * teams.
	 */
	class ExpandableAdapter extends BaseExpandableListAdapter{

		@Override
		public int getGroupCount() {
			return leagueList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// One child per league: the whole team list is drawn inside one view.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return leagueList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// childPosition is always 0 here, so this returns the first team of the league.
			return teamChildren.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View v;
			GroupViewHolder viewHolder;
			if (convertView == null) {
				 v = LayoutInflater.from(HomeTeamActivity.this).inflate(R.layout.item_hometeam_group, null);
				 viewHolder = new GroupViewHolder(v);
				v.setTag(viewHolder);
			} else {
				v = convertView;
				viewHolder = (GroupViewHolder) v.getTag();
			}
			viewHolder.initData(groupPosition,isExpanded);
			return v;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v;
			ChildViewHolder viewHolder;
			if (convertView == null) {
				v = LayoutInflater.from(HomeTeamActivity.this).inflate(R.layout.activity_hometeam_child, null);
				viewHolder = new ChildViewHolder(v);
				v.setTag(viewHolder);
			} else {
				v = convertView;
				viewHolder = (ChildViewHolder) v.getTag();
			}
				viewHolder.initData(groupPosition);
				return v;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Team rows inside the inner list take the clicks, so the child view itself is not
			// selectable.
			return false;
		}
		
		private class GroupViewHolder{
			private TextView leagueNmae_text;
			private ImageView image;
			private GroupViewHolder(View view){
				 leagueNmae_text=(TextView)view.findViewById(R.id.itemHomeTeam_leagueNmae_text);
				 image=(ImageView)view.findViewById(R.id.itemHomeTeam_arrow_img);
			}
			
			private void initData(int groupPosition,boolean isExpanded){
				League league = leagueList.get(groupPosition);
				leagueNmae_text.setText(league.getLeagueName());
				// Recycled group views get their arrow reset, since the rotation stays on the
				// view.
				if(isExpanded){
					image.setRotation(180);
				}else{
					image.setRotation(0);
				}
			}
		}
		
		private class ChildViewHolder{
			private NoScrollListView NSlistView;
			private ChildViewHolder(View view ){
				NSlistView=(NoScrollListView) view.findViewById(R.id.childSetHostTeam_NSlistView);
			}
			private void initData(int groupPosition){
				List<Team> teamList = teamChildren.get(groupPosition);
				// A new row adapter is built on every bind, so it re-reads the saved team id each
				// time.
				NSlistView.setAdapter(new ExpandableChildAdapter(teamList, groupPosition));
			}
		}
		
	}
	
	/**
	 * Row adapter for one league's teams; groupPosition gives the league name that goes into the
	 * saved string.
	 */
	public class ExpandableChildAdapter extends BaseAdapter{
		private List<Team> teamList;
		private String teamID;
		int groupPosition;
		public ExpandableChildAdapter(List<Team> teamList,int groupPosition) {
			this.teamList = teamList;
			this.groupPosition=groupPosition;
			// teamID is the id part of the user's stored team, which changes only after a save
			// succeeds.
			String teamStr = user.getTeam();
			if(teamStr!=null&&teamStr.length()!=0){
		    teamID = teamStr.split(",")[1];
			}
		}
		
		@Override
		public int getCount() {
			return teamList.size();
		}
		@Override
		public Object getItem(int position) {
			return teamList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View inflate;
			ViewHolder viewHolder;
			final Team team = teamList.get(position);
			final String teamId = team.getTeamId();
			if(convertView==null){
				 inflate = LayoutInflater.from(HomeTeamActivity.this).inflate(R.layout.item_hometeam_child, null);
			     viewHolder=new ViewHolder(inflate,teamId,team);
			     inflate.setTag(viewHolder);
			}else{
				inflate=convertView;
				viewHolder=(ViewHolder) inflate.getTag();
			}
			// Binding runs on new and recycled rows alike, so each view shows the team now at this
			// position.
			viewHolder.initData(teamId,team);
			return inflate;
		}
		
		 
		
		class ViewHolder{
					private RelativeLayout item_relative;
					private ImageView logo_image;
					private TextView name_text;
					RelativeLayout selected_relative;
					/**
					 * Updated on each bind so that the click listener, set once in the
					 * constructor, acts on the team the row now shows.
					 */
					String rowTeamId;
					Team team;
					
					
							private ViewHolder(View view,String teamId,final Team team){
								item_relative=(RelativeLayout) view.findViewById(R.id.itemSetHostTeamChild_item_relative);
								logo_image=(ImageView) view.findViewById(R.id.itemSetHostTeamChild_logo_image);
								name_text=(TextView) view.findViewById(R.id.itemSetHostTeamChild_name_text);
								selected_relative=(RelativeLayout) view.findViewById(R.id.itemSetHostTeamChild_selected_relative);
								this.rowTeamId=teamId;
								this.team=team;
								
								// Clicking shows this row's mark, hides the last one, records the
								// choice and rebinds all groups so that rows in other leagues drop
								// stale marks.
								item_relative.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										selected_relative.setVisibility(View.VISIBLE);
										if(deselect_relative!=null){
											deselect_relative.setVisibility(View.GONE);
										}
										// Built in the same "name,id,league" form that onCreate
										// splits.
										setHomeTeam=ViewHolder.this.team.getTeamName()+","+rowTeamId+","+leagueList.get(groupPosition).getLeagueName();
										deselect_relative=selected_relative;
										selectedTeamId=rowTeamId;
										mAdapter.notifyDataSetChanged();
									}
								});
							}
							
							private void initData(String teamId,Team team){
								this.rowTeamId=teamId;
								this.team=team;
								DownloadPicUtils.getTeamLogo(team.getImgAddress(), logo_image);
								name_text.setText(team.getTeamName());
								// Until a mark is tracked, rows match against the stored team id;
								// after that they match selectedTeamId. selectedTeamId was set in
								// onCreate from the same stored string, or by a click, so it is
								// set whenever a mark is tracked.
								if(deselect_relative==null){
									if(teamID!=null&&teamID.length()!=0){
										if(teamID.equals(team.getTeamId())){
									         selected_relative.setVisibility(View.VISIBLE);
									         deselect_relative=selected_relative;
										}else{
											selected_relative.setVisibility(View.GONE);
										}
									}else {
										selected_relative.setVisibility(View.GONE);
									}
								}else{
									if(selectedTeamId.equals(teamId)){
										 selected_relative.setVisibility(View.VISIBLE);
									     deselect_relative=selected_relative;
									}else{
										selected_relative.setVisibility(View.GONE);
									}
								}
							}

					}
	}

	/**
	 * The Umeng page start here pairs with the page end in onPause, under the same page name.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("设置主队");
		MobclickAgent.onResume(this);
	}
		
	@Override
	 public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("设置主队");
	    MobclickAgent.onPause(this);
	 }

}
