/*
 * Runs a sign-in screen for a time-limited activity: one calendar cell per activity day, the
 * matches of a chosen day, a once-a-day sign-in that grants points, and a button that opens the
 * related circle. The activity, its sign rules, the user's sign record and the current time arrive
 * as Intent extras in onCreate. Requests go out through getData with a method code and come back
 * to updateUI or updateUINoData under the same code: 1 sign-in, 2 matches, 3 circle info, 4 follow
 * check. The handler continues a sign-in after the network time is fetched, and opens the circle
 * once both circle requests have finished, as counted in jumpState. Pressing back hands the
 * updated sign record to the caller through setResult when points were gained.
 */
package com.app.skzq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.R;
import com.app.skzq.bean.MySignin;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TEasyMatch;
import com.app.skzq.bean.TFind;
import com.app.skzq.bean.TPostBar;
import com.app.skzq.bean.TSign;
import com.app.skzq.bean.TUserCard;
import com.app.skzq.bean.TUserSign;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.ColorUtils;
import com.app.skzq.util.DateFormatUtils;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.util.ToastUtils;
import com.app.skzq.view.LoadingDialog;
import com.app.skzq.view.NoScrollGridView;
import com.app.skzq.view.NoScrollListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * 描述: 签到
 */
@SuppressLint("InflateParams")
public class SignInActivity extends CommonActivity implements View.OnClickListener{
	
	private Button circle_btn;
	TextView matchDate_tv;
	private TextView continuous_text;
	LinearLayout signIn_linear;
	private ImageView signIn_image;
	private NoScrollGridView calendar_nsGrid;
	private NoScrollListView match_nsList;
	
