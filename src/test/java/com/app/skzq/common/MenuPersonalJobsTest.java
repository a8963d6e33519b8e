/*
 * Robolectric tests of the side menu, the footer, the personal page, the home-team picker,
 * third-party login and the profile screens, run against the stub server. Tests choose the
 * logged-in state through the static WelcomeActivity.USER and Localxml keys, click views, and
 * check started intents, toasts, dialogs and server rows. Failure paths are reached by pointing
 * the "skzq.api" system property at an unreachable address. reset records that property before
 * each test and restore writes it back afterwards. Delayed work runs by advancing the main looper
 * with idleFor.
 */
package com.app.skzq.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.activity.*;
import com.app.skzq.bean.TUser;
import com.app.skzq.util.Localxml;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import skzq.stub.StubServer;

/** The side menu and footer, 个人, the home team, third-party login and the 我的 / profile screens. */
@RunWith(RobolectricTestRunner.class)
public class MenuPersonalJobsTest extends AppTest {
	/**
	 * The "skzq.api" value as each test began. It is put back in restore and used to build
	 * stub-server URLs.
	 */
	private String api;

	@Before
	public void reset() {
		api = System.getProperty("skzq.api");
		// The static screen width is set to 480 before any screen opens.
		WelcomeActivity.screenWidth = 480;
	}

	@After
	public void restore() {
		System.setProperty("skzq.api", api);
	}

