/*
 * Shows the football matches for one day and lets the user change that day with the previous and
 * next buttons, horizontal swipes, or a calendar popup. The day is held in date as "yyyy-MM-dd".
 * Every change writes date, shows it in date_text and calls GetMatchsByDate, which sends it as
 * request number 1; updateUI and updateUINoData handle the replies for that number. A successful
 * reply replaces match_list, and the inner adapter draws its rows from it. A failed reply clears
 * the rows and sets refresh so that a tap on the failure panel retries. The touch coordinates are
 * shared between the swipe listener and the row click listener so that a swipe is not taken as a
 * tap.
 */
package com.app.skzq.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.activity.MainMatchActivity;
import com.app.skzq.activity.MatchDetailActivity;
import com.app.skzq.activity.WelcomeActivity;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TEasyMatch;
import com.app.skzq.common.CommonFragment;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.DateFormatUtils;
import com.app.skzq.util.DownloadPicUtils;
import com.app.skzq.view.KCalendar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;

/**
 * @Description:赛程页面
 */
public class MatchScheduleFragment extends CommonFragment implements OnClickListener
{
	private RelativeLayout calendar_relative;
	private SportsEventAdapter matchAdapter;
	/**
	 * Panel shown both for an empty day and for a failed load; only its text and the refresh flag
	 * tell the two apart.
	 */
	private LinearLayout loadFail_linear;
	private ListView listView;
	private TextView loadFail_text;
	/**
	 * One map reused for every request; GetMatchsByDate overwrites its MATCHDATE entry each time.
	 */
	private HashMap<String, String> getMatchsParams;
	LinearLayout bg_linear;
	
	/** 比赛列表 */
	List<TEasyMatch> match_list;
	
	/** 日期 */
	String date;
	
	TextView date_text;
	/**
	 * Touch coordinates written by mTouchListener and read by the row click listener; xUp only
	 * changes when an ACTION_UP passes the swipe conditions.
	 */
	float xDown = 0;
	float xUp = 0;
	float yDown = 0;
	
