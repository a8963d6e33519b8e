/*
 * Exercises the 赛事 tab's schedule, calendar and data pages, live match polling, the 发现 list and
 * the sign-in campaign, each against a new StubServer per test so that edits to its tables stay
 * within that test. Failures are produced by pointing the "skzq.api" property at OFFLINE and then
 * back at live before a retry. Most steps end in replied(), which idles the main looper and waits
 * until the latest dialog, taken as the request's loading dialog, has closed; started() waits for
 * the next started activity. The helpers schedule, found, lucky and signIn chain these steps to
 * reach a screen in a known state.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.bean.TEasyMatch;
import com.app.skzq.bean.TMatch;
import com.app.skzq.bean.TUserCard;
import com.app.skzq.bean.TUserSign;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import skzq.stub.StubServer;

/** 赛事 (schedule, calendar, data), a match's detail, 发现 and the sign-in campaign. */
@RunWith(RobolectricTestRunner.class)
public class MatchFoundJobsTest extends AppTest {
	/**
	 * Port 1 on the loopback address, where the app's requests fail.
	 */
	private static final String OFFLINE = "http://127.0.0.1:1/api/";
	/**
	 * Base URL of this test's server, restored after an OFFLINE phase.
	 */
	private String live;

	@Before
	public void reset() {
		// Replaces the class's server with a new one on a free port (0), so table edits from
		// another test never show; the property must follow because the port changes.
		server.stop();
		server = StubServer.start(0);
		live = "http://127.0.0.1:" + server.port() + "/api/";
		System.setProperty("skzq.api", live);
	}