	//赛程时间
	String matchDate;
	//赛程集合
	List<TEasyMatch> matchArray;
	//日历集合
	List<MySignin> ms_list;
	//赛程查询参数
	HashMap<String, String> matchMap;
	//判断是否已关注圈子参数
	private HashMap<String, String> joinMap;
	//跳转圈子参数集合
	private HashMap<String, String> circleMap;
	//日历adapter
	private CalendarAdapter calendarAdapter;
	//赛程adapter
	private MatchAdapter matchAdapter;
	//日历日期
	private String date;
	//获取签到信息
	TSign sign;
	//获取用户签到
	TUserSign userSign;
	//用户关注
	String attention ;
	//获取圈子信息
	TPostBar postBar;
	//获取赛程活动
	TFind find;
	//加载
	LoadingDialog dialog;
	//上一项的月份
	private String lastMonth;
	//用户签到信息
	private String signStr;
	//用户签到信息详情
	private String[] signStrSp;
	//获得积分信息
	private String deservedIntegral;
	//吐司提示框
	Toast mToast;	
	/**
	 * Created on the main thread, so handleMessage runs there even when the message is sent from
	 * the worker thread started in onClick. Message 1 continues a sign-in tap and message 2 opens
	 * the circle screen.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Checks the freshly fetched nowTime against the activity window. Outside the window
			// the button is made clickable again and nothing is sent. Inside it, the request
			// parameters are built on the first sign-in only and reused on later taps.
			case 1:
				//用户签到
				if(nowTime < find.getStartDate().getTime()){
					signIn_linear.setClickable(true);
					mToast = ToastUtils.show(mToast, "活动未开始,敬请期待", SignInActivity.this);
					break;
				}else if(nowTime > find.getEndDate().getTime()){
					signIn_linear.setClickable(true);
					mToast = ToastUtils.show(mToast, "活动已结束,请期待我们下次活动", SignInActivity.this);
					break;
				}else if(signInMap == null){
					signInMap = new HashMap<String, String>();
						signInMap.put("USERID", WelcomeActivity.USER.getUserId());
						signInMap.put("SIGNID", sign.getSignId());
						signInMap.put("STARTDATE",DateFormatUtils.formatDateTime(find.getStartDate()));
						signInMap.put("ENDDATE", DateFormatUtils.formatDateTime(find.getEndDate()));
				}
				getData(SignInActivity.this, ApiUrl.getUrl("sign_updateUserIntegral"), signInMap,1, true);
				break;
			case 2:
				//跳转到圈子界面
				jumpState = 0;
				// Resets the request count first, so the next tap on the circle button starts
				// counting from zero. The logo extra is only added when an address exists, and
				// member and post counts are sent as strings.
				Intent intent1 = new Intent(SignInActivity.this, GroupListActivity.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent1.putExtra("attention", attention);
				intent1.putExtra("name", postBar.getPostBarName());
				if(postBar.getLogoAddress() != null){
					intent1.putExtra("logo", postBar.getLogoAddress());
				}
				intent1.putExtra("people", String.valueOf(postBar.getMemberNum()));
				intent1.putExtra("count", String.valueOf(postBar.getPostNum()));
				intent1.putExtra("postbarid", postBar.getPostBarId());
				intent1.putExtra("postbarname", postBar.getPostBarName());
				dialog.dismiss();
				startActivity(intent1);
				break;
			}
		}
	};
	//获取积分参数
	HashMap<String, String> signInMap = null;
	//获得最新时间
	long nowTime = -1;
	/**
	 * Points granted by the last successful sign-in on this screen. A value of 0 means none were
	 * granted, and this decides both today's calendar text and whether onKeyDown returns the
	 * record.
	 */
	int getOfIntegral = 0;
	//用户连续签到天数
	private int continuous = 0;
	//跳转圈子的请求完成计数
	int jumpState = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_signin);
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		//获取活动
		find = (TFind)intent.getSerializableExtra("find");
		//获取签到信息
		sign = (TSign) intent.getSerializableExtra("sign");
		//获取用户签到
		userSign = (TUserSign)intent.getSerializableExtra("userSign");
		// Stays -1 if the caller gave no time. It is replaced by the network time when the user
		// taps sign-in.
		nowTime = intent.getLongExtra("nowTime", -1);
		// date starts one day before the activity start because the calendar loop advances it
		// before each use, so the first cell is the start day itself.
		date = DateFormatUtils.formatDate(find.getStartDate());
		date = DateFormatUtils.getDayBefore(date);
		
		initView();	
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		commonTitle_bg_relative.setBackgroundColor(ColorUtils.BG_FOUNDTITLE);
		commonTitle_title_tv.setText("签到");
		
		TextView signIn_explain_tv = (TextView) findViewById(R.id.signIn_explain_tv);
		calendar_nsGrid = (NoScrollGridView) findViewById(R.id.signIn_calendar_nsGrid);
		match_nsList =(NoScrollListView) findViewById(R.id.signIn_match_nsList);
		signIn_linear = (LinearLayout) findViewById(R.id.signIn_signIn_linear);
		signIn_image = (ImageView)findViewById(R.id.signIn_signIn_image);
		continuous_text = (TextView) findViewById(R.id.signIn_continuous_text);
		circle_btn = (Button) findViewById(R.id.signIn_circle_btn);
		matchDate_tv = (TextView) findViewById(R.id.signIn_matchDate_tv);

		//赛程时间初始化
		if(nowTime < find.getStartDate().getTime()){
			// The first match list is for today, clamped into the activity window: before the
			// start it shows the start day, and after the end it shows the last day.
			matchDate = DateFormatUtils.formatDate(find.getStartDate());
		}else if(nowTime > find.getEndDate().getTime()){
			matchDate = DateFormatUtils.formatDate(find.getEndDate());
		}else{
			matchDate = DateFormatUtils.formatDate(new java.util.Date(nowTime));
		}
		
		// Requests the match list for matchDate under code 2. The same map is reused with a new
		// MATCHDATE when a calendar day is tapped.
		matchMap = new HashMap<String, String>();
		matchMap.put("LEAGUEID", sign.getLeagueId());
		matchMap.put("MATCHDATE",matchDate );
		getData(SignInActivity.this, ApiUrl.getUrl("match_getMatchWithSign"), matchMap,2, false);
		
		matchDate_tv.setText(matchDate);
		
		circle_btn.setOnClickListener(this);

		// continuityIntegral holds '|'-separated tiers of the form days#points. dateSummary holds
		// one flag per activity day, in the same order as the calendar cells.
		String [] signinIntegralSp = sign.getContinuityIntegral().split("\\|");
		String [] signAlreadySp = sign.getDateSummary().split("\\|");
		ms_list = new ArrayList<MySignin>();
		// d is the index of the last activity day and dd the index of today, both counted in whole
		// days from the start. Example: start on the 10th, end on the 12th and now the 11th gives
		// d = 2 (three cells) and dd = 1. Before the start, dd is negative.
		int d = Days.daysBetween(new DateTime(DateFormatUtils.getFormatDate(find.getStartDate())), 
				new DateTime(DateFormatUtils.getFormatDate(find.getEndDate()))).getDays();
		int dd = Days.daysBetween(new DateTime(DateFormatUtils.getFormatDate(find.getStartDate())), 
				new DateTime(DateFormatUtils.getFormatDate(new java.util.Date(nowTime)))).getDays();

			//获得日历
			for(int i=0;i<=d;i++){
				MySignin ms = new MySignin();
				// Each pass moves date one day forward and splits it on '-' into year, month and
				// day for the cell.
				date = DateFormatUtils.getDayAfter(date);
				String[] ds= date.split("-");
				ms.setYears(ds[0]);
				ms.setMonth(ds[1]);
				ms.setDay(ds[2]);
				// dateSummary may have fewer entries than there are days. Cells past its end, or
				// with an empty entry, keep no flag.
				if(i<signAlreadySp.length){
					if(!signAlreadySp[i].isEmpty()){
						ms.setFlag(signAlreadySp[i]);
					}
				}
				ms_list.add(ms);
			}
			
			//计算连续签到天数
			
			if(userSign != null){
				// Counts back from today's index through the '|'-separated record, where '1' marks
				// a signed day. An unsigned today is skipped, so the streak still counts from
				// yesterday backwards; any earlier day that is not '1' ends it. Example: record
				// 1|1|0|1|0 with dd = 4 skips index 4, counts index 3 and stops at index 2, giving
				// 1. A record no longer than dd leaves the streak at 0.
				signStr = userSign.getSign();
				signStrSp = signStr.split("\\|");
				if(signStrSp.length > dd){
					for(int j=dd;j>=0;j--){
						if(signStrSp[j].equals("1")){
							continuous ++;
						}else{
							//非当天的某天未签到则中断
							if(j != dd){
								break;
							}
						}
					}
				}
			}

			//连续签到信息
			StringBuilder sb = new StringBuilder();
			// Builds the rules text from the tiers and picks today's bonus. deservedIntegral is
			// set when signing today would make the streak reach a tier's day count. Example:
			// tiers 3#5|7#10 with a streak of 2 gives 3 == 2 + 1, so today's bonus is 5. With no
			// match it stays null.
			for(int i=0;i<signinIntegralSp.length;i++){
				String [] singnIntegralSpSp = signinIntegralSp[i].split("#");
				if(i == 0){
					sb.append("连续签到"+singnIntegralSpSp[0]+"天额外+"+singnIntegralSpSp[1]+"积分");
				}else{
					sb.append("、"+singnIntegralSpSp[0]+"天+"+singnIntegralSpSp[1]+"积分");
				}
				if(continuous+1 == Integer.parseInt(singnIntegralSpSp[0])){
					deservedIntegral = singnIntegralSpSp[1];
				}
			}
			signIn_explain_tv.setText(sb.toString());
			
			signIn_linear.setOnClickListener(this);
			
			//返回, as the back key: the updated sign record goes back to the caller
			commonTitle_back_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onKeyDown(KeyEvent.KEYCODE_BACK, null);
				}
			});
		
			// The adapter gets today's index, so it knows which cell drives the streak text and
			// the sign-in button.
			calendarAdapter = new CalendarAdapter(dd);
			calendar_nsGrid.setAdapter(calendarAdapter);
			calendar_nsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Rebuilds the day from the cell's parts, which keep the zero padding of the
					// date string, and refetches that day's matches.
					MySignin ms = ms_list.get(position);
					matchDate = ms.getYears() + "-"+ms.getMonth()+"-"+ms.getDay();
					matchMap.put("MATCHDATE",matchDate );
					matchDate_tv.setText(matchDate);
					getData(SignInActivity.this, ApiUrl.getUrl("match_getMatchWithSign"), matchMap,2, true);
				}
			});
			match_nsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					
					// The detail screen receives the whole current match list plus the tapped
					// index, rather than a single match.
					if(WelcomeActivity.USER == null){
						mToast = ToastUtils.show(mToast, "您还没有登录,请返回登录", SignInActivity.this);
					}else{
						Intent intent = new Intent(SignInActivity.this,AnalyseDetailActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("matchDateArray", (Serializable) matchArray);
						intent.putExtra("index", position);
						intent.putExtra("position", 0);
						startActivity(intent);
					}
					
				}
			});
	}
	
	/**
	 * Binds one cell per entry of ms_list. days is today's index within the activity. getItem and
	 * getItemId return placeholders; the click handler reads ms_list directly.
	 */
	private class CalendarAdapter extends BaseAdapter{
		
		int days ;
		
		
		public CalendarAdapter(int days) {
			super();
			this.days = days;
		}

		@Override
		public int getCount() {
			return ms_list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled view keeps its holder in the tag, so only new views are inflated and
			// looked up.
			if(convertView == null){
				convertView = LayoutInflater.from(SignInActivity.this).inflate(R.layout.item_signin_calendar, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.initView(position);
			return convertView;
		}
		private class ViewHolder{
			private RelativeLayout bg_relative;
			private TextView month_text;
			private TextView day_text;
			private ImageView flag_image;
			
			
			public ViewHolder(View convertView) {
				bg_relative = (RelativeLayout) convertView.findViewById(R.id.itemSigninCalendar_bg_relative);
				month_text = (TextView) convertView.findViewById(R.id.itemSigninCalendar_month_text);
				day_text = (TextView) convertView.findViewById(R.id.itemSigninCalendar_day_text);
				flag_image = (ImageView) convertView.findViewById(R.id.itemSigninCalendar_flag_image);
			}

			private void initView(int position) {
				// The cell background follows the user's record at this index: '0' for unsigned
				// and '1' for signed. Only today's cell, at index days, writes the streak text
				// and, once signed, switches the sign-in button to its disabled look.
				MySignin ms = ms_list.get(position);
				day_text.setText(ms.getDay());
				boolean isSignIn = false;
				if(userSign != null){
					if(position < signStrSp.length){
						if(signStrSp[position].equals("0")){
							bg_relative.setBackgroundResource(R.drawable.bg_signin_calendar_not);
							// Before today's sign-in, the text offers the tier bonus if one
							// applies, otherwise the single-day points from the sign rules.
							if(position == days){
								if(deservedIntegral == null){
									continuous_text.setText("已连续签到"+continuous+"天 可获得"+sign.getSingleIntegral()+"积分");
								}else{
									continuous_text.setText("已连续签到"+continuous+"天 今天可额外获得"+deservedIntegral+"积分");
								}
							}
						}else if(signStrSp[position].equals("1")){
							bg_relative.setBackgroundResource(R.drawable.bg_signin_calendar_yet);
							isSignIn = true;
							// getOfIntegral is nonzero only right after a sign-in on this screen,
							// so a day signed earlier shows just the streak.
							if(position == days){
								if(getOfIntegral != 0){
									continuous_text.setText("已连续签到"+continuous+"天 获得"+getOfIntegral+"积分");
								}else{
									continuous_text.setText("已连续签到"+continuous+"天");
								}
								signIn_linear.setClickable(false);
								signIn_linear.setBackgroundResource(R.drawable.signin_already_btn);
								signIn_image.setImageResource(R.drawable.signin_already_icon);
							}
						}
					}else{
						// Without a record, or for cells past its end, each such cell writes the
						// same default offer text.
						continuous_text.setText("已连续签到"+continuous+"天 可获得"+sign.getSingleIntegral()+"积分");
					}
				}else{
					continuous_text.setText("已连续签到"+continuous+"天 可获得"+sign.getSingleIntegral()+"积分");
				}
				
				
				// Picks a label image by the day's flag. Flag "5" also replaces the background set
				// above, choosing the signed or unsigned variant by isSignIn.
				if(ms.getFlag() != null && !ms.getFlag().isEmpty()){
					switch (ms.getFlag()) {
					case "1":
						flag_image.setImageResource(R.drawable.signin_calendar_labelgroupgame);
						break;
					case "2":
						flag_image.setImageResource(R.drawable.signin_calendar_label81);
						break;
					case "3":
						flag_image.setImageResource(R.drawable.signin_calendar_label41);
						break;
					case "4":
						flag_image.setImageResource(R.drawable.signin_calendar_labelsemifinals);
						break;
					case "5":
						flag_image.setImageResource(R.drawable.signin_calendar_labelfinals);
						if(isSignIn){
							bg_relative.setBackgroundResource(R.drawable.bg_signin_calendar_labelfinals_yet);
						}else{
							bg_relative.setBackgroundResource(R.drawable.bg_signin_calendar_labelfinals_not);
						}
						break;
					}
					flag_image.setVisibility(View.VISIBLE);
				}else{
					flag_image.setVisibility(View.GONE);
				}
				// The month label appears on the first cell and wherever the month differs from
				// lastMonth, the month of the cell bound just before, so labels rely on cells
				// being bound in position order. A leading zero is dropped, e.g. "06" shows as 6月.
				if(position  ==  0){
					lastMonth = ms.getMonth();
					month_text.setVisibility(View.VISIBLE);
					if(lastMonth.charAt(0) == '0'){
						month_text.setText(lastMonth.substring(1)+"月");
					}else{
						month_text.setText(lastMonth+"月");
					}
				}else if(ms.getMonth().equals(lastMonth)){
					month_text.setVisibility(View.GONE);
				}else{
					lastMonth = ms.getMonth();
					month_text.setVisibility(View.VISIBLE);
					if(lastMonth.charAt(0) == '0'){
						month_text.setText(lastMonth.substring(1)+"月");
					}else{
						month_text.setText(lastMonth+"月");
					}
				}
			}
		}
	}
	/**
	 * Binds the current day's matches from matchArray. It is only created after a successful match
	 * reply, so matchArray is set whenever it is attached.
	 */
	private class MatchAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return matchArray.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(SignInActivity.this).inflate(R.layout.item_signin_match, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.initView(position);
			return convertView;
		}
		private class ViewHolder{
			
			private TextView startTime_tv;
			private ImageView homeTeamLogo_iv;
			private ImageView guestTeam_iv;
			private TextView homeTeamName_tv;
			private TextView guestTeamName_tv;
			private TextView leagueName_tv;
			
			public ViewHolder(View convertView) {
				startTime_tv = (TextView) convertView.findViewById(R.id.itemSignInMatch_startTime_tv);
				homeTeamLogo_iv = (ImageView) convertView.findViewById(R.id.itemSignInMatch_homeTeamLogo_iv);
				guestTeam_iv = (ImageView) convertView.findViewById(R.id.itemSignInMatch_guestTeam_iv);
				homeTeamName_tv = (TextView) convertView.findViewById(R.id.itemSignInMatch_homeTeamName_tv);
				guestTeamName_tv = (TextView) convertView.findViewById(R.id.itemSignInMatch_guestTeamName_tv);
				leagueName_tv = (TextView) convertView.findViewById(R.id.itemSignInMatch_leagueName_tv);
			}

			private void initView(int position) {
				TEasyMatch tem = matchArray.get(position);
				
				// Both team logos are loaded into their image views through DownloadPicUtils, and
				// the start time is formatted from the match date.
				DownloadPicUtils.getTeamLogo(tem.getLogoAddress(), homeTeamLogo_iv);
				DownloadPicUtils.getTeamLogo(tem.getToLogoAddress(), guestTeam_iv);
				startTime_tv.setText("北京时间" + DateFormatUtils.formatTime(tem.getMatchDate())+"开始");
				homeTeamName_tv.setText(tem.getTeamName());
				guestTeamName_tv.setText(tem.getToTeamName());
				
				// The round number is appended to the league name unless the league name is 欧洲杯 or
				// no round is given.
				if(tem.getLeagueName().equals("欧洲杯")){
					leagueName_tv.setText(tem.getLeagueName());
				}else if(tem.getRounds() != null && !tem.getRounds().isEmpty()){
					leagueName_tv.setText(tem.getLeagueName()+"第"+tem.getRounds()+"轮");
				}else{
					leagueName_tv.setText(tem.getLeagueName());
				}
			}
		}
	}
	/**
	 * Handles a server reply by the code given to getData. RETURN_CODE "0001" is the success case
	 * in each branch.
	 */
	@Override
	protected void updateUI(int method, String message) {
		super.updateUI(method, message);
		
		switch (method) {
		case 1:
			//用户签到
			ReturnData rd = JSON.parseObject(message, ReturnData.class);
			switch (rd.getRETURN_CODE()) {
			case "0001":
				// On success, the granted points are added to the logged-in user's total. Each
				// returned card goes to the card dialog as extras card0, card1 and so on.
				JSONObject jo = JSON.parseObject(rd.getDATA());
				//获得的积分
				getOfIntegral = Integer.parseInt(jo.getString("integral"));
				int integral = WelcomeActivity.USER.getIntegral() + getOfIntegral;
				WelcomeActivity.USER.setIntegral(integral);
				List<TUserCard> card = JSON.parseArray(jo.getString("card"), TUserCard.class);
				if(card == null || card.size() == 0){
					System.out.println("签到:card-null");
				}else{
					Intent intent = new Intent(this, DialogLuckDrawCardActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					for(int i=0;i<card.size();i++){
						intent.putExtra("card"+i, card.get(i));
					}
					startActivity(intent);
				}
				
				// Marks today, at index d from the activity start, as signed in the local record
				// so the calendar updates without a reload. Example with no record and d = 2: the
				// string becomes 0|0|1|. The trailing '|' leaves no empty entry after split, so
				// the array holds d + 1 items.
				int d = Days.daysBetween(new DateTime(DateFormatUtils.getFormatDate(find.getStartDate())), 
						new DateTime(DateFormatUtils.getFormatDate(new java.util.Date(nowTime)))).getDays();
				StringBuilder sb = new StringBuilder();
				if(userSign == null){
					userSign = new TUserSign();
					for(int i=0;i<=d;i++){
						if(i != d){
							sb.append("0|");
						}else{
							sb.append("1|");
						}
					}
					signStrSp = sb.toString().split("\\|");
				}else{
					// Today is marked signed in the stored list; a list short of today's index
					// first grows by a "0" for each missing day.
					if(signStrSp.length > d){
						signStrSp[d] = "1";
						for(int i=0;i<signStrSp.length;i++){
							sb.append(signStrSp[i]+"|");
						}
					}else{
						for(int i=0;i<=d;i++){
							sb.append(i < signStrSp.length ? signStrSp[i] : (i == d ? "1" : "0")).append("|");
						}
						signStrSp = sb.toString().split("\\|");
					}
				}
				// The streak grows by one for today. notifyDataSetChanged rebinds the cells, so
				// today's cell shows the signed state and the points text.
				continuous ++;
				calendarAdapter.notifyDataSetChanged();
				signIn_linear.setBackgroundResource(R.drawable.signin_already_btn);
				signIn_image.setImageResource(R.drawable.signin_already_icon);
				mToast = ToastUtils.show(mToast, "签到成功", this);
				userSign.setSign(sb.toString());
				break;
			// Each refusal makes the button clickable again, since onClick disabled it before the
			// request.
			case "0022":
				signIn_linear.setClickable(true);
				//活动未开始
				mToast = ToastUtils.show(mToast, "活动未开始", this);
				break;
			case "0023":
				signIn_linear.setClickable(true);
				//活动已结束
				mToast = ToastUtils.show(mToast, "活动已结束", this);
				break;
			case "0028":
				signIn_linear.setClickable(true);
				//今天已签到
				mToast = ToastUtils.show(mToast, "今天已签到", this);
				break;

			default:
				signIn_linear.setClickable(true);
				mToast = ToastUtils.show(mToast, "签到失败", this);
				System.out.println("RETURN_CODE():"+rd.getRETURN_CODE());
				break;
			}
			break;
		case 2:
			ReturnData rd1 = JSON.parseObject(message, ReturnData.class);
			switch (rd1.getRETURN_CODE()) {
			case "0001":
				// The first successful list creates and attaches the adapter. Later ones only
				// notify it, because the adapter reads the matchArray field directly.
				matchArray = JSON.parseArray(rd1.getDATA(), TEasyMatch.class);
				if(matchAdapter == null){
					matchAdapter = new MatchAdapter();
					match_nsList.setAdapter(matchAdapter);
				}else{
					matchAdapter.notifyDataSetChanged();
				}
				if(matchArray.size() == 0){
					mToast = ToastUtils.show(mToast, "当天无赛程", this);
				}
				break;

			// On failure an attached list is emptied, so the previous day's matches are not left
			// under the new date.
			default:
				if(matchAdapter != null){
					matchArray.clear();
					matchAdapter.notifyDataSetChanged();
				}
				mToast = ToastUtils.show(mToast, "获取赛程失败,请重试", this);
				System.out.println("RETURN_CODE():"+rd1.getRETURN_CODE());
				break;
			}
			break;
		case 3:
			// Codes 3 and 4 are the two requests behind the circle button. Each reply adds one to
			// jumpState, and only the reply that brings it to 2 decides whether to open the circle
			// or report failure.
			ReturnData rd2 = JSON.parseObject(message, ReturnData.class);
			jumpState ++;
			switch (rd2.getRETURN_CODE()) {
			case "0001":
				postBar = JSON.parseObject(rd2.getDATA(),TPostBar.class);
				if(jumpState == 2){
					handler.sendEmptyMessage(2);
				}
				break;

			// A failed circle info request ends the jump only when it arrives second. When it
			// arrives first, the follow-check reply later finds postBar still null and reports the
			// failure itself.
			default:
				if(jumpState == 2){
					dialog.dismiss();
					mToast = ToastUtils.show(mToast, "获取相关话题失败", this);
					jumpState = 0;
				}
				System.out.println("RETURN_CODE():"+rd2.getRETURN_CODE());
				break;
			}
			break;
		case 4:
			rd = JSON.parseObject(message, ReturnData.class);
			jumpState ++;
			// A "0011" reply sets attention to yes; "0001" and every other code set it to no.
			switch (rd.getRETURN_CODE()) {
			case "0001":
				attention = "no";
				if(jumpState == 2){
					if(postBar == null){
						jumpState = 0;
						dialog.dismiss();
						mToast = ToastUtils.show(mToast, "获取相关话题失败", this);
					}else{
						handler.sendEmptyMessage(2);
					}
				}
				break;

			case "0011":
				attention = "yes";
				if(jumpState == 2){
					if(postBar == null){
						jumpState = 0;
						dialog.dismiss();
						mToast = ToastUtils.show(mToast, "获取相关话题失败", this);
					}else{
						handler.sendEmptyMessage(2);
					}
				}
				break;
			default:
				attention = "no";
				if(jumpState == 2){
					if(postBar == null){
						jumpState = 0;
						dialog.dismiss();
						mToast = ToastUtils.show(mToast, "获取相关话题失败", this);
					}else{
						handler.sendEmptyMessage(2);
					}
				}
				break;
			}
			break;
		}
	}
	/**
	 * Mirrors updateUI for requests that came back without data. Sign-in re-enables the button, a
	 * match failure clears the list, and the circle requests still count toward jumpState so the
	 * pair can finish.
	 */
	@Override
	protected void updateUINoData(int method) {
		super.updateUINoData(method);
		switch (method) {
		case 1:
			signIn_linear.setClickable(true);
			mToast = ToastUtils.show(mToast, "签到失败", this);
			break;
		case 2:
			if(matchAdapter != null){
				matchArray.clear();
				matchAdapter.notifyDataSetChanged();
			}
			mToast = ToastUtils.show(mToast, "获取赛程失败", this);
			break;
		case 3:
			jumpState ++;
			if(jumpState == 2){
				dialog.dismiss();
				mToast = ToastUtils.show(mToast, "获取相关话题失败", this);
				jumpState = 0;
			}
			break;

		case 4:
			jumpState ++;
			attention = "no";
			if(jumpState == 2){
				if(postBar == null){
					dialog.dismiss();
					mToast = ToastUtils.show(mToast, "获取相关话题失败", this);
					jumpState = 0;
				}else{
					handler.sendEmptyMessage(2);
				}
			}
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The button stays unclickable until a reply or an out-of-window check re-enables it. The
		// current time is fetched from the network on a worker thread, and message 1 then
		// continues on the main thread.
		case R.id.signIn_signIn_linear:
			if(WelcomeActivity.USER == null){
				mToast = ToastUtils.show(mToast, "您还没有登录,请返回登录", this);
			}else{
				//用户签到
				signIn_linear.setClickable(false);
				new Thread(){
					@Override
					public void run() {
						nowTime = DateFormatUtils.getNetworkTime();
						handler.sendEmptyMessage(1);
					}
				}.start();
			}
			break;

			//跳转相关话题
		case R.id.signIn_circle_btn:	
			//加载框
			dialog = new LoadingDialog(this);
			//判断是否登录了
			if(WelcomeActivity.USER == null){
				attention = "no";
				jumpState ++;
			}else{
				//判断是否已关注圈子
				if(joinMap == null){
					joinMap = new HashMap<String, String>();
					joinMap.put("POSTBARID", sign.getPostBarId());
					joinMap.put("USERID", WelcomeActivity.USER.getUserId());
				}
				getData(SignInActivity.this, ApiUrl.getUrl("postBar_checkUserPostBar"), joinMap, 4, false);
			}
			//获取圈子信息
			if(postBar == null){
				if(circleMap == null){
					circleMap= new HashMap<String, String>();
					circleMap.put("POSTBARID", sign.getPostBarId());
				}
				getData(SignInActivity.this, ApiUrl.getUrl("postBar_getTPostBar"), circleMap, 3, false);
			}else{
				jumpState ++;
				if(jumpState == 2){
					handler.sendEmptyMessage(2);
				}
			}
			break;
		}
	}
	/**
	 * Back finishes the screen. When points were gained here, result code 1 carries the updated
	 * userSign to the caller. Other keys do nothing here, and false is returned in every case.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(getOfIntegral != 0){
				Intent intent = new Intent(this,LuckyDrawActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("userSign", userSign);
				SignInActivity.this.setResult(1, intent);
			}
			finish();
		}
		return false;
	}
	/**
	 * Reports this screen to Umeng analytics as the page 签到 while it is visible; onPause ends the
	 * page.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("签到");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("签到");
		MobclickAgent.onPause(this);
	}
}
