package com.app.skzq;

import static org.robolectric.Shadows.shadowOf;

import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.skzq.activity.LoginRegisterActivity;
import com.app.skzq.activity.MainFoundActivity;
import com.app.skzq.activity.MainPersonalActivity;
import com.app.skzq.activity.MainTimeEventActivity;
import com.app.skzq.activity.MainTopActivity;
import com.app.skzq.activity.MatchDetailActivity;
import com.app.skzq.activity.WelcomeActivity;
import com.app.skzq.bean.TUser;
import com.app.skzq.fragment.MainHomeFragment;

import skzq.stub.StubServer;

/** Base of the screens' tests: the backend stand-in in-process, and a bounded wait on the main looper. */
public abstract class AppTest {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() {
		// The device's zone, the one the app's network time sets and the backend keeps.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		server = StubServer.start(0);
		System.setProperty("skzq.api", "http://127.0.0.1:" + server.port() + "/api/");
	}

	/** Each test starts logged out, with none of the app's static screens, flags or picks left by another. */
	@Before
	public void resetAppState() {
		WelcomeActivity.USER = null;
		MainTopActivity.isChange = false;
		MainHomeFragment.isChange = false;
		MainTopActivity.instance = null;
		MainTimeEventActivity.instance = null;
		MainTimeEventActivity.mainEventUpdate = false;
		LoginRegisterActivity.instance = null;
		MainPersonalActivity.UpdatePersonal = false;
		MainFoundActivity.mall = null;
		MatchDetailActivity.match = null;
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Opens the screen with the intent that started it (null for none). */
	protected static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i == null ? null : i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	/** The seed's user with that id, as the app holds it once logged in. */
	protected static TUser user(String id) {
		return JSON.parseObject(server.find("users", "userId", id).toJSONString(), TUser.class);
	}

	protected static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
