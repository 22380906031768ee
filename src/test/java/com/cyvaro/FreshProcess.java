package com.cyvaro;

import com.android.volley.RequestQueue;
import com.cyvaro.volley.RequestManager;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Each test is a fresh start of the app, as a new process would be: the request queue that a
 * previous test's screens filled is cancelled, so no answer of theirs reaches this test, and the
 * static flag of a city change (BaseApplication.isCityRefresh) is down again.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		BaseApplication.isCityRefresh = false;
		try {
			Field field = RequestManager.class.getDeclaredField("mRequestQueue");
			field.setAccessible(true);
			RequestQueue queue = (RequestQueue) field.get(null);
			if (queue != null) {
				queue.cancelAll(request -> true);
				queue.stop();
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
