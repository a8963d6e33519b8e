/*
 * Drives the login, registration, phone binding, update prompt and profile editor screens through
 * Robolectric against the StubServer that AppTest starts, each test clicking views and then
 * opening whatever activity the screen started, with the intent it recorded. Results are checked
 * in three places: toasts and view text, the static WelcomeActivity.USER and the Localxml store,
 * and the server's own tables. Screens started for a result go through answer, which opens the
 * dialog, lets the test act on it and feeds its result back to the caller. Checks that depend on a
 * server reply sit behind waitFor, because replies reach the main looper asynchronously.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.alibaba.fastjson.JSON;
import com.app.skzq.AppTest;
import com.app.skzq.R;
import com.app.skzq.bean.TUser;
import com.app.skzq.util.DateFormatUtils;
import com.app.skzq.util.Localxml;
import com.app.skzq.util.Md5Utils;
import com.skzq.user.album.AlbumActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import skzq.stub.StubServer;

/** The start, login, register, phone binding, the update prompt and the profile editor's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AppTest {

	@Test
	public void startRestoresTheStoredUserAndOpensTheNewsScreen() {
		// Stores a user under the "user" key before launch, so WelcomeActivity has one to restore
		// into USER.
		Localxml.save(RuntimeEnvironment.getApplication(), "user", "{\"userId\":\"U1\",\"name\":\"球迷小王\",\"type\":0}");
		WelcomeActivity w = open(WelcomeActivity.class, null);
		assertEquals("球迷小王", WelcomeActivity.USER.getName());
		// On setup the welcome screen records a screen width, stores an "imei" value and finishes
		// itself after starting its successor.
		assertTrue(WelcomeActivity.screenWidth > 0 && !Localxml.search(w, "imei").isEmpty() && w.isFinishing());
		// Replays the intent the welcome screen started, so the flow continues into the same
		// screen the app chains to.
		MainTopActivity top = open(MainTopActivity.class, shadowOf(w).getNextStartedActivity());
		assertEquals("时刻足球", text(top, R.id.commonMenu_title_text));
		assertEquals("球迷小王", text(top, R.id.sildingmenuPersonal_name_text));
		ViewGroup tabs = (ViewGroup) top.findViewById(R.id.mainConcern_navigationBar_linear);
		// The tab count only grows past two after a server reply is laid out, so the test waits
		// for it instead of asserting it.
		waitFor(() -> tabs.getChildCount() > 2);
	}

	@Test
	public void loginRefusesAnEmptyFieldAndAWrongPasswordThenLogsIn() {
		LoginRegisterActivity entry = open(LoginRegisterActivity.class, null);
		entry.findViewById(R.id.loginregister_login_button).performClick();
		LoginActivity login = open(LoginActivity.class, shadowOf(entry).getNextStartedActivity());
		type(login, R.id.login_tel_et, "13800000001");
		// Only the phone is filled in, so the click fails locally; the toast is asserted at once
		// with no wait.
		login.findViewById(R.id.login_login_btn).performClick();
		assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_password_et, "000000");
		login.findViewById(R.id.login_login_btn).performClick();
		// A wrong password is only rejected by the server, so this toast is awaited.
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, WelcomeActivity.USER);

		type(login, R.id.login_password_et, "123456");
		login.findViewById(R.id.login_login_btn).performClick();
		waitFor(() -> WelcomeActivity.USER != null);
		assertEquals("U1", WelcomeActivity.USER.getUserId());
		// "logintype" and the stored user JSON are what the welcome screen restores on the next
		// start, as the first test shows.
		assertEquals("0", Localxml.search(login, "logintype"));
		assertEquals("U1", JSON.parseObject(Localxml.search(login, "user"), TUser.class).getUserId());
		// A login sets the personal page's refresh flag and finishes both the login screen and the
		// entry screen that opened it.
		assertTrue(MainPersonalActivity.UpdatePersonal && login.isFinishing() && entry.isFinishing());
		assertEquals(MainTopActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerWithTheCodeTheStandInMadeLogsTheNewUserIn() {
		RegisterFirstStepActivity reg = open(RegisterFirstStepActivity.class, null);
		// A five-digit number is refused before any code is requested.
		type(reg, R.id.register_tel_et, "12345");
		reg.findViewById(R.id.register_getCode_btn).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.register_tel_et, "13912345678");
		reg.findViewById(R.id.register_getCode_btn).performClick();
		// server.codes keeps the code generated for each phone; the test reads it back in place of
		// the SMS text.
		waitFor(() -> server.codes.containsKey("13912345678"));
		type(reg, R.id.register_code_et, server.codes.get("13912345678"));
		type(reg, R.id.register_password_et, "abc123");
		type(reg, R.id.register_name_et, "新来的球迷");
		reg.findViewById(R.id.register_register_btn).performClick();
		waitFor(() -> WelcomeActivity.USER != null);
		assertEquals("新来的球迷", WelcomeActivity.USER.getName());
		assertEquals("13912345678", WelcomeActivity.USER.getTel());
		// The password the server keeps for the new user must equal md5WithSalt of the typed text,
		// not the plain text.
		assertEquals(Md5Utils.md5WithSalt("abc123"), server.passwords.get(WelcomeActivity.USER.getUserId()));
		assertTrue(reg.isFinishing());
	}

	@Test
	public void bindingAPhoneShowsItMaskedOnThePersonalPage() {
		WelcomeActivity.USER = user("U3");
		// The controller is kept so that pause and resume can be driven once the binding is done.
		ActivityController<MainPersonalActivity> c = Robolectric.buildActivity(MainPersonalActivity.class).setup();
		c.get().findViewById(R.id.personal_binding_rl).performClick();
		BindingTelActivity bind = open(BindingTelActivity.class, shadowOf(c.get()).getNextStartedActivity());
		type(bind, R.id.bindingTel_tel_et, "13700000003");
		bind.findViewById(R.id.bindingTel_getCode_btn).performClick();
		waitFor(() -> server.codes.containsKey("13700000003"));
		type(bind, R.id.bindingTel_code_et, server.codes.get("13700000003"));
		bind.findViewById(R.id.bindingTel_bind_btn).performClick();
		waitFor(bind::isFinishing);
		assertEquals("13700000003", server.find("users", "userId", "U3").getString("tel"));
		assertEquals("13700000003", JSON.parseObject(Localxml.search(bind, "user"), TUser.class).getTel());
		// Pausing and resuming makes the page show the bound phone; the mask keeps the first three
		// and last four digits, so 13700000003 becomes 137****0003.
		c.pause().resume();
		assertEquals("137****0003", text(c.get(), R.id.personal_tel_tv));
	}

	@Test
	public void answeringTheUpdatePromptStartsTheDownload() throws Exception {
		// The server's version field is private; setting it to 2.2.0 makes MainTopActivity start
		// DialogUpdateActivity for a result.
		Field version = StubServer.class.getDeclaredField("version");
		version.setAccessible(true);
		version.set(server, "2.2.0");
		try {
			MainTopActivity top = open(MainTopActivity.class, null);
			waitFor(() -> shadowOf(top).peekNextStartedActivityForResult() != null);
			// Answering "later" must queue no DownloadManager request, so the count below stays
			// zero.
			answer(top, DialogUpdateActivity.class, d -> d.findViewById(R.id.dialogUpdate_later_btn).performClick());
			DownloadManager dm = (DownloadManager) top.getSystemService(Context.DOWNLOAD_SERVICE);
			assertEquals(0, shadowOf(dm).getRequestCount());
			// Starts the prompt a second time directly, so the "now" answer can be tested on the
			// same screen.
			top.startActivityForResult(new Intent(top, DialogUpdateActivity.class), 6);
			answer(top, DialogUpdateActivity.class, d -> d.findViewById(R.id.dialogUpdate_now_btn).performClick());
			assertEquals(1, shadowOf(dm).getRequestCount());
		} finally {
			// The server is shared by every test in the class, so the version is put back even
			// when an assertion fails.
			version.set(server, "2.1.6");
		}
	}

	@Test
	public void genderBirthdayAndAPickedPictureReachTheEditorAndItsSave() {
		WelcomeActivity.USER = user("U2");
		MainPersonalActivity personal = open(MainPersonalActivity.class, null);
		personal.findViewById(R.id.personal_portrait_rl).performClick();
		PersonalInformationEditActivity edit = open(PersonalInformationEditActivity.class,
				shadowOf(personal).getNextStartedActivity());
		edit.findViewById(R.id.personalInformationEdit_gender_relative).performClick();
		answer(edit, GenderDialogActivity.class, g -> g.findViewById(R.id.genderDialog_girl_tv).performClick());
		edit.findViewById(R.id.personalInformationEdit_birthday_image).performClick();
		answer(edit, DialogDateActivity.class, d -> {
			((DatePicker) d.findViewById(R.id.dialogDate_picker)).updateDate(1990, 4, 6);
			d.findViewById(R.id.dialogDate_ok_btn).performClick();
		});
		edit.findViewById(R.id.personalInformationEdit_headPortrait_rl).performClick();
		// AlbumActivity starts its own picker for a result; answering that inner request with a
		// file URI makes the album hand a picture back to the editor.
		answer(edit, AlbumActivity.class, a -> shadowOf(a).receiveResult(
				shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("stubs/server/seed/placeholder.png")))));
		assertEquals("女", text(edit, R.id.personalInformationEdit_gender_text));
		assertEquals("1990-05-06", text(edit, R.id.personalInformationEdit_birthday_text));

		// Cleared here so that the final assertion proves the save sets the flag.
		MainPersonalActivity.UpdatePersonal = false;
		edit.findViewById(R.id.personalInformationEdit_save_text).performClick();
		waitFor(edit::isFinishing);
		String img = server.find("users", "userId", "U2").getString("imgAddress");
		assertEquals("女", server.find("users", "userId", "U2").getString("sex"));
		// The server keeps the uploaded bytes under the address it wrote into the user record, and
		// the app's USER must carry that same address.
		assertTrue(server.images.get(img).length > 0);
		assertEquals(img, WelcomeActivity.USER.getImgAddress());
		assertEquals("1990-05-06", DateFormatUtils.formatDate(WelcomeActivity.USER.getBirthday()));
		assertTrue(MainPersonalActivity.UpdatePersonal);
	}

	/** Opens the dialog the caller started for a result, lets act answer it and hands the answer back. */
	private static <T extends Activity> void answer(Activity caller, Class<T> dialog, Consumer<T> act) {
		IntentForResult r = shadowOf(caller).getNextStartedActivityForResult();
		// Checks that the started intent names the expected dialog before opening it.
		assertEquals(dialog.getName(), r.intent.getComponent().getClassName());
		T d = open(dialog, r.intent);
		act.accept(d);
		// The dialog must have finished itself, or its result code and data would not be final.
		assertTrue(d.isFinishing());
		// Passes the result back under the original intent, which matches the request the caller
		// recorded, so the caller's onActivityResult runs.
		shadowOf(caller).receiveResult(r.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
	}
}
