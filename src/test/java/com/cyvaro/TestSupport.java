package com.cyvaro;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvaro.activity.LoginActivity;
import com.cyvaro.mb.R;
import com.cyvaro.service.UnZipService;
import com.cyvaro.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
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
}
