/*
 * Shows the detail screen for one match passed in through the intent extra "match": a header with
 * team logos, names, league, score and state, and a three-page ViewPager of live, formation and
 * data fragments switched by tab texts or by swiping. onCreate runs initView first, which fills
 * the header from the intent object and records its state. A match in state 2 is fetched once; any
 * other state starts a timer that fetches every 30 seconds. Each successful fetch stores the full
 * match in the static match field, refreshes the score and state button, and tells the fragments
 * to reload; a fetched state of 2 stops the timer.
 */
package com.app.skzq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TEasyMatch;
import com.app.skzq.bean.TMatch;
import com.app.skzq.fragment.MatchDetailDataFragment;
import com.app.skzq.fragment.MatchDetailFormationFragment;
import com.app.skzq.fragment.MatchDetailLiveFragment;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.ColorUtils;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.HttpUtils;
import com.app.skzq.util.ToastUtils;
import com.app.skzq.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MatchDetailActivity extends FragmentActivity implements
		View.OnClickListener{
	/**
	 * Summary match taken from the intent; it is static, so its value outlives this activity and
	 * is replaced by each onCreate.
	 */
	public static TEasyMatch easyMatch; 
	/**
	 * Full match from the latest successful fetch; stays null until one succeeds, which the error
	 * handling and the state button click both check.
	 */
	public static TMatch match; 
	private TextView matchAction_text;
	private TextView formation_text;
	private TextView data_text;
	private ViewPager viewPager;// 对应的viewPager
	MatchDetailLiveFragment matchActionFragment;
	MatchDetailFormationFragment formationFragment;
	MatchDetailDataFragment dataFragment;
	private List<Fragment> myFragmentList;
	Timer timer;
	Toast mToast;
	TextView score_text;
	TextView state_text;
	/**
	 * Copied from easyMatch in initView; 0 and 1 get labels there, while 2 is treated as final and
	 * gets a single fetch with no polling.
	 */
	private int easyMatchState;
	/**
	 * True until the first successful fetch; gates the one-time formation load and dialog
	 * dismissal.
	 */
	boolean firstLoad = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matchschedule_details);
		// Reset because match is static: a value left by an earlier detail screen would otherwise
		// enable the state button click and suppress the error toast before this match is loaded.
		match = null;
		dialog = new LoadingDialog(this);
		easyMatch = (TEasyMatch) getIntent().getSerializableExtra("match");
		// initView must run first: it sets easyMatchState, which the branch below reads.
		initView(); 
		if(easyMatchState == 2){
			GetMatchById();
		}else{
			// Daemon timer, so its thread does not keep the process alive; onDestroy cancels it.
			timer = new Timer(true);
			// First run is immediate, then every 30000 ms, so states 0 and 1 both poll until a
			// fetched state becomes 2.
			timer.schedule(task, 0, 30000); // 延时0ms后执行，30000ms执行一次			
		}
	}
 
	LoadingDialog dialog;
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.matchDetail_viewPager);
		matchAction_text =(TextView) findViewById(R.id.matchDetail_matchAction_text);
		formation_text =(TextView) findViewById(R.id.matchDetail_formation_text);
		data_text =(TextView) findViewById(R.id.matchDetail_data_text);
		score_text = (TextView) findViewById(R.id.matchDetail_score_text);
		ImageView logo1=(ImageView) findViewById(R.id.matchDetail_homeTeamLogo_image); 
		ImageView logo2=(ImageView) findViewById(R.id.matchDetail_awayTeamLogo_image); 	
		TextView league_text=(TextView) findViewById(R.id.matchDetail_league_text);
		TextView homeTeamName_text=(TextView) findViewById(R.id.matchDetail_homeTeam_text);
		TextView awayTeamName_text=(TextView) findViewById(R.id.matchDetail_awayTeam_text);
		state_text = (TextView) findViewById(R.id.matchDetail_state_text);
		state_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// match is null until a fetch succeeds, so taps before that do nothing; afterwards
				// the full match is handed to PlayActivity.
				if(match != null){
					Intent intent = new Intent();
		 			intent.setClass(MatchDetailActivity.this,PlayActivity.class);
		 			intent.putExtra("match", match);
					startActivity(intent);
				}
			}
		});
		findViewById(R.id.matchDetail_return_image).setOnClickListener(this);
		DownloadPicUtils.getTeamLogo(easyMatch.getLogoAddress(),logo1);
		DownloadPicUtils.getTeamLogo(easyMatch.getToLogoAddress(),logo2);
 		matchAction_text.setOnClickListener(this);
		formation_text.setOnClickListener(this);
		data_text.setOnClickListener(this);
		
		easyMatchState = easyMatch.getState();
		
        switch (easyMatchState) {    
		case 0:
			state_text.setText("未开始");
			state_text.setBackgroundResource(R.drawable.score_gray);
			break;
		case 1:
			// A missing side is left blank: score 2 with toScore null shows "2 - ".
			Integer score = easyMatch.getScore();//主队分数
			Integer toScore = easyMatch.getToScore();
			StringBuilder sb = new StringBuilder();
			if(score != null){
				sb.append(score);	
			}
			sb.append(" - ");
			if(toScore != null){
				sb.append(toScore);
			}
			score_text.setText(sb.toString());
			state_text.setText("直播中");
			state_text.setBackgroundResource(R.drawable.score_yellow);
			break;
		// No state label is set here; the button only gets a label for state 2 after a fetch finds
		// a video.
		case 2:
			Integer score1 = easyMatch.getScore();//主队分数
			Integer toScore1 = easyMatch.getToScore();
			StringBuilder sb1 = new StringBuilder();
			if(score1 != null){
				sb1.append(score1);	
			}
			sb1.append(" - ");
			if(toScore1 != null){
				sb1.append(toScore1);
			}
			score_text.setText(sb1.toString());
			break;
		 
		default:
			break;
		}    
        
        String leagueName = easyMatch.getLeagueName();
        if(leagueName != null && !leagueName.isEmpty()){
        	String match_round = easyMatch.getRounds();
        	if(match_round != null && !match_round.isEmpty()){
        		StringBuilder sb = new StringBuilder();
        		// With leagueName "X" and rounds "5" this gives "X第5轮"; without rounds only the
        		// league name shows, and an empty league name leaves the view untouched.
        		sb.append(easyMatch.getLeagueName()).append("第").append(match_round).append("轮");
        		league_text.setText(sb.toString());
        	}else{
        		league_text.setText(leagueName);
        	}
        }  
        
        String teamName = easyMatch.getTeamName();
        if(teamName != null && !teamName.isEmpty()){
        	homeTeamName_text.setText(teamName);
        }  
        
        String toTeamName = easyMatch.getToTeamName();
        if(toTeamName != null && !toTeamName.isEmpty()){
        	awayTeamName_text.setText(toTeamName);
        }  
        
        
		// 初始化Fragment
		myFragmentList = new ArrayList<Fragment>();
		// The list order fixes the page indices 0, 1, 2 that onClick and onPageSelected rely on.
		matchActionFragment = new MatchDetailLiveFragment();
		formationFragment = new MatchDetailFormationFragment();
		dataFragment = new MatchDetailDataFragment();
		myFragmentList.add(matchActionFragment);
		myFragmentList.add(formationFragment);
		myFragmentList.add(dataFragment);
		FragmentPagerAdapter fpAdapter = new MyFragmentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(fpAdapter);
		viewPager.addOnPageChangeListener(new MyOnPageChangeListener());

		// 初始化选择
		viewPager.setCurrentItem(0);// 选中首页

	}

	/**
	 * Pages are the three fragments built in initView rather than new instances, so the fragment
	 * fields refer to the pages the pager shows.
	 */
	private class MyFragmentAdapter extends FragmentPagerAdapter {

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {// getItem():返回position位置的Fragment
			return myFragmentList.get(position);
		}

		@Override
		public int getCount() {// getCount():返回Fragment的总数
			return myFragmentList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	// OnPageChangeListener()监听页面的变化

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {//arg0:当前选中的页面 arg1:当前页面偏移的百分比 arg2：当前页面偏移的像素位置

		}

		// onPageSelected():当页面被选中后执行的动作

		@Override
		public void onPageSelected(int position) {
			// Resets all three tabs to white with main-color text before the selected one is
			// inverted.
			ClearSelection();
			switch (position) {
			case 0:
				// 比赛
				matchAction_text.setClickable(true);
				matchAction_text.setBackgroundColor(ColorUtils.MAIN_COLOR);
				matchAction_text.setTextColor(ColorUtils.WHITE);
				// The live page is reloaded each time it is selected, in addition to the reload
				// after every fetch.
				matchActionFragment.DataInit();
				break;
			case 1:
				formation_text.setClickable(true);
				formation_text.setBackgroundColor(ColorUtils.MAIN_COLOR);
				formation_text.setTextColor(ColorUtils.WHITE);
				break;
			case 2:
				data_text.setClickable(true);
				data_text.setBackgroundColor(ColorUtils.MAIN_COLOR);
				data_text.setTextColor(ColorUtils.WHITE);

				break;

			default:
				break;
			}

		}
	}

	private void ClearSelection() {

		matchAction_text.setBackgroundColor(ColorUtils.WHITE);
		formation_text.setBackgroundColor(ColorUtils.WHITE);
		data_text.setBackgroundColor(ColorUtils.WHITE);
		matchAction_text.setTextColor(ColorUtils.MAIN_COLOR);
		formation_text.setTextColor(ColorUtils.MAIN_COLOR);
		data_text.setTextColor(ColorUtils.MAIN_COLOR);
		matchAction_text.setClickable(true);
		formation_text.setClickable(true);
		data_text.setClickable(true);
	}


	/**
	 * 定时器代码，
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// Runs on the timer's background thread, not the UI thread.
			GetMatchById();
		}
	};
	
	
	final void GetMatchById() {
		AjaxParams params = new AjaxParams();
		// The match id from the intent summary is the only request parameter.
		params.put("MATCHID", easyMatch.getMatchId());
		HttpUtils.http().post(
				ApiUrl.getUrl("match_getMatchById"),
				params, new AjaxCallBack<Object>() {
 					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
		 				ReturnData retData = JSON.parseObject(t.toString(),
		 						ReturnData.class);
						// Only code "0001" counts as success; any other code, or none, falls
						// through to the error handling below.
						if (retData.getRETURN_CODE() != null) {
							switch (retData.getRETURN_CODE()) {
							case "0001":
								match = JSON.parseObject(retData.getDATA(), TMatch.class);
								// State 2 ends polling; when the activity started with state 2 no
								// timer exists, so there is nothing to cancel.
								if(match.getState() == 2){
									if(timer != null){
										timer.cancel();
									}
								} 
								//更新分数与状态 
								if(match.getState() != 0){
									Integer score = match.getScore();
									Integer toScore = match.getToScore();
									StringBuilder sb = new StringBuilder();
									if(score != null){
										sb.append(score);	
									}
									sb.append(" - ");
									if(toScore != null){
										sb.append(toScore);
									}
									score_text.setText(
											sb.toString()
											);
								}
								if(match.getState() == 1){ 
									 // The label changes only when a living name is present;
									 // otherwise the label set in initView stays.
									 if(match.getLivingName() != null &&  match.getLivingName().length() > 0){
											state_text.setText("视频直播"); 
											state_text.setBackgroundResource(R.drawable.livingbtn);
										}
								}
								// For state 2 the button becomes a highlights link only when a
								// video is present; it then opens PlayActivity through the click
								// listener from initView.
								if(match.getState() == 2){
									 if(match.getVideo() != null &&  match.getVideo().length() > 0){
										state_text.setText("比赛集锦"); 
										state_text.setBackgroundResource(R.drawable.livingbtn);
										state_text.setVisibility(View.VISIBLE);
									}
								}
								matchActionFragment.DataInit();
								// The data page is reloaded only once its own firstLoad flag is
								// false.
								if(!dataFragment.firstLoad){
									dataFragment.InitData();
								}
								// Formation data is loaded and the dialog dismissed only on the
								// first success, not on every 30-second poll.
								if(firstLoad){
									formationFragment.InitData();
									dialog.dismiss();
									firstLoad = false;
								}
								// Returning skips the error handling that follows the switch.
								return;
							default:
								break;
							}
							// An error toast appears only if no fetch has succeeded yet; an
							// unsuccessful code after an earlier success keeps the shown data
							// without a message.
							if(match == null){
								dialog.dismiss();
								// ToastUtils returns the toast it shows, which is kept in mToast
								// and passed back on the next call.
								mToast = ToastUtils.showToast(mToast, "出现问题,请重试", MatchDetailActivity.this);
							}
							System.out.println("RETURN_CODE():"+retData.getRETURN_CODE());
						} else {
							if(match == null){
								dialog.dismiss();
								mToast = ToastUtils.showToast(mToast, "出现问题,请重试", MatchDetailActivity.this);
							}
							System.out.println("RETURN_CODE():null");
						}
					}
 
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Unlike the success path, a request failure shows the toast even after an
						// earlier successful fetch.
						if(dialog != null){
							dialog.dismiss();
							mToast = ToastUtils.showToast(mToast, "出现问题,请重试", MatchDetailActivity.this);
						}
						System.out.println("errorNo:"+errorNo);
 					}					 
 				});

	}
	@Override
	public void onClick(View v) {
		// Tab ids map to the page indices of myFragmentList; the page change listener then
		// restyles the tabs.
		switch (v.getId()) {
		case R.id.matchDetail_return_image:
			this.finish();
			break;
		case R.id.matchDetail_matchAction_text:
			viewPager.setCurrentItem(0);
			break;
		case R.id.matchDetail_formation_text:
			viewPager.setCurrentItem(1);
			break;
		case R.id.matchDetail_data_text:
			viewPager.setCurrentItem(2);
			break;
		}
	}
	@Override
	  protected void onDestroy()
	  {
	    super.onDestroy();
	    if (timer != null)
	    {
	      // Stops polling once the screen is gone; for a match that started in state 2 the timer
	      // was never created.
	      timer.cancel();
	    }
	  }
	 
	 @Override
		public void onResume() {
			super.onResume();
			// Umeng session tracking expects onResume and onPause to be called in pairs for each
			// activity.
			MobclickAgent.onResume(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
}