	/** 刷新页面 */
	private boolean refresh = false;
	/**
	 * While this drawer's menu is visible, swipes do not change the day.
	 */
	MenuDrawer menu;
	/**
	 * Keeps the drawer handed in; with the no-argument constructor it stays null until
	 * onCreateView looks it up.
	 */
	public MatchScheduleFragment( MenuDrawer menu) 
	{
		this.menu = menu;
	};
	/** The system rebuilds a restored fragment with this one; onCreateView then finds the drawer. */
	public MatchScheduleFragment() 
	{
	};
	/**
	 * Registered with the activity in onCreateView, so it receives that activity's touch events
	 * rather than the list's own.
	 */
	private MainMatchActivity.TouchListener mTouchListener = new MainMatchActivity.TouchListener()
	{
		@Override
		public void onTouchEvent(MotionEvent event)
		{
			// The start point is recorded on every press, wherever it lands.
			if (event.getAction() == MotionEvent.ACTION_DOWN) 
			{
				xDown = event.getX();
				yDown = event.getY();
			}
			// A swipe counts only when the drawer menu is closed, MainMatchActivity.gestures is
			// on, and the press started more than 300 pixels from the top and more than 200 from
			// the bottom of the screen, so touches near those edges are ignored.
			if (event.getAction() == MotionEvent.ACTION_UP && menu.isMenuVisible() == false && MainMatchActivity.gestures && yDown > 300 && yDown < WelcomeActivity.screenHeight - 200) {
				xUp = event.getX();
				// Needs more than 180 pixels of travel: with xDown 500 and xUp 250 the leftward
				// swipe of 250 moves to the next day, a rightward swipe of the same size moves to
				// the previous day, and a travel of 180 or less changes nothing.
				if (xDown > xUp && xDown- xUp > 180) {
					date = DateFormatUtils.getDayAfter(date);
					date_text.setText(date);
					GetMatchsByDate();
				} else if (xUp > xDown && xUp - xDown > 180) {
					date = DateFormatUtils.getDayBefore(date);
					date_text.setText(date);
					GetMatchsByDate();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		((MainMatchActivity)getActivity()).registerMyTouchListener(mTouchListener);
		// A fragment built by the no-argument constructor has no drawer yet, so it is found by id
		// in the activity layout.
		if (menu == null)
			menu = (MenuDrawer) getActivity().findViewById(R.id.md__drawer);
		return inflater.inflate(R.layout.fragment_match_schedule, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first because it sets date, and the map must exist before
		// GetMatchsByDate puts into it.
		initView();
		getMatchsParams = new HashMap<String, String>();
		GetMatchsByDate();
	}

	@SuppressLint("SimpleDateFormat") 
	private void initView() {
		bg_linear = (LinearLayout) getActivity().findViewById(R.id.fragmentSportsEventMatchSchedule_bg_linear);
		
		listView = (ListView) getActivity().findViewById(R.id.matchSchedule_listView);
		
		calendar_relative = (RelativeLayout) getActivity().findViewById(R.id.matchSchedule_calendar_relative);
		date_text = (TextView) getActivity().findViewById(R.id.matchSchedule_date_text);
		
		loadFail_linear = (LinearLayout) getActivity().findViewById(R.id.matchSchedule_loadFail_linear);
		loadFail_text = (TextView) getActivity().findViewById(R.id.matchSchedule_loadFail_text);

		getActivity().findViewById(R.id.matchSchedule_dayBefore_relative).setOnClickListener(this);
		getActivity().findViewById(R.id.matchSchedule_dayAfter_relative).setOnClickListener(this);
		calendar_relative.setOnClickListener(this);
		loadFail_linear.setOnClickListener(this);

		// The first day shown is today in the device's default time zone; the substring parsing in
		// ShowPopup and onClick relies on this dash-separated pattern.
		date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		date_text.setText(date);
		
		listView.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// A row opens its details only when the last recorded horizontal travel was under
				// 180 pixels, the same threshold the swipe uses, so the release at the end of a
				// swipe does not also open a match.
				if (Math.abs(xDown - xUp) < 180) 
				{
					Intent intent = new Intent(getActivity(), MatchDetailActivity.class);
					// Indexes match_list directly because the adapter's getItem returns null;
					// putExtra accepts the match only as a Serializable or Parcelable value.
					intent.putExtra("match", match_list.get(position));
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}
			}
		});
		
	}

	@Override
	protected void updateUI(int urlNum, String result)
	{
		super.updateUI(urlNum, result);
		
		// The reply is an envelope whose return code decides the branch and whose DATA field holds
		// the match array as JSON text.
		ReturnData returnData = JSON.parseObject(result, ReturnData.class);
		switch (urlNum)
		{
		case 1:
		{
			switch (returnData.getRETURN_CODE())
			{
			// "0001" is the only code treated as success; any other code falls through to the
			// failure handling below.
			case "0001":
				match_list = JSON.parseArray(returnData.getDATA(), TEasyMatch.class);
				// An empty day shows the no-matches text while refresh stays false, so tapping the
				// panel does not reload.
				if (match_list.size() == 0)
				{
					loadFail_text.setText("当天没有比赛");
					loadFail_linear.setVisibility(View.VISIBLE);
				} 
				else
				{
					loadFail_linear.setVisibility(View.GONE);
				}
				// The adapter is created once, on the first success. Later successes only notify
				// it, which is enough because the adapter reads the match_list field anew on each
				// call and so sees the list that has just replaced the old one.
				if (matchAdapter == null)
				{
					matchAdapter = new SportsEventAdapter();
					listView.setAdapter(matchAdapter);
				}
				else
				{
					matchAdapter.notifyDataSetChanged();
				}
				refresh = false;
				// Returning here skips the failure handling that follows the inner switch.
				return;
			default:
				break;
			}
			// Clearing the old rows keeps the failure panel from sitting over the previous day's
			// matches; both guards are needed because no list or adapter exists before the first
			// success.
			if (matchAdapter != null&& match_list != null) 
			{
				match_list.clear();
				matchAdapter.notifyDataSetChanged();
			}
			loadFail_text.setText("加载失败,点击重试");
			loadFail_linear.setVisibility(View.VISIBLE);
			// Arms the retry that onClick performs when the panel is tapped.
			refresh = true;
			System.out.println("RETURN_CODE():" + returnData.getRETURN_CODE());
			break;
		}
		default:
			break;
		}
	}
	@Override
	protected void updateUINoData(int urlNum)
	{
		// Handles a request that produced no result the same way as a failed return code.
		super.updateUINoData(urlNum);
		switch (urlNum)
		{
		case 1:
			if (matchAdapter != null && match_list != null) 
			{
				match_list.clear();
				matchAdapter.notifyDataSetChanged();
			}
			loadFail_text.setText("加载失败,点击重试");
			loadFail_linear.setVisibility(View.VISIBLE);
			refresh = true;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the current date under MATCHDATE; the 1 passed here is the request number that
	 * updateUI and updateUINoData switch on.
	 */
	final void GetMatchsByDate()
	{
		getMatchsParams.put("MATCHDATE", date);
		getData(getActivity(), ApiUrl.getUrl("match_getMatchsByDate"), getMatchsParams, 1, true);
	}
	
	
	/**
	 * Created on the first calendar tap and reused afterwards; popup_date_text and kCalendar live
	 * inside its view and are set only by ShowPopup.
	 */
	PopupWindow popupWindow;
	TextView popup_date_text;
	KCalendar kCalendar;
	/** Creates and shows the calendar popup window. */
	@SuppressLint({"InlinedApi", "InflateParams"}) private void ShowPopup(View parent) 
	{
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//pop赛事日历界面
		View popupView = layoutInflater.inflate(R.layout.match_schedule_calendar, null);
		// Full width and as tall as its content, dropped below the calendar button.
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		//点击空白处时，pop横线自动退出
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);
		// Restores the white page background that onClick greyed out before showing the popup.
		popupWindow.setOnDismissListener(new OnDismissListener() 
		{
			@Override
			public void onDismiss() 
			{
				bg_linear.setBackgroundColor(getResources().getColor(R.color.white));
			}
		});
		
		ImageView lastMonthImage = (ImageView) popupView.findViewById(R.id.matchscheduleCalendarPopupwindow_lastMonth_image);
		ImageView nextMonthImage = (ImageView) popupView.findViewById(R.id.matchscheduleCalendarPopupwindow_nextMonth_image);
		popup_date_text = (TextView) popupView.findViewById(R.id.matchscheduleCalendarPopupwindow_date_text);
		kCalendar = (KCalendar) popupView.findViewById(R.id.matchscheduleCalendarPopupwindow_KCalendar);
		
		// Year and month come from the text of date: the year is everything before the first dash,
		// and the month is the text between the first and last dash, so "03" parses to 3.
		int calendar_year = Integer.parseInt(date.substring(0, date.indexOf("-")));
		int calendar_month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
		popup_date_text.setText(calendar_year + "/" + calendar_month);
		kCalendar.showCalendar(calendar_year, calendar_month);
		kCalendar.setCalendarDayBgColor(date, R.drawable.formation_home_number);
		kCalendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() 
		{
			@Override
			public void onCalendarClick(int month, int day, String week) 
			{
				// The week argument carries the clicked day's full "yyyy-MM-dd" text; its month is
				// compared with the month on display.
				int clickedMonth = Integer.parseInt(week.substring(week.indexOf("-")+1, week.lastIndexOf("-")));
				// A day from the previous month shown in the grid gives a difference of 1, or -11
				// across a year boundary (display 1, clicked 12). It only turns the calendar back
				// and highlights that day, without loading anything.
				if (kCalendar.getCalendarMonth() - clickedMonth == 1 || kCalendar.getCalendarMonth() - clickedMonth ==-11) //点击的是上个月的日期，日历切换到上个月
				{
					kCalendar.lastMonth();
					kCalendar.removeAllBgColor();
					kCalendar.setCalendarDayBgColor(week, R.drawable.formation_home_number);
				}
				else if (clickedMonth - kCalendar.getCalendarMonth() == 1 || clickedMonth - kCalendar.getCalendarMonth() ==-11) 
				{
					kCalendar.nextMonth();
					kCalendar.removeAllBgColor();
					kCalendar.setCalendarDayBgColor(week, R.drawable.formation_home_number);
				}
				else
				{
					kCalendar.removeAllBgColor();
					kCalendar.setCalendarDayBgColor(week, R.drawable.formation_home_number);
					date = week;
					popupWindow.dismiss();
					date_text.setText(date);
					GetMatchsByDate();
				}
			}
		});
			
		kCalendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener()
		{
					@Override
					public void onCalendarDateChanged(int year, int month) 
					{
						// Keeps the header in step whenever the displayed month changes, whether
						// through the arrows or through a click in the grid.
						popup_date_text.setText(year + "/" + month);
					}
		});

		lastMonthImage.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				kCalendar.lastMonth();
			}
		});

		nextMonthImage.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				kCalendar.nextMonth();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.matchSchedule_calendar_relative:
			// Greys the page while the popup is open; its dismiss listener turns it white again.
			bg_linear.setBackgroundColor(getResources().getColor(R.color.main_background_grey));
			if (popupWindow == null) 
			{
				ShowPopup(calendar_relative);
			}
			else
			{
				// When the popup is reused, the calendar is moved to the current date first,
				// because the buttons or swipes may have changed that date since it was last
				// shown.
				int calendar_year = Integer.parseInt(date.substring(0,date.indexOf("-")));
				int calendar_month = Integer.parseInt(date.substring(date.indexOf("-")+1, date.lastIndexOf("-")));
				popup_date_text.setText(calendar_year + "/" + calendar_month);
				kCalendar.showCalendar(calendar_year, calendar_month);
				kCalendar.removeAllBgColor();
				kCalendar.setCalendarDayBgColor(date, R.drawable.formation_home_number);
				popupWindow.showAsDropDown(calendar_relative);
			}
			break;
			
		case R.id.matchSchedule_dayBefore_relative:
			date = DateFormatUtils.getDayBefore(date);
			date_text.setText(date);
			GetMatchsByDate();
			break;

		case R.id.matchSchedule_dayAfter_relative:
			date = DateFormatUtils.getDayAfter(date);
			date_text.setText(date);
			GetMatchsByDate();
			break;
			
		// Tapping the panel reloads only after a failure; the empty-day panel leaves refresh
		// false.
		case R.id.matchSchedule_loadFail_linear:
			if (refresh) 
			{
				GetMatchsByDate();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the fragment's match_list field on every call, so it must only be attached once that
	 * list is set, as updateUI does.
	 */
	private class SportsEventAdapter extends BaseAdapter 
	{
		@Override
		public int getCount() 
		{
			return match_list.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TEasyMatch match = match_list.get(position);
			ViewHolder vh;
			// Rows are recycled: a new row is inflated only when none is offered, and its
			// ViewHolder is stored as the tag for later reuse.
			if (convertView == null) 
			{
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_match_schedule, null);
				vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			} 
			else 
			{
				vh = (ViewHolder) convertView.getTag();
			}
			vh.initView(match);
			return convertView;
		}

		private class ViewHolder 
		{
			/** 比赛状态 */
			private TextView state_text;
			/** 比赛轮次 */
			private TextView round_text;

			/** 主队队标 */
			private ImageView teamLogoLift_image;
			/** 主队名称 */
			private TextView teamNameLift_text;
			/** 客队队标 */
			private ImageView teamLogoRight_image;
			/** 客队名称 */
			private TextView teamNameRight_text;
			
			public ViewHolder(View contentView) 
			{
				state_text = (TextView) contentView.findViewById(R.id.itemSportseventSchedule_state_text);
				round_text = (TextView) contentView.findViewById(R.id.itemSportseventSchedule_round_text);
				teamNameLift_text = (TextView) contentView.findViewById(R.id.itemSportseventSchedule_teamNameLift_text);
				teamNameRight_text = (TextView) contentView.findViewById(R.id.itemSportseventSchedule_teamNameRight_text);
				teamLogoLift_image = (ImageView) contentView.findViewById(R.id.itemSportseventSchedule_teamLogoLift_image);
				teamLogoRight_image = (ImageView) contentView.findViewById(R.id.itemSportseventSchedule_teamLogoRight_image);
			}

			@SuppressLint("DefaultLocale") @SuppressWarnings({ "deprecation" })
			private void initView(TEasyMatch match)
			{
				String logoLift = match.getLogoAddress();
				String logoRight = match.getToLogoAddress();
				// A match without a logo or a team name clears it, so a recycled row does not keep
				// the previous match's.
				if (logoLift != null && logoLift.length() != 0) 
				{
					DownloadPicUtils.getTeamLogo(logoLift, teamLogoLift_image);
				}
				else
				{
					ImageLoader.getInstance().displayImage(null, teamLogoLift_image);
				}
				if (logoRight != null && logoRight.length() != 0) 
				{
					DownloadPicUtils.getTeamLogo(logoRight, teamLogoRight_image);
				}
				else
				{
					ImageLoader.getInstance().displayImage(null, teamLogoRight_image);
				}
				// State 1 shows a live label, state 2 shows the score, and any other value is
				// treated as not started and shows the start time.
				int state = match.getState();
				switch (state)
				{
				case 1://进行中
					state_text.setTextColor(getResources().getColor(R.color.main_color));
					state_text.setTextSize(16);
					state_text.setText("直播中");
					break;
				case 2://已结束
					state_text.setTextColor(getResources().getColor(R.color.text_dark_grey));
					state_text.setTextSize(20);
					// A missing score leaves its side blank; a score of 2 with no away score shows
					// "2 - ".
					String scoreLift = "";
					if (match.getScore() != null)
					{
						scoreLift = String.valueOf(match.getScore());
					}
					String scoreRight = "";
					if (match.getToScore() != null)
					{
						scoreRight = String.valueOf(match.getToScore());
					}
					state_text.setText(scoreLift + " - " + scoreRight);
					break;
				default://未开始
					String time = DateFormatUtils.formatTime(match.getMatchDate());
					state_text.setTextColor(getResources().getColor(R.color.text_dark_grey));
					state_text.setTextSize(16);
					state_text.setText(time + " 开始");
					break;
				}
			
				String league = match.getLeagueName();
				String round = match.getRounds();
				StringBuilder roundstr = new StringBuilder();
				int hlDatasLeagueType = 0;// 联赛类型（0表示没有联赛名，1表示普通赛事，2表示杯赛）
				if (league != null && !league.isEmpty())
				{
					roundstr.append(league);
					// These four cup competitions show the league name alone, without the round.
					if(league.equals("亚冠")||league.equals("欧冠")||league.equals("欧联杯")||league.equals("欧洲杯"))
					{
						hlDatasLeagueType = 2;
					}
					else
					{
						hlDatasLeagueType = 1;
					}
				}
				// With no league name a generic league label is shown in its place.
				if (hlDatasLeagueType == 0)
				{
					round_text.setText("联赛");
				}
				else
				{
					// For an ordinary league the round number is appended right after the name, so
					// a round of "5" adds "第 5 轮".
					if (hlDatasLeagueType == 1 && round != null && !round.isEmpty())
					{
						roundstr.append("第 "+ round + " 轮");
					}
					round_text.setText(roundstr.toString());
				}
				
				String teamLift = match.getTeamName();
				String teamRight = match.getToTeamName();
				if (teamLift != null && teamLift.length() != 0) 
				{
					teamNameLift_text.setText(teamLift);
				}
				else
				{
					teamNameLift_text.setText("");
				}
				if (teamRight != null && teamRight.length() != 0) 
				{
					teamNameRight_text.setText(teamRight);
				}
				else
				{
					teamNameRight_text.setText("");
				}
			}
		}
	}
	
	@Override  
    public void onResume() {  
        super.onResume();  
        // Page start and end are reported in pairs through onResume and onPause, under the same
        // page name.
        MobclickAgent.onPageStart("赛事-赛程"); 
    }  
  
    @Override  
    public void onPause() 
    {  
        super.onPause();  
        MobclickAgent.onPageEnd("赛事-赛程");
    }  

}
