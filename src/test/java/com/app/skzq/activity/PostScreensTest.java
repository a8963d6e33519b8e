/*
 * Robolectric tests drive the post screens against the stub server held in the base class's server
 * field. Each test opens an activity with an intent, waits with waitFor for background loads,
 * clicks views, and then checks shown text, started intents, toasts and rows written to server
 * tables. Screens that check login read the static WelcomeActivity.USER, so tests set it before
 * opening them. A screen started for a result is run through answer, which opens it, applies the
 * given actions and feeds its result back to the caller.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.bean.TPost;
import com.app.skzq.bean.TSpecial;
import com.app.skzq.fragment.DongtaiFragment;
import com.app.skzq.util.Localxml;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The article, web, special, my posts, compose, video, circle, channel and subscription screens. */
@RunWith(RobolectricTestRunner.class)
public class PostScreensTest extends AppTest {

	@Test
	public void aSpecialListsItsPostsAndOneOpensAsAnArticleWithItsBodyAndReplies() {
		// The special goes through a JSON round trip from the server's "specials" row into
		// TSpecial, so the screen gets the same record the server holds.
		TSpecial special = JSON.parseObject(server.find("specials", "specialId", "SP1").toJSONString(), TSpecial.class);
		SpecialDetailActivity sd = open(SpecialDetailActivity.class, new Intent().putExtra("special", special));
		assertEquals("中超第十轮综述", text(sd, R.id.commonTitle_title_tv));
		ListView list = (ListView) sd.findViewById(R.id.special_list);
		// The posts load in the background, so the count is polled; this special has two posts,
		// with PO23 at position 1.
		waitFor(() -> list.getCount() == 2);
		assertEquals("PO23", ((TPost) list.getItemAtPosition(1)).getPostId());
		// Position 0 is the first post. The queued intent is then opened directly as
		// PostsActivity, without checking its component.
		list.performItemClick(null, 0, 0);
		PostsActivity post = open(PostsActivity.class, shadowOf(sd).getNextStartedActivity());
		assertEquals("恒大2比1力克国安", text(post.headview, R.id.group_posts_title));
		assertEquals("时刻足球", text(post.headview, R.id.person_name));
		assertEquals("2300次阅读", text(post.headview, R.id.read_count));
		assertEquals("全部回复(2)", text(post.headview, R.id.posts_talkcount));
		waitFor(() -> post.listview.getChildCount() == 3);// the body and two replies
		// The page reaches the image viewer through the object registered on the body WebView
		// under "JSInterface". Calling showImage here acts as a tap on an image inside the page.
		WebView body = (WebView) post.headview.findViewById(R.id.posts_webview);
		((GroupPostsActivity.JavaScriptInterface) shadowOf(body).getJavascriptInterface("JSInterface")).showImage("p1.png");
		// showImage starts the viewer asynchronously, so the intent is peeked until one is queued
		// before it is taken.
		waitFor(() -> shadowOf(post).peekNextStartedActivity() != null);
		Intent img = shadowOf(post).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), img.getComponent().getClassName());
		assertEquals("p1.png", img.getStringExtra("url"));
		assertEquals("图片", img.getStringExtra("type"));

		// the fewest extras (ConcernFragment's): absent and "null" counts read as 0
		Intent few = new Intent().putExtra("postId", "PO23").putExtra("title", "t").putExtra("date", "0")
				.putExtra("replyNum", "null").putExtra("summary", "<p>x</p>");
		// The header still builds from this minimal extra set; only the two counters are checked.
		PostsActivity bare = open(PostsActivity.class, few);
		assertEquals("0次阅读", text(bare.headview, R.id.read_count));
		assertEquals("全部回复(0)", text(bare.headview, R.id.posts_talkcount));
	}

	@Test
	public void theWebPageLoadsTheLinkUnderItsTitleAndBackWalksItsHistoryFirst() {
		// The URL points at the stub server's port, but only the URL the WebView was asked to load
		// is checked, through its shadow.
		String url = "http://127.0.0.1:" + server.port() + "/api/post/getPostWithHtml?POSTID=PO01";
		WebViewActivity w = open(WebViewActivity.class, new Intent().putExtra("url", url).putExtra("type", "欧洲杯"));
		assertEquals("欧洲杯", text(w, R.id.commonTitle_title_tv));
		WebView web = (WebView) w.findViewById(R.id.webview);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// With history reported, back calls goBack once and the screen stays open. Once no history
		// is left, the same back press finishes it.
		shadowOf(web).setCanGoBack(true);
		w.onBackPressed();
		assertFalse(w.isFinishing());
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		shadowOf(web).setCanGoBack(false);
		w.onBackPressed();
		assertTrue(w.isFinishing());
	}

	@Test
	public void myCollectionsListTheCollectedPostsOpeningThePostPageAndAnEmptyListSaysSo() {
		// The collection is fetched for the user in WelcomeActivity.USER, so it must be set before
		// the screen opens.
		WelcomeActivity.USER = user("U1");
		MyPostActivity mine = open(MyPostActivity.class, new Intent().putExtra("type", "我的收藏"));
		assertEquals("我的收藏", text(mine, R.id.commonTitle_title_tv));
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.myPost_ptrList)).getRefreshableView();
		waitFor(() -> list.getCount() == 4);// two posts between the refresh header and footer
		assertEquals("PO22", ((TPost) list.getItemAtPosition(1)).getPostId());
		assertEquals(View.GONE, mine.findViewById(R.id.myPost_empty_tv).getVisibility());
		// Position 0 is the refresh header, so position 2 is the second post. The intent carries
		// its id and read count as strings under lowercase keys.
		list.performItemClick(null, 2, 0);
		Intent i = shadowOf(mine).getNextStartedActivity();
		assertEquals(GroupPostsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("PO03", i.getStringExtra("postid"));
		assertEquals("96", i.getStringExtra("readcount"));

		MyPostActivity posts = open(MyPostActivity.class, new Intent().putExtra("type", "我的发布"));
		ListView l2 = ((PullToRefreshListView) posts.findViewById(R.id.myPost_ptrList)).getRefreshableView();
		// The count is 8 because the six posts sit between the refresh header and footer.
		waitFor(() -> l2.getCount() == 8);// U1 has six posts
		// U2 has no collections, so after the load the empty-text view becomes visible.
		WelcomeActivity.USER = user("U2");
		MyPostActivity none = open(MyPostActivity.class, new Intent().putExtra("type", "我的收藏"));
		waitFor(() -> none.findViewById(R.id.myPost_empty_tv).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aPublishedCirclePostShowsInTheCircleAndAnEmptyOneIsRefused() {
		WelcomeActivity.USER = user("U2");
		MainCircleActivity circle = open(MainCircleActivity.class, null);
		ListView list = ((PullToRefreshListView) circle.findViewById(R.id.mainCircle_ptrList)).getRefreshableView();
		// Waiting for more than the header and footer lets the first load end before the posts
		// table is counted.
		waitFor(() -> list.getCount() > 2);
		int posts = server.table("posts").size();
		circle.findViewById(R.id.circle_post_iv).performClick();
		// The first submit, with both fields empty, must be refused with a toast. The second
		// submit, after title and content are typed, publishes the post.
		answer(circle, PostCircleActivity.class, p -> {
			p.findViewById(R.id.commonTitle_right_tv).performClick();
			assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
			type(p, R.id.compose_title_et, "新帖标题");
			type(p, R.id.compose_content_et, "新帖内容");
			p.findViewById(R.id.commonTitle_right_tv).performClick();
		});
		// The table grows by exactly one, so the refused attempt wrote nothing.
		assertEquals(posts + 1, server.table("posts").size());
		// the pinned post first, then the new one
		waitFor(() -> "新帖标题".equals(((TPost) list.getItemAtPosition(2)).getTitle()));
	}

	@Test
	public void aReplyReachesThePostAndItsCountGrowsButAnEmptyOneIsRefused() {
		WelcomeActivity.USER = user("U2");
		// circlePost gives PO05 a reply count of "1". The list holds two rows before the reply and
		// must hold three after it.
		GroupPostsActivity post = open(GroupPostsActivity.class, circlePost("PO05"));
		waitFor(() -> post.listview.getChildCount() == 2);
		post.findViewById(R.id.comment_img).performClick();
		answer(post, ReplyActivity.class, r -> {
			r.findViewById(R.id.commonTitle_right_tv).performClick();
			assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
			type(r, R.id.compose_content_et, "说得好");
			r.findViewById(R.id.commonTitle_right_tv).performClick();
		});
		// toUserId comes from the post's "userid" extra, U2, who here is also the one replying.
		assertEquals("U2", server.find("replies", "postId", "PO05", "content", "说得好").getString("toUserId"));
		// The header counter starts from the "replycount" extra of 1 and adds the new reply: 1 + 1
		// = 2.
		assertEquals("全部回复(2)", text(post.headview, R.id.posts_talkcount));
		waitFor(() -> post.listview.getChildCount() == 3);
	}

	@Test
	public void theMorePanelOpensAndClosesAndSharingSendsThePostsPage() {
		// No user is set: the panel and sharing do not depend on login.
		GroupPostsActivity post = open(GroupPostsActivity.class, circlePost("PO05"));
		View more = post.findViewById(R.id.more_ln);
		post.findViewById(R.id.share_img).performClick();
		assertEquals(View.VISIBLE, more.getVisibility());
		// The panel's close handler is called directly with a null view.
		post.cancelClick(null);
		assertEquals(View.GONE, more.getVisibility());
		post.headview.findViewById(R.id.weixin).performClick();
		String shared = ShadowToast.getTextOfLatestToast();
		// The toast names the platform and contains the post's page URL built from POSTID. It is
		// also passed as the assertion message so a mismatch shows it.
		assertTrue(shared, shared.startsWith("分享到 Wechat") && shared.contains("post/getPostWithHtml?POSTID=PO05"));
	}

	@Test
	public void aReportNeedsLoginAndAReasonThenReachesTheStandIn() {
		GroupPostsActivity post = open(GroupPostsActivity.class, circlePost("PO05"));
		// moreJubao is called directly. With no user, the report screen finishes at once and
		// starts login instead.
		post.moreJubao(null);
		Intent i = shadowOf(post).getNextStartedActivity();
		ReportActivity gate = open(ReportActivity.class, i);
		assertTrue(gate.isFinishing());
		assertEquals(LoginRegisterActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());

		WelcomeActivity.USER = user("U1");
		// The same intent is reopened once U1 is logged in. An empty reason is refused, and the
		// first reason child supplies the content "广告" that is later found on the server.
		ReportActivity report = open(ReportActivity.class, i);
		report.findViewById(R.id.commonTitle_right_tv).performClick();
		assertEquals("请填写或选择举报理由", ShadowToast.getTextOfLatestToast());
		ViewGroup reasons = (ViewGroup) report.findViewById(R.id.compose_reasons_ll);
		reasons.getChildAt(0).performClick();
		report.findViewById(R.id.commonTitle_right_tv).performClick();
		// The report is sent in the background; the screen finishes only after it succeeds.
		waitFor(report::isFinishing);
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		// toUserId is U2, the author given by circlePost's "userid" extra.
		assertEquals("U2", server.find("reports", "postId", "PO05", "userId", "U1", "content", "广告").getString("toUserId"));
	}

	@Test
	public void aVideoPlaysItsPath() {
		// Both paths are passed as extras; only the video path is checked on the VideoView.
		MediaActivity m = open(MediaActivity.class, new Intent().putExtra("videoPath", "file:///sdcard/v.mp4").putExtra("posterPath", "p.png"));
		VideoView v = (VideoView) m.findViewById(R.id.media_video);
		assertEquals("file:///sdcard/v.mp4", shadowOf(v).getVideoURIString());
		// Playback starts when the screen opens, without any tap.
		assertTrue(v.isPlaying());
	}

	@Test
	public void aCircleShowsItsHeaderAndPostsAndIsFollowedAndUnfollowedAfterLogin() {
		// All counts arrive as strings. attention "no" makes the follow button start as "关注".
		Intent i = new Intent().putExtra("attention", "no").putExtra("name", "恒大球迷圈").putExtra("logo", "bar_hd.png")
				.putExtra("people", "1").putExtra("count", "2").putExtra("postbarid", "PB_HD").putExtra("postbarname", "恒大球迷圈");
		GroupListActivity g = open(GroupListActivity.class, i);
		// The bar id from the "postbarid" extra is also kept in a static field of
		// GroupListActivity.
		assertEquals("PB_HD", GroupListActivity.postbarid);
		assertEquals("成员 1", text(g, R.id.groupList_people_tv));
		assertEquals("帖子 2", text(g, R.id.groupList_count_tv));
		// The first fragment of the screen is the bar's post list.
		Fragment dongtai = g.getSupportFragmentManager().getFragments().get(0);
		assertTrue(dongtai instanceof DongtaiFragment);
		ListView list = ((PullToRefreshListView) dongtai.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor(() -> list.getCount() == 4);// PO13 and PO14

		TextView follow = (TextView) g.findViewById(R.id.groupList_follow_tv);
		assertEquals("关注", follow.getText().toString());
		// While logged out, a click only toasts. After login, each click toggles the label and
		// adds or removes the barFollows row on the server.
		follow.performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		WelcomeActivity.USER = user("U2");
		follow.performClick();
		waitFor(() -> "取消关注".equals(follow.getText().toString()));
		assertTrue(server.find("barFollows", "userId", "U2", "postBarId", "PB_HD") != null);
		follow.performClick();
		waitFor(() -> "关注".equals(follow.getText().toString()));
		assertEquals(null, server.find("barFollows", "userId", "U2", "postBarId", "PB_HD"));
	}

	@Test
	public void movingAChannelRebuildsTheTabsButTheFixedOnesStay() {
		MainTopActivity top = open(MainTopActivity.class, null);
		// The two fixed tabs come first, followed by the three channels loaded from the server.
		waitFor(() -> tabs(top).equals(List.of("推荐", "订阅", "中超", "国际", "欧洲杯")));
		top.findViewById(R.id.more_channel).performClick();
		answer(top, ChannelActivity.class, c -> {
			GridView mine = (GridView) c.findViewById(R.id.channel_user_gv), other = (GridView) c.findViewById(R.id.channel_other_gv);
			click(mine, 1);// 订阅 stays
			// Position 2, 中超, moves to the other grid, leaving 5 - 1 = 4 channels in the user's
			// grid.
			click(mine, 2);
			assertEquals(4, mine.getCount());
			// A removed channel goes to the front of the other grid.
			assertEquals("中超", other.getItemAtPosition(0));
			// Finishing the channel screen lets answer deliver its result, which rebuilds the tab
			// bar.
			c.finish();
		});
		waitFor(() -> tabs(top).equals(List.of("推荐", "订阅", "国际", "欧洲杯")));

		top.findViewById(R.id.more_channel).performClick();
		answer(top, ChannelActivity.class, c -> {
			// Adding 中超 back appends it after the existing channels; it does not return to its old
			// place.
			click((GridView) c.findViewById(R.id.channel_other_gv), 0);
			c.finish();
		});
		waitFor(() -> tabs(top).equals(List.of("推荐", "订阅", "国际", "欧洲杯", "中超")));
	}

	@Test
	public void aSavedSubscriptionReachesTheStandInAndFillsTheSubscriptionTab() {
		WelcomeActivity.USER = user("U2");
		// The controller is kept so the screen can be paused and resumed later to reload.
		ActivityController<MainTopActivity> c = Robolectric.buildActivity(MainTopActivity.class).setup();
		MainTopActivity top = c.get();
		waitFor(() -> tabs(top).size() == 5);
		// Index 1 is the "订阅" tab.
		MainTopActivity.viewPager.setCurrentItem(1);
		// The fragment from getItem has its view read next, so it must be the instance the pager
		// already shows.
		Fragment sub = ((FragmentStatePagerAdapter) MainTopActivity.viewPager.getAdapter()).getItem(1);
		ListView list = ((PullToRefreshListView) sub.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
		assertEquals(2, list.getCount());// no keyword yet: only the refresh header and footer
		sub.getView().findViewById(R.id.add_subscribe).performClick();
		// The edit screen is started without a result and is opened directly from that intent.
		EditSubscribeActivity edit = open(EditSubscribeActivity.class, shadowOf(top).getNextStartedActivity());
		ListView words = (ListView) edit.findViewById(R.id.subscribe_list);
		// Eight keywords load in the background, and index 4 is 欧洲杯.
		waitFor(() -> words.getCount() == 8);
		words.setItemChecked(4, true);// 欧洲杯
		edit.findViewById(R.id.commonTitle_right_tv).performClick();
		waitFor(edit::isFinishing);
		// Saving writes the keyword both to the server's user row and to Localxml.
		assertEquals("欧洲杯", server.find("users", "userId", "U2").getString("keyword"));
		assertEquals("欧洲杯", Localxml.search(top, "keyword"));
		// Pause and resume make the tab reload with the saved keyword. The first post must then
		// mention it in its title, label or summary.
		c.pause().resume();
		waitFor(() -> list.getCount() > 2);
		TPost first = (TPost) list.getItemAtPosition(1);
		assertTrue((first.getTitle() + first.getLabel() + first.getSummary()).contains("欧洲杯"));
	}

	/**
	 * Builds the extras GroupPostsActivity reads for a circle post. Every value is a string,
	 * counts and time included, and "userid" U2 makes U2 the author.
	 */
	private static Intent circlePost(String id) {
		return new Intent().putExtra("postid", id).putExtra("posttitle", "t").putExtra("userlogo", "").putExtra("time", "0")
				.putExtra("username", "u").putExtra("postbarname", "b").putExtra("readcount", "1").putExtra("replycount", "1")
				.putExtra("summary", "<p>s</p>").putExtra("userid", "U2").putExtra("postbarid", "PB_x").putExtra("imgurl", "");
	}

	/** Opens the screen the caller started for a result, lets act use it until it finishes and hands its answer back. */
	private static <T extends Activity> void answer(Activity caller, Class<T> screen, Consumer<T> act) {
		// Takes the caller's pending for-result intent and fails unless it targets the given
		// screen.
		IntentForResult r = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(screen.getName(), r.intent.getComponent().getClassName());
		T s = open(screen, r.intent);
		act.accept(s);
		// Waits until act, or work it started, finishes the screen. The original request intent is
		// passed back so the shadow can match its request code and deliver the screen's result
		// code and data to the caller.
		waitFor(s::isFinishing);
		shadowOf(caller).receiveResult(r.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	private static void click(AdapterView<?> v, int position) {
		// A null view and id 0 are enough to run the grid's item-click listener for the given
		// position.
		v.performItemClick(null, position, 0);
	}

	/**
	 * Returns the tab labels in bar order. Every child must be a TextView, or the cast throws.
	 */
	private static List<String> tabs(MainTopActivity top) {
		ViewGroup bar = (ViewGroup) top.findViewById(R.id.mainConcern_navigationBar_linear);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < bar.getChildCount(); i++) l.add(((TextView) bar.getChildAt(i)).getText().toString());
		return l;
	}

	private static String text(View v, int id) {
		// The view found by id must be a TextView, or the cast throws.
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
