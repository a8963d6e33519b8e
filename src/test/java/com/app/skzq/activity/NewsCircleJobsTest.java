/*
 * Drives the news, circle, post and timeline screens under Robolectric against the server that
 * AppTest provides, checking what each screen lists and which screen and extras a tap starts. Each
 * test opens a screen, waits on asynchronous loads with waitFor, and steers failures by clearing
 * the active network info or changing the skzq.api system property. Every change to skzq.api is
 * put back in a finally block so later tests see the original address. Setting the static
 * WelcomeActivity.USER stands for a logged-in user. The private helpers read rows as post ids,
 * read tab labels, fake scroll-to-end and pull-down gestures, and pop the next started Intent.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.bean.TEasyMatch;
import com.app.skzq.bean.TPost;
import com.app.skzq.fragment.ConcernFragment;
import com.app.skzq.fragment.GroupFragment;
import com.app.skzq.fragment.HotGroupFragment;
import com.app.skzq.fragment.JinghuaFragment;
import com.app.skzq.fragment.MainHomeFragment;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 资讯 and its channel pages, 圈子, the circle list with 热门, a circle's 动态/精华, the post page and 时刻大事件. */
@RunWith(RobolectricTestRunner.class)
public class NewsCircleJobsTest extends AppTest {
	/**
	 * Circle id passed as postbarid to GroupListActivity; its 动态 page is expected to hold more
	 * than ten posts, so a second page exists.
	 */
	static final String DT = "PB_20160521180719563_005d4efb-3b10-4d54-9189-75ab2105828c";

