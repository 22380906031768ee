/*
 * Checks under Robolectric that SPUtils stores an object and reads it back as the same class with
 * its fields intact, and that its typed get, put and remove work on the default SharedPreferences,
 * which other code writes to directly.
 */
package com.cyvaro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.cyvaro.bean.CarBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * SPUtils：对象按原类型存取；与 BaseApplication 共用默认 SharedPreferences
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPUtilsTest {

	@Test
	public void saveObjectKeepsClassAndFields() {
		Context context = RuntimeEnvironment.getApplication();
		// Model id 4 and the name 摩托车 are the two fields checked once the object has been read
		// back.
		CarBean car = new CarBean(4, 0, "摩托车", "D/E/F", "0");
		SPUtils.saveObject(context, "car_selected", car);

		// readObject returns a plain Object, so the cast only succeeds if the stored value comes
		// back as a CarBean.
		CarBean read = (CarBean) SPUtils.readObject(context, "car_selected");
		assertEquals(4, read.getCModelId());
		assertEquals("摩托车", read.getName());
		// 默认值为 null 时按对象读取
		assertEquals(4, ((CarBean) SPUtils.get(context, "car_selected", null)).getCModelId());

		// Saving null and then reading the key gives null, so null clears the stored object.
		SPUtils.saveObject(context, "car_selected", null);
		assertNull(SPUtils.readObject(context, "car_selected"));
	}

	@Test
	public void getAndPutByTypeOnDefaultPreferences() {
		Context context = RuntimeEnvironment.getApplication();
		// BaseApplication.saveSpDBStatus 写默认 SharedPreferences，ExamFragment 用 SPUtils 读
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("isReadToDB", true).commit();
		// The flag was written with putBoolean straight through PreferenceManager, so this read
		// shows SPUtils uses that same default file, and that a Boolean default returns the stored
		// Boolean.
		assertEquals(true, SPUtils.get(context, "isReadToDB", false));

		SPUtils.put(context, "CModeId", 3);
		SPUtils.put(context, "token", "abc123");
		// The Integer default 1 is ignored because 3 is stored; the String read below works the
		// same way.
		assertEquals(3, SPUtils.get(context, "CModeId", 1));
		assertEquals("abc123", SPUtils.get(context, "token", ""));
		SPUtils.remove(context, "token");
		// After remove, the default "" is returned.
		assertEquals("", SPUtils.get(context, "token", ""));
	}
}
