package com.cyvaro;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvaro.activity.ChangeCityActivity;
import com.cyvaro.activity.LoginActivity;
import com.cyvaro.bean.UserBean;
import com.cyvaro.mb.R;
import com.cyvaro.service.UnZipService;
import com.cyvaro.utils.SPUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the job tests share: waiting for the stub server's answers, reading and tapping the screen. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Runs the main looper (and its clock) until cond holds; fails after 15 s. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			idle(50);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		idle(0);
	}

	/** Lets ms of the main looper's time pass, running what is due. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits until the activity's screen shows text. */
	public static void waitForText(Activity a, String text) {
		waitFor(() -> text(a).contains(text));
	}

	/** The visible text of the activity's window, each piece followed by " | ". */
	public static String text(Activity a) {
		StringBuilder out = new StringBuilder();
		collect(a.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("no view " + a.getResources().getResourceEntryName(id), v != null);
		v.performClick();
		idle(0);
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The next activity the app started, or null. */
	public static Intent nextActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		idle(0);
		return c.get();
	}

	/** The first run's import of the bundled question bank, as GuideActivity starts it. */
	public static void importBank() {
		Robolectric.buildService(UnZipService.class).create().startCommand(0, 1);
		waitFor(() -> (boolean) SPUtils.get(RuntimeEnvironment.getApplication(), "isReadToDB", false));
	}

	/**
	 * Calls a test hook of the running stub server (smsCode, setOrderStatus, setLastVersion). It
	 * runs outside Robolectric's sandbox, so its class here is another copy: call by reflection.
	 */
	public static Object server(String hook, Object... args) {
		Object s = System.getProperties().get("cyvaro.stubserver");
		for (java.lang.reflect.Method m : s.getClass().getMethods()) {
			if (m.getName().equals(hook) && m.getParameterCount() == args.length) {
				try {
					return m.invoke(s, args);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
		}
		throw new IllegalArgumentException(hook);
	}

	/** Logs in through LoginActivity with a user the stub server seeds (13800000001 / 123456). */
	public static void login() {
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.edt_user, "13800000001");
		type(a, R.id.edt_password, "123456");
		click(a, R.id.btn_login);
		waitFor(() -> !"".equals(SPUtils.get(a, "token", "")));
	}

	private static final AtomicInteger SEQ = new AtomicInteger();

	/** A mobile no other test has used. */
	public static String newMobile() {
		return "137" + String.format("%08d", (System.currentTimeMillis() * 10 + SEQ.incrementAndGet()) % 100000000L);
	}

	public static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** GET on the stub server, path below its base, e.g. "user/api/Login/CheckStatus?token=x". */
	public static JSONObject http(String path) throws Exception {
		return new JSONObject(get(System.getProperty("cyvaro.server") + path));
	}

	/** Registers a fresh user by HTTP (SMS code, then register) and returns the mobile. */
	public static String register(String pwd) throws Exception {
		return register(pwd, "");
	}

	/** The same, carrying an invitation code ("" for none). */
	public static String register(String pwd, String invitationCode) throws Exception {
		String m = newMobile();
		http("user/api/Security/SendSMS?clientID=4&smsEventId=2&mobile=" + m);
		JSONObject r = http("user/api/Account/Register?clientID=4&mobile=" + m + "&pwd=" + pwd
				+ "&invitationCode=" + invitationCode + "&smsCode=" + server("smsCode", m, 2));
		assertTrue(r.toString(), r.getBoolean("Success"));
		return m;
	}

	/** Logs in through LoginActivity (flag true: it just finishes); returns the token stored. */
	public static String login(String name, String pwd) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("flag", true);
		LoginActivity a = start(LoginActivity.class, i);
		type(a, R.id.edt_user, name);
		type(a, R.id.edt_password, pwd);
		click(a, R.id.btn_login);
		waitFor(a::isFinishing);
		return (String) SPUtils.get(a, "token", "");
	}

	/** Waits for the app to start an activity of this class, skipping others. */
	public static Intent started(Class<? extends Activity> cls) {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent i;
			while ((i = nextActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** ChangeCityActivity, started for intent: 广东省, the city, 保存. */
	public static void saveCity(Intent intent, String city) {
		ChangeCityActivity a = start(ChangeCityActivity.class, intent);
		tapItem(a.findViewById(R.id.lvProvinceList), "广东省");
		tapItem(a.findViewById(R.id.lvCityList), city);
		click(a, R.id.title_next_ll);
	}

	/** Taps the row of lv that shows text, once there is one. */
	public static void tapItem(ListView lv, String text) {
		int[] row = {-1};
		waitFor(() -> {
			for (int i = 0; i < lv.getCount(); i++) {
				if (allText(lv.getAdapter().getView(i, null, lv)).contains(text)) row[0] = i;
			}
			return row[0] >= 0;
		});
		lv.performItemClick(null, row[0], row[0]);
	}

	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** All the text under v, hidden views too, each piece followed by " | ". */
	public static String allText(View v) {
		StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + " | " : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(allText(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	public static String token() {
		return (String) SPUtils.get(RuntimeEnvironment.getApplication(), "token", "");
	}

	public static UserBean user() {
		return (UserBean) SPUtils.readObject(RuntimeEnvironment.getApplication(), "user_info");
	}
}