	/**
	 * Offline, only the two fixed tabs show and no pager adapter is set; a refresh with the
	 * network back yields five channel tabs. The 推荐 page then goes 10 rows, 15 after one scroll to
	 * the end, a toast on the next, and 10 again after a pull. The test also covers channel tab
	 * clicks, a 中超 row opening PostsActivity, the 欧洲杯 banner, and removing a channel in
	 * ChannelActivity.
	 */
	@Test
	public void newsTabsFollowTheChannelsAndEachPageLoadsPageByPageAndOpensAnArticle() {
		// The current NetworkInfo is kept so it can be restored after each offline step.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		MainTopActivity top = open(MainTopActivity.class, null);
		assertEquals("没有网络连接，请检查后再试", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("推荐", "订阅"), tabs(top));
		// viewPager is static, so it can be read without the activity; a null adapter means no
		// channel pages were built while offline.
		assertEquals(null, MainTopActivity.viewPager.getAdapter());
		shadowOf(cm).setActiveNetworkInfo(net);
		top.refresh();
		waitFor(() -> tabs(top).size() == 5);
		assertEquals(Arrays.asList("推荐", "订阅", "中超", "国际", "欧洲杯"), tabs(top));

		ListView rec = list(page(0).getView(), R.id.pull_refresh_list);
		waitFor(() -> rows(rec).size() == 10);
		// The first page gives 10 rows and the second adds 5, so the next scroll finds nothing
		// more and toasts.
		more(rec);
		waitFor(() -> rows(rec).size() == 15);
		// The distinct-id count shows the second page appended no repeats of the first.
		assertEquals(15, new HashSet<String>(rows(rec)).size());
		more(rec);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		// A pull goes back to the first page only, so the list shrinks from 15 to 10.
		pull(rec);
		waitFor(() -> rows(rec).size() == 10);
		// a pull answered with a code other than 0001 ends, and a page that did not come is asked again
		String api = System.getProperty("skzq.api");
		System.setProperty("skzq.api", api + "x/");
		try {
			pull(rec);
			waitFor(() -> !refreshing(rec));
		} finally {
			System.setProperty("skzq.api", api);
		}
		shadowOf(cm).setActiveNetworkInfo(null);
		more(rec);
		shadowOf(cm).setActiveNetworkInfo(net);
		more(rec);
		waitFor(() -> rows(rec).size() == 15);

		// Child 2 of the navigation bar is the third tab, 中超 in the list asserted above.
		View tab = ((ViewGroup) top.findViewById(R.id.mainConcern_navigationBar_linear)).getChildAt(2);
		tab.performClick();
		assertEquals(2, MainTopActivity.viewPager.getCurrentItem());
		assertTrue(tab.isSelected());
		waitFor(() -> page(2).getView() != null);
		ListView csl = list(page(2).getView(), R.id.pull_refresh_list);
		waitFor(() -> rows(csl).size() == 6);
		// The expected order is the server's, not sorted by id: PO26 sits fifth.
		assertEquals(Arrays.asList("PO25", "PO24", "PO23", "PO22", "PO26", "PO21"), rows(csl));
		// Index 3 among posts is PO22; click adds the header count itself.
		Intent article = click(top, csl, 3);
		assertEquals(PostsActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("PO22", article.getStringExtra("postId"));
		assertEquals("中超", article.getStringExtra("which_post"));
		assertTrue(article.getStringExtra("imgurl").endsWith("n22a.png"));
		((ViewGroup) top.findViewById(R.id.mainConcern_navigationBar_linear)).getChildAt(4).performClick();
		waitFor(() -> page(4).getView() != null);
		View euro = page(4).getView();
		waitFor(() -> rows(list(euro, R.id.pull_refresh_list)).size() == 3);
		assertEquals(View.VISIBLE, euro.findViewById(R.id.euro_linearlayout).getVisibility());
		euro.findViewById(R.id.euro_imageView1).performClick();
		Intent web = next(top);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("欧洲杯", web.getStringExtra("type"));

		// The channel screen is started for a result; Robolectric does not launch it, so the test
		// opens it with the same Intent.
		top.findViewById(R.id.more_channel).performClick();
		IntentForResult manage = shadowOf(top).getNextStartedActivityForResult();
		ChannelActivity ch = open(ChannelActivity.class, manage.intent);
		GridView mine = (GridView) ch.findViewById(R.id.channel_user_gv);
		// Position 2 of the user's channel grid is 中超, the tab missing from the list asserted
		// below.
		mine.performItemClick(null, 2, 0);
		ch.findViewById(R.id.commonTitle_back_iv).performClick();
		// The channel screen's result code is handed back by hand, and that result is what makes
		// the tabs rebuild without 中超.
		shadowOf(top).receiveResult(manage.intent, shadowOf(ch).getResultCode(), null);
		waitFor(() -> tabs(top).size() == 4);
		assertEquals(Arrays.asList("推荐", "订阅", "国际", "欧洲杯"), tabs(top));
	}

	/**
	 * Logged out, adding keywords toasts and opens login. Logged in as U1, checking items 0 and 4
	 * and saving stores 恒大,欧洲杯 on the server user. The 订阅 list stays empty until a pause and
	 * resume reloads it. After the reload it holds 10 posts that each match a keyword, 推荐 is back
	 * to its first 10, and isChange is cleared.
	 */
	@Test
	public void subscriptionsNeedALoginAndKeywordsAndAChangeReloadsEachPageFromItsFirstPage() {
		// The controller is kept so the activity can be paused and resumed later.
		ActivityController<MainTopActivity> c = Robolectric.buildActivity(MainTopActivity.class).setup();
		MainTopActivity top = c.get();
		waitFor(() -> tabs(top).size() == 5 && page(1).getView() != null);
		View sub = page(1).getView();
		ListView subs = list(sub, R.id.pull_refresh_list);
		assertEquals(View.VISIBLE, sub.findViewById(R.id.add_subscribe).getVisibility());
		sub.findViewById(R.id.add_subscribe).performClick();
		assertEquals("请登录！！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginRegisterActivity.class.getName(), next(top).getComponent().getClassName());

		WelcomeActivity.USER = user("U1");
		sub.findViewById(R.id.add_subscribe).performClick();
		EditSubscribeActivity edit = open(EditSubscribeActivity.class, next(top));
		ListView words = (ListView) edit.findViewById(R.id.subscribe_list);
		waitFor(() -> words.getCount() == 8);
		words.setItemChecked(0, true);
		words.setItemChecked(4, true);
		edit.findViewById(R.id.commonTitle_right_tv).performClick();
		waitFor(edit::isFinishing);
		assertEquals("恒大,欧洲杯", server.find("users", "userId", "U1").getString("keyword"));
		// The saved keywords do not reach the 订阅 list until a resume.
		assertEquals(0, rows(subs).size());

		ListView rec = list(page(0).getView(), R.id.pull_refresh_list);
		waitFor(() -> rows(rec).size() == 10);
		List<String> first = rows(rec);
		more(rec);
		waitFor(() -> rows(rec).size() == 15);
		// The scroll to 15 rows first shows the resume reload returns 推荐 to its first page rather
		// than keeping its rows.
		c.pause().resume();
		waitFor(() -> rows(subs).size() == 10 && !rows(rec).isEmpty());
		assertEquals(first, rows(rec));
		assertEquals(false, MainTopActivity.isChange);
		// Item 0 is not a post, since the list has a header, so the ten posts are items 1 to 10.
		for (int i = 1; i <= 10; i++) {
			TPost p = (TPost) subs.getAdapter().getItem(i);
			// (?s) lets . match line breaks, so a keyword anywhere in the joined title, label and
			// summary counts; the message shows that text on failure.
			assertTrue(p.getTitle() + p.getLabel() + p.getSummary(), (p.getTitle() + p.getLabel() + p.getSummary()).matches("(?s).*(恒大|欧洲杯).*"));
		}
	}

	/**
	 * Hosts ConcernFragment for channel 0 in a bare FragmentActivity. Once isChange is set, a
	 * resume cuts 15 rows back to the first 10. A failing refresh must toast, close its dialog and
	 * leave a list that scrolls, and a failure arriving after the fragment is removed must not
	 * break the test.
	 */
	@Test
	public void concernPageReloadsFromItsFirstPageAndAFailedRefreshLeavesAnEmptyListThatScrolls() {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		ConcernFragment f = new ConcernFragment();
		Bundle b = new Bundle();
		b.putInt("which_channel", 0);
		f.setArguments(b);
		// commitNow attaches the fragment at once, so getView() is usable on the next line.
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		ListView lv = (ListView) f.getView().findViewById(R.id.concern_listview);
		waitFor(() -> rows(lv).size() == 10 && lv.getChildCount() > 0);
		List<String> first = rows(lv);
		f.onFooterRefresh(null);
		waitFor(() -> rows(lv).size() == 15);
		// The static flag is what makes the resume reload; the wait then expects exactly the first
		// page again.
		MainHomeFragment.isChange = true;
		c.pause().resume();
		waitFor(() -> rows(lv).equals(first));

		// a refresh that fails leaves an empty list that scrolls, and the next page asked is page 1
		String api = System.getProperty("skzq.api"), off = "http://127.0.0.1:1/api/";
		System.setProperty("skzq.api", off);
		try {
			f.onHeaderRefresh(null);
			waitFor(() -> "网络或服务器出现问题,请稍后重试~".equals(ShadowToast.getTextOfLatestToast()));
			// The loading dialog must be dismissed when the request fails, not left showing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			lv.scrollListBy(300);
			System.setProperty("skzq.api", api);
			f.onFooterRefresh(null);
			waitFor(() -> rows(lv).equals(first));
			System.setProperty("skzq.api", off);
			// The failing refresh is started and the fragment removed straight away, so the
			// failure handler runs with no attached view.
			f.onHeaderRefresh(null);
			c.get().getSupportFragmentManager().beginTransaction().remove(f).commitNow();
			long left = System.currentTimeMillis();
			waitFor(() -> System.currentTimeMillis() - left > 300);// the failure comes after the user left
		} finally {
			System.setProperty("skzq.api", api);
		}
	}

	/**
	 * Circle posts load page by page and a pull returns to 10. A tapped row carries the poster's
	 * id, reply count and first image. Posting needs a login. After a new post is sent, the list
	 * reloads to 10 distinct rows that include it. The side menu opens the circle list and the
	 * timeline.
	 */
	@Test
	public void circlePostsLoadPageByPageAndANewPostReloadsWithoutRepeats() {
		MainCircleActivity circle = open(MainCircleActivity.class, null);
		ListView lv = list(circle.getWindow().getDecorView(), R.id.mainCircle_ptrList);
		waitFor(() -> rows(lv).size() == 10);
		assertEquals("PO01", rows(lv).get(0));
		more(lv);
		// The size of the second page is not fixed here, only that it adds rows.
		waitFor(() -> rows(lv).size() > 10);
		more(lv);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		pull(lv);
		waitFor(() -> rows(lv).size() == 10);
		// indexOf gives the position among posts, which click turns into a list position.
		Intent post = click(circle, lv, rows(lv).indexOf("PO02"));
		assertEquals(GroupPostsActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("U2", post.getStringExtra("userid"));
		assertEquals("12", post.getStringExtra("replycount"));
		assertTrue(post.getStringExtra("imgurl").endsWith("p02a.png"));

		circle.findViewById(R.id.circle_post_iv).performClick();
		assertEquals(LoginRegisterActivity.class.getName(), next(circle).getComponent().getClassName());
		WelcomeActivity.USER = user("U1");
		// More rows are loaded before posting, so the later count of exactly 10 proves the new
		// post reloads from the first page.
		more(lv);
		waitFor(() -> rows(lv).size() > 10);
		circle.findViewById(R.id.circle_post_iv).performClick();
		IntentForResult compose = shadowOf(circle).getNextStartedActivityForResult();
		PostCircleActivity pc = open(PostCircleActivity.class, compose.intent);
		((EditText) pc.findViewById(R.id.compose_title_et)).setText("新帖");
		((EditText) pc.findViewById(R.id.compose_content_et)).setText("大家好");
		pc.findViewById(R.id.commonTitle_right_tv).performClick();
		waitFor(pc::isFinishing);
		shadowOf(circle).receiveResult(compose.intent, shadowOf(pc).getResultCode(), null);
		JSONArray posts = server.table("posts");
		// The newest row of the server's posts table is the post just sent.
		String added = posts.getJSONObject(posts.size() - 1).getString("postId");
		waitFor(() -> rows(lv).contains(added));
		assertEquals(10, rows(lv).size());
		assertEquals(10, new HashSet<String>(rows(lv)).size());

		circle.findViewById(R.id.sildingmenuPersonal_group_relative).performClick();
		assertEquals(MainGroupActivity.class.getName(), next(circle).getComponent().getClassName());
		circle.findViewById(R.id.sildingmenuPersonal_timeEvent_relative).performClick();
		assertEquals(MainTimeEventActivity.class.getName(), next(circle).getComponent().getClassName());
	}

	/**
	 * Logged in as U1, with every request failing during setup, the hot list still shows 12 post
	 * rows. Scrolling past them toasts, and a pull replaces them with the server's 4 hot posts.
	 * After a resume with the API back, the circle list shows four groups, and a tapped circle
	 * carries its id and whether U1 follows it.
	 */
	@Test
	public void circleListShowsFollowedAndAllCirclesAndHotPostsAfterTheirPlaceholders() {
		WelcomeActivity.USER = user("U1");
		String api = System.getProperty("skzq.api");
		System.setProperty("skzq.api", "http://127.0.0.1:1/api/");
		ActivityController<MainGroupActivity> c;
		try {
			// Setup sits inside try so the property is restored even if setup throws.
			c = Robolectric.buildActivity(MainGroupActivity.class).setup();
		} finally {
			System.setProperty("skzq.api", api);
		}
		MainGroupActivity g = c.get();
		ListView hot = list(frag(g, HotGroupFragment.class).getView(), R.id.pull_refresh_list);
		// These 12 rows exist although no request succeeded, so they come from the fragment
		// itself.
		assertEquals(12, rows(hot).size());
		more(hot);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		pull(hot);
		waitFor(() -> rows(hot).size() == 4);
		assertEquals(Arrays.asList("PO15", "PO13", "PO05", "PO03"), rows(hot));
		g.hot_title.performClick();
		assertEquals(1, ((ViewPager) g.findViewById(R.id.group_viewpager)).getCurrentItem());
		assertEquals("PO15", click(g, hot, 0).getStringExtra("postid"));

		// The resume reloads the circle groups with the working API.
		c.pause().resume();
		ExpandableListView circles = (ExpandableListView) frag(g, GroupFragment.class).getView().findViewById(R.id.listview);
		waitFor(() -> circles.getExpandableListAdapter() != null && circles.getExpandableListAdapter().getGroupCount() == 4);
		assertEquals("已关注", circles.getExpandableListAdapter().getGroup(0));
		assertEquals(2, circles.getExpandableListAdapter().getChildrenCount(0));
		// A child has a flat position only while its group is expanded, so group 2 is opened
		// first; group 0 is already open.
		circles.expandGroup(2);
		circles.performItemClick(null, circles.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 1)), 0);
		Intent ga = next(g);
		assertEquals(GroupListActivity.class.getName(), ga.getComponent().getClassName());
		assertEquals("PB_GA", ga.getStringExtra("postbarid"));
		// The circle from group 2 is not followed by U1, so attention is no; the one from group 0,
		// 已关注, gives yes.
		assertEquals("no", ga.getStringExtra("attention"));
		circles.performItemClick(null, circles.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
		Intent hd = next(g);
		assertEquals("PB_HD", hd.getStringExtra("postbarid"));
		assertEquals("yes", hd.getStringExtra("attention"));
	}

	/**
	 * The 动态 page pages and pulls like the other lists, and a reply with an error code still ends
	 * the pull. The 精华 tab lists two posts, and a row opens GroupPostsActivity with its id.
	 */
	@Test
	public void aCirclesDongtaiAndJinghuaPagesLoadAndOpenAPost() {
		GroupListActivity gl = open(GroupListActivity.class, new Intent().putExtra("postbarid", DT).putExtra("postbarname", "动态"));
		// The list is looked up inside the pager view, which holds the current page's fragment.
		ListView dt = list(gl.findViewById(R.id.groupList_viewpager), R.id.pull_refresh_list);
		waitFor(() -> rows(dt).size() == 10);
		more(dt);
		waitFor(() -> rows(dt).size() > 10);
		more(dt);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		pull(dt);
		waitFor(() -> rows(dt).size() == 10);
		String api = System.getProperty("skzq.api");
		System.setProperty("skzq.api", api + "x/");// a reply with a code other than 0001
		try {
			pull(dt);
			waitFor(() -> !refreshing(dt));
		} finally {
			System.setProperty("skzq.api", api);
		}
		gl.findViewById(R.id.groupList_jinghua_tv).performClick();
		ListView jh = list(frag(gl, JinghuaFragment.class).getView(), R.id.pull_refresh_list);
		waitFor(() -> rows(jh).size() == 2);
		assertEquals(Arrays.asList("PO05", "PO03"), rows(jh));
		Intent post = click(gl, jh, 0);
		assertEquals(GroupPostsActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("PO05", post.getStringExtra("postid"));
	}

	/**
	 * The post page shows its title and reply count from the extras and loads replies 10 at a
	 * time. It switches between oldest-first and newest-first, pages to all 12, and filters to the
	 * poster's own 3 replies. Likes and collects need a login. A like is kept once and then
	 * refused, and a collect toggles a server row on and off.
	 */
	@Test
	public void postPageShowsRepliesAndSortsFiltersPagesLikesAndCollects() {
		// The extras are built from the server's row, as the list would pass them.
		JSONObject p = server.find("posts", "postId", "PO02");
		GroupPostsActivity gp = open(GroupPostsActivity.class, new Intent().putExtra("postid", "PO02").putExtra("posttitle", p.getString("title"))
				.putExtra("time", p.getString("postDate")).putExtra("readcount", "3").putExtra("replycount", p.getString("replyNum"))
				.putExtra("summary", p.getString("summary")).putExtra("userid", "U2").putExtra("postbarname", "动态"));
		assertEquals("恒大2比1拿下国安，太精彩了", text(gp, R.id.group_posts_title));
		assertEquals("全部回复(12)", text(gp, R.id.posts_talkcount));
		waitFor(() -> replies(gp).size() == 10);
		assertTrue(replies(gp).get(0).contains("绝杀"));
		// daoxu puts the newest reply first; the 绝杀 and 别奶 texts mark the first and last replies.
		gp.findViewById(R.id.daoxu).performClick();
		waitFor(() -> replies(gp).size() == 10 && replies(gp).get(0).contains("别奶"));
		gp.findViewById(R.id.zhengxu).performClick();
		waitFor(() -> replies(gp).get(0).contains("绝杀"));
		gp.onFooterRefresh(null);
		waitFor(() -> replies(gp).size() == 12);
		// The second page appends the last two replies and keeps oldest-first order.
		assertTrue(replies(gp).get(0).contains("绝杀") && replies(gp).get(11).contains("别奶"));
		gp.onFooterRefresh(null);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		// The first tap shows only the poster's replies; the second returns to the full first
		// page.
		gp.findViewById(R.id.commonTitle_postLouzhu_img).performClick();
		waitFor(() -> replies(gp).size() == 3);
		assertTrue(replies(gp).get(2).contains("谢谢楼上"));
		gp.findViewById(R.id.commonTitle_postLouzhu_img).performClick();
		waitFor(() -> replies(gp).size() == 10);

		gp.findViewById(R.id.like_img).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginRegisterActivity.class.getName(), next(gp).getComponent().getClassName());
		gp.findViewById(R.id.collect_img).performClick();
		assertEquals(LoginRegisterActivity.class.getName(), next(gp).getComponent().getClassName());
		WelcomeActivity.USER = user("U1");
		gp.findViewById(R.id.like_img).performClick();
		// The icon is checked by the drawable resource it was made from, since the swap happens
		// after the server replies.
		waitFor(() -> icon(gp, R.id.like_img) == R.drawable.like_bg_yes);
		assertTrue(server.find("follows", "userId", "U1", "postId", "PO02") != null);
		gp.findViewById(R.id.like_img).performClick();
		// A second like only toasts, so no second follows row is made.
		assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());
		gp.findViewById(R.id.collect_img).performClick();
		waitFor(() -> icon(gp, R.id.collect_img) == R.drawable.collect_bg_yes);
		assertTrue(server.find("collections", "userId", "U1", "postId", "PO02") != null);
		gp.findViewById(R.id.collect_img).performClick();
		waitFor(() -> icon(gp, R.id.collect_img) == R.drawable.collect_bg_no);
		assertEquals(null, server.find("collections", "userId", "U1", "postId", "PO02"));
	}

	/**
	 * Opened while requests fail, the timeline shows its failure view; tapping it loads today's
	 * special SP3 and its post. A header refresh adds the earlier SP1, a further one toasts that
	 * nothing is left, and the floating date follows the top row. A failed reload empties the list
	 * and hides the date until a retry brings it back.
	 */
	@Test
	public void timelineRetriesLoadsEarlierDaysAndOpensAPostOrASpecial() {
		String api = System.getProperty("skzq.api");
		// The property is changed before open, so the very first load fails.
		System.setProperty("skzq.api", "http://127.0.0.1:1/api/");
		MainTimeEventActivity ev;
		try {
			ev = open(MainTimeEventActivity.class, null);
			View failed = ev.findViewById(R.id.mainEvent_loadFailed_linear);
			waitFor(() -> failed.getVisibility() == View.VISIBLE);
		} finally {
			System.setProperty("skzq.api", api);
		}
		ev.findViewById(R.id.mainEvent_loadFailed_linear).performClick();
		waitFor(() -> ev.specialList.size() == 1);
		assertEquals("SP3", ev.specialList.get(0).getSpecialId());
		TextView floating = (TextView) ev.findViewById(R.id.mainEvent_titleDate_text);
		waitFor(() -> "今天".equals(floating.getText().toString()));
		ListView lv = (ListView) ev.findViewById(R.id.mainEvent_listView);
		lv.performItemClick(null, 0, 0);
		// The post screen starts only after a reply, so the test waits for the Intent.
		waitFor(() -> shadowOf(ev).peekNextStartedActivity() != null);
		Intent post = next(ev);
		assertEquals(PostsActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("PO28", post.getStringExtra("postId"));

		// A header refresh puts the earlier day first, pushing today's row to position 1.
		ev.onHeaderRefresh(null);
		waitFor(() -> ev.specialList.size() == 2);
		assertEquals("SP1", ev.specialList.get(0).getSpecialId());
		assertEquals("今天", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.itemEvent_date_text)).getText());
		waitFor(() -> !"今天".equals(floating.getText().toString()));
		// Calling the scroll listener with first visible item 1 stands for the user scrolling
		// today's row to the top.
		shadowOf(lv).getOnScrollListener().onScroll(lv, 1, 1, 2);// today's row comes to the top
		assertEquals("今天", floating.getText().toString());
		lv.performItemClick(null, 0, 0);
		assertEquals(SpecialDetailActivity.class.getName(), next(ev).getComponent().getClassName());
		// With no earlier day left, the list keeps its 2 specials.
		ev.onHeaderRefresh(null);
		waitFor(() -> "没有内容了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, ev.specialList.size());
		// Logged out, the team title opens login rather than the team picker.
		ev.findViewById(R.id.commomMenuHead_eventTitle_linear).performClick();
		assertEquals(LoginRegisterActivity.class.getName(), next(ev).getComponent().getClassName());

		// a reload that fails empties the list, which hides the floating date; the retry's reply shows it again
		System.setProperty("skzq.api", "http://127.0.0.1:1/api/");
		try {
			ev.logOutUpdate();
			waitFor(() -> floating.getVisibility() == View.GONE);
		} finally {
			System.setProperty("skzq.api", api);
		}
		ev.findViewById(R.id.mainEvent_loadFailed_linear).performClick();
		waitFor(() -> ev.specialList.size() == 1 && floating.getVisibility() == View.VISIBLE);
	}

	/**
	 * For logged-in U1, the timeline shows the home team and three specials, and the first row
	 * opens its match. Picking another team through the result empties the list and reloads two
	 * rows. The first row, reused from a scored match, must show VS for a match without a score.
	 */
	@Test
	public void homeTeamTimelineOpensAMatchAndARecycledRowOfAMatchWithoutScoreShowsVs() {
		WelcomeActivity.USER = user("U1");
		MainTimeEventActivity ev = open(MainTimeEventActivity.class, null);
		ListView lv = (ListView) ev.findViewById(R.id.mainEvent_listView);
		waitFor(() -> ev.specialList.size() == 3);
		assertEquals("广州恒大", text(ev, R.id.commomMenuHead_hostTeam_text));
		lv.performItemClick(null, 0, 0);
		Intent match = next(ev);
		assertEquals(MatchDetailActivity.class.getName(), match.getComponent().getClassName());
		assertEquals("M4", ((TEasyMatch) match.getSerializableExtra("match")).getMatchId());
		waitFor(() -> lv.getChildCount() == 3);
		// A match with a score shows it as "1 : 1" in the row.
		assertEquals("1 : 1", vs(lv));

		ev.findViewById(R.id.commomMenuHead_eventTitle_linear).performClick();
		IntentForResult team = shadowOf(ev).getNextStartedActivityForResult();
		assertEquals(HomeTeamActivity.class.getName(), team.intent.getComponent().getClassName());
		// The result code 1 and the hostTeam extra are what the activity reads; the first
		// comma-separated part is the name shown in the header.
		shadowOf(ev).receiveResult(team.intent, 1, new Intent().putExtra("hostTeam", "西班牙,T7,欧洲杯"));
		// The old rows are cleared at once, before the new team's reply arrives.
		assertEquals(0, lv.getCount());
		waitFor(() -> ev.specialList.size() == 2 && lv.getChildCount() == 2);
		assertEquals("西班牙", text(ev, R.id.commomMenuHead_hostTeam_text));
		assertEquals("M8", ((TEasyMatch) ev.easyMatchMap.values().iterator().next()).getMatchId());
		// The row view at 0 was drawn for a scored match, so VS shows its score text is reset.
		assertEquals("VS", vs(lv));
	}

	/**
	 * Text of the score view in the first visible row, not the first adapter item.
	 */
	private static String vs(ListView lv) {
		return ((TextView) lv.getChildAt(0).findViewById(R.id.itemEvent_vs_text)).getText().toString();
	}

	/**
	 * Child 0 of the reply list is not a reply, so the loop starts at 1. Each reply's HTML is read
	 * from the data last given to its WebView through loadDataWithBaseURL. Only attached rows
	 * count.
	 */
	private static List<String> replies(GroupPostsActivity gp) {
		ViewGroup l = (ViewGroup) gp.findViewById(R.id.listview);
		List<String> out = new ArrayList<String>();
		for (int i = 1; i < l.getChildCount(); i++)
			out.add(shadowOf((WebView) l.getChildAt(i).findViewById(R.id.talk_webview)).getLastLoadDataWithBaseURL().data);
		return out;
	}

	/**
	 * Resource id the shadow drawable was created from, so an icon swap can be compared to
	 * R.drawable ids.
	 */
	private static int icon(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Fragment the pager adapter gives for position i; the cast fails while the adapter is still
	 * null.
	 */
	private static Fragment page(int i) {
		return ((android.support.v4.app.FragmentStatePagerAdapter) MainTopActivity.viewPager.getAdapter()).getItem(i);
	}

	/**
	 * First attached fragment of the class; an AssertionError naming the class when there is none.
	 */
	private static Fragment frag(FragmentActivity a, Class<? extends Fragment> c) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return f;
		throw new AssertionError(c.getSimpleName());
	}

	/**
	 * Labels of the navigation bar's children in order, each cast to TextView.
	 */
	private static List<String> tabs(MainTopActivity top) {
		ViewGroup bar = (ViewGroup) top.findViewById(R.id.mainConcern_navigationBar_linear);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < bar.getChildCount(); i++) l.add(((TextView) bar.getChildAt(i)).getText().toString());
		return l;
	}

