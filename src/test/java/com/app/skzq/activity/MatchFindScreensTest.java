/*
 * Opens the match detail, video, league standings, 发现 and sign-in screens from intents built by
 * hand, then reads list rows by asking each adapter for a fresh row view rather than relying on
 * what the ListView has laid out. Web pages are checked twice: the URL the screen's WebView was
 * asked to load, and the HTML fetched from that URL over a plain connection to the in-process
 * server. The local open(Intent) resolves the activity class from the intent's component, so an
 * intent the app started can be replayed without the test naming its class. Static picks such as
 * MatchDetailActivity.easyMatch are read after clicks that set them.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.bean.TEasyMatch;
import com.app.skzq.bean.TFind;
import com.app.skzq.bean.TMatch;
import com.app.skzq.bean.TUserSign;
import com.app.skzq.common.CommonActivity;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The match detail pages, video, league standings, the 发现 pages and the sign-in through 大抽奖. */
@RunWith(RobolectricTestRunner.class)
public class MatchFindScreensTest extends AppTest {

	@Test
	public void matchPagesShowItsEventsLineUpsAndStatistics() throws Exception {
		TEasyMatch em = new TEasyMatch();
		em.setMatchId("M1");
		em.setState(2);
		em.setTeamName("广州恒大");
		em.setToTeamName("北京国安");
		// MatchDetailActivity takes the TEasyMatch under the "match" extra.
		MatchDetailActivity a = open(new Intent(RuntimeEnvironment.getApplication(), MatchDetailActivity.class).putExtra("match", em));
		// The formation adapter is taken as the sign that the match reply has been applied before
		// any list is read.
		waitFor(() -> list(a.formationFragment, R.id.matchDetailFormation_home_list).getAdapter() != null);
		ListView live = list(a.matchActionFragment, R.id.matchDetail_list);
		assertEquals(4, live.getCount());
		// Event rows put the minute in the left column and the team, player and event in the
		// centre.
		assertEquals("23", cell(live, 0, R.id.itemMatchDetail_left_text));
		assertEquals("广州恒大 朱凯亮 进球", cell(live, 0, R.id.itemMatchDetail_center_text));
		ListView away = list(a.formationFragment, R.id.matchDetailFormation_away_list);
		assertEquals(11, away.getCount());
		assertEquals("北京国安", ((TextView) a.formationFragment.getView().findViewById(R.id.matchDetailFormation_away_text)).getText());
		a.findViewById(R.id.matchDetail_data_text).performClick();
		// Idling lets the tab switch settle before the statistics fragment's list is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView data = list(a.dataFragment, R.id.matchDetail_list);
		// Statistics rows put the home value on the left, the label in the centre and the away
		// value on the right.
		assertEquals("15", cell(data, 1, R.id.itemMatchDetail_left_text));
		assertEquals("射门", cell(data, 1, R.id.itemMatchDetail_center_text));
		assertEquals("9", cell(data, 1, R.id.itemMatchDetail_right_text));
	}

