// Stand-in for the device (the start command's host): starts the backend stand-in, opens the app from
// WelcomeActivity under Robolectric, follows each screen it starts, taps the footer's five tabs and the
// side menu's rows, and prints each screen that opens with the text it shows.
package skzq.stub;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.skzq.R;
import com.app.skzq.activity.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
	private Activity current;

	@Test
	public void run() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		StubServer server = StubServer.start(0);
		System.setProperty("skzq.api", "http://127.0.0.1:" + server.port() + "/api/");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		follow();
		int[] taps = { R.id.commonMenu_footMatch_linear, R.id.commonMenu_footGroup_linear, R.id.commonMenu_footFound_linear,
				R.id.commonMenu_footPersonal_linear, R.id.sildingmenuPersonal_timeEvent_relative,
				R.id.sildingmenuPersonal_group_relative, R.id.commonMenu_footTop_linear };
		for (int id : taps) {
			System.out.println("\n-- tap " + current.getResources().getResourceEntryName(id));
			current.findViewById(id).performClick();
			follow();
		}
		server.stop();
	}

	/** Opens every screen the current one started, and prints it once its replies have arrived. */
	private void follow() throws Exception {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			current = Robolectric.buildActivity(type, next).setup().get();
			for (int i = 0; i < 30; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
			}
			List<String> texts = new ArrayList<>();
			collect(current.getWindow().getDecorView(), texts);
			System.out.println("\n== " + type.getSimpleName() + " ==\n" + String.join(" | ", texts));
		}
	}

	private static void collect(View v, List<String> texts) {
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString().trim());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
	}
}