	@Test
	public void footerTabsAndMenuRowsOpenTheirScreens() {
		MainPersonalActivity p = open(MainPersonalActivity.class, null);
		// The footer item for the screen already shown is not clickable.
		assertFalse(p.findViewById(R.id.commonMenu_footPersonal_linear).isClickable());
		int[] ids = { R.id.commonMenu_footTop_linear, R.id.commonMenu_footMatch_linear, R.id.commonMenu_footGroup_linear,
				R.id.commonMenu_footFound_linear, R.id.sildingmenuPersonal_timeEvent_relative,
				R.id.sildingmenuPersonal_group_relative, R.id.sildingmenuPersonal_aboutUs_relative };
		// to[i] is the screen expected for ids[i], so both arrays must keep the same order and
		// length.
		Class<?>[] to = { MainTopActivity.class, MainMatchActivity.class, MainCircleActivity.class, MainFoundActivity.class,
				MainTimeEventActivity.class, MainGroupActivity.class, AboutUsActivity.class };
		for (int i = 0; i < ids.length; i++) {
			p.findViewById(ids[i]).performClick();
			Intent in = shadowOf(p).getNextStartedActivity();
			assertEquals(to[i].getName(), in.getComponent().getClassName());
			// Every target is started with REORDER_TO_FRONT, so an existing instance is brought
			// forward.
			assertTrue((in.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		}
		// Page visits are logged in the background, so the loop waits until the rows for both
		// pages are on the server.
		waitFor(() -> server.find("visits", "pageName", "圈子列表") != null && server.find("visits", "pageName", "时刻大事件") != null);
		MainFoundActivity f = open(MainFoundActivity.class, null);
		f.findViewById(R.id.commonMenu_footPersonal_linear).performClick();
		assertEquals(MainPersonalActivity.class.getName(), next(f));
	}

	@Test
	public void menuShowsWhoIsLoggedInAndLogoutClearsEverything() {
		// The controller is kept so the menu can be paused and resumed after the user changes.
		ActivityController<MainPersonalActivity> c = Robolectric.buildActivity(MainPersonalActivity.class).setup();
		MainPersonalActivity p = c.get();
		assertEquals("登录/注册", text(p, R.id.sildingmenuPersonal_name_text));
		assertEquals(View.GONE, p.findViewById(R.id.sildingmenuPersonal_logout_btn).getVisibility());
		p.findViewById(R.id.sildingmenuPersonal_name_text).performClick();
		assertEquals(LoginRegisterActivity.class.getName(), next(p));

		WelcomeActivity.USER = user("U1");
		WelcomeActivity.USER.setImgAddress("a.png");
		// Each saved login key gets a value so logout can be shown to empty every one of them.
		for (String k : "user,icon,logintype,number,password,keyword".split(","))
			Localxml.save(p, k, "x");
		// The flag is raised before resume so the menu re-reads the user it shows.
		MainPersonalActivity.UpdatePersonal = true;
		c.pause().resume();
		assertEquals("球迷小王", text(p, R.id.sildingmenuPersonal_name_text));
		// The phone number is shown with its middle four digits masked, as in 138****0001.
		assertEquals("138****0001", text(p, R.id.personal_tel_tv));
		assertEquals(View.VISIBLE, p.findViewById(R.id.sildingmenuPersonal_logout_btn).getVisibility());
		ImageView avatar = (ImageView) p.findViewById(R.id.slidingMenuPersonal_headPortrait_circleImage);
		// With an image address set, the avatar no longer uses the logged-out resource.
		assertTrue(shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.head_portrait_notloggedin);
		avatar.performClick();
		assertEquals(PersonalInformationActivity.class.getName(), next(p));
		WelcomeActivity.USER = user("U3");
		MainPersonalActivity.UpdatePersonal = true;
		c.pause().resume();
		// For U3 the phone row reads "".
		assertEquals("", text(p, R.id.personal_tel_tv));

		// Logout sets USER to null, empties every saved key and puts the menu and the personal
		// page back to their logged-out look.
		p.findViewById(R.id.sildingmenuPersonal_logout_btn).performClick();
		assertNull(WelcomeActivity.USER);
		for (String k : "user,icon,logintype,number,password,keyword".split(","))
			assertEquals(k, "", Localxml.search(p, k));
		assertEquals("登录/注册", text(p, R.id.sildingmenuPersonal_name_text));
		assertEquals(View.GONE, p.findViewById(R.id.sildingmenuPersonal_logout_btn).getVisibility());
		assertEquals(R.drawable.head_portrait_notloggedin, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		assertEquals("登录/注册", text(p, R.id.mainPersonal_userName_tv));
		assertEquals(View.GONE, p.findViewById(R.id.mainPersonal_summary_tv).getVisibility());
		assertEquals("", text(p, R.id.personal_tel_tv));
	}

	@Test
	public void clearCacheShowsItsDialogThenItsMessage() {
		MainPersonalActivity p = open(MainPersonalActivity.class, null);
		p.findViewById(R.id.sildingmenuPersonal_clearCache_relative).performClick();
		// The dialog shows at once and is gone within two seconds, replaced by a toast. A second
		// clear, with nothing cached, reports an empty cache.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(d.isShowing());
		assertEquals("清除完毕", ShadowToast.getTextOfLatestToast());
		p.findViewById(R.id.personal_clear_rl).performClick();
		d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(d.isShowing());
		assertEquals("当前缓存已为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionCheckFromTheMenuAndThePersonalRow() throws Exception {
		MainPersonalActivity p = open(MainPersonalActivity.class, null);
		assertEquals("2.1.6", text(p, R.id.personal_version_tv));
		// The menu row and the personal row run the same check in turn.
		for (int row : new int[] { R.id.sildingmenuPersonal_detectionVersion_relative, R.id.personal_update_rl }) {
			p.findViewById(row).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			p.findViewById(row).performClick(); // a second tap before the answer: each answer closes its own dialog
			waitFor(() -> !d.isShowing() && !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("当前 2.1.6 为最新版本", ShadowToast.getTextOfLatestToast());
			// Toasts are reset so the next row's message is checked on its own.
			ShadowToast.reset();
		}
		// The stub's private version field is set to 2.2.0 by reflection, which makes the app see
		// a newer version and queue exactly one download. The finally block puts back 2.1.6 for
		// later checks.
		Field version = StubServer.class.getDeclaredField("version");
		version.setAccessible(true);
		version.set(server, "2.2.0");
		try {
			p.findViewById(R.id.sildingmenuPersonal_detectionVersion_relative).performClick();
			waitFor(() -> "正在为您下载最新版本..".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(1, shadowOf((DownloadManager) p.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
		} finally {
			version.set(server, "2.1.6");
		}
		// With the unreachable address, the menu row toasts "获取版本号失败" and closes its dialog, while
		// the personal row toasts "查看版本失败".
		System.setProperty("skzq.api", "http://127.0.0.1:1/api/");
		p.findViewById(R.id.sildingmenuPersonal_detectionVersion_relative).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		waitFor(() -> "获取版本号失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(d.isShowing());
		p.findViewById(R.id.personal_update_rl).performClick();
		waitFor(() -> "查看版本失败".equals(ShadowToast.getTextOfLatestToast()));
		System.setProperty("skzq.api", api + "post/getPostWithHtml?PAGE="); // the version request gets a web page
		p.findViewById(R.id.sildingmenuPersonal_detectionVersion_relative).performClick();
		Dialog page = ShadowDialog.getLatestDialog();
		waitFor(() -> "获取版本号失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.isShowing());
	}

	@Test
	public void backClosesTheMenuThenTwiceExits() throws InterruptedException {
		MainPersonalActivity p = open(MainPersonalActivity.class, null);
		// The menu is opened and given a second to settle. The next back press only closes it, so
		// no toast appears.
		p.findViewById(R.id.commonMenu_headMenu_image).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		back(p);
		assertEquals(0, ShadowToast.shownToastCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		back(p);
		// The second press only arms the exit and shows the hint; the screen stays open.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
		for (int i = 0; i < 2; i++) { // every first press arms the exit for two seconds only
			Thread.sleep(2300); // the app's java.util.Timer runs in real time
			back(p);
			assertFalse(p.isFinishing());
		}
		// This press comes within two seconds of the last arming, so it finishes the screen and
		// kills the process.
		back(p);
		assertTrue(p.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void personalRowsGateOnLoginThenOpenTheirScreens() {
		MainPersonalActivity p = open(MainPersonalActivity.class, null);
		// Logged out, each of these rows leads to login. Feedback opens the about page even
		// without login.
		for (int row : new int[] { R.id.personal_portrait_rl, R.id.personal_binding_rl, R.id.personal_collect_rl }) {
			p.findViewById(row).performClick();
			assertEquals(LoginRegisterActivity.class.getName(), next(p));
		}
		p.findViewById(R.id.personal_feedback_rl).performClick();
		assertEquals(AboutUsActivity.class.getName(), next(p));

		WelcomeActivity.USER = user("U1");
		p = open(MainPersonalActivity.class, null);
		assertEquals("球迷小王", text(p, R.id.mainPersonal_userName_tv));
		assertEquals("恒大死忠", text(p, R.id.mainPersonal_summary_tv));
		assertEquals("138****0001", text(p, R.id.personal_tel_tv));
		p.findViewById(R.id.personal_binding_rl).performClick();
		// For a logged-in user, the binding row starts nothing.
		assertNull(shadowOf(p).getNextStartedActivity());
		p.findViewById(R.id.personal_collect_rl).performClick();
		Intent in = shadowOf(p).getNextStartedActivity();
		assertEquals(MyPostActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("我的收藏", in.getStringExtra("type"));
		p.findViewById(R.id.personal_portrait_rl).performClick();
		assertEquals(PersonalInformationEditActivity.class.getName(), next(p));
	}

	@Test
	public void homeTeamLoadsRetriesAndSavesANewPickOnly() {
		WelcomeActivity.USER = user("U1");
		MainTimeEventActivity event = open(MainTimeEventActivity.class, null);
		// The event title opens the home-team picker for a result.
		event.findViewById(R.id.commomMenuHead_eventTitle_linear).performClick();
		IntentForResult r = shadowOf(event).getNextStartedActivityForResult();
		assertEquals(HomeTeamActivity.class.getName(), r.intent.getComponent().getClassName());
		// The unreachable address makes the first team load fail. The address is restored before
		// the failure view is tapped, so the retry succeeds.
		System.setProperty("skzq.api", "http://127.0.0.1:1/api/");
		HomeTeamActivity h = open(HomeTeamActivity.class, r.intent);
		View fail = h.findViewById(R.id.homeTeam_loadFail_linear);
		waitFor(() -> fail.getVisibility() == View.VISIBLE);
		System.setProperty("skzq.api", api);
		fail.performClick();
		waitFor(() -> fail.getVisibility() == View.GONE && row(h, "北京国安") != null);
		// The tick marks U1's current team, 广州恒大.
		assertEquals(View.VISIBLE, tick(h, "广州恒大"));
		assertEquals(View.GONE, tick(h, "北京国安"));

		row(h, "广州恒大").performClick();
		// Saving the unchanged team does nothing, and the screen stays open even after a second.
		h.findViewById(R.id.commonTitle_right_tv).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(h.isFinishing());
		// The 广州恒大 row, recycled for 北京国安's position, picks 北京国安.
		ListView teams = (ListView) row(h, "北京国安").getParent();
		// The adapter is asked for 北京国安's position while passing the 广州恒大 row as the view to
		// reuse, and the returned view is clicked. The click must follow the position, not the
		// team the reused row last showed.
		teams.getAdapter().getView(teams.getPositionForView(row(h, "北京国安")), row(h, "广州恒大"), teams).performClick();
		// Idling runs the work posted by the click before the ticks are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, tick(h, "广州恒大"));
		assertEquals(View.VISIBLE, tick(h, "北京国安"));
		h.findViewById(R.id.commonTitle_right_tv).performClick();
		waitFor(h::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The team is stored as three comma-separated fields, both on the server and in the saved
		// user JSON.
		assertEquals("北京国安,T2,中超", server.find("users", "userId", "U1").getString("team"));
		assertEquals("北京国安,T2,中超", JSON.parseObject(Localxml.search(h, "user"), TUser.class).getTeam());
		// Handing the picker's result back updates USER's team and the event header.
		shadowOf(event).receiveResult(r.intent, shadowOf(h).getResultCode(), shadowOf(h).getResultIntent());
		assertEquals("北京国安,T2,中超", WelcomeActivity.USER.getTeam());
		assertEquals("北京国安", text(event, R.id.commomMenuHead_hostTeam_text));
	}

	@Test
	public void thirdPartyLoginOnEachPlatformLogsInAndSavesTheUser() {
		// Each pair is the expected login type and number prefix for ids at the same index; for i
		// = 1, rows[2] and rows[3] are read.
		String[] rows = { "1", "QQ", "2", "Wechat", "3", "SinaWeibo" };
		int[] ids = { R.id.loginRegister_qq_ll, R.id.loginRegister_weChat_ll, R.id.loginRegister_sina_ll };
		for (int i = 0; i < ids.length; i++) {
			// USER is cleared every round so each platform logs in from scratch.
			WelcomeActivity.USER = null;
			LoginRegisterActivity a = open(LoginRegisterActivity.class, null);
			a.findViewById(ids[i]).performClick();
			waitFor(a::isFinishing);
			TUser u = WelcomeActivity.USER;
			assertEquals(Integer.parseInt(rows[2 * i]), u.getType());
			assertTrue(server.find("users", "userId", u.getUserId()).getString("number").startsWith(rows[2 * i + 1]));
			assertEquals(rows[2 * i], Localxml.search(a, "logintype"));
			assertEquals(u.getUserId(), JSON.parseObject(Localxml.search(a, "user"), TUser.class).getUserId());
			assertEquals(MainTopActivity.class.getName(), next(a));
		}
		// A login raises both update flags, so the personal and event screens refresh.
		assertTrue(MainPersonalActivity.UpdatePersonal && MainTimeEventActivity.mainEventUpdate);
	}

	@Test
	public void platformErrorCancelRefusalAndAvatarUrl() throws Exception {
		LoginRegisterActivity a = open(LoginRegisterActivity.class, null);
		// The callbacks are called directly with a null platform. Their toasts are posted to the
		// main looper, which is idled before each check.
		a.onError(null, 1, new Exception());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("认证错误", ShadowToast.getTextOfLatestToast());
		a.onCancel(null, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("授权操作已取消", ShadowToast.getTextOfLatestToast());

		// Both constructors are private, so reflection builds a platform. Its first string reaches
		// the server as the user's number, and its third is the icon URL on the stub server.
		Constructor<PlatformDb> db = PlatformDb.class.getDeclaredConstructor(String.class, String.class, String.class);
		Constructor<Platform> pc = Platform.class.getDeclaredConstructor(String.class, PlatformDb.class);
		db.setAccessible(true);
		pc.setAccessible(true);
		String icon = api + "user/getImg?USERID=U1";
		Platform plat = pc.newInstance("QQ", db.newInstance("QQ_icon1", "头像用户", icon));
		a.onComplete(plat, 1, new HashMap<String, Object>());
		// With type unset, completion ends in "登录失败" and no user. Once type is "1", it succeeds,
		// saves the icon URL, and the server keeps non-empty image bytes for the new user.
		waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(WelcomeActivity.USER);
		a.type = "1";
		a.onComplete(plat, 1, new HashMap<String, Object>());
		waitFor(a::isFinishing);
		assertEquals(icon, Localxml.search(a, "icon"));
		String img = server.find("users", "number", "QQ_icon1").getString("imgAddress");
		assertTrue(server.images.get(img).length > 0);
	}

	@Test
	public void myScreenOpensItsRowsAndTheProfileShowsAndEditsTheUser() {
		WelcomeActivity.USER = user("U2");
		PersonalInformationActivity me = open(PersonalInformationActivity.class, null);
		assertEquals("足球老李", text(me, R.id.personalInformation_name_text));
		ListView lv = (ListView) me.findViewById(R.id.person_listview);
		// Row 1 opens "我的发布", row 2 opens "我的收藏", and row 0 opens the profile for a result.
		shadowOf(lv).performItemClick(1);
		assertEquals("我的发布", shadowOf(me).getNextStartedActivity().getStringExtra("type"));
		shadowOf(lv).performItemClick(2);
		assertEquals("我的收藏", shadowOf(me).getNextStartedActivity().getStringExtra("type"));
		shadowOf(lv).performItemClick(0);
		IntentForResult r = shadowOf(me).getNextStartedActivityForResult();
		PersonalInformationShowActivity show = open(PersonalInformationShowActivity.class, r.intent);
		assertEquals("足球老李", text(show, R.id.personalInformationShow_nickname_textview));
		assertEquals("男", text(show, R.id.personalInformationShow_gender_text));
		assertEquals("看球二十年", text(show, R.id.personalInformationShow_autograph_textview));

		show.findViewById(R.id.personalInformationShow_edit_text).performClick();
		IntentForResult e = shadowOf(show).getNextStartedActivityForResult();
		PersonalInformationEditActivity edit = open(PersonalInformationEditActivity.class, e.intent);
		type(edit, R.id.personalInformationEdit_nickname_edit, "球迷小王");
		edit.findViewById(R.id.personalInformationEdit_save_text).performClick();
		// 球迷小王 is U1's name, and saving it fails with a toast. USER keeps its old name and the
		// edit screen stays open.
		waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("足球老李", WelcomeActivity.USER.getName());
		assertFalse(edit.isFinishing());
		type(edit, R.id.personalInformationEdit_nickname_edit, "老李头");
		type(edit, R.id.personalInformationEdit_autograph_edit, "只看英超");
		type(edit, R.id.personalInformationEdit_stature_edit, "180");
		edit.findViewById(R.id.personalInformationEdit_save_text).performClick();
		waitFor(edit::isFinishing);
		assertEquals("只看英超", server.find("users", "userId", "U2").getString("summary"));
		assertEquals("180", server.find("users", "userId", "U2").getString("height"));
		assertEquals("老李头", JSON.parseObject(Localxml.search(edit, "user"), TUser.class).getName());
		// A successful save returns result code 1. Passing it to the profile screen makes it
		// re-read the user and show the height with "cm".
		assertEquals(1, shadowOf(edit).getResultCode());
		shadowOf(show).receiveResult(e.intent, 1, shadowOf(edit).getResultIntent());
		assertEquals("老李头", text(show, R.id.personalInformationShow_nickname_textview));
		assertEquals("180cm", text(show, R.id.personalInformationShow_stature_textview));
		show.findViewById(R.id.personalInformationShow_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(show.isFinishing());
		// The "我的" screen refreshes the name even when it receives result 0 with no data.
		shadowOf(me).receiveResult(r.intent, 0, null);
		assertEquals("老李头", text(me, R.id.personalInformation_name_text));
		me.findViewById(R.id.personalInformation_edit_text).performClick();
		assertEquals(PersonalInformationEditActivity.class.getName(), next(me));
		me.findViewById(R.id.personalInformation_return_image).performClick();
		assertTrue(me.isFinishing());
	}

	@Test
	public void aFailedAvatarUploadClosesItsDialog() {
		WelcomeActivity.USER = user("U1");
		PersonalInformationEditActivity edit = open(PersonalInformationEditActivity.class, null);
		edit.findViewById(R.id.personalInformationEdit_headPortrait_rl).performClick();
		IntentForResult r = shadowOf(edit).getNextStartedActivityForResult();
		// Result code 101, with an image path under "checkedImgPaths", acts as a picked avatar.
		shadowOf(edit).receiveResult(r.intent, 101, new Intent().putExtra("checkedImgPaths", "stubs/server/seed/placeholder.png"));
		edit.findViewById(R.id.personalInformationEdit_save_text).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The address is switched right after save is tapped, so the upload that follows fails.
		System.setProperty("skzq.api", "http://127.0.0.1:1/api/");
		waitFor(() -> "头像设置失败".equals(ShadowToast.getTextOfLatestToast()));
		// On failure the dialog closes and the screen stays open; cancel then finishes it.
		assertFalse(d.isShowing());
		assertFalse(edit.isFinishing());
		edit.findViewById(R.id.personalInformationEdit_cancel_text).performClick();
		assertTrue(edit.isFinishing());
	}

	private static View row(Activity a, String team) {
		// Returns the parent of the first TextView showing the team name, or null while that team
		// is not on screen.
		View t = find(a.findViewById(R.id.homeTeam_expandableListView), team);
		return t == null ? null : (View) t.getParent();
	}

	private static int tick(Activity a, String team) {
		// row must find the team, or this call throws.
		return row(a, team).findViewById(R.id.itemSetHostTeamChild_selected_relative).getVisibility();
	}

	private static View find(View v, String s) {
		// Depth-first search that returns the first TextView whose text equals s exactly.
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), s);
				if (f != null)
					return f;
			}
		return null;
	}

	private static void back(Activity a) {
		// Only the key-down event is dispatched, and that alone drives the screen's back handling.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static String next(Activity a) {
		// Throws if no activity was started since the last one taken.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}
}