	/**
	 * Returns the ListView wrapped by the pull-to-refresh widget found by id.
	 */
	@SuppressWarnings("unchecked")
	private static ListView list(View root, int id) {
		return ((PullToRefreshAdapterViewBase<ListView>) root.findViewById(id)).getRefreshableView();
	}

	/**
	 * Post ids in adapter order, skipping items that are not TPost such as headers; empty when no
	 * adapter is set.
	 */
	private static List<String> rows(ListView lv) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) instanceof TPost) l.add(((TPost) lv.getAdapter().getItem(i)).getPostId());
		return l;
	}

	/** Scrolls the list to its end, as the pull-to-refresh list reports it. */
	private static void more(ListView lv) {
		// The ListView sits two levels below its pull-to-refresh widget.
		PullToRefreshAdapterViewBase<?> p = (PullToRefreshAdapterViewBase<?>) lv.getParent().getParent();
		int n = lv.getAdapter().getCount();
		// First visible 0 with n visible of n total marks the last item visible, and the idle
		// state that follows fires the load-more callback.
		p.onScroll(lv, 0, n, n);
		p.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static boolean refreshing(ListView lv) {
		return ((PullToRefreshAdapterViewBase<?>) lv.getParent().getParent()).isRefreshing();
	}

	/** Drags the list down from its top and lets go. */
	private static void pull(ListView lv) {
		// Sends a touch that moves from y 5 down to 420, far enough to set off a refresh, then
		// releases at 420; event times rise with each step.
		View p = (View) lv.getParent().getParent();
		long t = SystemClock.uptimeMillis();
		float[] ys = { 5, 30, 40, 420 };
		for (int i = 0; i < ys.length; i++)
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 20, ys[i], 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, 20, 420, 0));
	}

	/** Taps the i-th post row (after the list's header) and returns the screen it starts. */
	private static Intent click(Activity a, ListView lv, int i) {
		// i counts posts only, so header rows are added. A real row view is passed with the click.
		int pos = lv.getHeaderViewsCount() + i;
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, 0);
		return next(a);
	}

	/**
	 * Pops the next started Intent from the shadow, or null when none was started.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
