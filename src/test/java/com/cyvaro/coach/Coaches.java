package com.cyvaro.coach;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.cyvaro.BaseApplication;
import com.cyvaro.activity.*;
import com.cyvaro.bean.AreaBean;
import com.cyvaro.bean.DriverTeacherBean;
import com.cyvaro.mb.R;
import com.cyvaro.view.pullrefresh.PullToRefreshListView;
import com.cyvaro.views.polites.GestureImageView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.cyvaro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** What the coach tests share: the start, the way to a coach's detail, menus and dialogs. */
final class Coaches {

	static void located() {
		start(GuideActivity.class);
		waitFor(() -> BaseApplication.mInstance.getCityID() != null);
	}

	/** The coach list (as 更多 on the home tab opens it), then the named coach's detail. */
	static CoachActivity1 detail(String name) {
		CoachListActivity list = start(CoachListActivity.class);
		waitFor(() -> names(list).contains(name));
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_coach)).getRefreshableView();
		int p = names(list).indexOf(name) + lv.getHeaderViewsCount();
		lv.performItemClick(null, p, p);
		return open(CoachActivity1.class);
	}

	/** Starts the activity of that class the app asked for (skipping others before it). */
	static <T extends Activity> T open(Class<T> cls) {
		return start(cls, next(cls));
	}

	static Intent next(Class<?> cls) {
		Intent i;
		do {
			i = nextActivity();
		} while (!i.getComponent().getClassName().equals(cls.getName()));
		return i;
	}

	static List<String> names(CoachListActivity list) {
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_coach)).getRefreshableView();
		List<String> out = new ArrayList<>();
		if (lv.getAdapter() == null) return out;
		android.widget.ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			out.add(((DriverTeacherBean) a.getItem(i)).Name);
		}
		return out;
	}

	/** Opens a filter menu of the coach list and taps the entry named. */
	static void choose(CoachListActivity list, int button, String entry) {
		click(list, button);
		ListView pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_sorting);
		for (int i = 0; i < pop.getCount(); i++) {
			if (((AreaBean.ObjectEntity) pop.getItemAtPosition(i)).Name.equals(entry)) {
				pop.performItemClick(null, i, i);
				return;
			}
		}
		fail("no " + entry);
	}

	/** The detail's 更多 menu, then the entry. */
	static void more(CoachActivity1 d, int entry) {
		click(d, R.id.title_more_iv);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		idle(0);
	}

	static void typeIn(Dialog d, int id, String s) {
		((android.widget.EditText) d.findViewById(id)).setText(s);
	}

	static float[] values(GestureImageView v) {
		float[] f = new float[9];
		v.getImageMatrix().getValues(f);
		return f;
	}
}