	@Test
	public void playShowsTheLiveStreamOnlyWhileLiveAndElseSaysThereIsNoVideo() throws Exception {
		TMatch m = new TMatch();
		m.setState(1);
		m.setLivingName("http://video.example/live/M4.m3u8");
		m.setVideo("http://video.example/replay/M4.mp4");
		PlayActivity play = open(new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class).putExtra("match", m));
		// With state 1 the live stream URL is the one given to the VideoView, not the replay.
		assertEquals("http://video.example/live/M4.m3u8", shadowOf((VideoView) play.findViewById(R.id.play_videoView)).getVideoURIString());
		m.setState(0);
		// The same match with state 0 opens a screen that shows the no-video toast and finishes at
		// once.
		play = open(new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class).putExtra("match", m));
		assertEquals("暂无视频", ShadowToast.getTextOfLatestToast());
		assertTrue(play.isFinishing());
	}

	@Test
	public void leagueStandingsLoadAndAFailedLoadRetriesOnTap() throws Exception {
		MatchDataDetailActivity d = standings("L1");
		ListView l = d.findViewById(R.id.matchDataDetail_list);
		waitFor(() -> l.getAdapter() != null);
		assertEquals("中超", d.commonTitle_title_tv.getText().toString());
		assertEquals(4, l.getCount());
		assertEquals("1", cell(l, 0, R.id.itemMatchDataDetail_rank_text));
		assertEquals("广州恒大", cell(l, 0, R.id.itemMatchDataDetail_team_text));
		assertEquals("3", cell(l, 0, R.id.itemMatchDataDetail_points_text));

		// The first load for L9 shows the failure panel; adding a team for L9 to the server's
		// table lets the retry return a row.
		MatchDataDetailActivity f = standings("L9");
		View fail = f.findViewById(R.id.matchDataDetail_loadFail_linear);
		waitFor(() -> fail.getVisibility() == View.VISIBLE);
		server.table("teams").add(new JSONObject().fluentPut("teamId", "T99").fluentPut("leagueId", "L9").fluentPut("teamName", "新球队"));
		fail.performClick();
		Dialog first = ShadowDialog.getLatestDialog();
		fail.performClick(); // a second tap before the answer: each answer closes its own dialog
		// Both dialogs must be closed; one left showing would mean an answer dismissed the wrong
		// dialog.
		waitFor(() -> fail.getVisibility() == View.GONE && !first.isShowing() && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("新球队", cell(f.findViewById(R.id.matchDataDetail_list), 0, R.id.itemMatchDataDetail_team_text));
	}

	@Test
	public void eachFoundEntryOpensItsPageForThatFindAndUser() throws Exception {
		WelcomeActivity.USER = user("U1");
		MainFoundActivity found = open(new Intent(RuntimeEnvironment.getApplication(), MainFoundActivity.class));
		// found_list is only set once the server replies.
		waitFor(() -> found.found_list != null);
		ListView l = found.findViewById(R.id.mainFound_list);
		// Indexed by the find's type: type 0 maps to an empty path, so its URL only has to contain
		// the query; type 1 with find F1 must contain
		// guessing/getGuessingWithHtml?FINDID=F1&USERID=U1.
		String[] pages = { "", "guessing/getGuessingWithHtml", "sign/getSignWithHtml", "prizeExchange/getPrizeExchangeWithHtml" };
		for (int i = 0; i < found.found_list.size(); i++) {
			TFind f = found.found_list.get(i);
			// A null view is enough here, since the screen reads only the position.
			l.performItemClick(null, i, 0);
			// The page starts after a reply, so the test waits for the next started activity.
			waitFor(() -> shadowOf(found).peekNextStartedActivity() != null);
			CommonActivity page = open(shadowOf(found).getNextStartedActivity());
			assertEquals(f.getTitle(), page.commonTitle_title_tv.getText().toString());
			String url = loadedUrl(page);
			assertTrue(url, url.contains(pages[f.getType()] + "?FINDID=" + f.getFindId() + "&USERID=U1"));
			String html = fetch(url);
			// The server renders both the campaign title and the logged-in user's name into the
			// page.
			assertTrue(html.contains(f.getTitle()) && html.contains("球迷小王"));
		}
		// an ended guessing campaign shows its results page
		TFind guess = found.found_list.get(0);
		// An activityState of 2 marks the campaign as ended.
		GuessDetailsActivity ended = open(new Intent(found, GuessDetailsActivity.class).putExtra("find", guess).putExtra("activityState", 2));
		assertTrue(fetch(loadedUrl(ended)).contains("竞猜结果"));
	}

	@Test
	public void signInFromLuckyDrawOpensTheDayMatchShowsTheWonCardAndKeepsTheRecord() throws Exception {
		TFind find = JSON.parseObject(server.find("finds", "findId", "F2").toJSONString(), TFind.class);
		LuckyDrawActivity lucky = open(new Intent(RuntimeEnvironment.getApplication(), LuckyDrawActivity.class)
				.putExtra("find", find).putExtra("activityState", 1).putExtra("nowTime", System.currentTimeMillis()));
		View signIn = lucky.findViewById(R.id.findWeb_signIn_btn);
		// USER is set after the screen has opened, so the sign-in uses whoever is logged in at
		// click time.
		WelcomeActivity.USER = user("U1");
		signIn.performClick();
		waitFor(() -> shadowOf(lucky).peekNextStartedActivityForResult() != null);
		IntentForResult first = shadowOf(lucky).getNextStartedActivityForResult();
		// The first sign-in carries no userSign, because no record has come back yet.
		assertNull(first.intent.getSerializableExtra("userSign"));
		SignInActivity s = open(first.intent);
		// matchArray is filled by a reply, so it is awaited.
		waitFor(() -> s.matchArray != null);
		// the schedule's match opens as a match detail
		((ListView) s.findViewById(R.id.signIn_match_nsList)).performItemClick(null, 0, 0);
		AnalyseDetailActivity detail = open(shadowOf(s).getNextStartedActivity());
		// The click sets the static MatchDetailActivity.easyMatch that AnalyseDetailActivity
		// reads, and the started detail shows that match's home team.
		assertEquals("M8", MatchDetailActivity.easyMatch.getMatchId());
		assertEquals(s.matchArray.get(0).getTeamName(), ((TextView) detail.findViewById(R.id.matchDetail_homeTeam_text)).getText().toString());

		s.findViewById(R.id.signIn_signIn_linear).performClick();
		waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		DialogLuckDrawCardActivity card = open(shadowOf(s).getNextStartedActivity());
		LinearLayout cards = card.findViewById(R.id.dialogCard_cards_linear);
		// One card was won by this sign-in, so the dialog lists exactly one.
		assertEquals(1, cards.getChildCount());
		assertEquals("小组赛卡", ((TextView) cards.getChildAt(0).findViewById(R.id.itemDialogCard_name_text)).getText().toString());
		card.findViewById(R.id.dialogCard_close_btn).performClick();
		assertTrue(card.isFinishing());

		// The title's back arrow, as the back key, hands the new record to 大抽奖, which opens the next sign-in with it
		s.findViewById(R.id.commonTitle_back_iv).performClick();
		// Hands the sign-in screen's result to 大抽奖 under the first request's intent, which matches
		// what it started.
		shadowOf(lucky).receiveResult(first.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		signIn.performClick();
		IntentForResult second = shadowOf(lucky).getNextStartedActivityForResult();
		// The next sign-in intent must carry the record that the last one returned.
		assertEquals(s.userSign.getSign(), ((TUserSign) second.intent.getSerializableExtra("userSign")).getSign());
	}

	private MatchDataDetailActivity standings(String leagueId) throws Exception {
		// The extra keys are spelled as the standings screen reads them, including "imgaddress".
		return open(new Intent(RuntimeEnvironment.getApplication(), MatchDataDetailActivity.class)
				.putExtra("leagueId", leagueId).putExtra("imgaddress", "league_l1.png").putExtra("leagueName", "中超"));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent intent) throws Exception {
		// The cast is unchecked; the class comes from the intent's component name.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	private static ListView list(Fragment f, int id) {
		return (ListView) f.getView().findViewById(id);
	}

	private static String cell(ListView l, int row, int id) {
		// Passing null as convertView builds a new row for that position, independent of what the
		// list has drawn.
		return ((TextView) l.getAdapter().getView(row, null, l).findViewById(id)).getText().toString();
	}

	private static String loadedUrl(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.findWeb_webView)).getLastLoadedUrl();
	}

	private static String fetch(String url) throws Exception {
		try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
			// The "\\A" delimiter makes the whole stream one token; an empty body would make
			// next() throw NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}
}