	@Test
	public void scheduleShowsTodayMovesByDayAndOpensAMatch() {
		MainMatchActivity m = schedule(0);
		assertEquals(day(0), text(m, R.id.matchSchedule_date_text));
		List<String> today = rows(m);
		// Rows are state|round|home|away, as built by rows.
		assertEquals("直播中|中超第 11 轮|上海上港|广州恒大", today.get(0));
		// The second row's start time is matched by pattern, not by value.
		assertTrue(today.get(1), today.get(1).matches("\\d\\d:\\d\\d 开始\\|欧洲杯\\|西班牙\\|葡萄牙"));
		click(m, R.id.matchSchedule_dayBefore_relative);
		replied();
		assertEquals(day(-1), text(m, R.id.matchSchedule_date_text));
		assertEquals("[2 - 0|欧洲杯|法国|德国, 2 - 2|中超第 11 轮|北京国安|山东鲁能]", rows(m).toString());
		// Two taps forward from yesterday reach tomorrow, each followed by replied so the next tap
		// sees the loaded day.
		click(m, R.id.matchSchedule_dayAfter_relative);
		replied();
		click(m, R.id.matchSchedule_dayAfter_relative);
		replied();
		assertEquals(day(1), text(m, R.id.matchSchedule_date_text));
		assertTrue(rows(m).get(0).endsWith("开始|中超第 12 轮|广州恒大|山东鲁能"));
		// A row tap starts the detail with the row's TEasyMatch under "match".
		assertEquals("M5", ((TEasyMatch) pick(m, 0).getSerializableExtra("match")).getMatchId());

		// a row reused for a match whose away team has no name or logo shows neither
		server.find("teams", "teamId", "T8").fluentPut("teamName", "").put("imgAddress", "");
		click(m, R.id.matchSchedule_dayBefore_relative);
		replied();
		ListView l = m.findViewById(R.id.matchSchedule_listView);
		// Row 1 is drawn into row 0's view as convertView, so a name or logo left over from row 0
		// must be cleared; moving back to today puts the blanked team in row 1.
		View row = l.getAdapter().getView(1, l.getAdapter().getView(0, null, l), l);
		assertEquals("西班牙|", text(row, R.id.itemSportseventSchedule_teamNameLift_text) + "|" + text(row, R.id.itemSportseventSchedule_teamNameRight_text));
		assertNull(((ImageView) row.findViewById(R.id.itemSportseventSchedule_teamLogoRight_image)).getDrawable());
		click(m, R.id.matchSchedule_dayAfter_relative);
		Dialog first = ShadowDialog.getLatestDialog();
		click(m, R.id.matchSchedule_dayAfter_relative); // a second tap before the answer: each answer closes its own dialog
		waitFor(() -> !first.isShowing() && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aRecreatedScreenHoldsOneScheduleThatMovesByDayOnASwipe() {
		ActivityController<MainMatchActivity> c = Robolectric.buildActivity(MainMatchActivity.class).setup();
		replied();
		// Recreating runs the saved-state path; exactly one fragment afterwards shows no second
		// schedule was added.
		c.recreate();
		MainMatchActivity m = c.get();
		replied();
		assertEquals(1, m.getSupportFragmentManager().getFragments().size());
		WelcomeActivity.screenHeight = 1000;// as WelcomeActivity measures it: swipes count above its last 200 px
		long t = SystemClock.uptimeMillis();
		// A horizontal swipe from x 400 to x 100 at y 500, above 800 (1000 - 200), moves the
		// schedule one day forward.
		m.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 500, 0));
		m.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 500, 0));
		replied();
		assertEquals(day(1), text(m, R.id.matchSchedule_date_text));
	}

	@Test
	public void emptyDayCannotBeRetriedButAFailedDayCan() {
		// Three days ahead has no matches, so the panel shows the no-matches text with an empty
		// list.
		MainMatchActivity m = schedule(3);
		View panel = m.findViewById(R.id.matchSchedule_loadFail_linear);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("当天没有比赛", text(m, R.id.matchSchedule_loadFail_text));
		assertEquals(0, rows(m).size());
		Dialog last = ShadowDialog.getLatestDialog();
		// Tapping the empty-day panel starts no request, so no new dialog appears.
		panel.performClick();
		assertEquals(last, ShadowDialog.getLatestDialog());

		System.setProperty("skzq.api", OFFLINE);
		// Moves from day 3 to day 2 with requests failing, which shows the retry text.
		click(m, R.id.matchSchedule_dayBefore_relative);
		replied();
		assertEquals("加载失败,点击重试", text(m, R.id.matchSchedule_loadFail_text));
		assertEquals(View.VISIBLE, panel.getVisibility());
		System.setProperty("skzq.api", live);
		// The retry reloads the day that failed (day 2), not today.
		panel.performClick();
		replied();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(day(2), text(m, R.id.matchSchedule_date_text));
		assertTrue(rows(m).get(0).endsWith("|欧洲杯|法国|西班牙"));
	}

	@Test
	public void calendarFlipsMonthsAndPicksADay() {
		MainMatchActivity m = schedule(0);
		click(m, R.id.matchSchedule_calendar_relative);
		// The calendar opens as a PopupWindow, found through the application's shadow.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View v = p.getContentView(), k = v.findViewById(R.id.matchscheduleCalendarPopupwindow_KCalendar);
		TextView title = v.findViewById(R.id.matchscheduleCalendarPopupwindow_date_text);
		// next is the first day of the following month, whose cell the test taps by its ISO date
		// tag.
		LocalDate now = LocalDate.now(), next = now.plusMonths(1).withDayOfMonth(1);
		assertEquals(now.getYear() + "/" + now.getMonthValue(), title.getText().toString());
		// Tapping a day of the next month flips the title to that month and leaves the popup open.
		k.findViewWithTag(next.toString()).performClick();
		assertEquals(next.getYear() + "/" + next.getMonthValue(), title.getText().toString());
		assertTrue(p.isShowing());
		v.findViewById(R.id.matchscheduleCalendarPopupwindow_lastMonth_image).performClick();
		assertEquals(now.getYear() + "/" + now.getMonthValue(), title.getText().toString());
		// Picks yesterday, or tomorrow when today is the 1st, so the tapped day stays in the
		// current month: on the 1st of June it picks June 2.
		LocalDate day = now.getDayOfMonth() == 1 ? now.plusDays(1) : now.minusDays(1);
		k.findViewWithTag(day.toString()).performClick();
		assertFalse(p.isShowing());
		assertEquals(day.toString(), text(m, R.id.matchSchedule_date_text));
		replied();
		// Yesterday's first home team is 法国 and tomorrow's is 广州恒大, as in the schedule test.
		assertEquals(day.isBefore(now) ? "法国" : "广州恒大", rows(m).get(0).split("\\|")[2]);
		click(m, R.id.matchSchedule_calendar_relative);
		// The same popup is shown again on the next calendar tap.
		assertTrue(p.isShowing());
	}

	@Test
	public void dataTabShowsLeaguesOpensOneAndSwitchesBack() {
		MainMatchActivity m = schedule(0);
		// Goes offline before opening the data tab, so its first load fails and shows the panel.
		System.setProperty("skzq.api", OFFLINE);
		click(m, R.id.commomMenuHead_data_text);
		replied();
		// The data tab turns the static gestures flag off and makes its own header entry
		// unclickable.
		assertFalse(MainMatchActivity.gestures);
		assertFalse(m.findViewById(R.id.commomMenuHead_data_text).isClickable());
		assertEquals(View.GONE, m.findViewById(R.id.fragmentSportsEventMatchSchedule_bg_linear).getVisibility());
		View panel = m.findViewById(R.id.matchData_loadFail_linear);
		assertEquals(View.VISIBLE, panel.getVisibility());
		System.setProperty("skzq.api", live);
		panel.performClick();
		replied();
		assertEquals(View.GONE, panel.getVisibility());
		AdapterView<?> grid = m.findViewById(R.id.matchData_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("欧洲杯", text(grid.getAdapter().getView(1, null, grid), R.id.itemSportsMatchLeaguematch_name_text));
		tap(grid, 0);
		Intent i = started(m);
		assertEquals(MatchDataDetailActivity.class.getName(), i.getComponent().getClassName());
		// The league tap passes the league's id, name and logo as extras.
		assertEquals("L1|中超|league_csl.png", i.getStringExtra("leagueId") + "|" + i.getStringExtra("leagueName") + "|" + i.getStringExtra("imgaddress"));
		click(m, R.id.commomMenuHead_schedule_text);
		shadowOf(Looper.getMainLooper()).idle();
		// Switching back to the schedule turns gestures on again and hides the data page.
		assertTrue(MainMatchActivity.gestures);
		assertEquals(View.VISIBLE, m.findViewById(R.id.fragmentSportsEventMatchSchedule_bg_linear).getVisibility());
		assertEquals(View.GONE, ((View) panel.getParent()).getVisibility());
	}

	@Test
	public void finishedMatchShowsHeaderPagesAndHighlights() {
		// Two days back, row 0 is a finished match.
		MatchDetailActivity d = open(MatchDetailActivity.class, pick(schedule(-2), 0));
		assertEquals("中超第10轮|广州恒大|北京国安|2 - 1", text(d, R.id.matchDetail_league_text) + "|" + text(d, R.id.matchDetail_homeTeam_text)
				+ "|" + text(d, R.id.matchDetail_awayTeam_text) + "|" + text(d, R.id.matchDetail_score_text));
		waitFor(() -> "比赛集锦".equals(text(d, R.id.matchDetail_state_text)));
		// A finished match starts no polling timer.
		assertNull(d.timer);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(4, count(d.matchActionFragment.getView()));
		ListView home = d.formationFragment.getView().findViewById(R.id.matchDetailFormation_home_list);
		waitFor(() -> home.getAdapter() != null && home.getAdapter().getCount() == 11);
		ViewPager pager = d.findViewById(R.id.matchDetail_viewPager);
		click(d, R.id.matchDetail_data_text);
		shadowOf(Looper.getMainLooper()).idle();
		// The tabs map to pager pages: data is page 2 and formation page 1.
		assertEquals(2, pager.getCurrentItem());
		assertEquals(4, count(d.dataFragment.getView()));
		click(d, R.id.matchDetail_formation_text);
		assertEquals(1, pager.getCurrentItem());
		click(d, R.id.matchDetail_state_text);
		// For a finished match the state text opens the replay video.
		assertEquals("http://video.example/replay/M1.mp4", ((TMatch) started(d).getSerializableExtra("match")).getVideo());
		click(d, R.id.matchDetail_return_image);
		assertTrue(d.isFinishing());
	}

	@Test
	public void liveMatchIsPolledUntilItEnds() {
		MatchDetailActivity d = open(MatchDetailActivity.class, pick(schedule(0), 0));
		// A live match starts a timer that polls the match.
		assertNotNull(d.timer);
		waitFor(() -> "视频直播".equals(text(d, R.id.matchDetail_state_text)));
		assertEquals("1 - 1", text(d, R.id.matchDetail_score_text));
		JSONObject m4 = server.find("matches", "matchId", "M4");
		m4.put("score", 2);
		m4.getJSONArray("events").add(new JSONObject().fluentPut("minute", 70).fluentPut("text", "上海上港 进球"));
		d.GetMatchById(); // the timer's tick
		waitFor(() -> "2 - 1".equals(text(d, R.id.matchDetail_score_text)));
		// One event was added on the server, so after the tick the list shows it.
		assertEquals(3, count(d.matchActionFragment.getView()));
		click(d, R.id.matchDetail_state_text);
		assertEquals("http://video.example/live/M4.m3u8", ((TMatch) started(d).getSerializableExtra("match")).getLivingName());
		// Setting state 2 with a video makes the next poll end the match, switching the label to
		// highlights.
		m4.fluentPut("state", 2).put("video", "http://video.example/replay/M4.mp4");
		d.GetMatchById();
		waitFor(() -> "比赛集锦".equals(text(d, R.id.matchDetail_state_text)));
		// Once the match ends the timer is cancelled; Timer.schedule on a cancelled timer throws
		// IllegalStateException.
		assertThrows(IllegalStateException.class, () -> d.timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	@Test
	public void aSecondMatchStartsWithoutTheFirstOnesData() {
		MainMatchActivity m = schedule(-2);
		// Both intents are taken before any detail opens, so the second one holds M2's schedule
		// row.
		Intent first = pick(m, 0), second = pick(m, 1);
		MatchDetailActivity d = open(MatchDetailActivity.class, first);
		waitFor(() -> "比赛集锦".equals(text(d, R.id.matchDetail_state_text)));
		d.finish();
		// With M2 gone the second detail's request fails.
		server.table("matches").remove(server.find("matches", "matchId", "M2"));
		MatchDetailActivity d2 = open(MatchDetailActivity.class, second);
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> "出现问题,请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(loading.isShowing());
		click(d2, R.id.matchDetail_state_text);
		// The failed load leaves no match to play, so the state tap starts nothing and no data
		// from the first match carries over.
		assertNull(shadowOf(d2).getNextStartedActivity());
	}

	@Test
	public void foundListLoadsRetriesAndShowsAnEmptyList() {
		MainFoundActivity f = found();
		AdapterView<?> list = f.findViewById(R.id.mainFound_list);
		// The server's three finds become three rows.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("欧洲杯签到大抽奖", text(list.getAdapter().getView(1, null, list), R.id.iteMainFound_name_text));
		// Loading the list also sets the static mall pick, here F3.
		assertEquals("F3", MainFoundActivity.mall.getFindId());

		// The list is emptied and requests fail, so the first load shows the failure panel and the
		// retry gets an empty list.
		server.table("finds").clear();
		System.setProperty("skzq.api", OFFLINE);
		MainFoundActivity g = found();
		View panel = g.findViewById(R.id.mainFound_loadFailed_linear);
		assertEquals(View.VISIBLE, panel.getVisibility());
		System.setProperty("skzq.api", live);
		panel.performClick();
		replied();
		assertEquals("暂无活动", text(g, R.id.mainFound_loadFailed_text));
		// An empty list shows 暂无活动 and the panel can no longer be tapped to retry.
		assertFalse(panel.isClickable());
	}

	@Test
	public void foundTapsOpenEachTypeWithTheCampaignState() {
		// 86400000 ms is one day: F1 starts tomorrow and F2 ended yesterday.
		server.find("finds", "findId", "F1").put("startDate", System.currentTimeMillis() + 86400000L);
		server.find("finds", "findId", "F2").put("endDate", System.currentTimeMillis() - 86400000L);
		MainFoundActivity f = found();
		AdapterView<?> list = f.findViewById(R.id.mainFound_list);
		tap(list, 2);
		assertEquals(PrizeExchangeActivity.class.getName(), started(f).getComponent().getClassName());
		tap(list, 0);
		Intent guess = started(f);
		assertEquals(GuessDetailsActivity.class.getName(), guess.getComponent().getClassName());
		// A campaign not yet started is opened with activityState 0, and the loading dialog is
		// closed by then.
		assertEquals(0, guess.getIntExtra("activityState", -1));
		assertFalse(f.dialog.isShowing());
		tap(list, 1);
		Intent draw = started(f);
		assertEquals(LuckyDrawActivity.class.getName(), draw.getComponent().getClassName());
		// An ended campaign is opened with activityState 2, along with a positive nowTime.
		assertEquals(2, draw.getIntExtra("activityState", -1));
		assertTrue(draw.getLongExtra("nowTime", 0) > 0);

		WelcomeActivity.USER = user("U1");
		SignInActivity s = signIn(open(LuckyDrawActivity.class, draw));
		s.signIn_linear.performClick();
		// Signing in to the ended campaign is refused: the button stays clickable and U1's
		// integral stays at 120.
		waitFor(() -> "活动已结束,请期待我们下次活动".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(s.signIn_linear.isClickable());
		assertEquals(120, (int) WelcomeActivity.USER.getIntegral());
	}

	@Test
	public void signInShowsTheCampaignAndSignsOncePerDay() {
		LuckyDrawActivity l = lucky();
		l.findViewById(R.id.findWeb_signIn_btn).performClick();
		// Logged out, the sign-in button toasts and opens the login screen instead.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginRegisterActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
		WelcomeActivity.USER = user("U2");
		SignInActivity s = signIn(l);
		assertEquals("连续签到3天额外+5积分、7天+10积分", text(s, R.id.signIn_explain_tv));
		AdapterView<?> grid = s.findViewById(R.id.signIn_calendar_nsGrid);
		// The calendar has 14 cells, starting three days before today.
		assertEquals(14, grid.getAdapter().getCount());
		LocalDate start = LocalDate.now().minusDays(3);
		View c0 = grid.getAdapter().getView(0, null, grid);
		assertEquals(start.getMonthValue() + "月" + start.getDayOfMonth(), text(c0, R.id.itemSigninCalendar_month_text) + text(c0, R.id.itemSigninCalendar_day_text));
		assertEquals(R.drawable.bg_signin_calendar_not, bg(c0));
		assertEquals(R.drawable.bg_signin_calendar_yet, bg(grid.getAdapter().getView(1, null, grid)));
		assertEquals(View.VISIBLE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.itemSigninCalendar_flag_image).getVisibility());
		assertEquals(R.drawable.bg_signin_calendar_labelfinals_not, bg(grid.getAdapter().getView(13, null, grid)));
		ListView matches = s.findViewById(R.id.signIn_match_nsList);
		waitFor(() -> matches.getAdapter() != null);
		assertEquals("西班牙", text(matches.getAdapter().getView(0, null, matches), R.id.itemSignInMatch_homeTeamName_tv));
		// Tapping a day with no schedule toasts and still shows that date above the match list.
		tap(grid, 0);
		replied();
		assertEquals("当天无赛程", ShadowToast.getTextOfLatestToast());
		assertEquals(start.toString(), text(s, R.id.signIn_matchDate_tv));

		s.signIn_linear.performClick();
		waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		// Signing in raises U2's integral to 47, starts the card dialog and disables the sign-in
		// button.
		assertEquals(47, (int) WelcomeActivity.USER.getIntegral());
		Intent card = started(s);
		assertEquals(DialogLuckDrawCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("小组赛卡", ((TUserCard) card.getSerializableExtra("card0")).getName());
		assertFalse(s.signIn_linear.isClickable());

		click(s, R.id.commonTitle_back_iv);
		SignInActivity again = signIn(l);
		again.signIn_linear.performClick();
		// A second sign-in on the same day is refused and leaves the integral unchanged.
		waitFor(() -> "今天已签到".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(again.signIn_linear.isClickable());
		assertEquals(47, (int) WelcomeActivity.USER.getIntegral());
	}

	@Test
	public void signingInWithARecordShortOfTodayGrowsItToToday() {
		// A record of "0|1" covers only the first two calendar days.
		server.find("userSigns", "userId", "U2").put("sign", "0|1");
		WelcomeActivity.USER = user("U2");
		SignInActivity s = signIn(lucky());
		s.signIn_linear.performClick();
		waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		AdapterView<?> grid = s.findViewById(R.id.signIn_calendar_nsGrid);
		assertEquals(R.drawable.bg_signin_calendar_yet, bg(grid.getAdapter().getView(3, null, grid)));
		click(s, R.id.commonTitle_back_iv);
		// The record grows to today: days 0 to 3 give "0|1|0|1|", one flag per day each followed
		// by "|", with today's 1 in cell 3.
		assertEquals("0|1|0|1|", ((TUserSign) shadowOf(s).getResultIntent().getSerializableExtra("userSign")).getSign());
	}

	@Test
	public void relatedTopicOpensTheCircleAfterAFailedLookup() throws Exception {
		WelcomeActivity.USER = user("U1");
		SignInActivity s = signIn(lucky());
		// Delays the bar-membership reply, so the lookup below is answered first.
		answerLast("postBar/checkUserPostBar");
		JSONObject euro = server.find("bars", "postBarId", "PB_EURO");
		// Removing the bar makes the topic lookup fail, and its dialog must still close.
		server.table("bars").remove(euro);
		click(s, R.id.signIn_circle_btn);
		Dialog first = ShadowDialog.getLatestDialog();
		waitFor(() -> "获取相关话题失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(first.isShowing());

		server.table("bars").add(euro);
		click(s, R.id.signIn_circle_btn);
		Intent i = started(s);
		assertEquals(GroupListActivity.class.getName(), i.getComponent().getClassName());
		// With the bar back, the circle opens with the bar's extras.
		assertEquals("no|欧洲杯|bar_euro.png|0|2|PB_EURO", i.getStringExtra("attention") + "|" + i.getStringExtra("name") + "|"
				+ i.getStringExtra("logo") + "|" + i.getStringExtra("people") + "|" + i.getStringExtra("count") + "|" + i.getStringExtra("postbarid"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static MainMatchActivity schedule(int days) {
		MainMatchActivity m = open(MainMatchActivity.class, null);
		replied();
		// Steps by the sign of days, so a negative count goes back day by day and zero clicks
		// nothing.
		for (int i = 0; i != days; i += Integer.signum(days)) {
			click(m, days > 0 ? R.id.matchSchedule_dayAfter_relative : R.id.matchSchedule_dayBefore_relative);
			replied();
		}
		return m;
	}

	private static List<String> rows(Activity a) {
		ListView l = a.findViewById(R.id.matchSchedule_listView);
		List<String> r = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			r.add(text(v, R.id.itemSportseventSchedule_state_text) + "|" + text(v, R.id.itemSportseventSchedule_round_text) + "|"
					+ text(v, R.id.itemSportseventSchedule_teamNameLift_text) + "|" + text(v, R.id.itemSportseventSchedule_teamNameRight_text));
		}
		return r;
	}

	private static Intent pick(MainMatchActivity m, int row) {
		tap(m.findViewById(R.id.matchSchedule_listView), row);
		return started(m);
	}

	private static MainFoundActivity found() {
		MainFoundActivity f = open(MainFoundActivity.class, null);
		replied();
		return f;
	}

	private static LuckyDrawActivity lucky() {
		MainFoundActivity f = found();
		// Row 1 is the running draw campaign, opened with activityState 1.
		tap(f.findViewById(R.id.mainFound_list), 1);
		Intent i = started(f);
		assertEquals(1, i.getIntExtra("activityState", -1));
		return open(LuckyDrawActivity.class, i);
	}

	private static SignInActivity signIn(LuckyDrawActivity l) {
		l.findViewById(R.id.findWeb_signIn_btn).performClick();
		Intent i = started(l);
		assertEquals(SignInActivity.class.getName(), i.getComponent().getClassName());
		return open(SignInActivity.class, i);
	}

	/** Holds the stand-in's answer to this path until the other requests in flight are answered. */
	@SuppressWarnings("unchecked")
	private static void answerLast(String path) throws Exception {
		// routes is a private map from request path to handler, reached by reflection.
		Field f = StubServer.class.getDeclaredField("routes");
		f.setAccessible(true);
		Map<String, Object> routes = (Map<String, Object>) f.get(server);
		Object h = routes.get(path);
		// The Handler interface is nested in StubServer and only loadable by name.
		Class<?> type = Class.forName("skzq.stub.StubServer$Handler");
		// The proxy replays each call on the original handler once the wait has ended.
		routes.put(path, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			server.wait(300); // inside the server's lock, which wait() releases
			// The interface is not public, so its method must be made accessible before invoke.
			m.setAccessible(true);
			return m.invoke(h, a);
		}));
	}

	private static void replied() {
		shadowOf(Looper.getMainLooper()).idle(); // a fragment added by a click makes its dialog here
		// The latest dialog is taken as the request's loading dialog; replied returns once it
		// closes.
		Dialog d = ShadowDialog.getLatestDialog();
		waitFor(() -> !d.isShowing());
	}

	private static void tap(AdapterView<?> l, int i) {
		// Passes a fresh row view as the clicked view, for screens that read the view.
		l.performItemClick(l.getAdapter().getView(i, null, l), i, 0);
	}

	private static Intent started(Activity a) {
		// The activity is started after a reply, so the test waits before taking it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int count(View page) {
		return ((ListView) page.findViewById(R.id.matchDetail_list)).getAdapter().getCount();
	}

	private static int bg(View v) {
		// Gives the drawable resource the background was made from, so cell states compare by
		// resource id.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static String day(int n) {
		// ISO date offset from today, e.g. day(-1) is yesterday as yyyy-MM-dd, matching the
		// schedule's date text.
		return LocalDate.now().plusDays(n).toString();
	}
}
