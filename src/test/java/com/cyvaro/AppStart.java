package com.cyvaro;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on Robolectric as host: `mvn -q test -Dtest=AppStart`. The stub server runs
 * in-process (ServerRunListener). Launches the manifest's launcher activity the way the system
 * does, grants the permissions it asks for, runs the services it starts, lets the splash time
 * run out, and prints every activity that comes up with its visible text and a screenshot in
 * target/screens/. On a first run it taps the guide's start button and the first vehicle type,
 * as a user would, and on MainActivity each of its three tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private int shot;
	private Object answered;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		show(launch);
		for (int step = 0; step < 12; step++) {
			Activity current = stack.peek().get();
			grantPermissions(current);
			run(4000);
			Intent next = nextActivity();
			String name = current.getClass().getSimpleName();
			if (next == null && name.equals("GuideActivity")) {
				// the user swipes to the last page and taps its start button
				((android.support.v4.view.ViewPager) find(current, "guide_viewpager")).setCurrentItem(2);
				run(1000);
				find(current, "guide_btn").performClick();
				next = nextActivity();
			}
			if (next == null && name.equals("CarSelectedActivity1")) {
				// the user picks the first vehicle type and saves
				find(current, "rl_car").performClick();
				if (!find(current, "title_next_tv").performClick()) {
					find(current, "title_next_ll").performClick();
				}
			}
			if (next != null) {
				show(next);
			} else if (current.isFinishing()) {
				stack.pop().pause().stop().destroy();
				if (stack.isEmpty()) {
					break;
				}
				stack.peek().restart().resume();
				run(2000);
				print(stack.peek().get());
			} else {
				break;
			}
		}
		Activity last = stack.peek().get();
		if (last.getClass().getSimpleName().equals("MainActivity")) {
			// the user taps each of the three bottom tabs
			for (String tab : new String[]{"menu_home", "menu_mock", "menu_my"}) {
				find(last, tab).performClick();
				run(1000);
				print(last);
			}
		}
	}

	/** The next activity started by the app; the system's permission dialog was answered above. */
	private Intent nextActivity() {
		Intent next;
		do {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (next != null && next.getComponent() == null);
		return next;
	}

	private void show(Intent intent) throws Exception {
		while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
			stack.pop().pause().stop().destroy();
		}
		if (!stack.isEmpty()) {
			stack.peek().pause().stop();
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		stack.push(Robolectric.buildActivity(cls, intent).setup());
		run(3000);
		print(stack.peek().get());
	}

	/** The system's part: permission dialogs answered yes, started services run. */
	private void grantPermissions(Activity a) {
		var req = shadowOf(a).getLastRequestedPermission();
		if (req != null && req != answered) {
			answered = req;
			System.out.println("   permissions granted: " + String.join(", ", req.requestedPermissions));
			ShadowApplication sa = shadowOf((Application) a.getApplicationContext());
			sa.grantPermissions(req.requestedPermissions);
			int[] granted = new int[req.requestedPermissions.length];
			java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
			a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
		}
	}

	private void run(long ms) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (long t = 0; t < ms; t += 100) {
			Intent service;
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(cls, service).create().startCommand(0, 1);
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private void print(Activity a) throws Exception {
		View root = a.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		collect(root, text);
		System.out.println("== " + a.getClass().getSimpleName() + ": " + text.toString().trim());
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File f = new File(dir, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(f)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot " + f.getPath());
	}

	private static void collect(View v, StringBuilder out) {
		// of a pager only the page on screen
		boolean offPage = v.getParent() instanceof android.support.v4.view.ViewPager
				&& v.getLeft() != ((View) v.getParent()).getScrollX();
		if (v.getVisibility() != View.VISIBLE || offPage) {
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

	private static View find(Activity a, String idName) {
		int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
		return a.findViewById(id);
	}
}
